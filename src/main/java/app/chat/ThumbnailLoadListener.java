package app.chat;

import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.request.RequestListener;

import android.graphics.Bitmap;
import android.view.View;

/**
 * A failed load hides statusImage so the row shows no empty image area. A successful load leaves
 * the view unchanged.
 */
class ThumbnailLoadListener implements RequestListener<String, Bitmap> {
	final VisibilityActivity.ViewHolder viewHolder;

	ThumbnailLoadListener(VisibilityActivity.ViewHolder viewHolder) {
		this.viewHolder = viewHolder;
	}

	@Override
	public boolean onException(Exception e, String model,
			Target<Bitmap> target, boolean isFirstResource) {
		viewHolder.statusImage.setVisibility(View.GONE);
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
