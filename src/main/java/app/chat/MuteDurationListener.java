/*
 * Applies the duration picked in the mute dialog when Mute is pressed. It dismisses the dialog and
 * checks the option views in order (two hours, eight hours, one week, one year), using the first
 * selected one. It adds that span to the current time and stores the expiry in milliseconds,
 * together with the option key, through updateChannelMute. The same flag, key and expiry are
 * copied onto the in-memory channel and the status text is updated, so the screen matches the
 * database without a reload. With no option selected, only the dismissal happens.
 */
package app.chat;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

import java.util.Calendar;

class MuteDurationListener implements View.OnClickListener {

    private final ChannelInfoActivity activity;
    private final Dialog dialog;

    MuteDurationListener(ChannelInfoActivity channelInfoActivity, Dialog dialog) {
        activity = channelInfoActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // The calendar starts at the current time and each branch moves it forward once, so every
        // later read of it gives the expiry.
        Calendar calendar = Calendar.getInstance();
        String timestamp = null;
        String timeStampHeading = null;
        String muted = null;
        String muteTimeHeading;
        if (activity.twoHourOption.isSelected()) {
            // Pressed at 1,700,000,000,000 ms, adding two hours (7,200,000 ms) stores
            // 1,700,007,200,000 with the key "2".
            calendar.add(Calendar.HOUR, 2);
            timestamp = "" + calendar.getTimeInMillis();
            muted = "2";
            activity.chatStore.updateChannelMute(activity.channelId, timestamp, true, muted);

            timeStampHeading = "" + calendar.getTimeInMillis();
            // The heading reuses the same expiry and is shown only when formatUntil returns text;
            // otherwise the status view keeps its earlier state.
            if (timeStampHeading != null
                    && !TextUtils.isEmpty(timeStampHeading)) {
                muteTimeHeading = DateUtils.formatUntil(timeStampHeading);
                if (muteTimeHeading != null
                        && !TextUtils.isEmpty(muteTimeHeading)) {
                    activity.muteStatusView.setVisibility(View.VISIBLE);
                    activity.muteStatusView.setText(muteTimeHeading);
                }
            }
            // featured, iconUrl and coverUrl mirror the stored flag, key and expiry, which
            // initViews and showMuteDialog read back; free, the notifications flag, is left
            // unchanged.
            activity.channel.setFeatured(true);
            activity.channel.setIconUrl(muted);
            activity.muteIcon.setImageResource(R.drawable.subscribed);
            activity.channel.setCoverUrl("" + calendar.getTimeInMillis());
        } else if (activity.eightHourOption.isSelected()) {
            // Eight hours adds 28,800,000 ms to the current time.
            calendar.add(Calendar.HOUR, 8);
            timestamp = "" + calendar.getTimeInMillis();
            muted = "8";
            activity.chatStore.updateChannelMute(activity.channelId, timestamp, true, muted);

            timeStampHeading = "" + calendar.getTimeInMillis();
            if (timeStampHeading != null
                    && !TextUtils.isEmpty(timeStampHeading)) {
                muteTimeHeading = DateUtils.formatUntil(timeStampHeading);
                if (muteTimeHeading != null
                        && !TextUtils.isEmpty(muteTimeHeading)) {
                    activity.muteStatusView.setVisibility(View.VISIBLE);
                    activity.muteStatusView.setText(muteTimeHeading);
                }
            }
            activity.channel.setFeatured(true);
            activity.channel.setIconUrl(muted);
            activity.muteIcon.setImageResource(R.drawable.subscribed);
            activity.channel.setCoverUrl("" + calendar.getTimeInMillis());
        } else if (activity.weekOption.isSelected()) {
            // Adding one to DAY_OF_WEEK_IN_MONTH moves the date forward by seven days.
            calendar.add(Calendar.DAY_OF_WEEK_IN_MONTH, 1);
            timestamp = "" + calendar.getTimeInMillis();
            muted = "week";
            activity.chatStore.updateChannelMute(activity.channelId, timestamp, true, muted);

            timeStampHeading = "" + calendar.getTimeInMillis();
            if (timeStampHeading != null
                    && !TextUtils.isEmpty(timeStampHeading)) {
                muteTimeHeading = DateUtils.formatUntil(timeStampHeading);
                if (muteTimeHeading != null
                        && !TextUtils.isEmpty(muteTimeHeading)) {
                    activity.muteStatusView.setVisibility(View.VISIBLE);
                    activity.muteStatusView.setText(muteTimeHeading);
                }
            }
            activity.channel.setFeatured(true);
            activity.channel.setIconUrl(muted);
            activity.muteIcon.setImageResource(R.drawable.subscribed);
            activity.channel.setCoverUrl("" + calendar.getTimeInMillis());
        } else if (activity.yearOption.isSelected()) {
            // One calendar year is added, so a start on 29 February lands on 28 February.
            calendar.add(Calendar.YEAR, 1);
            timestamp = "" + calendar.getTimeInMillis();
            muted = "year";
            activity.chatStore.updateChannelMute(activity.channelId, timestamp, true, muted);

            timeStampHeading = "" + calendar.getTimeInMillis();
            if (timeStampHeading != null
                    && !TextUtils.isEmpty(timeStampHeading)) {
                muteTimeHeading = DateUtils.formatUntil(timeStampHeading);
                if (muteTimeHeading != null
                        && !TextUtils.isEmpty(muteTimeHeading)) {
                    activity.muteStatusView.setVisibility(View.VISIBLE);
                    activity.muteStatusView.setText(muteTimeHeading);
                }
            }
            activity.channel.setFeatured(true);
            activity.channel.setIconUrl(muted);
            activity.muteIcon.setImageResource(R.drawable.subscribed);
            activity.channel.setCoverUrl("" + calendar.getTimeInMillis());
        }
    }
}
