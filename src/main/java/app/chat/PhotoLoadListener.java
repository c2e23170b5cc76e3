package app.chat;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Acts like ThumbnailLoadListener. A failed load hides the same thumbnailView, and success changes
 * nothing.
 */
class PhotoLoadListener implements ImageLoadListener4<String, Bitmap> {
	final VisibilityActivity.ContactsViewHolder viewHolder;
	final VisibilityActivity.ContactsHolder contactsHolder;

	PhotoLoadListener(VisibilityActivity.ContactsHolder contactsHolder2,
			VisibilityActivity.ContactsViewHolder viewHolder) {
		this.contactsHolder = contactsHolder2;
		this.viewHolder = viewHolder;
	}

	@Override
	public boolean onException(Exception e, String model,
			ImageTarget<Bitmap> target, boolean isFirstResource) {
		// The view hidden is thumbnailView. There is no separate photo view.
		viewHolder.thumbnailView.setVisibility(View.GONE);
		return false;
	}

	@Override
	public boolean onResourceReady(Bitmap resource, String model,
			ImageTarget<Bitmap> target, boolean isFromMemoryCache,
			boolean isFirstResource) {
		return false;
	}
}
