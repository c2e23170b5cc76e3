/*
 * Finishes sign-out once the OneDrive client reports it has signed out. It resets the stored
 * "oneDrive" flag, clears saved OneDrive data, drops the app's sync and chat handlers, and opens
 * the home screen. An auth error does nothing, so the user stays on the sign-in screen.
 */
package app.chat;

import android.content.Intent;

class SignOutCallback implements ConnectionListener {
    final SignOutClickListener clickListener;

    SignOutCallback(SignOutClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onAuthError(DriveOperationResult result, Object userData) {

    }


    @Override
    public void onAuthComplete(ConnectionState newState, DriveConnection drive, Object userdata) {
        clickListener.activity.prefs.edit().putString("oneDrive", "Connect").commit();
        AppState.getDatabase(clickListener.activity).deleteOneDriveData();
        AppState session = (AppState)clickListener.activity.getApplication();
        session.setSyncHandler(null);
        session.setChatHandler(null);
        Intent intent = new Intent(clickListener.activity, HomeActivity.class);
        clickListener.activity.startActivity(intent);
        clickListener.activity.finish();
    }
}
