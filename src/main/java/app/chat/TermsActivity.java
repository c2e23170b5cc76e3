package app.chat;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The terms and conditions page, opened from the welcome screen's terms link.
 */
public class TermsActivity extends Activity {

    static final String TERMS_URL = "http://www.terms.example/terms_and_conditions.html";

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        // Links on the page open inside this screen.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(TERMS_URL);
    }
}
