/*
 * Shows one market's crop prices as a table. onCreate checks connectivity, reads the marketID and
 * marketName extras and calls getDataForMarket. That method fetches JSON through UserFunctions and
 * hands it to createTable, which clears the pricetable layout and fills it through addHeader
 * (date, market label, column titles) and then addData (one row per cropPrice entry). The text
 * views and table found in onCreate and createTable are fields shared by these methods. An
 * interstitial from SetuAdManager is shown on a table touch or on back press only while it is
 * loaded and adManager.isDisplayed() is false.
 */
package com.ixrevik;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ixrevik.library.SetuAdManager;
import com.ixrevik.library.UserFunctions;
import com.ixrevik.library.ValidateInput;

import org.json.JSONArray;
import org.json.JSONObject;

public class CropPriceListActivity extends Activity
{
	// JSON Response node names
	private static String KEY_SUCCESS = "success";
	private static String KEY_ERROR = "error";
	private static String KEY_ERROR_MSG = "error_msg";

	TextView marketNameCrop;
	TextView marketDate;

	String marketID;
	String marketName;
	/**
	 * Copied from marketName in getDataForMarket before addHeader reads it for the market label.
	 */
	String mrkt = "";


	/**
	 * Stays null until createTable looks up pricetable, so onCreate uses null to tell that loading
	 * never reached the table.
	 */
	TableLayout table;
	private SetuAdManager adManager;

	
    private InterstitialAd interstitialAd = null;

	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content view is set; the result says
		// whether the custom title can be used.
		boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setContentView(R.layout.main);
		if (customTitleSupported)
		{
			// The custom title is applied only after a content view exists, which is why main is
			// set first; croppricelist then replaces that content while the titlebar layout stays.
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
		}

		setContentView(R.layout.croppricelist);
		adManager = new SetuAdManager(this);
		interstitialAd = adManager.getAd();
		interstitialAd.setAdListener(new AdListener() {
		    @Override
		    public void onAdLoaded() {
		    }
		    @Override
		    public void onAdFailedToLoad(int errorcode) {
		    }
		    @Override
		    public void onAdClosed() {
		    	// Setting this flag makes the checks in the touch listener and onBackPressed stop
		    	// showing the interstitial.
		    	SetuAdManager.setIsDisplayed(true);
		    }
		});
		
		AdView mAdView = (AdView) findViewById(R.id.adViewCropList);
		AdRequest adRequest = new AdRequest.Builder().build();
	    mAdView.loadAd(adRequest);

		Typeface tf = Typeface.createFromAsset(getAssets(), "Lohit-Gujarati.ttf");

		marketNameCrop = (TextView) findViewById(R.id.marketNameCrop);
		marketNameCrop.setTypeface(tf);

		marketDate = (TextView) findViewById(R.id.marketDate);
		marketDate.setTypeface(tf);
		ValidateInput vi = new ValidateInput();
		boolean isOnline = vi.isOnline(this);

		if (!isOnline)
		{	
			// When offline, only the dialog appears and table stays null, so no touch listener is
			// attached below.
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setMessage(getResources().getString(R.string.connectionMsg));
			alertDialog.show();
		}
		else
		{
			// Without extras, marketID and marketName stay null, so getDataForMarket asks for a
			// null id.
			if(getIntent().getExtras()!=null){
			marketID = getIntent().getExtras().getString("marketID");
			marketName = getIntent().getExtras().getString("marketName");
			}
			getDataForMarket();
			
			// the table is only set up when the price data could be loaded
			if (table != null)
			{
				table.setOnTouchListener(new View.OnTouchListener() {
			    	public boolean onTouch(View v, MotionEvent event) {
			    		
			    		// Returning false leaves the touch unconsumed, so the table still receives
			    		// it normally.
			    		if(interstitialAd.isLoaded()&&!adManager.isDisplayed()){
			    			interstitialAd.show();
		   			    }
			    		return false;
			    	}
			    });
			}
		}
	}




	/**
	 * Any failure in the request, a missing success node, or building the table shows the
	 * connection error, leaving the screen without rows.
	 */
	public void getDataForMarket()
	{
		
			String marketid = marketID;
			mrkt = marketName;
			try
			{
				UserFunctions userFunction = new UserFunctions();
				// If this returns null, the getString call below throws a NullPointerException,
				// which the catch turns into the connection error dialog.
				JSONObject json = userFunction.getCropPrice(marketid);

				// throws when the response has no success node
				json.getString(KEY_SUCCESS);

				createTable(json);
			}
			catch (Exception e)
			{
				AlertDialog alertDialog = new AlertDialog.Builder(this).create();
				alertDialog.setMessage(getResources().getString(R.string.connectionError));
				alertDialog.show();
			}

		
	}

	public void createTable(JSONObject json)
	{
		// Clearing first means a repeated call replaces the rows instead of adding more, and the
		// header is added before the data rows so it stays on top.
		table = (TableLayout) findViewById(R.id.pricetable);
		table.removeAllViewsInLayout();
		addHeader(json);
		addData(json);

	}

	public void addHeader(JSONObject json)
	{
		Typeface tf = Typeface.createFromAsset(getAssets(), "Lohit-Gujarati.ttf");
		
		int whiteColor=Color.WHITE;
		int blueColor=Color.BLUE;
		try
		{ 
			// A missing priceDate throws before either label is set and before the header row is
			// built; the empty catch swallows it, and createTable still calls addData.
			String dateValue = json.getString("priceDate");
			marketNameCrop.setText("માર્કેટ : " + mrkt);

			marketDate.setText("Date : " + dateValue);

			TableRow tr = new TableRow(this);

			TextView b3 = new TextView(this);
			b3.setPadding(10, 0, 0, 0);
			b3.setTypeface(tf);
			b3.setText(getResources().getString(R.string.cropName));
			b3.setTextColor(whiteColor);
			b3.setBackgroundColor(blueColor);
			b3.setTextSize(18);
			tr.addView(b3);


			TextView b4 = new TextView(this);
			b4.setPadding(10, 0, 0, 0);
			b4.setTypeface(tf);
			b4.setTextSize(18);
			b4.setText(getResources().getString(R.string.lowPrice));
			b4.setTextColor(whiteColor);
			b4.setBackgroundColor(blueColor);
			tr.addView(b4);


			TextView b5 = new TextView(this);
			b5.setPadding(10, 0, 0, 0);
			b5.setTypeface(tf);
			b5.setText(getResources().getString(R.string.highPrice));
			b5.setTextColor(whiteColor);
			b5.setBackgroundColor(blueColor);
			b5.setTextSize(18);
			tr.addView(b5);

			tr.setBackgroundColor(blueColor);
			table.addView(tr);
			
			View vline = new View(this);
			vline.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, 2));
			vline.setBackgroundColor(Color.BLUE);
			table.addView(vline);
		}
		catch (Exception e)
		{
		}
	}

	public void addData(JSONObject json)
	{
        Typeface tf = Typeface.createFromAsset(getAssets(), "Lohit-Gujarati.ttf");
		int blackColor=Color.BLACK;
		try
		{
			JSONArray jArray = json.getJSONArray("cropPrice");
			// An empty array gets a single emptyData row with a divider; the loop below then runs
			// zero times.
			if (jArray.length() == 0)
			{
				TableRow tr = new TableRow(this);
				tr.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));


				TextView b3 = new TextView(this);
				b3.setPadding(10, 0, 0, 0);
				b3.setTypeface(tf);
				b3.setText(getResources().getString(R.string.emptyData));
				b3.setTextColor(blackColor);
				b3.setTextSize(18);
				tr.addView(b3);

				table.addView(tr);
				View vline = new View(this);
				vline.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, 2));
				vline.setBackgroundColor(Color.BLUE);
				table.addView(vline);
			}
			// The columns follow the header order: crop_name, low_price, high_price. A missing key
			// throws, and the catch stops the loop. With three entries where the second lacks
			// high_price, only row one appears, because the second row is never added to the
			// table.
			for (int i = 0; i < jArray.length(); i++)
			{
				JSONObject json_data = jArray.getJSONObject(i);

				TableRow tr = new TableRow(this);
				tr.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));


				TextView b3 = new TextView(this);
				b3.setPadding(10, 0, 0, 0);
				b3.setTypeface(tf);
				b3.setText(json_data.getString("crop_name"));
				b3.setTextColor(blackColor);
				b3.setTextSize(18);
				tr.addView(b3);


				TextView b4 = new TextView(this);
				b4.setPadding(10, 0, 0, 0);
				b4.setTypeface(tf);
				b4.setTextSize(18);
				b4.setText(json_data.getString("low_price"));
				b4.setTextColor(blackColor);
				tr.addView(b4);


				TextView b5 = new TextView(this);
				b5.setPadding(10, 0, 0, 0);
				b5.setTypeface(tf);
				b5.setText(json_data.getString("high_price"));
				b5.setTextColor(blackColor);
				b5.setTextSize(18);
				tr.addView(b5);

				

				table.addView(tr);
				View vline = new View(this);
				vline.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, 2));
				vline.setBackgroundColor(Color.BLUE);
				table.addView(vline);

			}
		}
		catch (Exception e)
		{ 
		}
	}
	@Override
	public void onBackPressed() {
		// While the ad is loaded and not yet displayed, back shows it instead of leaving. Once it
		// has been closed and the flag is set, back finishes normally.
		if(interstitialAd.isLoaded()&&!adManager.isDisplayed()){
			interstitialAd.show();
		} 
		else {
			super.onBackPressed();
		}
	}
}
