/*
 * When playback ends, puts the registry's progress bar, position display and lastPosition back to
 * zero and resets the player. It then reports PAUSED to the static state listener, if one is set,
 * and finally passes the finished player to onPlaybackFinished.
 */
package app.chat;

import android.media.MediaPlayer;

class PlaybackCompletionListener3 implements MediaPlayer.OnCompletionListener {
    final PlayerRegistry registry;

    PlaybackCompletionListener3(PlayerRegistry registry) {
        this.registry = registry;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        this.registry.progressBar.setProgress(0);
        this.registry.showPosition(0);
        this.registry.lastPosition = 0;
        this.registry.resetPlayer();
        if (PlayerRegistry.stateListener != null) {
            PlayerRegistry.stateListener.setState(PlaybackState.PAUSED);
        }
        PlayerRegistry.onPlaybackFinished(this.registry, mediaPlayer);
    }
}
