/*
 * Shows a contact list tied to an event selection, whose count "n/500" comes from the static
 * EventEditActivity.selectedContacts. onCreateView loads contact lists from the database returned
 * by MainApplication.getDatabase and takes the shared selection list from
 * ChatListFragment.contactUpdates. refreshList then merges three of these lists into one
 * FriendsAdapter whose rows mix section marker entries with contacts. Separate listener classes
 * receive the fragment and read or write its package-visible fields and refreshList: the search
 * watcher, menu expand listener, reset listener, click listener and reload receiver. The
 * UPDATE_LASTSEEN receiver registered in onCreateView is unregistered in onDestroyView, and
 * onDestroy clears the static selection.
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
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class FriendsFragment2 extends Fragment implements View.OnClickListener{

    Context context;
    public FriendsAdapter adapter;

    RecyclerView recyclerView;

    EditText searchEdit;
    TextWatcher searchWatcher;


    private ImageView backButton;
    private LinearLayout bannerLayout;
    private LinearLayout addCoworkerLayout;

    private TextView emptyText;
    private String storedValue;
    TextView emptyHint;
    private ChatDatabase repository;
    View rootView;

    int topPadding;
    private Typeface typeface;

    /**
     * onCreateView fills recentContacts, cachedContacts and friendContacts from the database;
     * refreshList reads recentContacts and cachedContacts together with selectedContacts.
     */
    List<ContactData> recentContacts = new ArrayList<>();
    List<ContactData> favoriteContacts = new ArrayList<>();
    List<ContactData> friendContacts = new ArrayList<>();
    List<ContactData> pendingContacts = new ArrayList<>();
    List<ContactData> blockedContacts = new ArrayList<>();
    List<ContactData> suggestedContacts = new ArrayList<>();
    List<ContactData> cachedContacts = new ArrayList<>();

    /**
     * Set to the same list object as ChatListFragment.contactUpdates, not a copy, so changes made
     * through either reference are visible through both.
     */
    List<ContactData> selectedContacts = new ArrayList<>();

    View tabFriends;
    View tabOther;
    /**
     * Holds the tab mode; SearchResetListener resets it to "friends" and passes it to refreshList.
     */
    String filterMode = "friends";
    ImageView tabIconFriends;
    ImageView tabIconOther;
    private LinearLayout invitePanel;
    private MenuItem searchMenuItem;
    /**
     * Read from the optional "coworkerEnabled" argument; when true the list gets extra top
     * padding.
     */
    boolean showCoworkers;
    LinearLayout searchPanel;
    MenuItem shareMenuItem;
    MenuItem inviteMenuItem;
    /**
     * Both listeners are built at field initialisation with a reference to this fragment, before
     * any view exists.
     */
    View.OnClickListener clickListener = new ResultClickListener(FriendsFragment2.this);

    BroadcastReceiver syncReceiver = new ReloadReceiver(FriendsFragment2.this);

    @Override
    public void onClick(View v) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(
                R.layout.fragment_friends, container, false);
        context = getActivity();
        typeface = AppUtils.getAvenirMediumTypeface(context);


        LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.list_overall_layout);
        layout.setOnClickListener(clickListener);
        backButton = (ImageView)rootView.findViewById(R.id.header_back_button);
        recyclerView = (RecyclerView)rootView.findViewById(R.id.friendsRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(false);
        // Arguments are optional; without the key, showCoworkers keeps its default of false.
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("coworkerEnabled")) {
            showCoworkers = bundle.getBoolean("coworkerEnabled");
        }
        // Top padding keeps the list clear of the action bar, plus an extra dimension when
        // coworkers are shown; e.g. 56 px plus 40 px starts the list 96 px down.
        if(showCoworkers){
            topPadding = AppUtils.getActionBarSize(context)+AppUtils.getDimensionSize(context);
        }else{
            topPadding = AppUtils.getActionBarSize(context);
        }

        recyclerView.setPadding(recyclerView.getPaddingLeft(), topPadding,
                recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
        searchEdit = (EditText) rootView.findViewById(R.id.search_edit_text);
        // A single watcher instance is attached here and again to the menu's search field in
        // setupSearchMenu.
        searchWatcher = createSearchWatcher();

        bannerLayout = (LinearLayout)rootView.findViewById(R.id.work_user_banner);
        tabIconFriends = (ImageView) rootView.findViewById(R.id.tab_icon_friends);
        tabIconOther = (ImageView) rootView.findViewById(R.id.tab_icon_other);
        invitePanel = (LinearLayout) rootView.findViewById(R.id.invite_signup_view);
        invitePanel.setVisibility(View.GONE);
        searchEdit.addTextChangedListener(searchWatcher);

        storedValue = ChatHelper.getCompanyEmail(context);
        if(storedValue == null || storedValue.equals("")) {
            bannerLayout.setVisibility(View.GONE);
        }else{
            bannerLayout.setVisibility(View.GONE);
        }

        addCoworkerLayout = (LinearLayout)rootView.findViewById(R.id.add_coworkers_view);
        addCoworkerLayout.setVisibility(View.GONE);
        searchPanel = (LinearLayout)rootView.findViewById(R.id.search_action_panel);
        searchPanel.setVisibility(View.GONE);

        tabFriends = rootView.findViewById(R.id.find_friends_tab);
        tabFriends.setVisibility(View.GONE);
        tabOther = rootView.findViewById(R.id.other_options_tab);
        tabOther.setVisibility(View.GONE);

        // Tapping the add-coworkers view returns search and tabs to their default state through
        // SearchResetListener.
        addCoworkerLayout.setOnClickListener(new SearchResetListener(FriendsFragment2.this));

        repository = MainApplication.getDatabase(context);
        // Must run before selectedContacts is read from ChatListFragment.contactUpdates below,
        // because toRow adds each chat's contact to that static list and replaces it with a
        // deduplicated copy.
        buildRows();

        // These views must be found before refreshList, which sets their visibility.
        emptyText = (TextView)rootView.findViewById(R.id.recycler_empty_view);
        emptyHint = (TextView)rootView.findViewById(R.id.empty_hint);


        recentContacts = repository.getAddedContacts();
        selectedContacts = ChatListFragment.contactUpdates;
        cachedContacts = repository.getFavoriteContacts();
        friendContacts = repository.getCoworkerContacts();
        refreshList(filterMode);

        backButton.setOnClickListener(clickListener);

        // The counter shows the static selection size over 500, e.g. "12/500", and otherwise a
        // "select" prompt.
        if(EventEditActivity.selectedContacts.size() > 0){
            ContactLabels.acceptedCountView.setVisibility(View.VISIBLE);
            ContactLabels.acceptedCountView.setText(EventEditActivity.selectedContacts.size()+"/500");
        }else{
            ContactLabels.acceptedCountView.setText(AppUtils.getStringResource(context,R.string.text_select));
        }
        // Paired with the unregister call in onDestroyView; ReloadReceiver handles the
        // UPDATE_LASTSEEN broadcast.
        LocalBroadcastManager.getInstance(context).registerReceiver(syncReceiver, new IntentFilter("UPDATE_LASTSEEN"));
        // Needed so the host calls onCreateOptionsMenu and the search action view gets wired.
        setHasOptionsMenu(true);
        return rootView;
    }

    // private method to load chats and contacts
    private List<ChatOverview> buildRows() {
        // Each chat summary is passed to toRow, and summaries it rejects with null are skipped, so
        // the result can be shorter than the summary list or empty.
        List<ChatData> chatSummaries = repository.getChatSummaries();
        List<ChatOverview> overviews = new ArrayList<>();
        for (ChatData summary : chatSummaries) {
            ChatOverview overview = toRow(summary);
            if (overview == null) {
                continue;
            }
            overviews.add(overview);
        }

        return overviews;
    }


    /**
     * Returns null for a chat with no message. For a one-to-one chat it also returns null when
     * isContactNotInBroadcast is true, when the contact is unknown, or when the contact is blocked
     * or has INVITE or RECOMMENDED status. Group chats skip all contact lookup and keep an empty
     * phone, name and status.
     */
    private ChatOverview toRow(ChatData chatData) {
        String contactUandMeId;
        ContactData contact;
        String contactPhone = "";
        int unreadCount;
        if (chatData.getMessage() == null) {
            return null;
        }
        contactUandMeId = chatData.getContactUid();
        String status = "";
        String profilePicUrl = "";
        String displayName = "";
        boolean isOnline = false;
        if (!chatData.getChatType().equals(ChatType.CHAT_GROUP.toString())) {

            if (repository.isContactNotInBroadcast(contactUandMeId)) {
                return null;
            }
            contact = repository.getContactByUandMeId(contactUandMeId);
            // built-in team contact
            if (contactUandMeId != null && contactUandMeId.trim().equalsIgnoreCase("05550100000")) {
                // A matching id replaces whatever the database returned, so this contact gets a
                // row even when it is not stored.
                contact = AppUtils.createTeamUser();
            } else {
                if (contact == null) {
                    if (contactUandMeId != null) {
                        // An unknown contact's messages are marked read before its chat is
                        // dropped.
                        repository.markContactMessagesRead(contactUandMeId);
                    }
                    return null;
                }
            }
            status = contact.getContactStatus();
            // A null status becomes "", so the equalsIgnoreCase calls below cannot throw on null.
            if (status == null) {
                status = "";
            }
            // Invite-status and blocked contacts produce no row.
            if (status.equalsIgnoreCase(ContactStatus.INVITE.toString()) || contact.isBlocked()) {
                return null;
            }
            if (status.equalsIgnoreCase(ContactStatus.RECOMMENDED.toString()) || contact.isBlocked()) {
                return null;
            }


            if(status.equals(ContactStatus.RECOMMENDED.toString())){
                displayName = AppUtils.buildFullPhoneNumber(contact);
            }else{
                displayName = contact.getName();
            }

            // Coworker-invite contacts always show their stored name.
            if (contact.isCoworkerInvite()) {
                displayName = contact.getName();
            }

            profilePicUrl = contact.getProfilePic();
            // A contact whose showProfilePic is "off", in any letter case, gets a null picture URL
            // in its row.
            if (!status.equalsIgnoreCase(ContactStatus.INVITE.toString()) && contact.getShowProfilePic() != null && contact.getShowProfilePic().equalsIgnoreCase("off")) {
                profilePicUrl = null;
            }
            isOnline = contact.isOnline();
            contactPhone = contact.getNumber();
            // The contact is appended to the shared list unless equals already finds it, and the
            // list is then rebuilt with one entry per phone number.
            if(ChatListFragment.contactUpdates != null) {
                if (!ChatListFragment.contactUpdates.contains(contact)) {
                    ChatListFragment.contactUpdates.add(contact);
                }
            }
            ChatListFragment.contactUpdates = removeDuplicates(ChatListFragment.contactUpdates);
        }

        // The unread count is looked up by contact uid and chat type, which also covers group
        // chats.
        unreadCount = repository.countUnreadForChat(contactUandMeId, chatData.getChatType());
        return new ChatOverview(contactPhone, displayName, profilePicUrl, unreadCount, isOnline, chatData, status);

    }
    /**
     * Keeps the first contact seen for each phone number and preserves order, returning a new
     * list; e.g. [A(111), B(222), C(111)] gives [A, B]. The HashSet accepts one null, so only the
     * first contact with a null number is kept.
     */
    ArrayList<ContactData> removeDuplicates(List<ContactData> source){
        ArrayList<ContactData> destination = new ArrayList<>();
        HashSet<CharSequence> named = new HashSet<>();
        for(ContactData speaker: source) {
            if (!named.contains(speaker.getNumber())) {
                destination.add(speaker);
                named.add(speaker.getNumber());
            }
        }
        return destination;

    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The search action view is wired before the superclass call.
        setupSearchMenu(menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Wires the search action view of the menu.
     * @param menu
     */
    private void setupSearchMenu(Menu menu) {
        // Requires the menu to contain menu_search with an action view; otherwise findItem or
        // getActionView yields null and this line throws.
        View actionView = menu.findItem(R.id.menu_search).getActionView();
        ImageView groupBack = (ImageView)actionView.findViewById( R.id.menu_back_search_group);
        groupBack.setOnClickListener(this);
        // searchEdit now points at the menu's field, so later users such as SearchResetListener
        // clear that field instead of the layout's.
        searchEdit = (EditText)actionView.findViewById(R.id.menu_search_edit_text);
        searchEdit.addTextChangedListener(searchWatcher);


        searchMenuItem = menu.findItem(R.id.menu_search);
        // Expand and collapse of the search item are handled by SearchMenuListener3.
        MenuItemCompat.setOnActionExpandListener(searchMenuItem, new SearchMenuListener3(FriendsFragment2.this));
    }

    /**
     * When any of the three lists has entries, favourites lose contacts already selected, and
     * recents lose those in favourites or the selection, so each contact lands in one section.
     * Example: recent [A,B,C], favourites [B,D], selected [D] leave favourites [B] and recents
     * [A,C]. The removals change the fields' lists in place.
     */
    protected void refreshList(String mode) {
            if((recentContacts != null && recentContacts.size() > 0 || (selectedContacts != null && selectedContacts.size() > 0) || (cachedContacts != null && cachedContacts.size() > 0))) {
                recyclerView.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
                emptyHint.setVisibility(View.GONE);
                cachedContacts.removeAll(selectedContacts);
                recentContacts.removeAll(cachedContacts);
                recentContacts.removeAll(selectedContacts);
                // The adapter takes the selection as its first list and recents as its third, so
                // the selection is listed under the Recent Chats header and recents under the
                // contacts header. The null filter makes the adapter add section markers.
                adapter = new FriendsAdapter(selectedContacts, cachedContacts, recentContacts, null);
                recyclerView.setAdapter(adapter);
            }else{
                // When all three lists are empty, only the empty text is shown; emptyHint keeps
                // its current visibility.
                recyclerView.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static selection, so the next screen that uses it starts empty.
        EventEditActivity.selectedContacts.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // context is the activity saved in onCreateView, which matches the one used to register.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(syncReceiver);


        if(recyclerView!= null)
        {
            recyclerView.removeAllViews();
        }
        backButton = null;
        emptyText = null;
        emptyHint = null;
        addCoworkerLayout = null;
        bannerLayout = null;
        tabFriends = null;
        tabOther = null;
        searchEdit = null;
        searchPanel = null;
        invitePanel = null;
        tabIconFriends = null;
        tabIconOther = null;
        rootView = null;
    }

    /**
     * Forwards the path, view, label, name, position and circular flag to
     * MainApplication.setInitialsAvatar at 200x200. A null or empty path is replaced by a fixed
     * placeholder string.
     */
    private void loadAvatar(String imagePath, ImageView avatarView, boolean bypassMemoryCache, ProgressBar progressBar, boolean bypassDiskCache,TextView textView,String userName,int pos,boolean isCircular) {
        if (imagePath != null && imagePath.length() > 0) {
            MainApplication.setInitialsAvatar(imagePath, avatarView, 200, 200,textView,userName,pos,isCircular);
        }  else {
            MainApplication.setInitialsAvatar("2",avatarView, 200, 200,textView,userName,pos,isCircular);
        }
    }

    private TextWatcher createSearchWatcher() {
        return new SearchTextWatcher4(FriendsFragment2.this);
    }



    /**
     * The constructor flattens up to three lists into allRows. When there is no filter, each list
     * is preceded by a marker ContactData whose name identifies the section. The first two markers
     * need only a non-null list, while the third needs a non-empty one. Example: sizes 2, 0 and 3
     * with no filter give 8 rows: marker, 2 contacts, marker, marker, 3 contacts.
     */
    public class FriendsAdapter extends RecyclerView.Adapter{
        final FriendsFragment2 fragment = FriendsFragment2.this;

        private List<ContactData> recentList = new ArrayList<>();
        private List<ContactData> favoritesList = new ArrayList<>();
        private List<ContactData> friendsList = new ArrayList<>();
        private String filterText;
        List<ContactData> allRows = new ArrayList<>();

        public FriendsAdapter(List<ContactData> recentChatList, List<ContactData> favoriteList, List<ContactData> arrayList, String filterText){
            this.recentList = recentChatList;
            this.favoritesList = favoriteList;
            this.friendsList = arrayList;
            this.filterText = filterText;


            if(recentList != null){
                if(filterText == null){
                    ContactData recentChatOverviews = new ContactData("RecentChats",null,null,null);
                    allRows.add(recentChatOverviews);
                }
                allRows.addAll(recentList);
            }
            if(favoritesList != null){
                if(filterText == null) {
                    ContactData favoritesChatOverviews = new ContactData("Favorites", null, null, null);
                    allRows.add(favoritesChatOverviews);
                }
                allRows.addAll(favoritesList);
            }
            if(filterText == null && friendsList != null && friendsList.size() > 0){
                ContactData contactChatOverviews = new ContactData("Friends on U&Me",null,null,null);
                allRows.add(contactChatOverviews);
            }
            if(friendsList !=null && friendsList.size() >0) {

                allRows.addAll(friendsList);
            }

        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createRow(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int postion) {
            bindRow((FriendViewHolder) holder,postion);
        }

        @Override
        public int getItemCount() {
            // Marker rows are counted as items, so the count is the number of contacts plus the
            // number of markers.
            return allRows.size();
        }

        /**
         * Rows are told apart by name. A recommended, non-coworker contact shows its phone number.
         * With a filter, the name is drawn highlighted. Otherwise marker names become section
         * titles with counts, and the action area is hidden. Ordinary contacts hide the title,
         * show the action area, and get a select icon based on EventEditActivity.selectedContacts.
         */
        public void bindRow(final FriendViewHolder holder, final int position) {
            ContactData contact = allRows.get(position);
            if (contact != null) {
                // The country code and number are joined after "+", e.g. code "33" and number
                // "612345678" give "+33612345678".
                String formattedPhone = "+" + contact.getCountryCode() + contact.getNumber();
                String contactStatus = contact.getContactStatus();
                if (contactStatus != null && contactStatus.equalsIgnoreCase(ContactStatus.RECOMMENDED.toString()) && !contact.isCoworkerInvite() && !contactStatus.equals("recentgroup")) {
                    holder.nameView.setText(formattedPhone);
                } else {
                    if(filterText != null && !TextUtils.isEmpty(filterText)){
                        AppUtils.highlightForegroundText(context, holder.nameView, contact.getName(), this.filterText);
                    }else {
                         if (contact.getName().equals("Favorites")) {
                            holder.sectionTitle.setVisibility(View.VISIBLE);
                            holder.sectionTitle.setText("Favorites");
                            holder.countView.setVisibility(View.VISIBLE);
                            holder.countView.setText("" +favoritesList.size());
                            holder.actionLayout.setVisibility(View.GONE);
                             // An empty favourites or recents section hides its title and count,
                             // though the marker row stays in the list.
                             if(favoritesList.size() == 0){
                                 holder.countView.setVisibility(View.GONE);
                                 holder.sectionTitle.setVisibility(View.GONE);
                             }
                        }else if (contact.getName().equals("RecentChats")) {
                            holder.sectionTitle.setVisibility(View.VISIBLE);
                            holder.sectionTitle.setText("Recent Chats");
                            holder.countView.setVisibility(View.VISIBLE);
                            holder.countView.setText("" +recentList.size());
                            holder.actionLayout.setVisibility(View.GONE);
                             if(recentList.size() == 0){
                                 holder.countView.setVisibility(View.GONE);
                                 holder.sectionTitle.setVisibility(View.GONE);
                             }
                        }else if (contact.getName().equals("Friends on U&Me")) {
                            holder.sectionTitle.setVisibility(View.VISIBLE);
                            holder.sectionTitle.setText("Contacts");
                            holder.countView.setVisibility(View.VISIBLE);
                            holder.countView.setText(""+friendsList.size());
                            holder.actionLayout.setVisibility(View.GONE);
                        }else{
                             holder.sectionTitle.setVisibility(View.GONE);
                             holder.countView.setVisibility(View.GONE);
                             holder.actionLayout.setVisibility(View.VISIBLE);
                             holder.nameView.setText(contact.getName());
                         }
                         if(EventEditActivity.selectedContacts.contains(contact.getNumber())){
                             holder.selectIcon.setImageResource(R.drawable.contact_halfselect_icon);
                         }else{
                             holder.selectIcon.setImageResource(R.drawable.btn_circle);
                         }
                    }
                }
                // A divider appears when the first letter differs from the previous row's and
                // neither row is the favourites or third marker, and the previous row is not the
                // recents marker. For example "Anna" then "Ben" shows it, while "Anna" then "Alex"
                // hides it.
                if(position != 0) {
                    String sectionTitle = allRows.get(position-1).getName();

                    if (sectionTitle.charAt(0) != contact.getName().charAt(0) && !sectionTitle.equals("Favorites") && !sectionTitle.equals("RecentChats") && !sectionTitle.equals("Friends on U&Me") && !contact.getName().equals("Favorites") && !contact.getName().equals("Favorites") && !contact.getName().equals("Friends on U&Me")){
                        holder.sectionDivider.setVisibility(View.VISIBLE);
                    }else{
                        holder.sectionDivider.setVisibility(View.INVISIBLE);
                    }
                }else{
                    holder.sectionDivider.setVisibility(View.INVISIBLE);
                }
            }

            // A URL that is only the storage base, or is empty, hides the cover. Otherwise a
            // doubled base prefix is collapsed to one and a missing prefix is added before
            // loading.
            String coverUrl = contact.getAvatarUrl();
            if (coverUrl != null && !coverUrl.equals("https://media.example/storage//")&& !coverUrl.equals("")) {
                coverUrl = contact.getAvatarUrl().replace("https://media.example/storage//https://media.example/storage//", "https://media.example/storage//");
                if(!coverUrl.contains("https://media.example/storage//")){
                    coverUrl = "https://media.example/storage//" +coverUrl;
                }
                holder.coverView.setVisibility(View.VISIBLE);
                // Glide loads the cover as a bitmap with the application context.
                // ImageLoadListener receives the adapter and holder along with the load result.
                Glide.with(context.getApplicationContext()).load(coverUrl).asBitmap().listener(new ImageLoadListener(this, holder)).into(holder.coverView);
            }else{

                holder.coverView.setVisibility(View.GONE);
            }
            // When showProfilePic is "off", the row position as text is passed in place of the
            // picture path.
            if(contact.getShowProfilePic() != null && contact.getShowProfilePic().equalsIgnoreCase("off")) {
                loadAvatar("" + position, holder.avatarView, true, holder.progressBar, false,holder.statusText,contact.getName(),position,true);
            }
            else{
                loadAvatar(contact.getProfilePic(), holder.avatarView, true, holder.progressBar, false,holder.statusText,contact.getName(),position,true);
            }
            // A hidden status also hides the cover. An empty status message shows the default
            // status text and hides the cover.
            if(contact.getShowStatus() != null && contact.getShowStatus().equalsIgnoreCase("off")){
                holder.titleView.setVisibility(View.GONE);
                holder.coverView.setVisibility(View.GONE);
            }else{
                if(contact.getStatusMessage()!=null && contact.getStatusMessage().length()>0){
                holder.titleView.setVisibility(View.VISIBLE);
                holder.titleView.setText(contact.getStatusMessage());
            }else{
                holder.coverView.setVisibility(View.GONE);
                holder.titleView.setVisibility(View.VISIBLE);
                holder.titleView.setText(AppUtils.getStringResource(context,R.string.text_status_default));
            }
            }
            // A new ContactToggleListener is bound on every bind, capturing this row's position
            // and holder.
            holder.actionLayout.setOnClickListener(new ContactToggleListener(this, position, holder));
        }

        public FriendViewHolder createRow(ViewGroup parent, int viewType) {
            View layout = LayoutInflater.from(context).inflate(R.layout.friends_row, null);

            FriendViewHolder holder = new FriendViewHolder(layout);
            return holder;
        }

        public class FriendViewHolder extends RecyclerView.ViewHolder {
            ImageView avatarView;
            TextView nameView;
            TextView subtitleView;
            LinearLayout actionLayout;
            TextView statusText;
            TextView sectionTitle;
            TextView titleView;
            View sectionDivider;
            ProgressBar progressBar;
            ImageView selectIcon;
            TextView countView;
            ImageView coverView;

            /**
             * Caches each row's views once; the name text gets the typeface loaded in
             * onCreateView.
             */
            public FriendViewHolder(View itemView) {
                super(itemView);
                avatarView = (ImageView)itemView.findViewById(R.id.friendImageView);
                nameView = (TextView)itemView.findViewById(R.id.friendNameView);
                nameView.setTypeface(typeface);
                subtitleView = (TextView)itemView.findViewById(R.id.numberView);
                statusText = (TextView)itemView.findViewById(R.id.status_text);
                sectionTitle = (TextView)itemView.findViewById(R.id.favorites_text);
                sectionDivider = itemView.findViewById(R.id.section_divider);
                titleView = (TextView)itemView.findViewById(R.id.item_number);
                selectIcon = (ImageView)itemView.findViewById(R.id.icon_select);
                progressBar =(ProgressBar)itemView.findViewById(R.id.avatar_progress);
                actionLayout = (LinearLayout)itemView.findViewById(R.id.action_layout);
                countView = (TextView) itemView.findViewById(R.id.favorites_count);
                actionLayout = (LinearLayout)itemView.findViewById(R.id.action_layout);
                coverView = (ImageView)itemView.findViewById(R.id.cover_image);
                itemView.findViewById(R.id.divider);

            }
        }

    }

   String[] avatarColors = {"#1ABC9C", "#2ECC71", "#3498DB", "#9B59B6", "#FFAD33", "#E67E22", "#E74C3C", "#8E85EE", "#F28C48", "#F2749A"};



}
