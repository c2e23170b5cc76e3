/*
 * Empties a digit field when it is touched, so the next keypad press fills it.
 */
package app.chat;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

class ClearOnTouchListener implements View.OnTouchListener {
	final PasscodeBaseActivity activity;
	ClearOnTouchListener(PasscodeBaseActivity activity){
		this.activity = activity;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(v instanceof EditText){
			((EditText)v).setText("");
		}
		// Returning false leaves the touch unconsumed, so the field's normal touch handling, such
		// as taking focus, still runs.
		return false;
	}
};
