/*
 * Screen that shows two swipeable tabs, a statistics page and a redeem page, beneath a toolbar
 * whose action bar carries a custom title view. onCreate sets up the toolbar, inflates the custom
 * header and makes its title area close the screen. It then connects a TabPagerAdapter, the
 * ViewPager and the PagerSlidingTabStrip, and registers a TabPageChangeListener. The current
 * instance, the toolbar and a few views are published through static fields so other classes, such
 * as that listener, can reach them; onDestroy clears them again.
 */
package app.chat;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;

public class PointsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set to the newest instance in onCreate and cleared in onDestroy only by that same instance.
     */
    public static PointsActivity instance;
    public static View footerView,contentView;
    public static TextView pointsTextView;
    /**
     * Read by TabPageChangeListener on every page selection; it is set in onCreate and cleared
     * together with instance.
     */
    static Toolbar toolbar;
    PagerSlidingTabStrip tabStrip;
    private TabPagerAdapter pagerAdapter;
    private final Handler handler = new Handler();
    private Drawable tabIndicator = null;
    private ViewPager viewPager;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_main));
        toolbar = (Toolbar) findViewById(R.id.toolbar_main);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        ActionBar supportActionBar = getSupportActionBar();
        // setDisplayOptions replaces every option flag, so only the custom view is enabled: no
        // title, home or up indicator.
        supportActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // Inflated without a parent, so its size comes from the LayoutParams passed to
        // setCustomView below, which fill the action bar and align it left.
        LinearLayout chatContainer = (LinearLayout) getLayoutInflater().inflate(R.layout.actionbar_chat_layout_new, null);
        ((LinearLayout) chatContainer.findViewById(R.id.actionHeader)).setVisibility(View.VISIBLE);

        pointsTextView = (TextView) chatContainer.findViewById(R.id.chatTitleValue);
        pointsTextView.setText(AppUtils.getStringResource(PointsActivity.this, R.string.points));
        LinearLayout homeView = (LinearLayout) chatContainer.findViewById(R.id.chatTitleLayout);
        homeView.setOnClickListener(new FinishClickListener2(PointsActivity.this));
        supportActionBar.setCustomView(chatContainer, new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.LEFT));

        footerView = findViewById(R.id.footerView);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pagerSlidingTabStrip);
        // contentView refers to the same toolbar view as toolbar.
        contentView = findViewById(R.id.toolbar_main);

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        // Converts 4 dp to pixels for the gap between pages. At a density of 2.0 that is 8 px, and
        // the int cast drops any fraction.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);
        viewPager.setCurrentItem(0);
        // Replaces the limit of 3 set above; with only two tabs, any limit of 1 or more keeps both
        // pages alive.
        viewPager.setOffscreenPageLimit(4);
        // The strip takes the listener and passes on to it the page changes of the pager it was
        // given.
        tabStrip.setOnPageChangeListener(new TabPageChangeListener(this));
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_tabs;
    }

    @Override public void onClick(View v) {
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        footerView = null;
        contentView = null;
        pointsTextView = null;
        // A newer instance may already have replaced instance before this one is destroyed, so
        // instance and toolbar are cleared only while they still belong to this activity.
        if (instance == this) {
            instance = null;
            toolbar = null;
        }
    }

    /**
     * Supplies two fragments and their titles; getCount and getPageTitle both come from TITLES.
     */
    private static class TabPagerAdapter extends BaseFragmentPagerAdapter {

        private static final String[] TITLES = new String[]{"Statistics","Redeem"};

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override protected Fragment createItem(int position) {
            Fragment fragment;
            // Position 0 gives StatisticsFragment and 1 gives RedeemStatsFragment. The modulo
            // would send position 2 back to statistics, but getCount limits positions to 0 and 1.
            int section = position % 2;
            switch (section) {
                case 0:
                    fragment = new StatisticsFragment();
                    break;
                default:
                    fragment = new RedeemStatsFragment();
                    break;
            }
            return fragment;
        }

        @Override public int getCount() {
            return TITLES.length;
        }

        @Override public CharSequence getPageTitle(int position) {
            // Valid only for positions 0 and 1; any other position throws
            // ArrayIndexOutOfBoundsException.
            return TITLES[position];
        }
    }

}
