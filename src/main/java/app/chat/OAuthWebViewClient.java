/*
 * WebView client for the sign-in page. It shows a spinner while each page loads and checks every
 * finished URL for the OAuth redirect. When a code arrives, it saves it, sets the gdrive_reg flag
 * and opens DriveConfig with the code; on access_denied it shows an error and closes.
 */
package app.chat;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

class OAuthWebViewClient extends WebViewClient {
    Intent resultIntent;
    String authCode;
    /**
     * Set once a result is handled, so a second finish of the redirect page does not start
     * DriveConfig twice.
     */
    boolean codeReceived = false;
    final GoogleAuthActivity activity;

  OAuthWebViewClient(GoogleAuthActivity activity) {
        resultIntent = new Intent();
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        try {
            activity.progressDialog.setMessage("Loading... ");
            activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            activity.progressDialog.setCancelable(false);
            // Any failure here, such as the dialog being gone after onPause, is only logged, so
            // page loading goes on.
            activity.progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }

        // The OAuth redirect carries the authorization code as a query parameter
        if (url.contains("?code=") && codeReceived == false) {
            Uri result = Uri.parse(url);
            authCode = result.getQueryParameter("code");
            codeReceived = true;
            resultIntent.putExtra("code", authCode);

            SharedPreferences.Editor editor = activity.prefs.edit();
            editor.putString("Code", authCode);
            // commit writes synchronously, so the code is stored before this activity finishes.
            editor.commit();

            AppUtils.persistBooleanPref("gdrive_reg", true, activity);
            Intent intent = new Intent(activity, DriveConfig.class);
            intent.putExtra("authCode", authCode);
            activity.startActivity(intent);
            activity.finish();
        } else if (url.contains("error=access_denied")) {
            resultIntent.putExtra("code", authCode);
            codeReceived = true;
            Toast.makeText(activity.getApplicationContext(), "Error Occured", Toast.LENGTH_SHORT).show();
            activity.finish();
        }
    }
}
