/*
 * Shows a help page in a WebView, picking one of two pages by whether the launching intent's
 * extras contain the "fieldforce" key. The same check sets the header title, and the footer is
 * hidden for the other page. onCreate reads the extras before setupHeader, because the title
 * depends on them.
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

public class HelpActivity extends BaseActivity {
	WebView webView;
	TextView footerText;
	Bundle extras;
    ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		extras = getIntent().getExtras();
        setupHeader();    	
		resetTitle(true);
		webView = (WebView) findViewById(R.id.help_web_view);
		footerText = (TextView) findViewById(R.id.help_footer_text);
		
		// The progress dialog is shown before the page load begins.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("Loading...");
			progressDialog.show();
		}
		
		if(extras != null && extras.containsKey("fieldforce")){
			loadPage("http://www.fieldforce-help.example/fieldforce.html");
		}
		else{
			footerText.setVisibility(View.GONE);
			loadPage("http://www.faq-help.example/faqclient/faq.html");
		}						
	}
	
	private void loadPage(final String url){
		// The client and JavaScript setting are applied before loadUrl so that they take effect
		// for this load.
		webView.setWebViewClient(new FaqClient(this));         
		webView.getSettings().setJavaScriptEnabled(true);       
		webView.loadUrl(url);  
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_help;
	}
	
	
	
	/**
	 * After the normal back handling, MainActivity's static drawer is closed if it exists.
	 */
	@Override
    public void onBackPressed() {
        super.onBackPressed();
        if (MainActivity.drawerLayout != null) {
            MainActivity.drawerLayout.closeDrawers(); 
        }
    }
	
	
	/**
	 * Home closes MainActivity's drawer when one exists and finishes this screen; every item still
	 * reaches the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			if (MainActivity.drawerLayout != null) {
                MainActivity.drawerLayout.closeDrawers(); 
            }
			this.finish();
			break;
		}

		return super.onOptionsItemSelected(item);
	}


    //help header
    private void setupHeader(){
      
        View view = LayoutInflater.from(this).inflate(R.layout.layout_toolbar_generic_header, null);    
        setToolbarContent(view);        
        
        // The title follows the same extras check that chose the page in onCreate.
        TextView headerText = (TextView) view.findViewById(R.id.header_title_text);
        if(extras != null && extras.containsKey("fieldforce"))
            headerText.setText(AppUtils.getStringResource(this, R.string.fieldforce_heading));
        else
            headerText.setText(AppUtils.getStringResource(this, R.string.title_help));
    }
	
}
