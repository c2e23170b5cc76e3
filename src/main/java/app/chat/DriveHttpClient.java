package app.chat;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Google Drive calls of GoogleDriveSyncService: renews the access token from the stored refresh
 * token (a form post, like TokenExchangeClient's code exchange) and fetches the file list with
 * that token. Both return the reply as JSON, or null when the call or the parse fails.
 */
public class DriveHttpClient {

	public JSONObject refreshAccessToken(String tokenUrl, String refreshToken, String clientId,
			String clientSecret) {
		try {
			HttpPost httpPost = new HttpPost(tokenUrl);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("refresh_token", refreshToken));
			params.add(new BasicNameValuePair("client_id", clientId));
			params.add(new BasicNameValuePair("client_secret", clientSecret));
			params.add(new BasicNameValuePair("grant_type", "refresh_token"));
			httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
			httpPost.setEntity(new UrlEncodedFormEntity(params));
			return executeForJson(httpPost);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public JSONObject fetchFileList(String filesUrl, String accessToken) {
		try {
			HttpGet httpGet = new HttpGet(filesUrl);
			httpGet.setHeader("Authorization", "Bearer " + accessToken);
			return executeForJson(httpGet);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static JSONObject executeForJson(HttpUriRequest request) throws Exception {
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			return new JSONObject(readBody(client.execute(request)));
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	private static String readBody(HttpResponse httpResponse) throws Exception {
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				httpResponse.getEntity().getContent(), "UTF-8"));
		StringBuilder sb = new StringBuilder();
		String line;
		while ((line = reader.readLine()) != null) {
			sb.append(line);
		}
		reader.close();
		return sb.toString();
	}
}
