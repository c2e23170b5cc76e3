/*
 * Sign-in screen that loads the OAuth authorization page in a WebView with JavaScript on and hands
 * page events to OAuthWebViewClient, which reads the returned code. The activity owns the progress
 * dialog and prefs that the client uses. It clears WebView cookies whenever it stops, so the next
 * visit starts without the old session.
 */
package app.chat;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.LinearLayout;

public class GoogleAuthActivity extends BaseActivity implements View.OnClickListener {

    SharedPreferences prefs;
    WebView webView;
    private String clientId = "YOUR_CLIENT_ID.apps.googleusercontent.com";
    private String redirectUri = "http://localhost";
    private String authUrl = "https://accounts.google.com/o/oauth2/auth";
    private String scope = "https://www.googleapis.com/auth/drive https://www.googleapis.com/auth/userinfo.email";

    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences("AppPref", Context.MODE_PRIVATE);
        this.webView = ((WebView) findViewById(2131625390));
        LinearLayout ll = ((LinearLayout) findViewById(2131624220));
        ll.setOnClickListener(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // The request asks for a code in response_type and offline access, which lets the code be
        // exchanged for a refresh token. The scope string's space-separated entries are appended
        // as they stand.
        webView.loadUrl(authUrl + "?redirect_uri=" + redirectUri + "&response_type=code&client_id=" + clientId
                + "&scope=" + scope + "&access_type=offline");
        // The client uses this dialog on every page start. After onPause sets it to null, the
        // client's calls on it throw, and the client catches that and only logs it.
        progressDialog = new ProgressDialog(GoogleAuthActivity.this);
        webView.setWebViewClient(new OAuthWebViewClient(this));
    }

    @Override
    protected int getLayoutId() {
        return 2130903173;
    }

    @Override
    protected void onStop() {
        super.onStop();
        CookieManager.getInstance().removeAllCookie();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // the up arrow that BaseActivity shows goes back as the Back key does
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only the menu area is registered as a click source, so this is the only case
            // reached; it closes the screen.
            case R.id.menu_layout:
                finish();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing here keeps the dialog from outliving the window when the activity goes to the
        // background.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        progressDialog = null;
    }
}
