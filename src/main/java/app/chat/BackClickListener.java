/*
 * Finishes the connected-accounts activity it holds when the view it is attached to, that screen's
 * back area, is clicked.
 */
package app.chat;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final ConnectedAccountsActivity activity;

    BackClickListener(ConnectedAccountsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
