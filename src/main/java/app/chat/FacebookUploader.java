/*
 * Sends posts, searches and media to the Graph API using the access token that login saved in the
 * "fb-MyPref" preferences. The feed post and place search go through HttpHelper as query-string
 * URLs and return null on any error. Photo and video uploads build multipart bodies for
 * DefaultHttpClient, add the token as a form part, and rethrow errors. Each network method reloads
 * prefs from the given Context into a static field. Each one also returns the response body it
 * stores in static lastResponse, so concurrent calls overwrite each other's value.
 */
package app.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

public class FacebookUploader {
	public static String videoUploadTag = "filevideoupload";
	private static SharedPreferences prefs = null;
	private static String lastResponse = null;

	public static String getAuthorizedUrl(Context context, String message) {
		try {
			// FacebookLoginActivity writes the token into this same store.
			prefs = context.getSharedPreferences("fb-MyPref", Context.MODE_PRIVATE);
			// A missing key yields the default "", so the request still goes out, with an empty
			// token.
			String accessTokenProp = prefs.getString("accessToken", "");
			if (accessTokenProp != null) {
				String accessToken = accessTokenProp;
				String url = FacebookApi.getFeedUrl(accessToken, message);
				// Any exception while building or sending is caught and turned into a null return.
				lastResponse = HttpHelper.executeRequest(url, 2);
			}
		} catch (Exception e) {
			lastResponse = null;
		}

		return lastResponse;
	}

	public static String getAuthorizedSampleUrl(Context context, String message,
			String centerValue) {
		try {
			prefs = context.getSharedPreferences("fb-MyPref", Context.MODE_PRIVATE);
			String accessTokenProp = prefs
					.getString("accessToken", "");
			if (accessTokenProp != null) {
				String accessToken = accessTokenProp;
				String url = FacebookApi.getPlaceSearchUrl(accessToken, "sample",
						centerValue);
				lastResponse = HttpHelper.executeRequest(url, 1);
			}
		} catch (Exception e) {
			lastResponse = null;
		}
		return lastResponse;
	}

	public static String uploadPhotoFromPath(Context context, String imagePath,
			String message) throws Exception {
		String accessToken;
		try {
			prefs = context.getSharedPreferences("fb-MyPref", Context.MODE_PRIVATE);
			accessToken = prefs.getString("accessToken", "");
			// decodeFile returns null for a missing or undecodable file. compress then throws a
			// NullPointerException, which propagates.
			Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The image is always re-encoded as JPEG at quality 75, whatever the source format.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);
			byte[] data = baos.toByteArray();
			String postUrl = FacebookApi.getPhotosUrl();
			HttpClient httpClient = new DefaultHttpClient();

			HttpPost post = new HttpPost(postUrl);
			ByteArrayBody bab = new ByteArrayBody(
					data, "*.jpg");
			MultipartEntity reqEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
			reqEntity.addPart("source", bab);
			if (message != null) {
				reqEntity.addPart("message",
						new StringBody(message));
			}
			reqEntity.addPart("access_token", new StringBody(
					accessToken));

			post.setEntity(reqEntity);

			HttpResponse resp = httpClient.execute(post);
			String resultString;

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					resp.getEntity().getContent(), "UTF-8"));
			StringBuilder builder = new StringBuilder();
			// Lines are joined without separators. This is harmless for a single-line JSON reply
			// but drops newlines from a multi-line body.
			for (String line = null; (line = reader.readLine()) != null;) {
				builder.append(line);
			}

			resultString = builder.toString();
			lastResponse = resultString;

		} catch (MalformedURLException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			throw e;
		}

		return lastResponse;
	}

	/**
	 * Same request as uploadPhotoFromPath, but it starts from a bitmap the caller already holds.
	 * The bitmap is only read here, never recycled.
	 */
	public static String uploadPhotoBitmap(Context context, Bitmap bitmap,
			String message) throws Exception {
		String accessToken;
		try {
			prefs = context.getSharedPreferences("fb-MyPref", Context.MODE_PRIVATE);
			accessToken = prefs.getString("accessToken", "");
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);
			byte[] data = baos.toByteArray();
			String postUrl = FacebookApi.getPhotosUrl();
			HttpClient httpClient = new DefaultHttpClient();

			HttpPost post = new HttpPost(postUrl);
			ByteArrayBody bab = new ByteArrayBody(
					data, "*.jpg");
			MultipartEntity reqEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
			reqEntity.addPart("source", bab);
			if (message != null) {
				reqEntity.addPart("message",
						new StringBody(message));
			}
			reqEntity.addPart("access_token", new StringBody(
					accessToken));

			post.setEntity(reqEntity);

			HttpResponse resp = httpClient.execute(post);
			String resultString;

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					resp.getEntity().getContent(), "UTF-8"));
			StringBuilder builder = new StringBuilder();
			for (String line = null; (line = reader.readLine()) != null;) {
				builder.append(line);
			}

			resultString = builder.toString();
			lastResponse = resultString;

		} catch (MalformedURLException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			throw e;
		}

		return lastResponse;
	}

	public static String uploadVideoFile(Context context, String videoPath)
			throws Exception {
		String accessToken;
		try {
			prefs = context.getSharedPreferences("fb-MyPref", Context.MODE_PRIVATE);
			accessToken = prefs.getString("accessToken", "");
			String postUrl = FacebookApi.getVideosUrl();
			File file = new File(videoPath);
			long length = file.length();
			// Integer division rounds down twice. A 105,000,000-byte file gives 102539 KB and then
			// 100 MB, so it passes. Anything under 101 × 1024 × 1024 bytes is accepted. A missing
			// file has length 0, passes the check, and then fails in FileInputStream.
			int length_KB = Integer.parseInt(String.valueOf(length / 1024));
			int length_MB = length_KB / 1024;
			if (length_MB <= 100 && accessToken != null) {
				FileInputStream fileInputStream = new FileInputStream(
						videoPath);
				byte[] data;
				try {
					// The whole video is held in memory before posting. The finally block closes
					// the file even when reading fails.
					data = FacebookUploader.readStream(fileInputStream);
				} finally {
					fileInputStream.close();
				}

				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(postUrl);

				ByteArrayBody videoby = new ByteArrayBody(
						data, "*.3GP");
				MultipartEntity reqEntity = new MultipartEntity(
						HttpMultipartMode.BROWSER_COMPATIBLE);
				reqEntity.addPart("source", videoby);
				reqEntity.addPart("access_token", new StringBody(
						accessToken));

				httpPost.setEntity(reqEntity);
				HttpResponse response = httpClient.execute(httpPost);

				BufferedReader reader = new BufferedReader(
						new InputStreamReader(response.getEntity()
								.getContent(), "UTF-8"));
				StringBuilder builder = new StringBuilder();
				for (String line = null; (line = reader.readLine()) != null;) {
					builder.append(line);
				}

				String resultString = builder.toString();
				lastResponse = resultString;
			} else {
				// An oversized file returns this text instead of a server reply. Callers can tell
				// the two apart only by the string.
				lastResponse = "Vidoe file exceeds the limit";
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			throw e;
		}

		return lastResponse;
	}

	/**
	 * Reads to end of stream in 40 KB chunks and returns every byte. It does not close the stream;
	 * uploadVideoFile closes its stream itself.
	 */
	public static byte[] readStream(InputStream inputStream) throws IOException {

		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] b = new byte[1024 * 40];
		int bytesRead;
		while ((bytesRead = inputStream.read(b)) != -1) {
			inputStream.available();
			bo.write(b, 0, bytesRead);
		}
		return bo.toByteArray();
	}

}
