package app.chat;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * Geocoding fallback of EventLoader: geocodeAddress builds the geocoding request for an address
 * that is already URL-encoded, and searchVenuesFromUrl fetches it and answers "lat,lng" of the
 * first result, or "" when there is none.
 */
public class TextHelper {

	public String geocodeAddress(String encodedAddress) {
		return "http://maps.googleapis.com/maps/api/geocode/json?address=" + encodedAddress + "&sensor=true";
	}

	public String searchVenuesFromUrl(String url) {
		try {
			HttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(new HttpGet(url));
			InputStream stream = response.getEntity().getContent();
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024 * 16];
			int b;
			try {
				while ((b = stream.read(buffer, 0, buffer.length)) != -1) {
					byteStream.write(buffer, 0, b);
				}
			} finally {
				stream.close();
			}
			JSONObject location = new JSONObject(new String(byteStream.toByteArray(), "UTF-8"))
					.getJSONArray("results").getJSONObject(0).getJSONObject("geometry").getJSONObject("location");
			return location.getString("lat") + "," + location.getString("lng");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
