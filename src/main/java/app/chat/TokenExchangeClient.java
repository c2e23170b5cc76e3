/*
 * Posts an OAuth authorization-code exchange as a URL-encoded form and parses the reply as JSON.
 * Sending, reading the body and parsing each sit in their own try block, and every failure is
 * swallowed, so the caller sees only null.
 */
package app.chat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class TokenExchangeClient {

	// for http post
	HttpPost httpPost;
	DefaultHttpClient httpClient;
	// input stream
	static InputStream responseStream = null;
	/**
	 * These response fields are static and shared by all instances, so a second call overwrites
	 * the first call's values.
	 */
	static JSONObject responseJson = null;
	static String responseText = "";

	// to store post parameters
	List<NameValuePair> params = new ArrayList<NameValuePair>();

	// constructor
	public TokenExchangeClient() {

	}

	public JSONObject requestAccessToken(String tokenUrl, String code,
			String clientId, String clientSecret, String redirectURI,
			String grantType) {
		// Resetting here keeps a stale body from an earlier call from being parsed after a failed
		// request.
		responseStream = null;
		responseText = "";
		try {
			httpClient = new DefaultHttpClient();
			httpPost = new HttpPost(tokenUrl);

			params.clear();
			params.add(new BasicNameValuePair("code", code));
			params.add(new BasicNameValuePair("client_id", clientId));
			params.add(new BasicNameValuePair("client_secret", clientSecret));
			params.add(new BasicNameValuePair("redirect_uri", redirectURI));
			params.add(new BasicNameValuePair("grant_type", grantType));

			httpPost.setHeader("Content-Type",
					"application/x-www-form-urlencoded");
			httpPost.setEntity(new UrlEncodedFormEntity(params));

			HttpResponse httpResponse = httpClient.execute(httpPost);
			HttpEntity httpEntity = httpResponse.getEntity();
			responseStream = httpEntity.getContent();

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Runs even when the request failed above. A null responseStream throws here and is
		// swallowed, which leaves responseText empty.
		try {

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					responseStream, "UTF-8"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}

			responseStream.close();
			responseText = sb.toString();

		} catch (Exception e) {
			e.getMessage();
		} finally {
			BitmapUtils.closeQuietly(responseStream);
			// Each call shuts down its client's connections, and the next call creates a new
			// client.
			httpClient.getConnectionManager().shutdown();
		}
		try {
			// A body that isn't JSON makes the method return null.
			responseJson = new JSONObject(responseText);
		} catch (JSONException e) {
			responseJson = null;
		}

		// The same object stays in the static responseJson until the next call replaces it.
		return responseJson;
	}

}
