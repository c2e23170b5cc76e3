/*
 * Opens the connected-accounts screen from the status screen and expects a result back under
 * request code 2.
 */
package app.chat;

import android.content.Intent;
import android.view.View;

import com.galsano.gwc.StatusActivity;

public class SelectorClickListener implements View.OnClickListener {
    final StatusActivity activity;

    public SelectorClickListener(StatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(this.activity, ConnectedAccountsActivity.class);
        this.activity.startActivityForResult(i, 2);
    }
}
