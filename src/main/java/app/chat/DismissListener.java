/*
 * Negative-button handler for the group confirmation dialog: it only closes the dialog, leaving
 * the screen and its selections unchanged.
 */
package app.chat;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
    final GroupCreateActivity activity;

    DismissListener(final GroupCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
