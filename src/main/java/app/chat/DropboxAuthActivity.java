/*
 * Hosts the Dropbox OAuth2 sign-in page in a WebView and leaves code capture to AuthWebViewClient,
 * which reads prefs, progressDialog, fromCloud and authCodeReceived directly from this activity.
 * onCreate reads the isFromCloud extra, wires the cancel view and builds the authorize URL.
 * loadAuthPage creates the dialog before the page starts loading, so the client can show it.
 * Pausing drops the dialog, and stopping clears all WebView cookies.
 */
package app.chat;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

public class DropboxAuthActivity extends BaseActivity {
	private WebView webView;
	private LinearLayout cancelButton;
	SharedPreferences prefs;
	ProgressDialog progressDialog;
	/**
	 * Set by AuthWebViewClient once the first code is captured, so later page loads do not start
	 * ApiConfig again.
	 */
	boolean authCodeReceived=false;
	boolean fromCloud = false;
	private String clientId = "YOUR_DROPBOX_APP_KEY";
	private String redirectUri = "http://localhost";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = getSharedPreferences("AppPref", MODE_PRIVATE);
		Bundle extras = getIntent().getExtras(); 
		if(extras!=null && extras.containsKey("isFromCloud")){
			fromCloud = extras.getBoolean("isFromCloud");
		}
		webView = (WebView) findViewById(R.id.webView);

		cancelButton =(LinearLayout)findViewById(R.id.layoutDone);
		cancelButton.setOnClickListener(new CancelClickListener3(this));

		// Asks for response_type=code, so the server redirects to redirectUri with a code query
		// parameter that AuthWebViewClient looks for.
		String url = "https://www.dropbox.com/1/oauth2/authorize" + "?redirect_uri=" + redirectUri + "&client_id=" + clientId + "&response_type=code";
		loadAuthPage(url);
	}

	private void loadAuthPage(String url) {
		String authURL = url;
		progressDialog = new ProgressDialog(this);
		webView.setWebViewClient(new AuthWebViewClient(this));
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.loadUrl(authURL);
	}
	@Override
	protected void onStop() {
		super.onStop();
		CookieManager cookieManager = CookieManager.getInstance();
		// After the activity stops, the WebView keeps no cookies from the sign-in pages.
		cookieManager.removeAllCookie();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.dropbox_auth, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_settings) {
			return true;
		}
		// the up arrow that BaseActivity shows goes back as the Back key does
		if (id == android.R.id.home) {
			onBackPressed();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		//release progress dialog.
		if(progressDialog!=null && progressDialog.isShowing())
			progressDialog.dismiss();
		// Nulling the dialog makes AuthWebViewClient's null checks skip it while the activity is
		// paused.
		progressDialog = null;
	}
	@Override
	protected int getLayoutId() {
		return R.layout.activity_main;
	}
}
