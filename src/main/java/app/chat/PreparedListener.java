/*
 * Syncs the playing row's seek bar and elapsed label with the player's duration and position and
 * starts the one-second progress updates; playSong registers it on each new player.
 */
package app.chat;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.text.TextUtils;

class PreparedListener implements OnPreparedListener {
    final AudioPickerActivity2 activity;

    PreparedListener(AudioPickerActivity2 audioPickerActivity2) {
        activity = audioPickerActivity2;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        try {
            // Reads through activity.player rather than mp, so it reports on whichever player the
            // field holds.
            activity.duration = activity.player.getDuration();
            activity.currentPosition = activity.player.getCurrentPosition();
            activity.seekBar.setMax(activity.duration);
            activity.seekBar.setProgress(activity.currentPosition);
            String lengthTimecode = ChatHelper.formatDuration(activity.currentPosition);
            if (lengthTimecode != null && !TextUtils.isEmpty(lengthTimecode)) {
                activity.elapsedView.setText(lengthTimecode);
            } else {
                activity.elapsedView.setText("00:00");
            }
            // The first tick comes one second later; ProgressUpdater then reschedules itself.
            activity.handler.postDelayed(activity.progressUpdater, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
