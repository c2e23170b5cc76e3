/*
 * A clickable span that, when its text is tapped, replaces the body text of the target post row
 * with the full text stored at construction.
 */
package app.chat;

import android.text.style.ClickableSpan;
import android.view.View;

class ClickableTextSpan2 extends ClickableSpan {
    final WallActivity2.PostViewHolder target;
    final WallActivity2.WallViewHolder holder;
    final String text;

    ClickableTextSpan2(WallActivity2.WallViewHolder wallViewHolder, WallActivity2.PostViewHolder textTarget, String realText) {
        this.holder = wallViewHolder;
        this.target = textTarget;
        this.text = realText;
    }

    @Override
    public void onClick(View widget) {
        target.bodyView.setText(text);
    }
}
