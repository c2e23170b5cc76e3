/*
 * Watches the Dropbox sign-in pages loaded in DropboxAuthActivity's WebView, showing that
 * activity's spinner while each page loads and hiding it when the page finishes. When a finished
 * URL contains ?code=, the code is saved under DropBoxCode and passed with isFromCloud to
 * ApiConfig, and the activity then closes. The activity's authCodeReceived flag makes this
 * hand-off happen at most once.
 */
package app.chat;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class AuthWebViewClient extends WebViewClient {
	final DropboxAuthActivity activity;
	String authCode;

	AuthWebViewClient(DropboxAuthActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Loading each link in this same WebView keeps the redirect that carries the code inside
		// this client.
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onLoadResource(WebView view, String url) {

	}
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		if(activity.progressDialog!=null){
			activity.progressDialog.setMessage(AppUtils.getStringResource(activity, R.string.msg_processing));
			activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			activity.progressDialog.setCancelable(false);
			activity.progressDialog.show();
		}

	}

	@Override
	public void onPageFinished(WebView view, String url) {
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
		try {
			if (url.contains("?code=") && !activity.authCodeReceived) {
				Uri uri = Uri.parse(url);
				authCode = uri.getQueryParameter("code");
				activity.authCodeReceived = true;
				SharedPreferences.Editor editor = activity.prefs.edit();
				editor.putString("DropBoxCode", authCode);
				editor.commit();
				Intent intent = new Intent(activity, ApiConfig.class);
				intent.putExtra("authCode", authCode);
				intent.putExtra("isFromCloud", activity.fromCloud);
				activity.startActivity(intent);
				activity.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
