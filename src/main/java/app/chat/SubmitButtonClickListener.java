/*
 * Runs the same form submission as the next image and the keyboard action when the submit button
 * is clicked.
 */
package app.chat;

import android.view.View;

class SubmitButtonClickListener implements View.OnClickListener {
    final PhoneVerifyActivity activity;

    SubmitButtonClickListener(final PhoneVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submitForm();
    }
}
