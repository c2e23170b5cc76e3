/*
 * Passes a tap on an audio item's play control to the chat screen's startPlayback. It hands over
 * the play and pause icons, seek bar and text view captured when the adapter built that item, so
 * the screen can drive that item's own controls.
 */
package app.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

class PlayControlClickListener implements View.OnClickListener {
    final ChatScreenActivity2.ChatPagerAdapter holder;
    final ImageView playIcon;
    final FontPreferenceTextView mediaItem;
    final ImageView pauseIcon;
    final SeekBar seekBar;

    PlayControlClickListener(ChatScreenActivity2.ChatPagerAdapter holder, ImageView playIcon, ImageView pauseIcon, SeekBar seekBar, FontPreferenceTextView mediaItem) {
        this.holder = holder;
        this.playIcon = playIcon;
        this.pauseIcon = pauseIcon;
        this.seekBar = seekBar;
        this.mediaItem = mediaItem;
    }

    @Override
    public void onClick(View v) {
        this.holder.chatScreen.startPlayback(this.playIcon, this.pauseIcon, this.seekBar, this.mediaItem);
    }
}
