/*
 * Every test gets its own backend, so edits to its data and the sellers it has stored never carry
 * over to the next test. Robolectric starts no activity by itself. A click only records the
 * intent, and next() drains the main looper, takes that intent and builds the target with full
 * setup, which is how tests walk from screen to screen.
 */
package com.ixrevik;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInBackend;

/** Runs each test against a fresh stand-in backend, from the home screen as the app starts. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected StandInBackend backend;

	@Before
	public void startBackend() throws Exception {
		backend = new StandInBackend(new File("stubs/backend"), Integer.getInteger("http.proxyPort"),
				Integer.getInteger("https.proxyPort"));
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	protected static IxrevikActivity home() {
		return Robolectric.buildActivity(IxrevikActivity.class).setup().get();
	}

	/** Clicks the view and opens the screen that the click started, which must be of that type. */
	protected static <T extends Activity> T open(View clicked, Class<T> type) {
		clicked.performClick();
		return next(type);
	}

	protected static <T extends Activity> T next(Class<T> type) {
		// Idling first runs work posted to the main thread, so an activity started from a posted
		// callback is recorded before the queue is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// When nothing was started the intent is null, so a missing navigation fails here with a
		// NullPointerException.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static String alert() {
		// Only the newest dialog is read, so an older alert comes back if the action under test
		// showed none.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** The texts of a table, a row a string with its cells joined by "|". */
	protected static List<String> rows(ViewGroup table) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < table.getChildCount(); i++) {
			// Children that are not groups are skipped, and every cell must be a TextView or the
			// cast fails; cells " a " and "b" give "a|b".
			if (table.getChildAt(i) instanceof ViewGroup) {
				ViewGroup row = (ViewGroup) table.getChildAt(i);
				StringBuilder cells = new StringBuilder();
				for (int j = 0; j < row.getChildCount(); j++)
					cells.append(j > 0 ? "|" : "").append(((TextView) row.getChildAt(j)).getText().toString().trim());
				rows.add(cells.toString());
			}
		}
		return rows;
	}

	protected static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
