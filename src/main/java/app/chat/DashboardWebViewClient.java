/*
 * Keeps every link loading in this same WebView and closes the owning activity's loading dialog
 * once a page finishes.
 */
package app.chat;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class DashboardWebViewClient extends WebViewClient{
	final WebDashboardActivity activity;
	DashboardWebViewClient(WebDashboardActivity activity){
		this.activity = activity;
	}
	@Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
    	view.loadUrl(url);	    
    	return true;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
		
	}
	
	@Override
	public void onPageFinished(final WebView view,final String url)
	{
		try{
			// After the first finish the field is null, so later pages throw here and the catch
			// absorbs it.
			if(activity.progressDialog.isShowing()){
				activity.progressDialog.dismiss();
				activity.progressDialog = null;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
