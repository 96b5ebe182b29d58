/*
 * Swaps the main thread's StrictMode policy, as soon as the process is created, for one that
 * permits every operation, disk and network access included.
 */
package com.ixrevik;

import android.app.Application;
import android.os.Build;
import android.os.StrictMode;

/**
 * The screens ask the server on the main thread. IxrevikActivity relaxes the thread policy for
 * that, but a process restored straight into another screen never runs it, so it is relaxed here,
 * before any screen starts.
 */
public class IxrevikApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// StrictMode is missing before API level 9, and devices at or below that level keep their
		// default policy.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
	}
}
