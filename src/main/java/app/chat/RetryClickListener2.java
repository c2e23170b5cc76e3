/*
 * Retries an adapter row's message on tap by starting the adapter's PostTask. It shows a queued
 * toast for WAITING messages and a retry-later toast when offline.
 */
package app.chat;

import android.view.View;

import com.galsano.gwc.ChatScreenActivity;

class RetryClickListener2 implements View.OnClickListener {
    final ChatRowAdapter3 adapter;
    final ChatData data;

    RetryClickListener2(ChatRowAdapter3 adapter, ChatData data) {
        this.adapter = adapter;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        // Cleared first, even when a toast is shown instead of a retry.
        ChatScreenActivity.shouldRefresh = false;
        String status = this.data.getMessageStatus();
        if (status != null && status.equalsIgnoreCase(MessageStatus.WAITING.toString())) {
            AppUtils.showToast(this.adapter.context, AppUtils.getStringResource(this.adapter.context, R.string.label_message_queued));
            return;
        }
        if (AppUtils.isNetworkConnected(this.adapter.context)) {
            // PostTask is an inner class, so it is created through the adapter instance. The empty
            // Boolean array is its varargs input.
            this.adapter.new PostTask(data).execute(new Boolean[0]);
            return;
        }
        AppUtils.showToast(this.adapter.context, "" + AppUtils.getStringResource(this.adapter.context, R.string.chat_noconnection_retrylater));
    }
}
