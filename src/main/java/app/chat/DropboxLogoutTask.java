/*
 * Logs the Dropbox account out in the background. It shows a spinner that cannot be cancelled,
 * posts to the token-revoke endpoint with the stored bearer token off the UI thread, then clears
 * the logged-in flag and cookies, closes the app database and returns to HomeActivity. The dialog
 * is built in the constructor against the owning activity, so the task must be created while that
 * activity is alive.
 */
package app.chat;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.webkit.CookieManager;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

class DropboxLogoutTask extends AsyncTask<String, String, Void> {
    final LogoutClickListener owner;
    final SharedPreferences prefs;
    ProgressDialog dialog;

    DropboxLogoutTask(LogoutClickListener logoutClickListener,SharedPreferences prefs)
    {
        this.owner=logoutClickListener;
        this.prefs=prefs;
        this.dialog = new ProgressDialog(owner.owner);
    }
    @Override
    protected Void doInBackground(String... uri) {
        HttpClient httpclient = new DefaultHttpClient();
        try {
            // Revoke the stored Dropbox access token
            HttpPost httpPost = new HttpPost("https://api.dropbox.com/1/disable_access_token");
            httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
            // The token is read from the activity's AppPref store, while the logged-in flag is
            // written to the prefs the listener passed in.
            httpPost.setHeader("Authorization", "Bearer " + owner.owner.prefs.getString("access_tockens", ""));
            HttpResponse response = httpclient.execute(httpPost);
            // Consuming the entity releases the response body before the connection manager is
            // shut down in finally.
            if (response.getEntity() != null) {
                response.getEntity().consumeContent();
            }
            SharedPreferences.Editor prefsEditor = prefs.edit();
            prefsEditor.putBoolean("dropbox_loggedin", false);
            prefsEditor.commit();
            CookieManager.getInstance().removeAllCookie();


        } catch (Exception e) {
            // Any failure is only logged. onPostExecute still runs and clears the flag, so the
            // user is logged out locally even when revocation did not succeed.
            e.printStackTrace();
        } finally {
            // Runs on success and on failure alike, so the client's connections are always
            // released.
            httpclient.getConnectionManager().shutdown();
        }
        return null;
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog.setMessage("Disconnecting... ");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCancelable(false);
        dialog.show();
    }
    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        dialog.dismiss();
        MainApplication.getDatabase(owner.owner).close();
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putBoolean("dropbox_loggedin", false);
        prefsEditor.commit();
        Intent intent1 = new Intent(owner.owner.getApplicationContext(), HomeActivity.class);
        owner.owner.startActivity(intent1);
        // Finishing after starting HomeActivity keeps the account screen off the back stack.
        owner.owner.finish();
    }
}
