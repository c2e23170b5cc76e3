package app.chat;

import android.app.Activity;

/**
 * The WebView client of a preview loaded after its file was downloaded: it keeps navigation in
 * the WebView the same way as DocumentWebViewClient.
 */
class PreviewWebViewClient extends DocumentWebViewClient {

	PreviewWebViewClient(Activity activity) {
		super(activity);
	}
}
