package app.chat;

import android.annotation.TargetApi;
import android.app.Activity;

/**
 * API 16 part of PermissionUtils.finishActivityCompat: closes this activity and the ones below it
 * in the same task.
 */
@TargetApi(16)
class JellyBeanActivityHelper {

    static void finish(Activity activity) {
        activity.finishAffinity();
    }
}
