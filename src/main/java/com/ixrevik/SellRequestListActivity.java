/*
 * Shows sell requests that match a crop, district and taluka. onCreate loads all three lists in
 * one server call and fills a spinner for each. Choosing a district fetches that district's
 * talukas and replaces the taluka spinner. Touch and center-key listeners on the district spinner
 * show an alert while offline and consume the release event. The submit handler reads the three
 * selected IDs and fetches matching requests. createTable then rebuilds the table through
 * addHeader and addData, which must run in that order. Server and parse failures show the
 * connectionError alert.
 */
package com.ixrevik;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ixrevik.library.MySpinnerAdapter;
import com.ixrevik.library.SpinerIDValue;
import com.ixrevik.library.UserFunctions;
import com.ixrevik.library.ValidateInput;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class SellRequestListActivity extends Activity {
	TextView cropLable, districtLable, talukaLable;
	Spinner cropSpinner, taluka, district;
	Button  submit;
	/**
	 * Assigned only in createTable, so addHeader and addData must not run before createTable has
	 * set it.
	 */
	TableLayout table;
	
	// JSON Response node names
	private static String KEY_SUCCESS = "success";
	private static String KEY_ERROR = "error";
	private static String KEY_ERROR_MSG = "error_msg";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		// requestWindowFeature must run before the first setContentView; the sellrequestlist
		// layout set afterwards replaces main as the content view.
		setContentView(R.layout.main);
		if (customTitleSupported) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
		}
		setContentView(R.layout.sellrequestlist);
		// Add the adView
		AdView mAdView = (AdView) findViewById(R.id.adViewSellRequistList);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);	

		// Importing all assets like buttons, text fields
		cropLable = (TextView) findViewById(R.id.cropLable);
		cropSpinner = (Spinner) findViewById(R.id.cropSpinner);
		talukaLable = (TextView) findViewById(R.id.talukaLable);
		taluka = (Spinner) findViewById(R.id.talukaSpinner);
		districtLable = (TextView) findViewById(R.id.districtLable);
		district = (Spinner) findViewById(R.id.districtSpinner);
		submit = (Button) findViewById(R.id.btnGetRequest);
		Typeface tf = Typeface.createFromAsset(getAssets(), "Lohit-Gujarati.ttf");
		
		
		// Set translation
		cropLable.setTypeface(tf);
		cropLable.setText(getResources().getString(R.string.cropLable));
		districtLable.setTypeface(tf);
		districtLable.setText(getResources().getString(R.string.districtLable));
		talukaLable.setTypeface(tf);
		talukaLable.setText(getResources().getString(R.string.talukaLable));

		// Check Online
		ValidateInput vi = new ValidateInput();
		// Offline at start leaves all three spinners without adapters, and the submit handler's
		// null check then reports the connection error.
		if (!vi.isOnline(this)) {
			AlertDialog builder = new AlertDialog.Builder(this).create();		    
			builder.setMessage(getResources().getString(R.string.connectionMsg));		    
		    builder.show();
		}else{
			
			try {
				
				UserFunctions userFunction = new UserFunctions();
				JSONObject json = userFunction.getSellRequestListScreen();
				// After this alert all three spinners stay empty.
				if(json == null || json.length() == 0){
					AlertDialog builder = new AlertDialog.Builder(this).create();		    
					builder.setMessage(getResources().getString(R.string.connectionError));		    
				    builder.show();
				} else {
				// All three nodes are read before any spinner is filled. If any one is missing,
				// the throw skips every spinner, not just the one whose node is absent, and the
				// catch shows the connection error.
				JSONObject cropJson = json.getJSONObject("cropList");
				JSONObject districtJson = json.getJSONObject("districtList");
				JSONObject talukaJson = json.getJSONObject("talukaList");
				// Crop spinner
				// Constructing our SpinerIDValue into the array
				SpinerIDValue[] spinnerIDVAlueC = new SpinerIDValue[cropJson.length()];
				Iterator iteratorC = cropJson.keys(); 
				int i = 0; 
				while(iteratorC.hasNext()){ 
					String key = iteratorC.next().toString(); 
					String value = cropJson.getString(key);
					spinnerIDVAlueC[i] = new SpinerIDValue(key, value);
					i++;
				} 
			
				// Adapter
				MySpinnerAdapter dataAdapterC = new MySpinnerAdapter(getBaseContext(), android.R.layout.simple_spinner_item, spinnerIDVAlueC);  
				// The adapter returned by sort is the one attached, so later reads of the
				// selection see the sorted order.
				dataAdapterC = dataAdapterC.sort(dataAdapterC);
				dataAdapterC.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				cropSpinner.setAdapter(dataAdapterC);

				// District spinner
				// Constructing our SpinerIDValue into the array
				SpinerIDValue[] spinnerIDVAlue = new SpinerIDValue[districtJson.length()];
				Iterator iterator = districtJson.keys(); 
				i = 0; 
				while(iterator.hasNext()){ 
					String key = iterator.next().toString(); 
					String value = districtJson.getString(key);
					spinnerIDVAlue[i] = new SpinerIDValue(key, value);
					i++;
				} 
			
				// Adapter
				MySpinnerAdapter dataAdapter = new MySpinnerAdapter(this, android.R.layout.simple_spinner_item, spinnerIDVAlue);  
				dataAdapter = dataAdapter.sort(dataAdapter);
				dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				district.setAdapter(dataAdapter);

				// Taluka spinner
				// Constructing our SpinerIDValue into the array
				SpinerIDValue[] spinnerIDVAlueT = new SpinerIDValue[talukaJson.length()];
				// The district iterator variable is reused for the taluka keys; it is reassigned
				// here before any taluka key is read.
				iterator = talukaJson.keys(); 
				i = 0; 
				while(iterator.hasNext()){ 
					String key = iterator.next().toString(); 
					String value = talukaJson.getString(key);
					spinnerIDVAlueT[i] = new SpinerIDValue(key, value);
					i++;
				} 
			
				// Adapter
				MySpinnerAdapter dataAdapterT = new MySpinnerAdapter(this, android.R.layout.simple_spinner_item, spinnerIDVAlueT);  
				dataAdapterT = dataAdapterT.sort(dataAdapterT);
				dataAdapterT.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				taluka.setAdapter(dataAdapterT);
				}

			}catch (Exception e) {
				AlertDialog builder = new AlertDialog.Builder(this).create();
				builder.setMessage(getResources().getString(R.string.connectionError));
				builder.show();
			}
		}
			
			// The offline check is done at touch time, so a connection lost after onCreate is
			// still caught before the district list opens.
			district.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
				    boolean isTouched = false;
				    
				    // Only ACTION_UP is tested. Down and move events return false and reach the
				    // spinner, but the consumed release keeps it from opening.
				    switch (event.getAction()) {
				      // On touch up, consume the event when offline
				      case MotionEvent.ACTION_UP:
				    	  ValidateInput vi = new ValidateInput();
							if (!vi.isOnline(v.getContext())) {
								AlertDialog builder = new AlertDialog.Builder(v.getContext()).create();		    
								builder.setMessage(getResources().getString(R.string.connectionMsg));		    
							    builder.show();
								isTouched = true;
							}
							break;
				    }
				    
				    return isTouched;
				  
				}
			});	
			
			// While offline the center key is consumed, with the alert shown on its release, so
			// the dropdown does not open. All other keys, and the center key online, pass through.
			district.setOnKeyListener(new View.OnKeyListener() {
				// The check applies only to the center key. Its down and up events are both
				// consumed while offline, and the alert appears once, on release.
				public boolean onKey(View view, int keyCode, KeyEvent event) {
					boolean isTouched = false;
					if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
						ValidateInput vi = new ValidateInput();
						if (!vi.isOnline(view.getContext())) {
							if (event.getAction() == KeyEvent.ACTION_UP) {
							AlertDialog builder = new AlertDialog.Builder(view.getContext()).create();		    
							builder.setMessage(getResources().getString(R.string.connectionMsg));		    
						    builder.show();
							}
							isTouched = true;
						}
					}
					return isTouched;
				}
			});
			
			district.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			    @Override
			    public void onItemSelected(AdapterView<?> parent,
			            View view, int pos, long id) {

			    	// The district is read from the spinner rather than from pos, which gives the
			    	// same item as long as the spinner's adapter is unchanged.
			    	SpinerIDValue spinerIDValue = (SpinerIDValue) district.getSelectedItem();
					String districtID = spinerIDValue.getId();
			        try {
			        	// update for Taluka list
						UserFunctions userFunction = new UserFunctions();
						 // If the fetch fails or "talukaList" is missing, the taluka list is
						 // emptied and the connection error shown.
						 JSONObject talukaJson = userFunction.getTalukaList(districtID).getJSONObject("talukaList");

						// Constructing our SpinerIDValue into the array
						SpinerIDValue[] spinnerIDVAlueT = new SpinerIDValue[talukaJson.length()];
						Iterator iterator = talukaJson.keys(); 
						int i = 0; 
						while(iterator.hasNext()){ 
							String key = iterator.next().toString(); 
							String value = talukaJson.getString(key);
							spinnerIDVAlueT[i] = new SpinerIDValue(key, value);
							i++;
						} 
					
						// Adapter
						MySpinnerAdapter dataAdapterT = new MySpinnerAdapter(getBaseContext(), android.R.layout.simple_spinner_item, spinnerIDVAlueT);  
						dataAdapterT = dataAdapterT.sort(dataAdapterT);
						dataAdapterT.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						// Swapping in a new adapter replaces the whole taluka list, so a taluka
						// from the previous district cannot remain selected.
						taluka.setAdapter(dataAdapterT);
					}catch (Exception e) {
						// Clearing the adapter leaves the taluka selection null, which the submit
						// handler's null check turns into the connection error.
						taluka.setAdapter(null);
						AlertDialog builder = new AlertDialog.Builder(SellRequestListActivity.this).create();
						builder.setMessage(getResources().getString(R.string.connectionError));
						builder.show();
					}
				      
			    }

			    @Override
			    public void onNothingSelected(AdapterView<?> parent) {
			    }
			});
			// Submit Button Click event
			submit.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
			    	// Crop
					SpinerIDValue spinerIDValue = (SpinerIDValue) cropSpinner.getSelectedItem();
					// nothing to pick when the lists did not load
					if (spinerIDValue == null || taluka.getSelectedItem() == null || district.getSelectedItem() == null) {
						AlertDialog builder = new AlertDialog.Builder(view.getContext()).create();
						builder.setMessage(getResources().getString(R.string.connectionError));
						builder.show();
						return;
					}
					String cropID = spinerIDValue.getId();
					// Taluka
					spinerIDValue = (SpinerIDValue) taluka.getSelectedItem();
					String talukaID = spinerIDValue.getId();
					// District
					spinerIDValue = (SpinerIDValue) district.getSelectedItem();
					String districtID = spinerIDValue.getId();

					try {
						// Check Online
						ValidateInput vi = new ValidateInput();
						// The selections are read before this online check. Going offline only
						// stops the fetch; the current table stays as it is.
						if (!vi.isOnline(view.getContext())) {
							AlertDialog builder = new AlertDialog.Builder(view.getContext()).create();		    
							builder.setMessage(getResources().getString(R.string.connectionMsg));		    
						    builder.show();
						}else{

							UserFunctions userFunction = new UserFunctions();
							// The arguments are passed in the order crop, district, taluka, which
							// differs from the order the IDs were read above.
							JSONObject json = userFunction.getSellRequestList(
									cropID, districtID, talukaID);
							// Throws when there is no reply or it has no success node, skipping the
							// table for the connection error
				            json.getString(KEY_SUCCESS);
			                createTable(json);  
						}
					} catch (Exception e) {
						AlertDialog builder = new AlertDialog.Builder(view.getContext()).create();
						builder.setMessage(getResources().getString(R.string.connectionError));
						builder.show();
					}
				}
		});
	}
	 
	 /**
	  * Clears the table and rebuilds it from one reply. For a reply with two requests, the table
	  * ends up with seven children: a crop row, a header row, a divider, then a row and a divider
	  * for each request.
	  */
	 public void createTable(JSONObject json) {
			table = (TableLayout) findViewById(R.id.requesttable);
			// Without this clear, each submit would append a new header and new rows below the old
			// ones.
			table.removeAllViewsInLayout();
			addHeader(json);
			addData(json);
	    }


	   
	    /**
	     * Any exception in here is caught and ignored, leaving whatever rows were added so far;
	     * addData still runs afterwards.
	     */
	    public void addHeader(JSONObject json) {
	    	Typeface tf = Typeface.createFromAsset(getAssets(), "Lohit-Gujarati.ttf");
	    	int textColor = Color.BLACK;
	    	int bgColor = Color.BLUE;
	    	
			try {

				// The crop name comes from the spinner's current selection, not from the reply, so
				// it shows whatever is selected when the table is built.
				SpinerIDValue spinerIDValue = (SpinerIDValue) cropSpinner.getSelectedItem();
				String cropName = spinerIDValue.getTxt();

				// Add Crop name
				TableRow tr1 = new TableRow(this);
				TextView cropNameLable = new TextView(this);
				cropNameLable.setTypeface(tf);
				cropNameLable.setText("  " + getResources().getString(R.string.cropName) + ": " + cropName);
				cropNameLable.setTextColor(textColor);
				cropNameLable.setTextSize(15);
				tr1.addView(cropNameLable);
				table.addView(tr1);
				
				// The column order here (weight, seller name, mobile, village) must match the
				// order of the cells that addData writes in each row.
				TableRow tr = new TableRow(this);
				TextView b3 = new TextView(this);
				b3.setPadding(10,0,0,0);
				b3.setTypeface(tf);
				b3.setText("  " + getResources().getString(R.string.weightLable));
				b3.setTextColor(Color.WHITE);
				b3.setBackgroundColor(bgColor);
				b3.setTextSize(15);
				tr.addView(b3);
				TextView b4 = new TextView(this);
				b4.setPadding(10,0,0,0);
				b4.setTypeface(tf);
				b4.setTextSize(15);
				b4.setText(getResources().getString(R.string.sellerName));
				b4.setTextColor(Color.WHITE);
				b4.setBackgroundColor(bgColor);
				tr.addView(b4);
				TextView b5 = new TextView(this);
				b5.setPadding(10,0,0,0);
				b5.setTypeface(tf);
				b5.setText(getResources().getString(R.string.mobileLable));
				b5.setTextColor(Color.WHITE);
				b5.setBackgroundColor(bgColor);
				b5.setTextSize(15);
				tr.addView(b5);
				TextView b6 = new TextView(this);
				b6.setPadding(10,0,0,0);
				b6.setTypeface(tf);
				b6.setText(getResources().getString(R.string.villageLable));
				b6.setTextColor(Color.WHITE);
				b6.setBackgroundColor(bgColor);
				b6.setTextSize(15);
				tr.addView(b6);
				tr.setBackgroundColor(bgColor);
				
				
				table.addView(tr);
				// A divider two pixels high spanning the full width separates the header from the
				// data rows.
				View vline = new View(this);
				vline.setLayoutParams(new TableRow.LayoutParams(
						LayoutParams.FILL_PARENT, 2));
							vline.setBackgroundColor(Color.BLUE);
							table.addView(vline);

			} catch (Exception e) {

			}
	}
	    
	    /**
	     * Any exception is caught and ignored. A request missing one of its four fields stops the
	     * loop there, keeping the rows already added and dropping the rest.
	     */
	    public void addData(JSONObject json) {
	    	Typeface tf = Typeface.createFromAsset(getAssets(), "Lohit-Gujarati.ttf");
			try{
		    	int textColor = Color.BLACK;

					// The reply must carry a "sellRequestMap" array; without it the catch leaves
					// the table with only its header.
					JSONArray jArray = json.getJSONArray("sellRequestMap");
					// An empty array gets a single message row and a divider, and the loop below
					// then runs zero times.
					if(jArray == null || jArray.length() == 0){
						TableRow tr = new TableRow(this);
						tr.setLayoutParams(new TableRow.LayoutParams(
								LayoutParams.FILL_PARENT,
								LayoutParams.WRAP_CONTENT));
						TextView b3 = new TextView(this);
						b3.setPadding(10,0,0,0);
						b3.setTypeface(tf);
						b3.setText(getResources().getString(R.string.emptyData));
						b3.setTextColor(textColor);
						b3.setTextSize(15);
						tr.addView(b3);
						table.addView(tr);
						View vline = new View(this);
						vline.setLayoutParams(new TableRow.LayoutParams(
								LayoutParams.FILL_PARENT, 2));
						vline.setBackgroundColor(Color.BLUE);
						table.addView(vline);

					}
					// Each array entry becomes one row of four cells followed by a divider, so n
					// requests add 2n children to the table.
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject json_data = jArray.getJSONObject(i);
						// Add Data
						TableRow tr = new TableRow(this);
						tr.setLayoutParams(new TableRow.LayoutParams(
								LayoutParams.FILL_PARENT,
								LayoutParams.WRAP_CONTENT));
						TextView b3 = new TextView(this);
						b3.setPadding(10,0,0,0);
						b3.setTypeface(tf);
						// The leading spaces line this cell up with the header's weight column,
						// which also starts with two spaces.
						b3.setText("  " + json_data.getString("weight"));
						b3.setTextColor(textColor);
						b3.setTextSize(13);
						tr.addView(b3);
						TextView b4 = new TextView(this);
						b4.setPadding(10,0,0,0);
						b4.setTypeface(tf);
						b4.setTextSize(13);
						b4.setText(json_data.getString("name"));
						b4.setTextColor(textColor);
						tr.addView(b4);
						TextView b5 = new TextView(this);
						b5.setPadding(10,0,0,0);
						b5.setTypeface(tf);
						b5.setText(json_data.getString("mobile"));
						b5.setTextColor(textColor);
						b5.setTextSize(13);
						tr.addView(b5);
						TextView b6 = new TextView(this);
						b6.setPadding(10,0,0,0);
						b6.setTypeface(tf);
						b6.setText(json_data.getString("village"));
						b6.setTextColor(textColor);
						b6.setTextSize(13);
						tr.addView(b6);
						
						table.addView(tr);
						View vline = new View(this);
						vline.setLayoutParams(new TableRow.LayoutParams(
								LayoutParams.FILL_PARENT, 2));
						vline.setBackgroundColor(Color.BLUE);
						table.addView(vline);
						}
							
					} catch (Exception e){
						
					}
			      
	    }
}
