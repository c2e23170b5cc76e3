/*
 * Background task that sends one contact to the server. It looks up the contact's country code in
 * the activity's chat store and wraps number, code and name in a one-entry JSON array. It posts
 * that array as a form, with the device IMEI and master mobile number, under the action name
 * "RefreshContacts". A non-empty reply is parsed as JSON. Every exception is printed and
 * swallowed, and the task always yields null.
 */
package app.chat;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ContactsUploadTask
  extends AsyncTask<Void, Void, Void>
{
  final MainActivity activity;
  final String name;
  final String number;
  
  ContactsUploadTask(MainActivity mainActivity, String contactNumber, String contactName)
  {
    activity = mainActivity;
    number = contactNumber;
    name = contactName;
  }
  
  @Override
  protected Void doInBackground(Void... params)
  {
    return uploadContacts(params);
  }
  
  protected Void uploadContacts(Void... params)
  {
    try
    {
      // Stays empty when the store has no contact for this number or that contact has no code, so
      // the entry then carries "" as CODE.
      String countryCode = "";
      ContactData contactData = activity.chatStore.getContactByNumber(number);
      if ((contactData != null) && (contactData.getCountryCode() != null)) {
        countryCode = contactData.getCountryCode();
      }
      // payload holds the JSON array, then the reply string, then the parsed reply.
      Object payload = new JSONArray();
      JSONObject contactEntry = new JSONObject();
      try
      {
        // STATUS is always sent as an empty string.
        contactEntry.put("STATUS", "");
        contactEntry.put("NUMBER", number);
        contactEntry.put("CODE", countryCode);
        contactEntry.put("NAME", name);
        ((JSONArray)payload).put(contactEntry);
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
      try
      {
        // Passes only if the entry reached the array; a JSONException above is thrown before the
        // array put, so the array stays empty and no request is made.
        if ((payload != null) && (((JSONArray)payload).length() > 0))
        {
          ArrayList nameValuePairs = new ArrayList();
          nameValuePairs.add(new BasicNameValuePair("IMEI_NO", ChatHelper.getImei(MainActivity.instance)));
          nameValuePairs.add(new BasicNameValuePair("MOBILE_NO", ChatHelper.getMasterContact((Context)MainActivity.instance)));
          nameValuePairs.add(new BasicNameValuePair("jsonContacts", ((JSONArray)payload).toString()));
          payload = ChatHelper.postFormWithLogging(nameValuePairs, "RefreshContacts");
          if ((payload != null) && (!TextUtils.isEmpty((CharSequence)payload)))
          {
            // A reply that is not a JSON object throws JSONException here, which the catch below
            // prints.
            payload = new JSONObject((String)payload);
            if (payload != null) {
              ((JSONObject)payload).has("UandMeContacts");
            }
          }
        }
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return null;
  }
}
