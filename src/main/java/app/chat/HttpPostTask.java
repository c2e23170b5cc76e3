/*
 * Performs one form or JSON HTTP POST off the UI thread and hands the parsed JSON reply back to a
 * listener. doInBackground reads the URL, a request type and a caller tag from its string
 * arguments, then builds the body for that type. It runs the request on a client made for this
 * call and returns a JSONObject or null; on null, errorMessage explains why. onPostExecute then
 * passes the result and the tag to the listener on the UI thread.
 */
package app.chat;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * requestTag is set from params[2] in the background and read in onPostExecute. AsyncTask runs
 * onPostExecute after doInBackground, so the tag matches this call.
 */
public class HttpPostTask extends AsyncTask<String, Integer, Object> {
	String requestTag = null;
	Context context;
    HttpRequestListener listener;
    /**
     * errorMessage starts empty and is overwritten by the failing step; it stays empty on success.
     */
    String errorMessage = "";
	public HttpPostTask(HttpRequestListener listener) {
		super();
        // The listener must be non-null here, since its context is read at construction. That
        // context supplies the device values put into request bodies.
        this.context = listener.getContext();
        this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Object doInBackground(String... params) {
        // params[0] is the URL, params[1] the request type (or, for unmatched types, the raw
        // body), and params[2] the tag. sticker_details, redeemgifts, redeemcash, favourite and
        // SearchContacts also read further slots from params[3] on.
        String url = params[0];
        String reqType = params[1];
		requestTag = params[2];

        // Each call registers plain sockets for http on 80 and rtsp on 554, and the default SSL
        // factory for https on 443, in its own connection manager.
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        schemeRegistry.register(new Scheme("rtsp", PlainSocketFactory.getSocketFactory(), 554));

        HttpParams params1 = new BasicHttpParams();
        // Connecting may take at most 10 seconds and each socket read 30 seconds. A timeout
        // surfaces as an exception below and yields null with the connect message.
        HttpConnectionParams.setConnectionTimeout(params1, 10000);
        HttpConnectionParams.setSoTimeout(params1, 30000);
        ClientConnectionManager clientConnManger = new ThreadSafeClientConnManager(params1,
                schemeRegistry);
        // The manager behind this client is shut down in the finally block, so every return path
        // below releases its connections.
        HttpClient httpClient = new DefaultHttpClient(clientConnManger, params1);
        try {
		HttpPost httpPost = new HttpPost(url);
		HttpResponse resp = null;
		try {
            // Known types send URL-encoded forms built from the user's stored number, device id or
            // country, plus caller slots. Types are matched as exact, case-sensitive strings.
            if (reqType != null && reqType.equals("sticker")) {
                List<NameValuePair> parameters = new ArrayList<NameValuePair>(2);
                parameters.add(new BasicNameValuePair("MobileNo", ChatHelper.getMasterContact(context)));
                httpPost.setEntity(new UrlEncodedFormEntity(parameters));
            } else if (reqType != null && reqType.equals("sticker_details")) {
                List<NameValuePair> parameters = new ArrayList<NameValuePair>();
                parameters.add(new BasicNameValuePair("IMEINo", ChatHelper.getImei(context)));
                parameters.add(new BasicNameValuePair("SIMNo", ChatHelper.getSimNumber(context)));
                parameters.add(new BasicNameValuePair("MobileNo", ChatHelper.getMasterContact(context)));
                parameters.add(new BasicNameValuePair("CategoryId", params[3]));
                httpPost.setEntity(new UrlEncodedFormEntity(parameters));
            } else if (reqType != null && reqType.equals("themes")) {
                List<NameValuePair> parameters = new ArrayList<NameValuePair>(2);
                parameters.add(new BasicNameValuePair("Platform", "android"));
                httpPost.setEntity(new UrlEncodedFormEntity(parameters));
            } else if (reqType != null && reqType.equals("cashpoints")) {
                List<NameValuePair> parameters = new ArrayList<NameValuePair>(2);
                parameters.add(new BasicNameValuePair("MobileNo", ChatHelper.getMasterContact(context)));
                parameters.add(new BasicNameValuePair("CountryShortName", ChatHelper.getCountryShortName(context)));
                httpPost.setEntity(new UrlEncodedFormEntity(parameters));
            } else if (reqType != null && reqType.equals("gifts")) {
                List<NameValuePair> parameters = new ArrayList<NameValuePair>(2);
                parameters.add(new BasicNameValuePair("MobileNo", ChatHelper.getMasterContact(context)));
                parameters.add(new BasicNameValuePair("CountryShortName", ChatHelper.getCountryShortName(context)));
                httpPost.setEntity(new UrlEncodedFormEntity(parameters));
            } else if (reqType != null && reqType.equals("redeemgifts")) {
                // Both redeem types send the same fields and differ only in the fixed RewardType
                // value, gift or cash.
                List<NameValuePair> parameters = new ArrayList<NameValuePair>(4);
                parameters.add(new BasicNameValuePair("IMEINo", ChatHelper.getImei(context)));
                parameters.add(new BasicNameValuePair("MobileNo", ChatHelper.getMasterContact(context)));
                parameters.add(new BasicNameValuePair("RewardId", params[3]));
                parameters.add(new BasicNameValuePair("RewardType", "gift"));
                httpPost.setEntity(new UrlEncodedFormEntity(parameters));
            } else if (reqType != null && reqType.equals("redeemcash")) {
                List<NameValuePair> parameters = new ArrayList<NameValuePair>(4);
                parameters.add(new BasicNameValuePair("IMEINo", ChatHelper.getImei(context)));
                parameters.add(new BasicNameValuePair("MobileNo", ChatHelper.getMasterContact(context)));
                parameters.add(new BasicNameValuePair("RewardId", params[3]));
                parameters.add(new BasicNameValuePair("RewardType", "cash"));
                httpPost.setEntity(new UrlEncodedFormEntity(parameters));
            } else if (reqType != null && reqType.equals("favourite")) {
                List<NameValuePair> parameters = new ArrayList<NameValuePair>(4);
                parameters.add(new BasicNameValuePair("MasterIMEINo", ChatHelper.getImei(context)));
                parameters.add(new BasicNameValuePair("MasterMobileNo", ChatHelper.getMasterContact(context)));
                // params[3] is the favourite number and params[4] the flag, both passed through
                // unchanged.
                parameters.add(new BasicNameValuePair("FavouriteNo", params[3]));
                parameters.add(new BasicNameValuePair("Flag", params[4]));
                httpPost.setEntity(new UrlEncodedFormEntity(parameters));
            } else if (reqType != null && reqType.equals("SearchContacts")) {
                // values are quoted and escaped so search input cannot break the JSON
                String jsonString = String.format("{\"masterContact\":%s,\"CountryCode\":%s,\"MobileNo\":%s,\"UserName\":%s,\"PageNumber\":%s}",
                        JSONObject.quote(String.valueOf(params[6])), JSONObject.quote(String.valueOf(params[3])),
                        JSONObject.quote(String.valueOf(params[4])), JSONObject.quote(String.valueOf(params[5])),
                        JSONObject.quote(String.valueOf(params[7])));

                // The JSON body carries params[6] as masterContact; params[3], params[4] and
                // params[5] as country code, mobile number and user name; and params[7] as page
                // number. It is sent with JSON content and accept headers.
                httpPost.setEntity(new StringEntity(jsonString));
                httpPost.setHeader("Content-Type", "application/json");
                httpPost.setHeader("Accept", "application/json");
            } else if (reqType != null && reqType.equals("event")) {
                // For event, params[3] is sent verbatim as a UTF-8 body labelled as form data.
                StringEntity reqEntity = new StringEntity(params[3].toString(),"UTF-8");
                reqEntity.setContentType("application/x-www-form-urlencoded");
                httpPost.setEntity(reqEntity);
            } else {
                // Any other type is itself the body, sent with the entity's default charset and a
                // form content type. params[1] must therefore be non-null, because it is
                // dereferenced here.
                StringEntity reqEntity = new StringEntity(reqType.toString());
                reqEntity.setContentType("application/x-www-form-urlencoded");
                httpPost.setEntity(reqEntity);
            }
		} catch (UnsupportedEncodingException e) {
            // An encoding failure while building the body returns null before any network call.
            errorMessage = "Cannot parse parameters";
			e.printStackTrace();
			return null;
		}
		try {
            // All transport failures share one message and return null, so the listener cannot
            // tell a timeout from a refused connection.
            resp = httpClient.execute(httpPost);
        } catch (ClientProtocolException e) {
            errorMessage = "Unable to Connect/Respond to Server";
            e.printStackTrace();
            return null;
        } catch (NoHttpResponseException e) {
            errorMessage = "Unable to Connect/Respond to Server";
            e.printStackTrace();
            return null;
        } catch (ConnectTimeoutException e) {
            errorMessage = "Unable to Connect/Respond to Server";
            e.printStackTrace();
            return null;
        } catch (SocketTimeoutException e) {
            errorMessage = "Unable to Connect/Respond to Server";
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            errorMessage = "Unable to Connect/Respond to Server";
            e.printStackTrace();
            return null;
        }
        System.nanoTime();
        int responseCode = resp.getStatusLine().getStatusCode();
        // Only 200 and 201 count as success; any other status ends in null, with a message chosen
        // by code.
        if (responseCode == HttpStatus.SC_CREATED || responseCode == HttpStatus.SC_OK) {
			HttpEntity entity = resp.getEntity();
			InputStream in = null;
			try {
                in = entity.getContent();
            } catch (IllegalStateException e) {
                errorMessage = "Unable to Connect/Respond to Server";
				e.printStackTrace();
				return null;
			} catch (IOException e) {
                errorMessage = "Unable to Connect/Respond to Server";
				e.printStackTrace();
				return null;
			}

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The whole body is copied into memory in 16 KB chunks until read returns -1, then
			// decoded as UTF-8.
			byte[] buffer = new byte[16384];
			int length;
			System.nanoTime();
			try {
                while ((length = in.read(buffer, 0, buffer.length)) != -1) {
					out.write(buffer, 0, length);
				}
				out.flush();
			} catch (IOException e) {
                errorMessage = "Unable to Connect/Respond to Server";
				e.printStackTrace();
				return null;
			}
			byte[] businessData = out.toByteArray();
			System.nanoTime();
			String jsonString = null;
			try {
				jsonString = new String(businessData, "UTF-8");
			} catch (UnsupportedEncodingException e) {
                errorMessage = "Unable to Connect/Respond to Server";
				e.printStackTrace();
				return null;
			}
			JSONObject jObject = null;
			try {
                // The reply must be a single JSON object; a JSON array or plain text fails parsing
                // and returns null.
                jObject = new JSONObject(jsonString);
            } catch (JSONException e) {
                errorMessage = "Unable to Connect/Respond to Server";
				e.printStackTrace();
				return null;
			}
			return jObject;
		} else {
			if (responseCode == HttpStatus.SC_PRECONDITION_FAILED) {
                // 412 and 500 get fixed messages. Any other status is reported with its code; 404
                // gives Server not available (Response Code: 404 ).
                errorMessage = "Request validation error" + " (Response Code: " + HttpStatus.SC_PRECONDITION_FAILED + ")";
			} else if (responseCode == HttpStatus.SC_INTERNAL_SERVER_ERROR) {
                errorMessage = "Critical exception in the server: WH-500";
			} else {
                errorMessage = "Server not available" + " (Response Code: " + responseCode
                        + " )";
			}
		}
		return null;
        } finally {
            clientConnManger.shutdown();
        }
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
        if (listener != null) {
            // The listener gets the JSONObject or null along with the tag. On null, it can read
            // getErrorMessage for the cause.
            listener.onResult(result, requestTag);
        }
	}

    public String getErrorMessage() {
        return errorMessage;
    }
}
