/*
 * On click, hides the owner's emoji panel and resets the emoji button to its inactive icon.
 */
package app.chat;

import android.view.View;

import com.galsano.gwc.R;

class ResetClickListener2 implements View.OnClickListener {

    final ChatScreenActivity2 owner;

    ResetClickListener2(final ChatScreenActivity2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {

        owner.emojiButton.setImageResource(R.drawable.ic_emoji_inactive);
        owner.emojiPanel.setVisibility(View.GONE);
    }
}
