package app.chat;

import android.view.View;

/**
 * Click handler attached to each icon cell built by IconGridAdapter; it holds that adapter.
 */
class IconClickListener implements View.OnClickListener {

	final IconGridAdapter adapter;

	IconClickListener(IconGridAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
	}
}
