/*
 * Groups the input checks used by the screens: a network-connectivity test, regex- and parse-based
 * validators for text, ids, numbers, email, dates and times, and a lookup of the installed app's
 * version code. Most validators treat null or empty input as valid, so required-field checks must
 * happen elsewhere. The two space-related validators have no such guard and match their pattern
 * directly.
 */
package com.ixrevik.library;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.regex.Pattern;

public class ValidateInput {

	public boolean isOnline(Context context) {
		 ConnectivityManager cm =
		        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		    // Online means an active network exists and reports itself connected; with no active
		    // network the method returns false.
		    NetworkInfo netInfo = cm.getActiveNetworkInfo();
		    if (netInfo != null && netInfo.isConnected()) {
		        return true;
		    }
		  
		    return false;
	}
	
	public boolean validateString(String input) {
		if(input == null || input.length() == 0)
			return true;
		Pattern pattern;
		java.util.regex.Matcher m;

		String USERNAME_PATTERN = "[a-zA-Z]*";

		pattern = Pattern.compile(USERNAME_PATTERN);
		m = pattern.matcher(input);
		// matches() requires the whole string to fit, so only letters pass and "abc1" fails.
		return m.matches();
	}

	public boolean validateStringWithSpace(String input) {
		Pattern pattern;
		java.util.regex.Matcher m;

		String USERNAME_PATTERN = "[a-zA-Z ]*";

		pattern = Pattern.compile(USERNAME_PATTERN);
		m = pattern.matcher(input);
		return m.matches();
	}

	public boolean validateStringWithOnlySpace(String input) {
		Pattern pattern;
		java.util.regex.Matcher m;

		String USERNAME_PATTERN = "[ ]*";

		pattern = Pattern.compile(USERNAME_PATTERN);
		m = pattern.matcher(input);
		// Returns true for a string made only of spaces, including an empty one.
		return m.matches();
	}
	
	
	public boolean validateStringID(String input) {
		if(input== null || input.length() == 0)
			return true;
		Pattern pattern;
		java.util.regex.Matcher m;
		String USERNAME_PATTERN = "[a-zA-Z0-9]*";
		pattern = Pattern.compile(USERNAME_PATTERN);
		m = pattern.matcher(input);
		return m.matches();
	}

	public boolean validateInteger(String input) {
		if(input == null || input.length() == 0)
			return true;
		// Digits only, with no sign or decimal point: "42" passes, while "-4" and "4.2" fail.
		Pattern forInt = Pattern.compile("[0-9]+");
		java.util.regex.Matcher m = forInt.matcher(input);
		return m.matches();
	}

	public boolean validateFloat(String input) {
		if(input == null || input.length() == 0)
			return true;
		try {
			// Anything Double.parseDouble accepts passes, such as "3.5", "-2" or "1e3".
			Double.parseDouble(input);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	public boolean validateEmail(String input) {
		if(input == null || input.length() == 0)
			return true;
		Pattern forEmail = Pattern.compile(".+@.+\\.[a-z]+");
		java.util.regex.Matcher m = forEmail.matcher(input);
		return m.matches();
	}

	public boolean validateDate(String input) {
		if(input == null || input.length() == 0)
			return true;
		// Reads yyyy-mm-dd by position: "2023-07-15" gives yyyy 2023, mm 7 and dd 15 and passes,
		// while a year of 1900 or earlier fails.
		if (input.length() != 10 || "0000-00-00".equals(input)) {
			return false;
		}
		int yyyy;
		int mm;
		int dd;
		try {
			yyyy = Integer.parseInt(input.substring(0, 4));
			mm = Integer.parseInt(input.substring(5, 7));
			dd = Integer.parseInt(input.substring(8, 10));
		} catch (Exception e) {
			return false;
		}
		if (dd >= 1 && dd <= 31 && mm >= 1 && mm <= 12 && yyyy > 1900) {
			return true;
		} else {
			return false;
		}
	}

	public boolean validateTime(String input) {
		if(input == null || input.length() == 0)
			return true;
		// The pattern lets minutes up to 69 through, so the numeric check rejects them: "12:65"
		// matches but fails on MM <= 59, and "24:00" fails on HH.
		Pattern forTime = Pattern.compile("[0-9][0-9]:[0-6][0-9]");
		java.util.regex.Matcher m = forTime.matcher(input);
		if(m.matches()) {
			String [] time= input.split(":");
			int HH= Integer.parseInt(time[0]);
			int MM= Integer.parseInt(time[1]);
			if (HH >= 0 && HH <= 23)
				if (0 <= MM && MM <=59)
					return true;
		}
		return false;
	}
	
	public static int getVersionCode(Context context){
		// Returns 0 when the package lookup throws.
		int v = 0;

		PackageManager pm = context.getPackageManager();
		try {
		    PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
		    v = pi.versionCode;

		} catch(Exception e){
			;
		}
		
		return v;
	}
}
