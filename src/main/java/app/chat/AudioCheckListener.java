/*
 * Keeps the picker's set of checked row positions in step with one row's check box, adding or
 * removing this row's position. It then shows the confirm button's parent only while at least one
 * position is still checked.
 */
package app.chat;

import android.view.View;
import android.widget.CompoundButton;

class AudioCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener {



	final AudioPickerActivity.AudioAdapter adapter;
	final int      position;

	AudioCheckListener(AudioPickerActivity.AudioAdapter mediaadapter, int position) {
		adapter = mediaadapter;
		this.position = position;
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundbutton, boolean isChecked) {
		if (isChecked) {
			if (null != adapter.activity.checkedPositions) {
				adapter.activity.checkedPositions.add(position);
			}
		}
		else {
			if (null != adapter.activity.checkedPositions && adapter.activity.checkedPositions.size() > 0) {
				adapter.activity.checkedPositions.remove(position);
			}
		}
		if (null != adapter.activity.checkedPositions && adapter.activity.checkedPositions.size() > 0) {
			((View) adapter.activity.confirmButton.getParent()).setVisibility(View.VISIBLE);
		}
		else {
			((View) adapter.activity.confirmButton.getParent()).setVisibility(View.GONE);
		}
	}
}
