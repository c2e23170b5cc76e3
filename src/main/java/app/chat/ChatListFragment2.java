/*
 * Shows a selectable contact list in one RecyclerView with three sections: recent chat partners,
 * favorites and friends. Each row is marked checked or unchecked from the static selection
 * collections in GroupCreateActivity. onCreateView first runs loadChatItems, whose toChatItem
 * calls add each one-to-one chat partner to the static ChatListFragment.contactUpdates;
 * loadContactLists then turns those into recentContacts and reads friends and favorites from
 * GroupCreateActivity.database. ContactAdapter flattens the lists into rows, with marker entries
 * for section headers, and resetSearch and the search menu's collapse rebuild it from the full
 * lists. Typed text goes to one SearchTextWatcher22 shared by both search fields, and a local
 * broadcast receiver, registered in onCreateView and removed in onDestroyView, redraws rows on
 * last-seen updates.
 */
package app.chat;

import android.support.v4.view.MenuItemCompat;

import com.bumptech.glide.Glide;

import android.support.v4.content.LocalBroadcastManager;

import android.app.Activity;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChatListFragment2 extends Fragment implements View.OnClickListener, AppConstants {
    private Typeface regularFont;
    private Typeface boldFont;
    TextView emptyText;
    private LinearLayout friendsLayout, emptyLayout, favoritesLayout;
    /**
     * These three lists are what the adapter shows when no search is active. loadContactLists
     * replaces friendContacts and favoriteContacts with the same list objects held in friendList
     * and favoriteList, so a removeAll on one also changes the other.
     */
    List<ContactData> favoriteContacts = new ArrayList<ContactData>();
    List<ContactData> friendContacts = new ArrayList<ContactData>();
    ArrayList<ContactData> recentContacts = new ArrayList<ContactData>();
    /**
     * Static, so every instance shares it; onCreateView replaces it with a new empty list each
     * time a view is built.
     */
    public static ArrayList<HashMap<String, String>> contactMaps;
    ArrayList<GroupData> groups = new ArrayList<GroupData>();
    List<ContactData> friendList = new ArrayList<ContactData>();
    List<ContactData> favoriteList = new ArrayList<ContactData>();
    /**
     * filteredFavorites, filteredRecent, filteredFriends and filteredGroups are emptied by
     * resetSearch when a search is cancelled.
     */
    List<ContactData> filteredFavorites = new ArrayList<ContactData>();
    ArrayList<GroupData> searchGroups = new ArrayList<GroupData>();
    List<ContactData> filteredFriends = new ArrayList<ContactData>();
    List<ContactData> filteredGroups = new ArrayList<ContactData>();
    ArrayList<ContactData> filteredRecent = new ArrayList<ContactData>();

    String userKey;
    TextWatcher textWatcher;
    Context context;
    /**
     * Top padding applied to the list so its first row sits below the bars drawn over it; set once
     * in onCreateView.
     */
    int topPadding;
    ContactAdapter adapter;
    EmptyView searchView;
    MenuItem searchMenuItem;
    View actionView;
    private Set<Long> selectedIds;
    boolean coworkerEnabled;
    /**
     * Number of entries ChatListFragment.contactUpdates held when loadContactLists ran.
     */
    private int recentCount = 0;
    private boolean searchActive = false;
    String friendsTag = "friends";
    Toolbar toolbar;
    EditText searchInput;
    RecyclerView recyclerView;
    private MenuItem menuSearch;
    MenuItem addMenuItem;
    /**
     * Registered for UPDATE_LASTSEEN in onCreateView and unregistered in onDestroyView; each
     * broadcast only calls notifyDataSetChanged on the current adapter.
     */
    BroadcastReceiver lastSeenReceiver = new LastSeenReceiver2(this);

    String[] avatarColors = {"#1ABC9C", "#2ECC71", "#3498DB", "#9B59B6", "#FFAD33", "#E67E22", "#E74C3C", "#8E85EE", "#F28C48", "#F2749A"};
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup sidebarLayout, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_chat_list, sidebarLayout, false);
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        textWatcher = createTextWatcher();

        toolbar = (Toolbar) rootView.findViewById(R.id.exp_toolbar);
        toolbar.setVisibility(View.GONE);
        // These collections are static, so resetting them here keeps entries from an earlier
        // screen out of this one.
        contactMaps = new ArrayList<HashMap<String, String>>();
        contactMaps.clear();
        GroupCreateActivity.selectedIds.clear();
        searchView = (EmptyView) rootView.findViewById(R.id.search_bar);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.chat_recyclerview);

        LinearLayoutManager llm = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(llm);
        recyclerView.setHasFixedSize(false);

        Bundle args = getArguments();
        // coworkerEnabled keeps its default false when there are no arguments or the key is
        // absent.
        if (args != null && args.containsKey("coworkerEnabled")) {
            coworkerEnabled = args.getBoolean("coworkerEnabled");
        }
        // Coworker mode reserves room for a second bar. With an action bar of 56 px and a
        // dimension of 48 px, the list would start 104 px down in coworker mode and 56 px down
        // otherwise.
        if (coworkerEnabled) {
            topPadding = (AppUtils.getActionBarSize(context) + AppUtils.getDimensionSize(context));
        } else {
            topPadding = AppUtils.getActionBarSize(context);
        }

        // Only the top padding changes; left, right and bottom keep the values from the layout.
        recyclerView.setPadding(recyclerView.getPaddingLeft(), topPadding, recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
        MainActivity.toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));

        friendsLayout = (LinearLayout) rootView.findViewById(R.id.friends_container);
        friendsLayout.setOnClickListener(this);
        friendsLayout.setVisibility(View.GONE);
        emptyText = (TextView) rootView.findViewById(R.id.empty_text);

        emptyLayout = (LinearLayout) rootView.findViewById(R.id.empty_container);
        emptyLayout.setVisibility(View.GONE);

        favoritesLayout = (LinearLayout) rootView.findViewById(R.id.favorite_container);

        userKey = ChatHelper.getCompanyEmail(context);

        // contactUpdates is static and toChatItem only adds to it, so it must be emptied before
        // loadChatItems; otherwise contacts from an earlier load would stay in the recent section.
        if (ChatListFragment.contactUpdates != null) {
            ChatListFragment.contactUpdates.clear();

        }
        regularFont = AppUtils.getAvenirMediumTypeface(context);
        boldFont = AppUtils.getAvenirRomanTypeface(context);

        // Must stay paired with the unregister call in onDestroyView, which uses the same context
        // and receiver.
        LocalBroadcastManager.getInstance(context).registerReceiver(lastSeenReceiver, new IntentFilter("UPDATE_LASTSEEN"));
        selectedIds = new HashSet<Long>();
        // Seeds the static selection collections with the values from ChatHelper.getMasterContact
        // and ChatHelper.getImei before any row is tapped.
        GroupCreateActivity.selectedContactIds.add(ChatHelper.getMasterContact(context));
        GroupCreateActivity.pendingContactIds.add(ChatHelper.getImei(context));
        // loadChatItems must run before loadContactLists. toChatItem fills ChatListFragment.contactUpdates,
        // and loadContactLists turns those entries into the recent section.
        loadChatItems();

        loadContactLists();

        searchView.addTextChangedListener(textWatcher);
        // In update mode, contacts already in GroupCreateActivity.selectedContacts are taken out
        // of every section and out of memberList, so they are not offered again; removeAll matches
        // by ContactData.equals. This must run after loadContactLists and before the adapter is
        // built, because the adapter copies the rows once in its constructor.
        if (GroupCreateActivity.updateMode) {

            if (recentContacts != null && recentContacts.size() > 0) {
                recentContacts.removeAll(GroupCreateActivity.selectedContacts);
            }
            if (friendContacts.size() > 0) {
                friendContacts.removeAll(GroupCreateActivity.selectedContacts);
            }
            if (GroupCreateActivity.memberList != null && GroupCreateActivity.memberList.size() > 0) {
                GroupCreateActivity.memberList.removeAll(GroupCreateActivity.selectedContacts);
            }
            if (favoriteContacts != null && favoriteContacts.size() > 0) {
                favoriteContacts.removeAll(GroupCreateActivity.selectedContacts);

            }
        }
        // A null query makes the adapter insert section header rows.
        adapter = new ContactAdapter(recentContacts, friendContacts, favoriteContacts, null);
        recyclerView.setAdapter(adapter);
        // Header rows are not counted here: the empty text shows only when all three source lists
        // are empty.
        if(recentContacts.size() == 0 && friendContacts.size() == 0 && favoriteContacts.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        }
        else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        }
        // This makes onCreateOptionsMenu run, which calls setupSearchMenu. Until then searchInput
        // is null, which is why onOptionsItemSelected falls back to searchView.
        setHasOptionsMenu(true);
        return rootView;
    }

    /**
     * Converts every stored chat with toChatItem, in the order getChatMessages returns them, and
     * keeps the non-null results.
     */
    private List<ChatOverview> loadChatItems() {

        List<ChatData> chats = GroupCreateActivity.database.getChatMessages();
        List<ChatOverview> items = new ArrayList<ChatOverview>();
        for (ChatData chat : chats) {
            ChatOverview item = toChatItem(chat);


            if (item == null)
                continue;


            items.add(item);
        }
        return items;
    }

    /**
     * Returns null when the chat has no message, when a one-to-one chat's contact is blocked or
     * missing, or when its status is INVITE or RECOMMENDED in any letter case. A group chat skips
     * the contact lookup, gets a blank title, avatar, number and status, and is never added to
     * contactUpdates, so groups never reach the recent section.
     */
    private ChatOverview toChatItem(ChatData chatData) {

        if (chatData.getMessage() == null)
            return null;

        int messageCount = 0;
        String contactUid = chatData.getContactUid();
        String title = "";
        String avatarUrl = "";
        String number = "";
        String contactStatus = "";
        boolean isOnline = false;

        // The chat type is compared as a string with ChatType.CHAT_GROUP.toString(), so any other
        // type takes the one-to-one path.
        if (!chatData.getChatType().equals(ChatType.CHAT_GROUP.toString())) {
            if(GroupCreateActivity.database.isBlockedContact(contactUid)){
                return null;
            }
            ContactData contact = GroupCreateActivity.database.getContact(contactUid);
            // For this one uid, compared after trimming and ignoring case, the contact comes from
            // AppUtils.createTeamUser, so its chat is kept even with no stored contact.
            if ((contactUid != null && contactUid.trim().equalsIgnoreCase("05550100000"))) {
                contact = AppUtils.createTeamUser();
            } else if (contact == null) {
                if (contactUid != null) {
                    GroupCreateActivity.database.deleteContact(contactUid);
                }
                return null;
            }
            contactStatus = contact.getContactStatus();
            // Turning null into an empty string keeps the equalsIgnoreCase calls below from
            // throwing.
            if (contactStatus == null) {
                contactStatus = "";
            }
            if (contactStatus.equalsIgnoreCase(ContactStatus.INVITE.toString()) ||  contact.isBlocked()) {
                return null;
            }

            if (contactStatus.equalsIgnoreCase(ContactStatus.RECOMMENDED.toString()) || contact.isBlocked()) {
                return null;
            }

            if (contactStatus.equals(ContactStatus.RECOMMENDED.toString()))
                title = AppUtils.buildFullPhoneNumber(contact);
            else
                title = contact.getName();

            if (contact.isCoworkerInvite())
                title = contact.getName();

            avatarUrl = contact.getProfilePic();

            // A contact whose showProfilePic is "off", in any letter case, gets a null avatar URL.
            if (!contactStatus.equalsIgnoreCase(ContactStatus.INVITE.toString()))
                if (contact.getShowProfilePic() != null && contact.getShowProfilePic().equalsIgnoreCase("off"))
                    avatarUrl = null;

            isOnline = contact.isOnline();
            number = contact.getNumber();

            // The contains check uses ContactData.equals, so each contact is added once. The
            // recent section therefore keeps the order in which chats first mention each contact.
            if (ChatListFragment.contactUpdates != null && !ChatListFragment.contactUpdates.contains(contact)) {
                ChatListFragment.contactUpdates.add(contact);
                removeDuplicates(ChatListFragment.contactUpdates);
            }
        }

        // Group chats also get a message count here, looked up by their own uid and chat type.
        messageCount = GroupCreateActivity.database.getMessageCount(contactUid, chatData.getChatType());

        ChatOverview item = new ChatOverview(number, title, avatarUrl, messageCount, isOnline, chatData, contactStatus);

        return item;
    }

    /**
     * Returns a new list holding the first occurrence of each contact, in input order, judged by
     * ContactData.equals and hashCode. The input is left unchanged, and null gives null. For [A,
     * B, A, C] the result is [A, B, C].
     */
    ArrayList<ContactData> removeDuplicates(List<ContactData> contacts) {
        if (contacts == null) {
            return null;
        }
        ArrayList<ContactData> originalContactList = new ArrayList();
        Set<ContactData> contactsSet = new HashSet<>();
        for (ContactData contact : contacts) {
            if (contactsSet.contains(contact)) continue;

            originalContactList.add(contact);
            contactsSet.add(contact);
        }
        return originalContactList;
    }

    /**
     * Fills recentContacts from ChatListFragment.contactUpdates and loads friends, favorites and
     * memberList from GroupCreateActivity.database. It depends on loadChatItems having filled
     * contactUpdates first.
     */
    private void loadContactLists() {
        if (ChatListFragment.contactUpdates != null) {
            recentCount = ChatListFragment.contactUpdates.size();
            if (recentCount > 0) {
                // The first recent contact is tagged "Recent Chats" as extra info; the object is
                // shared with contactUpdates, so the tag is set there too.
                ChatListFragment.contactUpdates.get(0).setExtraInfo("Recent Chats");
                recentContacts.addAll(ChatListFragment.contactUpdates);
            }
        }
        friendList = GroupCreateActivity.database.getFriends();

        favoriteList = GroupCreateActivity.database.getFavorites();
        // Anyone already in recentContacts is dropped from friends and favorites, so a chat
        // partner appears only in the recent section. A contact in both friends and favorites is
        // kept in both.
        friendList.removeAll(recentContacts);
        friendContacts = friendList;
        favoriteList.removeAll(recentContacts);
        favoriteContacts = favoriteList;
        // Stored in the static field so the update-mode pruning in onCreateView can remove
        // selected contacts from it.
        GroupCreateActivity.memberList = GroupCreateActivity.database.getMemberList();
    }

    /**
     * Needs the context set in onCreateView to unregister the receiver registered there. It then
     * drops view references so the view tree can be collected while the fragment instance lives
     * on.
     */
    @Override
    public void onDestroyView() {

        super.onDestroyView();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(lastSeenReceiver);

        if(recyclerView != null) {
            // Detaches the rows currently shown from the list.
            recyclerView.removeAllViews();
        }
        searchInput = null;
        emptyText = null;
        friendsLayout = null;
        emptyLayout = null;
        favoritesLayout = null;
        rootView = null;
        toolbar = null;
        actionView = null;
    }

    /**
     * Cancels a search: empties the filtered lists, clears both search fields and rebuilds the
     * adapter from the full lists with a null query, so section headers and counts return. Any
     * exception or StackOverflowError raised here is printed and not rethrown.
     */
    private void resetSearch() {
        if (filteredFavorites != null)
            filteredFavorites.clear();
        if (filteredRecent != null)
            filteredRecent.clear();
        if (filteredFriends != null)
            filteredFriends.clear();
        if (filteredGroups != null)
            filteredGroups.clear();
        try {
            // setText fires the field's text watchers, so the shared SearchTextWatcher22 also
            // receives the empty text.
            if (searchInput != null)
                searchInput.setText("");
            if (searchView != null)
                searchView.setText("");
            searchActive = false;
            adapter = new ContactAdapter(recentContacts, friendContacts, favoriteContacts, null);
            recyclerView.setAdapter(adapter);
        } catch (StackOverflowError e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the btn_back id and the back image wired in setupSearchMenu alike. With text in the
     * search field, the tap only hides the keyboard; with an empty or all-blank field, it finishes
     * the host activity. searchInput is set in setupSearchMenu, so this needs the menu to exist.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
            case R.id.infoTextView:
                if (searchInput.getText().toString().trim().length() > 0) {
                    AppUtils.hideKeyboard(context, searchInput);
                    break;
                }
                ((Activity) context).finish();
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        setupSearchMenu(menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // For the Up arrow, text that trims to something non-empty, such as "an", hides the
        // keyboard and cancels the search; empty or blank text, such as "  ", closes the host
        // activity.
        switch (item.getItemId()) {
            case android.R.id.home:
                int length;
                if (searchInput != null)
                    length = searchInput.getText().toString().trim().length();
                else
                    length = searchView.getText().toString().trim().length();
                if (length > 0) {
                    if (searchInput != null)
                        AppUtils.hideKeyboard(context, searchInput);
                    else
                        AppUtils.hideKeyboard(context, searchView);
                    resetSearch();
                } else {
                    ((Activity) context).finish();
                }
                break;
        }
        // The superclass result is returned for every item, including home.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Requires the menu to hold R.id.mainsearch with an action view that contains infoTextView and
     * search_edit_text; the back image gets this fragment as its click listener.
     */
    private void setupSearchMenu(Menu menu) {
        MenuItem searchItem = menu.findItem(R.id.mainsearch);
        actionView = searchItem.getActionView();
        ImageView back = (ImageView) actionView.findViewById(R.id.infoTextView);
        back.setOnClickListener(this);
        searchInput = (EditText) actionView.findViewById(R.id.search_edit_text);
        // The same watcher is also on searchView, so both fields drive one search.
        searchInput.addTextChangedListener(textWatcher);
        menuSearch = menu.findItem(R.id.mainsearch);
        // SearchMenuListener6 handles the search item opening and closing.
        MenuItemCompat.setOnActionExpandListener(menuSearch, new SearchMenuListener6(this));
    }

    /**
     * Passes a non-empty avatarUrl to MainApplication.setInitialsAvatar unchanged, and the fixed
     * text "2" when it is null or empty; the size is always 200 by 200.
     */
    private void loadAvatar(String avatarUrl, final ImageView view, final boolean profilePic, final ProgressBar progressBar, final boolean showName, final TextView subtitleView, final String numberWithoutCode, final int position, final boolean isContactView) {
        if (avatarUrl != null && avatarUrl.length() > 0)
            MainApplication.setInitialsAvatar(avatarUrl, view, 200, 200, subtitleView, numberWithoutCode, position, isContactView);


        else {
            MainApplication.setInitialsAvatar("2", view, 200, 200, subtitleView, numberWithoutCode, position, isContactView);


        }
    }


    /**
     * Built once per onCreateView and kept in textWatcher, with this fragment passed in.
     */
    private TextWatcher createTextWatcher() {
        return new SearchTextWatcher22(this

        );
    }

    /**
     * Shows a flat row list built once in the constructor, so rows do not follow later changes to
     * the source lists until a new adapter is made; resetSearch and the search collapse replace it
     * for that reason. The adapter keeps references to the lists passed in and reads their sizes
     * for the header counts at bind time.
     */
    public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactViewHolder> {
        private List<ContactData> recentItems = new ArrayList<ContactData>();
        private List<ContactData> favoriteItems = new ArrayList<ContactData>();
        private List<ContactData> friendItems = new ArrayList<ContactData>();
        List<ContactData> displayedContacts = new ArrayList<ContactData>();
        final ChatListFragment2 fragment = ChatListFragment2.this;
        private String searchQuery;

        /**
         * Without a query, the rows go: recent header, recents, favorites header, favorites,
         * friends header, friends. For recents [A], favorites [] and friends [B, C], that gives
         * six rows: RecentChats, A, Favorites, the friends header, B, C. With a query, no headers
         * are added.
         */
        public ContactAdapter(List<ContactData> recents, List<ContactData> friends, List<ContactData> favorites, String query) {
            recentItems = recents;
            favoriteItems = favorites;
            friendItems = friends;
            searchQuery = query;
            // Section headers are placeholder entries whose name marks the section
            if (recents != null) {
                if (query == null) {
                    ContactData header = new ContactData("RecentChats", null, null, null);
                    displayedContacts.add(header);
                }
                displayedContacts.addAll(recents);
            }
            if (favorites != null) {
                if (query == null) {
                    ContactData header = new ContactData("Favorites", null, null, null);
                    displayedContacts.add(header);
                }
                displayedContacts.addAll(favorites);
            }
            // The friends header is added only for a non-empty list. The recent and favorites
            // headers are added for any non-null list and hidden at bind time when their list is
            // empty.
            if (query == null && friends != null && friends.size() > 0) {
                ContactData header = new ContactData("Friends on U&Me", null, null, null);
                displayedContacts.add(header);
            }
            if (friends != null && friends.size() > 0) {
                displayedContacts.addAll(friends);
            }
        }

        @Override
        public int getItemCount() {
            return displayedContacts.size();
        }

        @Override
        public void onBindViewHolder(ContactViewHolder holder, int position) {
            ContactData contact = displayedContacts.get(position);
            if (contact != null) {
                String fullNumber = "+" + contact.getCountryCode() + contact.getNumber();
                String contactStatus = contact.getContactStatus();
                // A recommended contact that is not a coworker invite shows its full number in
                // place of a name.
                if (contactStatus != null && contactStatus.equalsIgnoreCase(ContactStatus.RECOMMENDED.toString()) && !contact.isCoworkerInvite()
                        && !contactStatus.equals("recentgroup")) {
                    holder.nameText.setText(fullNumber);
                } else if (searchQuery != null && !TextUtils.isEmpty(searchQuery)) {
                    String name = contact.getName();
                    AppUtils.setHighlightedText(ChatListFragment2.this.context, holder.nameText, name, searchQuery);
                } else {
                    // Marker entries become section headers: the title, count and divider show and
                    // the contact layout hides. The count is the size of the matching source list
                    // at bind time, and the recent and favorites headers hide entirely when their
                    // list is empty.
                    if (contact.getName().equals("Favorites")) {
                        holder.headerTitle.setVisibility(View.VISIBLE);
                        holder.headerTitle.setText("Favorites");
                        holder.headerCount.setVisibility(View.VISIBLE);
                        holder.divider.setVisibility(View.VISIBLE);
                        holder.headerCount.setText("" + favoriteItems.size());
                        holder.itemLayout.setVisibility(View.GONE);
                        if (favoriteItems.size() == 0) {
                            holder.headerCount.setVisibility(View.GONE);
                            holder.headerTitle.setVisibility(View.GONE);
                            holder.divider.setVisibility(View.GONE);
                        }
                    } else if (contact.getName().equals("RecentChats")) {
                        holder.headerTitle.setVisibility(View.VISIBLE);
                        holder.headerTitle.setText("Recent Chats");
                        holder.headerCount.setVisibility(View.VISIBLE);
                        holder.divider.setVisibility(View.VISIBLE);
                        holder.headerCount.setText("" + recentItems.size());
                        holder.itemLayout.setVisibility(View.GONE);
                        if (recentItems.size() == 0) {
                            holder.headerCount.setVisibility(View.GONE);
                            holder.headerTitle.setVisibility(View.GONE);
                            holder.divider.setVisibility(View.GONE);
                        }
                    } else if (contact.getName().equals("Friends on U&Me")) {
                        holder.headerTitle.setVisibility(View.VISIBLE);
                        holder.headerTitle.setText("Contacts");
                        holder.headerCount.setVisibility(View.VISIBLE);
                        holder.headerCount.setText("" + friendItems.size());
                        holder.itemLayout.setVisibility(View.GONE);
                    } else {
                        holder.headerTitle.setVisibility(View.GONE);
                        holder.headerCount.setVisibility(View.GONE);
                        holder.itemLayout.setVisibility(View.VISIBLE);
                        holder.nameText.setText(contact.getName());
                    }
                    // The icon shows whether the contact's number is in
                    // GroupCreateActivity.selectedContactIds, which ContactSelectListener2 adds to
                    // and removes from. This runs only with no search query and when the first
                    // branch did not match.
                    if (GroupCreateActivity.selectedContactIds.contains(contact.getNumber())) {
                        holder.selectIcon.setImageResource(R.drawable.ic_checked);
                    } else {
                        holder.selectIcon.setImageResource(R.drawable.ic_unchecked);
                    }
                }
                // A status image is used only when it is neither empty nor just the bare storage
                // prefix.
                String statusImage = contact.getStatusImage();
                if (statusImage != null && !statusImage.equals("https://storage.example/FileStorage//") && !statusImage.equals("")) {
                    // A doubled storage prefix is collapsed to one, and a value without the prefix
                    // gets it added. A bare file name and an already prefixed URL therefore both
                    // end up as one prefixed URL.
                    String cleanedUrl = contact.getStatusImage()
                            .replace("https://storage.example/FileStorage//https://storage.example/FileStorage//",
                            "https://storage.example/FileStorage//");
                    String imageUrl = !cleanedUrl.contains("https://storage.example/FileStorage//")
                            ? "https://storage.example/FileStorage//" + cleanedUrl : cleanedUrl;
                    holder.statusImage.setVisibility(View.VISIBLE);
                    // Glide is bound to the application context, so the load is not tied to this
                    // fragment's lifecycle; ImageLoadListener7 gets the adapter and the holder.
                    Glide.with(ChatListFragment2.this.context.getApplicationContext()).load(imageUrl).asBitmap().dontAnimate()
                            .listener(new ImageLoadListener7(this, holder)).into(holder.statusImage);
                } else {
                    holder.statusImage.setVisibility(View.GONE);
                }
                // When profile pictures are hidden, the row position is passed as text in place of
                // the URL. That text is never empty, so loadAvatar uses it rather than its fixed
                // fallback.
                if (contact.getShowProfilePic() != null && contact.getShowProfilePic().equalsIgnoreCase("off")) {
                    ChatListFragment2.this.loadAvatar("" + position, holder.avatarView, true, holder.progressBar, false, holder.initialsText, contact.getName(), position, true);
                } else {
                    ChatListFragment2.this.loadAvatar(contact.getProfilePic(), holder.avatarView, true, holder.progressBar, false, holder.initialsText, contact.getName(), position, true);
                }
                // A hidden status hides both the text and the image. An empty status shows the
                // default status string and hides the image. Otherwise the status text shows and
                // the image keeps the visibility set above.
                if (contact.getShowStatus() != null && contact.getShowStatus().equalsIgnoreCase("off")) {
                    holder.statusText.setVisibility(View.GONE);
                    holder.statusImage.setVisibility(View.GONE);
                } else if (contact.getStatus() != null && contact.getStatus().length() > 0) {
                    holder.statusText.setVisibility(View.VISIBLE);
                    holder.statusText.setText(contact.getStatus());
                } else {
                    holder.statusImage.setVisibility(View.GONE);
                    holder.statusText.setVisibility(View.VISIBLE);
                    holder.statusText.setText(AppUtils.getStringResource(ChatListFragment2.this.context, R.string.default_status));
                }
                // The listener captures the position at bind time.
                holder.itemLayout.setOnClickListener(new GroupToggleListener(this, position, holder));
                // Show the divider only where the first letter of the name changes
                if (position != 0) {
                    // This runs after the header branch, so it also decides the divider for header
                    // rows. Names must be non-empty because charAt(0) is read. For "Ben" after
                    // "Anna" the divider shows; for "Anna" after "Alex", or for a row right after
                    // a header marker, it is invisible.
                    String previousName = displayedContacts.get(position - 1).getName();
                    if (previousName.charAt(0) != contact.getName().charAt(0) && !previousName.equals("Favorites") && !previousName.equals("RecentChats")
                            && !previousName.equals("Friends on U&Me") && !contact.getName().equals("Favorites")
                            && !contact.getName().equals("Favorites") && !contact.getName().equals("Friends on U&Me")) {
                        holder.divider.setVisibility(View.VISIBLE);
                    } else {
                        holder.divider.setVisibility(View.INVISIBLE);
                    }
                } else {
                    holder.divider.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row inflates the same layout, holding both header and contact views, and
            // onBindViewHolder shows or hides the parts it needs.
            View view = LayoutInflater.from(ChatListFragment2.this.context).inflate(R.layout.item_contact_select, null);
            return new ContactViewHolder(view);
        }

        /**
         * Looks up every child view once per row, so binding does not search the view tree again;
         * the name uses regularFont.
         */
        public class ContactViewHolder extends RecyclerView.ViewHolder {
            ImageView avatarView;
            TextView nameText;
            TextView secondaryText;
            TextView initialsText;
            View divider;
            TextView statusText;
            ImageView selectIcon;
            ProgressBar progressBar;
            LinearLayout itemLayout;
            TextView headerTitle;
            TextView headerCount;
            ImageView statusImage;

            public ContactViewHolder(View view) {
                super(view);
                avatarView = (ImageView) view.findViewById(R.id.contact_avatar);
                nameText = (TextView) view.findViewById(R.id.contact_name);
                nameText.setTypeface(ChatListFragment2.this.regularFont);
                secondaryText = (TextView) view.findViewById(R.id.contact_secondary);
                initialsText = (TextView) view.findViewById(R.id.contact_initials);
                divider = view.findViewById(R.id.contact_divider);
                statusText = (TextView) view.findViewById(R.id.contact_status);
                selectIcon = (ImageView) view.findViewById(R.id.contact_select_icon);
                progressBar = (ProgressBar) view.findViewById(R.id.contact_progress);
                itemLayout = (LinearLayout) view.findViewById(R.id.contact_item_layout);
                headerTitle = (TextView) view.findViewById(R.id.section_title);
                headerCount = (TextView) view.findViewById(R.id.section_count);
                statusImage = (ImageView) view.findViewById(R.id.contact_status_image);
            }
        }
    }

}
