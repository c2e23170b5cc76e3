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
  
  /**
   * The first string is the number and the second the name, unlike the field order.
   */
  ContactsUploadTask(MainActivity paramMainActivity, String paramString1, String paramString2)
  {
    activity = paramMainActivity;
    number = paramString1;
    name = paramString2;
  }
  
  @Override
  protected Void doInBackground(Void... paramVarArgs)
  {
    return uploadContacts(paramVarArgs);
  }
  
  /**
   * Runs on the background thread. Every exception is printed and swallowed, and the result is
   * always null.
   */
  protected Void uploadContacts(Void... paramVarArgs)
  {
    try
    {
      // Stays empty when the contact is unknown or has no country code.
      String localCode = "";
      ContactData localContactData = activity.chatStore.getContactByNumber(number);
      if ((localContactData != null) && (localContactData.getCountryCode() != null)) {
        localCode = localContactData.getCountryCode();
      }
      // localObject holds the JSON array, then the reply string, then the parsed reply.
      Object localObject = new JSONArray();
      JSONObject localJSONObject = new JSONObject();
      try
      {
        localJSONObject.put("STATUS", "");
        localJSONObject.put("NUMBER", number);
        localJSONObject.put("CODE", localCode);
        localJSONObject.put("NAME", name);
        ((JSONArray)localObject).put(localJSONObject);
      }
      catch (JSONException localJSONException2)
      {
        localJSONException2.printStackTrace();
      }
      try
      {
        // Skips the request if the single entry could not be added.
        if ((localObject != null) && (((JSONArray)localObject).length() > 0))
        {
          ArrayList localArrayList = new ArrayList();
          localArrayList.add(new BasicNameValuePair("IMEI_NO", ChatHelper.getImei(MainActivity.instance)));
          localArrayList.add(new BasicNameValuePair("MOBILE_NO", ChatHelper.getMasterContact((Context)MainActivity.instance)));
          localArrayList.add(new BasicNameValuePair("jsonContacts", ((JSONArray)localObject).toString()));
          localObject = ChatHelper.postFormWithLogging(localArrayList, "RefreshContacts");
          if ((localObject != null) && (!TextUtils.isEmpty((CharSequence)localObject)))
          {
            // A non-empty reply must be valid JSON, otherwise the JSONException handler prints it.
            localObject = new JSONObject((String)localObject);
            if (localObject != null) {
              ((JSONObject)localObject).has("UandMeContacts");
            }
          }
        }
      }
      catch (JSONException localJSONException)
      {
        localJSONException.printStackTrace();
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return null;
  }
}
