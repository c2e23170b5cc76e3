/*
 * Sends the Connect choice for an own action message. Unless isGroup is already set, a tap posts
 * the file path as JobCode, status "Connected" and the master contact to broadcastConnectAPI, then
 * flags, stores and announces the message.
 */
package app.chat;

import android.view.View;
import android.widget.Toast;

import org.json.JSONObject;

class ConnectClickListener implements View.OnClickListener {
    final ChatRowAdapter2.ViewHolder holder;
    final ChatData message;

    ConnectClickListener(ChatRowAdapter2.ViewHolder holder, ChatData message) {
        this.holder = holder;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        // isGroup serves as the connected flag: once it is set below, later taps do nothing.
        if (!this.message.isGroup()) {
            try {
                JSONObject object = new JSONObject();
                object.put("JobCode", this.message.getFilePath());
                object.put("Status", "Connected");
                object.put("senderNumber", ChatHelper
                        .getMasterContact(ChatRowAdapter2.appContext));
                // When offline, a tap only shows a toast and leaves the flag unset, so the button
                // still works later.
                if (AppUtils.isNetworkConnected(ChatRowAdapter2.appContext)) {
                    ChatHelper.postJsonAsync(ChatRowAdapter2.appContext, object,
                            "broadcastConnectAPI");

                    // The stored copy, updated by MQTT id, carries the new flag before the update
                    // broadcast.
                    message.setIsGroup(true);
                    ChatRowAdapter2.contactStore.updateMessageByMqttId(message);
                    AppUtils.broadcastUpdateClientMessage(ChatRowAdapter2.appContext,
                            this.message.getMqttMessageId());
                } else
                    Toast.makeText(
                            ChatRowAdapter2.appContext,
                            AppUtils.getStringResource(
                                    ChatRowAdapter2.appContext,
                                    R.string.internet_connect_error),
                            Toast.LENGTH_LONG).show();
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }
}
