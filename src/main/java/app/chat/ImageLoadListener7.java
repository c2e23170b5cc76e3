/*
 * Glide listener for a contact row's bitmap load; it hides the row's status image when the load
 * fails.
 */
package app.chat;

import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.request.RequestListener;

import android.graphics.Bitmap;
import android.view.View;

class ImageLoadListener7
		implements RequestListener<String, Bitmap> {
	final ChatListFragment2.ContactAdapter adapter;
	final ChatListFragment2.ContactAdapter.ContactViewHolder holder;

	ImageLoadListener7(ChatListFragment2.ContactAdapter adapter,
			ChatListFragment2.ContactAdapter.ContactViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	public boolean onException(Exception e,
			String model, Target<Bitmap> target,
			boolean isFirstResource) {
		this.holder.statusImage.setVisibility(View.GONE);
		// Returning false leaves Glide to carry on with its normal failure handling on the target.
		return false;
	}

	public boolean onResourceReady(Bitmap resource, String model,
			Target<Bitmap> target, boolean isFromMemoryCache,
			boolean isFirstResource) {
		// Returning false lets Glide put the bitmap into the target as usual.
		return false;
	}
}
