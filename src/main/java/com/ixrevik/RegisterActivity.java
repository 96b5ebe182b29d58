/*
 * Registers a user with name, mobile number, village, district and taluka, then moves on to the
 * sell crop screen. onCreate loads the layout and banner ad, applies a Gujarati font to the
 * labels, fills in the mobile number from the launching intent, and fills the district and taluka
 * spinners from one server reply. Choosing a district fetches that district's talukas and replaces
 * the taluka spinner's adapter. The register button checks the fields in a fixed order, stops at
 * the first problem and only then sends them. A second button skips registration and closes this
 * screen.
 */
package com.ixrevik;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ixrevik.library.MySpinnerAdapter;
import com.ixrevik.library.SpinerIDValue;
import com.ixrevik.library.UserFunctions;
import com.ixrevik.library.ValidateInput;

import java.util.Iterator;

import org.json.JSONObject;

public class RegisterActivity extends Activity {

	
	    private static String KEY_SUCCESS = "success";
	    private static String KEY_ERROR = "error";
	    private static String KEY_ERROR_MSG = "error_msg";
	    private static String KEY_UID = "uid";
	    private static String KEY_NAME = "name";
	    private static String KEY_EMAIL = "email";
	    private static String KEY_CREATED_AT = "created_at";
	    
	    /**
	     * The labels get their font and text in onCreate. The inputs and spinners are read later
	     * by the listeners, so all of them are looked up before any listener is attached.
	     */
	    TextView nameLable;
	    EditText inputFullName;
	    TextView mobileLable;
	    EditText inputMobileNo;
	    TextView villageLable;
	    EditText inputVillage;
	    TextView districtLable;
	    Spinner district;
	    TextView talukaLable;
	    Spinner taluka;
	    
	    Button btnRegister;
	    Button btnLinkToSellCropScreen;
	    TextView registerErrorMsg;
	    
	    /**
	     * Called when the activity is first created.
	     */
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	    	super.onCreate(savedInstanceState);
	    	// As Android requires, the title feature is requested before any content view is set;
	    	// the custom title layout is applied only when the request succeeded.
	    	boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
			setContentView(R.layout.main);
			if (customTitleSupported) {
				getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
						R.layout.titlebar);
			}
	        setContentView(R.layout.register);
	        // Look up the AdView as a resource and load a request.
		    AdView mAdView = (AdView) findViewById(R.id.adViewRegister);
		    AdRequest adRequest = new AdRequest.Builder().build();
		    mAdView.loadAd(adRequest);
		    
	        //region UI Variables
	        
	        nameLable = (TextView)findViewById(R.id.nameLable); 
	        inputFullName  = (EditText)findViewById(R.id.registerName); 
	        
	        mobileLable = (TextView)findViewById(R.id.mobileLable); 
	        inputMobileNo  = (EditText)findViewById(R.id.mobile);
	        
	        villageLable  = (TextView) findViewById(R.id.villageLable);
	        inputVillage  = (EditText)findViewById(R.id.village); 
	        
	        talukaLable  = (TextView) findViewById(R.id.talukaLable);
	        taluka = (Spinner)findViewById(R.id.talukaSpinner);
	        
	        districtLable  = (TextView) findViewById(R.id.districtLable);
	        district = (Spinner)findViewById(R.id.districtSpinner);
	        
	        btnRegister  = (Button) findViewById(R.id.btnRegister);
	        btnLinkToSellCropScreen = (Button) findViewById(R.id.btnLinkToSellCropScreen);
	        registerErrorMsg  = (TextView) findViewById(R.id.register_error);
	      //endregion UI Variables
	        
	        //region Language Gujarati in english
	        Typeface tf = Typeface.createFromAsset(getAssets(), "Lohit-Gujarati.ttf");
	        nameLable.setTypeface(tf);
	        nameLable.setText(getResources().getString(R.string.nameLable));
	        
	        mobileLable.setTypeface(tf);
	        mobileLable.setText(getResources().getString(R.string.mobileLable));
	        
	        villageLable.setTypeface(tf);
	        villageLable.setText(getResources().getString(R.string.villageLable));
	        
	        districtLable.setTypeface(tf);
	        districtLable.setText(getResources().getString(R.string.districtLable));
	        
	        talukaLable.setTypeface(tf);
	        talukaLable.setText(getResources().getString(R.string.talukaLable));
	        
	      //endregion Language Gujarati in english
	        ValidateInput vi = new ValidateInput();
	        // When offline, only the message is shown and both spinners are left without adapters;
	        // the listeners below are still attached.
	        if(!vi.isOnline(RegisterActivity.this)) {
	        	AlertDialog builder = new AlertDialog.Builder(RegisterActivity.this).create();
				builder.setMessage(getResources().getString(R.string.connectionMsg));
    		    builder.show();
			} else {
	        
				// Any failure while loading the spinners shows the connection error once. The
				// listeners below are attached all the same, also when the screen opened offline.
				try {
					Bundle extras = getIntent().getExtras();
				     // getExtras returns null when the intent carries no extras, hence this check.
				     // A mobile extra that is absent or empty leaves the field untouched.
				     if (extras != null) {
				    	 String mobileNo = getIntent().getExtras().getString("mobile");
			 	         if(mobileNo != null && mobileNo.length() != 0) {
			 	        	 inputMobileNo.setText(mobileNo);
			 	         }
				    }
		        UserFunctions userFunction = new UserFunctions();
				JSONObject json = userFunction.getRegisterScreen();
				
				// An empty or null reply shows the error and leaves both spinners empty, so the
				// register button later finds no selection.
				if(json==null || json.length()==0) {
					AlertDialog builder = new AlertDialog.Builder(RegisterActivity.this).create();
					builder.setMessage(getResources().getString(R.string.connectionError));
	    		    builder.show();
				} else {
				JSONObject districtJson = json.getJSONObject("districtList"); 
				JSONObject talukaJson = json.getJSONObject("talukaList");
				
				// The array is sized by the key count and filled in the order keys() gives. Each
				// key is a district id and its value the label shown.
				SpinerIDValue[] spinnerIDVAlue = new SpinerIDValue[districtJson.length()];

			    // looping through All Nodes
				Iterator<?> iterator = districtJson.keys();
                int index = 0;
                while (iterator.hasNext()) {
                	String key = iterator.next().toString();
                	String value = districtJson.getString(key);
                	spinnerIDVAlue[index] = new SpinerIDValue(key, value);
                	index++;
                }
                MySpinnerAdapter dataAdapter = new MySpinnerAdapter(this,android.R.layout.simple_spinner_item, spinnerIDVAlue);
                // The spinner gets the adapter that sort returns, not the one built on the line
                // above.
                dataAdapter=dataAdapter.sort(dataAdapter);
				dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				district.setAdapter(dataAdapter);

				
				
				//TalukaLIst
				SpinerIDValue[] spinnerIDVAlueT = new SpinerIDValue[talukaJson.length()];

			    // looping through All Nodes
				iterator = talukaJson.keys();
                index = 0;
                while (iterator.hasNext()) {
                	String key = iterator.next().toString();
                	String value = talukaJson.getString(key);
                	spinnerIDVAlueT[index] = new SpinerIDValue(key, value);
                	index++;
                }
                MySpinnerAdapter dataAdapterT = new MySpinnerAdapter(this,android.R.layout.simple_spinner_item, spinnerIDVAlueT);
                dataAdapterT=dataAdapterT.sort(dataAdapterT);
                dataAdapterT.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                taluka.setAdapter(dataAdapterT);
				}
				
	        } catch (Exception e) {
	        	//error thrown by json
	        	AlertDialog builder = new AlertDialog.Builder(RegisterActivity.this).create();
				builder.setMessage(getResources().getString(R.string.connectionError));
    		    builder.show();
			}
		}
			
			
			        district.setOnTouchListener(new View.OnTouchListener() {
				        @Override
				        public boolean onTouch(View v, MotionEvent event) {
				            boolean isOnTouchProccessed = false;
				            // Only ACTION_UP checks connectivity, so a tap raises at most one
				            // dialog. Down and move events always return false and reach the
				            // spinner.
				            final int eventAction = event.getAction();
				            switch (eventAction) {
				                case MotionEvent.ACTION_UP:
				                	ValidateInput vi = new ValidateInput();
				        	        if(!vi.isOnline(v.getContext())) {
				        	        	AlertDialog builder = new AlertDialog.Builder(v.getContext()).create();
				        				builder.setMessage(getResources().getString(R.string.connectionMsg));
				            		    builder.show();
				            		    // consume the touch so the spinner does not open while offline
				            		    isOnTouchProccessed = true;
				        			}
				                    break;
				                default:
				                	isOnTouchProccessed = false;
			                    	break;

				            }
				            return isOnTouchProccessed;
				        }
				    });
				
				    district.setOnKeyListener(new View.OnKeyListener() {
						@Override
						public boolean onKey(View view, int keyCode, KeyEvent event) {
							// Keys other than DPAD_CENTER, and DPAD_CENTER while online, return
							// false and reach the spinner unchanged.
							boolean OnKeyProccessed = false;
							if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
							{
								ValidateInput vi = new ValidateInput();
				        	    if(!vi.isOnline(view.getContext())) {
				        	    	// once for the key's down and up
				        	    	if (event.getAction() == KeyEvent.ACTION_UP) {
				        	    	AlertDialog builder = new AlertDialog.Builder(view.getContext()).create();
					        	    builder.setMessage(getResources().getString(R.string.connectionMsg));
					        	    builder.show();
				        	    	}
					        	    // consume the key so the spinner does not open while offline
					        	    OnKeyProccessed = true;
								}
							}
							return OnKeyProccessed;
						}
					});
				    
				    // Spinners also report their first selection once laid out, so after a
				    // successful load this runs once and replaces the initial taluka list with the
				    // talukas of the district shown first.
				    district.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				        @Override
				        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				        	ValidateInput vi = new ValidateInput();
	        	            if(!vi.isOnline(view.getContext())) {
	        	            	AlertDialog builder = new AlertDialog.Builder(view.getContext()).create();
	    						builder.setMessage(getResources().getString(R.string.connectionMsg));
	    	        		    builder.show();
	    					} else {
		    					
		    					// The selected item is the SpinerIDValue built from the reply, so
		    					// its id is the district's key from the server, not a list
		    					// position.
		    					SpinerIDValue spinerIDValue = (SpinerIDValue) district.getSelectedItem();
		    					String districtID = spinerIDValue.getId();
		    					
		    					try {
			    					UserFunctions userFunction = new UserFunctions();
		    						JSONObject json = userFunction.getTalukaList(districtID);
		    						// A null reply or a missing talukaList key throws and ends in
		    						// the catch below.
		    						JSONObject talukaJson = json.getJSONObject("talukaList");
		    						
		    						SpinerIDValue[] spinnerIDVAlue = new SpinerIDValue[talukaJson.length()];
		
		    					    // looping through All Nodes
		    						Iterator<?> iterator = talukaJson.keys();
		                            int index = 0;
		                            while (iterator.hasNext()) {
		                            	String key = iterator.next().toString();
		                            	String value = talukaJson.getString(key);
		                            	spinnerIDVAlue[index] = new SpinerIDValue(key, value);
		                            	index++;
		                            }
		                            // The new list is built and sorted the same way as the lists
		                            // in onCreate, keyed by taluka id.
		                            MySpinnerAdapter dataAdapter = new MySpinnerAdapter(getBaseContext(), android.R.layout.simple_spinner_item, spinnerIDVAlue);
		                            dataAdapter=dataAdapter.sort(dataAdapter);
		            				dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		            				taluka.setAdapter(dataAdapter);

		            				
		    					} catch (Exception e) {
		    						// no talukas of another district stay to be picked
		    						taluka.setAdapter(null);
		    						AlertDialog builder = new AlertDialog.Builder(view.getContext()).create();
		    						builder.setMessage(getResources().getString(R.string.connectionError));
		    						builder.show();
								}
	    					}
				        }

				         @Override
				        public void onNothingSelected(AdapterView<?> parent) {
				        }

				        });
				    
			//---------- when button is clicked---------------
			//Region Register new user form
			btnRegister.setOnClickListener(new View.OnClickListener() {
				
	            @Override
	            public void onClick(View view) {
	            	// Connectivity is checked first, so nothing is validated while offline.
	            	ValidateInput vi = new ValidateInput();
	        	    if(!vi.isOnline(view.getContext())) {
	        	    	AlertDialog builder = new AlertDialog.Builder(view.getContext()).create();
	        	    	builder.setMessage(getResources().getString(R.string.connectionMsg));
	        	    	builder.show();
	    			} else {
	            	
	                String name = inputFullName.getText().toString();
	                String mobile = inputMobileNo.getText().toString();
	                String village = inputVillage.getText().toString();
	                // The font is applied before any message is set, so every validation text
	                // appears in Gujarati. This is the same view as registerErrorMsg.
	                TextView error_msg=(TextView) findViewById(R.id.register_error);
	    			Typeface tf = Typeface.createFromAsset(getAssets(), "Lohit-Gujarati.ttf");
	    	        error_msg.setTypeface(tf);
	                // The checks run in order: name, mobile, village, then the two selections.
	                // Only the first failure is reported and its field gets focus. A non-empty
	                // name still fails when validateStringWithOnlySpace returns true.
	                if(name==null || name.length() == 0) {
	                	error_msg.setText(getResources().getString(R.string.enterName));
	                	inputFullName.requestFocus();
	                }
	                else {
	                	if(vi.validateStringWithOnlySpace(name)) {
	                		error_msg.setText(getResources().getString(R.string.enterName));
		                	inputFullName.requestFocus();
	                	}
		                else {
		                	if(mobile==null || mobile.length() == 0){
		                    	error_msg.setText(getResources().getString(R.string.enterMobile));
		                    	inputMobileNo.requestFocus();
		                    	
		                    }
		                    else {
		                    	// Only the length is checked here. "12345" has 5 characters and
		                    	// shows validMobile, while any 10-character entry passes this
		                    	// step.
		                    	if(mobile.length()!=10) {
		                    		error_msg.setText(getResources().getString(R.string.validMobile));
		                    		inputMobileNo.requestFocus();
		                    	} else{
		                    		
		                    		if(village==null || village.length() == 0) {
		                            	error_msg.setText(getResources().getString(R.string.enterVillage));
		                            	inputVillage.requestFocus();
		                    		} else { if(vi.validateStringWithOnlySpace(village)) {
		                    			error_msg.setText(getResources().getString(R.string.enterVillage));
		                            	inputVillage.requestFocus();
		                    		} else {
		                    			//start of api to user
		                            	
		                            	SpinerIDValue spinerIDValue = (SpinerIDValue) taluka.getSelectedItem();
		                            	// nothing to pick when the lists did not load
		                            	if (spinerIDValue == null || district.getSelectedItem() == null) {
		                            		AlertDialog builder = new AlertDialog.Builder(view.getContext()).create();
		                            		builder.setMessage(getResources().getString(R.string.connectionError));
		                            		builder.show();
		                            		return;
		                            	}
				    					// Both ids are keys from the server lists, read from the
				    					// selected items rather than from positions.
				    					String talukaID = spinerIDValue.getId();
				    					
				    					SpinerIDValue spinerIDValue1 = (SpinerIDValue) district.getSelectedItem();
				    					String districtID = spinerIDValue1.getId();
				    					
										try {
	                                        UserFunctions userFunction = new UserFunctions();
	                                        // The five values are sent in one call. The reply is
	                                        // read only for KEY_SUCCESS; the other KEY_ fields are
	                                        // not read here.
	                                        JSONObject json = userFunction.addUserDetails(name, mobile, village, talukaID, districtID);
	                                        String res = json.getString(KEY_SUCCESS);
	                                        
	                                        // Only a success value of exactly "1" moves on. Any
	                                        // other value leaves the form on screen with no new
	                                        // message; no reply, or one without the key, shows the
	                                        // connection error.
	                                        if(res.equals("1")) {
	                                        	
	                                        	//SellCropActivity
	                                            Intent sellCropActivity = new Intent(getApplicationContext(), SellCropActivity.class);
	                                            // The entered mobile number goes on as the mobile
	                                            // extra. CLEAR_TOP closes any activities above an
	                                            // existing sell crop screen, and this screen stays
	                                            // open behind it.
	                                            sellCropActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	   	    									sellCropActivity.putExtra("mobile", mobile);
	                                            startActivity(sellCropActivity);
	                                        }
	                                        
	                                       
	                                    }
	                                    catch (Exception e) {
	                                    	AlertDialog builder = new AlertDialog.Builder(view.getContext()).create();
	                                    	builder.setMessage(getResources().getString(R.string.connectionError));
	                                    	builder.show();
	                                    }
		                    				
		                            	//End of api to user
		                    		}}
		                    	}
		                    		
		                    	
		                    }
		                }
	                }
	            }
	            }});
			//Endregion Register new user
			
			
			//---------- when link to sell crop screen clicked---------------
		    // link to SellCrop.
		    btnLinkToSellCropScreen.setOnClickListener(new View.OnClickListener() {
		        public void onClick(View view) {
		            // No mobile extra is passed on this path.
		            Intent sellCropIntent = new Intent(getApplicationContext(), SellCropActivity.class);
		            startActivity(sellCropIntent);
		            // Close Registration Screen
		            finish();
		        }
		    });
	        
	    }
}
