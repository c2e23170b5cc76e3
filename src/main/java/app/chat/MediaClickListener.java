/*
 * Opens one shared-media thumbnail: each instance keeps a single image message id and, when
 * clicked, starts MediaViewer with that id as the "msgId" extra, doing nothing if the id is null
 * or empty.
 */
package app.chat;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.galsano.gwc.attachments.MediaViewer;

class MediaClickListener implements View.OnClickListener{

    private final ChannelInfoActivity activity;
    private final String msgId;

    MediaClickListener(ChannelInfoActivity channelInfoActivity, String msgId) {
        activity = channelInfoActivity;
        this.msgId = msgId;
    }

    @Override
    public void onClick(View v) {
        if (msgId != null && !TextUtils.isEmpty(msgId)) {
            Intent mediaSelected = new Intent(activity.context,
                    MediaViewer.class);
            mediaSelected.putExtra("msgId", "" + msgId);
            activity.startActivity(mediaSelected);
        }
    }
}
