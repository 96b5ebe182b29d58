/*
 * Holds one interstitial ad and two shown flags in static fields, so every instance and screen
 * sees the same state. createAd replaces the shared interstitial with a new one, using the ad unit
 * id from string resources, and starts loading it with the emulator registered as a test device.
 * The flags are only set and read through the static accessors.
 */
package com.ixrevik.library;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ixrevik.R;

public class SetuAdManager {

	Context context;
	static boolean isDisplayed = false;
	static boolean isDisplayedInInset = false;
	static InterstitialAd interstitialAd;
	
	public SetuAdManager(Context c) {
		this.context = c;
	}

	public void createAd() {

		interstitialAd = new InterstitialAd(context);
		interstitialAd.setAdUnitId(context.getResources().getString(R.string.interstitial_id));
	  	AdRequest.Builder adRequestBuilder = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
		interstitialAd.loadAd(adRequestBuilder.build());
		
	}

	public InterstitialAd getAd() {
		return interstitialAd;
	}
	
	public static boolean isDisplayed() {
		return isDisplayed;
	}

	public static void setIsDisplayed(boolean isDisplayed) {
		SetuAdManager.isDisplayed = isDisplayed;
	}

	public static boolean isDisplayedInInset() {
		return isDisplayedInInset;
	}

	public static void setIsDisplayedInInset(boolean isDisplayedInInset) {
		SetuAdManager.isDisplayedInInset = isDisplayedInInset;
	}

}
