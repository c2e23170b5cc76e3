/*
 * Positive-button handler of the confirmation dialog from GroupCreateActivity.showCreateConfirm.
 * It dismisses the dialog, then starts the server task that matches the static updateMode, or
 * shows a no-connection message when offline.
 */
package app.chat;

import android.content.DialogInterface;

class ConfirmListener implements DialogInterface.OnClickListener {
    final GroupCreateActivity activity;

    ConfirmListener(final GroupCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        if (AppUtils.isNetworkConnected(activity.activity)) {
            if (GroupCreateActivity.updateMode) {
                // Members added from this path always get mode 0.
                activity.new AddContactsTask(0).execute();
            } else {
                activity.new CreateGroupTask().execute();
            }
        } else {
            activity.messageDialog.showMessage(AppUtils.getStringResource(activity.activity, R.string.no_conn));
        }
    }
}
