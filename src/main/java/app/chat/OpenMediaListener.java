/*
 * Click handler for a media item in a group chat: when the message id is non-empty it opens
 * MediaViewer with that id as the "msgId" extra; a null or empty id makes the click do nothing.
 */
package app.chat;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.galsano.gwc.attachments.MediaViewer;

class OpenMediaListener implements View.OnClickListener {
    final GroupChatActivity2 owner;
    final String msgId;

    OpenMediaListener(final GroupChatActivity2 owner, final String msgId) {
        this.owner = owner;
        this.msgId = msgId;
    }

    @Override
    public void onClick(final View view) {
        if (msgId != null && !TextUtils.isEmpty(msgId)) {
            final Intent mediaIntent = new Intent(owner.context, MediaViewer.class);
            mediaIntent.putExtra("msgId", "" + msgId);
            owner.startActivity(mediaIntent);
        }
    }
}
