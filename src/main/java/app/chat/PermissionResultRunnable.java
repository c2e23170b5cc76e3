package app.chat;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Below Android M permissions are granted at install time: reports to the activity, a
 * PermissionUtils.PermissionCallback, what the package manager says of each permission.
 */
class PermissionResultRunnable implements Runnable {

    final String[] permissions;
    final Activity activity;
    final int requestCode;

    PermissionResultRunnable(String[] permissions, Activity activity, int requestCode) {
        this.permissions = permissions;
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void run() {
        int[] grantResults = new int[permissions.length];
        PackageManager packageManager = activity.getPackageManager();
        String packageName = activity.getPackageName();
        for (int i = 0; i < permissions.length; i++)
            grantResults[i] = packageManager.checkPermission(permissions[i], packageName);
        ((PermissionUtils.PermissionCallback) activity).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
