/*
 * Lets a seller offer a crop for sale: onCreate fills a crop spinner from the server, and the
 * submit handler sends the typed mobile number, chosen crop and weight. Connectivity is checked
 * through ValidateInput when the screen opens and again inside each button handler, and a failure
 * at either point shows an alert instead of going on. On submit, a reply whose "error" value is
 * exactly "not registerd" sends the user to RegisterActivity with the typed mobile number. Any
 * other reply shows a success message and clears the form.
 */
package com.ixrevik;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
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

/**
 * Each method here runs on the main thread and calls UserFunctions directly, so each fetch
 * finishes before the screen goes on.
 */
public class SellCropActivity extends Activity {
	/**
	 * Looked up once in onCreate and read later by the click listeners, so onCreate must assign
	 * them before any click can occur.
	 */
	TextView mobileLable, cropLable, weightLable;
	EditText inputMobileNo, inputWeight;
	Spinner cropSpinner;
	Button  submit, btnLinkToRegisterScreen;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before the first setContentView, which is why the main
		// layout is set before the title bar layout is applied.
		boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.main);
		if (customTitleSupported) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
		}
		// Replaces the main layout as the content view while the custom title set above stays on
		// the window.
		setContentView(R.layout.sellcrop);

		// Add the adView
		AdView mAdView = (AdView) findViewById(R.id.adViewSellCrop);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);	

		Typeface tf = Typeface.createFromAsset(getAssets(), "Lohit-Gujarati.ttf");
		// Importing all assets like buttons, text fields
		mobileLable = (TextView) findViewById(R.id.mobileLable);
		inputMobileNo = (EditText) findViewById(R.id.mobile);
		weightLable = (TextView) findViewById(R.id.weightLable);
		inputWeight = (EditText) findViewById(R.id.weight);
		cropLable = (TextView) findViewById(R.id.cropLable);
		cropSpinner = (Spinner) findViewById(R.id.cropSpinner);
		submit = (Button) findViewById(R.id.btnSubmit);
		btnLinkToRegisterScreen = (Button) findViewById(R.id.btnLinkToRegisterScreen);
		
		// Set translation
		mobileLable.setTypeface(tf);
		mobileLable.setText(getResources().getString(R.string.mobileLable));
		weightLable.setTypeface(tf);
		weightLable.setText(getResources().getString(R.string.weightLable));
		cropLable.setTypeface(tf);
		cropLable.setText(getResources().getString(R.string.cropLable));
		ValidateInput vi = new ValidateInput();
		// When offline only the alert is shown: the crop spinner gets no adapter, but the button
		// listeners below are still registered.
		if (!vi.isOnline(this)) {
			AlertDialog builder = new AlertDialog.Builder(this).create();		    
			builder.setMessage(getResources().getString(R.string.connectionMsg));		    
		    builder.show();
		}else{
			try {
				// Pre-fills the mobile field when another screen passed a non-empty "mobile"
				// extra; RegisterActivity is started below with the same key.
				if(getIntent().getExtras() != null){
					String mobileNo = getIntent().getExtras().getString("mobile");
					if(mobileNo != null && mobileNo.length() != 0){
						inputMobileNo.setText(mobileNo);
					}
				}
				// Load the crop list
				UserFunctions userFunction = new UserFunctions();
				JSONObject json = userFunction.getCropList();
				JSONObject cropJson = json.getJSONObject("cropList");
				// An empty crop object shows the alert but does not stop here, so the spinner ends
				// up with no entries and submit later finds no selected item.
				if(cropJson == null || cropJson.length() == 0){
					AlertDialog builder = new AlertDialog.Builder(this).create();		    
					builder.setMessage(getResources().getString(R.string.connectionError));		    
				    builder.show();
				}
				// Constructing our SpinerIDValue into the array
				SpinerIDValue[] spinnerIDVAlue = new SpinerIDValue[cropJson.length()];
				Iterator iterator = cropJson.keys(); 
				int i = 0; 
				while(iterator.hasNext()){ 
					String key = iterator.next().toString(); 
					String value = cropJson.getString(key);
					spinnerIDVAlue[i] = new SpinerIDValue(key, value);
					i++;
				} 
			
				// Adapter
		        MySpinnerAdapter dataAdapter = new MySpinnerAdapter(getBaseContext(), android.R.layout.simple_spinner_item, spinnerIDVAlue);  
		        // sort returns an adapter, and that returned adapter is the one given to the
		        // spinner.
		        dataAdapter = dataAdapter.sort(dataAdapter);
		        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		        cropSpinner.setAdapter(dataAdapter);

			}catch (Exception e) {
				AlertDialog builder = new AlertDialog.Builder(this).create();
				builder.setMessage(getResources().getString(R.string.connectionError));
			    builder.show();
			}
		}
		      

		 // Submit Button Click event
			submit.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					ValidateInput vi = new ValidateInput();
					// Connectivity is checked again at click time, since it may have changed after
					// onCreate.
					if (!vi.isOnline(view.getContext())) {
						AlertDialog builder = new AlertDialog.Builder(view.getContext()).create();		    
						builder.setMessage(getResources().getString(R.string.connectionMsg));		    
					    builder.show();
					}else{
						String mobile = inputMobileNo.getText().toString();
						String weight = inputWeight.getText().toString();

						SpinerIDValue spinerIDVAlue = (SpinerIDValue) cropSpinner.getSelectedItem();
						// no crop to pick when the crop list did not load
						if (spinerIDVAlue == null) {
							AlertDialog builder = new AlertDialog.Builder(view.getContext()).create();
							builder.setMessage(getResources().getString(R.string.connectionError));
							builder.show();
							return;
						}
						String cropID = spinerIDVAlue.getId();
						TextView error_msg = (TextView) findViewById(R.id.sellcrop_error);
						TextView success_msg = (TextView) findViewById(R.id.sellcrop_success);
						Typeface tf = Typeface.createFromAsset(getAssets(), "Lohit-Gujarati.ttf");
						error_msg.setTypeface(tf);
						success_msg.setTypeface(tf);
						success_msg.setText("");
						// The checks run in order and stop at the first failure: an empty mobile,
						// then a length other than 10, then an empty weight. For example, a
						// 9-character mobile shows validMobile and moves focus to the mobile
						// field.
						if (mobile == null || mobile.length() == 0) {
							error_msg.setText(getResources().getString(R.string.enterMobile));
							inputMobileNo.requestFocus();
							
						}else if(mobile.length() != 10){
							error_msg.setText(getResources().getString(R.string.validMobile));
							inputMobileNo.requestFocus();

						}else if (weight == null || weight.length() == 0) {
							error_msg.setText(getResources().getString(R.string.enterWeight));
							inputWeight.requestFocus();
							
						}else {
							try {
								UserFunctions userFunction = new UserFunctions();
								// Mobile and weight are sent as the raw typed text; weight is only
								// checked for being non-empty.
								JSONObject json = userFunction.sellCrop(
										mobile, cropID, weight);

								// check whether the seller is registered
								String res = json.getString("error");
								// The exact text "not registerd" is what marks an unregistered
								// seller. Any other "error" value counts as success, while no
								// reply or one without "error" shows the connection error.
								if (res.equals("not registerd")) {
									 // user unregistred
									 Intent registerActivity = new Intent(
										 getApplicationContext(),
										 RegisterActivity.class);
										 // FLAG_ACTIVITY_CLEAR_TOP is added so that an existing
										 // RegisterActivity on the back stack is reused.
										 registerActivity
										 .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										 registerActivity.putExtra("mobile", mobile);
										 startActivity(registerActivity);
								} else {
									success_msg.setTypeface(tf);
									success_msg.setText(getResources().getString(R.string.success_msg));
									success_msg.setTextSize(18);
									 
									// After success the form is cleared and focus returns to the
									// mobile field, ready for the next entry; the crop selection
									// is kept.
									inputMobileNo.setText("");
									inputWeight.setText("");
									error_msg.setText("");
									inputMobileNo.requestFocus();
								}
							} catch (Exception e) {
								AlertDialog builder = new AlertDialog.Builder(view.getContext()).create();
								builder.setMessage(getResources().getString(R.string.connectionError));
								builder.show();
							}
						}
					}
				}
			});
	

			// Link to Register Screen
	
			btnLinkToRegisterScreen.setOnClickListener(new View.OnClickListener() {
	
				public void onClick(View view) {
					ValidateInput vi = new ValidateInput();
					if (!vi.isOnline(view.getContext())) {
						AlertDialog builder = new AlertDialog.Builder(view.getContext()).create();		    
						builder.setMessage(getResources().getString(R.string.connectionMsg));		    
					    builder.show();
					}else{
						// Only reached while online, so the register screen is never opened from
						// here without a connection.
						Intent i = new Intent(getApplicationContext(),
								RegisterActivity.class);
						startActivity(i);
						// Close Sell Crop View
						SellCropActivity.this.finish();
					}
					
				}
			});
	}
}
