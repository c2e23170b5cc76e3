/*
 * Glide listener for one contact row's photo. A failed load hides the row's photoView, and a
 * successful load adds nothing. Both callbacks return false, so Glide still updates the target
 * itself.
 */
package app.chat;

import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.request.RequestListener;

import android.graphics.Bitmap;
import android.view.View;

class AvatarLoadListener implements RequestListener<String, Bitmap> {
	final ChatListAdapter2 adapter;
	final ChatListAdapter2.ContactViewHolder holder;

	AvatarLoadListener( ChatListAdapter2 adapter,  ChatListAdapter2.ContactViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public boolean onException(Exception e, String url, Target<Bitmap> target, boolean first) {
		holder.photoView.setVisibility(View.GONE);
		return false;
	}
	@Override
	public boolean onResourceReady( Bitmap resource, String url, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
		return false;
	}
}
