/*
 * Starts or restarts an audio download on click. With a network connection, it clears the
 * message's cancelled flag, queues a pending download entry and asks ChatHelper to fetch the
 * media; offline, it only shows a toast.
 */
package app.chat;

import android.content.Context;
import android.view.View;

import com.galsano.gwc.R;

class DownloadClickListener8 implements View.OnClickListener {
    final ChatAudioRow row;
    final Context context;
    final ChatData message;

    DownloadClickListener8(ChatAudioRow row, Context ctx, ChatData msg) {
        this.row = row;
        context = ctx;
        message = msg;
    }

    @Override
    public void onClick(View v) {
        if(AppUtils.isNetworkConnected(context)) {
            ChatDatabase database = MainApplication.getDatabase(context);
            database.updateCanceled(false, message.getId());
            // The queue entry holds the message id, contact uid and media type with state PENDING,
            // and it is stored before the download call.
            QueueData queueData = new QueueData(message.getId(), message.getContactUid(), DownloadQueueType.DOWNLOAD_QUEUE, TransferState.PENDING, message.getMediaType());
            database.queueMessage(queueData);
            ChatHelper.downloadMedia(context, message.getChatType(), message.getMediaType(), message.getMessage(), message);
        } else {
            AppUtils.showToast(context, AppUtils.getStringResource(context, R.string.internet_not_available));
        }
    }
}
