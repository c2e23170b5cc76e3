/*
 * On a player error, releases the chat screen's player and resets this item's play and pause icons
 * and seek bar.
 */
package app.chat;

import android.media.MediaPlayer;
import android.widget.ImageView;
import android.widget.SeekBar;

class PlaybackErrorListener implements MediaPlayer.OnErrorListener {
    final ChatScreenActivity2 controller;
    final ImageView playIcon;
    final ImageView pauseIcon;
    final SeekBar seekBar;

    PlaybackErrorListener(ChatScreenActivity2 controller, ImageView playIcon, ImageView pauseIcon, SeekBar seekBar) {
        this.controller = controller;
        this.playIcon = playIcon;
        this.pauseIcon = pauseIcon;
        this.seekBar = seekBar;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        this.controller.releasePlayer();
        this.controller.resetPlayback(this.playIcon, this.pauseIcon, this.seekBar);
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        return true;
    }
}
