/*
 * Sends one contact to the RefreshContacts web service in the background and sets the static
 * AppUtils.contactsSynced flag when the reply holds a UandMeContactsInfo key. doInBackground
 * builds a one-element JSON array from the stored contact fields and posts it with the IMEI and
 * mobile number, then parses the reply. Nothing is returned to the caller, and the flag is only
 * ever set to true here, never cleared.
 */
package app.chat;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ContactsRefreshTask extends AsyncTask<Void, Void, Void> {
    final String contactCode;
    final String contactName;
    final String contactNumber;
    final String imeiNo;
    final String mobileNo;

    ContactsRefreshTask(String contactNumber, String contactCode, String contactName, String imeiNo, String mobileNo) {
        this.contactNumber = contactNumber;
        this.contactCode = contactCode;
        this.contactName = contactName;
        this.imeiNo = imeiNo;
        this.mobileNo = mobileNo;
    }

    protected Void doInBackground(Void... params) {
        JSONArray jsonArray = new JSONArray();
        JSONObject contactJson = new JSONObject();
        try {
            // STATUS is always sent empty. Putting a null value into an org.json object removes
            // the key, so a null number, code or name is left out of the object.
            contactJson.put("STATUS", "");
            contactJson.put("NUMBER", this.contactNumber);
            contactJson.put("CODE", this.contactCode);
            contactJson.put("NAME", this.contactName);
            jsonArray.put(contactJson);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        try {
            // If building the object threw, the array stays empty and no request is made.
            if (jsonArray != null && jsonArray.length() > 0) {
                List<NameValuePair> keyValues = new ArrayList<>();
                keyValues.add(new BasicNameValuePair("IMEI_NO", this.imeiNo));
                keyValues.add(new BasicNameValuePair("MOBILE_NO", this.mobileNo));
                keyValues.add(new BasicNameValuePair("jsonContacts", jsonArray.toString()));
                String result = AppUtils.postWebService(keyValues, "RefreshContacts");
                AppUtils.log(LogLevel.VERBOSE, "result", "add contac  resp " + result);
                // A null or empty reply leaves the flag as it was. A reply that is not JSON
                // throws, and the catch below prints it, also leaving the flag unchanged.
                if (!(result == null || TextUtils.isEmpty(result))) {
                    JSONObject mainObject = new JSONObject(result);
                    if (!(mainObject == null || !mainObject.has("UandMeContactsInfo"))) {
                        AppUtils.contactsSynced = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
