/*
 * Runs the home screen. After BaseActivity has set up the toolbar, it adds a title header, then
 * either requests network location or asks the user to turn location on. It fills the item list
 * with ProfileAdapter and wires the share, rate, logo, help and toggle views to their listener
 * classes. A dashboard link appears only when a dashboard address is stored. Back and the toolbar
 * home button both close the drawers of MainActivity's static drawer layout when it is set, and
 * finish this screen.
 */
package app.chat;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class HomeActivity3 extends BaseActivity {

    private ImageView logoImage;
    private ImageView helpImage;
    /**
     * Package-private because ToggleBackgroundListener reads it to choose a background.
     */
    ImageView toggleImage;
    private LinearLayout shareLayout;
    private LinearLayout rateLayout;
    private ListView itemList;

    @Override
    public int getLayoutId() {
        return R.layout.activity_home3;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must follow super.onCreate, since setToolbarContent needs the toolbar found there.
        addHeaderView();
        resetTitle(true);

        logoImage = (ImageView) findViewById(R.id.logo_image);
        helpImage = (ImageView) findViewById(R.id.help_image);
        toggleImage = (ImageView) findViewById(R.id.toggle_image);

        // If network location is enabled, a request is sent right away; otherwise a dialog asks
        // the user to enable it.
        if (AppUtils.isNetworkLocationEnabled(HomeActivity3.this)) {
            AppUtils.requestNetworkLocation(HomeActivity3.this, true, 0);
        } else {
            AppUtils.showEnableLocationDialogWithCallback(HomeActivity3.this, true);
        }

        itemList = (ListView) findViewById(R.id.item_list);

        shareLayout = (LinearLayout) findViewById(R.id.share_layout);
        rateLayout = (LinearLayout) findViewById(R.id.rate_layout);

        itemList.setAdapter(new ProfileAdapter(HomeActivity3.this));

        shareLayout.setOnClickListener(new ShareLinkListener(this));
        rateLayout.setOnClickListener(new RateLinkListener(this));
        logoImage.setOnClickListener(new LogoLinkListener(this));
        helpImage.setOnClickListener(new HelpLinkListener(this));
        toggleImage.setOnClickListener(new ToggleBackgroundListener(this));

        // The web dashboard that joining stored (wahhurl) opens from here under its stored title.
        if (!AppUtils.getDashboardUrl(this).isEmpty()) {
            TextView dashboardLink = (TextView) findViewById(R.id.dashboard_link);
            dashboardLink.setText(AppUtils.getStringPreference("dashtitle", this));
            dashboardLink.setVisibility(View.VISIBLE);
            dashboardLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(HomeActivity3.this, WebDashboardActivity.class));
                }
            });
        }
    }

    /**
     * The header is inflated with a null parent, which is why the lint warning is suppressed. Its
     * title is the app name and its icon is replaced with the settings icon.
     */
    @SuppressLint("InflateParams")
    private void addHeaderView() {
        View v = LayoutInflater.from(this).inflate(R.layout.title_bar, null);
        setToolbarContent(v);
        TextView title = (TextView) v.findViewById(R.id.title_text);
        title.setText(AppUtils.getStringResource(HomeActivity3.this, R.string.app_name));
        ImageView convo_icon = (ImageView) v.findViewById(R.id.convo_icon);
        convo_icon.setImageResource(R.drawable.settings_icon2);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After BaseActivity.onDestroy has stopped the chat service, the list is cleared and the
        // view references are dropped.
        if (itemList != null)
            itemList.removeAllViewsInLayout();

        shareLayout = null;
        rateLayout = null;

        logoImage = null;
        helpImage = null;
        toggleImage = null;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity first. The drawer is closed afterwards, and
        // only if MainActivity has set its static layout.
        super.onBackPressed();
        if (MainActivity.drawerLayout != null)
            MainActivity.drawerLayout.closeDrawers();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                // Returning true consumes the home press here; any other item goes to the
                // superclass.
                if (MainActivity.drawerLayout != null)
                    MainActivity.drawerLayout.closeDrawers();
                finish();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
