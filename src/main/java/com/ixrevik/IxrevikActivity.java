/*
 * Builds the main menu screen. It sets up the custom title bar, relaxes the thread policy, starts
 * loading an interstitial ad and a banner ad, styles four buttons and a label with a bundled font,
 * and wires each button to open another screen. Every button first checks for an active network
 * connection, and if there is none it shows an alert instead of navigating.
 */
package com.ixrevik;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ixrevik.library.SetuAdManager;
import com.ixrevik.library.ValidateInput;

public class IxrevikActivity extends Activity {
	Button btnCropPrice;
	Button btnSellCrop;
	Button btnSellerList;
	Button btnInsetImage;
	TextView welcomeLable;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before the content view is set, and its return value tells
		// whether the custom title layout can be applied below.
		boolean customTitleSupported = requestWindowFeature(
				Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.main);
		if (customTitleSupported) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					R.layout.titlebar);
		}
		setContentView(R.layout.main);

		if (Build.VERSION.SDK_INT > 9) {
			// permitAll lifts the default StrictMode checks on this thread, including the one
			// against network access on the main thread; the guard skips this on SDK levels 9 and
			// lower.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		// Starts loading an interstitial into SetuAdManager's static slot, then clears both static
		// displayed flags so each new menu instance starts with neither marked as shown.
		SetuAdManager adManager = new SetuAdManager(this);
		adManager.createAd();
		SetuAdManager.setIsDisplayed(false);
		SetuAdManager.setIsDisplayedInInset(false);

		// Google Ad
		AdView mAdView = (AdView) findViewById(R.id.adViewMain);
		AdRequest adRequest = new AdRequest.Builder()
				.build();

		// The layout's banner is loaded with a default request, without the emulator test-device
		// setting the interstitial uses.
		mAdView.loadAd(adRequest);

		ValidateInput vi = new ValidateInput();
		// One Typeface loaded from the asset font is shared by the four buttons and the welcome
		// label below.
		Typeface tf = Typeface.createFromAsset(getAssets(),
				"Lohit-Gujarati.ttf");
		btnCropPrice = (Button) findViewById(R.id.btnCropPrice);
		btnCropPrice.setTypeface(tf);
		btnCropPrice.setText(getResources().getString(R.string.btnCropPrice));
		btnSellCrop = (Button) findViewById(R.id.btnSellCrop);
		btnSellCrop.setTypeface(tf);
		btnSellCrop.setText(getResources().getString(R.string.btnSellCrop));
		btnSellerList = (Button) findViewById(R.id.btnSellerList);
		btnSellerList.setTypeface(tf);
		btnSellerList
				.setText(getResources().getString(R.string.btnSellerList));
		btnInsetImage = (Button) findViewById(R.id.btnInset);
		btnInsetImage.setTypeface(tf);
		btnInsetImage.setText(getResources().getString(R.string.btnInset));
		welcomeLable = (TextView) findViewById(R.id.welcomelable);
		welcomeLable.setTypeface(tf);
		welcomeLable
				.setText(getResources().getString(R.string.welcomelable));
		btnCropPrice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ValidateInput vi = new ValidateInput();
				// The check runs on every tap, not once at startup, so a connection lost after
				// launch still blocks navigation; the alert carries only a message and has no
				// buttons.
				if (!vi.isOnline(view.getContext())) {
					AlertDialog alert = new AlertDialog.Builder(view.getContext()).create();
					alert.setMessage(getResources().getString(R.string.connectionMsg));
					alert.show();
					return;
				}
				Intent intent = new Intent(getApplicationContext(),
						MarketYardActivity.class);
				// With FLAG_ACTIVITY_CLEAR_TOP, if the target activity is already in the task, the
				// activities above it are finished and it is brought to the front rather than
				// stacked again.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		// Same connectivity check and navigation as above, opening SellCropActivity.
		btnSellCrop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ValidateInput vi = new ValidateInput();
				if (!vi.isOnline(view.getContext())) {
					AlertDialog alert = new AlertDialog.Builder(view.getContext()).create();
					alert.setMessage(getResources().getString(R.string.connectionMsg));
					alert.show();
					return;
				}
				Intent intent = new Intent(getApplicationContext(),
						SellCropActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		// Same pattern, opening SellRequestListActivity.
		btnSellerList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ValidateInput vi = new ValidateInput();
				if (!vi.isOnline(view.getContext())) {
					AlertDialog alert = new AlertDialog.Builder(view.getContext()).create();
					alert.setMessage(getResources().getString(R.string.connectionMsg));
					alert.show();
					return;
				}
				Intent intent = new Intent(getApplicationContext(),
						SellRequestListActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		// Same pattern, opening InsetActivity.
		btnInsetImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ValidateInput vi = new ValidateInput();
				if (!vi.isOnline(view.getContext())) {
					AlertDialog alert = new AlertDialog.Builder(view.getContext()).create();
					alert.setMessage(getResources().getString(R.string.connectionMsg));
					alert.show();
					return;
				}
				Intent intent = new Intent(getApplicationContext(),
						InsetActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});

	}

}
