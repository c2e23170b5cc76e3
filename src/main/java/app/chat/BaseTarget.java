/*
 * Skeletal Glide Target whose lifecycle and load callbacks are empty, so a subclass overrides only
 * the ones it needs and still gets working setRequest and getRequest.
 */
package app.chat;

import com.bumptech.glide.request.Request;

import com.bumptech.glide.request.target.Target;

import android.graphics.drawable.Drawable;

/**
 * Target base class that only keeps its request; all callbacks do nothing.
 */
public abstract class BaseTarget<Z> implements Target<Z> {
	/**
	 * Null until setRequest is called; getRequest returns whatever was last stored.
	 */
	private Request request;
	
	@Override
	public void onLoadStarted(Drawable placeholder) {
	}
	
	@Override
	public void onLoadFailed(Exception e, Drawable errorDrawable) {
	}
	
	@Override
	public void onLoadCleared(Drawable placeholder) {
	}
	
	@Override
	public void onStart() {
	}
	
	@Override
	public void onStop() {
	}
	
	@Override
	public void onDestroy() {
	}
	
	@Override
	public void setRequest(Request request) {
		this.request = request;
	}
	
	@Override
	public Request getRequest() {
		return request;
	}
}
