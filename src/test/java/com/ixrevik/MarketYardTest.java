/*
 * Each screen talks to the running backend, so the expected names, ids and prices come from its
 * data file. The ad flows rest on an interstitial that loads at once and closes as soon as it is
 * shown. The update test follows the offer through the download service to the installer intent.
 */
package com.ixrevik;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.ixrevik.library.SetuAdManager;
import com.ixrevik.library.VersionUpdateWebService;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class MarketYardTest extends AppTestBase {

	private MarketYardActivity markets() {
		return open(home().findViewById(R.id.btnCropPrice), MarketYardActivity.class);
	}

	@Test
	public void marketsInIdOrderAndTapOpensThatMarketAfterTheAd() {
		ListView list = markets().findViewById(R.id.marketlist);
		String[] names = new String[list.getCount()];
		for (int i = 0; i < names.length; i++)
			names[i] = (String) list.getItemAtPosition(i);
		assertArrayEquals(new String[] {"ગોંડલ", "રાજકોટ", "ઊંઝા"}, names);
		// No alert at all means the load did not fail and offered no update at the served version.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Position 1 is the second market, and the interstitial must show before the price screen
		// is started.
		shadowOf(list).performItemClick(1);
		assertTrue(SetuAdManager.isDisplayed());
		CropPriceListActivity prices = next(CropPriceListActivity.class);
		// Position 1 carries id 7, so the intent holds the server's key, not the row index.
		assertEquals("7", prices.marketID);
		assertEquals("માર્કેટ : રાજકોટ", ((TextView) prices.findViewById(R.id.marketNameCrop)).getText().toString());
		assertEquals("Date : 2026-12-15", ((TextView) prices.findViewById(R.id.marketDate)).getText().toString());
		assertEquals(Arrays.asList(string(R.string.cropName) + "|" + string(R.string.lowPrice) + "|" + string(R.string.highPrice),
				"કપાસ|1380|1600"), rows((TableLayout) prices.findViewById(R.id.pricetable)));
	}

	@Test
	public void marketWithNoPricesShowsEmptyDataRow() {
		ListView list = markets().findViewById(R.id.marketlist);
		shadowOf(list).performItemClick(2);
		CropPriceListActivity prices = next(CropPriceListActivity.class);
		// Row 0 is the header, so row 1 holds the placeholder shown when a market has no prices.
		assertEquals(string(R.string.emptyData), rows((TableLayout) prices.findViewById(R.id.pricetable)).get(1));
	}

	@Test
	public void backOnCropPricesShowsALoadedInterstitialOnceThenLeaves() {
		home();
		CropPriceListActivity prices = Robolectric.buildActivity(CropPriceListActivity.class,
				new Intent().putExtra("marketID", "3")).setup().get();
		// The first back press goes to the loaded ad and the screen stays. After show() the ad is
		// no longer loaded, so the second press finishes the screen.
		prices.onBackPressed();
		assertTrue(SetuAdManager.isDisplayed());
		assertFalse(prices.isFinishing());
		prices.onBackPressed();
		assertTrue(prices.isFinishing());
	}

	@Test
	public void noReplyShowsConnectionError() {
		home();
		// Stopping after home() leaves only the market screen's own request to fail.
		backend.stop();
		Robolectric.buildActivity(MarketYardActivity.class).setup();
		assertEquals(string(R.string.connectionError), alert());
	}

	@Test
	public void newerVersionDownloadsAndOpensInstaller() throws Exception {
		backend.data.getJSONObject("version").put("version", 2);
		markets();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Accepting the offer starts the download service with the apk address taken from the
		// version reply.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(VersionUpdateWebService.class.getName(), service.getComponent().getClassName());
		assertEquals("https://app-backend.example/apk/ixrevik.apk", service.getStringExtra("apkurl"));

		// Robolectric runs no service by itself. startCommand drives it, IntentService's worker
		// thread downloads the apk, and the loop polls up to 100 times at 50 ms, five seconds in
		// all, for the install intent.
		Robolectric.buildService(VersionUpdateWebService.class, service).create().startCommand(0, 1);
		Intent installer = null;
		for (int i = 0; i < 100 && installer == null; i++) {
			Thread.sleep(50);
			installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		// The saved file must match the served apk byte for byte.
		assertArrayEquals(Files.readAllBytes(new File("stubs/backend/files/apk/ixrevik.apk").toPath()),
				Files.readAllBytes(new File(installer.getData().getPath()).toPath()));
	}
}
