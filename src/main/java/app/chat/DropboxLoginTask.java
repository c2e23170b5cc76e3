/*
 * Completes a Dropbox sign-in in the background for ApiConfig. doInBackground exchanges the stored
 * authorization code ('DropBoxCode') for an access token. It saves the token in the static
 * MainApplication.accessToken and in owner.prefs, stores the account email, and rewrites the
 * 'dropbox' preferences file. onPostExecute then starts DropboxListService with a receiver
 * pointing back at owner, and either reloads files or finishes owner depending on
 * SessionState.keepBrowsing. The spinner from onPreExecute is dismissed on success and failure
 * alike.
 */
package app.chat;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.galsano.oauth.gdrive.DownloadConnectedReceiver;

import org.json.JSONObject;

            class DropboxLoginTask extends AsyncTask<String, Void, String> {
                /**
                 * The ApiConfig activity that supplies endpoints, credentials, prefs and the
                 * spinner field, and receives the listing results.
                 */
                final ApiConfig owner;

                DropboxLoginTask(ApiConfig owner) {
                    this.owner = owner;
                }

                @Override
                protected String doInBackground(String... params) {
                    try {
                        // Any exception skips the remaining steps, and the task returns null. For
                        // example, if fetchAccountInfo throws, the token is already saved but the
                        // 'dropbox' login flags are not written.
                        String token = ChatHelper.requestAccessToken(owner.tokenUrl,
                                owner.prefs.getString("DropBoxCode", ""), owner.clientId,
                                owner.clientSecret, owner.redirectUri, "authorization_code")
                                .getString("access_token");
                        MainApplication.accessToken = token;
                        SharedPreferences.Editor editor = owner.prefs.edit();
                        editor.putString("access_tockens", "" + token);
                        editor.commit();
                        JSONObject account = owner.fetchAccountInfo(owner.accountInfoUrl, token);
                        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(owner);
                        // The email is stored only when the account reply exists and its email
                        // field is not JSON null.
                        if (account != null && !account.isNull("email")) {
                            defaultPrefs.edit().putString("dropbox_email", "" + account.getString("email")).commit();
                        }
                        SharedPreferences dropboxPrefs = owner.getSharedPreferences("dropbox", Context.MODE_PRIVATE);
                        SharedPreferences.Editor clearEditor = dropboxPrefs.edit();
                        // The 'dropbox' file is emptied first, so only the two keys written below
                        // remain after login.
                        clearEditor.clear();
                        clearEditor.commit();
                        SharedPreferences.Editor loginEditor = dropboxPrefs.edit();
                        loginEditor.putBoolean("dropbox_loggedin", true);
                        loginEditor.putString("dropbox_accesstocken", owner.prefs.getString("DropBoxCode", ""));
                        loginEditor.commit();
                        return token;
                    } catch (Exception e) {
                        // failures return null; onPostExecute runs either way
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    if (owner.progressDialog != null) {
                        owner.progressDialog.dismiss();
                    }
                    // A null result means the exchange failed; the spinner is already gone and
                    // nothing else happens.
                    if (result == null) {
                        return;
                    }
                    DownloadConnectedReceiver receiver = new DownloadConnectedReceiver(new Handler());
                    receiver.setReceiver(owner);
                    Intent intent = new Intent(owner, DropboxListService.class);
                    intent.putExtra("receiver", receiver);
                    owner.startService(intent);
                    // When keepBrowsing is set, owner reloads its list; otherwise owner closes
                    // right after the service is started.
                    if (SessionState.keepBrowsing) {
                        owner.loadFiles();
                    } else {
                        owner.finish();
                    }
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // The spinner is kept on owner, so onPostExecute dismisses it through the same
                    // field.
                    owner.progressDialog = new ProgressDialog(owner);
                    owner.progressDialog.setMessage("Loading... ");
                    owner.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    owner.progressDialog.setCancelable(false);
                    owner.progressDialog.show();
                }
}
