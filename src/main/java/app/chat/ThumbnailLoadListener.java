package app.chat;

import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.request.RequestListener;

import android.graphics.Bitmap;
import android.view.View;

/**
 * A failed load hides thumbnailView so the row shows no empty image area. A successful load leaves
 * the view unchanged.
 */
class ThumbnailLoadListener implements RequestListener<String, Bitmap> {
	final VisibilityActivity.ContactsViewHolder viewHolder;
	final VisibilityActivity.ContactsHolder contactsHolder;

	ThumbnailLoadListener(VisibilityActivity.ContactsHolder contactsHolder2,
			VisibilityActivity.ContactsViewHolder viewHolder) {
		this.contactsHolder = contactsHolder2;
		this.viewHolder = viewHolder;
	}

	@Override
	public boolean onException(Exception e, String model,
			Target<Bitmap> target, boolean isFirstResource) {
		viewHolder.thumbnailView.setVisibility(View.GONE);
		return false;
	}

	@Override
	public boolean onResourceReady(Bitmap resource, String model,
			Target<Bitmap> target, boolean isFromMemoryCache,
			boolean isFirstResource) {
		// Success needs no handling here.
		return false;
	}
}
