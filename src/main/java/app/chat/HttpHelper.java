/*
 * Static helpers that make one blocking HTTP call with a new Apache DefaultHttpClient and return
 * the response body as a string. A callType of 2 sends a POST with a text/xml content type, and 1
 * sends a GET. executeRequestWithBody differs only in attaching a UTF-8 body to the POST. Both
 * methods write their result to the shared static lastResponse and return it, and they return null
 * after an I/O or protocol error, which is only printed. Because they block, they belong off
 * Android's main thread.
 */
package app.chat;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpHelper {
    static String lastResponse = null;

    public static String executeRequest(String url, int callType) {
        // Reset first so a failed call returns null instead of the body of an earlier call.
        lastResponse = null;
        try {
            DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
            HttpResponse httpResponse = null;
            if (callType == 2) {
                HttpPost httpPost = new HttpPost(url);
                // This POST carries no entity, only the header.
                httpPost.addHeader("Content-Type", "text/xml");
                httpResponse = defaultHttpClient.execute(httpPost);
            } else if (callType == 1) {
                HttpGet httpGet = new HttpGet(url);
                httpGet.addHeader("Content-Type", "text/json");
                httpResponse = defaultHttpClient.execute(httpGet);
            }
            // EntityUtils.toString reads the whole body and decodes it with the entity's charset,
            // falling back to ISO-8859-1 when the response names none.
            lastResponse = EntityUtils.toString(httpResponse.getEntity());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return lastResponse;
    }

    public static String executeRequestWithBody(String url, int callType, String body) {
        lastResponse = null;
        try {
            DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
            HttpResponse httpResponse = null;
            if (callType == 2) {
                HttpPost httpPost = new HttpPost(url);
                // The header declares a type and charset, while the StringEntity below is what
                // actually encodes the body as UTF-8 bytes.
                httpPost.addHeader("Content-Type", "text/xml,charset=UTF-8");
                StringEntity stringEntity = new StringEntity(body, "UTF-8");
                httpPost.setEntity(stringEntity);
                httpResponse = defaultHttpClient.execute(httpPost);
            } else if (callType == 1) {
                HttpGet httpGet = new HttpGet(url);
                // For a GET the body argument is ignored.
                httpGet.addHeader("Content-Type", "text/json");
                httpResponse = defaultHttpClient.execute(httpGet);
            }
            lastResponse = EntityUtils.toString(httpResponse.getEntity());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return lastResponse;
    }
}
