/*
 * Checks that each home button starts its own screen. It also checks that, with no active network,
 * both a click and a screen's own load stop at the connection message without reaching the
 * backend.
 */
package com.ixrevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class HomeTest extends AppTestBase {

	@Test
	public void eachButtonOpensItsScreen() {
		IxrevikActivity home = home();
		assertEquals(string(R.string.welcomelable), ((TextView) home.findViewById(R.id.welcomelable)).getText().toString());
		open(home.findViewById(R.id.btnCropPrice), MarketYardActivity.class);
		open(home.findViewById(R.id.btnSellCrop), SellCropActivity.class);
		open(home.findViewById(R.id.btnSellerList), SellRequestListActivity.class);
		open(home.findViewById(R.id.btnInset), InsetActivity.class);
	}

	@Test
	public void offlineShowsConnectionMsgAndAsksNothing() {
		IxrevikActivity home = home();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Robolectric reports no connection when the active network info is null.
		shadowOf(cm).setActiveNetworkInfo(null);
		home.findViewById(R.id.btnCropPrice).performClick();
		assertEquals(string(R.string.connectionMsg), alert());
		// No recorded intent shows that the click stopped at the message.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// a screen that loads asks nothing of the server
		Robolectric.buildActivity(SellRequestListActivity.class).setup();
		assertEquals(string(R.string.connectionMsg), alert());
		// posts counts every POST the backend answered, so zero shows that neither path sent a
		// request.
		assertEquals(0, backend.posts);
	}
}
