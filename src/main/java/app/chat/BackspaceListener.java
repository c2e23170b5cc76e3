/*
 * When the backspace button is clicked, moves focus from the focused passcode field to the one
 * before it and clears that earlier field, stepping back one digit at a time.
 */
package app.chat;

import android.view.View;

class BackspaceListener implements View.OnClickListener {
	final PasscodeBaseActivity activity;
	BackspaceListener(PasscodeBaseActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		// The first field has nothing before it, so nothing changes. The focused field's own text
		// is never cleared here; only the field focus moves to is emptied.
		if(activity.digitOne.isFocused()){
			// Do nothing
		}else if(activity.digitTwo.isFocused()){
			activity.digitOne.requestFocus();
			activity.digitOne.setText("");
		}else if(activity.digitThree.isFocused()){
			activity.digitTwo.requestFocus();
			activity.digitTwo.setText("");
		}else if(activity.digitFour.isFocused()){
			activity.digitThree.requestFocus();
			activity.digitThree.setText("");
		}
	}
};
