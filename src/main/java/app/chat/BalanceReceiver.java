/*
 * Handles the "slide_mywallnewmsg" local broadcast for ProfileAdapter: it copies the unread and
 * client wall counts from the adapter's database into its fields, then redraws the row.
 */
package app.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BalanceReceiver extends BroadcastReceiver {
    final ProfileAdapter adapter;


    BalanceReceiver(ProfileAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        adapter.balanceAmount = adapter.accountInfo
                .getUnreadWallCount();
        adapter.pendingAmount = adapter.accountInfo
                .getClientWallCount();

        adapter.notifyDataSetChanged();
    }
}
