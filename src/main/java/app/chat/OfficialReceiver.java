package app.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Puts a changed official account in place of the listed one with the same id and redraws the
 * list.
 */
class OfficialReceiver extends BroadcastReceiver {

    final OfficialAccountsActivity owner;

    OfficialReceiver(OfficialAccountsActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.hasExtra("item")) {
            OfficialAccountsItem item = (OfficialAccountsItem) intent.getSerializableExtra("item");
            if (item != null) {
                for (int i = 0; i < owner.accounts.size(); i++) {
                    if (owner.accounts.get(i).getAccountId() == item.getAccountId()) {
                        owner.accounts.set(i, item);
                    }
                }
                if (owner.adapter != null) {
                    owner.adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
