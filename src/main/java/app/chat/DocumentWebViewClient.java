package app.chat;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a document's viewer page in the preview screen's WebView; links it opens load in the
 * same WebView instead of leaving the app.
 */
class DocumentWebViewClient extends WebViewClient {
	final Activity activity;

	DocumentWebViewClient(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
