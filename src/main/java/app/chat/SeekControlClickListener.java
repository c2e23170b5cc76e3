/*
 * Passes a tap on this control to the chat screen's pausePlayback, along with the item's play and
 * pause icons and seek bar, so pausing updates that item's controls. It does no seeking itself.
 */
package app.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

class SeekControlClickListener implements View.OnClickListener {
    final ChatScreenActivity2.ChatPagerAdapter holder;
    final ImageView pauseIcon;
    final ImageView playIcon;
    final SeekBar seekBar;

    SeekControlClickListener(ChatScreenActivity2.ChatPagerAdapter holder, ImageView playIcon, ImageView pauseIcon, SeekBar seekBar) {
        this.holder = holder;
        this.playIcon = playIcon;
        this.pauseIcon = pauseIcon;
        this.seekBar = seekBar;
    }

    @Override
    public void onClick(View v) {
        this.holder.chatScreen.pausePlayback(this.playIcon, this.pauseIcon, this.seekBar);
    }
}
