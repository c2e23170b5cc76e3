/*
 * When the box it listens to becomes checked, destPath becomes the activity's selectedPath and
 * destPathCheckBox is unchecked. Unchecking does nothing. VideoPostActivity attaches it to
 * sourcePathCheckBox.
 */
package app.chat;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

class DestPathCheckListener implements OnCheckedChangeListener {

	final VideoPostActivity activity;
	
	DestPathCheckListener(VideoPostActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			activity.selectedPath = activity.destPath;
			activity.destPathCheckBox.setChecked(false);
		}

	}

}
