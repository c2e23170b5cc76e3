/*
 * Closes the dialog and then has the owning EventDetailFragment bind its event details again, so
 * the screen shows current values.
 */
package app.chat;

import android.app.Dialog;
import android.view.View;

class DismissAndRefreshListener implements View.OnClickListener {
    final EventDetailFragment owner;
    final Dialog dialog;

    DismissAndRefreshListener(EventDetailFragment fragment, Dialog dialog) {
        owner = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        owner.bindEventDetails();
    }
}
