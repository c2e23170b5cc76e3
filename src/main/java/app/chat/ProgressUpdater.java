/*
 * Refreshes the playing row's elapsed label and seek bar from the player once a second.
 */
package app.chat;

import android.text.TextUtils;

class ProgressUpdater implements Runnable {
    final AudioPickerActivity2 activity;

    ProgressUpdater(AudioPickerActivity2 audioPickerActivity2) {
        activity = audioPickerActivity2;
    }

    @Override
    public void run() {
        try {
            // The chain ends by itself once stopPlayback nulls the player, because only this
            // branch reposts.
            if (activity.player != null) {
                activity.currentPosition = activity.player.getCurrentPosition();
                String lengthTimecode = ChatHelper.formatDuration(activity.currentPosition);
                if (lengthTimecode != null && !TextUtils.isEmpty(lengthTimecode)) {
                    activity.elapsedView.setText(lengthTimecode);
                } else {
                    // Falls back to "00:00" when formatDuration yields null or empty text.
                    activity.elapsedView.setText("00:00");
                }
                activity.seekBar.setProgress(activity.currentPosition);
                activity.handler.postDelayed(this, 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
