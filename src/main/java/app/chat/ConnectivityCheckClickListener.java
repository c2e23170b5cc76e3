/*
 * Retries a document row item after a connectivity check: online, it either queues the item's
 * download again or clears its canceled flag and resends the message; offline, it only shows a
 * missing-connection toast.
 */
package app.chat;

import android.content.Context;
import android.view.View;

import com.galsano.gwc.ChatScreenActivity;
import com.galsano.gwc.R;

class ConnectivityCheckClickListener implements View.OnClickListener {
    final DocumentRowView owner;
    final Context context;
    final ChatData item;

    ConnectivityCheckClickListener(DocumentRowView owner, Context context, ChatData item) {
        this.owner = owner;
        this.context = context;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        ChatScreenActivity.checkConnectivity();
        boolean isInternetAvailable = AppUtils.isNetworkConnected(context);
        if (isInternetAvailable) {
            // The item's downloading flag picks the branch: true goes back through the row's
            // download queue, false takes the send path.
            if (item.isDownloading()) {
                owner.queueDownload(item, owner.context);
            } else {
                ChatDatabase db = MainApplication.getDatabase(owner.context);
                // The canceled flag is reset before sending so the stored message is no longer
                // marked canceled.
                db.updateCanceled(false, item.getId());
                ChatHelper.sendChatMessage(context, item);
            }
        } else {
            AppUtils.showToast(context, AppUtils.getStringResource(context, R.string.string_missing_internet_connection));
        }
    }
}
