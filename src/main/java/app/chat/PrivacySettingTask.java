/*
 * Sends one privacy setting change to the relay service off the UI thread, then on the UI thread
 * toggles the matching flag in the activity, saves it and updates its switch image. The task reads
 * and writes fields of PrivacySettingsActivity directly: it stores the server status in pendingKey
 * during doInBackground and checks that value in onPostExecute, which also dismisses the
 * activity's progress dialog.
 */
package app.chat;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PrivacySettingTask extends AsyncTask<Void, Void, Void> {
    final String settingType;
    final JSONObject params;
    final PrivacySettingsActivity activity;

    PrivacySettingTask(PrivacySettingsActivity activity, JSONObject params, String settingType) {
        this.activity = activity;
        this.params = params;
        this.settingType = settingType;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The device IMEI and master contact identify the sender; the caller-built params JSON is
        // relayed under the SettingNotificationBroadcast name.
        final String resp = ChatHelper.sendSmsRelay(ChatHelper.getImei(activity.getApplicationContext()), ChatHelper.getMasterContact(activity.getApplicationContext()),
                this.params, "SettingNotificationBroadcast");
        ChatHelper.noOpLog("Privacy Request===", "JSON======" + this.params.toString());
        // pendingKey belongs to the activity, so when the response is null or unparseable it keeps
        // whatever it held before this task ran.
        if (resp != null) {
            try {
                JSONObject respObj = new JSONObject(resp);
                JSONObject statusDesc = respObj.getJSONObject("STATUSDESC");
                JSONArray item = statusDesc.getJSONArray("STATUSINFO");
                // Each entry overwrites pendingKey, so only the last STATUS in the array counts;
                // an empty array leaves it unchanged.
                for (int i = 0; i < item.length(); i++) {
                    JSONObject statusObj = item.getJSONObject(i);
                    activity.pendingKey = statusObj.getString("STATUS");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Success needs that exact lowercase phrase somewhere in the status text.
        if (activity.pendingKey != null && activity.pendingKey.contains("updated successfully")) {
            activity.onceChecker.edit().putBoolean("data", false).commit();
            // Each branch inverts the activity's current flag rather than reading a value from the
            // response, then saves it under its own preference key.
            if (settingType.equalsIgnoreCase("lastseen")) {
                activity.lastSeenEnabled = !activity.lastSeenEnabled;
                SharedPreferences.Editor pref = activity.privacyPrefs.edit();
                pref.putBoolean("last_seen_value", activity.lastSeenEnabled);
                pref.commit();
                activity.lastSeenToggle.setImageResource(activity.lastSeenEnabled ? R.drawable.ic_toggle_on : R.drawable.ic_toggle_off);
            } else if (settingType.equalsIgnoreCase("birthday")) {
                activity.birthdayEnabled = !activity.birthdayEnabled;
                SharedPreferences.Editor pref = activity.privacyPrefs.edit();
                pref.putBoolean("my_birthday_value", activity.birthdayEnabled);
                pref.commit();
                activity.birthdayToggle.setImageResource(activity.birthdayEnabled ? R.drawable.ic_toggle_enable
                        : R.drawable.ic_toggle_disable);
            } else if (settingType.equalsIgnoreCase("location")) {
                activity.locationEnabled = !activity.locationEnabled;
                SharedPreferences.Editor pref = activity.privacyPrefs.edit();
                pref.putBoolean("my_location_value", activity.locationEnabled);
                pref.commit();
                activity.locationToggle.setImageResource(activity.locationEnabled ? R.drawable.ic_toggle_enable
                        : R.drawable.ic_toggle_disable);
            } else if (settingType.equalsIgnoreCase("profile_pic")) {
                // profile_pic only flips and saves the flag; no toggle image is updated for it.
                activity.pictureEnabled = !activity.pictureEnabled;
                SharedPreferences.Editor pref = activity.privacyPrefs.edit();
                pref.putBoolean("profile_pic_value", activity.pictureEnabled);
                pref.commit();
            } else if (settingType.equalsIgnoreCase("showmynumber")) {
                activity.showNumberEnabled = !activity.showNumberEnabled;
                activity.showNumberToggle.setImageResource(activity.showNumberEnabled ? R.drawable.ic_toggle_enable
                        : R.drawable.ic_toggle_disable);
                SharedPreferences.Editor pref = activity.privacyPrefs.edit();
                pref.putBoolean("showmynumber", activity.showNumberEnabled);
                pref.commit();
            } else if (settingType.equalsIgnoreCase("showinaroundme")) {
                activity.aroundMeEnabled = !activity.aroundMeEnabled;
                activity.peopleNearbyToggle.setImageResource(activity.aroundMeEnabled ? R.drawable.ic_toggle_on : R.drawable.ic_toggle_off);
                SharedPreferences.Editor pref = activity.privacyPrefs.edit();
                pref.putBoolean("people_nearby_value", activity.aroundMeEnabled);
                pref.commit();
            }
            // Shown for any successful response, even when settingType matches none of the
            // branches above; the empty-string prefix turns the status into a String.
            Toast.makeText(activity.getApplicationContext(), "" + activity.pendingKey, Toast.LENGTH_SHORT).show();
        } else {
            activity.alertHelper.show(AppUtils.getStringResource(activity, R.string.service_error));

        }
        // Runs on both outcomes, so the dialog closes whether the update succeeded or failed.
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
    }
}
