/*
 * makeHttpRequest opens one HttpURLConnection per call, puts the params in a query string or a
 * form body depending on the method, reads the whole reply as text and parses it with JSONObject.
 * Every failure, from a bad URL or a timeout to a reply that isn't JSON, is logged and turned into
 * null, and readjson checks only for that null.
 */
package com.Albelio.TV.Online;

import android.content.Context;
import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONObject;

/**
 * Asks the channel server and reads its JSON reply. It blocks, so it runs off the main thread.
 */
public class JSONParser {

	/**
	 * GET sends the params URL-encoded as the query string, any other method sends them as a
	 * form body. Returns the reply as JSON, or null when there is none or it is not JSON.
	 */
	public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
		HttpURLConnection conn = null;
		try {
			// The params are encoded once and used either as the query or as the body. An empty
			// list gives an empty string, which adds nothing to a GET URL.
			String query = URLEncodedUtils.format(params, "UTF-8");
			if (method.equals("GET") && query.length() > 0) {
				// Uses & when the URL already has a query, so x?a=1 with b=2 becomes x?a=1&b=2.
				url += (url.contains("?") ? "&" : "?") + query;
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod(method);
			// 15000 ms each for connecting and for reading.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (!method.equals("GET")) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(query.getBytes("UTF-8"));
				out.close();
			}
			// The \A delimiter matches only at the start of the input, so next returns the whole
			// body as one token. An empty body makes next throw, which ends in null.
			Scanner reply = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
			return new JSONObject(reply.next());
		} catch (Exception e) {
			Log.e("JSONParser", "No JSON from " + url + ": " + e);
			return null;
		} finally {
			// disconnect runs on success and on failure alike.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Whether the server's reply is there to be read.
	 */
	public boolean readjson(Context context, JSONObject json) {
		return json != null;
	}
}
