/*
 * Wraps every request the app makes to its backend. Each method builds a list of name/value pairs
 * whose tag entry names the action, adds that action's fields, and hands the list with the one
 * shared URL to jsonParser.getJSONFromUrl, returning its JSONObject unchanged. Nothing is
 * validated or cached here, and each call returns only when the parser does, so callers own
 * threading and the reading of the reply.
 */
package com.ixrevik.library;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UserFunctions {

	/**
	 * Every method sends to this one URL, so the tag value is what tells the actions apart.
	 */
	private static String generalURL = "https://app-backend.example/setubandhmultiaction/ixrevik.ixrevik";
	/**
	 * These are the tag values for the actions that use constants; the sell, sell-request and
	 * version actions pass their tags as literals instead.
	 */
	private static String register_tag = "register";
	private static String marketspinner_tag = "marketspinner";
	private static String cropprice_tag = "cropprice";
	private static String registerscreen_tag = "registerscreen";
	private static String getTalukaSpinner_tag = "getTalukaSpinner";
	private static String getCropSpinner_tag = "getcropSpinner";
	

	private JSONParser jsonParser;

	// constructor
	public UserFunctions() {
		// One parser per instance, reused by every call on it.
		jsonParser = new JSONParser();
	}

	public JSONObject marketYardSpineer() {
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tag", marketspinner_tag));
		JSONObject json = jsonParser.getJSONFromUrl(generalURL, params);
		return json;
	}

	/**
	 * Sends the cropprice tag plus the market id, which is passed through as given with no check.
	 */
	public JSONObject getCropPrice(String marketID) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tag", cropprice_tag));
		params.add(new BasicNameValuePair("marketid", marketID));
		// getting JSON Object
		JSONObject json = jsonParser.getJSONFromUrl(generalURL, params);
		return json;
	}
	
	public JSONObject getRegisterScreen() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tag", registerscreen_tag));
		// getting JSON Object
		JSONObject json = jsonParser.getJSONFromUrl(generalURL, params);
		return json;
	}
	
	/**
	 * Asks for the talukas of one district, sending the id under the key districtid, without the
	 * underscore that district_id uses elsewhere.
	 */
	public JSONObject getTalukaList(String distirictID) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tag", getTalukaSpinner_tag));
		params.add(new BasicNameValuePair("districtid", distirictID));
		// getting JSON Object
		JSONObject json = jsonParser.getJSONFromUrl(generalURL, params);
		return json;
	}
	
	/**
	 * Sends the register tag with five user fields, with the ids under taluka_id and district_id;
	 * every value is a string, so numbers must be formatted by the caller.
	 */
	public JSONObject addUserDetails(String name, String mobile,
			String village, String talukaID, String districtID) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tag", register_tag));
		params.add(new BasicNameValuePair("name", name));
		params.add(new BasicNameValuePair("mobile", mobile));
		params.add(new BasicNameValuePair("village", village));
		params.add(new BasicNameValuePair("taluka_id", talukaID));
		params.add(new BasicNameValuePair("district_id", districtID));		
		JSONObject json = jsonParser.getJSONFromUrl(generalURL, params);

		// return json
		return json;
	}
	
	public JSONObject getCropList() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tag", getCropSpinner_tag));
		JSONObject json = jsonParser.getJSONFromUrl(generalURL, params);
		return json;
	}
	
	/**
	 * Weight goes out as the caller's text with no parsing here, and cropID uses camel case,
	 * unlike taluka_id.
	 */
	public JSONObject sellCrop(String mobile, String cropID,
			String weight) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tag", "sellcrop"));
		params.add(new BasicNameValuePair("mobile", mobile));
		params.add(new BasicNameValuePair("cropID", cropID));
		params.add(new BasicNameValuePair("weight", weight));
				
		JSONObject json = jsonParser.getJSONFromUrl(generalURL, params);

		// return json
		return json;
	}
	
	public JSONObject getSellRequestListScreen() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tag", "sellrequestscreen"));
		// getting JSON Object
		JSONObject json = jsonParser.getJSONFromUrl(generalURL, params);
		return json;
	}
	
	/**
	 * The argument order puts district before taluka while the pairs add taluka first, so callers
	 * must pass districtID as the second argument.
	 */
	public JSONObject getSellRequestList(String cropID, String districtID,
			String talukaID) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tag", "sellRequestList"));
		params.add(new BasicNameValuePair("cropID", cropID));
		params.add(new BasicNameValuePair("taluka_id", talukaID));
		params.add(new BasicNameValuePair("district_id", districtID));
		// getting JSON Object
		JSONObject json = jsonParser.getJSONFromUrl(generalURL, params);
		return json;
	}
	
	public JSONObject getVersion() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tag", "version"));
		// getting JSON Object
		JSONObject json = jsonParser.getJSONFromUrl(generalURL, params);
		return json;
	}
	
}
