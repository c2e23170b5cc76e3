/*
 * Builds a picker of forward targets (recent chats, favorite contacts and other app contacts) from
 * ChatDatabase, with search and a select-all toggle. onCreateView calls reloadContacts, which runs
 * every stored chat through buildContactItems and toContactItem; those calls fill recentChats and
 * groups as a side effect. It then takes out of the favorite and app-contact lists any contact
 * already in recentChats. ContactListAdapter flattens the three lists into one row list with
 * placeholder header rows, and bindRow decides for each row whether to draw a header or a contact.
 * Select-all writes into static collections on ForwardTabPager, which the pager and this fragment
 * share.
 */
package app.chat;

import android.support.v4.view.MenuItemCompat;

import com.bumptech.glide.Glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

import com.galsano.gwc.ForwardTabPager;
import com.galsano.gwc.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Acts as its own click listener for the select-all strip and the header zone; onClick reacts to
 * zone_layout and to one more fixed view id.
 */
public class ForwardPickerFragment extends Fragment implements View.OnClickListener, ActivityCallbacks {
    /**
     * Holds one entry per usable stored chat: a contact, a group wrapper with a "Group/" number,
     * or a broadcast wrapper. toContactItem appends to it while reloadContacts runs.
     */
    ArrayList<ContactData> recentChats = new ArrayList<>();
    /**
     * Group records for recent group chats, collected by toContactItem; select-all adds one
     * "Group/" target for each.
     */
    ArrayList<GroupData> groups = new ArrayList<>();
    /**
     * Favorite contacts that are not already recent chats; after reloadContacts this is the same
     * list object as friends.
     */
    List<ContactData> favorites = new ArrayList<>();
    ContactListAdapter contactAdapter;
    RecyclerView chatListView;
    List<ContactData> friends = new ArrayList<>();
    /**
     * Nearby contacts from the database; select-all reads them, but they are never shown as rows.
     */
    List<ContactData> nearbyUsers = new ArrayList<>();
    ChatDatabase contactRepository;
    /**
     * After reloadContacts this is the same list object as suggestedContacts, with recent chats
     * removed.
     */
    List<ContactData> allFriends = new ArrayList<>();
    List<ContactData> suggestedContacts = new ArrayList<>();
    /**
     * ChatOverview entries by chat key; if a later chat has the same key, it replaces the earlier
     * one.
     */
    private Map<String, ChatOverview> itemsByKey = new HashMap<>();
    /**
     * Holds the member-id string of the last broadcast chat that toContactItem handled.
     */
    public String currentGroupId;
    public Set<String> addedNumbers;
    public static boolean friendsLoaded;
    TextView emptyView;
    /**
     * Static, so it is shared by every instance; set to the name of the last broadcast chat
     * handled.
     */
    public static String activeChatId;
    private View rootView;
    TextWatcher searchWatcher;
    public boolean searchActive = false;
    EmptyView searchBar;
    EditText searchText;
    boolean showSearchButton = false;
    Context context;
    ArrayList<ContactData> filteredRecent = new ArrayList<>();
    ArrayList<GroupData> filteredGroups = new ArrayList<>();
    List<ContactData> filteredFavorites = new ArrayList<>();
    List<ContactData> filteredFriends = new ArrayList<>();
    List<ContactData> filteredSuggested = new ArrayList<>();
    String filterText;
    String tabName = "friends";
    MenuItem textsizeMenuItem;
    /**
     * Top padding for the list, so the first row starts below the toolbar and, when enabled, below
     * the extra coworker bar.
     */
    int topPadding;
    public ArrayList<HashMap<String, String>> selectedContacts;
    private MenuItem searchMenuItem;
    MenuItem primaryMenuItem;
    public ArrayList<String> forwardNumbers = new ArrayList<String>();
    /**
     * When true, the next onCreateOptionsMenu reloads the lists, rebuilds the adapter and resets
     * this flag.
     */
    public boolean needsRefresh = false;
    String searchKey = "";
    boolean coworkerEnabled;
    private LinearLayout selectAllLayout;
    private TextView countText;
    private CheckBox selectAllCheckBox;
    Typeface customTypeface;

    /**
     * The order matters here: the repository is assigned before reloadContacts, and reloadContacts
     * runs before the adapter is built. The adapter copies the list contents into its rows once,
     * in its constructor, so data loaded after that would not appear.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search, container, false);
        context = this.getActivity();
        forwardNumbers.clear();
        searchWatcher = createSearchWatcher();
        addedNumbers = new HashSet<>();
        selectedContacts = new ArrayList<>();
        selectedContacts.clear();
        // Clears the pager's shared static id sets so that ids from an earlier picker view do not
        // carry over into this one.
        ForwardTabPager.pendingIds.clear();
        ForwardTabPager.seenIds = new HashSet<>();
        searchBar = (EmptyView) rootView.findViewById(R.id.search_view);
        chatListView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        chatListView.setLayoutManager(mLayoutManager);
        chatListView.setHasFixedSize(false);
        // coworkerEnabled changes only when the argument key is present; otherwise the field keeps
        // its current value (false on a fresh instance).
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("coworkerEnabled")) {
                coworkerEnabled = bundle.getBoolean("coworkerEnabled");
            }
        }
        // Example: an action bar of 56 px plus an extra dimension of 48 px gives a top padding of
        // 104 px; without coworker it stays at 56 px.
        if (coworkerEnabled) {
            topPadding = AppUtils.getActionBarSize(context) + AppUtils.getDimensionSize(context);
        } else {
            topPadding = AppUtils.getActionBarSize(context);
        }
        chatListView.setPadding(chatListView.getPaddingLeft(), topPadding, chatListView.getPaddingRight(), chatListView.getPaddingBottom());
        ForwardTabPager.toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        AppUtils.getActionBarSize(context);
        selectAllLayout = (LinearLayout) rootView.findViewById(R.id.zone_layout);
        // The select-all strip starts hidden, but onClick still handles it if something makes it
        // visible.
        selectAllLayout.setVisibility(View.GONE);
        selectAllCheckBox = (CheckBox) rootView.findViewById(R.id.selectAll);
        selectAllLayout.setOnClickListener(this);
        contactRepository = MainApplication.getDatabase(context);
        // Inflates the header layout and keeps its count label in countText, which starts with
        // zero contacts selected.
        setupHeaderView();
        searchActive = false;
        customTypeface = AppUtils.getAvenirMediumTypeface(context);
        emptyView = (TextView) rootView.findViewById(2131624559);
        reloadContacts();
        contactAdapter = new ContactListAdapter(recentChats, favorites, suggestedContacts, null);
        chatListView.setAdapter(contactAdapter);
        // The empty label replaces the list only when all three source lists are empty at creation
        // time.
        if (recentChats.size() == 0 && favorites.size() == 0 && suggestedContacts.size() == 0) {
            chatListView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            chatListView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
        // Needed so that onCreateOptionsMenu runs, which wires up search and performs the deferred
        // refresh.
        setHasOptionsMenu(true);
        return rootView;
    }

    private TextWatcher createSearchWatcher() {
        return new SearchTextWatcher13(this);
    }

    /**
     * recentChats and groups are cleared first because buildContactItems refills them as a side
     * effect; its returned list is not used here. removeAll depends on ContactData.equals.
     * Example: favorites A, B, C with B among recent chats leaves A and C.
     */
    private void reloadContacts() {
        recentChats.clear();
        groups.clear();
        buildContactItems();
        friends = contactRepository.getFavoriteContacts();
        allFriends = contactRepository.getAppContacts();
        nearbyUsers = contactRepository.getNearbyContacts();
        friends.removeAll(recentChats);
        // favorites and friends now refer to one list, and so do suggestedContacts and allFriends;
        // a change to either name is seen through the other.
        favorites = friends;
        allFriends.removeAll(recentChats);
        suggestedContacts = allFriends;
    }

    /**
     * Skips chats that toContactItem rejects (null) and records each accepted overview in
     * itemsByKey by its chat key.
     */
    private List<ChatOverview> buildContactItems() {
        List<ChatData> items = contactRepository.getAllChats();
        List<ChatOverview> contactItems = new ArrayList<ChatOverview>();
        for (ChatData item : items) {
            ChatOverview contactItem = toContactItem(item);
            if (contactItem == null) {
                continue;
            }
            this.itemsByKey.put(contactItem.getChatKey(), contactItem);
            contactItems.add(contactItem);
        }
        return contactItems;
    }

    /**
     * Returns null for chats with no last message, groups the user has left, groups with no record
     * or an empty name, hidden chats, contacts that are missing, invited or blocked. Even when it
     * returns null, it may already have added an entry to recentChats.
     */
    private ChatOverview toContactItem(ChatData chatInfo) {
        if (chatInfo.getLastMessage() == null) {
            return null;
        }
        String uid = chatInfo.getChatId();
        // A broadcast becomes a ContactData whose number is the comma-separated member-id string.
        // Because it is not a group, it then also goes through the single-chat branch below, where
        // its chat id is looked up as a contact.
        if (chatInfo.getChatType().equals(ChatType.CHAT_BROADCAST.toString()) && uid != null) {
            String broadcastName = chatInfo.getBroadcastName();
            uid = chatInfo.getBroadcastMembers();
            activeChatId = broadcastName;
            currentGroupId = chatInfo.getBroadcastMembers();
            ContactData contactData = new ContactData(broadcastName, "", uid, ChatType.CHAT_BROADCAST.toString());
            contactData.setChatType(ChatType.CHAT_BROADCAST.toString());
            String memberIds = chatInfo.getBroadcastMembers();
            ArrayList<ContactData> arraylist = new ArrayList<ContactData>();
            ArrayList<String> broadcastMembers = new ArrayList<String>();
            // Example: "a,b,c" gives three ids; an id with no stored contact is dropped, so the
            // joined name list can hold fewer names than there are ids.
            String[] membersArray = memberIds.split(",");
            List<String> membersList = Arrays.asList(membersArray);
            for (int index = 0; index < membersList.size(); index++) {
                ContactData memberData = contactRepository.getContact(membersList.get(index));
                if (memberData != null) {
                    broadcastMembers.add(memberData.getName());
                }
            }
            contactData.setMembers(AppUtils.joinWithComma(broadcastMembers));
            // contains uses ContactData.equals, so an equal broadcast entry is added only once.
            if (!recentChats.contains(contactData)) {
                recentChats.add(contactData);
            }
        }
        String chatKey;
        String imageUrl;
        String displayName;
        String number;
        String contactStatus;
        boolean isMuted;
        // Group chat ids carry a "Group/" prefix that is stripped to get the group key; for
        // example "Group/42" becomes "42".
        if (chatInfo.getChatType().equals(ChatType.CHAT_GROUP.toString()) && uid != null) {
            chatKey = chatInfo.getChatId().replace("Group/", "").trim();
            GroupData groupData = contactRepository.getGroup(chatKey);
            if (groupData != null) {
                String memberStatus = groupData.getMemberStatus();
                // A member status of "0" excludes the group from the picker.
                if (memberStatus != null && memberStatus.equalsIgnoreCase("0")) {
                    return null;
                }
            }
            imageUrl = contactRepository.getGroupImage(chatKey);
            // Only http and https image URLs have their spaces encoded; for example "a b.jpg"
            // becomes "a%20b.jpg".
            if (imageUrl != null && (imageUrl.startsWith("http://") || imageUrl.startsWith("https://"))) {
                imageUrl = imageUrl.replace(" ", "%20");
            }
            displayName = contactRepository.getGroupName(chatKey);
            number = chatKey;
            contactStatus = "";
            isMuted = false;
            // A group must have both a non-blank name and a stored record, or it is skipped before
            // being added to groups.
            if (displayName == null || displayName.trim().length() == 0 || groupData == null) {
                return null;
            }
            groups.add(groupData);
            // The wrapper's number restores the "Group/" prefix, which is the form select-all also
            // uses for group targets.
            ContactData contactData = new ContactData(groupData.getName(), groupData.getDescription(), "Group/" + groupData.getGroupId(), groupData.getMembers());
            contactData.setMembers(groupData.getMembers());
            if (!recentChats.contains(contactData)) {
                recentChats.add(contactData);
            }
        }
        else {
            chatKey = chatInfo.getChatId();
            // Hidden chats are rejected before any contact lookup or deletion takes place.
            if (contactRepository.isHiddenChat(chatKey)) {
                return null;
            }
            ContactData contactData = contactRepository.getContact(chatKey);
            // This one fixed chat key is shown with AppUtils.getServiceContact(), whether or not a
            // stored contact exists for it.
            if (chatKey != null && chatKey.trim().equalsIgnoreCase("05550100000")) {
                contactData = AppUtils.getServiceContact();
            }
            else if (contactData == null) {
                if (chatKey != null && !chatInfo.getChatType().equals(ChatType.CHAT_BROADCAST.toString())) {
                    // A non-group, non-broadcast chat whose contact no longer exists is deleted from the database
                    // while the list is built, so opening this picker changes stored chats.
                    contactRepository.deleteChat(chatKey);
                }
                return null;
            }
            if (chatInfo.getChatType().equals(ChatType.CHAT_NEARBY.toString())) {
                contactData.setNearby(true);
            }
            contactStatus = contactData.getContactStatus();
            if (contactStatus == null) {
                contactStatus = "";
            }
            // Invited and blocked contacts never appear as forward targets.
            if (contactStatus.equalsIgnoreCase(ContactStatus.INVITE.toString()) || contactData.isBlocked()) {
                return null;
            }
            // Recommended contacts show the full phone number from buildFullPhoneNumber. A saved
            // contact always shows its stored name, and that overrides this choice.
            if (contactStatus.equals(ContactStatus.RECOMMENDED.toString())) {
                displayName = AppUtils.buildFullPhoneNumber(contactData);
            } else {
                displayName = contactData.getName();
            }
            if (contactData.isSaved()) {
                displayName = contactData.getName();
            }
            imageUrl = contactData.getProfileImage();
            // When photo visibility is "off", the image URL is dropped for this overview.
            if (!contactStatus.equalsIgnoreCase(ContactStatus.INVITE.toString()) && contactData.getPhotoVisibility() != null && contactData.getPhotoVisibility().equalsIgnoreCase("off")) {
                imageUrl = null;
            }
            isMuted = contactData.isMuted();
            number = contactData.getPhoneNumber();
            // Each single chat is appended and the whole list is then rebuilt without duplicates,
            // keeping the first occurrence, so the recent-chat order follows the order of
            // getAllChats.
            recentChats.add(contactData);
            recentChats = removeDuplicates(recentChats);
        }
        // For group chats the key passed here is the stripped id, not the "Group/" form.
        int unreadCount = contactRepository.getUnreadCount(chatKey, chatInfo.getChatType());
        ChatOverview chatOverview = new ChatOverview(number, displayName, imageUrl, unreadCount, isMuted, chatInfo, contactStatus);
        return chatOverview;
    }

    /**
     * Removes duplicates while keeping order, using ContactData equals and hashCode. Example: [A,
     * B, A, C] becomes [A, B, C]. It returns a new list, so callers must reassign the result.
     */
    ArrayList<ContactData> removeDuplicates(List<ContactData> contacts) {
        ArrayList<ContactData> result = new ArrayList<ContactData>();
        HashSet<ContactData> uniqueSet = new HashSet<ContactData>();
        for (ContactData contact : contacts) {
            if (!uniqueSet.contains(contact)) {
                result.add(contact);
                uniqueSet.add(contact);
            }
        }
        return result;
    }

    /**
     * The header is inflated with no parent. Its select-all zone uses this fragment's onClick, and
     * its action area uses HeaderClickListener.
     */
    private void setupHeaderView() {
        View headerView = LayoutInflater.from(context).inflate(R.layout.layout_zone_setting, null);
        LinearLayout layout = (LinearLayout) headerView.findViewById(R.id.select_all_click_zone);
        layout.setOnClickListener(this);
        TextView titleTextView = (TextView) headerView.findViewById(R.id.selectAll_title);
        titleTextView.setText(AppUtils.getStringResource(context, R.string.select_all));
        countText = (TextView) headerView.findViewById(R.id.selectAll_contacts);
        countText.setVisibility(View.VISIBLE);
        // Produces "0 <contacts> <selected>" from string resources, the same format onClick writes
        // to the pager's count label.
        StringBuilder contactsString = new StringBuilder();
        contactsString.append("0");
        contactsString.append(" ");
        contactsString.append(AppUtils.getStringResource(context, R.string.Contactso));
        contactsString.append(" ");
        contactsString.append(AppUtils.getStringResource(context, R.string.Selected));
        countText.setText(contactsString.toString());
        LinearLayout actionLayout = (LinearLayout) headerView.findViewById(R.id.imageLayout);
        actionLayout.setOnClickListener(new HeaderClickListener(this));
        ImageView backButton = (ImageView) headerView.findViewById(R.id.back_icon);
        backButton.setVisibility(View.GONE);
        ImageView fabIcon = (ImageView) headerView.findViewById(R.id.fab_img);
        fabIcon.setImageResource(R.drawable.ic_check_white_24dp);
    }

    /**
     * A deferred refresh rebuilds the adapter from the reloaded lists and forces the list to be
     * visible, even if all lists came back empty.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        if (needsRefresh) {
            reloadContacts();
            contactAdapter = new ContactListAdapter(recentChats, favorites, suggestedContacts, null);
            chatListView.setAdapter(contactAdapter);
            chatListView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            needsRefresh = false;
        }

        setupSearchMenu(menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * The menu must contain searchOptionMenu, and its action view must hold close_search and
     * search_text. Each call attaches searchWatcher to the EditText found in that action view.
     */
    private void setupSearchMenu(Menu menu) {
        MenuItem searchItem = menu.findItem(R.id.searchOptionMenu);
        View searchView = searchItem.getActionView();
        ImageView searchIcon = (ImageView) searchView.findViewById(R.id.close_search);
        searchIcon.setOnClickListener(this);
        searchText = (EditText) searchView.findViewById(R.id.search_text);
        searchText.addTextChangedListener(searchWatcher);
        searchMenuItem = menu.findItem(R.id.searchOptionMenu);
        MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuSearchListener2(this));
    }

    /**
     * A non-empty url is passed on as is; a null or empty url is replaced by the fixed string "2".
     * Either way setInitialsAvatar draws a 200 by 200 image with the name and position.
     */
    private void loadAvatar(final String url, ImageView imageView, boolean border, ProgressBar progressBar, boolean zoom, TextView userName, String name, int position) {
        if (url != null && url.length() > 0) {
            MainApplication.setInitialsAvatar(url, imageView, 200, 200, userName, name, position, border);
        } else {
            String letter = "2";
            MainApplication.setInitialsAvatar(letter, imageView, 200, 200, userName, name, position, border);
        }
    }

    /**
     * One fixed view id closes the hosting activity; this relies on context being the Activity
     * that getActivity returned.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case 2131624276:
                ((Activity) context).finish();
                break;

            case R.id.zone_layout:
                // Select all adds every eligible target to the static selection and mapList, then
                // ticks the box. A second click clears selectedContacts and mapList and unticks it.
                if (!selectAllCheckBox.isChecked()) {
                    // Recent chats count only when their status is "ADDED", and each is recorded
                    // with the single-chat type.
                    for (int i = 0; i < recentChats.size(); i++) {
                        if ("ADDED".equals(recentChats.get(i).getContactStatus())) {
                            String contactNumber = recentChats.get(i).getNumber();
                            ForwardTabPager.selectedContacts.add(contactNumber);
                            HashMap<String, String> contactData = new HashMap<String, String>();
                            contactData.put("no", recentChats.get(i).getNumber());
                            contactData.put("type", ChatType.CHAT_SINGLE.toString());
                            ForwardTabPager.mapList.add(contactData);
                        }
                    }
                    // selectedContacts gets only nearby users who are not saved, while mapList
                    // gets an entry for every nearby user.
                    for (int i = 0; i < nearbyUsers.size(); i++) {
                        if (nearbyUsers.get(i) != null && !nearbyUsers.get(i).isSaved()) {
                            String contactNumber = nearbyUsers.get(i).getNumber();
                            ForwardTabPager.selectedContacts.add(contactNumber);
                        }
                        HashMap<String, String> contactData = new HashMap<String, String>();
                        contactData.put("no", nearbyUsers.get(i).getNumber());
                        contactData.put("type", ChatType.CHAT_SINGLE.toString());
                        ForwardTabPager.mapList.add(contactData);
                    }
                    // Group ids are normalised to the "Group/" form: "42" becomes "Group/42", and
                    // "Group/42" stays as it is.
                    for (int i = 0; i < groups.size(); i++) {
                        String groupNumber;
                        if (groups.get(i).getGroupId().contains("Group/")) {
                            groupNumber = groups.get(i).getGroupId();
                        } else {
                            groupNumber = "Group/" + groups.get(i).getGroupId();
                        }
                        ForwardTabPager.selectedContacts.add(groupNumber);
                        HashMap<String, String> contactData = new HashMap<String, String>();
                        contactData.put("no", groupNumber);
                        contactData.put("type", ChatType.CHAT_SINGLE.toString());
                        ForwardTabPager.mapList.add(contactData);
                    }
                    // All favorites and suggested contacts are added without a status check, so a
                    // number found in more than one list is added more than once.
                    for (int i = 0; i < favorites.size(); i++) {
                        ForwardTabPager.selectedContacts.add(favorites.get(i).getNumber());
                        HashMap<String, String> contactData = new HashMap<String, String>();
                        contactData.put("no", favorites.get(i).getNumber());
                        contactData.put("type", ChatType.CHAT_SINGLE.toString());
                        ForwardTabPager.mapList.add(contactData);
                    }
                    for (int i = 0; i < suggestedContacts.size(); i++) {
                        ForwardTabPager.selectedContacts.add(suggestedContacts.get(i).getNumber());
                        HashMap<String, String> contactData = new HashMap<String, String>();
                        contactData.put("no", suggestedContacts.get(i).getNumber());
                        contactData.put("type", ChatType.CHAT_SINGLE.toString());
                        ForwardTabPager.mapList.add(contactData);
                    }
                    selectAllCheckBox.setChecked(true);
                    contactAdapter.notifyDataSetChanged();
                    // The count comes from the size of selectedContacts, not from mapList.
                    ForwardTabPager.countText.setText(ForwardTabPager.selectedContacts.size() + " " + AppUtils.getStringResource(context, R.string.Contactso) + " " + AppUtils.getStringResource(context, R.string.Selected));

                } else {
                    // Unticking clears both shared collections completely, including any entries
                    // that other tabs added.
                    ForwardTabPager.selectedContacts.clear();
                    ForwardTabPager.mapList.clear();
                    selectAllCheckBox.setChecked(false);
                    contactAdapter.notifyDataSetChanged();
                    ForwardTabPager.countText.setText(ForwardTabPager.selectedContacts.size() + " " + AppUtils.getStringResource(context, R.string.Contactso) + " " + AppUtils.getStringResource(context, R.string.Selected));
                }
                break;
        }
    }

    /**
     * Drops references to views so that the destroyed view tree is not held. chatListView and
     * contactAdapter keep their references.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        countText = null;
        searchBar = null;
        searchText = null;
        if (chatListView != null) {
            chatListView.removeAllViews();
        }
        selectAllLayout = null;
        selectAllCheckBox = null;
        emptyView = null;
        rootView = null;
    }

    /**
     * Inner class that uses the fragment's context and customTypeface. Rows are built once in the
     * constructor; changes made to the lists later are not reflected in rows.
     */
    public class ContactListAdapter extends RecyclerView.Adapter {
        final ForwardPickerFragment fragment = ForwardPickerFragment.this;
        private List<ContactData> recent = new ArrayList<>();
        private List<ContactData> favoriteList = new ArrayList<>();
        private List<ContactData> friendList = new ArrayList<>();
        private String searchStr;
        List<ContactData> rows = new ArrayList<>();

        /**
         * Header placeholders are added only when searchText is null: Recent Chats and Favorites
         * whenever their list is non-null, and the third header only when friends is non-empty.
         * Example: 2 recent, 0 favorites, 3 friends gives 8 rows: header, r1, r2, header, header,
         * f1, f2, f3.
         */
        public ContactListAdapter(List<ContactData> recentChats, List<ContactData> favorites, List<ContactData> friends, String searchText) {
            this.recent = recentChats;
            this.favoriteList = favorites;
            this.friendList = friends;
            this.searchStr = searchText;
            // Section headers are placeholder contacts whose name is the section key
            if (recentChats != null) {
                if (searchText == null) {
                    rows.add(new ContactData("RecentChats", null, null, null));
                }
                rows.addAll(recentChats);
            }

            if (favorites != null) {
                if (searchText == null) {
                    rows.add(new ContactData("Favorites", null, null, null));
                }
                rows.addAll(favorites);
            }
            if (searchText == null) {
                if (friends != null && friends.size() > 0) {
                    rows.add(new ContactData("Friends on U&Me", null, null, null));
                }
            }

            if (friends != null && friends.size() > 0) {
                rows.addAll(friends);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
            RecyclerView.ViewHolder MVh;
            MVh = createRowHolder(viewGroup, type);
            return MVh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ContactViewHolder MVh = (ContactViewHolder) holder;
            bindRow(MVh, position);
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }

        /**
         * The title depends on the row. A recommended contact shows its name if nearby, otherwise
         * "+" plus country code plus phone. With a non-empty search the name is highlighted.
         * Otherwise a placeholder name selects a header, and any other name is a contact row.
         */
        public void bindRow(ContactViewHolder holder, int position) {
            String number;
            boolean display;
            ContactData contact = rows.get(position);
            if (contact != null) {
                number = "+" + contact.getCountryCode() + contact.getPhoneNumber();
                String status = contact.getContactStatus();
                display = contact.isNearby();
                if (status != null && status.equalsIgnoreCase(ContactStatus.RECOMMENDED.toString())) {
                    if (display) {
                        holder.titleView.setText(contact.getName());
                    } else {
                        holder.titleView.setText(number);
                    }
                } else if (searchStr != null && !TextUtils.isEmpty(searchStr)) {
                    String name = contact.getName();
                    AppUtils.highlightSearchText(context,holder.titleView,name,searchStr);
                } else {

                    // Each header shows its section size and is hidden when that size is zero. The
                    // third header is created only when its list is non-empty, so it is always
                    // shown.
                    if (contact.getName().equals("Favorites")) {
                        holder.headerTitleView.setVisibility(View.VISIBLE);
                        holder.headerTitleView.setText("Favorites");
                        holder.headerCountView.setVisibility(View.VISIBLE);
                        holder.headerCountView.setText("" + favoriteList.size());
                        holder.actionLayout.setVisibility(View.GONE);
                        if (favoriteList.size() == 0) {
                            holder.headerCountView.setVisibility(View.GONE);
                            holder.headerTitleView.setVisibility(View.GONE);
                        }
                    } else if (contact.getName().equals("RecentChats")) {
                        holder.headerTitleView.setVisibility(View.VISIBLE);
                        holder.headerTitleView.setText("Recent Chats");
                        holder.headerCountView.setVisibility(View.VISIBLE);
                        holder.headerCountView.setText("" + recent.size());
                        holder.actionLayout.setVisibility(View.GONE);
                        if (recent.size() == 0) {
                            holder.headerCountView.setVisibility(View.GONE);
                            holder.headerTitleView.setVisibility(View.GONE);
                        }
                    } else if (contact.getName().equals("Friends on U&Me")) {
                        holder.headerTitleView.setVisibility(View.VISIBLE);
                        holder.headerTitleView.setText("Contacts");

                        holder.headerCountView.setVisibility(View.VISIBLE);
                        holder.headerCountView.setText("" + friendList.size());
                        holder.actionLayout.setVisibility(View.GONE);
                    } else {
                        holder.headerTitleView.setVisibility(View.GONE);
                        holder.headerCountView.setVisibility(View.GONE);
                        holder.actionLayout.setVisibility(View.VISIBLE);
                        holder.titleView.setText(contact.getName());
                    }

                }

                String imageUrl = contact.getBannerUrl();
                // No banner is shown when the URL is missing, empty or equal to the bare storage
                // prefix. A doubled prefix is collapsed to one, and a relative path gets the
                // prefix in front of it.
                if (imageUrl != null && !imageUrl.equals("https://storage.example/MediaStorage//") && !imageUrl.equals("")) {
                    final String defaultStorage = "https://storage.example/MediaStorage//";
                    String url = contact.getBannerUrl().replace("https://storage.example/MediaStorage//" + defaultStorage, "https://storage.example/MediaStorage//");
                    if (!url.contains("https://storage.example/MediaStorage//")) {
                        url = "https://storage.example/MediaStorage//" + url;
                    }
                    holder.bannerView.setVisibility(View.VISIBLE);
                    // Glide loads with the application context, so the request is not tied to this
                    // fragment's lifecycle.
                    Glide.with(context.getApplicationContext()).load(url)
                            .into(holder.bannerView);

                } else {
                    holder.bannerView.setVisibility(View.GONE);
                }
                // Broadcasts get a fixed icon. When photo visibility is "off", the row position is
                // passed as the url, so loadAvatar takes its non-empty branch with that string.
                if (contact.getChatType() != null && contact.getChatType().equals(ChatType.CHAT_BROADCAST.toString())) {
                    holder.avatarView.setImageResource((R.drawable.broadcast));
                } else if (contact.getPhotoVisibility() != null && contact.getPhotoVisibility().equalsIgnoreCase("off")) {
                    loadAvatar("" + position, holder.avatarView, true, holder.progressView, false, holder.timeView, contact.getName(), position);
                } else {
                    loadAvatar(contact.getProfileImage(), holder.avatarView, true, holder.progressView, false, holder.timeView, contact.getName(), position);
                }
                // When status visibility is "off", both status and banner are hidden. An empty
                // status falls back to the busy_message text and also hides the banner.
                if (contact.getStatusVisibility() != null && contact.getStatusVisibility().equalsIgnoreCase("off")) {
                    holder.statusView.setVisibility(View.GONE);
                    holder.bannerView.setVisibility(View.GONE);
                } else if (contact.getStatusMessage() != null && contact.getStatusMessage().length() > 0) {
                    holder.statusView.setVisibility(View.VISIBLE);
                    holder.statusView.setText(contact.getStatusMessage());
                } else {
                    holder.bannerView.setVisibility(View.GONE);
                    holder.statusView.setVisibility(View.VISIBLE);
                    holder.statusView.setText(AppUtils.getStringResource(context, R.string.busy_message));
                }

                // The listener captures the position at bind time; rows never change after
                // construction, so the index stays valid.
                holder.actionLayout.setOnClickListener(new ContactRowClickListener(this, position));
                // The divider shows when the first letter changes from the previous row and
                // neither row is a placeholder name tested here. Example: "Anna" then "Ben" shows
                // it; "Anna" then "Alex" does not.
                if (position != 0) {
                    String prevName = rows.get(position - 1).getName();
                    if (prevName.charAt(0) != contact.getName().charAt(0) && !prevName.equals("Favorites") && !prevName.equals("RecentChats") && !prevName.equals("Friends on U&Me") && !contact.getName().equals("Favorites") && !contact.getName().equals("Favorites") && !contact.getName().equals("Friends on U&Me")) {
                        holder.dividerView.setVisibility(View.VISIBLE);
                    } else {
                        holder.dividerView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    holder.dividerView.setVisibility(View.INVISIBLE);
                }
            }
        }

        /**
         * The second argument is the view type from onCreateViewHolder and is not used; chat_item
         * is inflated with no parent.
         */
        public ContactViewHolder createRowHolder(ViewGroup parent, int position) {
            View v;
            v = LayoutInflater.from(context).inflate(R.layout.chat_item, null);
            ContactViewHolder MVh = new ContactViewHolder(v);
            return MVh;
        }

        /**
         * Looks up every row view once. The title takes the fragment's custom typeface, and the
         * send-status icon is always hidden in this picker.
         */
        public class ContactViewHolder extends RecyclerView.ViewHolder {
            TextView titleView, detailView, timeView;
            View dividerView;
            ImageView avatarView, bannerView;
            TextView statusView;
            ImageView checkIconView;
            ProgressBar progressView;
            LinearLayout actionLayout;
            TextView headerTitleView, headerCountView;

            public ContactViewHolder(View itemView) {
                super(itemView);
                avatarView = (ImageView) itemView.findViewById(R.id.item_image);
                titleView = (TextView) itemView.findViewById(R.id.item_title);
                titleView.setTypeface(customTypeface);
                detailView = (TextView) itemView.findViewById(R.id.item_message);
                timeView = (TextView) itemView.findViewById(R.id.item_date);
                dividerView = itemView.findViewById(R.id.dummy);
                statusView = (TextView) itemView.findViewById(R.id.item_status);
                checkIconView = (ImageView) itemView.findViewById(R.id.item_chat_send_status);
                checkIconView.setVisibility(View.GONE);
                progressView = (ProgressBar) itemView.findViewById(R.id.send_stat);
                actionLayout = (LinearLayout) itemView.findViewById(R.id.clickablelayout);
                headerTitleView = (TextView) itemView.findViewById(R.id.staticValue);
                headerCountView = (TextView) itemView.findViewById(R.id.countValue);
                bannerView = (ImageView) itemView.findViewById(R.id.bgBanner);

            }
        }
    }
}
