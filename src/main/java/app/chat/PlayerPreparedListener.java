/*
 * When the media player finishes preparing, playback resumes from the owner's saved
 * playbackPosition. The play and pause buttons are swapped to match whether playback actually
 * started. The seek bar is then sized to the duration, and a ProgressUpdater is posted to run one
 * second later. It shares the owner's mediaPlayer, duration, playbackPosition and progressUpdater
 * fields.
 */
package app.chat;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {

    final ChatScreenActivity2 owner;
    final ImageView playButton;
    final ImageView pauseButton;
    final SeekBar progressBar;
    final FontPreferenceTextView ticker;

    PlayerPreparedListener(final ChatScreenActivity2 owner, final ImageView playButton, final ImageView pauseButton, final SeekBar progressBar, final FontPreferenceTextView ticker) {
        this.owner = owner;
        this.playButton = playButton;
        this.pauseButton = pauseButton;
        this.progressBar = progressBar;
        this.ticker = ticker;
    }

    @Override
    public void onPrepared(final MediaPlayer mediaPlayer) {

        // Duration is read from the prepared player passed in, while seeking and starting use
        // owner.mediaPlayer. If the owner has cleared that field, nothing here runs.
        if (owner.mediaPlayer != null) {
            owner.duration = mediaPlayer.getDuration();
            owner.mediaPlayer.seekTo(owner.playbackPosition);
            owner.mediaPlayer.start();

            if (owner.mediaPlayer.isPlaying()) {
                playButton.setVisibility(View.GONE);
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                playButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.GONE);
            }

            progressBar.setMax(owner.duration);
            owner.progressUpdater = owner.new ProgressUpdater(playButton, pauseButton, progressBar, ticker);
            // The first progress update is posted on the seek bar, one second after playback
            // starts.
            progressBar.postDelayed(owner.progressUpdater, 1000L);
        }
    }
}
