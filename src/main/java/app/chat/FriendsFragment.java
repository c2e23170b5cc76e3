/*
 * Shows a sectioned, selectable list of contacts for a broadcast and keeps the shared
 * BroadcastData selection in step with it. onCreateView fills recent chats, favorite, added and
 * coworker contacts from ChatDatabase through loadLists, strips excluded contacts when a reload is
 * pending, and hands three lists to FriendsAdapter, which interleaves placeholder header rows.
 * Selection lives in static BroadcastData collections: toggleSelectAll fills or clears them, each
 * row's checkmark reads selectedIds, and every bind recomputes whether the select-all boxes here
 * and in BroadcastFragment are checked. The static adapter lets UpdateReceiver redraw the list,
 * and the options menu must be built before ClearSearchListener can clear searchBox.
 */
package app.chat;

import android.support.v4.view.MenuItemCompat;

import com.bumptech.glide.Glide;

import android.support.v4.content.LocalBroadcastManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class FriendsFragment extends Fragment implements ActivityCallbacks, View.OnClickListener {
    private Typeface typeface;
    /**
     * Rows of {"no": number} maps, one per contact visited by the select branch of
     * toggleSelectAll; the deselect branch does not clear it.
     */
    public static ArrayList<HashMap<String, String>> contactEntries;
    private View rootView;
    /**
     * Contacts of one-to-one chats, filled by toItem during loadLists and then extended with
     * ChatListFragment.contactUpdates; the adapter shows it as the Recent Chats section.
     */
    ArrayList<ContactData> recentChats = new ArrayList<>();
    TextView emptyView;
    private LinearLayout emptyLayout;
    private MenuItem searchMenuItem;
    private LinearLayout clearButton;
    TextWatcher searchWatcher;

    ChatDatabase contactManager;
    Context context;

    /**
     * After loadLists, holds the database's favorite contacts minus recent chats and is the same
     * list object as friendsList, so removals through either name affect both.
     */
    List<ContactData> contacts = new ArrayList<>();
    /**
     * After loadLists, holds getAddedContacts3 minus recent chats and is the same object as
     * displayList; toggleSelectAll reads it under this name.
     */
    List<ContactData> favorites = new ArrayList<>();

    Toolbar toolbar;

    List<ContactData> pendingList = new ArrayList<>();

    /**
     * Static; UpdateReceiver reaches the list through it. Each onCreateView replaces it, and
     * onDestroy leaves it set.
     */
    public static FriendsAdapter adapter;
    ArrayList<GroupData> groups = new ArrayList<>();
    ArrayList<GroupData> groupList = new ArrayList<>();
    List<ContactData> selectedList = new ArrayList<>();
    /**
     * Static; each onCreateView rebinds it to the current layout's checkbox, and both
     * toggleSelectAll and the adapter's bind code read and set it.
     */
    public static CheckBox selectAllBox;
    List<ContactData> blockedList = new ArrayList<>();
    RecyclerView recyclerView;
    TextView countView;
    EmptyView searchInput;
    MenuItem sortMenuItem;
    ArrayList<ContactData> invitedList = new ArrayList<>();
    boolean coworkerEnabled;
    int listPadding;
    /**
     * Size of ChatListFragment.contactUpdates as last read by loadLists; only loadLists uses it.
     */
    private int recentCount = 0;
    EditText searchBox;
    MenuItem backupMenuItem;

    String filterType = "friends";
    /**
     * Every contact shown in any section, plus the coworker contacts. It is rebuilt in
     * onCreateView. Duplicates
     * collapse through Contact's equals and hashCode.
     */
    public static HashSet<ContactData> displayedContacts = new HashSet<>();
    List<ContactData> displayList = new ArrayList<>();
    List<ContactData> friendsList = new ArrayList<>();

    /**
     * Order matters: loadLists must fill the lists before the reload filter runs, and both must
     * finish before the adapter copies the lists into its rows and displayedContacts is rebuilt.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_friends, container, false);
        context = getActivity();
        // Built before any text field exists; the same instance is later attached to both
        // searchInput and the menu's searchBox.
        searchWatcher = createSearchWatcher();
        // Loaded before the adapter exists because each ItemHolder applies it to its name view.
        typeface = AppUtils.getAvenirMediumTypeface(context);

        toolbar = (Toolbar) rootView.findViewById(R.id.toolbarpopup);
        toolbar.setVisibility(View.GONE);
        // Starts the screen with no map rows and no selected names. BroadcastData.friendIds and
        // selectedIds are left as they are.
        contactEntries = new ArrayList<HashMap<String, String>>();
        contactEntries.clear();
        BroadcastData.coworkerIds.clear();

        searchInput = (EmptyView) rootView.findViewById(R.id.s_edittext);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(false);

        Bundle args = getArguments();
        if(args != null && args.containsKey("coworkerEnabled")){
            coworkerEnabled = args.getBoolean("coworkerEnabled");
        }
        // With coworker mode on, the top padding grows by one extra dimension beyond the action
        // bar height, so the first row clears both.
        if(coworkerEnabled){
            listPadding = AppUtils.getActionBarSize(context)+AppUtils.getDimensionSize(context);
        } else {
            listPadding = AppUtils.getActionBarSize(context);
        }
        recyclerView.setPadding(recyclerView.getPaddingLeft(),
                listPadding
                , recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());

        // MainActivity.toolbar is static and must already exist when this view is created.
        MainActivity.toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));

        clearButton = (LinearLayout) rootView.findViewById(R.id.clear_button);
        // Replaced at the end of onCreateView by a ClearSearchListener, since a view keeps only
        // its latest click listener.
        clearButton.setOnClickListener(this);
        contactManager = MainApplication.getDatabase(context);
        emptyView = (TextView) rootView.findViewById(R.id.emptyView);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.emptyLayout);
        emptyLayout.setVisibility(View.GONE);

        countView = (TextView) rootView.findViewById(R.id.count_view);
        countView.setTypeface(typeface);
        selectAllBox = (CheckBox) rootView.findViewById(R.id.check_select);

        // Unregistered in onDestroy(). Each broadcast redraws the static adapter.
        LocalBroadcastManager.getInstance(context).registerReceiver(updateReceiver, new IntentFilter("UPDATE_LASTSEEN"));

        // Fills recentChats, friendsList, displayList and BroadcastData.selectedContacts from the
        // database; everything below reads these lists.
        loadLists();

        // When needsReload is set, contacts in BroadcastData.excluded are removed from every list
        // before display. onPause() clears the flag again.
        if(BroadcastData.needsReload){
            // removeAll matches by equals. Because friendsList and displayList alias contacts and
            // favorites, excluded contacts also vanish from what toggleSelectAll selects
            // afterwards.
            if(recentChats!=null && recentChats.size()>0) {
                recentChats.removeAll(BroadcastData.excluded);
            }
            if(friendsList.size()>0){
                friendsList.removeAll(BroadcastData.excluded);
            }
            if(BroadcastData.selectedContacts!=null && BroadcastData.selectedContacts.size()>0) {
                BroadcastData.selectedContacts.removeAll(BroadcastData.excluded);
            }
            if(displayList!=null && displayList.size()>0){
                displayList.removeAll(BroadcastData.excluded);
            }

            BroadcastData.headerText.setText(AppUtils.getStringResource(context, 2131165392));
            // Only when all three lists are empty after exclusion are the list and clear button
            // hidden and the empty text shown; outside a reload these visibilities stay as the
            // layout sets them.
            if (recentChats.size() == 0 && friendsList.size() == 0 && displayList.size()==0) {
                clearButton.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
        }

        searchInput.addTextChangedListener(searchWatcher);
        // No keyword, so header rows are included. The adapter's itemList is built once here, so
        // later changes to these lists alter header counts but not the rows.
        adapter = new FriendsAdapter(recentChats,friendsList,displayList, null);
        // Rebuilt from scratch on each view creation, so it holds only this load's contacts.
        displayedContacts.clear();
        displayedContacts.addAll(recentChats);
        displayedContacts.addAll(friendsList);
        displayedContacts.addAll(displayList);
        displayedContacts.addAll(BroadcastData.selectedContacts);
        recyclerView.setAdapter(adapter);
        clearButton.setOnClickListener(new ClearSearchListener(this));
        // Needed for onCreateOptionsMenu to run, which is where searchBox gets assigned.
        setHasOptionsMenu(true);
        return rootView;
    }

    /**
     * Its lasting effect is on recentChats, which toItem fills; loadLists does not use the
     * returned overviews.
     */
    private List<ChatOverview> loadItems() {
        List<ChatData> allSummaries = contactManager.getChatSummaries();
        List<ChatOverview> items = new ArrayList<>();
        for (ChatData chat : allSummaries) {
            ChatOverview item = toItem(chat);
            if (item == null) {
                continue;
            }
            items.add(item);
        }
        // Deduplication by number runs once after all chats are visited; contacts that loadLists
        // appends later do not pass through it.
        recentChats = removeDuplicates(recentChats);
        return items;
    }

    // Builds the overview of a one-to-one chat and records its contact as a recent chat
    private ChatOverview toItem(ChatData chat) {
        // Chats without a message are dropped before any lookup.
        if (chat.getMessage() == null) {
            return null;
        }
        String uid = chat.getContactUid();
        String name = "";
        String avatar = "";
        String number ="";
        String status = "";

        boolean online = false;

        // Group chats skip the contact lookup: their overview keeps empty number, name, avatar and
        // status, and nothing is added to recentChats.
        if(!chat.getChatType().equals(ChatType.CHAT_GROUP.toString())){
            if(contactManager.isContactNotInBroadcast(uid)){
                return null;
            }

            ContactData contact = contactManager.getContactByUandMeId(uid);
            // For this one fixed uid, a team user from AppUtils replaces the database result, even
            // when the lookup found nothing.
            if (uid!=null && uid.trim().equalsIgnoreCase("05550100000")) {
                contact = AppUtils.createTeamUser();
            } else if (contact == null){
                if(uid!=null) {
                    contactManager.markContactMessagesRead(uid);
                }
                return null;
            }
            // A null status becomes empty so the equalsIgnoreCase checks below cannot throw.
            status = contact.getContactStatus();
            if (status == null) {
                status = "";
            }
            // Invited, recommended and blocked contacts produce no overview and are not added to
            // recentChats.
            if (status.equalsIgnoreCase(ContactStatus.INVITE.toString()) || contact.isBlocked()) {
                return null;
            }
            if (status.equalsIgnoreCase(ContactStatus.RECOMMENDED.toString()) || contact.isBlocked()) {
                return null;
            }
            name = contact.getName();
            if(status.equals(ContactStatus.RECOMMENDED.toString())){
                name = AppUtils.buildFullPhoneNumber(contact);
            }
            if(contact.isCoworkerInvite()){
                name = contact.getName();
            }
            avatar = contact.getProfilePic();

            // A contact whose profile picture setting is "off" gets a null avatar.
            if (!status.equalsIgnoreCase(ContactStatus.INVITE.toString())
                    && contact.getShowProfilePic() != null && contact.getShowProfilePic().equalsIgnoreCase("off")) {
                avatar = null;
            }
            online = contact.isOnline();
            number = contact.getNumber();
            // contains uses equals, so a contact with several chats is added once;
            // removeDuplicates later collapses entries sharing a number.
            if(!recentChats.contains(contact)){
                recentChats.add(contact);
            }
        }
        // Runs for group and one-to-one chats alike; for a group chat the uid comes straight from
        // the chat record.
        int tof = contactManager.countUnreadForChat(uid,chat.getChatType());
        ChatOverview model = new ChatOverview(number, name, avatar, tof, online, chat,status);
        return model;

    }

    /**
     * Keeps order and the first contact per number; e.g. numbers [A, B, A] give [first A, B].
     * Contacts with a null number also collapse to the first one, since a HashSet holds one null.
     */
    ArrayList<ContactData> removeDuplicates(List<ContactData> mtr) {

        ArrayList<ContactData> friends = new ArrayList<>();
        HashSet<String> phone = new HashSet<>();

        for (ContactData contact : mtr ) {
            // Keep only the first contact for each number
            if (!phone.contains(contact.getNumber())) {
                friends.add(contact);
                phone.add(contact.getNumber());
            }

        }
        return friends;
    }

    @Override
    public void onPause(){
        super.onPause();
        // A later onCreateView therefore skips the exclusion filter unless something sets
        // needsReload again.
        BroadcastData.needsReload = false;
    }

    private void loadLists() {
        loadItems();
        // These contacts are appended after deduplication, and the first one's date is overwritten
        // with the section label.
        if(ChatListFragment.contactUpdates!=null){
            recentCount = ChatListFragment.contactUpdates.size();

            if(recentCount>0){
                ChatListFragment.contactUpdates.get(0).setDate("Recent Chats");
                recentChats.addAll(ChatListFragment.contactUpdates);
            }
        }

        // Names cross over: contacts receives getFavoriteContacts and favorites receives
        // getAddedContacts3; the adapter shows the first under its Favorites header.
        contacts  = contactManager.getFavoriteContacts();
        favorites  = contactManager.getAddedContacts3();

        // Replaced, not merged, so each load discards any earlier coworker list.
        BroadcastData.selectedContacts  = contactManager.getCoworkerContacts();

        // Removing recent chats first keeps a contact out of both the recent section and a contact
        // section.
        contacts.removeAll(recentChats);

        // Aliases, not copies: friendsList and contacts are one list, as are displayList and
        // favorites.
        friendsList = contacts;
        favorites.removeAll(recentChats);
        displayList = favorites;
    }


    // Selects every listed contact for the broadcast, or clears the selection when already checked
    protected void toggleSelectAll() {
        // The box's current state picks the branch: unchecked selects everything, checked clears.
        // ClearSearchListener calls this too, so clearing the search also flips the selection.
        if(!selectAllBox.isChecked()){

            // Only recent chats with status ADDED are selected; number, name and uandme id go to
            // separate BroadcastData collections, added on top of whatever is already there.
            for (int i=0;i<recentChats.size();i++) {
                ContactData contact = recentChats.get(i);
                if("ADDED".equals(contact.getContactStatus())){
                    String number = recentChats.get(i).getNumber();
                    String name = recentChats.get(i).getName();
                    String uandmeid = recentChats.get(i).getUandmeId();
                    BroadcastData.friendIds.add(number);
                    BroadcastData.coworkerIds.add(name);
                    BroadcastData.selectedIds.add(uandmeid);
                    BroadcastData.selfIds.add(number);
                    HashMap hashMap = new HashMap();
                    hashMap.put("no", number);
                    contactEntries.add(hashMap);
                }
            }

            // Coworker contacts that are coworker invites get a contactEntries row but no ids.
            for(int j=0; j<BroadcastData.selectedContacts.size(); j++){
                if(BroadcastData.selectedContacts.get(j)!=null) {
                    if(!BroadcastData.selectedContacts.get(j).isCoworkerInvite()) {
                        BroadcastData.friendIds.add(BroadcastData.selectedContacts.get(j).getNumber());
                        BroadcastData.coworkerIds.add(BroadcastData.selectedContacts.get(j).getName());
                        BroadcastData.selectedIds.add(BroadcastData.selectedContacts.get(j).getUandmeId());
                        BroadcastData.selfIds.add(BroadcastData.selectedContacts.get(j).getNumber());
                    }
                }
                HashMap hashMap = new HashMap();
                hashMap.put("no",BroadcastData.selectedContacts.get(j).getNumber());
                contactEntries.add(hashMap);
            }

            // Every contact here and in favorites is selected with no status check, unlike recent
            // chats.
            for(int i=0;i<contacts.size();i++) {
                BroadcastData.friendIds.add(contacts.get(i).getNumber());
                BroadcastData.coworkerIds.add(contacts.get(i).getName());
                BroadcastData.selectedIds.add(contacts.get(i).getUandmeId());
                HashMap hashMap = new HashMap();
                hashMap.put("no",contacts.get(i).getNumber());
                contactEntries.add(hashMap);
                BroadcastData.selfIds.add(contacts.get(i).getNumber());
            }

            for(int i=0;i<favorites.size();i++) {
                BroadcastData.friendIds.add(favorites.get(i).getNumber());
                BroadcastData.coworkerIds.add(favorites.get(i).getName());
                BroadcastData.selectedIds.add(favorites.get(i).getUandmeId());
                HashMap hashMap = new HashMap();
                hashMap.put("no",favorites.get(i).getNumber());
                contactEntries.add(hashMap);
                BroadcastData.selfIds.add(favorites.get(i).getNumber());
            }
            // Both select-all boxes and both adapters are updated so this screen and
            // BroadcastFragment agree.
            selectAllBox.setChecked(true);

            if(BroadcastFragment.selectAllBox != null) {
                BroadcastFragment.selectAllBox.setChecked(true);
                BroadcastFragment.adapter.notifyDataSetChanged();
            }
            adapter.notifyDataSetChanged();

            // e.g. 7 selected ids show as "7", then the of string and the selected string,
            // separated by spaces.
            BroadcastData.countText.setText(BroadcastData.selectedIds.size()+" "+ AppUtils.getStringResource(context,R.string.of)+" "
                    +AppUtils.getStringResource(context,R.string.selected_string));
        }
        else {

            // Deselect clears the four id collections but leaves contactEntries and the
            // BroadcastData contact lists.
            BroadcastData.friendIds.clear();
            BroadcastData.selfIds.clear();
            BroadcastData.coworkerIds.clear();
            BroadcastData.selectedIds.clear();
            selectAllBox.setChecked(false);
            if(BroadcastFragment.selectAllBox != null) {
                BroadcastFragment.selectAllBox.setChecked(false);
                BroadcastFragment.adapter.notifyDataSetChanged();
            }
            adapter.notifyDataSetChanged();
        }

        // e.g. 12 selected ids set the header to three spaces then "12/500"; with none it shows
        // the compose status text.
        if(BroadcastData.selectedIds.size()>0) {
            BroadcastData.headerText.setText("   "+BroadcastData.selectedIds.size()
                    +"/500");
        } else {
            BroadcastData.headerText.setText(AppUtils.getStringResource(context,R.string.compose_status));
        }
    }

    /**
     * Draws through MainApplication.setInitialsAvatar at 200 by 200 in both branches; a null or
     * empty photo is swapped for the fixed string "2".
     */
    private void loadAvatar(final String photo, ImageView profileImg,
                            final boolean round, ProgressBar progress, boolean progressVisboolean, TextView title,
                            String extraText, int textSize, boolean isActionBar) {
        if (photo == null || photo.length() <= 0) {
            MainApplication.setInitialsAvatar("2", profileImg, 200, 200,
                    title, extraText, textSize, isActionBar);
        } else {
            MainApplication.setInitialsAvatar(photo, profileImg, 200, 200,
                    title, extraText, textSize, isActionBar);
        }
    }

    /**
     * Created with the fragment so the same instance is registered in onCreateView and
     * unregistered in onDestroy.
     */
    BroadcastReceiver updateReceiver = new UpdateReceiver(this);
    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
        // Uses the context saved in onCreateView, so that method must have run.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(updateReceiver);
        // View references are dropped here, while the static adapter and selectAllBox keep
        // pointing at this instance's objects.
        searchBox = null;
        countView = null;
        emptyLayout = null;
        if (recyclerView != null) recyclerView.removeAllViews();
        clearButton = null;
        rootView = null;
        toolbar = null;
    }

    private TextWatcher createSearchWatcher() {
        return new SearchTextWatcher2(this);
    }

    // Counts the distinct ids that toggleSelectAll selects
    private int selectableCount() {
        // e.g. X in recent chats with status ADDED plus X and Y in contacts gives 2. Each bound
        // row calls this, so it walks all four lists per bind.
        HashSet<String> ids = new HashSet<>();
        for (ContactData contact : recentChats) {
            if ("ADDED".equals(contact.getContactStatus())) {
                ids.add(contact.getUandmeId());
            }
        }
        for (ContactData contact : BroadcastData.selectedContacts) {
            if (contact != null && !contact.isCoworkerInvite()) {
                ids.add(contact.getUandmeId());
            }
        }
        for (ContactData contact : contacts) {
            ids.add(contact.getUandmeId());
        }
        for (ContactData contact : favorites) {
            ids.add(contact.getUandmeId());
        }
        return ids.size();
    }
    /**
     * Flattens the three sections into itemList once, at construction, and binds each row against
     * BroadcastData's selection.
     */
    public class FriendsAdapter extends RecyclerView.Adapter<FriendsAdapter.ItemHolder>
    {
        final FriendsFragment fragment = FriendsFragment.this;
        private List<ContactData> recentList = new ArrayList<>();
        private List<ContactData> favoriteList = new ArrayList<>();
        private List<ContactData> contactList = new ArrayList<>();
        List<ContactData> itemList = new ArrayList<>();
        /**
         * Null means the unfiltered list with header rows; non-empty text means no headers and
         * highlighted names.
         */
        private String filterKeyword;

        // Section headers are placeholder contacts whose name is the section title
        public FriendsAdapter(List<ContactData> items, List<ContactData> normalContacts,List<ContactData> groupChats, String keyword) {
            this.recentList = items;
            this.favoriteList = normalContacts;
            this.contactList = groupChats;
            this.filterKeyword = keyword;

            // e.g. 2 recent, 3 friend and 0 display rows with no keyword give [RecentChats, r1,
            // r2, Favorites, f1, f2, f3]: 7 rows, the third header left out because its list is
            // empty.
            if(recentList != null ) {
                if(filterKeyword == null){
                    ContactData recentGroupHeaderItem = new ContactData("RecentChats", null, null, null);
                    itemList.add(recentGroupHeaderItem);
                }
                itemList.addAll(recentList);
            }

            // The recent and favorite headers are added even for empty lists; onBindViewHolder
            // hides them instead.
            if(favoriteList!= null){
                if(filterKeyword == null) {
                    ContactData recentGroupfavoriteItem = new ContactData("Favorites", null, null, null);
                    itemList.add(recentGroupfavoriteItem);
                }
                itemList.addAll(favoriteList);
            }
            if(filterKeyword == null && contactList!= null && contactList.size() > 0) {
                ContactData normalGroupItem = new ContactData("Friends on U&Me", null, null, null);
                itemList.add(normalGroupItem);
            }
            if(contactList != null && contactList.size()> 0){
                itemList.addAll(contactList);
            }
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Headers and contacts share this one layout and differ only in which views bind makes
            // visible.
            final LayoutInflater inflater = LayoutInflater.from(context);
            final View view = inflater.inflate(R.layout.new_contact_item, null);
            return new ItemHolder(view);
        }

        @Override
        public void onBindViewHolder(final ItemHolder holder, final int position) {

            final ContactData bean = itemList.get(position);
            if(bean!= null) {
                // Shown only for recommended contacts, which display country code and number
                // instead of a name.
                String offlineNumber = "+"+bean.getCountryCode()+bean.getNumber();

                String  mstatus = bean.getContactStatus();
                if(mstatus != null && mstatus.equalsIgnoreCase(ContactStatus.RECOMMENDED.toString())
                        && !bean.isCoworkerInvite() && !mstatus.equals("recentgroup")){
                    holder.nameView.setText(offlineNumber);
                } else {
                    // With a keyword set the header checks are never reached, matching the
                    // constructor adding no header rows in that case.
                    if(filterKeyword != null && !TextUtils.isEmpty(filterKeyword)){
                        String name = "";
                        name = bean.getName();
                        AppUtils.highlightForegroundText(context, holder.nameView, name, filterKeyword);
                    } else {
                        // Header rows are recognized by name only, so a real contact named
                        // Favorites, RecentChats or Friends on U&Me would be drawn as a header.
                        if(bean.getName().equals("Favorites")) {
                            holder.sectionHeader.setVisibility(View.VISIBLE);
                            holder.sectionHeader.setText("Favorites");
                            holder.countBadge.setVisibility(View.VISIBLE);
                            // e.g. with 3 favorites the badge reads 3; with 0 both badge and
                            // header are hidden though the row still exists.
                            holder.countBadge.setText(""+favoriteList.size());
                            holder.actionLayout.setVisibility(View.GONE);
                            if(favoriteList.size()==0) {
                                holder.countBadge.setVisibility(View.GONE);
                                holder.sectionHeader.setVisibility(View.GONE);
                            }
                        } else if(bean.getName().equals("RecentChats")) {
                            holder.sectionHeader.setVisibility(View.VISIBLE);
                            holder.sectionHeader.setText("Recent Chats");
                            holder.countBadge.setVisibility(View.VISIBLE);
                            holder.countBadge.setText(""+recentList.size());
                            holder.actionLayout.setVisibility(View.GONE);
                            if(recentList.size()==0) {
                                holder.countBadge.setVisibility(View.GONE);
                                holder.sectionHeader.setVisibility(View.GONE);
                            }
                        } else if(bean.getName().equals("Friends on U&Me")) {
                            holder.sectionHeader.setVisibility(View.VISIBLE);
                            holder.sectionHeader.setText("Contacts");
                            holder.countBadge.setVisibility(View.VISIBLE);
                            holder.countBadge.setText(""+contactList.size());
                            holder.actionLayout.setVisibility(View.GONE);
                        } else {
                            holder.sectionHeader.setVisibility(View.GONE);
                            holder.countBadge.setVisibility(View.GONE);
                            holder.actionLayout.setVisibility(View.VISIBLE);
                            holder.nameView.setText(bean.getName());
                        }
                    }
                }


                // The checkmark follows selectedIds by uandme id, so a selection shows on every
                // row with that id in any section.
                if(BroadcastData.selectedIds.contains(bean.getUandmeId())){
                    holder.checkView.setImageResource(R.drawable.icon_msg_check_blue);
                } else {
                    holder.checkView.setImageResource(R.drawable.check_transparent);
                }
                // A divider appears between neighbours whose names start with different letters,
                // except next to header rows; e.g. Anna then Ben shows it, Anna then Alex does
                // not. Both names must be non-empty for charAt(0).
                if(position!=0) {
                    ContactData prev = itemList.get(position - 1);
                    String previousType = prev.getName();

                    if (previousType.charAt(0)!=bean.getName().charAt(0)
                            && !previousType.equals("Favorites") && !previousType.equals("RecentChats")
                            && !previousType.equals("Friends on U&Me")
                            && !bean.getName().equals("Favorites") && !bean.getName().equals("Favorites")
                            && !bean.getName().equals("Friends on U&Me")
                            ) {
                        holder.dividerView.setVisibility(View.VISIBLE);
                    } else {

                        holder.dividerView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    holder.dividerView.setVisibility(View.INVISIBLE);
                }



            }

            // The storage base URL on its own counts as no banner.
            String url = bean.getAvatarUrl();
            if (url == null || url.equals("https://storage.example/AppStorage//")
                    || url.equals("")) {
                holder.bannerView.setVisibility(View.GONE);
            } else {
                // A doubled base prefix is collapsed and a bare path gets the base added; e.g.
                // "a.jpg" becomes the base followed by "a.jpg".
                url = bean.getAvatarUrl().replace("https://storage.example/AppStorage//https://storage.example/AppStorage//",
                        "https://storage.example/AppStorage//");
                if (!url.contains("https://storage.example/AppStorage//")) {
                    url = "https://storage.example/AppStorage//" + url;
                }

                holder.bannerView.setVisibility(View.VISIBLE);
                // Glide is given the application context, so the load follows the application's
                // lifecycle rather than this fragment's.
                Glide.with(context.getApplicationContext()).load(url)
                        .asBitmap()
                        .listener(new BannerLoadListener(this, holder))
                        .into(holder.bannerView);
            }

            // With pictures off, the row's position as a string is passed in place of the photo;
            // in both branches the position is also passed as the text size.
            if (bean.getShowProfilePic() !=null && bean.getShowProfilePic().equalsIgnoreCase("off")) {
                loadAvatar(""+position, holder.avatarView,
                        true, holder.progressBar, true, holder.phoneView, bean.getName(), position, true);
            } else {
                loadAvatar(bean.getProfilePic(), holder.avatarView,
                        true, holder.progressBar, true, holder.phoneView, bean.getName(), position, true);
            }


            // A note of "off" hides status and banner; otherwise a non-empty status message is
            // shown, and without one the banner is hidden and the default greeting shown.
            if(bean.getNote()!=null
                    && bean.getNote().equalsIgnoreCase("off")) {
                holder.statusView.setVisibility(View.GONE);
                holder.bannerView.setVisibility(View.GONE);
            } else if(bean.getStatusMessage()!=null
                    && bean.getStatusMessage().length()>0) {
                holder.statusView.setVisibility(View.VISIBLE);
                holder.statusView.setText(bean.getStatusMessage());
            } else {
                holder.bannerView.setVisibility(View.GONE);
                holder.statusView.setVisibility(View.VISIBLE);
                holder.statusView.setText(AppUtils.getStringResource(context, R.string.hey_there));
            }

            // A new listener is made on each bind so it captures this row's current position and
            // holder.
            holder.actionLayout.setOnClickListener(new SelectToggleListener(this, position, holder));

            // Select-all is checked only when the count of selected ids equals the count of
            // contacts that select-all picks. Only the sizes are compared, not the members.
            if(BroadcastData.selectedIds.size() == selectableCount()){
                selectAllBox.setChecked(true);
                if(BroadcastFragment.selectAllBox != null) {
                    BroadcastFragment.selectAllBox.setChecked(true);
                }
            } else {
                selectAllBox.setChecked(false);
                if(BroadcastFragment.selectAllBox != null) {
                    BroadcastFragment.selectAllBox.setChecked(false);
                }
            }
        }

        @Override
        public int getItemCount() {
            // Includes the header placeholder rows.
            return itemList.size();
        }

        public class ItemHolder extends RecyclerView.ViewHolder {

            TextView nameView;
            ImageView avatarView;
            ImageView checkView;
            TextView phoneView;
            TextView statusView;
            ProgressBar progressBar;
            View dividerView;
            LinearLayout actionLayout;
            ImageView bannerView;
            TextView sectionHeader;
            TextView countBadge;
            TextView subtitleView;

            /**
             * The typeface comes from the enclosing fragment, so holders must be created after
             * onCreateView has loaded it.
             */
            public ItemHolder(View itemView) {
                super(itemView);
                avatarView = (ImageView) itemView.findViewById(R.id.image_view);
                nameView = (TextView) itemView.findViewById(R.id.txt_name);
                nameView.setTypeface(typeface);
                subtitleView = (TextView) itemView.findViewById(R.id.subtitle_view);
                phoneView = (TextView) itemView.findViewById(R.id.txt_phone);
                sectionHeader = (TextView) itemView.findViewById(R.id.section_header);
                dividerView = itemView.findViewById(R.id.divider_layout);
                statusView = (TextView) itemView.findViewById(R.id.style_text);
                checkView = (ImageView) itemView.findViewById(R.id.check_view);
                progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
                actionLayout = (LinearLayout)itemView.findViewById(R.id.action_layout);
                countBadge = (TextView) itemView.findViewById(R.id.count_badge);
                actionLayout = (LinearLayout) itemView.findViewById(R.id.action_layout);
                bannerView = (ImageView) itemView.findViewById(R.id.img_banner);
                itemView.findViewById(R.id.txt_lyt);

            }
        }
    }

    @Override
    public void onClick(View v) {
        // No view registered with this listener triggers an action
        switch (v.getId()) {
            default:
                return;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Redraws all rows before the search views are wired up.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Expects menu_item_search to be in the menu already; nothing is inflated here.
        setupSearchMenu(menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * searchBox is assigned only here and is nulled in onDestroy(). ClearSearchListener dereferences it,
     * so it needs the menu to exist.
     */
    private void setupSearchMenu(Menu menu){
        View searchView = menu.findItem(R.id.menu_item_search).getActionView();
        ImageView closeSearch = (ImageView) searchView.findViewById(R.id.search_close_btn);
        // Taps on the close button reach this fragment's onClick.
        closeSearch.setOnClickListener(this);

        searchBox = (EditText) searchView.findViewById(R.id.search_src_text);
        // The same watcher instance also listens to searchInput, so typing in either field drives
        // it.
        searchBox.addTextChangedListener(searchWatcher);
        searchMenuItem = menu.findItem(R.id.menu_item_search);
        // Expanding and collapsing the search item are handled by SearchMenuListener, which holds
        // this fragment.
        MenuItemCompat.setOnActionExpandListener(searchMenuItem, new SearchMenuListener(this));

    }
}
