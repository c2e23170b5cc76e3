/*
 * Screen for choosing members when creating a chat group or adding members to an existing one.
 * onCreate reads the intent extras; an update_contacts extra switches on update mode and preloads
 * the existing members into static selection sets that the listener classes and tasks share. In
 * update mode the Done item opens a priority InputDialog whose callback starts AddContactsTask;
 * otherwise it opens a confirmation dialog whose positive button starts CreateGroupTask. Each task
 * posts to the server, writes the group and a creation message into the local database, then
 * finishes the activities registered in AppUtils.activityGroupFour.
 */
package app.chat;

import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v4.view.ViewCompat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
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
import com.galsano.gwc.ChatScreenActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupCreateActivity extends BaseActivity implements AppConstants {
    /**
     * Static fields outlive this instance, so a value from an earlier visit stays until something
     * overwrites it.
     */
    public static String groupName;
    public static String groupId;
    public static String groupPicPath;
    public View slideView;
    public View appBarView;
    public Set<String> contactNames;
    public List<ContactData> contacts;
    public static List<ContactData> memberList;
    /**
     * Holds one entry per member, taken from the first part of the contact's id by
     * AppUtils.extractFirstPart. showCreateConfirm stops while this is empty, and
     * addContactsToGroup saves one GroupData row per entry.
     */
    public static Set<String> memberPhones;
    /**
     * In update mode these ids are joined into the string handed to the priority dialog; while it
     * is empty, Done shows a no-selection toast instead.
     */
    public static Set<String> selectedIds;
    public static Set<String> pendingContactIds;
    public static ChatDatabase database;
    /**
     * Comma-joined member ids, numbers and names written by buildMemberLists and stored in the
     * local group record; they keep the last computed values until the next call.
     */
    public static String memberIds;
    public static String memberNames;
    public static String memberNumbers;
    /**
     * Contacts found in the database for the numbers preloaded from the update_contacts extra.
     */
    public static List<ContactData> selectedContacts;
    /**
     * Phone numbers of the chosen members; both server requests derive their member list from this
     * set, and in update mode it starts with every number from the update_contacts extra.
     */
    public static Set<String> selectedContactIds;
    /**
     * Only the extras branch of onCreate assigns this, so opening the screen without extras keeps
     * the value from the previous visit.
     */
    public static boolean updateMode = false;
    /**
     * Static views from the custom action-bar title; onDestroy clears them so they don't keep the
     * destroyed screen's views reachable.
     */
    public static TextView memberCountLabel;
    public static TextView memberHintLabel;
    public static Toolbar appBar;
    PagerSlidingTabStrip tabStrip;
    /**
     * Decides whether the adapter adds the Coworker tab.
     */
    boolean tabsEnabled = false;
    private TabsAdapter pagerAdapter;
    private ViewPager viewPager;
    /**
     * Progress dialog shared by both tasks. onPause dismisses and nulls it, which is why the tasks
     * check for null before dismissing.
     */
    private LoadingDialog progressDialog;
    private Drawable placeholderBackground = null;
    /**
     * Shows the no-connection message; ConfirmListener and ContactPickCallbackListener reach it
     * directly.
     */
    MessageDialog messageDialog;
    /**
     * Self reference set in onCreate; the inner tasks and the listener classes use it as their
     * context.
     */
    public GroupCreateActivity activity;
    /**
     * Private preferences file in which ContactPickCallbackListener stores the parsed priority.
     */
    SharedPreferences prefs;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_select_members;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        slideView = null;
        appBarView = null;
        viewPager = null;
        appBar = null;
        memberCountLabel = null;
        memberHintLabel = null;
    }

    @Override
    protected void onPause() {
        // Nulling the field makes a task that completes after the pause skip its dismiss call
        // instead of touching a closed dialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_select_members);
        activity = GroupCreateActivity.this;
        // Registering here lets the close button and both tasks finish this screen together with
        // the other activities in the same list.
        AppUtils.activityGroupFour.add(GroupCreateActivity.this);
        setActionBarToolbar((Toolbar) findViewById(R.id.app_bar));
        appBar = (Toolbar) findViewById(R.id.app_bar);
        messageDialog=new MessageDialog(activity);
        prefs=activity.getSharedPreferences("gmsgcount",MODE_PRIVATE);
        getActionBarCompat().setDisplayHomeAsUpEnabled(false);
        getActionBarCompat().setDisplayShowTitleEnabled(false);
        final ActionBar actionBar = getActionBarCompat();
        // show the custom title view only
        actionBar.setDisplayOptions(16);
        final LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.actionbar_title_count, null);
        ((LinearLayout) view.findViewById(R.id.edit_layout)).setVisibility(View.VISIBLE);
        // The custom title shows the add or update label in edit_status_name, and
        // member_hint_label starts hidden with a zero count.
        memberCountLabel = (TextView) view.findViewById(R.id.edit_status_name);
        memberCountLabel.setText(AppUtils.getStringResource(activity, R.string.member_add_label));
        // At this point updateMode still holds the value from before this intent's extras are
        // read, so onCreate sets the update label again once the extras have been handled.
        if (updateMode)
            memberCountLabel.setText(AppUtils.getStringResource(activity, R.string.member_update_label));
        memberHintLabel = (TextView) view.findViewById(R.id.member_hint_label);
        memberHintLabel.setVisibility(View.GONE);
        memberHintLabel.setText("0 " + AppUtils.getStringResource(activity, R.string.selected) + " " + AppUtils.getStringResource(activity, R.string.members));
        ((LinearLayout) view.findViewById(R.id.btn_close)).setOnClickListener(new CloseOnClickListener(GroupCreateActivity.this));
        actionBar.setCustomView(view,
                new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT));
        // slideView gets the card overlay elevation; PageChangeListener6 animates it whenever
        // another page is selected.
        slideView = findViewById(R.id.viewpager_tools);
        ViewCompat.setElevation(slideView, getResources().getDimension(R.dimen.card_z_overlay));
        appBarView = findViewById(R.id.app_bar);

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        String email=ChatHelper.getCompanyEmail(activity);
        String coworking=ChatHelper.getCoworkers(activity);
        // Tabs are enabled only for a non-empty company email together with a coworkers value of
        // "true" in any letter case; otherwise the strip is hidden and the adapter builds a single
        // page.
        if (email!=null && email.length()>0&&coworking.equalsIgnoreCase("true")) {
            tabsEnabled = true;
            tabStrip.setVisibility(View.VISIBLE);
        }else{
            tabsEnabled=false;
            tabStrip.setVisibility(View.GONE);
        }
        pagerAdapter = new TabsAdapter(getSupportFragmentManager(), tabsEnabled);
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 is more than the at most two pages the adapter offers, so every tab
        // fragment stays alive while swiping.
        viewPager.setOffscreenPageLimit(3);
        tabStrip.setViewPager(viewPager);
        // Converts 4 dp to pixels for the current density, e.g. 8 px on a screen with density 2.0.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);
        viewPager.setCurrentItem(0);
        tabStrip.setOnPageChangeListener(new PageChangeListener6(GroupCreateActivity.this));
        database = MainApplication.getDatabase(this);
        // The selection collections are recreated on every onCreate, so selections from an earlier
        // visit are dropped even though most of these fields are static.
        contacts = new ArrayList<>();
        selectedContacts = new ArrayList<>();
        selectedContactIds=new HashSet<String>();
        pendingContactIds=new HashSet<String>();
        selectedContactIds=new HashSet<String>();
        selectedIds=new HashSet<String>();
        memberPhones=new HashSet<String>();
        contactNames=new HashSet<String>();
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            groupName = extras.getString("groupname");
            groupPicPath = extras.getString("filePath");
            // The presence of update_contacts, not its value, turns on update mode; extras without
            // that key explicitly turn it off.
            if (extras.containsKey("update_contacts")) {
                updateMode = true;
                groupId = extras.getString("groupid");
                String joinedContacts = extras.getString("update_contacts");
                if (joinedContacts != null) {
                    // The extra is a comma-separated number list; "111,222" gives two entries.
                    // Every number goes into selectedContactIds, but only numbers found in the
                    // database are added to selectedContacts and memberPhones.
                    String[] contacts = joinedContacts.split(",");
                    for (String number : contacts) {
                        selectedContactIds.add(number);
                        ContactData contactData = database.getContactByNumber(number);
                        if (contactData != null) {
                                selectedContacts.add(contactData);
                                final String masterId = contactData.getUandmeId();
                                final String first=AppUtils.extractFirstPart(masterId);
                                memberPhones.add(first);
                        }
                    }
                }
                memberCountLabel.setText(AppUtils.getStringResource(this, R.string.member_update_label));
            } else updateMode = false;
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the member menu and forces the Done item to be visible.
        final MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.selected_member_menu, menu);
        final MenuItem done = menu.findItem(R.id.action_done);
        done.setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_done:
                // The network is checked here before any dialog opens, and the listeners check it
                // again before starting a task.
                if(AppUtils.isNetworkConnected(activity)) {
                if (updateMode) {
                        // The selected ids are joined with commas and the trailing comma is cut
                        // off, e.g. {"a","b"} builds "a,b," and sends "a,b", in HashSet iteration
                        // order. The size check keeps substring from running on an empty buffer,
                        // where the end index would be -1.
                        if(selectedIds.size()>0) {
                            ArrayList<String> adds=new ArrayList<>();
                            adds.addAll(selectedIds);
                            StringBuffer buffer=new StringBuffer();
                            for(int k=0;k<adds.size();k++){
                                buffer.append(adds.get(k)).append(",");
                            }
                            showGroupMemberDialog(buffer.toString().substring(0,buffer.toString().length()-1));
                        }else{
                            Toast.makeText(GroupCreateActivity.this, AppUtils.getStringResource(this,R.string.no_contact_selected_text), Toast.LENGTH_SHORT).show();
                        }
                } else showCreateConfirm();
                }else {
                    messageDialog.showMessage(AppUtils.getStringResource(activity, R.string.no_conn));
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showCreateConfirm() {
        // Create mode needs at least one entry in memberPhones; with none, a toast is shown and no
        // dialog opens.
        int val = memberPhones.size();
        if (val < 1) {
            Toast.makeText(activity, AppUtils.getStringResource(activity, R.string.no_contact_selected_text), Toast.LENGTH_SHORT).show();
        } else {
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // Title and message depend on updateMode. The Yes button goes through ConfirmListener,
            // which starts the task for the same mode.
            if (updateMode) {
                builder
                        .setTitle(AppUtils.getStringResource(activity, R.string.dialog_add_member))
                        .setMessage(AppUtils.getStringResource(activity, R.string.dialog_add_members_message));
            } else {
                builder
                        .setTitle(AppUtils.getStringResource(activity, R.string.member_add_label))
                        .setMessage(AppUtils.getStringResource(activity, R.string.dialog_group_members_message));
            }
            // The dialog is not cancelable, so it closes only through Yes or No.
            builder.setCancelable(false)
                    .setPositiveButton(AppUtils.getStringResource(activity, R.string.yes_text), new ConfirmListener(GroupCreateActivity.this))
                    .setNegativeButton(AppUtils.getStringResource(activity, R.string.no_text), new DismissListener(GroupCreateActivity.this));
            final AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Opens an InputDialog carrying the joined ids and the priority prompt strings. Its callback,
     * ContactPickCallbackListener.onSelectPath, parses the chosen value and starts AddContactsTask
     * with it.
     */
    private void showGroupMemberDialog(final String ids) {
        new InputDialog(this, ids, "", AppUtils.getStringResource(this, R.string.dialog_select_priority), AppUtils.getStringResource(this, R.string.priority_text), new ContactPickCallbackListener(GroupCreateActivity.this)).show();
    }

    /**
     * Background task that adds the selected members to an existing group. mode is the number from
     * the priority dialog, or 0 when ConfirmListener starts the task, and is stored on each member
     * row that is saved.
     */
    public class AddContactsTask extends AsyncTask<String, Void, String> {
        private int mode;
        public AddContactsTask(int mode) {
            this.mode = mode;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            final String mesg = AppUtils.getStringResource(activity, R.string.adding_members);
            // Replaces the shared progressDialog and makes it non-cancelable, so a back press does
            // not close it while the request runs.
            progressDialog = new LoadingDialog(activity, mesg);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(final String... params) {
            return addContactsInBackground(params);
        }

        @Override
        protected void onPostExecute(final String result) {
            onContactsAdded(result);
        }

        protected String addContactsInBackground(final String... params) {
            // Runs the network request and the database writes off the main thread.
            return addContactsToGroup(mode);
        }

        protected void onContactsAdded(final String result) {
            super.onPostExecute(result);
            if (progressDialog != null)
                progressDialog.dismiss();
            // Every outcome finishes all registered activities: success does so silently, and a
            // non-success, null or empty result first shows the network error toast.
            if (result != null && !TextUtils.isEmpty(result)) {
                if (result.equalsIgnoreCase("success")) {
                    for (Activity act : AppUtils.activityGroupFour) {
                        act.finish();
                    }
                } else {
                    AppUtils.showToast(activity, AppUtils.getStringResource(activity, R.string.group_create_network_error));
                    for (Activity act : AppUtils.activityGroupFour) {
                        act.finish();
                    }
                }

            } else {
                AppUtils.showToast(activity, AppUtils.getStringResource(activity, R.string.group_create_network_error));
                for (Activity act : AppUtils.activityGroupFour) {
                    act.finish();
                }
            }
            // pendingCount is set to 1 after every outcome, including failures.
            ChatScreenActivity.pendingCount = 1;

        }
    }

    /**
     * Background task that creates a new group: it uploads the chosen picture first, then creates
     * the group on the server with the uploaded file name as its icon.
     */
    public class CreateGroupTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            final String mesg = AppUtils.getStringResource(activity, R.string.creating_group);
            progressDialog = new LoadingDialog(activity, mesg);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(final String... params) {
            return createGroupInBackground(params);
        }

        @Override
        protected void onPostExecute(final String result) {
            onGroupCreated(result);
        }

        protected String createGroupInBackground(final String... params) {
            // The upload returns an empty string when there is no picture or it fails, and the
            // group is then still created, with an empty icon name.
            String groupPath = uploadGroupPicture(groupPicPath);
            return createGroupOnServer(groupPath);
        }

        protected void onGroupCreated(final String result) {
            super.onPostExecute(result);
            if (progressDialog != null)
                progressDialog.dismiss();
            if (result != null && !TextUtils.isEmpty(result)) {
                // On success the chat list is flagged for refresh through
                // ChatListFragment.isRefreshing, MainActivity is started, and every registered
                // activity is finished.
                if (result.equalsIgnoreCase("success")) {
                    AppUtils.showToast(activity, groupName + " " + AppUtils.getStringResource(activity, R.string.suffix_create_group));
                    ChatListFragment.isRefreshing = true;
                    final Intent intent = new Intent(activity, MainActivity.class);
                    startActivity(intent);

                    for (Activity act : AppUtils.activityGroupFour) {
                        act.finish();
                    }
                } else if (result.equalsIgnoreCase("GroupName already Exists")) {
                    // A duplicate name finishes only this activity and leaves the other registered
                    // activities open; any other result finishes them all after the error toast.
                    AppUtils.showToast(activity, AppUtils.getStringResource(activity, R.string.group_exists_text));
                    GroupCreateActivity.this.finish();
                } else {
                    AppUtils.showToast(activity, AppUtils.getStringResource(activity, R.string.group_create_network_error));
                    for (Activity act : AppUtils.activityGroupFour) {
                        act.finish();
                    }
                }
            } else {
                AppUtils.showToast(activity, AppUtils.getStringResource(activity, R.string.group_create_network_error));
                for (Activity act : AppUtils.activityGroupFour) {
                    act.finish();
                }
            }
            ChatScreenActivity.pendingCount = 1;

        }
    }

    /**
     * Fills the static fields memberIds, memberNumbers and memberNames; the returned string is
     * always empty. Each number is looked up in the database, and a number with no stored contact
     * contributes the user's own master contact, the getImei value and the name "You". Example: {A
     * stored as Ann, B unknown} gives memberIds "A,<own contact>" and memberNames "Ann, You";
     * names are separated by ", " and the other two fields by ",". Entries follow the set's
     * iteration order, and an empty set leaves all three fields unchanged.
     */
    private String buildMemberLists(Set<String> contactNums) {
        contactNums.iterator();
        String[] contacts = contactNums.toArray(new String[contactNums.size()]);
        int val = 0;
        for (final String number : contacts) {
            final ContactData masterContact = database.getContactByNumber(number);
            // val marks the first entry, which starts each string instead of appending to it.
            if (val == 0) {
                    if (null == masterContact) {
                        memberIds = ChatHelper.getMasterContact(activity);
                        memberNumbers = ChatHelper.getImei(activity);
                        memberNames = "You";
                    } else {
                        memberIds = masterContact.getNumber();
                        memberNumbers = AppUtils.extractFirstPart(masterContact.getUandmeId());
                        memberNames = masterContact.getName();
                    }
                val = 1;
            } else {
                    if (null == masterContact) {
                        memberIds = memberIds + "," + ChatHelper.getMasterContact(activity);
                        memberNumbers = memberNumbers + "," + ChatHelper.getImei(activity);
                        memberNames = memberNames + ", You";
                    }else {
                        memberIds = memberIds + "," + masterContact.getNumber();
                        memberNumbers = memberNumbers + "," + AppUtils.extractFirstPart(masterContact.getUandmeId());
                        memberNames = memberNames + ", " + masterContact.getName();
                    }
            }
        }

        return "";
    }

    /**
     * Posts the add-members request and, when the reply's status is "success", mirrors the change
     * in the local database. The method returns only "success" or null: a missing or non-success
     * status, an unparsable reply or any exception gives null. Exceptions thrown while saving
     * member rows or the creation message, after the server has accepted the change, are caught
     * and still return "success".
     */
    public String addContactsToGroup(int mode) {
        String addresult = null;
        try {
            // registerId joins the getImei value and the master contact with "/", e.g. "123/555";
            // saveGroupLocally builds the same value.
            final String registerId = ChatHelper.getImei(activity)+"/"+ChatHelper.getMasterContact(activity);
            // Recomputes the three member strings from selectedContactIds before they go into the
            // request and the local update.
            buildMemberLists(selectedContactIds);
            final JSONObject requestObject = new JSONObject();
            requestObject.put("AdminIMEINo", ChatHelper.getImei(activity));
            requestObject.put("AdminMobileNo", ChatHelper.getMasterContact(activity));
            requestObject.put("ContactsList", memberIds);
            requestObject.put("GroupId", groupId);
            // This request is sent as JSON and its reply uses a lower-case "status" key, unlike
            // createGroupOnServer's form post and "STATUS" key.
            final String result = ChatHelper.postJsonLegacy(requestObject, "AddContactsToGroup");
            if (result != null) {
                try {
                    final JSONObject resulObject = new JSONObject(result);
                    if (resulObject != null && resulObject.length() > 0) {
                        if (resulObject.has("status")) {
                            addresult = resulObject.getString("status");
                            if (addresult != null && addresult.equalsIgnoreCase("success")) {


                                    final ChatDatabase database = MainApplication.getDatabase(activity);
                                    // updateGroup receives lists built from all of
                                    // selectedContactIds, which in update mode includes the
                                    // members preloaded in onCreate.
                                    database.updateGroup(memberIds, memberNames, memberNumbers, registerId, groupId, "1");
                                try {
                                        ArrayList<String> eArray=new ArrayList<>();
                                        // Saves one GroupData row per memberPhones entry, each
                                        // carrying the priority mode; the returned row id is only
                                        // logged.
                                        eArray.addAll(memberPhones);
                                        if(eArray != null && eArray.size()>0) {
                                            for (int k = 0; k < eArray.size(); k++) {
                                                GroupData fData = new GroupData(groupId, eArray.get(k), mode);
                                                ChatHelper.noOpLog("new Msg===", "============" + database.saveGroupMember(fData).getId());
                                            }
                                            // The creation message is inserted only if the group
                                            // has no GROUP_USERS message yet, so repeated
                                            // additions don't duplicate it. Unlike
                                            // saveGroupLocally, this path also broadcasts the
                                            // message and the overview.
                                            boolean availGrp = database.hasMediaMessage(groupId, MessageType.GROUP_USERS.toString());
                                            if (!availGrp) {
                                                // The current time in milliseconds serves as the
                                                // message id.
                                                long msgId = System.currentTimeMillis();
                                                final ChatData chat = new ChatData(msgId, groupId, "You created group \"" + groupName + "\"", DateUtils.currentIsoMinute(), ChatType.CHAT_GROUP.toString(), MessageType.GROUP_USERS.toString(), 1, 1, 0, 0, 0L, MessageStatus.SENT.toString(), ChatHelper.getMasterContact(activity), "", "", 0L);
                                                long insertedId = database.insertMessage(chat);
                                                final ChatOverview overView = ChatHelper.buildChatListItem(chat, database);
                                                database.insertChatOverview(overView);
                                                AppUtils.broadcastChatMessage(activity, groupId, insertedId, chat, MessageAction.ADD_TEXT_MSG);
                                                AppUtils.broadcastChatOverview(activity, groupId, insertedId, overView, MessageAction.ADD_TEXT_MSG);
                                            }
                                        }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return "success";
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Pager adapter with a Friends page, plus a Coworker page when coworkers are enabled. titles
     * is static, so each new adapter replaces the titles that every existing instance reads.
     */
    private static class TabsAdapter extends FragmentPagerBase {
        private static String[] titles;
        boolean coworkerEnabled = false;

        public TabsAdapter(FragmentManager fm,boolean coworkerEnabled) {
            super(fm);
            this.coworkerEnabled = coworkerEnabled;
            titles = new String[]{"Friends"};
            if (coworkerEnabled) titles = new String[]{"Friends", "Coworker"};
        }

        @Override
        public Fragment getItem(final int pos) {
            Fragment fragment = null;
            // The position modulo the title count picks the fragment. With one title every
            // position maps to 0 and gets ChatListFragment2; with two, position 1 gives a
            // ContactListFragment. Only the first page receives the coworkerEnabled argument.
            switch (pos % titles.length) {
                case 0:
                    fragment = new ChatListFragment2();
                    Bundle dat=new Bundle();
                    dat.putBoolean("coworkerEnabled",this.coworkerEnabled);
                    fragment.setArguments(dat);
                    break;
                default:
                    fragment = new ContactListFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(final int pos) {
            // pos has to be below getCount(), or the array lookup throws.
            return titles[pos];
        }
    }
    /**
     * Sends the create request as form fields and reads "STATUS" from the reply. A "success"
     * status saves the group locally and returns "success"; "GroupName already Exists" in any case
     * is returned as the server sent it; anything else, including a parse error, gives null.
     */
    public String createGroupOnServer(String groupPath) {
        String result = null;
        // This local groupId shadows the static field, which this method leaves unchanged; the
        // server's GROUP_ID goes straight to saveGroupLocally.
        String groupId="";
        final String contDatas = AppUtils.joinStringSet(selectedContactIds);
        List<NameValuePair> postParams=new ArrayList<NameValuePair>();
        postParams.add(new BasicNameValuePair("IMEINO", ChatHelper.getImei(activity)));
        postParams.add(new BasicNameValuePair("MobileNo",ChatHelper.getMasterContact(activity)));
        postParams.add(new BasicNameValuePair("GroupName",groupName));
        postParams.add(new BasicNameValuePair("GroupIcon",groupPath));
        postParams.add(new BasicNameValuePair("ContactsList", contDatas));
        result = ChatHelper.postFormWithLogging(postParams, "CreateGroupWithContacts");
        if (result != null) {
            try {
                final JSONObject resulObject = new JSONObject(result);
                if (resulObject != null && resulObject.length() > 0) {
                    if (resulObject.has("STATUS")) {
                        result = resulObject.getString("STATUS");
                        if (result != null) {
                            if (result.equalsIgnoreCase("success")) {
                                groupId = resulObject.getString("GROUP_ID");
                                saveGroupLocally(groupId,groupPath);
                                return "success";
                            } else if (result.equalsIgnoreCase("GroupName already Exists")) {
                                return result;
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }



    /**
     * Stores the group only if the database has no group with this id, so a repeated call for the
     * same id writes nothing. It saves the group with the recomputed member lists, inserts the
     * "You created group" message with its chat overview, and subscribes to the "Group/<id>" topic
     * through MqttServiceController.
     */
    private void saveGroupLocally(String groupId,String groupPath) {
        final GroupData savedGroup = database.getGroup(groupId);
        if (savedGroup == null) {
            long msgId = System.currentTimeMillis();
            String uploadedPath = groupPath;
            // A non-empty uploaded file name is prefixed with the storage base address to form the
            // picture location; an empty one stays empty, so the group is saved without a picture.
            if (!TextUtils.isEmpty(groupPath)) {
                uploadedPath = "https://storage.example/Storage/GROUP_PICS/" + groupPath;
            }
            buildMemberLists(selectedContactIds);
            final GroupData group = new GroupData(groupId, groupName, uploadedPath, memberNumbers, memberNames, memberIds, "1", "1", ChatHelper.getImei(activity)+"/"+ChatHelper.getMasterContact(activity), "false", "", DateUtils.currentIsoMinute(),false);
            MainApplication.getDatabase(activity).saveGroup(group);
            final ChatData chat = new ChatData(msgId, groupId, "You created group \"" + groupName + "\"", DateUtils.currentIsoMinute(), ChatType.CHAT_GROUP.toString(),
                    MessageType.GROUP_USERS.toString(), 1, 1, 0, 0, 0L, MessageStatus.SENT.toString(), ChatHelper.getMasterContact(activity), "", "", 0L);
            database.insertMessage(chat);
            final ChatOverview overView = ChatHelper.buildChatListItem(chat, database);
            database.insertChatOverview(overView);
            MqttServiceController.subscribe(activity, "Group/" + groupId);
        }
    }


    /**
     * Returns the uploaded file's name. It returns an empty string when groupPath is null or
     * empty, when the upload does not report success, or when an exception is thrown.
     */
    private String uploadGroupPicture(String groupPath) {
        String result = "";
        if (groupPath != null && !TextUtils.isEmpty(groupPath)) {
            try {
                final SimpleDateFormat formatter = new SimpleDateFormat("ddMMyyyyHHmmssSSS");
                String timeStamp=formatter.format(Calendar.getInstance().getTime());
                // The name joins the getImei value, the master contact and a 17-digit
                // day-to-millisecond timestamp, e.g. "123_555_<timestamp>.jpg", inside the Profile
                // Pictures folder under the uandmedirectorypath preference.
                String imageName = ChatHelper.getImei(activity) +"_"+ ChatHelper.getMasterContact(activity)+"_"+ timeStamp + ".jpg";
                final String path = AppUtils.getStringPreference("uandmedirectorypath", activity) + "/Profile Pictures/" + imageName;
                String location = AppUtils.getStringPreference("uandmedirectorypath", activity) + "/Profile Pictures";
                final File uandmeFolder = new File(location);
                // A second target named after the group is passed to ChatHelper.notifyChatMessage
                // first; a failure there is caught so the upload below still runs.
                final File md = new File(uandmeFolder + "/" + groupName + ".jpg");
                String sdCardPath=md.getAbsolutePath();
                try {
                    final File source = new File(groupPath);
                    final String sourcePath=source.getAbsolutePath();
                    ChatHelper.notifyChatMessage(activity,sourcePath,sdCardPath);
                }catch(Exception e){
                    e.printStackTrace();
                }
                final File source = new File(groupPath);
                final File destination = new File(path);
                String toPath=destination.getAbsolutePath();
                try {
                    final String sourcePath=source.getAbsolutePath();
                    ChatHelper.notifyChatMessage(activity,sourcePath,toPath);
                    // The upload runs only if the destination file exists after notifyChatMessage
                    // returns. On a "success" response the source file is deleted and the
                    // destination's name is returned.
                    if (destination != null && destination.exists()) {
                        final String response = ServerClient.uploadFile(destination, "/service.asmx/UploadGroupPic", "GroupPic");
                        if (response != null && response.length() > 0) {
                            if (response.equalsIgnoreCase("success")) {
                                if (source != null && source.exists()) {
                                    source.delete();
                                }
                                result = destination.getName();
                            }
                        }
                    }
                }catch(NullPointerException ne){
                    ne.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
