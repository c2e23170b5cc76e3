package app.chat;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps HelpActivity's links inside its WebView and closes the loading dialog once a page is in.
 */
class FaqClient extends WebViewClient {

    final HelpActivity activity;

    FaqClient(HelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }
    }
}
