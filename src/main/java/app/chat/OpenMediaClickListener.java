/*
 * Opens MediaViewer for one message when its view is tapped, passing the message id and the
 * contact's UandmeId as intent extras.
 */
package app.chat;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.galsano.gwc.attachments.MediaViewer;

class OpenMediaClickListener implements View.OnClickListener {
    final ChatActivity activity;
    final String msgId;

    OpenMediaClickListener(ChatActivity _activity, String _msgId) {
        this.activity = _activity;
        this.msgId = _msgId;
    }

    @Override
    public void onClick(View v) {
        // A tap does nothing when the contact is blocked or the message id is null or empty.
        if (!activity.contact.isBlocked() && (msgId != null && !TextUtils.isEmpty(msgId))) {
            Intent intent = new Intent(activity.context, MediaViewer.class);
            intent.putExtra("msgId", "" + msgId);
            intent.putExtra("toUandMeId", activity.contact.getUandmeId());
            activity.startActivity(intent);
        }
    }
}
