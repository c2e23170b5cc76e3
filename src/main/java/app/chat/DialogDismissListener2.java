/*
 * When a dialog is dismissed, asks the owning activity to remove the managed dialog with the
 * stored id, so a later showDialog for that id builds it anew.
 */
package app.chat;

import android.content.DialogInterface;

class DialogDismissListener2 implements DialogInterface.OnDismissListener {

    final DriveBrowserActivity owner;
    final int dialogId;

    DialogDismissListener2(DriveBrowserActivity activity, int id) {
        owner = activity;
        dialogId = id;
    }

    public void onDismiss(DialogInterface dialog) {
        owner.removeDialog(dialogId);
    }
}
