/*
 * Dispatches the action menu choices of an adapter row. For action 1 it resolves the media path
 * through the adapter. It then hands the path to SocialShareService with share points and a
 * confirmation toast, or opens FacebookLoginActivity when there is no Facebook login. For action 2
 * it starts the adapter's PostTask; WAITING messages and offline devices get toasts instead. Other
 * ids are ignored.
 */
package app.chat;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.galsano.gwc.ChatScreenActivity;

/**
 * Handles an adapter row's action menu; action id 1 runs the Facebook share, action id 2 posts the
 * message to my wall.
 */
class ShareChoiceListener2 implements ActionMenu.ActionListener {
    final ChatRowAdapter3 adapter;
    final ChatData data;

    ShareChoiceListener2(ChatRowAdapter3 adapter, ChatData data) {
        this.adapter = adapter;
        this.data = data;
    }

    @Override
    public void onAction(ActionMenu menu, int index, int actionId) {
        // Matches only the literal ids 1 and 2, so the menu must give those ids to the share and
        // post items.
        if (actionId == 1) {
            ChatScreenActivity.shouldRefresh = false;
            String path = this.adapter.resolveMediaPath(data.getMessage(), data.getMediaType(), data.isCompose(), this.adapter.context);
            if (LoginStatus.isFacebookLoggedIn(this.adapter.context)) {
                Intent service = new Intent(this.adapter.context, SocialShareService.class);
                // A null or empty path returns without starting the service, requesting points or
                // showing a toast.
                if (path != null && path.length() > 0) {
                    service.putExtra("imgpath", path);
                    service.putExtra("filetype", "image");
                    service.putExtra("cloudname", "Facebook");
                    this.adapter.context.startService(service);
                    // Points are requested asynchronously with the device IMEI, the master contact
                    // and the SHARE_MEDIA_FACEBOOK preference value, which defaults to empty.
                    ChatHelper.updatePointsAsync(ChatHelper.getImei(this.adapter.context),
                            ChatHelper.getMasterContact(this.adapter.context),
                            this.adapter.context.getSharedPreferences("points", Context.MODE_PRIVATE).getString("SHARE_MEDIA_FACEBOOK", ""),
                            "false");
                    Toast.makeText(this.adapter.context, AppUtils.getStringResource(this.adapter.context, R.string.share_requestaccepted), Toast.LENGTH_LONG).show();
                    return;
                }
                return;
            }
            // Reached only without a Facebook login. The toast is shown before the login screen
            // opens with isFromChat set.
            AppUtils.showToast(this.adapter.context, AppUtils.getStringResource(this.adapter.context, R.string.label_facebooklogin_firsttime));
            Intent intent = new Intent(this.adapter.context, FacebookLoginActivity.class);
            intent.putExtra("isFromChat", true);
            this.adapter.context.startActivity(intent);
        } else if (actionId == 2) {
            ChatScreenActivity.shouldRefresh = false;
            String status = this.data.getMessageStatus();
            // A null status falls through to the network check.
            if (status != null && status.equalsIgnoreCase(MessageStatus.WAITING.toString())) {
                AppUtils.showToast(this.adapter.context, AppUtils.getStringResource(this.adapter.context, R.string.label_message_queued));
                return;
            }
            if (AppUtils.isNetworkConnected(this.adapter.context)) {
                this.adapter.new PostTask(this.data).execute(new Boolean[0]);
                return;
            }
            AppUtils.showToast(this.adapter.context, "" + AppUtils.getStringResource(this.adapter.context, R.string.chat_noconnection_retrylater));
        }
    }
}
