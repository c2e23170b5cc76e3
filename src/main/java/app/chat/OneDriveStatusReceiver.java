/*
 * Refreshes CloudAccountsActivity's OneDrive row when the local "microsoftOneDrive" broadcast
 * arrives, using the same check as that activity's onResume.
 */
package app.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

class OneDriveStatusReceiver extends BroadcastReceiver {

    final CloudAccountsActivity owner;

    OneDriveStatusReceiver(CloudAccountsActivity activity) {
        owner = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Reloads the preferences into the activity's own field, so the activity also sees the
        // latest values. Only the exact value "Connected" shows the email.
        owner.accountInfoPrefs=context.getSharedPreferences("accountinfo",context.MODE_PRIVATE);
        if(owner.accountInfoPrefs.getString("oneDrive","Connect").equals("Connected")){
            owner.oneDriveStatus.setVisibility(View.GONE);
            owner.oneDriveEmail.setVisibility(View.VISIBLE);
            owner.oneDriveEmail.setText(owner.accountInfoPrefs.getString("emailID","Not Found"));

        }
        else
            owner.oneDriveStatus.setText(AppUtils.getStringResource(owner, R.string.connect));

    }

}
