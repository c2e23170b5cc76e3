/*
 * Screen for choosing the recipients of a broadcast list: either a new list, or more recipients
 * for an existing list when the intent carries a contactNumber extra. onCreate builds a custom
 * action bar and a pager with a Friends page and, where allowed, a Coworker page. It also resets
 * the static id sets that SendConfirmListener later reads. The send menu item runs showSendDialog,
 * which checks the selection and hands the confirmation to SendConfirmListener. That listener also
 * uses this screen's recipientIds, contactNumber and senderId. onDestroy drops the view
 * references.
 */
package app.chat;

import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.app.AlertDialog;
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
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.astuetz.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BroadcastData extends BaseActivity {
    /**
     * Set to the live screen in onCreate; this class and SendConfirmListener use it as the Context
     * for toasts, dialogs and broadcasts.
     */
    public static BroadcastData instance;
    PagerSlidingTabStrip tabStrip;
    public View footerView;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    public static TextView headerText;
    public static TextView countText;
    /**
     * Static selection state. onCreate replaces each set with a new empty one, showSendDialog
     * checks selectedIds and selfIds, and SendConfirmListener joins selectedIds, friendIds and
     * coworkerIds into comma strings.
     */
    public static Set<String> selectedIds;
    public static Set<String> selfIds;
    public static Set<String> coworkerIds;
    public static Set<String> friendIds;
    /**
     * Filled only in edit mode, with the stored contacts for the list's current ids; an id with no
     * stored contact is left out.
     */
    public static List<ContactData> selectedContacts;
    public static List<ContactData> contacts;
    /**
     * Static, so it outlives each screen. onCreate sets it from whether the intent names a list.
     */
    public static boolean isEditMode = false;
    /**
     * Set in edit mode: FriendsFragment then leaves the list's present recipients (excluded) out
     * of its lists, and clears the flag on pause.
     */
    public static boolean needsReload = false;
    /**
     * A copy of selectedContacts taken in edit mode, so later changes to selectedContacts don't
     * alter it; outside edit mode it keeps whatever an earlier screen set.
     */
    public static List<ContactData> excluded;
    ChatDatabase contactStore;
    /**
     * Comma-separated recipient ids of the list being edited, from the bcUandMeId extra;
     * SendConfirmListener appends the new picks to it.
     */
    String recipientIds;
    /**
     * Id of the broadcast list itself (the toUandMeId extra), used as the sender of the status
     * message written on save.
     */
    String senderId;
    public String contactNumber, contactName;
    private Drawable iconDrawable = null;
    @Override
    protected int getLayoutId() {
        return R.layout.broadcast_data;
    }
    /**
     * True when a company email is set; passed to the pager adapter, which hands it to the Friends
     * page's arguments.
     */
    boolean   coworkerEnabled=    false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.broadcast_data);
        instance = this;
        // Taken from the intent on every create, since the static would otherwise carry the
        // previous screen's mode.
        isEditMode = getIntent().hasExtra("contactNumber");
        Toolbar toolbar=(Toolbar) findViewById(R.id.toolbar);
        setActionBarToolbar(toolbar);
        footerView = (LinearLayout) findViewById(R.id.footerView);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ActionBar actionBar = getSupportActionBar();
        // show the custom view only
        actionBar.setDisplayOptions(16);
        LinearLayout mCustomView = (LinearLayout) getLayoutInflater().inflate(R.layout.action_bar_broadcast, null);
        LinearLayout headerLayout = (LinearLayout) mCustomView.findViewById(R.id.header_layout);
        headerLayout.setVisibility(View.VISIBLE);
        headerText = (TextView) mCustomView.findViewById(R.id.headerText);
        headerText.setText(AppUtils.getStringResource(instance, R.string.title_broadcast));
        if (isEditMode)
            headerText.setText(AppUtils.getStringResource(instance, R.string.title_broadcast_edit));
        countText = (TextView) mCustomView.findViewById(R.id.countText);
        // Starts hidden and preset to a zero count of selected recipients.
        countText.setVisibility(View.GONE);
        countText.setText("0 " + AppUtils.getStringResource(instance, R.string.recipients_large) + " " + AppUtils.getStringResource(instance, R.string.selected));
        LinearLayout close = (LinearLayout) mCustomView.findViewById(R.id.close);
        close.setOnClickListener(new CloseClickListener5(this));
        actionBar.setCustomView(mCustomView, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT));

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabstrip);
        // the tab strip is shown only when a company email is set
        String company_id=ChatHelper.getCompanyEmail(instance);
        // A null or empty company email turns coworkers off and hides the strip, leaving only the
        // Friends page.
        if (company_id!=null&&company_id.length()>0) {
            coworkerEnabled=true;

            tabStrip.setVisibility(View.VISIBLE);
        }
        else {
            coworkerEnabled=false;
            tabStrip.setVisibility(View.GONE);
        }
        // The adapter decides on its own whether a Coworker page exists, because that also needs
        // the coworkers setting to be "true"; so the strip can show with only a Friends tab.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(),coworkerEnabled);
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to three pages on each side alive, so with at most two pages no page fragment
        // is destroyed while swiping.
        viewPager.setOffscreenPageLimit(3);
        tabStrip.setViewPager(viewPager);
        // A 4 dp gap between pages converted to pixels, e.g. 8 px at a display density of 2.0.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);
        viewPager.setCurrentItem(0);
        tabStrip.setOnPageChangeListener(new TabPageChangeListener2(this));
        contactStore = AppState.getDatabase(instance);

        // New collections on each create replace any that an earlier screen left in the statics.
        selectedContacts = new ArrayList<ContactData>();
        friendIds = new HashSet<String>();
        coworkerIds = new HashSet<String>();
        selectedIds = new HashSet<String>();
        selfIds = new HashSet<String>();

        selectedContacts.clear();
        friendIds.clear();
        coworkerIds.clear();
        selectedIds.clear();
        selfIds.clear();

        Bundle e = getIntent().getExtras();
        if (e != null) {
            if (e.containsKey("contactNumber")) {
                isEditMode = true;
                contactNumber = e.getString("contactNumber");
                contactName = e.getString("contactName");
                senderId = e.getString("toUandMeId");
                recipientIds = e.getString("bcUandMeId");
                List<String> recipientIdsList = new ArrayList<String>();
                // e.g. "u1,u2,u3" gives three ids, each looked up in the store; an id with no
                // stored contact is skipped.
                recipientIdsList = Arrays.asList(recipientIds.split(","));
                for (int i = 0; i < recipientIdsList.size(); i++) {
                    ContactData contact = contactStore.getContactByUandMeId(recipientIdsList.get(i));
                    if (contact != null)
                        selectedContacts.add(contact);
                }
                // excluded and needsReload are set only here, in edit mode.
                excluded = new ArrayList<ContactData>(selectedContacts);
                needsReload = true;
            }
        }
    }

    /**
     * Supplies the Friends page and, when both the company email and the coworkers setting allow
     * it, a second Coworker page.
     */
    private class TabPagerAdapter extends FragmentPagerBase {
        private String[] titles;
        private int c;
        boolean   coworkerEnabled=    false;

        public TabPagerAdapter(FragmentManager fm,boolean  coworker) {
            super(fm);
            coworkerEnabled=coworker;
            c = 0;
            titles = new String[]{"Friends"};
            String company_id=ChatHelper.getCompanyEmail(instance);
            String coworkers=    ChatHelper.getCoworkers(instance);
            if (company_id!=null&&company_id.length()>0&&coworkers.equalsIgnoreCase("true")) {
                titles = new String[]{"Friends", "Coworker"};
            }
        }

        @Override
        public Fragment getItem(int position) {
            Fragment frag = null;
            // Position modulo the title count picks the fragment: 0 gives a FriendsFragment with
            // coworkerEnabled in its arguments, and any other position gives a BroadcastFragment.
            switch (position % titles.length) {
                case 0:
                    frag = new FriendsFragment();
                    Bundle bun = new Bundle();
                    bun.putBoolean("coworkerEnabled",coworkerEnabled);
                    frag.setArguments(bun);
                    break;
                default:
                    frag = new BroadcastFragment();
                    if (0 < c) {
                        Bundle args = new Bundle();
                        frag.setArguments(args);
                    }
                    break;
            }
            return frag;
        }


        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The index is in range because getCount reports titles.length.
            return titles[position];
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.wc_action_broadcast, menu);
        MenuItem menuItem = menu.findItem(R.id.broadcast_send_action);
        menuItem.setVisible(true);


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.broadcast_send_action:
                showSendDialog();
                break;
        }
        // Falls through to the base handler even after handling send, so the base handler's result
        // is what gets returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks the selection before asking for confirmation. Editing needs at least one picked id
     * and a new list at least two, so one pick on a new list shows the toast and stops. Both cases
     * show the same message.
     */
    private void showSendDialog() {
        if (isEditMode) {
            if (selectedIds.size() < 1) {
                Toast.makeText(instance, AppUtils.getStringResource(instance, R.string.please_select_atleast_one_recipient), Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            if (selectedIds.size() < 2) {
                Toast.makeText(instance, AppUtils.getStringResource(instance, R.string.please_select_atleast_one_recipient), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // The creator's own master contact may not be among the recipients.
        if (selfIds != null && selfIds.contains(ChatHelper.getMasterContact(instance))) {
            Toast.makeText(instance, AppUtils.getStringResource(instance, R.string.broadcast_creator_can_not_be_added_to_broadcast_list), Toast.LENGTH_SHORT).show();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(instance);
        if (isEditMode) {
            builder.setTitle(AppUtils.getStringResource(instance, R.string.save))
                    .setMessage(AppUtils.getStringResource(instance, R.string.are_you_sure_want_add_this_recipients_to_broadcast_list));
        } else {
            builder.setTitle(AppUtils.getStringResource(instance, R.string.send))
                    .setMessage(AppUtils.getStringResource(instance, R.string.are_you_sure_want_send_broadcast));
        }
        // Not cancelable, so the user must choose: Yes runs SendConfirmListener and No only
        // dismisses.
        builder.setCancelable(false)
                .setPositiveButton(AppUtils.getStringResource(instance, R.string.yes),new SendConfirmListener(this))
                .setNegativeButton(AppUtils.getStringResource(instance, R.string.no), new DialogCancelListener2(this));
        AlertDialog alert = builder.create();
        alert.show();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears view references, including the static headerText and countText, so the statics
        // don't keep this destroyed screen's views alive.
        footerView = null;
        viewPager = null;
        headerText = null;
        countText = null;
    }

    /**
     * Intent action under which SendConfirmListener broadcasts the new or changed list.
     */
    public String broadcastAction = "com.galsano.gwc.Appmainfragment";
}
