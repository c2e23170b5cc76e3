/*
 * Rejects multi-character edits and non-digit characters, and normalises any accepted digit to its
 * ASCII form.
 */
package app.chat;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filter that makes sure all input is valid for ALL the digit fields.
 */
class DigitInputFilter implements InputFilter {
	final PasscodeBaseActivity activity;
	DigitInputFilter(PasscodeBaseActivity activity){
		this.activity = activity;
	}
	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {

		// A source longer than one character, such as a pasted "12", is dropped whole by returning
		// an empty replacement.
		if (source.length() > 1) {
			return "";
		} else if (source.length() == 0) {
			// Null keeps the edit as is, so deletions, whose source is empty, pass through.
			return null;
		} else {
			try {
				// parseInt also accepts non-ASCII decimal digits, and returning String.valueOf
				// stores them as ASCII digits. Letters or a lone sign throw and are dropped below.
				int idx = Integer.parseInt(source.toString());
				if (idx < 0 || idx > 9) {
					return "";
				} else {
					return String.valueOf(idx);
				}
			} catch (NumberFormatException ex) {
				return "";
			}
		}
	}
};
