package app.chat;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * "Continue Reading" span of a WallAdapter row: a tap puts the full text in the row's
 * description view.
 */
class SetTextSpan extends ClickableSpan {
    final WallAdapter.PostListAdapter adapter;
    final WallAdapter.WallViewHolder holder;
    final String text;

    SetTextSpan(WallAdapter.PostListAdapter adapter, WallAdapter.WallViewHolder holder, String text) {
        this.adapter = adapter;
        this.holder = holder;
        this.text = text;
    }

    @Override
    public void onClick(View widget) {
        holder.descriptionText.setText(text);
    }
}
