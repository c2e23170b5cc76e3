/*
 * Starts sign-out from the sign-in screen. Saved OneDrive data is always cleared first. With no
 * client, the rest of the reset runs here at once. Otherwise it waits for the client's sign-out,
 * and SignOutCallback then does the same reset.
 */
package app.chat;

import android.content.Intent;
import android.view.View;

class SignOutClickListener implements View.OnClickListener {
    final SignInActivity activity;

    SignOutClickListener(SignInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppState.getDatabase(activity).deleteOneDriveData();
        if (activity.oneDriveClient == null) {
            activity.prefs.edit().putString("oneDrive", "Connect").commit();
            AppState session = (AppState)activity.getApplication();
            session.setSyncHandler(null);
            session.setChatHandler(null);
            Intent intent = new Intent(activity, HomeActivity.class);
            activity.startActivity(intent);
            activity.finish();
        } else{
            activity.oneDriveClient.signOut(new SignOutCallback(this));
        }
    }
}
