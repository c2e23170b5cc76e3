/*
 * Submits the phone form when the keyboard's Next action fires on the mobile number field.
 */
package app.chat;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class EditorSubmitListener implements TextView.OnEditorActionListener {
    final PhoneVerifyActivity activity;

    EditorSubmitListener(final PhoneVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        if (actionId == EditorInfo.IME_ACTION_NEXT) {

            activity.submitForm();

            // Returning true consumes the action so the default focus move does not run; any other
            // action returns false and keeps default handling.
            return true;
        }

        return false;
    }
}
