/*
 * Callback for the contacts rationale dialog; success and failure alike re-request READ_CONTACTS
 * with code 1, which onRequestPermissionsResult handles.
 */
package app.chat;

class PermissionCallback implements ResultCallback {
    final MainActivity activity;

    PermissionCallback(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onSuccess() {
        PermissionUtils.requestPermissionsCompat(activity, MainActivity.contactsPermission, 1);
    }

    @Override
    public void onFailure() {
        PermissionUtils.requestPermissionsCompat(activity, MainActivity.contactsPermission, 1);
    }
}
