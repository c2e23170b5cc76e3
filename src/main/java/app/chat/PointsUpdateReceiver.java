/*
 * Handles the "update_slidepanel" local broadcast for ProfileAdapter: it refreshes the name and
 * status text from ChatHelper, reloads total points and the bonus line from preferences, then
 * redraws the row and reloads the avatar.
 */
package app.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

class PointsUpdateReceiver extends BroadcastReceiver {
    final ProfileAdapter adapter;


    PointsUpdateReceiver(ProfileAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences preferences;

        // With a null context only the final notifyDataSetChanged and loadAvatar run.
        if(adapter.context!=null) {

            String status = ChatHelper.getStatusMessage(adapter.context);
            // The text changes only when both the status and statusText are non-null.
            if (status != null) {
                if (adapter.statusText != null) {
                    adapter.statusText.setText(status);
                }
            }

            if (adapter.nameText != null) {
                adapter.nameText.setText(ChatHelper.getMyName(adapter.context));
            }
            preferences = adapter.context.getSharedPreferences("points",
                    Context.MODE_PRIVATE);

            adapter.totalPoints = preferences.getString("TTLPOINTS", "0");

            String topupCredits = PreferenceManager.getDefaultSharedPreferences(adapter.context).getString("topup_credits", "0");
            // Same rule as in getView: the bonus shows only for a "true" cash prize flag, and
            // credits "12" are shown as "US$ 12.00".
            if(ChatHelper.getCashPrize(adapter.context).equalsIgnoreCase("true")) {
                adapter.bonusText.setVisibility(View.VISIBLE);
                adapter.bonusText.setText("SP Bonus : US$ " + topupCredits + ".00");
            }
            else{
                adapter.bonusText.setVisibility(View.GONE);
            }
        }
        adapter.notifyDataSetChanged();

        adapter.loadAvatar();
    }
}
