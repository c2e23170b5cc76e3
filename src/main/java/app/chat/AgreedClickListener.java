/*
 * Click handler for a row's accept button: it hides the reject button, relabels accept as
 * "Agreed", sets the message's group flag, passes the message to
 * ChatRowAdapter2.contactStore.updateMessageByMqttId, then broadcasts that MQTT id.
 */
package app.chat;

import android.view.View;

class AgreedClickListener implements View.OnClickListener {
    final ChatRowAdapter2.ViewHolder holder;
    final ChatData message;

    AgreedClickListener(ChatRowAdapter2.ViewHolder holder, ChatData message) {
        this.holder = holder;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        holder.rejectButton.setVisibility(View.GONE);
        holder.acceptButton.setText("Agreed");
        message.setIsGroup(true);
        ChatRowAdapter2.contactStore.updateMessageByMqttId(message);
        AppUtils.broadcastUpdateClientMessage(ChatRowAdapter2.appContext, message.getMqttMessageId());
    }
}
