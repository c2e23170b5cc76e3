/*
 * When the box it listens to becomes checked, sourceFilePath becomes the activity's selectedPath
 * and sourcePathCheckBox is unchecked. Unchecking does nothing. VideoPostActivity attaches it to
 * destPathCheckBox.
 */
package app.chat;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

class SourcePathCheckListener implements OnCheckedChangeListener {

final VideoPostActivity activity;
	
	SourcePathCheckListener(VideoPostActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			activity.selectedPath = activity.sourceFilePath;
			activity.sourcePathCheckBox.setChecked(false);
		}

	}

}
