/*
 * Click handler for a dialog button. It dismisses the dialog, sets result code 123 on the activity
 * behind the fragment's context, and removes the chat fragment from MainActivity. Unless
 * AppUtils.isDeviceFlagSet is true, it also shows MainActivity's pager frame again and hides the
 * fragment container.
 */
package app.chat;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

class CancelDialogListener implements View.OnClickListener {
    final EventDetailFragment owner;
    final Dialog dialog;

    CancelDialogListener(EventDetailFragment eventDetailFragment, Dialog dialog) {
        owner = eventDetailFragment;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        dialog.dismiss();
        ((Activity) owner.context).setResult(123);
        MainActivity.instance.removeChatFragment();
        if (!AppUtils.isDeviceFlagSet(owner.context)) {
            MainActivity.pagerFrame.setVisibility(View.VISIBLE);
            MainActivity.fragmentContainer.setVisibility(View.GONE);
        }

    }
}
