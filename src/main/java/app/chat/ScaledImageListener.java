/*
 * Glide listener for a post's image load that hides the post's loading bar whether the load
 * succeeds or fails. On success it scales the bitmap to a width chosen from the activity's tablet
 * flag and screen size, keeps the source aspect ratio for the height, and shows the result in the
 * post's media image.
 */
package app.chat;

import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.request.RequestListener;

import android.graphics.Bitmap;
import android.view.View;

class ScaledImageListener implements RequestListener<String, Bitmap> {
	final WallActivity2.WallViewHolder parent;
	final WallActivity2.PostViewHolder holder;

	ScaledImageListener(WallActivity2.WallViewHolder parent, WallActivity2.PostViewHolder holder) {
		this.parent = parent;
		this.holder = holder;
	}

	@Override
	public boolean onException(Exception e, String model,
			Target<Bitmap> target, boolean isFirstResource) {
		if (holder.loadingBar != null) {
			holder.loadingBar.setVisibility(View.GONE);
		}
		// Returning false lets Glide go on with its own failure handling for the target.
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
			
			// Example: a tablet with screenWidth 1280 and screenHeight 800 gets width 600, so a
			// 1200x800 source becomes 600 by 600*800/1200 = 400.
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
				bitWidthSize = ChatHelper.counter;
				bitHeightSize = (int) ((double) bitWidthSize * ((double) resource
						.getHeight() / (double) resource.getWidth()));
			}
			
			
			Bitmap scaleImage = Bitmap.createScaledBitmap(resource, bitWidthSize,
					bitHeightSize, false);
			holder.mediaImage.setImageBitmap(scaleImage);
		} catch (Exception e) {
			e.printStackTrace();
			holder.mediaImage.setImageBitmap(resource);
		}
		// Returning true tells Glide the image is already set, so Glide does not set the resource
		// on the target itself.
		return true;

	}
};
