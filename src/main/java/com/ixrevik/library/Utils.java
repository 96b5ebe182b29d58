/*
 * Shows a long Toast with the given text and silently ignores any exception thrown while creating
 * or showing it.
 */
package com.ixrevik.library;

import android.content.Context;
import android.widget.Toast;

public class Utils {

	public static void displayMessage(String msg, Context mContext) {
		try {
			Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			;
		}

	}

}
