/*
 * Sends requests to the app's web service and storage endpoint with Apache HttpClient and returns
 * the reply body as one string. buildSettingsRequest builds the JSON for a notification setting;
 * postToService posts a string body; uploadEventPic and uploadFile post one image as multipart
 * form data. Each posting method makes its own client with 10-second connect and read timeouts,
 * hands it to execute, which shuts it down afterwards, and returns null when anything throws.
 */
package app.chat;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;

public class ServerClient {

    /**
     * Builds {"SETTINGS": {...}} with four entries. STATUS depends on from, compared ignoring
     * case, and isLike: for "profilepic" true gives "all" and false "friends"; for any other from
     * true gives "off" and false "on". A null from throws NullPointerException.
     */
    public static JSONObject buildSettingsRequest(String mobileNo, String from, String type, boolean isLike) {
        HashMap<String, Object> values = new HashMap<String, Object>();
        HashMap<String, Object> entries = new HashMap<String, Object>();

        String val = "";

        if (from.equalsIgnoreCase("profilepic")) {
            val = isLike ? "all" : "friends";
        } else {
            val = isLike ? "off" : "on";
        }

        entries.put("SENDER_NUMBER", mobileNo);
        entries.put("NOTIFICATION", from);
        entries.put("NOTIFICATION_TYPE", type);
        entries.put("STATUS", val);

        values.put("SETTINGS", new JSONObject(entries));

        return new JSONObject(values);
    }

    /**
     * This function will upload the post request with some string entity.
     *
     * @param request     request body to be posted.
     * @param messageType message url
     * @return string response
     */
    public static String postToService(String request, String messageType) {
        // Stays null if anything throws, including either timeout.
        String result = null;

        try {
            String serverUrl = "https://appservice.example/AppService/service.asmx/";
            BasicHttpParams my_httpParams = new BasicHttpParams();
            // Ten seconds to connect and ten seconds of silence while reading before a timeout
            // exception.
            HttpConnectionParams.setConnectionTimeout(my_httpParams, 10000);
            HttpConnectionParams.setSoTimeout(my_httpParams, 10000);
            HttpClient httpClient = new DefaultHttpClient(my_httpParams);
            HttpPost httpPost = new HttpPost(serverUrl + messageType);
            AppUtils.logAtLevel(LogLevel.VERBOSE, "devuser", "serverRequest URL in Jsonparser is = " + serverUrl + messageType);
            // The text is sent unchanged under form-urlencoded headers, so it has to arrive
            // already encoded that way.
            httpPost.setEntity(new StringEntity(request));
            httpPost.setHeader("Accept", "application/x-www-form-urlencoded");
            httpPost.setHeader("Content-type", "application/x-www-form-urlencoded");
            result = execute(httpClient, httpPost);
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Function to upload image to server.
     *
     * @param file           file to be uploaded.
     * @param messageType    message url
     * @return raw response string
     */
    public static String uploadEventPic(File file, String messageType) {
        String responseString = null;

        try {
            BasicHttpParams my_httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(my_httpParams, 10000);
            HttpConnectionParams.setSoTimeout(my_httpParams, 10000);

            HttpClient httpClient = new DefaultHttpClient(my_httpParams);
            // The post always goes to the fixed SaveEventPic address; messageType only appears in
            // the log line.
            HttpPost httpPost = new HttpPost("https://storage.example/Storage//service.asmx/SaveEventPic");
            AppUtils.logAtLevel(LogLevel.VERBOSE, "devuser", "serverRequest URL in Jsonparser is = https://storage.example/Storage//" + messageType);

            MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            multipartEntity.addPart("EventPic", new FileBody(file, "image/*"));

            httpPost.setEntity(multipartEntity);

            responseString = execute(httpClient, httpPost);
            AppUtils.logAtLevel(LogLevel.VERBOSE, "devuser", "serverResponse in JSONParser is = " + responseString);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return responseString;
    }

    /**
     * Function to upload image to server.
     *
     * @param file        file to be uploaded.
     * @param messageType message url
     * @param key         key to identify.
     * @return raw response string
     */
    public static String uploadFile(File file, String messageType, String key) {
        String responseString = null;

        try {
            String serverUrl = "https://storage.example/Storage/";
            BasicHttpParams my_httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(my_httpParams, 10000);
            HttpConnectionParams.setSoTimeout(my_httpParams, 10000);

            HttpClient httpClient = new DefaultHttpClient(my_httpParams);
            HttpPost httpPost = new HttpPost(serverUrl + messageType);

            MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            // The caller chooses the part name through key.
            multipartEntity.addPart(key, new FileBody(file, "image/*"));

            httpPost.setEntity(multipartEntity);

            // A read timeout from here returns null with nothing printed; other exceptions are
            // printed and also return null.
            responseString = execute(httpClient, httpPost);
        } catch (SocketTimeoutException exception) {
        } catch (Exception e) {
            e.printStackTrace();
        }

        return responseString;
    }

    /**
     * Sends the request and reads the reply, its lines joined into one (readLine drops line breaks). The reader is
     * closed and the client shut down whether or not the reading succeeds.
     */
    private static String execute(HttpClient httpClient, HttpPost httpPost) throws IOException {
        try {
            HttpResponse response = httpClient.execute(httpPost);
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()))) {
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null)
                    sb.append(line);
                return sb.toString();
            }
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }
}
