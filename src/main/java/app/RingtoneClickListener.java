/*
 * Plays a preview when the user taps a row in the ringtone choice dialog. The activity owns the
 * ringtone manager, the cursor and the current preview tone. This listener stops the old preview,
 * puts a new one in its place and moves the cursor to the tapped row.
 */
package app;

import app.chat.AppUtils;
import app.chat.ChatHelper;
import app.chat.LogLevel;
import app.chat.SettingsActivity;

import android.content.DialogInterface;
import android.media.RingtoneManager;
import android.net.Uri;

public class RingtoneClickListener implements DialogInterface.OnClickListener {
    final SettingsActivity settingsActivity;

    public RingtoneClickListener(SettingsActivity activity) {
        settingsActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Uri uri;
        // Stops the preview that is playing before previewTone is replaced, so two previews never
        // overlap through this path.
        if(settingsActivity.previewTone != null && settingsActivity.previewTone.isPlaying())
            settingsActivity.previewTone.stop();
        if(settingsActivity.ringtoneManager != null) {
            uri = settingsActivity.ringtoneManager.getRingtoneUri(which);
            AppUtils.showLog(LogLevel.VERBOSE, "result", (new StringBuilder()).append("path ").append(uri.getPath()).toString());
            settingsActivity.previewTone = RingtoneManager.getRingtone(settingsActivity, uri);
            settingsActivity.previewTone.play();
            // Keeps the activity's cursor on the tapped row, matching the last tone previewed.
            if(settingsActivity.ringtoneCursor != null)
                settingsActivity.ringtoneCursor.moveToPosition(which);
        }
    }
}
