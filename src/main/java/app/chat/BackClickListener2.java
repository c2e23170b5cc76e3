/*
 * On click, asks MainActivity.instance to refresh when it exists, then finishes the given
 * HomeActivity.
 */
package app.chat;

import android.view.View;

class BackClickListener2 implements View.OnClickListener {
	final HomeActivity activity;

	BackClickListener2(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		
		if(MainActivity.instance!=null)
		{
			MainActivity.instance.refresh();
		}
		
		activity.finish();
	}
}
