/*
 * Flips the check box of a tapped row, so a tap anywhere on the row goes through the same
 * checked-change listener as a tap on the box itself.
 */
package app.chat;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

class AudioItemClickListener implements AdapterView.OnItemClickListener {


	final AudioPickerActivity activity;

	AudioItemClickListener(AudioPickerActivity audiopickeractivity) {
		activity = audiopickeractivity;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
		CheckBox checkbox = (CheckBox) view.findViewById(R.id.check_box);
		boolean flag;
		if (!checkbox.isChecked()) {
			flag = true;
		} else {
			flag = false;
		}
		checkbox.setChecked(flag);
	}
}
