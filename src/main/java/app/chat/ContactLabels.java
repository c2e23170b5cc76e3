/*
 * Activity that shows contact pages in a ViewPager under a custom toolbar view inflated from
 * R.layout.tool_bar. onCreate reads ChatHelper's company email and coworker setting into b_enable.
 * That one flag sets the tab strip's visibility and is passed to ContactsPagerAdapter, which
 * offers either two tabs or only Friends. The selection itself is kept in
 * EventEditActivity.selectedContacts, and the Done menu item returns it to the caller. The
 * activity exposes itself and several views through static fields, which onDestroy clears again.
 */
package app.chat;

import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;

public class ContactLabels extends BaseActivity {
    /**
     * Pager adapter whose title array fixes the page count: one tab holds FriendsFragment2, and
     * the second, when present, holds ContactsFragment.
     */
    private static class ContactsPagerAdapter extends FragmentPagerBase {
        /**
         * This field is static, so each newly constructed adapter replaces the titles that every
         * adapter instance reads in getCount and getPageTitle.
         */
        private static String[] tabTitles;
        private int argumentCount;
        boolean b_enable;

        public ContactsPagerAdapter(FragmentManager fragmentManager, boolean z) {
            super(fragmentManager);
            b_enable = z;
            // With z true there are two pages, Friends then Coworker. With z false there is only
            // Friends, so position 0 is the only page.
            if (z) {
                String[] bothTitles = new String[]{"Friends", "Coworker"};
                tabTitles = bothTitles;
                return;
            }
            String[] friendsOnly = new String[]{"Friends"};
            tabTitles = friendsOnly;
        }

        public Fragment getItem(int i) {
            Fragment fragment;
            // Position 0 is always the friends page with the coworkerEnabled flag; any
            // other position gets ContactsFragment. With one tab, every position maps to 0.
            switch (i % tabTitles.length) {
                case 0:
                    fragment = new FriendsFragment2();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("coworkerEnabled", b_enable);
                    fragment.setArguments(bundle);
                    break;
                default:
                    fragment = new ContactsFragment();
                    if (0 < argumentCount) {
                        fragment.setArguments(new Bundle());
                        break;
                    }
                    break;
            }
            return fragment;
        }

        public int getCount() {
            return tabTitles.length;
        }

        /**
         * i must be below getCount(). Asking for position 1 with coworkers disabled throws
         * ArrayIndexOutOfBoundsException.
         */
        public CharSequence getPageTitle(int i) {
            return tabTitles[i];
        }
    }

    /**
     * Static fields are shared by every ContactLabels instance. The last onCreate to run wins,
     * until onDestroy clears them.
     */
    public static ContactLabels instance;
    static Toolbar toolbar;
    public  static TextView maybeCountView, acceptedCountView;
    public View contentView, tabsContainer;

    private ViewPager viewPager;
    private ContactsPagerAdapter pagerAdapter;
    PagerSlidingTabStrip tabStrip;

    private Drawable pendingDrawable = null;

    boolean b_enable = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // instance must be set before the lines below, which pass it as the Context for string
        // lookups and ChatHelper reads.
        instance = this;

        setToolbarContent((Toolbar) this.findViewById(R.id.toolbar));
        toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        getActionBarCompat().setDisplayHomeAsUpEnabled(false);
        getActionBarCompat().setDisplayShowTitleEnabled(false);
        ActionBar actionBar = getActionBarCompat();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // The inflated layout becomes the action bar's custom view further down. Its back area,
        // going_count and maybe_count views are looked up inside it, not in the activity layout.
        LinearLayout ll = (LinearLayout) getLayoutInflater().inflate(R.layout.tool_bar, null);
        tabsContainer = (LinearLayout) findViewById(R.id.tabsContainer);
        LinearLayout actionTabListLayout = (LinearLayout) ll.findViewById(R.id.actionbar_tab_label);
        actionTabListLayout.setVisibility(View.VISIBLE);
        acceptedCountView = (TextView) ll.findViewById(R.id.going_count);
        acceptedCountView.setText(AppUtils.getStringResource(instance, R.string.events_contacts));
        maybeCountView = (TextView) ll.findViewById(R.id.maybe_count);
        maybeCountView.setVisibility(View.GONE);
        // The maybe label stays hidden but is still filled with a zero count followed by the
        // contacts and invited strings.
        maybeCountView.setText("0 " + AppUtils.getStringResource(instance, R.string.events_contacts) + " " + AppUtils.getStringResource(instance, R.string.chat_invited) + "");
        LinearLayout back = (LinearLayout) ll.findViewById(R.id.back_layout);
        back.setOnClickListener(new BackClickListener3(this));
        actionBar.setCustomView(ll, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.LEFT));
        contentView = findViewById(R.id.toolbar);

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);

        String company_email = ChatHelper.getCompanyEmail(instance);

        String allow_coworker = ChatHelper.getCoworkers(instance);
        // Coworkers are enabled only when a non-empty company email exists and the coworker
        // setting equals "true" in any letter case, such as "TRUE". An empty email gives false.
        // getCoworkers must not return null, because equalsIgnoreCase is called on its result.
        if (company_email != null && company_email.length() > 0 && allow_coworker.equalsIgnoreCase("true")) {
            b_enable = true;
            tabStrip.setVisibility(View.VISIBLE);
        } else {
            b_enable = false;
            tabStrip.setVisibility(View.GONE);
        }

        // The adapter is built after b_enable is settled, because its constructor fixes the tab
        // titles from that flag.
        pagerAdapter = new ContactsPagerAdapter(getSupportFragmentManager(), b_enable);

        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 exceeds the two pages the adapter can return, so every page stays in memory
        // once created.
        viewPager.setOffscreenPageLimit(3);
        tabStrip.setViewPager(viewPager);

        // Converts 4dp to pixels for the current density. For example, density 2.0 gives 8.0,
        // which the cast below truncates to 8.
        final float pageMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        viewPager.setPageMargin((int) pageMargin);
        viewPager.setCurrentItem(0);

        // The tab strip forwards page changes to this listener, which slides tabsContainer back
        // into place on each selection.
        tabStrip.setOnPageChangeListener(new TabPageChangeListener3(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.contactview, menu);
        menu.findItem(R.id.done).setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // After Done runs returnContacts (which finishes the activity), control still falls
        // through to super's result.
        switch (item.getItemId()) {
            case R.id.done:
                returnContacts();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends back the shared selection from EventEditActivity: its size as "count" and its
     * AppUtils.joinWithComma form as "contacts". An empty selection sends a count of 0.
     */
    private void returnContacts() {
        String contacts = AppUtils.joinWithComma(EventEditActivity.selectedContacts);
        Intent resultIntent = new Intent();
        resultIntent.putExtra("count", EventEditActivity.selectedContacts.size());
        resultIntent.putExtra("contacts", contacts);
        // The caller must check for result code 1234, not RESULT_OK, to pick up these extras.
        setResult(1234, resultIntent);
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_bar_layout;
    }

    /**
     * View references are dropped so the static fields stop pointing at this destroyed activity's
     * views.
     */
    protected void onDestroy() {
        super.onDestroy();

        tabsContainer = null;
        contentView = null;
        viewPager = null;
        toolbar = null;
        acceptedCountView = null;
        maybeCountView = null;
        // instance is cleared only if it still points here, so a newer ContactLabels that already
        // replaced it keeps its reference.
        if (instance == this) instance = null;
    }
}
