/*
 * Closes the India options dialog when its image view is tapped, without starting verification.
 */
package app.chat;

import android.view.View;

class DialogDismissListener implements View.OnClickListener {
    final PhoneVerifyActivity activity;

    DialogDismissListener(final PhoneVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.optionsDialog.dismiss();
    }
}
