/*
 * Posts a privacy type and status to the UpdatePrivacySettings service in the background, then, if
 * the reply reports success, saves the status as a string preference and shows a matching label in
 * the activity. The response field carries the result from doInBackground to onPostExecute.
 */
package app.chat;

import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONObject;

class PrivacyUpdateTask extends AsyncTask<Void, Void, Void> {
    final String privacyType;
    final String status;
    String response;
    private JSONObject requestJson;
    final PrivacySettingsActivity activity;

    PrivacyUpdateTask(PrivacySettingsActivity activity, String privacyType, String status) {
        // Starts as an empty string so a request that throws before the reply arrives is treated
        // as a failure in onPostExecute.
        this.response = "";
        this.activity = activity;
        this.privacyType = privacyType;
        this.status = status;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            requestJson = new JSONObject();
            // ClientCode is fixed; the device IMEI and master contact number identify the user
            // alongside the requested type and status.
            requestJson.put("ClientCode", "SampleClient");
            requestJson.put("ImeiNo", ChatHelper.getImei(activity));
            requestJson.put("PrivacyType", privacyType);
            requestJson.put("Status", status);
            requestJson.put("MobileNo", ChatHelper.getMasterContact(activity));

            response = ChatHelper.postJsonToService(requestJson, "UpdatePrivacySettings");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    protected void onPostExecute(Void aVoid) {
        // A case-sensitive match on Success anywhere in the reply; a null reply also goes to the
        // error branch.
        if (response != null && response.contains("Success")) {
            // The type is matched ignoring case, but the status is compared exactly: mycontacts
            // and nobody get their own labels and any other value, such as MyContacts, shows the
            // everyone label.
            if (privacyType.equalsIgnoreCase("profilepic")) {
                AppUtils.commitStringPref("profilepic", status, activity);
                if (status.equals("mycontacts")) {
                    activity.profilePicValue.setText(AppUtils.getStringResource(activity, R.string.my_contacts));
                } else if (status.equals("nobody")) {
                    activity.profilePicValue.setText(AppUtils.getStringResource(activity, R.string.nobody));
                } else {
                    activity.profilePicValue.setText(AppUtils.getStringResource(activity, R.string.everyone));
                }
            } else if (privacyType.equalsIgnoreCase("lastseen")) {
                AppUtils.commitStringPref("lastseen", status, activity);
                if (status.equals("mycontacts")) {
                    activity.lastSeenValue.setText(AppUtils.getStringResource(activity, R.string.my_contacts));
                } else if (status.equals("nobody")) {
                    activity.lastSeenValue.setText(AppUtils.getStringResource(activity, R.string.nobody));
                } else {
                    activity.lastSeenValue.setText(AppUtils.getStringResource(activity, R.string.everyone));
                }
            } else if (privacyType.equalsIgnoreCase("status")) {
                // The status type is saved under userstatus, unlike the other two whose key equals
                // the type.
                AppUtils.commitStringPref("userstatus", status, activity);
                if (status.equals("mycontacts")) {
                    activity.statusValue.setText(AppUtils.getStringResource(activity, R.string.my_contacts));
                } else if (status.equals("nobody")) {
                    activity.statusValue.setText(AppUtils.getStringResource(activity, R.string.nobody));
                } else {
                    activity.statusValue.setText(AppUtils.getStringResource(activity, R.string.everyone));
                }
            }
            // Shown for any success reply, even when the type matched no branch and nothing was
            // saved.
            Toast.makeText(activity.getApplicationContext(), "Updated Successfully", Toast.LENGTH_SHORT).show();

        } else {
            activity.alertHelper.show(AppUtils.getStringResource(activity, R.string.service_error));
        }
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
    }
}
