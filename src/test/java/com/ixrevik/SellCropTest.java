package com.ixrevik;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.ixrevik.library.UserFunctions;

import java.util.Arrays;

import org.junit.Test;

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
		shadowOf(Looper.getMainLooper()).idle();
		return spinner;
	}

	@Test
	public void sellCropChecksInputAndSendsAnUnregisteredMobileToRegister() {
		SellCropActivity sell = open(home().findViewById(R.id.btnSellCrop), SellCropActivity.class);
		assertEquals("કપાસ", ((Spinner) sell.findViewById(R.id.cropSpinner)).getSelectedItem().toString());
		sell.findViewById(R.id.btnSubmit).performClick();
		assertEquals(string(R.string.enterMobile), text(sell, R.id.sellcrop_error));
		type(sell, R.id.mobile, "987654321");
		sell.findViewById(R.id.btnSubmit).performClick();
		assertEquals(string(R.string.validMobile), text(sell, R.id.sellcrop_error));
		type(sell, R.id.mobile, "9876543210");
		sell.findViewById(R.id.btnSubmit).performClick();
		assertEquals(string(R.string.enterWeight), text(sell, R.id.sellcrop_error));

		type(sell, R.id.weight, "20");
		RegisterActivity register = open(sell.findViewById(R.id.btnSubmit), RegisterActivity.class);
		assertEquals("9876543210", text(register, R.id.mobile));
	}

	@Test
	public void registerReloadsTalukasChecksMobileAndOpensSellCropWhereTheSaleSucceeds() {
		SellCropActivity link = open(home().findViewById(R.id.btnSellCrop), SellCropActivity.class);
		RegisterActivity register = open(link.findViewById(R.id.btnLinkToRegisterScreen), RegisterActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		Spinner taluka = register.findViewById(R.id.talukaSpinner);
		assertEquals("ગોંડલ", taluka.getItemAtPosition(0).toString());
		assertEquals(2, taluka.getCount());
		select(register, R.id.districtSpinner, 1);
		assertEquals("ઊંઝા", taluka.getSelectedItem().toString());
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
		UserFunctions server = new UserFunctions();
		server.addUserDetails("રમેશ", "9876543210", "જસદણ", "15", "4");
		server.sellCrop("9876543210", "5", "20");
		SellRequestListActivity list = open(home().findViewById(R.id.btnSellerList), SellRequestListActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		select(list, R.id.cropSpinner, 1);
		select(list, R.id.talukaSpinner, 1);
		list.findViewById(R.id.btnGetRequest).performClick();
		TableLayout table = list.findViewById(R.id.requesttable);
		assertEquals(Arrays.asList(string(R.string.cropName) + ": મગફળી",
				string(R.string.weightLable) + "|" + string(R.string.sellerName) + "|"
						+ string(R.string.mobileLable) + "|" + string(R.string.villageLable),
				"20|રમેશ|9876543210|જસદણ"), rows(table));

		select(list, R.id.cropSpinner, 0);
		list.findViewById(R.id.btnGetRequest).performClick();
		assertEquals(string(R.string.emptyData), rows(table).get(2));
	}
}
