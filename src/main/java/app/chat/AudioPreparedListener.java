/*
 * When the media player signals it is prepared, updates the holder's status text and then starts
 * playback on the holder's own player, not on the callback argument.
 */
package app.chat;

import android.media.MediaPlayer;

class AudioPreparedListener implements MediaPlayer.OnPreparedListener {

    final DriveBrowserActivity.AudioPlayerHolder holder;

    AudioPreparedListener(DriveBrowserActivity.AudioPlayerHolder parent) {
        holder = parent;
    }

    public void onPrepared(MediaPlayer mp) {
        holder.statusText.setText("Playing...");
        holder.player.start();
    }
}
