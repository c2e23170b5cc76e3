/*
 * Shows a web page chosen by the launching intent's extras in a WebView, under a custom toolbar
 * header. The keys santai, gwc and rate are checked in that order for both the page and the title,
 * so the first key present wins and having none gives the rewards page. A progress dialog opens
 * while the page loads. WebPageClient closes it when a page finishes, or this activity closes it
 * when it is destroyed.
 */
package app.chat;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

public class WebPageActivity extends BaseActivity
{
	Bundle extras;
	TextView statusText;
	WebView webView;
	ProgressDialog progressDialog;

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		// Window features must be requested before any content is added, so this runs before
		// super.onCreate.
		requestWindowFeature( Window.FEATURE_NO_TITLE );

		super.onCreate( savedInstanceState );

		// Extras are null when the intent carries none. Every check below tests for that and falls
		// back to the default page and title.
		extras = getIntent().getExtras();
		// The header reads the extras, so they must be fetched first.
		addHeader();
		resetTitle(true);
		setHomeVisible( true );

		webView = (WebView) findViewById( R.id.webView );
		statusText = (TextView) findViewById( R.id.status_text );
		statusText.setVisibility(View.GONE);

		// progressDialog is null on a fresh instance, so the dialog is created and shown here.
		if( progressDialog == null )
		{
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("Loading...");
			progressDialog.show();
		}

		if (extras != null && extras.containsKey("santai")) {
			loadUrl("https://relaxa.example/login.php");
		} else if (extras != null && extras.containsKey("gwc")) {
			loadUrl("https://www.orbit.example/mobile/login.php");
		} else if (extras != null && extras.containsKey("rate")) {
			loadUrl("https://www.relaxa.example/relaxa-out.html");
		} else {
			loadUrl("https://www.pointsclub.example/rewards/rewards.html");
		}
	}

	private void loadUrl(String url)
	{
		// Each load installs a new WebPageClient, which dismisses the dialog, and turns on
		// JavaScript before the URL is requested.
		webView.setWebViewClient(new WebPageClient(this));
		webView.getSettings().setJavaScriptEnabled(true);

		webView.loadUrl(url);
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		// The main screen's drawer is reached through a static field, which is null when that
		// screen has not set it.
		if( MainActivity.drawerLayout != null )
			MainActivity.drawerLayout.closeDrawers();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch( item.getItemId() )
		{
			case android.R.id.home:
				if( MainActivity.drawerLayout != null )
					MainActivity.drawerLayout.closeDrawers();
				// The home item still passes to super after finish.
				finish();
				break;
		}
		return super.onOptionsItemSelected( item );
	}

	private void addHeader()
	{
		LayoutInflater inflater = LayoutInflater.from( this );
		View view = inflater.inflate(R.layout.main_header,null);
		setToolbarContent( view );

		TextView tv = (TextView) view.findViewById( R.id.header_text );
		if (extras != null && extras.containsKey("santai")) {
			tv.setText("Relaxa");
		} else if (extras != null && extras.containsKey("gwc")) {
			tv.setText("Orbit");
		} else if (extras != null && extras.containsKey("rate")) {
			tv.setText("Rates & Info");
		} else {
			tv.setText("How It Works");
		}

	}

	@Override
	protected void onDestroy()
	{
		// A dialog that is still showing, for example because the page never finished, is
		// dismissed so it is not left attached to a destroyed window.
		if( progressDialog != null && progressDialog.isShowing() )
			progressDialog.dismiss();
		super.onDestroy();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.webview_layout;
	}

}
