/*
 * Same shape as the alternate retry callback, but a connected success calls refreshGroup instead
 * of reloadMembers; offline it shows the string resource toast, and failure is ignored.
 */
package app.chat;

import android.widget.Toast;

class RetryOnConnectCallback implements ResultCallback {
    final GroupChatActivity2 activity;
    RetryOnConnectCallback(final GroupChatActivity2 activity) { this.activity = activity; }
    @Override
    public void onSuccess() {
        if(AppUtils.isNetworkConnected(activity.context)) {
            activity.refreshGroup();
        }
        else {
            Toast.makeText(activity.context, AppUtils.getStringResource(activity,2131166273), Toast.LENGTH_SHORT).show();}
    }

    @Override
    public void onFailure() {
    }
}
