/*
 * Cancel button of EventActionListener's delete dialog. A click only dismisses the dialog, so the
 * event stays as it is.
 */
package app.chat;

import android.app.Dialog;
import android.view.View;

class EventDialogDismissListener implements View.OnClickListener {
    final EventActionListener parent;
    final Dialog dialog;

    EventDialogDismissListener(EventActionListener eventActionListener, Dialog dialog) {
        parent = eventActionListener;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        dialog.dismiss();
    }
}
