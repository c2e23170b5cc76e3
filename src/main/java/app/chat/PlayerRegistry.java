package app.chat;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Plays the audio messages of the chat screens, one at a time: getPlayer gives the one player,
 * which a row points at its file and its controls (play and pause buttons, seek bar, elapsed and
 * total time) before it starts. The seek bar follows the playback every 100 ms and moves it when
 * dragged; at the end the player rewinds and shows the play button again.
 */
public class PlayerRegistry {

    /**
     * Told of the playing message's state and position.
     */
    public interface StateListener {
        void setState(PlaybackState state);

        void notifyProgress(int progress);
    }

    static StateListener stateListener;

    private static PlayerRegistry player;

    final List<View.OnClickListener> clickListeners = new ArrayList<View.OnClickListener>();
    MediaPlayer mediaPlayer;
    Handler handler;
    SeekBar progressBar;
    int lastPosition;

    private ImageView playButton;
    private ImageView pauseButton;
    private TextView elapsedText;
    private TextView totalText;
    private ChatData message;

    public static PlayerRegistry getPlayer(ChatData message) {
        if (player == null) {
            player = new PlayerRegistry();
        }
        return player;
    }

    public static PlayerRegistry forChat(ChatData message) {
        return getPlayer(message);
    }

    /**
     * Called when a message has played to its end: it is marked paused, so its row shows play.
     */
    static void onPlaybackFinished(PlayerRegistry registry, MediaPlayer mediaPlayer) {
        if (registry.message != null) {
            registry.message.setTransferState(PlaybackState.PAUSED);
        }
    }

    /**
     * Loads the file to play; a message still playing is stopped first.
     */
    public PlayerRegistry setDataSource(Context context, Uri uri) {
        release();
        mediaPlayer = MediaPlayer.create(context, uri);
        lastPosition = 0;
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener3(this));
        }
        return this;
    }

    public PlayerRegistry setSource(Context context, Uri uri) {
        return setDataSource(context, uri);
    }

    public PlayerRegistry load(Context context, Uri uri) {
        return setDataSource(context, uri);
    }

    public PlayerRegistry setPlayButton(ImageView button) {
        playButton = button;
        clickListeners.clear();
        clickListeners.add(new PlayButtonListener(this));
        button.setOnClickListener(new ClickListenerDispatcher(this));
        return this;
    }

    public PlayerRegistry setAvatarIcon(ImageView button) {
        return setPlayButton(button);
    }

    public PlayerRegistry setPauseButton(ImageView button) {
        pauseButton = button;
        return this;
    }

    public PlayerRegistry setProgressBadge(ImageView button) {
        return setPauseButton(button);
    }

    public PlayerRegistry setProgressBar(SeekBar seekBar) {
        progressBar = seekBar;
        if (mediaPlayer != null) {
            seekBar.setMax(mediaPlayer.getDuration());
        }
        seekBar.setOnSeekBarChangeListener(new SeekBarListener2(this));
        return this;
    }

    public PlayerRegistry setBubble(SeekBar seekBar) {
        return setProgressBar(seekBar);
    }

    public PlayerRegistry setElapsedText(TextView text) {
        elapsedText = text;
        return this;
    }

    public PlayerRegistry setTotalText(TextView text) {
        totalText = text;
        if (mediaPlayer != null) {
            text.setText(formatTime(mediaPlayer.getDuration()));
        }
        return this;
    }

    /**
     * Starts playing the loaded file for the message, from where it was left.
     */
    public PlayerRegistry play(ChatData message) {
        this.message = message;
        onPlayClicked();
        return this;
    }

    public PlayerRegistry setMessage(ChatData message) {
        return play(message);
    }

    void onPlayClicked() {
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.seekTo(lastPosition);
        mediaPlayer.start();
        showButtons(true);
        if (stateListener != null) {
            stateListener.setState(PlaybackState.PLAYING);
        }
        if (handler == null) {
            handler = new Handler();
        }
        handler.post(new ProgressUpdater2(this));
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void pause() {
        if (isPlaying()) {
            mediaPlayer.pause();
            lastPosition = mediaPlayer.getCurrentPosition();
        }
        showButtons(false);
    }

    public void stop() {
        if (isPlaying()) {
            mediaPlayer.stop();
        }
        showButtons(false);
    }

    /**
     * Stops and frees the player; the next message loads a new one.
     */
    public void release() {
        if (mediaPlayer != null) {
            stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Rewinds after the end of a message and shows the play button again.
     */
    void resetPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(0);
        }
        showButtons(false);
    }

    void showPosition(int position) {
        if (elapsedText != null) {
            elapsedText.setText(formatTime(position));
        }
    }

    private void showButtons(boolean playing) {
        if (playButton != null) {
            playButton.setVisibility(playing ? View.GONE : View.VISIBLE);
        }
        if (pauseButton != null) {
            pauseButton.setVisibility(playing ? View.VISIBLE : View.GONE);
        }
    }

    private static String formatTime(int millis) {
        int seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
