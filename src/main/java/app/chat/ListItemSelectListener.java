/*
 * Handles a pick in the relation list dialog: the adapter item at the picked index becomes the
 * activity's relation and its shown text, and pendingList is emptied.
 */
package app.chat;

import android.content.DialogInterface;
import android.widget.ArrayAdapter;

class ListItemSelectListener implements android.content.DialogInterface.OnClickListener {
	final ProfileEditActivity parent;
	final ArrayAdapter adapter;
	ListItemSelectListener(ProfileEditActivity profileEditActivity3, ArrayAdapter arrayAdapter) {
		parent = profileEditActivity3;
		adapter = arrayAdapter;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The cast assumes the adapter holds Strings; which is the picked index into it.
		String strName = (String) adapter.getItem(which);
		parent.relation = strName;
		parent.relationView.setText(strName);
		parent.pendingList.clear();
	}
}
