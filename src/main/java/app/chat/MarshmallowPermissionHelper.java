package app.chat;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;

/**
 * API 23 part of PermissionUtils: the runtime permission calls of the platform.
 */
@TargetApi(Build.VERSION_CODES.M)
class MarshmallowPermissionHelper {

    static boolean shouldShowRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
