/*
 * Reloads the connected-accounts grid from the database whenever its update broadcast arrives.
 */
package app.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ReloadReceiver3 extends BroadcastReceiver {
    final ConnectedAccountsActivity activity;

    ReloadReceiver3(ConnectedAccountsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.activity.items = this.activity.dataStore.getStatuses();
        // A null or empty result still replaces the list, but the current adapter stays in place.
        if (this.activity.items != null && this.activity.items.size() > 0) {
            this.activity.gridView.setAdapter(new ItemAdapter(this.activity, this.activity.items));
        }
    }
}
