/*
 * Builds OAuth dialog and Graph API URLs as plain strings by concatenation. UrlBuilder appends
 * pieces in call order: append2 adds the base address, addFirstParam adds "?" plus one pair, and
 * each addParam adds "&" plus one pair. Parameter names carry their own "=", and values are
 * appended as given. Only getFeedUrl and getPlaceSearchUrl URL-encode anything, and only the
 * message.
 */
package app.chat;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FacebookApi {

	public static String getLoginUrl(boolean rerequest, String[] permissions) {
		UrlBuilder url = FacebookApi.newUrlBuilder()
				.append2("https://www.facebook.com/v2.0/dialog/oauth")
				.addFirstParam("client_id=", "YOUR_APP_ID")
				.addParam("response_type=", "token")
				.addParam("redirect_uri=", "https://www.chat-app.example/messenger/");

		if (rerequest) {
			url.addParam("auth_type=", "rerequest");
		}

		// A null or empty array leaves scope out. Otherwise the entries are joined with commas and
		// no spaces, so {"email","user_location"} gives "&scope=email,user_location".
		if (null != permissions && permissions.length > 0) {
			StringBuilder sb = new StringBuilder();
			boolean any = false;
			for (String permission : permissions) {
				if (any) {
					sb.append(",");
				}
				any = true;
				sb.append(permission);
			}
			url.addParam("scope=", sb.toString());
		}

		return url.build();
	}

	public static String getMeUrl(String accessToken) {
		return FacebookApi.newUrlBuilder()
				.append2("https://graph.facebook.com/v2.0/me")
				.addFirstParam("access_token=", accessToken).build();
	}

	public static String getFeedUrl(String accessToken, String message) {
		String encodeMessage = null;
		try {
			// URLEncoder turns spaces into "+" and escapes reserved characters, so "hi there &
			// you" becomes "hi+there+%26+you". Without this, an "&" in the message would split the
			// query.
			encodeMessage = URLEncoder.encode(message, "utf-8");

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return FacebookApi.newUrlBuilder()
				.append2("https://graph.facebook.com/v2.0/me/feed")
				.addFirstParam("message=", encodeMessage)
				.addParam("access_token=", accessToken).build();

	}

	public static String getPlaceSearchUrl(String accessToken, String message,
			String center) {
		String encodeMessage = null;
		try {
			encodeMessage = URLEncoder.encode(message, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return FacebookApi.newUrlBuilder()
				.append2("https://graph.facebook.com/v2.0/search")
				.addFirstParam("type=", "place")
				.addParam("q=", encodeMessage)
				.addParam("center=", center)
				.addParam("access_token=", accessToken).build();

	}

	/**
	 * No token goes into the URL. FacebookUploader sends it as an access_token part of the
	 * multipart body.
	 */
	public static String getPhotosUrl() {
		return FacebookApi.newUrlBuilder()
				.append2("https://graph.facebook.com/v2.0/me/photos").build();

	}
	
	public static String getVideosUrl() {
		return FacebookApi.newUrlBuilder()
				.append2("https://graph.facebook.com/v2.0/me/videos").build();

	}

	public static UrlBuilder newUrlBuilder() {
		return new UrlBuilder();
	}

	/**
	 * The builder does not track whether a "?" has been written. Calling addParam before
	 * addFirstParam puts "&" straight after the path, so the order of calls is up to the caller.
	 */
	public static class UrlBuilder {
		private StringBuilder urlBuilder;

		public UrlBuilder() {
			this.urlBuilder = new StringBuilder();
		}

		public UrlBuilder append2(String value) {
			urlBuilder.append(value);
			return this;
		}

		public UrlBuilder addFirstParam(String name, String value) {
			urlBuilder.append("?").append(name).append(value);
			return this;
		}

		public UrlBuilder addParam(String name, String value) {
			urlBuilder.append("&").append(name).append(value);
			return this;
		}

		public String build() {
			return urlBuilder.toString();
		}
	}
}
