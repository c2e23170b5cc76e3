package app.chat;

import com.bumptech.glide.request.target.ImageViewTarget;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * A simple {@link ImageViewTarget} that sets the {@link android.graphics.Bitmap} on the {@link
 * ImageView}'s view.
 */
public class BitmapViewTarget extends ImageViewTarget<Bitmap> {
	
	public BitmapViewTarget(ImageView view) {
		super(view);
	}
	
	@Override
	protected void setResource(Bitmap resource) {
		// view is the ImageView held by ImageViewTarget. A null bitmap leaves it showing no image.
		view.setImageBitmap(resource);
	}
}
