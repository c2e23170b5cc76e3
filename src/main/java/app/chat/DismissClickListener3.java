/*
 * Click handler that only dismisses its dialog; the fragment it holds is not used in onClick.
 */
package app.chat;

import android.app.Dialog;
import android.view.View;

class DismissClickListener3 implements View.OnClickListener {
    final EventDetailFragment owner;
    final Dialog dialog;

    DismissClickListener3(EventDetailFragment fragment, Dialog dialog) {
        owner = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
