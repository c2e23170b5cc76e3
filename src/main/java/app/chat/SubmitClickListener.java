/*
 * Sends a tap on the next-arrow image to the activity's form validation and submission.
 */
package app.chat;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {
    final PhoneVerifyActivity activity;

    SubmitClickListener(final PhoneVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submitForm();
    }
}
