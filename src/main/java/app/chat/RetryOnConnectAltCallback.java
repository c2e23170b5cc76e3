/*
 * Result callback that, on success, reloads the activity's member list when the network is
 * connected and otherwise shows a string resource as a short toast; failure does nothing.
 */
package app.chat;

import android.widget.Toast;

class RetryOnConnectAltCallback implements ResultCallback {
    final GroupChatActivity2 activity;
    RetryOnConnectAltCallback(final GroupChatActivity2 activity) { this.activity = activity; }
    @Override
    public void onSuccess() {
        if(AppUtils.isNetworkConnected(activity.context)) {
            activity.reloadMembers();
        }
        else {
            Toast.makeText(activity.context, AppUtils.getStringResource(activity,2131166273), Toast.LENGTH_SHORT).show();}
    }

    @Override
    public void onFailure() {
    }
}
