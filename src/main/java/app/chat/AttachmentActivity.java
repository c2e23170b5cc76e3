/*
 * Hosts a two-tab pager for picking chat attachments for one contact. TabPagerAdapter builds both
 * tabs from the contact number, name and chat type read from the launching intent: the first tab
 * is a GalleryFragment and the second a ContactChatActivity fragment. The action bar shows a
 * custom view with a subtitle naming the contact and a close control that finishes the activity.
 * The activity and several views are kept in static fields so PageChangeListener and other classes
 * can reach them, and onDestroy clears the static views. A result with request code 0 is passed
 * back to the caller with its file list.
 */
package app.chat;

import android.support.v4.app.FragmentManager;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;

import java.util.ArrayList;

public class AttachmentActivity extends BaseActivity {
    private TabPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    String contactNumber;
    String contactName;
    String chatType;
    PagerSlidingTabStrip tabStrip;
    /**
     * Set to the most recently created instance in onCreate.
     */
    public static AttachmentActivity instance;
    private Drawable background = null;
    /**
     * Index of the selected tab. PageChangeListener writes it and onCreateOptionsMenu reads it; it
     * starts at 0 to match setCurrentItem(0).
     */
    int currentPage;
    /**
     * Static so PageChangeListener can animate it through the activity; cleared in onDestroy.
     */
    public static View headerLayout;
    public static View toolbarView;
    public static Toolbar toolbar;
    public TextView subtitleView;
    ContactData contact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_galleryfolder);
        AttachmentActivity.instance = this;
        // When extras are absent, the three contact fields stay null and are passed on to both
        // tabs as null.
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            contactNumber = bundle.getString("contactnum");
            contactName = bundle.getString("contactName");
            chatType = bundle.getString("chatType");

        }
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        headerLayout = (LinearLayout) findViewById(R.id.headerLayout);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Returns the toolbar installed just above, so it must come after setSupportActionBar.
        final ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(false);
        ab.setDisplayShowTitleEnabled(false);
        // show the custom view
        ab.setDisplayOptions(16);
        LayoutInflater inflator = getLayoutInflater();
        LinearLayout customNav = (LinearLayout) inflator.inflate(R.layout.layout_customactionbar, null);

        LinearLayout respo = (LinearLayout) customNav.findViewById(R.id.responsetogglelayout);
        respo.setVisibility(View.VISIBLE);
        // When no contact is found for the number, the subtitle keeps the text from the inflated
        // layout.
        contact = MainApplication.getDatabase(this).getContactByNumber(contactNumber);
        this.subtitleView = (TextView) customNav.findViewById(R.id.statustext);
        if (contact != null)
            subtitleView.setText(AppUtils.getStringResource(this, R.string.Uandme_Packet) + " " + contact.getName());
        LinearLayout closeLayout = (LinearLayout) customNav.findViewById(R.id.close);

        closeLayout.setOnClickListener(new CloseClickListener(this));
        // MATCH_PARENT in both directions with left gravity lets the custom view fill the whole
        // bar.
        ab.setCustomView(customNav, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT));

        toolbarView = findViewById(R.id.toolbar);

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabstrip);
        tabStrip.setShouldExpand(true);
        // The adapter must be on the pager before tabStrip.setViewPager, which reads the page
        // count and titles from it.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);

        tabStrip.setViewPager(viewPager);

        // 4 dp converted to pixels for the screen density, e.g. 8 px at density 2.0.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);
        viewPager.setCurrentItem(0);
        // A limit of 3 exceeds the two pages, so both tab fragments stay alive when switching
        // tabs.
        viewPager.setOffscreenPageLimit(3);
        // Registered on the strip, which forwards the pager's page events to it.
        tabStrip.setOnPageChangeListener(new PageChangeListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.main_menu, menu);

        // Pages 0 and 1 hide the list and settings items; any other page shows them.
        if (currentPage == 0) {
            menu.findItem(R.id.item_list).setVisible(false);
            menu.findItem(R.id.action_settings).setVisible(false);
            AppUtils.getStringResource(instance, DocumentsFragment.emptyMessageId);
        } else if (currentPage == 1) {
            menu.findItem(R.id.item_list).setVisible(false);
            menu.findItem(R.id.action_settings).setVisible(false);
            AppUtils.getStringResource(instance, DocumentsFragment.emptyMessageId);
        } else {
            menu.findItem(R.id.item_list).setVisible(true);
            menu.findItem(R.id.action_settings).setVisible(true);
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Intent returnIntent;
        if (resultCode == Activity.RESULT_OK) {
            ArrayList files = null;
            Bundle resultBundle = intent != null ? intent.getExtras() : null;
            files = resultBundle != null ? resultBundle.getParcelableArrayList("parcel") : null;
            if (requestCode == 0) {
                returnIntent = new Intent();
                setResult(Activity.RESULT_OK, returnIntent);
                Bundle returnbundle = new Bundle();
                returnbundle.putParcelableArrayList("parcel", files);
                returnIntent.putExtras(returnbundle);
                finish();

            }
        }
    }

    private class TabPagerAdapter extends BaseFragmentPagerAdapter {
        // Add tab pager lables here
        private String titles[] = new String[]{"Gallery", "Videos"};

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        protected Fragment createItem(int position) {
            // Uses position modulo the two titles. 0 gives a GalleryFragment, and 1 falls to the
            // default branch, a ContactChatActivity fragment that also receives isFromWall false.
            // The gallery gets the name under the key contactName, while the chat fragment gets it
            // under contactname.
            Fragment fragment = null;
            switch (position % titles.length) {
                case 0:
                    fragment = new GalleryFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("contactnum", contactNumber);
                    bundle.putString("contactName", contactName);
                    bundle.putString("chatType", chatType);
                    fragment.setArguments(bundle);
                    break;
                default:
                    fragment = new ContactChatActivity();
                    Bundle chatArgs = new Bundle();
                    chatArgs.putString("contactnum", contactNumber);
                    chatArgs.putString("contactname", contactName);
                    chatArgs.putBoolean("isFromWall", false);
                    chatArgs.putString("chatType", chatType);
                    fragment.setArguments(chatArgs);
                    break;
                case 2:
                    fragment = new DocumentsFragment();

                    break;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes titles directly, so position must be 0 or 1, matching getCount.
            return titles[position];
        }

    }

    @Override
    protected int getLayoutId() {
        // Same layout that onCreate passes to setContentView.
        return R.layout.activity_galleryfolder;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the static view references stops them keeping this destroyed activity's views
        // reachable.
        headerLayout = null;
        toolbarView = null;
        viewPager = null;
        toolbar = null;
    }

}
