/*
 * Handles Cancel in the mute dialog. It always dismisses the dialog, and when built with
 * showToggle false, as from the mute status row, it also unmutes the channel in the database and
 * in memory, turns notifications back on, and hides the expiry text.
 */
package app.chat;

import android.app.Dialog;
import android.view.View;

class MuteDismissListener implements View.OnClickListener{

    private final ChannelInfoActivity activity;
    private final Dialog dialog;
    private final boolean clearOnClick;

    MuteDismissListener(ChannelInfoActivity channelInfoActivity, Dialog dialog, boolean showToggle) {
        activity = channelInfoActivity;
        this.dialog = dialog;
        clearOnClick = showToggle;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (!clearOnClick) {
            activity.chatStore.updateChannelNotif(activity.channelId, true);
            activity.chatStore.updateChannelMute(activity.channelId, "", false, "");
            activity.channel.setFeatured(false);
            activity.channel.setIconUrl("");
            activity.channel.setCoverUrl("");
            activity.muteIcon.setImageResource(R.drawable.unsubscribed);
            activity.channel.setFree(true);
            activity.muteStatusView.setVisibility(View.GONE);
        }
    }
}
