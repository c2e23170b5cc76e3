/*
 * Shows the play icon and the size and duration labels again when the MediaPlayer it is registered
 * on finishes playing. It leaves the activity's paused flag unchanged.
 */
package app.chat;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.view.View;

class PlaybackCompletionListener2 implements
OnCompletionListener {

final VideoPostActivity activity;

PlaybackCompletionListener2(VideoPostActivity activity)
{
    this.activity = activity;
}


public void onCompletion(MediaPlayer mp)
{
    activity.playIcon.setVisibility(View.VISIBLE);
    activity.sizeLabel.setVisibility(View.VISIBLE);
    activity.durationLabel.setVisibility(View.VISIBLE);
}

}
