package app.chat;

import app.chat.u3078;
import app.chat.u9dd;

/**
 * Keeps the marker from LocationActivity for the first callback, and the second callback does
 * nothing.
 */
class MarkerAnimationCallback implements  u9dd.if_ {

	final u3078 marker;
	LocationActivity activity;
	MarkerAnimationCallback(LocationActivity activity, u3078 marker) {
		this.activity = activity;
		this.marker = marker;
	}

	@Override
	public void onFinish() {
		marker.showInfoWindow();

	}

	@Override
	public void onCancel() {

	}
};
