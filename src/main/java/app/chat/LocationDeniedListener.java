/*
 * Dialog button handler that cancels the dialog, removes the chat fragment through MainActivity
 * and, unless the device flag is set, shows the pager frame and hides the fragment container.
 */
package app.chat;

import android.content.DialogInterface;
import android.view.View;

class LocationDeniedListener implements DialogInterface.OnClickListener {
    final EventDetailFragment owner;

    LocationDeniedListener(EventDetailFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
        MainActivity.instance.removeChatFragment();
        if (!AppUtils.isDeviceFlagSet(owner.context)) {
            MainActivity.pagerFrame.setVisibility(View.VISIBLE);
            MainActivity.fragmentContainer.setVisibility(View.GONE);
        }
    }
}
