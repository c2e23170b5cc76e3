/*
 * While online, a message that is already on the server is downloaded through the row. Any other
 * message has its downloading state reset and is resent with ChatHelper.sendChatMessage. Offline,
 * only a network-error toast appears.
 */
package app.chat;

import android.view.View;

import com.galsano.gwc.R;

class ToggleClick implements View.OnClickListener {

    final ChatImageRow owner;

    final ChatData item;

    ToggleClick(ChatImageRow owner, ChatData item) {
        this.owner = owner;
        this.item = item;
    }

    public void onClick(View v) {

        if (AppUtils.isNetworkConnected(ChatImageRow.appContext)) {
            if (item.isInServer()) {
                owner.downloadMedia(item);
            } else {
                // The downloading state is reset before the resend so that the database reflects
                // the new attempt first.
                owner.chatDatabase.updateDownloading(false, item.getId());
                ChatHelper.sendChatMessage(ChatImageRow.appContext, item);
            }
        } else {
            AppUtils.showToast(ChatImageRow.appContext, AppUtils.getStringResource(ChatImageRow.appContext, R.string.msg_network_error));
        }

    }
}
