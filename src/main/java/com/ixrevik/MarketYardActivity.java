/*
 * Shows a list of market yards fetched from the server and opens the crop price screen for the one
 * tapped, sometimes showing an interstitial ad first. onCreate sets up the banner ad and checks
 * connectivity. It then reads one JSON reply that holds both the market list and the latest app
 * version, may offer an update, sorts the markets and binds their names to the list. A tap stores
 * the market id and name in mID and mrkt. Either the tap itself or the ad's close callback then
 * passes those fields to nextActivityOnClose, so they must be set before the ad is shown.
 */
package com.ixrevik;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ixrevik.library.MarketListAdaptor;
import com.ixrevik.library.SetuAdManager;
import com.ixrevik.library.SpinerIDValue;
import com.ixrevik.library.UserFunctions;
import com.ixrevik.library.ValidateInput;
import com.ixrevik.library.VersionUpdateWebService;

import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONObject;

public class MarketYardActivity extends Activity {
    
	
    private static String KEY_SUCCESS = "success";
    private static String KEY_ERROR = "error";
    private static String KEY_ERROR_MSG = "error_msg";
    /**
     * The last tapped market's id and name. They are written by the item click handler and read
     * again in onAdClosed, whose callback has no arguments to carry them.
     */
    String mID = "";
    String mrkt = "";
    private SetuAdManager adManager;
    
    private InterstitialAd interstitialAd = null;
    
    TextView loginErrorMsg;
    ListView marketlist;
   
        
   
    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires the title feature to be requested before any content is set, so this
        // comes first; the returned flag says whether the custom title bar layout can then be
        // applied.
        boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.main);
		if (customTitleSupported) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					R.layout.titlebar);
		}
        setContentView(R.layout.apmclist);
        
        adManager=new SetuAdManager(this);
		// When isDisplayedInInset reports true, a new interstitial is created and the flag is
		// reset through setIsDisplayed(false), so the tap handler's !isDisplayed() check can pass
		// again.
		if(adManager.isDisplayedInInset()) {
			adManager.createAd();
			adManager.setIsDisplayed(false);
		}
		interstitialAd = adManager.getAd();
		interstitialAd.setAdListener(new AdListener() {
			 @Override
		     public void onAdLoaded() {
				 
		     }

			 @Override
			    public void onAdFailedToLoad(int errorcode) {
			        // Code to be executed when an ad request fails.
			    }

			    @Override
			    public void onAdClosed() {
			        // Code to be executed when the interstitial ad is closed.
			    	adManager.setIsDisplayed(true);
			    	// Navigation waits until here when the ad was shown, so the crop screen opens
			    	// only after the user dismisses it. Setting the flag to true first makes later
			    	// taps go straight through.
			    	nextActivityOnClose(mID, mrkt);

			    }
		     });
		
        
		// Look up the AdView as a resource and load a request.
	    AdView mAdView = (AdView )  findViewById(R.id.adViewApmcList);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    mAdView.loadAd(adRequest);
	    
		// Everything below, including loading the font asset and every JSON lookup, sits in one
		// try. Any failure ends in the single connectionError dialog at the bottom, and the list
		// stays unbound.
		try {
			Typeface tf = Typeface.createFromAsset(getAssets(),
					"Lohit-Gujarati.ttf");
			
			headerText = (TextView) findViewById(R.id.headerText);
			headerText.setTypeface(tf);
			
			headerText.setText(getResources().getText(R.string.headerText));
			
					ValidateInput vi = new ValidateInput();
					// When offline only the message is shown: no request is made and no list is
					// built.
					if(!vi.isOnline(MarketYardActivity.this)) {
						AlertDialog builder = new AlertDialog.Builder(MarketYardActivity.this).create();
						builder.setMessage(getResources().getString(R.string.connectionMsg));
		    		    builder.show();
					} else {
						
						UserFunctions userFunction = new UserFunctions();
						JSONObject allJson = userFunction.marketYardSpineer();
						
						// A null or empty reply returns early, which leaves the header set but no
						// adapter on the list.
						if(allJson==null || allJson.length()==0) {
							AlertDialog builder = new AlertDialog.Builder(MarketYardActivity.this).create();
							builder.setMessage(getResources().getString(R.string.connectionError));
			    		    builder.show();
			    		    return;
						}
						// getJSONObject throws when a key is missing, which jumps straight to the
						// catch below.
						JSONObject json = allJson.getJSONObject("marketList"); 
						JSONObject versionJson = allJson.getJSONObject("version");
						
						
						int curVersion = ValidateInput.getVersionCode(this);

	                    int nextVersion  =  versionJson.getInt("version");
	                    final String apk_url = versionJson.getString("apk_url");
	                    // Versions are compared as integers. With an installed code of 3 and a
	                    // server version of 4 the dialog appears; with 4 and 4 it does not. The
	                    // dialog does not block, so the list below is built either way.
	                    if(curVersion < nextVersion) {
	                    	AlertDialog.Builder builder = new AlertDialog.Builder(MarketYardActivity.this);
	                        builder.setMessage("New version available, click OK to update")
	                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
	                                    public void onClick(DialogInterface dialog, int which) {

	                                        try {
	                                            // OK hands apk_url to VersionUpdateWebService as the
	                                            // apkurl extra. Remind Later only dismisses the
	                                            // dialog.
	                                            Intent updateInstallIntent = new Intent(MarketYardActivity.this, VersionUpdateWebService.class);
	                                            updateInstallIntent.putExtra("apkurl", apk_url);
	      
	                                            startService(updateInstallIntent);
	                                        } catch (Exception e) {}
	                                    }
	                                })
	                                .setNegativeButton("Remind Later", new DialogInterface.OnClickListener() {
	                                    public void onClick(DialogInterface dialog, int id) {
	                                    }
	                                });
	                        builder.create().show();

	                    
	                    }
						
						// The array is sized by the key count and keys() yields each key once, so
						// index stops at json.length() with every slot filled. Each key becomes
						// the id and its string value the label.
						SpinerIDValue[] spinnerIDVAlue = new SpinerIDValue[json.length()];

					    // looping through All Nodes
						Iterator<?> iterator = json.keys();
                        int index = 0;
                        while (iterator.hasNext()) {
                        	String key = iterator.next().toString();
                        	String value = json.getString(key);
                        	spinnerIDVAlue[index] = new SpinerIDValue(key, value);
                        	index++;
                        }
                        MarketComparator comp = new MarketComparator();
                		// Sorting happens before the names are copied, so marketNames[i] and
                		// spinnerIDVAlue[i] always describe the same market, and the click handler
                		// indexes both by position.
                		Arrays.sort(spinnerIDVAlue,comp);

						
					    
                        String[] marketNames = new String[spinnerIDVAlue.length];
                        
                        for(int i=0 ; i<spinnerIDVAlue.length;i++) {
                        	marketNames[i]=spinnerIDVAlue[i].getTxt();
                        }
					    MarketListAdaptor adapter = new MarketListAdaptor(this, marketNames);
			     		marketlist = (ListView)findViewById(R.id.marketlist);
			     	    marketlist.setAdapter(adapter);
			     	   
			     	   marketlist.setOnItemClickListener(new AdapterView.OnItemClickListener()  {
					    @Override
					    public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
					    	// The ID passed on is the tapped market's own id from the sorted list.
					    	mID=spinnerIDVAlue[position].getId();
					    	mrkt=marketNames[position];
					    
					    	// The ad is shown only when it has loaded and the flag does not report
					    	// it as displayed; otherwise navigation happens at once with the same
					    	// values.
					    	if (interstitialAd.isLoaded() && !adManager.isDisplayed() ) {
					    		interstitialAd.show();
					    	 } else {
					    		nextActivityOnClose(mID, mrkt);
					    	 }
				          }
		
					    
					});
					      	
						
					}
				} catch (Exception e) {
					//error thrown by json
					AlertDialog builder = new AlertDialog.Builder(MarketYardActivity.this).create();
					builder.setMessage(getResources().getString(R.string.connectionError));
					builder.show();
				}
			
        
        
    }
	/**
	 * Opens the crop price screen for the given market. FLAG_ACTIVITY_CLEAR_TOP means that if that
	 * screen is already in the task, the activities above it are closed instead of another copy
	 * being stacked.
	 */
	void nextActivityOnClose(String mID,String mrkt) {
	
		//CropPriceListActivity
	    Intent cropListActivity = new Intent(getApplicationContext(),CropPriceListActivity.class);
	    
	    cropListActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    
	    cropListActivity.putExtra("marketID", mID);
	    cropListActivity.putExtra("marketName", mrkt);
	    
	    
	    startActivity(cropListActivity);
	    
		
	}
	/**
	 * The header label, given the Gujarati font and its text in onCreate.
	 */
	TextView headerText;
	
	
}
