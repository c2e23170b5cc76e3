package app.chat;

import android.annotation.TargetApi;
import android.app.Activity;

/**
 * API 21 part of PermissionUtils.finishActivityCompat21.
 */
@TargetApi(21)
class LollipopActivityHelper {

    static void finish(Activity activity) {
        activity.finishAfterTransition();
    }
}
