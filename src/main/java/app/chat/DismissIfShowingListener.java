/*
 * On click, dismisses its dialog if one was given. A null dialog makes the click do nothing, and
 * whether the dialog is showing is not checked.
 */
package app.chat;

import android.app.Dialog;
import android.view.View;

class DismissIfShowingListener implements View.OnClickListener {
    final EventListFragment.LoadEventsTask outer;
    final Dialog dialog;
    DismissIfShowingListener(EventListFragment.LoadEventsTask loadEventsTask, Dialog dialog) {
        this.outer = loadEventsTask;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (dialog != null)
            dialog.dismiss();
    }
}
