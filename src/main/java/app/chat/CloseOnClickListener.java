/*
 * Close-button handler for the member-selection screen: a click finishes every activity registered
 * in AppUtils.activityGroupFour, which GroupCreateActivity joins in onCreate.
 */
package app.chat;

import android.app.Activity;
import android.view.View;

class CloseOnClickListener implements View.OnClickListener {
    final GroupCreateActivity activity;

    CloseOnClickListener(final GroupCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        for (final Activity act : AppUtils.activityGroupFour) {
            act.finish();
        }
    }
}
