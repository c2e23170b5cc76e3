/*
 * Keeps the owning activity's selectedPaths in step with one grid cell's checkbox. A tick adds
 * that position's video path, an untick removes it, and the confirm button label shows how many
 * are selected. The adapter's getView creates each instance for one position.
 */
package app.chat;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

class SelectionClickListener implements View.OnClickListener
{
	final BucketVideoActivity.ThumbnailAdapter adapter;
	final int position;

	SelectionClickListener(BucketVideoActivity.ThumbnailAdapter adapter, int position)
	{
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v)
	{
		// Handled while at most 10 paths are already selected, and always for an uncheck. Otherwise
		// the box is unchecked again, a toast is shown and the list stays unchanged.
		if (this.adapter.owner().selectedPaths.size() <= 10 || !((CheckBox) v).isChecked())
		{
			// The size is checked before adding. With 10 paths selected the tick passes and makes
			// 11, and the next tick finds 11 and is undone.
			CheckBox checkBox = (CheckBox) v;
			if (checkBox.isChecked() == true)
			{
				this.adapter.owner().selectedPaths.add(this.adapter.owner().videoPaths[this.position]);
			}

			else
			{
				// Removes one matching path, found by String equality.
				this.adapter.owner().selectedPaths.remove(this.adapter.owner().videoPaths[this.position]);
			}
			if (this.adapter.owner().selectedPaths.size() > 0)
			{
				// With 3 selected, the label is the button text followed by "(3)"; at 0 the plain
				// text is restored below.
				this.adapter.owner().confirmButton.setText(AppUtils.getStringResource(this.adapter.activity, R.string.chooser_select_button_text) + "(" + this.adapter.owner().selectedPaths.size() + ")");
			}
			else
			{

				this.adapter.owner().confirmButton.setText(AppUtils.getStringResource(this.adapter.activity, R.string.chooser_select_button_text));
			}
		}
		else
		{
			((CheckBox) v).setChecked(false);
			// The toast shows the same button text resource as the label.
			Toast.makeText(this.adapter.owner().getApplicationContext(), AppUtils.getStringResource(this.adapter.activity, R.string.chooser_select_button_text), Toast.LENGTH_SHORT).show();
		}

	}
}
