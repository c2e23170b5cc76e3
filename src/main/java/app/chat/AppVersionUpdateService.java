package app.chat;

import android.app.IntentService;
import android.content.Intent;
import android.content.pm.PackageInfo;

/**
 * Started by the chat list when the installed version differs from the stored one: stores the
 * installed version, so the version check passes until the next update.
 */
public class AppVersionUpdateService extends IntentService {

    public AppVersionUpdateService() {
        super("AppVersionUpdateService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            ChatHelper.setVersionNumber(this, packageInfo.versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
