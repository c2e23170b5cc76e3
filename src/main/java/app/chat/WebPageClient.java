/*
 * Keeps every link inside the activity's WebView and closes the activity's loading dialog when a
 * page finishes.
 */
package app.chat;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebPageClient extends WebViewClient
{
	final WebPageActivity activity;

	WebPageClient( WebPageActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading( WebView view , String url )
	{
		// Returning true after loading the URL here stops the system from handing the link to
		// another app.
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onLoadResource( WebView view , String url )
	{

	}

	@Override
	public void onPageFinished( WebView view,String url )
	{
		try
		{
			if( activity.progressDialog.isShowing() )
			{
				activity.progressDialog.dismiss();
				// The field is cleared after the dialog is dismissed, and any exception raised
				// here is printed and ignored.
				activity.progressDialog = null;
			}
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
	}
}
