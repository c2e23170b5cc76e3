/*
 * Runs the Facebook login in a WebView. It loads the OAuth dialog, catches the redirect to the
 * app's redirect address and takes the short-lived token from it. A background task exchanges that
 * token for a long-lived one, stored in the "fb-MyPref" preferences. A second task then fetches
 * the user's email and opens HomeActivity. The tasks chain through onPostExecute, share the static
 * prefs set in onCreate, and show or dismiss progressDialog as pages and the exchange start and
 * end.
 */
package app.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import org.json.JSONObject;

public class FacebookLoginActivity extends BaseActivity {
	protected final String tag = FacebookLoginActivity.class.getSimpleName();

	private String tokenUrl = "https://graph.facebook.com/v2.0/oauth/access_token?";

	private WebView webView;
	public LoadingDialog progressDialog;
	private LinearLayout loginButton;
	/**
	 * Static and assigned in onCreate, then read by both tasks on background threads. onCreate
	 * must therefore run before any task starts.
	 */
	private static SharedPreferences prefs = null;

	public final String defaultPermission = "email";
	public final String[] permissions = new String[] { "email",
			"publish_stream", "publish_actions", "user_location" };

	/**
	 * Both stay false when the intent lacks the extra. LoginClickListener reads them to choose
	 * where the button leads.
	 */
	boolean fromMywall, fromChat;
	private String userInfoJson = null;

	/**
	 * Returns false when the redirect has no access_token, and the WebView client then blocks that
	 * load. Otherwise it starts the exchange and returns true, and the redirect page loads
	 * normally.
	 */
	private boolean handleRedirect(UrlParameters redirectUrl) {
		String accessToken = redirectUrl
				.getParameter("access_token=");
		if (TextUtils.isEmpty(accessToken)) {
			return false;
		}
		new TokenExchangeTask().execute(accessToken);

		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before content is set, so this call
		// comes ahead of super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		if (intent != null && intent.hasExtra("mywallFbCheck")) {
			fromMywall = intent.getBooleanExtra("mywallFbCheck", true);
		}

		if (intent != null && intent.hasExtra("isFromChat")) {
			fromChat = intent.getBooleanExtra("isFromChat", true);
		}

		progressDialog = new LoadingDialog(this,
				AppUtils.getStringResource(getApplicationContext(),
						R.string.str_busy_wait));
		loginButton = (LinearLayout) findViewById(R.id.fb_login_layout);
		loginButton.setOnClickListener(new LoginClickListener(this));
		prefs = getApplicationContext().getSharedPreferences("fb-MyPref",
				Context.MODE_PRIVATE);
		loadLoginPage();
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
	protected void onDestroy() {
		super.onDestroy();
		webView = null;
		loginButton = null;
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void loadLoginPage() {
		webView = (WebView) findViewById(R.id.fb_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// Clearing the cache and cookies means an earlier web session is not reused, so the dialog
		// asks for credentials again.
		webView.clearCache(true);
		clearCookies();
		webView.setWebViewClient(new LoginWebViewClient());
		webView.setVerticalScrollBarEnabled(false);
		// Passing true adds auth_type=rerequest, and the four permissions become the comma-joined
		// scope.
		webView.loadUrl(FacebookApi.getLoginUrl(true, permissions));
	}

	void clearCookies() {
		try {
			CookieManager cookieMgr = CookieManager.getInstance();
			if (cookieMgr != null && cookieMgr.hasCookies()) {
				cookieMgr.removeAllCookie();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// After a pause the dialog stays null. From then on, every show and dismiss below is
		// skipped by its null check.
		progressDialog = null;
	}

	private class LoginWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			try {
				if (progressDialog != null) {
					progressDialog.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// This prefix must match the redirect_uri that FacebookApi.getLoginUrl sends.
			// Otherwise the token redirect is never intercepted.
			if (url.startsWith("https://www.chat-app.example/messenger/")) {

				UrlParameters urlObj = new UrlParameters(url);

				if (!handleRedirect(urlObj)) {
					// Redirect without a token: stop loading it
					return true;
				}
			}

			return super.shouldOverrideUrlLoading(view, url);
		}
	}

	class TokenExchangeTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			return requestLongLivedToken(params);
		}

		@Override
		protected void onPostExecute(String result) {
			onTokenExchanged(result);
		}

		/**
		 * Swaps the short-lived token for a long-lived one. It returns the new token once stored,
		 * or null if the exchange failed.
		 */
		protected String requestLongLivedToken(String... params) {
			try {
				// params[0] is the short-lived token passed by handleRedirect.
				String accessToken = params[0];
				String url = tokenUrl
						+ "client_id=YOUR_APP_ID&client_secret=YOUR_APP_SECRET&grant_type=fb_exchange_token&fb_exchange_token="
						+ accessToken;

				String response = HttpHelper.executeRequest(url, 1);
				if (response != null) {
					String input = response;
					// The reply is read as form text, keeping what lies between the first "=" and
					// the first "&". For example, "access_token=abc&expires=5183999" yields "abc".
					// If there is no "&", indexOf gives -1 and substring throws; the catch below
					// then makes the method return null.
					String output = input.substring(input.indexOf("=") + 1,
							input.indexOf("&"));
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("accessToken",
							output.replace("[&.+]", "").trim());
					editor.putBoolean("isFBLogin", true);
					// commit writes synchronously, so the token is stored before onPostExecute
					// starts UserInfoTask, which reads it.
					editor.commit();
					return output;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onTokenExchanged(String result) {
			// UserInfoTask runs only when the exchange stored a token; otherwise the login page
			// is shown again.
			if (result != null) {
				new UserInfoTask().execute();
			} else if (webView != null) {
				loadLoginPage();
			}

			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			super.onPostExecute(result);
		}
	}

	public class UserInfoTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			return fetchUserEmail(params);
		}

		@Override
		protected void onPostExecute(String result) {
			onUserInfoFetched(result);
		}

		/**
		 * Always returns null. The email reaches the rest of the app only through the
		 * "facebookuser" preference.
		 */
		protected String fetchUserEmail(String... params) {
			String email;
			try {
				new HttpHelper();
				String url = FacebookApi.getMeUrl(prefs.getString("accessToken",
						""));
				// Also kept in the activity's userInfoJson field.
				userInfoJson = HttpHelper.executeRequest(url, 1);
				if (null == userInfoJson) {
					return null;
				}
				JSONObject json = new JSONObject(userInfoJson);
				// getString throws JSONException when the reply has no "email". The catch swallows
				// it, and nothing is stored.
				email = json.getString("email");
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("facebookuser", email);
				editor.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onUserInfoFetched(String result) {
			super.onPostExecute(result);

			// Opens HomeActivity whether or not the email was fetched, since the result is not
			// checked.
			Intent intent = new Intent(FacebookLoginActivity.this,
					HomeActivity.class);
			intent.putExtra("isfromsocial", "isfromsocial");
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fblogin_main;
	}

}
