/*
 * Glide listener that hides a post's loading bar when its bitmap load ends and, on success,
 * resizes the bitmap to a target width before putting it in the post's media image. The width is
 * 600 or 1000 on tablets, chosen by screen size, and ChatHelper.counter otherwise; the height
 * keeps the source's height-to-width ratio.
 */
package app.chat;

import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.request.RequestListener;

import android.graphics.Bitmap;
import android.view.View;

class ScaledImageListenerAlt implements RequestListener<String, Bitmap> {
	final WallActivity2.WallViewHolder parent;
	final WallActivity2.PostViewHolder holder;

	ScaledImageListenerAlt(WallActivity2.WallViewHolder parent, WallActivity2.PostViewHolder holder) {
		this.parent = parent;
		this.holder = holder;
	}

	@Override
	public boolean onException(Exception e, String model,
			Target<Bitmap> target, boolean isFirstResource) {
		if (holder.loadingBar != null) {
			holder.loadingBar.setVisibility(View.GONE);
		}
		
		// False keeps Glide's default failure behaviour for the target.
		return false;
	}

	@Override
	public boolean onResourceReady(Bitmap resource, String model,
			Target<Bitmap> target, boolean isFirstResource,
			boolean isFromMemoryCache) {

		if (holder.loadingBar != null) {
			holder.loadingBar.setVisibility(View.GONE);
		}
		try {
			
			int bitHeightSize;
			int bitWidthSize;
			
			if (parent.wallActivity.isTablet) {
				// tablets pick a fixed width from the screen size
				if ((parent.wallActivity.screenWidth < 1300 && parent.wallActivity.screenHeight <= 800)
						|| (parent.wallActivity.screenWidth <= 800 && parent.wallActivity.screenHeight < 1300)) {
					bitWidthSize = 600;
				} else {
					bitWidthSize = 1000;
				}
				bitHeightSize = (int) ((double) bitWidthSize * ((double) resource
						.getHeight() / (double) resource.getWidth()));	
			} else {
				// Example: counter 720 with a 1000x500 source gives a height of 720*500/1000 =
				// 360.
				bitWidthSize = ChatHelper.counter;
				bitHeightSize = (int) ((double) bitWidthSize * ((double) resource
						.getHeight() / (double) resource.getWidth()));
			}
			
			Bitmap scaleImage = Bitmap.createScaledBitmap(resource, bitWidthSize,
					bitHeightSize, false);
			holder.mediaImage.setImageBitmap(scaleImage);
		} catch (Exception e) {
			e.printStackTrace();
			// When scaling fails, the original bitmap is shown so the post still has an image.
			holder.mediaImage.setImageBitmap(resource);
		}
		// True means Glide will not set the resource on the target again.
		return true;

	}
};
