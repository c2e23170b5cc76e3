package app.chat;

import android.content.Context;
import android.content.DialogInterface;

/**
 * "No" of the nearby screen's location dialog: closes the dialog.
 */
class NegativeClickListener implements DialogInterface.OnClickListener {
    final Context context;

    NegativeClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
