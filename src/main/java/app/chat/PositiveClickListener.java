package app.chat;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * "Yes" of the nearby screen's location dialog: opens the system location settings and, when
 * isFinish is set, closes the screen that asked.
 */
class PositiveClickListener implements DialogInterface.OnClickListener {
    final boolean isFinish;
    final Context context;

    PositiveClickListener(boolean isFinish, Context context) {
        this.isFinish = isFinish;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if (isFinish && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
