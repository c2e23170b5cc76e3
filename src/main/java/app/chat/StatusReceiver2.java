/*
 * Handles the "status", "pic" and "name" broadcasts for ProfileAdapter: each reloads the name when
 * nameText is set, "status" also copies the intent's status extra to statusText, and "pic" calls
 * refreshAvatar.
 */
package app.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class StatusReceiver2 extends BroadcastReceiver {
    final ProfileAdapter adapter;


    StatusReceiver2(ProfileAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {


        if (adapter.nameText != null) {
            adapter.nameText.setText(ChatHelper.getMyName(adapter.context));
        }
        if (intent.getAction().equals("status")) {

            adapter.statusText.setText(intent.getStringExtra("status"));

        } else if(intent.getAction().equals("pic")){

            adapter.refreshAvatar();
        }

    }
}
