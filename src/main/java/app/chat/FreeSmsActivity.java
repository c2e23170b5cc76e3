/*
 * Shows a five-section contact list read from the local chat database, a strip of notification
 * rows, and lets the user start SMS invites. onCreate loads the lists and builds the views. If the
 * main list or the invited list is empty, it calls reloadContacts, which either starts a
 * ContactSyncTask or re-reads all five lists and puts a fresh ContactsPanel on the list view. Two
 * receivers live from onCreate to onDestroy and two from onResume to onPause. loadMessages turns a
 * notifications cursor into messages, and populateCategories renders rows from it. BulkMessageTask
 * sends invites in the background and, on a success status, hands the server's message to
 * sendBulkMessage, which starts a SendInviteTask.
 */
package app.chat;

import android.support.v4.view.MenuItemCompat;

import android.support.v4.content.LocalBroadcastManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the click listener for the search clear button. It is also the DataLoadListener
 * that initViews registers on the refreshable list, so pull-to-refresh ends in onDataLoaded.
 */
public class FreeSmsActivity extends BaseActivity implements
        View.OnClickListener, DataLoader.DataLoadListener<ContactListView> {

    public static String fragmentName = "com.galsano.gwc.fragment.chatexpandablelist";
    /**
     * Action that asks the contact list to refresh, the one contactsRefreshReceiver listens to.
     */
    public static final String REFRESH_LIST_ACTION = "com.galsano.gwc.fragment.refreshcontactslist";
    /**
     * Caches the child views of one contact row so that getRowView finds them once per inflated
     * row. It is stored as the row's tag and read back when the row is recycled.
     */
    static class ContactRowHolder {
        TextView nameText;
        TextView statusText;
        TextView phoneText;
        ImageView imageView, avatarView;
        ProgressBar loadingBar;
        View separator, spacer;
        Button inviteButton,removeButton,callButton,chatButton;
        TextView subtitleText;

        private ContactRowHolder() {
        }
    }
    MenuItem menuItem;
    ProgressBar progressBar;
    MessageDialog helper;
    private Toolbar toolbar;
    Context context;
    /**
     * Emptied on every onResume; nothing in this activity adds to it.
     */
    List<ContactData> pendingContacts = new ArrayList<ContactData>();
    List<ContactData> filteredFavorites = new ArrayList<ContactData>();
    /**
     * The five contact lists are replaced, not mutated, by loadContacts and reloadContacts. An
     * adapter built earlier keeps pointing at the lists it was given.
     */
    List<ContactData> contactsList = new ArrayList<ContactData>();
    List<ContactData> filteredFamily = new ArrayList<ContactData>();
    List<ContactData> filteredCoworkers = new ArrayList<ContactData>();
    List<ContactData> friendsList = new ArrayList<ContactData>();
    List<ContactData> familyList = new ArrayList<ContactData>();
    List<ContactData> coworkerList = new ArrayList<ContactData>();
    List<ContactData> filteredRecommended = new ArrayList<ContactData>();
    List<ContactData> otherContacts = new ArrayList<ContactData>();
    List<ContactData> filteredAll = new ArrayList<ContactData>();
    MenuItem actionItem;
    ChatDatabase contactDb;
    /**
     * Only initViews assigns this field. reloadContacts puts its own local adapter on the list
     * view and leaves this reference on the older one.
     */
    ContactsPanel adapter;
    boolean isRefreshing = false;
    private Typeface nameTypeface;
    EditText searchField;
    private ImageView clearButton;
    TextView emptyView,headerView;
    RefreshableSectionListView swipeRefresh;
    MenuItem searchItem;
    private ContactSyncTask syncTask;
    private LinearLayout emptyContainer;
    private Typeface actionTypeface;
    int selectedIndex = -1;
    ChatDatabase categoryDb;
    private LinearLayout categoryContainer;
    /**
     * Filled by loadMessages, one entry per notification cursor row, and indexed by
     * populateCategories with the same positions.
     */
    public ArrayList<TextRecord> messages;

    private Typeface titleTypeface;
    private Typeface labelTypeface;

    String[] colorCodes = {"#1ABC9C", "#2ECC71", "#3498DB", "#9B59B6", "#FFAD33", "#E67E22", "#E74C3C", "#8E85EE",
            "#F28C48", "#F2749A"};

    /**
     * Field initializers run before onCreate, so the listener already exists when initHeader
     * attaches it to the back container.
     */
    View.OnClickListener headerClickListener = new ToolbarClickListener3(this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs first so the custom toolbar content with its back button and title is in place
        // before the rest of the screen is wired.
        initHeader();

        resetTitle(true);
        // Must be set before initViews and loadMessages, which both pass context to resource and
        // layout lookups; it stays null until this point.
        context = this;
        helper = new MessageDialog(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setVisibility(View.VISIBLE);
        // contactDb must be assigned before loadContacts, which queries it for all five lists.
        contactDb = AppState.getDatabase(getApplicationContext());
        // The lists are read before initViews because initViews decides from their sizes whether
        // to build the adapter at once.
        loadContacts();

        nameTypeface = AppUtils.getGravityBoldTypeface(getApplicationContext());
        actionTypeface = AppUtils.getGravityLightTypeface(getApplicationContext());

        titleTypeface = AppUtils.getHelveticaNeueTypeface(context);
        labelTypeface = AppUtils.getHelveticaNeueLightTypeface(context);
        emptyContainer = (LinearLayout) findViewById(R.id.empty_container);
        emptyContainer.setVisibility(View.GONE);


        // This receiver and the next are registered on the application context and stay active
        // until onDestroy unregisters them, even while the activity is paused.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(contactsRefreshReceiver,
                new IntentFilter("com.galsano.gwc.fragment.refreshcontactslist"));
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(lastSeenReceiver,
                new IntentFilter("UPDATE_LASTSEEN"));

        // Finds the list, empty view and progress bar. The emptiness check below dereferences
        // emptyView and progressBar, so it must come after this call.
        initViews();

        // Both the non-favorite list and the invited list must have entries. For example, 10
        // contacts but 0 invited still counts as empty and triggers a reload.
        if (contactsList == null || contactsList.size() <= 0
                || otherContacts == null || otherContacts.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(AppUtils.getStringResource(context, R.string.loading_contacts));
            progressBar.setVisibility(View.GONE);
            // Starts a sync task or, if one is running or contacts are already synced, rebuilds
            // the adapter straight from the database.
            reloadContacts();

        }
        // categoryContainer has to be found before loadMessages, because loadMessages starts by
        // clearing it.
        categoryDb = AppState.getDatabase(context);
        categoryContainer = (LinearLayout) findViewById(R.id.category_container);
        loadMessages();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The toolbar home button closes the activity; the event is still passed on to the
            // superclass below.
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initHeader() {
        LayoutInflater  inflater = LayoutInflater.from(this);
        // Inflated without a parent; setToolbarContent receives the whole view, and the back and
        // title views are looked up inside it.
        View customView = inflater.inflate(R.layout.actionbar_layout2, null);
        setToolbarContent(customView);
        LinearLayout back = (LinearLayout) customView
                .findViewById(R.id.container_back);
        // The back container reacts to taps through headerClickListener rather than through
        // onOptionsItemSelected.
        back.setOnClickListener(headerClickListener);

        TextView title = (TextView) customView.findViewById(R.id.textview_title);
        title.setText(AppUtils.getStringResource(this, R.string.title_free_sms));
    }
    private void initSearchView(Menu menu) {
        // Needs an inflated menu, so it is only called from onCreateOptionsMenu after menu_blank
        // has been inflated.
        MenuItem item = menu.findItem(R.id.menu_search);
        View view = item.getActionView();
        ImageView closeButton = (ImageView) view.findViewById(R.id.ib_clear);
        closeButton.setOnClickListener(this);

        // Replaces the searchField found in initViews with the one inside the menu action view, so
        // later clears and keyboard hiding act on the menu field. Both fields share searchWatcher.
        searchField = (EditText) view.findViewById(R.id.et_search);
        searchField.addTextChangedListener(searchWatcher);
        searchItem = menu.findItem(R.id.menu_search);
        // Expand and collapse of the search item go to ContactSearchMenuListener, which gets this
        // activity.
        MenuItemCompat.setOnActionExpandListener(searchItem, new ContactSearchMenuListener(this));
    }
    private void initViews() {
        searchField = (EditText) findViewById(R.id.et_search);
        // The field is first made non-focusable, then focusable in touch mode, so it only gains
        // focus when the user touches it.
        searchField.setFocusable(false);
        searchField.setFocusableInTouchMode(true);
        searchField.addTextChangedListener(searchWatcher);
        clearButton = (ImageView) findViewById(R.id.iv_clear);
        clearButton.setVisibility(View.GONE);

        swipeRefresh = (RefreshableSectionListView) findViewById(
                R.id.pull_to_refresh_contact_listview_section);
        swipeRefresh.setVisibility(View.VISIBLE);
        // Registers the activity as the list's refresh listener; the refresh callback it
        // implements is onDataLoaded.
        swipeRefresh.setOnRefreshListener(this);

        emptyView = (TextView) findViewById(R.id.empty);
        headerView = (TextView) findViewById(R.id.header);
        emptyView.setText(AppUtils.getStringResource(context, R.string.loading_contacts));
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        isRefreshing = false;

        // Each catch only prints the stack trace, so a failure while building the adapter leaves
        // the screen in whatever state it had reached.
        try {
            if (contactsList != null && contactsList.size() > 0
                    && otherContacts != null
                    && otherContacts.size() > 0) {
                emptyView.setVisibility(View.GONE);
                // showNames true makes the adapter add letter headers. namePrefix null means names
                // are shown without highlighting.
                adapter = new ContactsPanel(
                        getApplicationContext(), contactsList, otherContacts, true,
                        friendsList, familyList, coworkerList, null);

                swipeRefresh.setAdapter(adapter);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText(AppUtils.getStringResource(context, R.string.loading_contacts));
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs five separate database queries; every call to this method replaces the list references
     * held by the activity.
     */
    protected void loadContacts() {
        contactsList = contactDb.getNonFavoriteAddedContacts();
        otherContacts = contactDb.getInvitedContacts();
        friendsList = contactDb.getFavoriteContacts();
        familyList = contactDb.getFamilyContacts();
        coworkerList = contactDb.getCoworkerContacts();
    }
    /**
     * These receivers are created as fields so they exist before onCreate and onResume register
     * them. The same instances must be passed to unregisterReceiver.
     */
    BroadcastReceiver resumeReceiver = new FavoriteChangeReceiver(this);
    BroadcastReceiver changeReceiver = new CoworkerChangeReceiver(this);
    BroadcastReceiver lastSeenReceiver = new ContactListRefreshReceiver(
            this);
    BroadcastReceiver contactsRefreshReceiver = new ContactsReloadReceiver(
            this);


    @Override
    public void onResume() {
        super.onResume();
        // The list is created at field initialization, so this check is always true here.
        if (pendingContacts != null) {
            pendingContacts.clear();
        }
        try {
            // Uses the same both-lists-non-empty rule as onCreate. The adapter is not rebuilt,
            // only the visibility of the list and the empty text changes.
            if (contactsList != null && contactsList.size() > 0
                    && otherContacts != null&&
                    otherContacts.size() > 0) {
                swipeRefresh.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
            else {
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText(AppUtils.getStringResource(getApplicationContext(), R.string.loading_contacts));
            }
        }
        catch (IllegalStateException e) {
            e.printStackTrace();
        }
        // The action string is this class's fully qualified name. Each receiver registered here is
        // unregistered in onPause, so they only receive broadcasts while the activity is in the
        // foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(resumeReceiver,
                new IntentFilter(FreeSmsActivity.class.getName()));
        LocalBroadcastManager.getInstance(context).registerReceiver(changeReceiver,
                new IntentFilter("change"));

    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(resumeReceiver);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(changeReceiver);
        // Clearing the text fires searchWatcher, as setText notifies TextWatchers, so any
        // filtering is reset before the activity leaves the screen.
        if (searchField != null) {
            searchField.setText("");
            AppUtils.hideKeyboard(getApplicationContext(), searchField);
        }
    }


    /**
     * Shared by both search fields: the one in the layout and the one in the menu action view.
     */
    TextWatcher searchWatcher = new HeaderSearchTextWatcher(this);

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Uses a new MenuInflater on this activity to inflate menu_blank into the given menu.
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.menu_blank, menu);


        MenuItem addMenuItem = menu.findItem(R.id.menu_friends);
        // The friends item in the shared menu resource is hidden on this screen.
        addMenuItem.setVisible(false);
        // Must come after inflation, because it looks up menu_search in this menu.
        initSearchView(menu);


        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the clear icon of the menu search view is handled. It empties the field, which
            // runs searchWatcher, hides the keyboard, and collapses the search action.
            case R.id.ib_clear:
                if (searchField != null) {
                    searchField.setText("");
                    AppUtils.hideKeyboard(getApplicationContext(), searchField);
                }
                if (searchItem != null)
                    searchItem.collapseActionView();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDataLoaded(DataLoader<ContactListView> listLoader) {
        if (searchItem != null)
            searchItem.collapseActionView();
        if (AppUtils.isNetworkConnected(getApplicationContext())) {
            reloadContacts();
        } else {
            if (progressBar != null)
                progressBar.setVisibility(View.GONE);
            if (swipeRefresh != null) {
                swipeRefresh.setVisibility(View.VISIBLE);
                swipeRefresh.onRefreshComplete();
            }
        }
    }

    private void reloadContacts() {
        // An AsyncTask can execute only once, so a finished task is dropped and a new one is
        // created in its place.
        if (syncTask != null
                && syncTask.getStatus() == AsyncTask.Status.FINISHED) {
            syncTask.cancel(true);
            syncTask = null;
        }
        if (syncTask == null) {
            syncTask = new ContactSyncTask(getApplicationContext());
        }
        // The sync task starts only when it is not already running and contacts are not marked as
        // synced; execute is called with false. If a sync is in progress or already done, the else
        // branch rebuilds the list from the database instead.
        if (syncTask != null
                && syncTask.getStatus() != AsyncTask.Status.RUNNING
                && !ChatHelper.isMobileContactsSynced(getApplicationContext())) {
            syncTask.execute(new Boolean[]{false});
        } else {
            ContactsPanel newAdapter;

            // All five lists, friendsList included, are re-read from the database in this branch.
            contactsList = contactDb.getNonFavoriteAddedContacts();
            friendsList = contactDb.getFavoriteContacts();
            otherContacts = contactDb.getInvitedContacts();
            familyList = contactDb.getFamilyContacts();
            coworkerList = contactDb.getCoworkerContacts();

            try {
                // Unlike initViews, only contactsList has to be non-empty here. An empty invited
                // list still yields an adapter whose last section is empty.
                if (contactsList != null && contactsList.size() > 0) {
                    newAdapter = new ContactsPanel(
                            getApplicationContext(), contactsList, otherContacts, true,
                            friendsList, familyList, coworkerList, null);
                    if (swipeRefresh != null) {
                        swipeRefresh.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        swipeRefresh.onRefreshComplete();
                        // onRefreshComplete comes before the new adapter is set; the freshly built
                        // adapter replaces whatever the list showed.
                        swipeRefresh.setAdapter(newAdapter);
                    }

                } else {
                    // emptyView is used without a null check here, so it relies on initViews
                    // having run first.
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setText(AppUtils.getStringResource(context, R.string.loading_contacts));
                    if (swipeRefresh != null) {
                        swipeRefresh.onRefreshComplete();
                    }

                }

            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }





    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the two registrations in onCreate. The resume and change receivers are
        // unregistered in onPause instead.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(contactsRefreshReceiver);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(lastSeenReceiver);
    }


    /**
     * Only url, imageView, name, loadingText and isOnline are passed on; showPic, progress and
     * phone are not used. getRowView passes its showPic value both as showPic and as isOnline.
     */
    private void loadAvatar(String url, ImageView imageView, boolean showPic, ProgressBar progress, String phone, String name, TextView loadingText, boolean isOnline) {
        // Draws the picture or an initials avatar at 200 by 200 into imageView; loadingText is
        // passed along with it.
        AppState.setInitialsAvatar(url, imageView, 200, 200, loadingText, name, 2, isOnline);
    }
    /**
     * Builds one row per message index from 0 to total - 1, reading messages at the same index.
     * total must not exceed messages.size().
     */
    public void populateCategories(int total) {
        // Cleared first so repeated calls do not stack rows from an earlier pass.
        categoryContainer.removeAllViews();

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for (int i = 0; i < total; i++) {


          LinearLayout categoryView = (LinearLayout) inflater.inflate(
                    R.layout.notifications_row, null);

            TextView title = (TextView) categoryView.findViewById(R.id.notification_title);
            title.setTypeface(titleTypeface);
            TextView label = (TextView) categoryView.findViewById(R.id.text_label);
            label.setTypeface(labelTypeface);
            ImageView moreAction = (ImageView) categoryView.findViewById(R.id.image_more);

            LinearLayout iconCointainer = (LinearLayout) categoryView.findViewById(R.id.ll_header);
            ImageView icon = (ImageView) categoryView.findViewById(R.id.icon);



            // Row field mapping: body is the title, footer is the label, caption goes to the
            // more-action listener, header is the image path, and hint holds the category list.
            String titleString = messages.get(i).getBody();
            String inviteText = messages.get(i).getCaption();
            title.setText(titleString);
            label.setText(messages.get(i).getFooter());

            String url = messages.get(i).getHeader();

            // A non-empty path is appended to a fixed media storage base URL and loaded as a 130
            // by 130 image, and the initials view is hidden. An empty path shows the initials view
            // instead.
            if (!url.equalsIgnoreCase("")) {
                String url1 = "https://files.example/MediaStorage/" + url;
                AppState.loadAvatar(context, url1, icon, true, false, 130, 130, null);

                icon.setVisibility(View.VISIBLE);
                ImageView initialsView = (ImageView) categoryView.findViewById(R.id.ll_sub_header);
                initialsView.setVisibility(View.GONE);
            } else {
                icon.setVisibility(View.GONE);
                ImageView initialsView = (ImageView) categoryView.findViewById(R.id.ll_sub_header);
                initialsView.setVisibility(View.VISIBLE);
            }

            // The message's caption, its MessageId column, is given to the more button's listener.
            moreAction.setOnClickListener(new InviteClickListener2(this, inviteText));

            // only the first category tagged "Friends" is added, then the method returns
            String[] magicWords = messages.get(i).getHint().split(",");
            for (int j = 0; j < magicWords.length; j++) {
                String newsCategory = magicWords[j];
                if (newsCategory.equalsIgnoreCase("Friends")) {
                    categoryContainer.addView(categoryView);
                    return;
                }
            }
        }
    }
    /**
     * Reads all notification rows into messages and then renders them; the cursor is closed in
     * finally whether reading succeeded or not.
     */
    public void loadMessages() {
        // categoryContainer must already be found, which is why onCreate looks it up before
        // calling this method.
        categoryContainer.removeAllViews();
        Cursor messagescursor = categoryDb.getNotifications();
        // A new list every call, so messages never holds rows from an earlier load.
        messages = new ArrayList();

            try{
                if (messagescursor != null) {
                    if (messagescursor.getCount() > 0) {
                        final int total= messagescursor.getCount();
                        messagescursor.moveToFirst();
                        for (
                                int j = 0;
                                j < total;
                                j++) {
                            // Column indexes are looked up again on every row. Columns: Message,
                            // Description, MessageId, CategoryName and Path.
                            int message_column_index = messagescursor.getColumnIndex("Message");
                            int description_column_index = messagescursor.getColumnIndex("Description");
                            int messageId_column_index = messagescursor.getColumnIndex("MessageId");
                            int categoryName_column_index = messagescursor.getColumnIndex("CategoryName");
                            int path_column_index = messagescursor.getColumnIndex("Path");

                            TextRecord p = new TextRecord();
                            p.setBody(messagescursor.getString(message_column_index));
                            p.setFooter(messagescursor.getString(description_column_index));
                            p.setCaption(messagescursor.getString(messageId_column_index));
                            p.setHint(messagescursor.getString(categoryName_column_index));

                            // Path becomes the header that populateCategories treats as the image
                            // path; an empty value selects the initials view.
                            p.setHeader(messagescursor.getString(path_column_index));
                            messages.add(p);
                            // j is always below total inside the loop, so the cursor advances
                            // after every row, including past the last one.
                            if(j<total){
                                messagescursor.moveToNext();
                            }

                        }
                    }

                }
            }catch (
                    Exception e)

            {
                // A failure part way through leaves the rows read so far in messages, and they are
                // still rendered below.
                e.printStackTrace();
            }
            finally

            {
                if (messagescursor != null) {
                    messagescursor.close();
                }
            }

            // populateCategories is skipped when no rows were read, leaving the container as
            // cleared above.
            if (messages.size() > 0) {
                populateCategories(messages.size());
            }
        }

        /**
         * Sectioned adapter with a fixed order: 0 favorites, 1 family, 2 coworkers, 3 the main
         * added list and 4 the invited list. Each section index picks both the backing list and
         * the row and header setup.
         */
        class ContactsPanel extends SectionedAdapter {
            List<ContactData> items = new ArrayList<ContactData>();
            List<ContactData> friendsItems = new ArrayList<ContactData>();
            List<ContactData> familyItems = new ArrayList<ContactData>();
            List<ContactData> coworkerItems = new ArrayList<ContactData>();
            /**
             * These 26 letters are used only to seed alphaMaps; the header letters on rows come
             * from contact names, not from this array.
             */
            String[] alphabet = { "A", "B", "C", "D", "E", "F", "G", "H",
                    "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
                    "U", "V", "W", "X", "Y", "Z" };
            /**
             * alphaMap, alphaMaps and alphaMapsCopy are only written in the constructor, not read
             * anywhere in this adapter.
             */
            private List<HashMap<String, String>> alphaMap = new ArrayList<HashMap<String, String>>();
            List<ContactData> otherItems = new ArrayList<ContactData>();

            ArrayList<HashMap<String, String>> alphaMaps = new ArrayList<HashMap<String, String>>();
            ArrayList<HashMap<String, String>> alphaMapsCopy = new ArrayList<HashMap<String, String>>();
            /**
             * Receive the positions of the first contact for each initial letter in the main and
             * invited lists.
             */
            ArrayList<Integer> alphaIndexes = new ArrayList<Integer>();
            ArrayList<Integer> alphaIndexesCopy = new ArrayList<Integer>();

            boolean showNames;
            ContactData currentContact;
            Context adapterContext;
            private String namePrefix;
            /**
             * An explicit reference to the enclosing activity, for code that receives this adapter
             * instead of the activity.
             */
            final FreeSmsActivity activity = FreeSmsActivity.this;

            ArrayList<String> letters;



            /**
             * Keeps the given lists by reference, so later changes to them show on the next bind.
             * With showNames, it marks the first contact of each initial letter in the main and
             * invited lists.
             */
            ContactsPanel(Context context, List<ContactData> items,
                          List<ContactData> otherStuffs, boolean showNames,
                          List<ContactData> friendsItems, List<ContactData> familyItems,
                          List<ContactData> coworkerItems, String namePrefix) {
                this.adapterContext = context;
                this.items = items;
                this.friendsItems = friendsItems;
                this.otherItems = otherStuffs;
                this.familyItems = familyItems;
                this.coworkerItems = coworkerItems;
                this.showNames = showNames;
                this.namePrefix = namePrefix;

                if (showNames) {

                    int length = alphabet.length;
                    for (int i = 0; i < length; i++) {
                        HashMap<String, String> alpha = new HashMap<String, String>();
                        alpha.put("alpha", alphabet[i]);
                        alpha.put("value", "false");
                        alpha.put("index", "-");
                        // The same map instance is added to both lists, so a change through one
                        // list is seen through the other.
                        alphaMaps.add(alpha);
                        alphaMapsCopy.add(alpha);

                    }

                    letters = new ArrayList<String>();
                    int size = items.size();
                    for (int i = 0; i < size; i++) {
                        ContactData item = items.get(i);
                        String name = item.getName();
                        // The initial is upper-cased, so letters compare without case. Every name
                        // must be non-null and at least one character long, or this line throws.
                        String dependentText = name.substring(0, 1)
                                .toUpperCase();
                        // For example, "Ann", "alex", "Bob" gives "A" at 0 and "B" at 2, so
                        // alphaIndexes is [0, 2] and only Ann and Bob get extraInfo. Letters group
                        // only if the list is sorted by name.
                        if (letters.contains(dependentText)) {

                        } else {
                            letters.add(dependentText);
                            item.setExtraInfo(dependentText);
                            alphaIndexes.add(i);

                        }
                    }
                    // Reset so that letters seen in the main list do not suppress headers in the
                    // invited list.
                    letters.clear();

                    // Same marking for the invited list, with positions going to alphaIndexesCopy.
                    // The favorite, family and coworker lists are not marked here, so their
                    // headers depend on extraInfo already on those objects.
                    int othersSize = otherStuffs.size();
                    for (int i = 0; i < othersSize; i++) {
                        ContactData item = otherStuffs.get(i);
                        String name = item.getName();
                        String dependentText = name.substring(0, 1)
                                .toUpperCase();
                        if (letters.contains(dependentText)) {

                        } else {
                            letters.add(dependentText);
                            item.setExtraInfo(dependentText);
                            alphaIndexesCopy.add(i);

                        }
                    }
                    letters.clear();
                }
            }

            @Override
            public Object getRowItem(int section, int position) {
                // Any section number other than 0 to 3 falls through to the invited list.
                if (section == 0) {
                    return friendsItems.get(position);
                } else if (section == 1) {
                    return familyItems.get(position);
                } else if (section == 2) {
                    return coworkerItems.get(position);
                } else if (section == 3) {
                    return items.get(position);
                } else {
                    return otherItems.get(position);
                }
            }

            @Override
            public long getRowId(int section, int position) {
                // Combines section and position. For example, section 3 at position 12 gives 3012.
                // Ids stay distinct only while every section has fewer than 1000 rows.
                return section * 1000 + position;
            }

            @Override
            public int computeSectionCount() {
                // Always five sections, even when a list is empty; getSectionView hides the header
                // of an empty section.
                return 5;
            }

            @Override
            public int computeRowCount(int section) {
                // Same mapping as getRowItem, so row counts and row items always come from the
                // same list.
                if (section == 0) {
                    return friendsItems.size();
                } else if (section == 1) {
                    return familyItems.size();
                } else if (section == 2) {
                    return coworkerItems.size();
                } else if (section == 3) {
                    return items.size();
                } else {
                    return otherItems.size();
                }
            }

            @Override
            public View getRowView(int section, final int position, View convertView, ViewGroup parent) {
                View view = null;
                ContactRowHolder listHolder = null;
                // A new row is inflated and its holder built only when there is no view to
                // recycle; otherwise the holder comes back from the tag.
                if (convertView == null) {

                    listHolder = new ContactRowHolder();
                    view = LayoutInflater.from(adapterContext).inflate(
                            R.layout.contact_row, null);
                    listHolder.nameText = (TextView) view
                            .findViewById(R.id.name);
                    listHolder.subtitleText = (TextView) view.findViewById(R.id.text_phone);
                    listHolder.statusText = (TextView) view
                            .findViewById(R.id.status);
                    listHolder.statusText.setTypeface(nameTypeface);
                    listHolder.phoneText = (TextView) view
                            .findViewById(R.id.phone);
                    listHolder.phoneText.setTypeface(actionTypeface);
                    listHolder.imageView = (ImageView) view
                            .findViewById(R.id.preview);
                    listHolder.avatarView = (ImageView) view
                            .findViewById(R.id.avatar);
                    listHolder.inviteButton = (Button) view
                            .findViewById(R.id.invite);
                    listHolder.separator = view
                            .findViewById(R.id.separator);
                    listHolder.spacer = view.findViewById(R.id.spacer);
                    listHolder.removeButton = (Button) view
                            .findViewById(R.id.removefamily);
                    listHolder.chatButton = (Button) view
                            .findViewById(R.id.chatinviteforfamily);
                    listHolder.callButton = (Button) view
                            .findViewById(R.id.callinviteforfamily);
                    listHolder.loadingBar = (ProgressBar) view
                            .findViewById(R.id.loading);
                    listHolder.loadingBar = (ProgressBar) view
                            .findViewById(R.id.loading);

                    // Stored on the row so the recycled branch below can reuse the lookups.
                    view.setTag(listHolder);
                } else {
                    view = convertView;
                    listHolder = (ContactRowHolder) view.getTag();
                }
                // The showNames block below sets the spacer again for every non-null contact, so
                // this only stands when no contact is bound.
                if(position == 0){
                    listHolder.spacer.setVisibility(View.GONE);
                }
                listHolder.phoneText.setGravity(Gravity.CENTER);
                if (section == 0) {
                    // The row and its buttons take the position as their id, so click listeners
                    // can tell which row in the section was tapped. Ids repeat across sections.
                    view.setId(position);
                    currentContact = friendsItems.get(position);
                    listHolder.avatarView.setVisibility(View.GONE);
                    listHolder.inviteButton.setVisibility(View.GONE);
                    listHolder.inviteButton.setId(position);
                    listHolder.chatButton.setId(position);
                    listHolder.callButton.setId(position);
                    listHolder.callButton.setVisibility(View.GONE);
                    listHolder.chatButton.setVisibility(View.GONE);
                    listHolder.removeButton.setVisibility(View.GONE);
                    listHolder.imageView.setId(position);
                    listHolder.removeButton.setId(position);
                }


                else if (section == 1) {
                    view.setId(position);
                    currentContact = familyItems.get(position);
                    listHolder.avatarView.setVisibility(View.GONE);
                    listHolder.inviteButton.setVisibility(View.GONE);
                    listHolder.inviteButton.setId(position);
                    listHolder.chatButton.setId(position);
                    listHolder.callButton.setId(position);
                    listHolder.callButton.setVisibility(View.GONE);
                    listHolder.chatButton.setVisibility(View.GONE);
                    listHolder.imageView.setId(position);
                    listHolder.removeButton.setVisibility(View.GONE);

                    listHolder.removeButton.setId(position);

                }
                else if (section == 2) {
                    view.setId(position);
                    currentContact = coworkerItems.get(position);
                    listHolder.avatarView.setVisibility(View.GONE);
                    listHolder.inviteButton.setVisibility(View.GONE);
                    listHolder.inviteButton.setId(position);
                    listHolder.chatButton.setId(position);
                    listHolder.callButton.setId(position);
                    listHolder.imageView.setId(position);
                    listHolder.callButton.setVisibility(View.GONE);
                    listHolder.chatButton.setVisibility(View.GONE);
                    listHolder.removeButton.setVisibility(View.GONE);

                    listHolder.removeButton.setId(position);

                }
                else if (section == 3) {
                    view.setId(position);
                    currentContact = items.get(position);
                    listHolder.avatarView.setVisibility(View.GONE);
                    listHolder.inviteButton.setVisibility(View.GONE);
                    listHolder.chatButton.setId(position);
                    listHolder.callButton.setId(position);
                    listHolder.imageView.setId(position);
                    listHolder.callButton.setVisibility(View.GONE);
                    listHolder.chatButton.setVisibility(View.GONE);

                    listHolder.inviteButton.setId(position);
                    listHolder.removeButton.setId(position);

                } else if (section == 4) {
                    view.setId(position);
                    currentContact = otherItems.get(position);
                    // Only invited rows show the invite button; sections 0 to 3 hide it.
                    listHolder.inviteButton.setVisibility(View.VISIBLE);
                    listHolder.inviteButton.setId(position);
                    listHolder.avatarView.setVisibility(View.GONE);
                    listHolder.removeButton.setId(position);
                    listHolder.removeButton.setVisibility(View.GONE);
                    listHolder.chatButton.setId(position);
                    listHolder.imageView.setId(position);
                    listHolder.callButton.setId(position);
                    listHolder.callButton.setVisibility(View.GONE);
                    listHolder.chatButton.setVisibility(View.GONE);


                } else {
                    currentContact = null;
                }

               // A new listener is created on every bind, so a recycled row always acts on its
               // current section and holder.
               view.setOnClickListener(new ChatLaunchClickListener(this, section, listHolder));


                // The invite button gets a listener on every section, but it is only visible on
                // invited rows.
                listHolder.inviteButton.setOnClickListener(new SmsInviteClickListener(this, listHolder));

                if (currentContact != null) {
                    // For sections 0 to 4 the image id was just set to position, so this check
                    // passes whenever a contact is bound.
                    if (listHolder.imageView.getId() == position) {
                        String avatarUrl = currentContact.getProfilePic();
                        boolean showPic = true;
                        // Only the text "false", in any case, hides the picture; a null or any
                        // other value leaves showPic true.
                        if (currentContact.getShowProfilePic() != null
                                && currentContact.getShowProfilePic()
                                .equalsIgnoreCase("false")) {
                            showPic = false;
                        }
                        listHolder.loadingBar.setVisibility(View.GONE);

                        loadAvatar(avatarUrl,
                                listHolder.imageView, showPic,
                                listHolder.loadingBar,
                                currentContact.getNumber(),
                                currentContact.getName(), listHolder.subtitleText,showPic);
                    }
                }

                if (currentContact != null) {
                    String countrySymbol = "";
                    // Builds the number shown on invited rows. Example: "00441234" gives "+" and
                    // "441234", shown as "+441234". "5551234" with country code "1" gives
                    // "+15551234". A number starting with "+" is shown as is.
                    String phoneNumber = currentContact.getGlobalNumber();
                    String countryIndentifier = currentContact.getCountryCode();
                    if (phoneNumber != null
                            && phoneNumber.startsWith("00")) {
                        countrySymbol = "+";
                        // replaceFirst removes the first "00", which here is the leading prefix
                        // checked above.
                        phoneNumber = phoneNumber.replaceFirst("00", "");
                    } else if (phoneNumber != null
                            && phoneNumber.startsWith("+")) {
                        countrySymbol = "";
                    } else if (phoneNumber != null
                            && phoneNumber.startsWith("++")) {
                        countrySymbol = "";
                    } else if (countryIndentifier != null
                            && !TextUtils.isEmpty(countryIndentifier)) {
                        countrySymbol = "+" + countryIndentifier;
                    }

                    // namePrefix is null in every construction in this activity, so names are set
                    // as plain text.
                    if (namePrefix != null && !TextUtils.isEmpty(namePrefix)) {
                        String statusText = currentContact.getName();
                        AppUtils.highlightForegroundText(adapterContext,
                                listHolder.statusText, statusText, namePrefix);
                    } else {
                        listHolder.statusText.setText(currentContact.getName());
                    }



                    // Sections 0 to 3 show the last-seen text when there is one. An empty or null
                    // value hides the field and also clears it, so a recycled row keeps no old
                    // text.
                    if (section == 0) {
                        String lastSeen = currentContact.getLastSeen();
                        if (lastSeen != null && lastSeen.length() > 0) {
                            listHolder.phoneText.setVisibility(View.VISIBLE);
                            ChatHelper.showLastSeen(lastSeen,
                                    listHolder.phoneText);
                        } else {
                            listHolder.phoneText.setVisibility(View.GONE);
                            listHolder.phoneText.setText("");
                        }
                    } else if (section == 1) {
                        String lastSeen = currentContact.getLastSeen();
                        if (lastSeen != null && lastSeen.length() > 0) {
                            listHolder.phoneText.setVisibility(View.VISIBLE);
                            ChatHelper.showLastSeen(lastSeen,
                                    listHolder.phoneText);
                        } else {
                            listHolder.phoneText.setVisibility(View.GONE);
                            listHolder.phoneText.setText("");
                        }
                    } else if (section== 2) {
                        String lastSeen = currentContact.getLastSeen();
                        if (lastSeen != null && lastSeen.length() > 0) {
                            listHolder.phoneText.setVisibility(View.VISIBLE);
                            ChatHelper.showLastSeen(lastSeen,
                                    listHolder.phoneText);
                        } else {
                            listHolder.phoneText.setVisibility(View.GONE);
                            listHolder.phoneText.setText("");
                        }
                    }

                    else if (section == 3) {
                        String lastSeen = currentContact.getLastSeen();
                        if (lastSeen != null && lastSeen.length() > 0) {
                            listHolder.phoneText.setVisibility(View.VISIBLE);
                            ChatHelper.showLastSeen(lastSeen,
                                    listHolder.phoneText);
                        } else {
                            listHolder.phoneText.setVisibility(View.GONE);
                            listHolder.phoneText.setText("");
                        }

                        listHolder.removeButton.setVisibility(View.GONE);
                    }
                    else {
                        // Reached by section 4, the invited list. The phone field always shows
                        // either the formatted number or the invite label.
                        listHolder.phoneText.setVisibility(View.VISIBLE);
                        if (countryIndentifier == null
                                || TextUtils.isEmpty(countryIndentifier)) {
                            listHolder.phoneText.setText(countrySymbol
                                    + phoneNumber);
                        } else {
                            // for these country codes the invite label is shown instead of the number
                            if (countryIndentifier.equalsIgnoreCase("91")
                                    || countryIndentifier
                                    .equalsIgnoreCase("60")
                                    || countryIndentifier
                                    .equalsIgnoreCase("62")
                                    || countryIndentifier
                                    .equalsIgnoreCase("92")) {

                                listHolder.phoneText
                                        .setText(AppUtils
                                                .getStringResource(FreeSmsActivity.this, R.string.menu_invite));

                            } else {
                                listHolder.phoneText
                                        .setText(countrySymbol + phoneNumber);
                            }
                        }
                    }
                }

                if (currentContact != null) {
                    // A contact carrying a letter in extraInfo shows it as a header above the row
                    // and hides the spacer. Other rows hide the letter and show the spacer. The
                    // separator is hidden in every case.
                    if (showNames) {

                        if (section == 0) {
                            String extraInfo = currentContact.getExtraInfo();
                            if (extraInfo != null && extraInfo.length() > 0) {
                                listHolder.nameText.setVisibility(View.VISIBLE);
                                listHolder.nameText.setText(extraInfo);
                                listHolder.separator.setVisibility(View.GONE);
                                listHolder.spacer.setVisibility(View.GONE);
                            } else {
                                listHolder.nameText.setVisibility(View.GONE);
                                listHolder.nameText.setTextColor(Color.BLACK);
                                listHolder.separator.setVisibility(View.GONE);
                                listHolder.spacer.setVisibility(View.VISIBLE);
                            }
                        } else if (section == 1) {
                            String extraInfo = currentContact.getExtraInfo();
                            if (extraInfo != null && extraInfo.length() > 0) {
                                listHolder.nameText.setVisibility(View.VISIBLE);
                                listHolder.nameText.setText(extraInfo);
                                listHolder.separator.setVisibility(View.GONE);
                                listHolder.spacer.setVisibility(View.GONE);
                            } else {
                                listHolder.nameText.setVisibility(View.GONE);
                                listHolder.nameText.setTextColor(Color.BLACK);
                                listHolder.separator.setVisibility(View.GONE);
                                listHolder.spacer.setVisibility(View.VISIBLE);
                            }
                        }
                        else if (section == 2) {
                            String extraInfo = currentContact.getExtraInfo();
                            if (extraInfo != null && extraInfo.length() > 0) {
                                listHolder.nameText.setVisibility(View.VISIBLE);
                                listHolder.nameText.setText(extraInfo);
                                listHolder.separator.setVisibility(View.GONE);
                                listHolder.spacer.setVisibility(View.GONE);
                            } else {
                                listHolder.nameText.setVisibility(View.GONE);
                                listHolder.nameText.setTextColor(Color.BLACK);
                                listHolder.separator.setVisibility(View.GONE);
                                listHolder.spacer.setVisibility(View.VISIBLE);
                            }
                        }

                        else if (section == 3) {
                            String extraInfo = currentContact.getExtraInfo();
                            if (extraInfo != null && extraInfo.length() > 0) {
                                listHolder.nameText.setVisibility(View.VISIBLE);
                                listHolder.nameText.setText(extraInfo);
                                listHolder.separator.setVisibility(View.GONE);
                                listHolder.spacer.setVisibility(View.GONE);
                            } else {
                                listHolder.nameText.setVisibility(View.GONE);
                                listHolder.separator.setVisibility(View.GONE);
                                listHolder.spacer.setVisibility(View.VISIBLE);
                            }
                        }
                        else {
                            String extraInfo = currentContact.getExtraInfo();
                            if (extraInfo != null && extraInfo.length() > 0) {
                                listHolder.nameText.setVisibility(View.VISIBLE);
                                listHolder.nameText.setText(extraInfo);
                                listHolder.separator.setVisibility(View.GONE);
                                listHolder.spacer.setVisibility(View.GONE);
                            } else {
                                listHolder.nameText.setVisibility(View.GONE);
                                listHolder.separator.setVisibility(View.GONE);
                                listHolder.spacer.setVisibility(View.VISIBLE);

                            }
                        }
                    } else {
                        // Without showNames no letters are set in the constructor, so the header
                        // and separator are hidden and only the spacer shows.
                        listHolder.nameText.setVisibility(View.GONE);
                        listHolder.separator.setVisibility(View.GONE);
                        listHolder.spacer.setVisibility(View.VISIBLE);

                    }
                }



                // The chat and call buttons get new listeners on every bind, even though each
                // section hides them.
                listHolder.chatButton.setOnClickListener(new FamilyInviteClickListener(this));
                listHolder.callButton.setOnClickListener(new CoworkerInviteClickListener(this));


                // Applied last on every bind, so it overrides the black color set in the letter
                // branches above.
                listHolder.nameText.setTextColor(getResources().getColor(R.color.material_black));

                return view;
            }

            @Override
            public View getSectionView(int section, View convertView,
                                       ViewGroup parent) {
                LinearLayout layout = null;

                // Header views are recycled like rows. Each branch below resets the visibility it
                // uses, so stale state does not carry over.
                if (convertView == null) {
                    LayoutInflater inflator = (LayoutInflater) parent.getContext()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    layout = (LinearLayout) inflator.inflate(
                            R.layout.contact_row_section_layout, null);
                } else {
                    layout = (LinearLayout) convertView;
                }

                // Section 0 header: a resource title and the favorite count. When the list is
                // empty, its title, count, description and separator are hidden and the background
                // becomes transparent.
                if (section == 0) {
                    TextView sectionView = (TextView) layout
                            .findViewById(R.id.text_title);
                    sectionView.setText(AppUtils.getStringResource(context, R.string.menu_personal));
                    TextView sectionNumber = (TextView) layout
                            .findViewById(R.id.text_count);
                    sectionNumber.setText("" + friendsItems.size());
                    View seperator = layout.findViewById(R.id.text_seperator);
                    TextView sectionLabel = (TextView) layout
                            .findViewById(R.id.text_description);
                    seperator.setVisibility(View.VISIBLE);
                    sectionView.setVisibility(View.VISIBLE);
                    sectionNumber.setVisibility(View.VISIBLE);

                    if (friendsItems.size() == 0) {
                        sectionLabel.setVisibility(View.GONE);
                        sectionView.setVisibility(View.GONE);
                        seperator.setVisibility(View.GONE);
                        layout.setBackgroundColor(Color.TRANSPARENT);
                        sectionNumber.setVisibility(View.GONE);
                    }

                    // With an empty list, the block above has already hidden the same views. This
                    // check repeats that, and for sections 3 and 4 it is the only place the
                    // background turns transparent.
                    if (!showNames && friendsItems.size() == 0) {
                        layout.setBackgroundColor(Color.TRANSPARENT);
                        sectionLabel.setVisibility(View.GONE);
                        sectionView.setVisibility(View.GONE);
                        seperator.setVisibility(View.GONE);
                        sectionNumber.setVisibility(View.GONE);
                    }
                } else if (section == 1) {
                    TextView sectionView = (TextView) layout
                            .findViewById(R.id.text_title);
                    sectionView.setText("Family");
                    TextView sectionNumber = (TextView) layout
                            .findViewById(R.id.text_count);
                    sectionNumber.setText("" + familyItems.size());
                    View seperator = layout.findViewById(R.id.text_seperator);
                    TextView sectionLabel = (TextView) layout
                            .findViewById(R.id.text_description);
                    sectionView.setVisibility(View.VISIBLE);
                    sectionNumber.setVisibility(View.VISIBLE);
                    seperator.setVisibility(View.VISIBLE);
                    sectionLabel.setVisibility(View.VISIBLE);

                    if (familyItems.size() == 0) {
                        sectionLabel.setVisibility(View.GONE);
                        sectionView.setVisibility(View.GONE);
                        seperator.setVisibility(View.GONE);
                        layout.setBackgroundColor(Color.TRANSPARENT);
                        sectionNumber.setVisibility(View.GONE);
                    }
                    if (!showNames && familyItems.size() == 0) {
                        layout.setBackgroundColor(Color.TRANSPARENT);
                        sectionLabel.setVisibility(View.GONE);
                        sectionView.setVisibility(View.GONE);
                        seperator.setVisibility(View.GONE);
                        sectionNumber.setVisibility(View.GONE);
                    }
                }

                else if (section == 2) {
                    TextView sectionView = (TextView) layout
                            .findViewById(R.id.text_title);
                    sectionView.setText("Co-WORKERS");
                    TextView sectionNumber = (TextView) layout
                            .findViewById(R.id.text_count);
                    sectionNumber.setText("" + coworkerItems.size());
                    View seperator = layout.findViewById(R.id.text_seperator);
                    TextView sectionLabel = (TextView) layout
                            .findViewById(R.id.text_description);
                    sectionView.setVisibility(View.VISIBLE);
                    sectionNumber.setVisibility(View.VISIBLE);
                    seperator.setVisibility(View.VISIBLE);
                    sectionLabel.setVisibility(View.VISIBLE);

                    if (coworkerItems.size() == 0) {
                        sectionLabel.setVisibility(View.GONE);
                        sectionView.setVisibility(View.GONE);
                        seperator.setVisibility(View.GONE);
                        layout.setBackgroundColor(Color.TRANSPARENT);
                        sectionNumber.setVisibility(View.GONE);
                    }
                    if (!showNames && coworkerItems.size() == 0) {
                        layout.setBackgroundColor(Color.TRANSPARENT);
                        sectionLabel.setVisibility(View.GONE);
                        sectionView.setVisibility(View.GONE);
                        seperator.setVisibility(View.GONE);
                        sectionNumber.setVisibility(View.GONE);
                    }
                }

                else if (section == 3) {
                    // Sections 3 and 4 color their separator layout with the background color,
                    // which the first three headers do not.
                    LinearLayout sep = (LinearLayout) layout.findViewById(R.id.seperator_layout);
                    sep.setBackgroundColor(getResources().getColor(R.color.material_background));
                    TextView sectionView = (TextView) layout
                            .findViewById(R.id.text_title);
                    sectionView.setText(AppUtils.getStringResource(context, R.string.menu_invites));
                    TextView sectionNumber = (TextView) layout
                            .findViewById(R.id.text_count);
                    sectionNumber.setText("" + items.size());
                    View seperator = layout.findViewById(R.id.text_seperator);
                    seperator.setVisibility(View.VISIBLE);
                    TextView sectionLabel = (TextView) layout
                            .findViewById(R.id.text_description);
                    sectionLabel.setVisibility(View.GONE);
                    sectionView.setVisibility(View.VISIBLE);
                    sectionNumber.setVisibility(View.VISIBLE);

                    // An empty main list hides the header texts and separator but keeps the
                    // background, unless showNames is false.
                    if (items.size() == 0) {
                        sectionLabel.setVisibility(View.GONE);
                        sectionView.setVisibility(View.GONE);
                        seperator.setVisibility(View.GONE);
                        sectionNumber.setVisibility(View.GONE);
                    }
                    if (!showNames && items.size() == 0) {
                        layout.setBackgroundColor(Color.TRANSPARENT);
                        sectionLabel.setVisibility(View.GONE);
                        sectionView.setVisibility(View.GONE);
                        seperator.setVisibility(View.GONE);
                        sectionNumber.setVisibility(View.GONE);
                    }
                }


                else {
                    LinearLayout sep = (LinearLayout) layout.findViewById(R.id.seperator_layout);
                    sep.setBackgroundColor(getResources().getColor(R.color.material_background));
                    TextView sectionView = (TextView) layout
                            .findViewById(R.id.text_title);
                    sectionView.setText(AppUtils.getStringResource(context, R.string.menu_friends));
                    TextView sectionNumber = (TextView) layout
                            .findViewById(R.id.text_count);
                    sectionNumber.setText("" + otherItems.size());
                    View seperator = layout.findViewById(R.id.text_seperator);
                    seperator.setVisibility(View.VISIBLE);
                    TextView sectionLabel = (TextView) layout
                            .findViewById(R.id.text_description);
                    sectionLabel.setVisibility(View.GONE);
                    sectionView.setVisibility(View.VISIBLE);
                    sectionNumber.setVisibility(View.VISIBLE);

                    if (otherItems.size() == 0) {
                        sectionLabel.setVisibility(View.GONE);
                        sectionView.setVisibility(View.GONE);
                        seperator.setVisibility(View.GONE);
                        sectionNumber.setVisibility(View.GONE);
                    }
                    // As in section 3, an empty invited list only gets a transparent header
                    // background when showNames is false.
                    if (!showNames && otherItems.size() == 0) {
                        layout.setBackgroundColor(Color.TRANSPARENT);
                        sectionLabel.setVisibility(View.GONE);
                        sectionView.setVisibility(View.GONE);
                        seperator.setVisibility(View.GONE);
                        sectionNumber.setVisibility(View.GONE);
                    }
                }
                return layout;
            }

        }

    /**
     * Sends invites for the given contacts off the main thread and reports the result with toasts.
     * On success it passes the server's message to sendBulkMessage for the same contacts.
     */
    class BulkMessageTask extends AsyncTask<String, Void, String> {
        private List<ContactData> contacts;
        private Context appContext;

        public BulkMessageTask(Context context, List<ContactData> contacts) {
            this.contacts = contacts;
            this.appContext = context;
        }

        @Override
        protected String doInBackground(String... params) {
            // The execute parameters are ignored; the request is built only from the contacts and
            // context given to the constructor.
            return postRequest(params);
        }

        @Override
        protected void onPostExecute(String response) {
            // onPostExecute runs on the main thread, so the toasts and the start of the next task
            // happen there.
            handleResponse(response);
        }

        protected void handleResponse(String response) {
            // A null or empty response shows the failure toast. A response whose JSON has no
            // STATUS, or an empty one, shows no toast at all.
            if (response != null && !TextUtils.isEmpty(response)) {
                try {
                    JSONObject responseObject = new JSONObject(response);
                    if (responseObject != null && responseObject.length() > 0 && responseObject.has("STATUS")) {
                        String status = responseObject.getString("STATUS");
                        if (status != null && !TextUtils.isEmpty(status)) {
                            // Statuses are compared without case: "success" continues to
                            // sendBulkMessage, "insufficient balance" gets its own toast, and any
                            // other value gets the general failure toast.
                            if (status.equalsIgnoreCase("success")) {
                                AppUtils.showToast(appContext, AppUtils.getStringResource(appContext, R.string.toast_sms_invitation_initiated));
                                // If MSG is missing, getString throws JSONException. The catch
                                // below then shows the failure toast after the success toast has
                                // already appeared.
                                String message = responseObject.getString("MSG");
                                sendBulkMessage(message, contacts);
                            } else if (status.equalsIgnoreCase("insufficient balance")) {
                                AppUtils.showToast(appContext, AppUtils.getStringResource(appContext, R.string.toast_error_sms_sending_failed_no_balance));
                            } else {
                                AppUtils.showToast(appContext, AppUtils.getStringResource(appContext, R.string.toast_sms_invitation_failed));
                            }

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppUtils.showToast(appContext, AppUtils.getStringResource(appContext, R.string.toast_sms_invitation_failed));
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.showToast(appContext, AppUtils.getStringResource(appContext, R.string.toast_sms_invitation_failed));
                }

            } else {
                AppUtils.showToast(appContext, AppUtils.getStringResource(appContext, R.string.toast_sms_invitation_failed));
            }
        }

        protected String postRequest(String... params) {
            // Runs on the background thread; the raw string returned by MqttService is handed
            // unchanged to handleResponse.
            String response = MqttService.sendInvites(appContext, contacts);
            return response;
        }

    }

    /**
     * Starts a SendInviteTask only when the message is non-empty and there is at least one
     * contact; otherwise nothing happens.
     */
    private void sendBulkMessage(String bulkMessage, List<ContactData> contacts) {
        if (bulkMessage != null && !TextUtils.isEmpty(bulkMessage)) {
            if (contacts != null && contacts.size() > 0) {
                SendInviteTask task = new SendInviteTask(FreeSmsActivity.this, contacts, bulkMessage);
                task.execute();
            }

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_empty;
    }

}
