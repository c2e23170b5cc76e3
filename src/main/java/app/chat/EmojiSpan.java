/*
 * Draws one emoji as an inline image span. The drawable is loaded from resourceId on first
 * request, sized to a size-by-size square and cached; if loading fails, null is returned and a
 * later call tries again.
 */
package app.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

class EmojiSpan extends DynamicDrawableSpan {
	private final Context context;

	private Drawable drawable;
	private final int resourceId;
	private final int size;

	public EmojiSpan(Context context, int resourceId, int size) {
		this.context = context;
		this.resourceId = resourceId;
		this.size = size;
	}

	@Override
	public Drawable getDrawable() {
		if(drawable==null){
			try {
				drawable = context.getResources().getDrawable(resourceId);
				drawable.setBounds(0, 0, size, size);
			} catch (Exception e) {
				//swallow
			}
		}
		return drawable;
	}
}
