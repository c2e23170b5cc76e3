/*
 * Submits the entered verification code. When the code is non-empty it calls verifyEmail with
 * ChatHelper.getMasterContact as the mobile argument, the captured address and the code; otherwise
 * it shows a prompt.
 */
package app.chat;

import android.content.Context;
import android.view.View;

class VerifyClickListener implements View.OnClickListener {
    final  EmailVerificationActivity activity;
    final  String email;

    VerifyClickListener(EmailVerificationActivity emailVerificationActivity, String str) {
        this.activity = emailVerificationActivity;
        this.email = str;
    }

    @Override
    public void onClick(View v) {
        // Only emptiness is checked: the code is sent untrimmed, so spaces alone count as a code.
        if (this.activity.emailCode.getText().toString().length() > 0) {
            this.activity.verifyEmail(ChatHelper.getMasterContact((Context) this.activity), this.email, this.activity.emailCode.getText().toString());
        } else {
            AppUtils.showToast(this.activity, "Please enter your verification code");
        }
    }
}
