package app.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the code that VerificationSMSReceiver read from a verification SMS and fills it into
 * the verification screen.
 */
class SmsBroadcastReceiver extends BroadcastReceiver {

    final VerifyActivity activity;

    SmsBroadcastReceiver(VerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String code = intent.getStringExtra("code");
        if (code == null || activity.codeInput == null)
            return;
        activity.verificationCode = code;
        activity.codeInput.setText(code);
    }
}
