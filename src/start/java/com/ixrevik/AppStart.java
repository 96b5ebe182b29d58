/*
 * The activity class is taken from the package manager's launch intent, so changing the launcher
 * in the manifest needs no edit here. The backend is started first because screens query the
 * server while setup creates and resumes them.
 */
package com.ixrevik;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInBackend;

/**
 * The start, not a test: starts the stand-in backend on the proxy port, launches the manifest's
 * launcher activity under Robolectric and prints the text of each view that the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		// Integer.getInteger gives null for a property that is not set, so a missing port fails
		// here on unboxing.
		StandInBackend backend = new StandInBackend(new File("stubs/backend"),
				Integer.getInteger("http.proxyPort"),
				Integer.getInteger("https.proxyPort"));
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.ixrevik");
		Activity screen = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		print(screen.getWindow().getDecorView());
		backend.stop();
	}

	private static void print(View view) {
		// isShown needs the view and every ancestor to be visible, so text inside hidden
		// containers is skipped.
		if (view instanceof TextView && view.isShown())
			System.out.println(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
