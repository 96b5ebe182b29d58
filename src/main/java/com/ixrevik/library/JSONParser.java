/*
 * Does one blocking POST per call on the caller's thread, buffers the whole reply and then parses
 * it as a single JSON object; nothing is kept between calls.
 */
package com.ixrevik.library;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Posts the params form-encoded to a url and reads the reply as a JSON object.
 */
public class JSONParser {

	/**
	 * Returns null when the request or the parse fails.
	 */
	public JSONObject getJSONFromUrl(String url, List<NameValuePair> params) {
		try {
			StringBuilder body = new StringBuilder();
			for (NameValuePair param : params) {
				if (body.length() > 0)
					body.append('&');
				// Names and values are percent-encoded as UTF-8, so "a b" and "x&y" are written as
				// a+b=x%26y.
				body.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream os = connection.getOutputStream();
			os.write(body.toString().getBytes("UTF-8"));
			os.close();

			// An error status such as 404 or 500 throws here, so an error page is never handed to
			// the parser.
			InputStream is = connection.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int length;
			while ((length = is.read(buffer)) > 0) {
				reply.write(buffer, 0, length);
			}
			is.close();
			// Decoding only after the full read keeps a UTF-8 character that was split across two
			// reads whole.
			return new JSONObject(reply.toString("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
