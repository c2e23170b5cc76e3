package app.chat;

import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.request.RequestListener;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Acts like ThumbnailLoadListener. A failed load hides the same statusImage, and success changes
 * nothing.
 */
class PhotoLoadListener implements RequestListener<String, Bitmap> {
	final VisibilityActivity.ViewHolder viewHolder;

	PhotoLoadListener(VisibilityActivity.ViewHolder viewHolder) {
		this.viewHolder = viewHolder;
	}

	@Override
	public boolean onException(Exception e, String model,
			Target<Bitmap> target, boolean isFirstResource) {
		// The view hidden is statusImage. There is no separate photo view.
		viewHolder.statusImage.setVisibility(View.GONE);
		return false;
	}

	@Override
	public boolean onResourceReady(Bitmap resource, String model,
			Target<Bitmap> target, boolean isFromMemoryCache,
			boolean isFirstResource) {
		return false;
	}
}
