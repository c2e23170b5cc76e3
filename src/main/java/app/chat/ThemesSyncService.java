/*
 * Fetches the theme list from a remote service in the background and stores every theme in the
 * chat database. It then downloads the image of each default theme into a themes folder under the
 * app's directory, marks those themes active, and records in shared preferences that themes were
 * synced. onHandleIntent runs these steps in that order. It uses postRequest for the HTTP call and
 * isInsideDirectory to keep downloads inside the themes folder. Parsed themes collect in the
 * themes field, which all the steps share.
 */
package app.chat;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ParseException;
import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.ConnectionClosedException;
import org.apache.http.HttpResponse;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemesSyncService extends IntentService {

	private String requestJson = null;
	private String responseText;
	private ArrayList<ThemeData> themes = new ArrayList<ThemeData>();

	public ThemesSyncService() {
		super("GetThemesService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
			
			try
			{
				JSONObject jsonBody = new JSONObject();
				jsonBody.put("Platform", "android");
				requestJson = jsonBody.toString();
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			// postRequest never throws here; on failure it returns a readable error message
			// instead of JSON.
			String response = postRequest("https://appservice.example/AppService/service.asmx/GetThemes", requestJson);
			
			try
			{
				JSONObject jsonResponse = null;
				JSONArray jsonThemesArray = null;
				// An error message from postRequest is not JSON, so parsing throws JSONException.
				// That exception is caught, and the steps below still run with whatever the list
				// holds.
				jsonResponse = new JSONObject(response);
				jsonThemesArray = jsonResponse.getJSONArray("themes");
				for(int i= 0; i< jsonThemesArray.length(); i++)
				{
					JSONObject jsonObject = jsonThemesArray.getJSONObject(i);
					ThemeData themeData = new ThemeData();
					themeData.setId(jsonObject.getString("ID"));
					themeData.setFilePath(jsonObject.getString("FILEPATH"));
					themeData.setIsDefault(jsonObject.getString("IS_DEFAULT"));
					themeData.setThemeName(jsonObject.getString("THEME_NAME"));
					themeData.setThumbnail(jsonObject.getString("THUMBNAIL"));
					themes.add(themeData);
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			String imageFilePath = AppUtils.getStringPreference("uandmedirectorypath", getApplicationContext());
			File themeDir = new File(imageFilePath+"/themes");
			if(!themeDir.exists())
			{
				themeDir.mkdirs();
			}
			
			ChatDatabase chatDatabase = MainApplication.getDatabase(getApplicationContext());
			// All themes are inserted before any download, so a failed download cannot stop a
			// theme from being stored.
			Iterator<ThemeData> iter = themes.iterator();
			while(iter.hasNext())
			{
				ThemeData themeData2 = iter.next();
				chatDatabase.insertTheme(themeData2);
			}
			int size = themes.size();
			for(int i = 0; i<size; i++)
			{
				try
				{
					// IS_DEFAULT is a string, so a value such as " true" still counts once it is
					// trimmed.
					if(themes.get(i).getIsDefault().trim().contains("true"))
					{
						File imageFile = new File(imageFilePath+"/themes/"+themes.get(i).getThemeName()+".png");
						// A theme name that leads outside the folder, such as one with
						// parent-directory steps, is skipped without creating or downloading a
						// file.
						if(!isInsideDirectory(themeDir, imageFile))
						{
							continue;
						}
						if(!imageFile.exists())
						{
							imageFile.createNewFile();
						}
						
						ChatHelper.downloadImage(imageFile.getPath(), "https://storage.example/Storage/"+themes.get(i).getFilePath());
					}
				}catch (IOException e) {
					e.printStackTrace();
					// An IOException in this block stops the remaining downloads, but the status
					// loop below still marks every default theme.
					break;
				}
			}
			for(int i = 0; i<themes.size(); i++)
			{
				if(themes.get(i).getIsDefault().trim().contains("true"))
				{
					chatDatabase.updateThemeStatus(themes.get(i).getThemeName(), 1);
				}
			}
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			SharedPreferences.Editor editor = prefs.edit();
			// The synced flag is written even when the request or the parsing failed.
			editor.putBoolean("themes", true);
			editor.commit();
	}
	
	/**
	 * Compares canonical paths, which resolve ".." steps and symbolic links. A separator is
	 * appended to the base so that a sibling such as themes2 does not pass as inside themes. For
	 * example, with base /d/themes, the file /d/themes/../x.png resolves to /d/x.png, which fails
	 * the check.
	 */
	private static boolean isInsideDirectory(File dir, File file) throws IOException
	{
		String base = dir.getCanonicalPath();
		String path = file.getCanonicalPath();
		return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
	}

	/**
	 * Posts the JSON body and returns the whole response body with its line breaks removed, since
	 * readLine strips them. Any exception yields an error message instead, which is also kept in
	 * responseText.
	 */
	public String postRequest(String url, String request)
	{
		HttpClient httpClient = new DefaultHttpClient();
		BufferedReader rd = null;
		try
		{
			HttpPost httpPost = new HttpPost(url);
			httpPost.setHeader("Content-Type", "application/json");
			httpPost.setHeader("Accept", "application/json");
			
			StringEntity josnEntity = new StringEntity(request);
			BasicHeader basicHeader = new BasicHeader(
					"Content-Type",
					"application/json");
			josnEntity.setContentType(basicHeader);
			httpPost.setEntity(josnEntity);
			
			HttpResponse httpResponse = httpClient.execute(httpPost);
			rd = new BufferedReader(new InputStreamReader(
					httpResponse.getEntity().getContent()));

			String line;
			StringBuffer response = new StringBuffer();
			while ((line = rd.readLine()) != null)
			{
				response.append(line);
			}

			rd.close();
			responseText = response.toString();
		}catch (ParseException e) {
			e.printStackTrace();
			responseText = "Server not found";
		} catch (ConnectionClosedException e) {
			e.printStackTrace();
			responseText = "Server not found";
		} catch (HttpHostConnectException e) {
			e.printStackTrace();
			responseText = "Unable to connect server";
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			responseText = "Unable to connect server";
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			responseText = "Unable to connect server";
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			responseText = "Unable to connect server";
		} catch (NoHttpResponseException e) {
			e.printStackTrace();
			responseText = "Server not found";
		} catch (UnknownHostException e) {
			e.printStackTrace();
			responseText = "Connection problem please check your network settings";
		} catch (IOException e) {
			e.printStackTrace();
			responseText = "Server not found";
		}catch(Exception e){
			e.printStackTrace();
			responseText = "Sorry we are unable to reach you. Please try again later";
		}finally{
			// On every path, the finally block closes the reader again and shuts down the client's
			// connection manager.
			BitmapUtils.closeQuietly(rd);
			httpClient.getConnectionManager().shutdown();
		}
		return responseText;
	}

}
