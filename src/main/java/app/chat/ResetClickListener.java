/*
 * Starts the setup over: wipes the drawn path, leaves confirm mode and relabels the confirm button
 * "Continue", so the next press stores a new first pattern.
 */
package app.chat;

import android.view.View;

class ResetClickListener implements View.OnClickListener {
    final PatternLockActivity patternActivity;

    ResetClickListener(PatternLockActivity patternActivity) {
        this.patternActivity = patternActivity;
    }

    @Override
    public void onClick(View v) {
        patternActivity.patternView.clearPattern();
        patternActivity.patternView.invalidate();
        patternActivity.inConfirm = false;
        patternActivity.confirmButton.setText("Continue");
    }
}
