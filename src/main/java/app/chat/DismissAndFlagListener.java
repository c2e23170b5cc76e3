/*
 * Closes the dialog and sets the fragment's reminderMillis to 1, the value ReminderClickListener
 * takes as no local alarm to schedule.
 */
package app.chat;

import android.app.Dialog;
import android.view.View;

class DismissAndFlagListener implements View.OnClickListener {
    final EventDetailFragment owner;
    final Dialog dialog;

    DismissAndFlagListener(EventDetailFragment fragment, Dialog dialog) {
        owner = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        owner.reminderMillis = 1;
    }
}
