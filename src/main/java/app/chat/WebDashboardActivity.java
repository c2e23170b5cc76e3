/*
 * Opens the dashboard page in a WebView. Without a stored user id, it shows a loading dialog and
 * loads the page through DashboardWebViewClient, which dismisses that dialog. With one, it POSTs
 * the user id, auth token and mobile number as a form body, and no client or JavaScript setting is
 * applied here.
 */
package app.chat;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import org.apache.http.util.EncodingUtils;

public class WebDashboardActivity extends BaseActivity{

	ProgressDialog progressDialog;
	WebView webView;
	String userId = "",  authToken = "", mobileNumber;
	Bundle extras;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is added, so this precedes
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		initHeader();
		resetTitle(true);
		webView = (WebView)findViewById(R.id.webViewFrag);
		webView.getSettings().setAppCacheEnabled(false);
		extras = getIntent().getExtras();
		userId = AppUtils.getUserId(this);
		mobileNumber = ChatHelper.getMasterContact((Context) this);
		authToken = AppUtils.getAuthToken(this);
		String url = AppUtils.getDashboardUrl(this);
		if(userId.equals(""))
		{
			if(progressDialog == null){
				progressDialog = new ProgressDialog(this);
				progressDialog.setMessage("Loading...");
				progressDialog.show();
			}
			loadDashboard(url);
		}
		else{
		// Each value is percent-encoded so characters such as & or = cannot break the form fields;
		// "+1 2" becomes "%2B1%202".
		String credentials = "user_id="+Uri.encode(userId)+"&auth_token="+Uri.encode(authToken)+"&mobile_no="+Uri.encode(mobileNumber);
		webView.postUrl(url, EncodingUtils.getBytes(credentials, "UTF-8"));
		}

	}

	private void loadDashboard(String url) { 
		webView.setWebViewClient(new DashboardWebViewClient(this));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(url);
	}
	
	@Override
	public void onBackPressed(){
		super.onBackPressed();
		// Closes the main screen's drawers after leaving; they are read from a static field that
		// may be null.
		if(MainActivity.drawerLayout != null){
			MainActivity.drawerLayout.closeDrawers();
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case android.R.id.home:
			if(MainActivity.drawerLayout != null){
				MainActivity.drawerLayout.closeDrawers();
			}
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	private void initHeader(){
		View headerView = LayoutInflater.from(this).inflate(R.layout.toolbar_main, null);
		setToolbarContent(headerView);
		TextView titleView = (TextView) headerView.findViewById(R.id.toolbar_title);
		String userId = AppUtils.getUserId(getApplicationContext());
  		// The title depends on whether a user id is stored, matching the branch onCreate takes.
  		if(userId.equals(""))
  			titleView.setText("Join Santai");
  		else
  			titleView.setText("Santai Dashboard");
	}

	@Override
	protected void onDestroy(){
		// Dismissed before super.onDestroy so the dialog does not outlive its window.
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_dashboard;
	}
}
