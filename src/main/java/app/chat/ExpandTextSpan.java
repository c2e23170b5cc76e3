/*
 * Clickable span that, when tapped, puts the full text captured at construction into the holder's
 * body text, replacing the shortened text shown before.
 */
package app.chat;

import android.text.style.ClickableSpan;
import android.view.View;

/** Replaces the shortened text with the full text when clicked. */
class ExpandTextSpan extends ClickableSpan
{

    final WallActivity.WallViewHolder holder;
    final WallActivity.ActionCallback callback;
    final String text ;
    ExpandTextSpan(final WallActivity.ActionCallback callback,final WallActivity.WallViewHolder holder,final String orgtext) {
		
			this.callback = callback;
			this.holder = holder;
			this.text=orgtext;
		}

      @Override
      public void onClick(final View widget) {
          this.holder.bodyText.setText(this.text);
      }
}
