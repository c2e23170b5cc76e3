/*
 * Clickable span that, on tap, sets the row's description TextView to the string it was built
 * with, replacing whatever text was shown.
 */
package app.chat;

import android.text.style.ClickableSpan;
import android.view.View;

class TextLinkSpan extends ClickableSpan {
		final MyWallActivity.WallAdapter holder;
		final MyWallActivity.ViewHolder viewHolder;

		final String text;

		TextLinkSpan(final MyWallActivity.WallAdapter holder,final MyWallActivity.ViewHolder viewHolder,final String text) {
      this.holder = holder;
			this.viewHolder = viewHolder;

			this.text = text;
    }

    @Override
    public void onClick(View widget) {
      viewHolder.descriptionText.setText(text);
		}
	}
