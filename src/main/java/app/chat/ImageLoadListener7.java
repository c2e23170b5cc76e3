package app.chat;

import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.request.RequestListener;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Listens to the image load for one contact row. A failed load hides that row's invited icon.
 */
class ImageLoadListener7
		implements RequestListener<String, Bitmap> {
	final ChatListFragment2.ContactAdapter adapter;
	final ChatListFragment2.ContactAdapter.ContactViewHolder holder;

	ImageLoadListener7(ChatListFragment2.ContactAdapter paramContactAdapter,
			ChatListFragment2.ContactAdapter.ContactViewHolder paramContactViewHolder) {
		adapter = paramContactAdapter;
		holder = paramContactViewHolder;
	}

	public boolean onException(Exception paramException,
			String paramString, Target<Bitmap> paramImageTarget,
			boolean paramBoolean) {
		this.holder.statusImage.setVisibility(View.GONE);
		return false;
	}

	public boolean onResourceReady(Bitmap paramBitmap, String paramString,
			Target<Bitmap> paramImageTarget, boolean paramBoolean1,
			boolean paramBoolean2) {
		return false;
	}
}
