package app.chat;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;

/**
 * API 21 part of PermissionUtils.finishActivityCompat21.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class LollipopActivityHelper {

    static void finish(Activity activity) {
        activity.finishAfterTransition();
    }
}
