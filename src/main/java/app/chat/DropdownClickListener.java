/*
 * Opens the security-question suggestion list whenever the question field is tapped, so the
 * choices show without typing.
 */
package app.chat;

import android.view.View;

class DropdownClickListener implements View.OnClickListener {
    final PatternLockActivity patternActivity;

    DropdownClickListener(PatternLockActivity patternActivity) {
        this.patternActivity = patternActivity;
    }

    @Override
    public void onClick(View v) {
        patternActivity.questionField.showDropDown();
    }
}
