/*
 * Checks library helpers that the screens rely on. The last call goes through the real network
 * path to the backend, whose data the test edits first.
 */
package com.ixrevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixrevik.library.UserFunctions;
import com.ixrevik.library.Utils;
import com.ixrevik.library.ValidateInput;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LibraryTest extends AppTestBase {

	@Test
	public void validatorsThatTheScreensRestOn() {
		ValidateInput vi = new ValidateInput();
		assertTrue(vi.validateDate("2024-05-10"));
		// Day 32 and month 13 fit a digit pattern yet must fail, so fields that are out of range
		// are rejected.
		assertFalse(vi.validateDate("2024-05-32"));
		assertFalse(vi.validateDate("2024-13-10"));
		assertTrue(vi.validateStringWithOnlySpace("   "));
		assertFalse(vi.validateStringWithOnlySpace(" રમેશ "));
		assertEquals(1, ValidateInput.getVersionCode(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void displayMessageShowsAToastAndGetVersionAsksTheServer() throws Exception {
		Utils.displayMessage("સંદેશ", RuntimeEnvironment.getApplication());
		assertEquals("સંદેશ", ShadowToast.getTextOfLatestToast());
		// The backend builds each reply from this data on every request, so the edit shows up in
		// the next answer.
		backend.data.getJSONObject("version").put("version", 3);
		assertEquals(3, new UserFunctions().getVersion().getJSONObject("version").getInt("version"));
	}
}
