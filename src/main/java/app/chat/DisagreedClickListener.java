/*
 * Click handler for a row's reject button: it hides the accept button, relabels reject as
 * "Disagreed", sets the message's reply flag, passes the message to
 * ChatRowAdapter2.contactStore.updateMessageByMqttId, then broadcasts that MQTT id.
 */
package app.chat;

import android.view.View;

class DisagreedClickListener implements View.OnClickListener {
    final ChatRowAdapter2.ViewHolder holder;
    final ChatData message;

    DisagreedClickListener(ChatRowAdapter2.ViewHolder holder, ChatData message) {
        this.holder = holder;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        holder.acceptButton.setVisibility(View.GONE);
        holder.rejectButton.setText("Disagreed");
        message.setIsReply(true);
        ChatRowAdapter2.contactStore.updateMessageByMqttId(message);
        AppUtils.broadcastUpdateClientMessage(ChatRowAdapter2.appContext, message.getMqttMessageId());
    }
}
