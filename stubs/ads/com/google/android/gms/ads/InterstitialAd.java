// Stand-in for the ad service's interstitial (an ad service is not rebuilt here): it loads when
// asked, and show() closes it at once, so that the app's own ad flow runs.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
		listener = adListener;
	}

	public void loadAd(AdRequest adRequest) {
		// Loads synchronously here, while the library loads asynchronously and calls back later.
		loaded = true;
		if (listener != null)
			listener.onAdLoaded();
	}

	public boolean isLoaded() {
		return loaded;
	}

	// An interstitial is shown once
	public void show() {
		loaded = false;
		if (listener != null)
			listener.onAdClosed();
	}
}
