/*
 * Handles the download button on an audio chat row, doing nothing but a no-network toast when
 * offline. A message already on the server is queued for download; otherwise its wall-comment flag
 * is cleared and it is sent again.
 */
package app.chat;

import android.content.Context;
import android.view.View;

class DownloadClickListener2 implements View.OnClickListener {

    final AudioChatRow owner;
    final Context context;
    final ChatData item;

    DownloadClickListener2(AudioChatRow audioChatRow, Context context, ChatData socialData) {
        owner = audioChatRow;
        this.context = context;
        item = socialData;
    }

    @Override
    public void onClick(View view) {
        if (!AppUtils.isNetworkConnected(context)) {
            AppUtils.showToast(context, AppUtils.getStringResource(context, R.string.no_network));
            return;
        }
        if (item.isInServer()) {

            AudioChatRow.queueDownload(item, context);
        } else {
            // The flag is cleared before sending, so the row is no longer marked new while the
            // send is under way.
            MainApplication.getDatabase(context).setWallCommentNew(false, item.getId());
            ChatHelper.sendChatMessage(context, item);

        }
    }
}
