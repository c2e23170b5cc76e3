/*
 * Reports the end of playback by writing a fixed finished message into the status text of the
 * audio player holder passed at construction.
 */
package app.chat;

import android.media.MediaPlayer;

class AudioCompletionListener implements MediaPlayer.OnCompletionListener {

    final DriveBrowserActivity.AudioPlayerHolder holder;

    AudioCompletionListener(DriveBrowserActivity.AudioPlayerHolder parent) {
        holder = parent;
    }

    public void onCompletion(MediaPlayer mp) {
        holder.statusText.setText("Finished playing.");
    }
}
