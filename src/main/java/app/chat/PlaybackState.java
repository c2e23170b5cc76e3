package app.chat;

/**
 * Whether a message's media is playing.
 */
public enum PlaybackState {
    PLAYING, PAUSED
}
