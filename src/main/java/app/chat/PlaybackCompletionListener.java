/*
 * When playback ends, puts one audio item's controls back to their idle state and releases the
 * chat screen's player.
 */
package app.chat;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    final ChatScreenActivity2 controller;
    final ImageView playIcon;
    final FontPreferenceTextView mediaItem;
    final ImageView pauseIcon;
    final SeekBar seekBar;

    PlaybackCompletionListener(ChatScreenActivity2 controller, ImageView playIcon, ImageView pauseIcon, FontPreferenceTextView mediaItem, SeekBar seekBar) {
        this.controller = controller;
        this.playIcon = playIcon;
        this.pauseIcon = pauseIcon;
        this.mediaItem = mediaItem;
        this.seekBar = seekBar;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // A null player means it was already released, so a late completion callback changes
        // nothing.
        if (this.controller.mediaPlayer != null) {
            // Play shows and pause hides.
            this.playIcon.setVisibility(View.VISIBLE);
            this.pauseIcon.setVisibility(View.GONE);
            this.controller.updatePlaybackState(this.mediaItem, this.seekBar, true);
            // The position resets to zero and the bar's maximum is set to the stored duration, so
            // the next play starts from the beginning.
            this.controller.playbackPosition = 0;
            this.seekBar.setProgress(0);
            this.seekBar.setMax(this.controller.duration);
            this.controller.releasePlayer();
        }
    }
}
