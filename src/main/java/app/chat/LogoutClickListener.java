/*
 * Starts DropboxLogoutTask only when the dropbox preferences show a logged-in account; otherwise
 * the click does nothing.
 */
package app.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

class LogoutClickListener implements View.OnClickListener {

    final AccountActivity owner;
    LogoutClickListener(AccountActivity Activity) {
        this.owner = Activity;
    }
    @Override
    public void onClick(View v) {
        SharedPreferences prefs = owner.getSharedPreferences("dropbox",
                Context.MODE_PRIVATE);
        boolean isLoggedIn=prefs.getBoolean("dropbox_loggedin", false);
        if(isLoggedIn){

            // The same prefs are passed on so the task clears the flag in this store.
            new DropboxLogoutTask(this,prefs).execute("");
        }
    }
}
