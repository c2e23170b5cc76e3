/*
 * Sends one contact to the RefreshContacts service in the background: it builds a one-element JSON
 * array from the number, name and stored country code, posts it with the device IMEI and master
 * number, and parses the reply as JSON. Every exception is printed and swallowed, so a failed
 * request shows only in the log.
 */
package app.chat;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class RefreshContactTask extends AsyncTask
{

    final String name;
    final String number;
    final ChatListFragment fragment;

    RefreshContactTask(ChatListFragment chatListFragment, String contactNumber, String contactName)
    {
        fragment = chatListFragment;
        number = contactNumber;
        name = contactName;
    }

    @Override
    protected Object doInBackground(Object aobj[])
    {
        return refreshContacts((Void[])aobj);
    }

    protected Void refreshContacts(Void... params)
    {
        try
        {
            // The country code stays an empty string when the contact is unknown or has none.
            String code = "";
            ContactData contact = ChatListFragment.chatDatabase.getContact(number);
            if(contact != null && contact.getCountryCode() != null)
                code = contact.getCountryCode();
            JSONArray array = new JSONArray();
            JSONObject object = new JSONObject();
            try
            {
                // STATUS is always sent as an empty string; the array then holds exactly this one
                // object.
                object.put("STATUS", "");
                object.put("NUMBER", number);
                object.put("CODE", code);
                object.put("NAME", name);
                array.put(object);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            try
            {
                // The array is non-empty once the object was added, so in the normal case the
                // request is sent.
                if(array != null && array.length() > 0)
                {
                    ArrayList list = new ArrayList<>();
                    list.add(new BasicNameValuePair("IMEI_NO", ChatHelper.getImei(ChatListFragment.context)));
                    list.add(new BasicNameValuePair("MOBILE_NO", ChatHelper.getMasterContact(ChatListFragment.context)));
                    list.add(new BasicNameValuePair("jsonContacts", array.toString()));
                    String response = ChatHelper.postFormWithLogging(list, "RefreshContacts");
                    // The reply is parsed only when it is neither null nor empty.
                    if(response != null && !TextUtils.isEmpty(response))
                    {
                        // A body that is not valid JSON raises JSONException, which is caught
                        // below and printed.
                        JSONObject result = new JSONObject(response);
                        if(result != null)
                            result.has("UandMeContacts");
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
        // Returns null in every case, so the caller learns nothing of the outcome.
        return null;
    }
}
