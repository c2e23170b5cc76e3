package app.chat;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;

/**
 * API 16 part of PermissionUtils.finishActivityCompat: closes this activity and the ones below it
 * in the same task.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
class JellyBeanActivityHelper {

    static void finish(Activity activity) {
        activity.finishAffinity();
    }
}
