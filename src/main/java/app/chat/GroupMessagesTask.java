/*
 * Fetches a group's messages from the getGroupMessages web service and stores each one locally.
 * doInBackground sends the IMEI, mobile number and group id, and its string result goes to
 * onPostExecute, which runs on the UI thread and saves the array element by element.
 */
package app.chat;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

final class GroupMessagesTask extends AsyncTask<String, Integer, String> {
    final Context context;
    final String groupId;

    GroupMessagesTask(Context context, String str) {
        this.context = context;
        this.groupId = str;
    }

    protected void onPreExecute() {
    }

    protected String doInBackground(String... params) {
        List<NameValuePair> keyValues = new ArrayList<>();
        keyValues.add(new BasicNameValuePair("ImeiNo", AppUtils.getImei(this.context)));
        keyValues.add(new BasicNameValuePair("MobileNo", AppUtils.getMobileNumber(this.context)));
        keyValues.add(new BasicNameValuePair("groupId", this.groupId));
        return AppUtils.callWebService(keyValues, "getGroupMessages");
    }

    protected void onPostExecute(String result) {
        // Null or empty results are ignored. If the text is not a JSON array, or an element is not
        // an object, the exception is printed, and elements saved before the failing one stay
        // saved.
        if (result != null && result.length() > 0) {
            try {
                JSONArray jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++) {
                    AppUtils.saveGroupMessage(this.context, jsonArray.getJSONObject(i).toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
