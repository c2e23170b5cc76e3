/*
 * Click handler that removes the chat fragment through MainActivity and, when the device flag is
 * not set, shows the pager frame again and hides the fragment container.
 */
package app.chat;

import android.view.View;

class PermissionRequestClickListener implements View.OnClickListener {
    final EventDetailFragment owner;

    PermissionRequestClickListener(EventDetailFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View view) {
        MainActivity.instance.removeChatFragment();
        if (!AppUtils.isDeviceFlagSet(owner.context)) {
            MainActivity.pagerFrame.setVisibility(View.VISIBLE);
            MainActivity.fragmentContainer.setVisibility(View.GONE);
        }
    }
}
