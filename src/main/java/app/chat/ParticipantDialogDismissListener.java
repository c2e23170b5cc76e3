/*
 * Click handler bound to an EventListFragment and a Dialog. A click only dismisses that dialog and
 * leaves the fragment unchanged.
 */
package app.chat;

import android.app.Dialog;
import android.view.View;

class ParticipantDialogDismissListener implements View.OnClickListener {
    final EventListFragment owner;
    final Dialog dialog;

    ParticipantDialogDismissListener(EventListFragment eventListFragment, Dialog dialog) {
        owner = eventListFragment;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        dialog.dismiss();
    }
}
