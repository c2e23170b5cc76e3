/*
 * Confirm button of the India options dialog: closes the dialog, then starts user verification
 * only if a network connection is present, otherwise shows a no-internet message.
 */
package app.chat;

import android.view.View;

class RetryDialogConfirmListener implements View.OnClickListener {
    final PhoneVerifyActivity activity;

    RetryDialogConfirmListener(final PhoneVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.optionsDialog.dismiss();
        if (AppUtils.isNetworkConnected(activity)) {
            activity.new VerifyUserTask().execute();
        } else {
            activity.messenger.showMessage(
                    AppUtils.getStringResource(activity, R.string.no_internet_message));
        }
    }
}
