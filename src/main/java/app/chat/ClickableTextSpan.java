/*
 * Clickable text span that, when tapped, replaces a wall row's body text with the string it was
 * built with.
 */
package app.chat;

import android.text.style.ClickableSpan;
import android.view.View;

class ClickableTextSpan extends ClickableSpan {

    final WallListFragment.WallAdapter holder;
    final WallListFragment.ViewHolder viewHolder;
    final String text;

    ClickableTextSpan(WallListFragment.WallAdapter holder, WallListFragment.ViewHolder viewHolder, String text){
        this.holder = holder;
        this.viewHolder = viewHolder;
        this.text = text;
    }

    @Override
    public void onClick(View view) {
        // Replaces the whole body text, so any spans set on the old text are dropped.
        viewHolder.bodyText.setText(text);
    }
}
