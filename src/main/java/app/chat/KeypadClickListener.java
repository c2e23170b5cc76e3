/*
 * Handles keypad clicks on the passcode screen. It maps the button id to a digit, writes the digit
 * into the focused field, moves focus to the next field and clears it, and calls verifyPasscode
 * once all four fields hold text.
 */
package app.chat;

import android.view.View;

class KeypadClickListener implements View.OnClickListener {
	final PasscodeBaseActivity activity;
	KeypadClickListener(PasscodeBaseActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {

		// Stays -1 when the id matches no keypad button. The field's DigitInputFilter turns that
		// two-character text into an empty string.
		int digit = -1;
		switch(v.getId()){
			case R.id.button0:
				digit = 0;
				break;
			case R.id.button1:
				digit = 1;
				break;
			case R.id.button2:
				digit = 2;
				break;
			case R.id.button3:
				digit = 3;
				break;
			case R.id.button4:
				digit = 4;
				break;
			case R.id.button5:
				digit = 5;
				break;
			case R.id.button6:
				digit = 6;
				break;
			case R.id.button7:
				digit = 7;
				break;
			case R.id.button8:
				digit = 8;
				break;
			case R.id.button9:
				digit = 9;
				break;
		}

		String digitStr = String.valueOf(digit);
		// Clearing the next field as focus moves there means the next press fills an empty field.
		// The fourth field keeps focus, so further presses replace its digit.
		if(activity.digitOne.isFocused()){
			activity.digitOne.setText(digitStr);
			activity.digitTwo.requestFocus();
			activity.digitTwo.setText("");
		}else if(activity.digitTwo.isFocused()){
			activity.digitTwo.setText(digitStr);
			activity.digitThree.requestFocus();
			activity.digitThree.setText("");
		}else if(activity.digitThree.isFocused()){
			activity.digitThree.setText(digitStr);
			activity.digitFour.requestFocus();
			activity.digitFour.setText("");
		}else if(activity.digitFour.isFocused()){
			activity.digitFour.setText(digitStr);
		}

		// Verification runs only when all four fields are non-empty, for example right after the
		// press that fills the fourth field.
		if(activity.digitFour.getText().toString().length()>0 &&
				activity.digitThree.getText().toString().length()>0 &&
				activity.digitTwo.getText().toString().length()>0 &&
				activity.digitOne.getText().toString().length()>0){
			activity.verifyPasscode();
		}
	}
};
