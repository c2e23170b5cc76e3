package app.chat;

import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.request.RequestListener;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Acts like ThumbnailLoadListener. A failed load hides the same thumbnailView, and success changes
 * nothing.
 */
class PhotoLoadListener implements RequestListener<String, Bitmap> {
	final VisibilityActivity.ContactsViewHolder viewHolder;
	final VisibilityActivity.ContactsHolder contactsHolder;

	PhotoLoadListener(VisibilityActivity.ContactsHolder contactsHolder2,
			VisibilityActivity.ContactsViewHolder viewHolder) {
		this.contactsHolder = contactsHolder2;
		this.viewHolder = viewHolder;
	}

	@Override
	public boolean onException(Exception e, String model,
			Target<Bitmap> target, boolean isFirstResource) {
		// The view hidden is thumbnailView. There is no separate photo view.
		viewHolder.thumbnailView.setVisibility(View.GONE);
		return false;
	}

	@Override
	public boolean onResourceReady(Bitmap resource, String model,
			Target<Bitmap> target, boolean isFromMemoryCache,
			boolean isFirstResource) {
		return false;
	}
}
