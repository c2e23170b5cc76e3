/*
 * Selects an emoji tab on click: it stores the position under tabPosition in the view's
 * preferences, moves the pager there and tells the tab listener.
 */
package app.chat;

import android.content.SharedPreferences;
import android.view.View;

class TabClickListener implements View.OnClickListener{
	final EmojiconsView owner;
	final int position;
	TabClickListener(EmojiconsView owner, int position){
		this.owner=owner;
		this.position=position;
	}
	@Override
	public void onClick(View view) {
		SharedPreferences.Editor editor = owner.prefs.edit();
		editor.putInt("tabPosition", position);
		editor.commit();
		owner.pager.setCurrentItem(position);
		owner.tabListener.onTabSelected();
	}
}
