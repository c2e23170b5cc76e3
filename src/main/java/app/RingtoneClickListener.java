package app;

import android.content.DialogInterface;
import android.media.RingtoneManager;
import android.net.Uri;

class RingtoneClickListener implements DialogInterface.OnClickListener {
    final SettingsActivity settingsActivity;

    RingtoneClickListener(SettingsActivity activity) {
        settingsActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Uri uri;
        // Stops the previous preview so only one ringtone plays at a time.
        if(settingsActivity.currentRingtone != null && settingsActivity.currentRingtone.isPlaying())
            settingsActivity.currentRingtone.stop();
        // Without a ringtone manager the click does nothing.
        if(settingsActivity.ringtoneManager != null) {
            // The index "which" maps directly to the manager's ringtone list. The cursor below is
            // moved to the same position so it stays in step with it.
            uri = settingsActivity.ringtoneManager.getRingtoneUri(which);
            CommonUtils.log(LogLevel.VERBOSE, "result", (new StringBuilder()).append("path ").append(uri.getPath()).toString());
            settingsActivity.currentRingtone = RingtoneManager.getRingtone(settingsActivity, uri);
            settingsActivity.currentRingtone.play();
            if(settingsActivity.ringtoneCursor != null)
                settingsActivity.ringtoneCursor.moveToPosition(which);
        }
    }
}
