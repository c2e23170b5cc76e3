/*
 * Dialog button handler that sends the user to the system location settings screen. When
 * openSettings is true it first removes the chat fragment and, if the device flag is not set,
 * restores the pager frame over the fragment container.
 */
package app.chat;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

class LocationSettingsListener implements DialogInterface.OnClickListener {
    final EventDetailFragment owner;
    final boolean openSettings;
    final Context context;

    LocationSettingsListener(EventDetailFragment fragment, boolean openSettings, Context context) {
        owner = fragment;
        this.openSettings = openSettings;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
        // With openSettings false the dialog only closes before the settings screen opens.
        if (openSettings) {
            MainActivity.instance.removeChatFragment();
            if (!AppUtils.isDeviceFlagSet(owner.context)) {
                MainActivity.pagerFrame.setVisibility(View.VISIBLE);
                MainActivity.fragmentContainer.setVisibility(View.GONE);
            }
        }
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // The new-task flag lets the settings screen start from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
