/*
 * The sell, register and request list screens share the backend's in-memory sellers and sale
 * requests. A sale therefore goes through only for a registered mobile, and the list shows only
 * what was posted earlier in the same test. Field errors appear in each screen's error text, while
 * failed or missing loads show up as a connection-error alert.
 */
package com.ixrevik;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.ixrevik.library.UserFunctions;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class SellCropTest extends AppTestBase {

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static Spinner select(Activity screen, int id, int position) {
		Spinner spinner = screen.findViewById(id);
		spinner.setSelection(position, false);
		// Idling after a selection made without animation lets the posted selection callbacks, and
		// any loads they start, run before the spinner is read.
		shadowOf(Looper.getMainLooper()).idle();
		return spinner;
	}

	/** Clicks the view and returns the message of the alert that the click showed. */
	private static String alertOf(Activity screen, int id) {
		// Resetting first makes alert() return the alert from this click, not one left over from
		// the screen's load.
		ShadowAlertDialog.reset();
		screen.findViewById(id).performClick();
		return alert();
	}

	@Test
	public void screensOpenedOfflineAnswerOnceOnline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The network is saved and restored before the clicks, so only the loads ran offline.
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		SellCropActivity sell = Robolectric.buildActivity(SellCropActivity.class).setup().get();
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		SellRequestListActivity requests = Robolectric.buildActivity(SellRequestListActivity.class).setup().get();
		shadowOf(cm).setActiveNetworkInfo(network);

		// no crop, district or taluka was loaded to pick
		assertEquals(string(R.string.connectionError), alertOf(sell, R.id.btnSubmit));
		assertEquals(string(R.string.connectionError), alertOf(requests, R.id.btnGetRequest));
		// The empty registration form stops at the name check, which is shown in its error text
		// instead of an alert.
		register.findViewById(R.id.btnRegister).performClick();
		assertEquals(string(R.string.enterName), text(register, R.id.register_error));
	}

	@Test
	public void failedLoadsAndRequestsShowTheConnectionError() {
		SellCropActivity sell = open(home().findViewById(R.id.btnSellCrop), SellCropActivity.class);
		type(sell, R.id.mobile, "9876543210");
		type(sell, R.id.weight, "20");
		// Stopping after the spinners have loaded leaves only the submit request to fail.
		backend.stop();
		assertEquals(string(R.string.connectionError), alertOf(sell, R.id.btnSubmit));

		Robolectric.buildActivity(SellCropActivity.class).setup();
		assertEquals(string(R.string.connectionError), alert());
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.registerName, "રમેશ");
		type(register, R.id.mobile, "9876543210");
		type(register, R.id.village, "ઊંઝા");
		assertEquals(string(R.string.connectionError), alertOf(register, R.id.btnRegister));
	}

	@Test
	public void sellCropChecksInputAndSendsAnUnregisteredMobileToRegister() {
		SellCropActivity sell = open(home().findViewById(R.id.btnSellCrop), SellCropActivity.class);
		assertEquals("કપાસ", ((Spinner) sell.findViewById(R.id.cropSpinner)).getSelectedItem().toString());
		// Checks run in order: empty mobile, then a nine-digit mobile, then empty weight. Fixing
		// each field reveals the next message.
		sell.findViewById(R.id.btnSubmit).performClick();
		assertEquals(string(R.string.enterMobile), text(sell, R.id.sellcrop_error));
		type(sell, R.id.mobile, "987654321");
		sell.findViewById(R.id.btnSubmit).performClick();
		assertEquals(string(R.string.validMobile), text(sell, R.id.sellcrop_error));
		type(sell, R.id.mobile, "9876543210");
		sell.findViewById(R.id.btnSubmit).performClick();
		assertEquals(string(R.string.enterWeight), text(sell, R.id.sellcrop_error));

		type(sell, R.id.weight, "20");
		// Valid fields still fail at the backend, which refuses a sale for a mobile that was never
		// registered, and the screen then opens registration with that mobile filled in.
		RegisterActivity register = open(sell.findViewById(R.id.btnSubmit), RegisterActivity.class);
		assertEquals("9876543210", text(register, R.id.mobile));
	}

	@Test
	public void registerReloadsTalukasChecksMobileAndOpensSellCropWhereTheSaleSucceeds() {
		SellCropActivity link = open(home().findViewById(R.id.btnSellCrop), SellCropActivity.class);
		RegisterActivity register = open(link.findViewById(R.id.btnLinkToRegisterScreen), RegisterActivity.class);
		// Idling lets callbacks posted during setup, such as the first spinner selections and the
		// loads they start, finish before the spinners are read.
		shadowOf(Looper.getMainLooper()).idle();
		Spinner taluka = register.findViewById(R.id.talukaSpinner);
		assertEquals("ગોંડલ", taluka.getItemAtPosition(0).toString());
		assertEquals(2, taluka.getCount());
		select(register, R.id.districtSpinner, 1);
		assertEquals("ઊંઝા", taluka.getSelectedItem().toString());
		// The count stays at 2 after the district change, so the taluka list is replaced for the
		// new district rather than added to.
		assertEquals(2, taluka.getCount());

		type(register, R.id.registerName, "રમેશ");
		type(register, R.id.mobile, "987654321");
		type(register, R.id.village, "ઊંઝા");
		register.findViewById(R.id.btnRegister).performClick();
		assertEquals(string(R.string.validMobile), text(register, R.id.register_error));
		type(register, R.id.mobile, "9876543210");
		SellCropActivity sell = open(register.findViewById(R.id.btnRegister), SellCropActivity.class);
		assertEquals("9876543210", text(sell, R.id.mobile));

		type(sell, R.id.weight, "20");
		sell.findViewById(R.id.btnSubmit).performClick();
		assertEquals(string(R.string.success_msg), text(sell, R.id.sellcrop_success));
		assertEquals("", text(sell, R.id.mobile) + text(sell, R.id.weight));
	}

	@Test
	public void saleRequestsShowTheRequestsOfThatCropDistrictAndTaluka() {
		// The seller and the sale go straight through UserFunctions, so the list screen finds them
		// in the backend's memory with crop 5, district 15 and taluka 4.
		UserFunctions server = new UserFunctions();
		server.addUserDetails("રમેશ", "9876543210", "જસદણ", "15", "4");
		server.sellCrop("9876543210", "5", "20");
		SellRequestListActivity list = open(home().findViewById(R.id.btnSellerList), SellRequestListActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		// Position 1 of the crop and taluka spinners has to map to those ids for the request to be
		// listed.
		select(list, R.id.cropSpinner, 1);
		select(list, R.id.talukaSpinner, 1);
		list.findViewById(R.id.btnGetRequest).performClick();
		TableLayout table = list.findViewById(R.id.requesttable);
		// Rows are a crop heading, then the column titles, then one row per match as weight, name,
		// mobile and village.
		assertEquals(Arrays.asList(string(R.string.cropName) + ": મગફળી",
				string(R.string.weightLable) + "|" + string(R.string.sellerName) + "|"
						+ string(R.string.mobileLable) + "|" + string(R.string.villageLable),
				"20|રમેશ|9876543210|જસદણ"), rows(table));

		select(list, R.id.cropSpinner, 0);
		list.findViewById(R.id.btnGetRequest).performClick();
		// With the other crop selected nothing matches, so after the heading and the titles, index
		// 2 holds the empty-data placeholder.
		assertEquals(string(R.string.emptyData), rows(table).get(2));
	}
}
