package app.chat;

import android.support.v4.view.MenuItemCompat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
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
import android.widget.Toast;

import com.galsano.gwc.ForwardTabPager;
import com.galsano.gwc.R;
import com.galsano.gwc.model.MyWall;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ForwardFragment extends Fragment implements View.OnClickListener, AppConstants {


    /**
     * Header label that addHeader sets to a zero count. It is set to null in onDestroy, so it must
     * not be used after the fragment is destroyed.
     */
    private TextView selectedCountText;

    View rootView;

    /**
     * EmptyView looked up from the layout in onCreateView and set to null in onDestroy.
     */
    EmptyView headerView;

    /**
     * Filled by toChatItem for each chat that passes its checks. A group chat adds a ContactData
     * built from the group with status "recentgroup", and a single chat adds the contact itself.
     * loadContacts removes these entries from the favorite and added lists, and select-all reads
     * them.
     */
    ArrayList<ContactData> selectedContacts = new ArrayList<ContactData>();
    /**
     * GroupData of every group chat kept by toChatItem, in chat order. Select-all turns each one
     * into a "Group/"-prefixed id.
     */
    ArrayList<GroupData> selectedGroups = new ArrayList<GroupData>();
    /**
     * Chosen destination ids, where a "Group/" prefix marks a group. Because this is a Set, adding
     * the same id twice keeps only one copy.
     */
    public Set<String> selectedIds;
    /**
     * Per-destination maps. The header close button clears them together with selectedIds.
     */
    public ArrayList<HashMap<String, String>> selectedMaps;
    private Set<String> pendingIds;
    private LinearLayout selectAllLayout;

    private CheckBox selectAllCheckBox;
    /**
     * After loadContacts this field refers to the same list object as chatContacts, so a change
     * through either field shows in both.
     */
    List<ContactData> allContacts = new ArrayList<ContactData>();
    List<ContactData> chatContacts = new ArrayList<ContactData>();
    /**
     * Coworker contacts. This is the list the adapter shows, both on creation and after a
     * needsRefresh reload.
     */
    List<ContactData> recentContacts = new ArrayList<ContactData>();
    /**
     * Created again as an empty list in onCreateView and not filled by anything in this class.
     */
    ArrayList<ContactData> recommendedContacts = new ArrayList<ContactData>();
    List<ContactData> broadcastContacts = new ArrayList<ContactData>();
    /**
     * After loadContacts this refers to the same list as broadcastContacts. Select-all adds these
     * ids to ForwardTabPager.selectedContacts instead of selectedIds.
     */
    List<ContactData> otherContacts = new ArrayList<ContactData>();
    RecyclerView recyclerView;
    /**
     * Chat overviews keyed by chat contact uid. A later summary with the same uid replaces the
     * earlier entry.
     */
    private Map<String, ChatOverview> chatItemsById = new HashMap<String, ChatOverview>();
    Context context;


    /**
     * Ids of stored messages to forward. They are parsed as long in forwardToContacts, so each
     * entry must be a decimal number. onCreateView clears the list, so ids have to be added after
     * the view is created. When the list is non-empty, the done action passes it to
     * FtpConnectService.
     */
    public ArrayList<String> forwardMsgIds = new ArrayList<String>();
    /**
     * Set to true whenever a file or YouTube message row is built for a destination. It is reset
     * in onCreateView.
     */
    public boolean hasNewMessages = false;
    /**
     * Chat database from MainApplication. Every load and send path reads from or writes to it.
     */
    ChatDatabase dataManager;
    Intent forwardIntent;
    EditText searchField;
    private MenuItem searchMenuItem;
    /**
     * Typeface applied to each row's name view. It is loaded in onCreateView before the adapter
     * exists, because the view holders read it when they are created.
     */
    Typeface typeface;

    /**
     * Adapter currently attached to the list. onCreateOptionsMenu replaces it when needsRefresh is
     * set.
     */
    ContactAdapter adapter;
    TextView emptyView;


    ArrayList<ContactData> pendingContacts = new ArrayList<ContactData>();
    ArrayList<GroupData> pendingGroups = new ArrayList<GroupData>();
    /**
     * Text that was shared in. It is read in the TEXT and BIRTHDAY_WISH share modes, where a null
     * value throws and the exception is caught by sendToSelected.
     */
    private String shareText;
    String ownNumber;
    TextWatcher searchWatcher;
    List<ContactData> filteredContacts = new ArrayList<ContactData>();
    List<ContactData> filteredGroups = new ArrayList<ContactData>();
    List<ContactData> filteredChats = new ArrayList<ContactData>();

    MenuItem attachMenuItem;
    MenuItem doneMenuItem;
    String coworkerLabel = "coworker";
    /**
     * Wall post to send. When set and there are no forward ids, forwardToContacts sends it. It
     * also changes the message text and caption in sendForwardedMessage and the broadcast action
     * in sendSticker.
     */
    private MyWall wall;
    /**
     * When true, the done action sends the name card held in ChatActivity instead of forwarding
     * messages.
     */
    boolean isVcard;
    String subject;
    String wallSource = "";
    /**
     * When set, the next onCreateOptionsMenu reloads coworker contacts, attaches a new adapter and
     * clears the flag again.
     */
    public boolean needsRefresh = false;
    /**
     * File name that is stored as the message text for media and document sends. sendShared
     * overwrites it when it copies a document.
     */
    String fileName;
    boolean forwardFlag = false;

    /**
     * Chooses the dispatch in sendToSelected: on mediaType when true, and through
     * forwardToContacts when false.
     */
    private boolean isShareMode = false;
    /**
     * Kind of shared content. It is compared by identity against MessageType constants in
     * sendToSelected.
     */
    private MessageType mediaType;
    /**
     * Caption attached to shared text messages, but only when it is non-null.
     */
    String caption;
    /**
     * Local path of the attachment. sendShared overwrites it after copying a document, and
     * sendForwardedMessage reads it for image bounds, the video thumbnail, the audio duration and
     * the upload.
     */
    String destPath;
    List<String> shareIds = new ArrayList<String>();
    List<String> shareNames = new ArrayList<String>();
    /**
     * Reset at the start of each sendToSelected batch. The first sendForwardedMessage call sets
     * it, so the attachment upload and the attachment broadcast happen once per batch.
     */
    boolean attachmentSent = false;
    /**
     * Set when forward ids are handed to FtpConnectService by the done action.
     */
    public boolean forwarded;


    /**
     * Inflates the forward screen, resets the selection state, loads contact data from the
     * database and attaches the coworker list adapter. The empty-state text appears when there are
     * no coworker contacts.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.forward_messages,
                container, false);

        context = getActivity();

        forwardMsgIds.clear();
        // Built before the menu exists, because setupSearchView attaches this watcher to the
        // search field.
        searchWatcher = createSearchWatcher();

        selectedIds = new HashSet<String>();
        selectedMaps = new ArrayList<HashMap<String, String>>();
        selectedMaps.clear();

        pendingIds = new HashSet<String>();
        pendingIds.clear();
        recommendedContacts = new ArrayList<ContactData>();
        headerView = (EmptyView) rootView.findViewById(R.id.emptyView);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.listpane2);

        LinearLayoutManager linLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linLayoutManager);
        recyclerView.setHasFixedSize(false);
        // Top padding is the action bar size plus a dimension, so the first row starts below the
        // header area. For example, a 56 px action bar plus a 48 px dimension gives 104 px of
        // padding, while the left, right and bottom padding stay as they were.
        int topPadding = AppUtils.getActionBarSize(context)+  AppUtils.getDimensionSize(context);
        recyclerView.setPadding(recyclerView.getPaddingLeft(), topPadding, recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());

        AppUtils.getActionBarSize(context);
        selectAllLayout = (LinearLayout) rootView.findViewById(R.id.select_all_layout);
        selectAllLayout.setVisibility(View.GONE);
        selectAllCheckBox = (CheckBox) rootView.findViewById(R.id.select_all_checkbox);
        // Clicks on the select-all row go to this fragment's onClick and are handled in the
        // select_all_layout case.
        selectAllLayout.setOnClickListener(ForwardFragment.this);


        // The database has to be assigned before loadContacts, which reads every list from it.
        dataManager = MainApplication.getDatabase(context);

        addHeader();

        hasNewMessages = false;
        typeface = AppUtils.getAvenirMediumTypeface(context);
        emptyView = (TextView) rootView.findViewById(R.id.frnd_list_empty);
        ownNumber = ChatHelper.getCompanyEmail(context);

        // loadContacts replaces recentContacts, so the adapter has to be built after this call to
        // show the loaded list.
        loadContacts();

        // The adapter copies the list into its own items. Later changes to recentContacts do not
        // show until a new adapter is set, as onCreateOptionsMenu does.
        adapter = new ContactAdapter(recentContacts, null);
        recyclerView.setAdapter(adapter);


        // A null or empty coworker list hides the RecyclerView and shows the "no contact found"
        // text instead.
        if (recentContacts != null && recentContacts.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(AppUtils.getStringResource(context, R.string.no_contact_found));
        }

        // Enables onCreateOptionsMenu, which wires the search field and lets the done item reach
        // onOptionsItemSelected.
        setHasOptionsMenu(true);

        return rootView;
    }


    /**
     * Wraps this fragment in FilterTextWatcher2. The result is kept in searchWatcher and attached
     * to the search field when the menu is built.
     */
    private TextWatcher createSearchWatcher() {
        return new FilterTextWatcher2(this);
    }

    /**
     * Fills the contact lists from the database. buildChatItems has to run first, because it fills
     * selectedContacts. Those entries are then removed, using ContactData.equals, from the
     * favorite and added lists, so a contact that already has a chat does not appear twice.
     */
    private void loadContacts() {

        buildChatItems();

        chatContacts = dataManager.getFavoriteContacts();
        broadcastContacts = dataManager.getAddedContacts3();
        recentContacts = dataManager.getCoworkerContacts();


        chatContacts.removeAll(selectedContacts);
        allContacts = chatContacts;

        broadcastContacts.removeAll(selectedContacts);
        otherContacts = broadcastContacts;

    }


    /**
     * Converts each stored chat summary through toChatItem and skips the rows it rejects with
     * null. loadContacts uses this method for its side effects: chatItemsById, selectedContacts
     * and selectedGroups are filled while each row is converted.
     */
    private List<ChatOverview> buildChatItems() {

        List<ChatData> chatRows = dataManager.getChatSummaries();

        List<ChatOverview> chatOverviews = new ArrayList<ChatOverview>();

        for (ChatData chatData : chatRows) {
            ChatOverview chatOverview = toChatItem(chatData);
            if (chatOverview == null) {
                continue;
            }
            chatItemsById.put(chatOverview.getChatContactUid(), chatOverview);
            chatOverviews.add(chatOverview);
        }

        return chatOverviews;
    }


    /**
     * Builds one ChatOverview from a chat summary, or returns null to skip the row. Rows are
     * skipped when there is no message, for a group with status "0" or with an empty name, and for
     * a contact that isContactNotInBroadcast flags. They are also skipped for an unknown contact,
     * whose messages are then marked read, and for a contact with invite status or a blocked
     * contact.
     */
    private ChatOverview toChatItem(ChatData data) {
        String title;
        String statusTag;
        String numberOrGroup;
        String avatarUrl;
        boolean isOnline = false;


        if (data.getMessage() == null) {

            return null;
        }

        String compoundKey = data.getContactUid();

        if (data.getChatType().equals(ChatType.CHAT_GROUP.toString())) {
            // Group rows carry a "Group/" prefix in the contact uid. Removing it and trimming
            // gives the group id used for every lookup below; for example "Group/42 " becomes
            // "42".
            compoundKey = compoundKey.replace("Group/", "").trim();

            GroupData groupData = dataManager.getGroup(compoundKey);
            if (groupData != null) {

                String groupStatus = groupData.getStatus();
                // A group whose status is "0", compared ignoring case, is left out of the list.
                if (groupStatus != null && groupStatus.equalsIgnoreCase("0")) {

                    return null;
                }
            }


            avatarUrl = dataManager.getGroupIcon(compoundKey);
            // For icon addresses with an http or https scheme, spaces are encoded; for example
            // "team logo.png" becomes "team%20logo.png". Other values are kept as they are.
            if (avatarUrl != null && (avatarUrl.startsWith("http://")
                    || avatarUrl.startsWith("https://"))) {
                avatarUrl = avatarUrl.replace(" ", "%20");
            }
            numberOrGroup = compoundKey;
            title = dataManager.getGroupName(compoundKey);
            statusTag = "";


            // A group with a null or blank name is skipped before it is added to the selection
            // lists.
            if (title == null || title.trim().length() == 0) {

                return null;
            }

            selectedGroups.add(groupData);
            // The group is also recorded as a ContactData with status "recentgroup". The adapter
            // tests for this status when it picks which label to show.
            ContactData contact = new ContactData(groupData.getGroupName(), groupData.getGroupIcon(), groupData.getGroupId(), "recentgroup");

            // The contains check relies on ContactData.equals, so an equal entry that is already
            // present is not added again.
            if (!selectedContacts.contains(contact)) {
                selectedContacts.add(contact);
            }


        } else {

            // This check runs before the contact lookup, so rows that it flags never reach the
            // database contact query.
            if (dataManager.isContactNotInBroadcast(compoundKey)) {

                return null;
            }

            ContactData contactData = dataManager.getContactByUserId(compoundKey);


            // One fixed key, compared after trimming and ignoring case, is always shown as the
            // user from AppUtils.createTeamUser, whatever the database returned for it.
            if (compoundKey != null && compoundKey.trim().equalsIgnoreCase("05550000000")) {
                contactData = AppUtils.createTeamUser();
            } else if (contactData == null) {

                if (compoundKey != null) {
                    // Before an unknown contact's row is skipped, its messages are marked read.
                    dataManager.markContactMessagesRead(compoundKey);
                }

                return null;
            }


            // A null status is treated as an empty string, so the comparisons below cannot throw.
            statusTag = contactData.getContactStatus();
            if (statusTag == null) {
                statusTag = "";
            }


            // Invite status, compared ignoring case, or a blocked contact drops the row. A
            // RECOMMENDED contact, compared case-sensitively, is titled with its full phone
            // number, and any other contact with its name.
            if (statusTag.equalsIgnoreCase(ContactStatus.INVITE.toString()) ||
                    contactData.isBlocked()) {
                return null;
            } else if (statusTag.equals(ContactStatus.RECOMMENDED.toString())) {
                title = AppUtils.buildFullPhoneNumber(contactData);
            } else {

                title = contactData.getName();
            }

            // A coworker invite always gets its name as the title, even when it was given a phone
            // number above.
            if (contactData.isCoworkerInvite()) {
                title = contactData.getName();
            }


            avatarUrl = contactData.getProfilePic();
            // Setting the profile picture flag to "off", compared ignoring case, removes the
            // avatar address from the overview.
            if (!statusTag.equalsIgnoreCase(ContactStatus.INVITE.toString()) &&
                    contactData.getShowProfilePic() != null &&
                    contactData.getShowProfilePic().equalsIgnoreCase("off")) {
                avatarUrl = null;
            }
            isOnline = contactData.isOnline();
            numberOrGroup = contactData.getNumber();

            selectedContacts.add(contactData);

            removeDuplicates(selectedContacts);


        }

        // For groups the unread count uses the stripped id, and for single chats the raw uid, each
        // together with the row's chat type.
        int unreadCount = dataManager.countUnreadForChat(compoundKey,
                data.getChatType());

        return new ChatOverview(numberOrGroup, title, avatarUrl, unreadCount, isOnline, data, statusTag);
    }


    /**
     * Returns a new list that keeps the first occurrence of each element in its original order,
     * based on ContactData hashCode and equals. For example [A, B, A] gives [A, B]. The input list
     * is not changed.
     */
    ArrayList<ContactData> removeDuplicates(List<ContactData> list) {

        ArrayList<ContactData> result = new ArrayList<ContactData>();

        HashSet<ContactData> set = new HashSet<ContactData>();

        for (ContactData item : list) {
            if (!set.contains(item)) {
                result.add(item);
                set.add(item);
            }
        }
        return result;
    }


    /**
     * Inflates the header row, sets its "Select" label and a zero count, and wires the back and
     * close controls. The search icon is hidden and the call-to-action icon shows the filter
     * image.
     */
    private void addHeader() {

        View mInflaterView = LayoutInflater.from(context).inflate(R.layout.header_back, null);

        LinearLayout mImageHeaderBack = (LinearLayout) mInflaterView.findViewById(R.id.header_back_layout);
        mImageHeaderBack.setOnClickListener(this);
        TextView selectedText = (TextView) mInflaterView.findViewById(R.id.header_selectText);
        selectedText.setText(AppUtils.getStringResource(context, R.string.select));


        selectedCountText = (TextView) mInflaterView.findViewById(R.id.header_selected_count);
        selectedCountText.setVisibility(View.VISIBLE);
        // The count text is the number, then the "selected" string, then the "groups" string, each
        // separated by a space. The select-all toggle later rewrites this text through
        // ForwardTabPager.countText.
        selectedCountText.setText(0 + " " + AppUtils.getStringResource(context, R.string.selected)+" "+AppUtils.getStringResource(context, R.string.groups));


        LinearLayout mLayoutClose = (LinearLayout) mInflaterView.findViewById(R.id.layout_header_close);
        mLayoutClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The close button clears selectedIds and selectedMaps, but only when selectedIds
                // is not empty.
                if (selectedIds != null && !selectedIds.isEmpty()) {
                    selectedIds.clear();

                    if (!selectedMaps.isEmpty())
                        selectedMaps.clear();

                }

                ContactListRefresher refresher = new ContactListRefresher(ForwardFragment.this);
                // Posting ContactListRefresher through a new Handler runs the refresh after the
                // current click has finished being handled, on the thread whose looper the Handler
                // binds to.
                new Handler().post(refresher);
            }
        });
        ImageView search = (ImageView) mInflaterView.findViewById(R.id.header_search);
        search.setVisibility(View.GONE);


        ImageView imageCTA = (ImageView) mInflaterView.findViewById(R.id.header_cta);
        imageCTA.setImageResource(R.drawable.search_filter);

    }

    /**
     * Besides wiring search, this method applies a pending refresh. A set needsRefresh flag
     * reloads the coworker contacts into a new adapter and clears the flag, so the reload happens
     * once per request.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        if (needsRefresh) {

            recentContacts = dataManager.getCoworkerContacts();

            adapter = new ContactAdapter(recentContacts, null);
            recyclerView.setAdapter(adapter);


            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);

            needsRefresh = false;
        }

        setupSearchView(menu);

        super.onCreateOptionsMenu(menu, inflater);
    }


    /**
     * The done item runs forwardMessages. Every item still goes to the superclass, whose return
     * value is passed back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menu_done_fwd:
                forwardMessages();

                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The search item's action view holds the close icon and the text field. The icon's clicks go
     * to onClick, typing goes to searchWatcher, and expand or collapse events go to
     * SearchMenuListener13.
     */
    private void setupSearchView(Menu menu) {

        View searchActionView = menu.findItem(R.id.search_recent_chat).getActionView();

        ImageView searchX = (ImageView) searchActionView.findViewById(R.id.close_search);

        searchX.setOnClickListener(this);

        searchField = (EditText) searchActionView.findViewById(R.id.search_field);
        searchField.addTextChangedListener(searchWatcher);
        searchMenuItem = menu.findItem(R.id.search_recent_chat);
        MenuItemCompat.setOnActionExpandListener(searchMenuItem, new SearchMenuListener13(this));
    }

    /**
     * Runs when the done item is chosen, after insertDefaultStatus(1). In name-card mode it sends
     * the card held in ChatActivity's static fields to every selected id. Otherwise it needs at
     * least one selection: it either starts FtpConnectService with the message ids or posts a list
     * refresh, then shows a toast and finishes the activity.
     */
    private void forwardMessages() {
        dataManager.insertDefaultStatus(1);

        if (isVcard) {
            String imei = ChatActivity.namecardBase64;
            String path = ChatActivity.namecardPath;
            String mCurrentTimeString = DateUtils.currentIsoMinute();
            final Long mCurrentTimeStamp = System.currentTimeMillis();
            // sendForwardedFile shows a toast and calls finish for each destination. Calling
            // finish does not stop this loop, so every selected id is still sent.
            for (String destination : selectedIds) {
                String chatType = ChatType.CHAT_SINGLE.toString();
                if (destination.contains("Group/")) {
                    chatType = ChatType.CHAT_GROUP.toString();
                }

                if (destination.contains("Group/")) {
                    destination = destination.replace("Group/", "");
                }
                // The card path is passed as the message text, and the encoded card as the
                // thumbnail value.
                sendForwardedFile(destination, MessageType.VCARD.toString(),
                        chatType, path, mCurrentTimeString, mCurrentTimeStamp, imei, MessageStatus.WAITING.toString(), false);

            }


        } else {
            // With an empty selection the screen stays open and only shows the "no contact
            // selected" toast.
            if (!selectedIds.isEmpty()) {

                if (forwardMsgIds != null && forwardMsgIds.size() > 0) {

                    forwarded = true;

                    // The service receives isForward = 1 and the message id list under
                    // "FwdMsgIdS". Sending happens there, not in this fragment.
                    Intent forwardService = new Intent(context, FtpConnectService.class);
                    forwardService.putExtra("isForward", 1);
                    forwardService.putStringArrayListExtra("FwdMsgIdS", forwardMsgIds);
                    context.startService(forwardService);

                }


                else {

                    ContactListRefresher refresher = new ContactListRefresher(ForwardFragment.this);
                    new Handler().post(refresher);


                }


                // Both the forward path and the refresh path end with the "forwarded" toast and
                // finish the activity.
                Toast.makeText(context, AppUtils.getStringResource(context, R.string.forwarded), Toast.LENGTH_SHORT).show();
                ((Activity) context).finish();
            } else {
                Toast.makeText(context, AppUtils.getStringResource(context, R.string.no_contact_selected), Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Shows a row avatar through MainApplication.setInitialsAvatar at 200 by 200. A non-empty
     * address is passed as it is, and a null or empty one is replaced by the fixed value "2". The
     * name, position and broadcast flag go along with it.
     */
    private void loadAvatar(final String avatarUrl, final ImageView iv,
                            final boolean isAvatarVisible,
                            final ProgressBar progressView,
                            final boolean isGroup, TextView timeView, String name,
                            int position, boolean isBroadcast) {


        if (avatarUrl != null && avatarUrl.length() > 0) {


            MainApplication.setInitialsAvatar(avatarUrl, iv, 200, 200, timeView, name, position, isBroadcast);
        } else {


            MainApplication.setInitialsAvatar("2", iv, 200, 200, timeView, name, position, isBroadcast);
        }


    }


    /**
     * Handles the header back control and the select-all row. Clicks on any other registered view,
     * such as the search close icon, reach the default case and do nothing.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.image_header_back:
                ((Activity) context).finish();
                break;

            case R.id.select_all_layout:
                // The checkbox state decides the direction. Unchecked collects ids from every
                // list, and checked clears selectedIds, mapList and the pager's selected contacts.
                // selectedIds is a Set, so repeats collapse there. ForwardTabPager.mapList gets one
                // entry per contact visited.
                if (!selectAllCheckBox.isChecked()) {
                    // Only selected contacts whose status equals "ADDED" exactly, matching case,
                    // are added.
                    for (int i = 0; i < selectedContacts.size(); i++) {
                        if ("ADDED".equals(selectedContacts.get(i).getContactStatus())) {
                            selectedIds.add(selectedContacts.get(i).getUserId());
                            HashMap<String, String> map = new HashMap<>();
                            map.put("no", selectedContacts.get(i).getUserId());
                            map.put("type", ChatType.CHAT_SINGLE.toString());
                            ForwardTabPager.mapList.add(map);

                        }
                    }

                    // Coworker invites are left out of selectedIds, but each visited coworker row
                    // still adds a map to ForwardTabPager.mapList.
                    for (int i = 0; i < recentContacts.size(); i++) {
                        if (recentContacts.get(i) != null) {
                            if (!recentContacts.get(i).isCoworkerInvite()) {
                                selectedIds.add(recentContacts.get(i).getUserId());
                            }

                        }
                        HashMap<String, String> map = new HashMap<>();
                        map.put("no", recentContacts.get(i).getUserId());
                        map.put("type", ChatType.CHAT_SINGLE.toString());
                        ForwardTabPager.mapList.add(map);
                    }
                    for (int i = 0; i < selectedGroups.size(); i++) {
                        String groupId = "";
                        // Group ids are normalized to carry the "Group/" prefix: "42" becomes
                        // "Group/42", and "Group/42" stays the same. This matches the prefix that
                        // the send paths test for.
                        if (selectedGroups.get(i).getGroupId().contains("Group/")) {
                            groupId = selectedGroups.get(i).getGroupId();
                        } else {
                            groupId = "Group/" + selectedGroups.get(i).getGroupId();
                        }

                        selectedIds.add(groupId);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("no", groupId);
                        map.put("type", ChatType.CHAT_SINGLE.toString());
                        ForwardTabPager.mapList.add(map);
                    }

                    for (int i = 0; i < allContacts.size(); i++) {
                        selectedIds.add(allContacts.get(i).getUserId());
                        HashMap<String, String> map = new HashMap<>();
                        map.put("no", allContacts.get(i).getUserId());
                        map.put("type", ChatType.CHAT_SINGLE.toString());
                        ForwardTabPager.mapList.add(map);
                    }
                    // Entries from the added-contacts list go into
                    // ForwardTabPager.selectedContacts, not into selectedIds.
                    for (int i = 0; i < otherContacts.size(); i++) {
                        ForwardTabPager.selectedContacts.add(otherContacts.get(i).getUserId());
                        HashMap<String, String> map = new HashMap<>();
                        map.put("no", otherContacts.get(i).getUserId());
                        map.put("type", ChatType.CHAT_SINGLE.toString());
                        ForwardTabPager.mapList.add(map);
                    }

                    // The checkbox is set here, so the next click on the row takes the clearing
                    // branch below.
                    selectAllCheckBox.setChecked(true);
                    adapter.notifyDataSetChanged();

                    // The count shows the size of ForwardTabPager.selectedContacts. For example,
                    // three entries from the added list give "3", followed by the selected and
                    // groups strings.
                    ForwardTabPager.countText.setText(ForwardTabPager.selectedContacts.size() + " " + AppUtils.getStringResource(context, R.string.selected) + " " + AppUtils.getStringResource(context, R.string.groups));
                } else {
                    // Clearing removes this fragment's selectedIds and the pager's shared
                    // selection and map list, so the whole selection is reset, not just this tab.
                    selectedIds.clear();
                    ForwardTabPager.selectedContacts.clear();
                    ForwardTabPager.mapList.clear();
                    selectAllCheckBox.setChecked(false);
                    adapter.notifyDataSetChanged();
                    ForwardTabPager.countText.setText(ForwardTabPager.selectedContacts.size() + " " + AppUtils.getStringResource(context, R.string.selected) + " " + AppUtils.getStringResource(context, R.string.groups));

                }
                break;

            default:
                break;
        }


    }

    /**
     * Sends the file at path as a DOC message to one destination. A "Group/" prefix makes it a
     * group chat and is removed. The fileName field becomes the message text and the thumbnail is
     * empty.
     */
    private void forwardDocument(String path, String destination) {

        String chatType = ChatType.CHAT_SINGLE.toString();
        if (destination.contains("Group/")) {
            chatType = ChatType.CHAT_GROUP.toString();
        }
        if (destination.contains("Group/")) {
            destination = destination.replace("Group/", "");
        }

        sendForwardedMessage(destination, MessageType.DOC.toString(), chatType, "", fileName, path);
    }

    /**
     * Sends the current share or forward to each destination in iteration order. attachmentSent is
     * reset first so that this batch uploads its attachment once. A single try wraps the whole
     * loop, so an exception for one destination also ends the loop for all the destinations after
     * it.
     */
    void sendToSelected(Set<String> destinations) {
        try {
            attachmentSent = false;
            for (String contact : destinations) {
                if (isShareMode) {
                    if (mediaType == MessageType.IMAGE) {
                        sendMedia(contact, MessageType.IMAGE.toString(), null);
                    } else if (mediaType == MessageType.AUDIO) {
                        sendMedia(contact, MessageType.AUDIO.toString(), null);
                    } else if (mediaType == MessageType.DOC) {
                        forwardDocument(destPath, contact);

                    } else if (mediaType == MessageType.VIDEO) {
                        File file = new File(destPath);
                        // The limit is 100 * 1024 * 1024 = 104,857,600 bytes. A larger video shows
                        // the size toast once for each destination and is not sent. File.length
                        // gives 0 for a missing file, so a missing file passes this check.
                        if (file.length() < (100 * 1024 * 1024)) {
                            sendMedia(contact, MessageType.VIDEO.toString(), null);
                        } else {
                            Toast.makeText(context, AppUtils.getStringResource(context, R.string.maximum_size_allowed_is_100MB), Toast.LENGTH_SHORT).show();
                        }
                    } else if (mediaType == MessageType.TEXT) {
                        // For a short YouTube link, the link runs from its first occurrence to the
                        // end of the text. The video id is everything after the last slash, and
                        // the title is the text before the link. The title is wrapped into a
                        // "Watch ... on YouTube" caption that also ends with the full shared text.
                        if (shareText.contains("http://youtu")) {
                            String url = shareText.substring(shareText.indexOf("http://youtu"), shareText.length());
                            String videoId = shareText.substring(shareText.lastIndexOf("/") + 1, shareText.length());
                            String imageUrl = "http://img.youtube.com/vi/" + videoId + "/0.jpg";

                            String title = shareText.substring(0, shareText.indexOf("http://youtu"));

                            String caption = "Watch \"" + title + "\" on YouTube" + " - " + shareText;


                            sendYoutubeLink(contact, url, imageUrl, caption);
                        } else if (shareText.contains("youtube.com")) {

                            try {

                                String videoId;
                                // The id is read in one of three ways. If "&v" is present, it is
                                // the text after "&v=". If "?v=" and "&" are both present, it is
                                // the text between "?v=" and the last "&", so a query "?v=abc&t=5"
                                // gives "abc". Otherwise it is the text after "?v=".
                                if (shareText.contains("&v")) {
                                    videoId = shareText.substring(shareText.indexOf("&v=") + 3, shareText.length());
                                } else if (shareText.contains("?v=") && shareText.contains("&")) {
                                    videoId = shareText.substring(shareText.indexOf("?v=") + 3, shareText.lastIndexOf("&"));
                                } else {
                                    videoId = shareText.substring(shareText.indexOf("?v=") + 3, shareText.length());
                                }

                                String imageUrl = "http://i.ytimg.com/vi/" + videoId + "/0.jpg";
                                String url = shareText;
                                String caption = shareText;

                                sendYoutubeLink(contact, url, imageUrl, caption);

                            } catch (Exception e) {
                                // If the id cannot be extracted, for example because a substring
                                // bound is out of range, the text is sent as a plain TEXT message
                                // instead.
                                e.printStackTrace();
                                sendShared(contact, shareText, MessageType.TEXT.toString());
                            }

                        } else {
                            sendShared(contact, shareText, MessageType.TEXT.toString());
                        }
                    } else if (mediaType == MessageType.BIRTHDAY_WISH) {

                        // A birthday wish takes the plain-text path, but with its own message
                        // type.
                        sendShared(contact, shareText, MessageType.BIRTHDAY_WISH.toString());
                    }
                } else {
                    forwardToContacts(contact);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends shared text to one destination. Text that ends in .txt, .xls, .xlsx, .ppt, .pptx, .csv
     * or .zip is treated as a file path: the file is copied into the sent documents folder and
     * sent as a DOC. Any other text is stored as a SENT message and an overview, published when
     * the network is up, and announced to the chat screen and the chat list.
     */
    private void sendShared(String contact, String sharedText, String mediaType) {
        ChatHelper.noOpLog("Shared Text============== ", "Shared Text==" + sharedText + "And MediaType==" + mediaType);
        if (sharedText.endsWith(".txt") || sharedText.endsWith(".xls") || sharedText.endsWith(".xlsx") || sharedText.endsWith(".ppt")
                || sharedText.endsWith(".pptx") || sharedText.endsWith(".csv") || sharedText.endsWith(".zip")) {

            mediaType = MessageType.DOC.toString();

            File file = new File(sharedText);
            // The copy gets a prefixed name, and both fileName and destPath are replaced. Later
            // sends in the same batch read these new values.
            fileName = AppUtils.buildPrefixedName(file.getName(), context);
            destPath = AppUtils.getStringPreference("uandmedirectorypath", context) + "/Media/Documents/Sent/" + fileName;


            try {
                MqttService.copyFile(file.getAbsolutePath(), destPath);
            } catch (IOException e) {
                // If the copy fails, the error is only logged and the document is still sent with
                // the new destPath.
                e.printStackTrace();
            }

            forwardDocument(destPath, contact);
        } else {

            String chatType = ChatType.CHAT_SINGLE.toString();
            String chatId = contact;
            if (contact.contains("Group/")) {
                chatType = ChatType.CHAT_GROUP.toString();
                chatId = contact.replace("Group/", "");
            }
            ChatData message = new ChatData(System.currentTimeMillis(), chatId,
                    sharedText, DateUtils.currentIsoMinute(), chatType, mediaType, 1, 1, 0, 0, 0,
                    MessageStatus.SENT.toString(), "", "", "", 0);
            // The message row and its overview are saved before the group check below. A missing
            // group therefore still leaves the rows stored, but stops the publish and the
            // broadcasts.
            message.setPosition(1);
            if (caption != null) {
                message.setCaption(caption);
            }
            long insertedId = dataManager.insertMessage(message);
            ChatOverview chatItem = ChatHelper.buildChatListItem(message, dataManager);
            dataManager.insertChatOverview(chatItem);


            String senderPath = ChatHelper.getMasterChatPath(context);

            String jsonMsg;
            if (chatType.equals(ChatType.CHAT_GROUP.toString())) {
                GroupData groupData = dataManager.getGroup(chatId);
                if (groupData == null) {
                    return;
                } else {
                    // Group messages carry the group name and id in the payload, while single
                    // messages use the plain payload.
                    jsonMsg = ChatHelper.buildMessagePayloadWithParams(senderPath, message, groupData.getGroupName(), groupData.getGroupId());
                }
            } else {
                jsonMsg = ChatHelper.buildMessagePayload(senderPath, message);
            }

            if (AppUtils.isNetworkConnected(context)) {
                // The publish goes to the original destination string, including any "Group/"
                // prefix. The broadcasts below run whether or not the network is up.
                publishMqtt(jsonMsg, contact);
            }

            AppUtils.broadcastChatMessage(context, AppUtils.extractNumberPart(contact), insertedId, message, MessageAction.REFRESH_ADAPTER);

            AppUtils.broadcastChatOverview(context, AppUtils.extractNumberPart(contact), 1, chatItem,
                    MessageAction.ADD_TEXT_MSG_CHATLIST);


        }
    }

    /**
     * Sends the current attachment, named by the fileName and destPath fields, to one destination
     * through sendForwardedMessage. A "Group/" prefix selects the group chat type and is removed
     * first.
     */
    private void sendMedia(String contact, String mediaType, String caption) {
        String chatType;
        if (contact.contains("Group/")) {
            chatType = ChatType.CHAT_GROUP.toString();
        } else {
            chatType = ChatType.CHAT_SINGLE.toString();
        }
        if (contact.contains("Group/")) {
            contact = contact.replace("Group/", "");
        }


        if (forwardFlag) {
            sendForwardedMessage(contact, mediaType, chatType, "", fileName, destPath);
        } else {
            sendForwardedMessage(contact, mediaType, chatType, "", fileName, destPath);
        }


    }

    /**
     * Publishes one payload through MqttServiceController. It is synchronized on the fragment, so
     * concurrent publishes run one at a time. The bytes use the platform default charset. Failures
     * are logged and not rethrown, so the caller carries on with its other steps.
     */
    private synchronized void publishMqtt(String jsonMsg, String recipient) {
        try {
            MqttServiceController.sendMessage(context, recipient, jsonMsg.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.doNothing("\n ChatScreenActivity --> sendMqttMessage() -> MqttException -> \n : " +
                    e.getMessage(), "Exception: " + jsonMsg + "\n");
        }
    }


    /**
     * Forwards to one destination. When message ids are present, each stored message is copied
     * into a new row for that destination. Otherwise, if a wall post is set, its note picks how it
     * is sent. A "Broad/" prefix makes the destination a broadcast list and is removed from the
     * destination as well.
     */
    private void forwardToContacts(String destination) {


        if (forwardMsgIds != null && forwardMsgIds.size() > 0) {
            for (String msgId : forwardMsgIds) {

                // Each id is parsed as a long. A non-numeric id throws NumberFormatException,
                // which ends the sendToSelected loop.
                long mId = Long.parseLong(msgId);
                ChatData messageData = dataManager.getMessageByMqttId(mId);
                String chatType = ChatType.CHAT_SINGLE.toString();
                String chatId = destination;
                if (destination.contains("Group/")) {
                    chatType = ChatType.CHAT_GROUP.toString();
                    chatId = destination.replace("Group/", "");
                } else if (destination.contains("Broad/")) {
                    chatType = ChatType.CHAT_BROADCAST.toString();
                    chatId = destination.replace("Broad/", "");
                    destination = chatId;
                }

                if (messageData.getMediaType().equalsIgnoreCase(MessageType.IMAGE.toString())) {

                    File srcFile;
                    String baseDir = ChatHelper.getDirectoryPath(context);
                    String imageDir;
                    // Images composed by the user are read from the sent folder and received ones
                    // from the images folder. Each is copied into the sent folder under the same
                    // name, and a failed copy is only logged.
                    if (messageData.isCompose()) {
                        imageDir = baseDir + "/Media/Images/Sent/";
                    } else {
                        imageDir = baseDir + "/Media/Images/";
                    }
                    srcFile = new File(imageDir + messageData.getMessage());

                    File destFile = new File(baseDir + "/Media/Images/Sent/" + messageData.getMessage());
                    try {
                        MqttService.copyFileChannel(srcFile, destFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // The status is SENT when the network is connected and WAITING otherwise. All
                // copies made for this message use that status.
                String status = MessageStatus.WAITING.toString();
                if (AppUtils.isNetworkConnected(context)) {
                    status = MessageStatus.SENT.toString();
                }

                String senderPath = ChatHelper.getMasterChatPath(context);
                ChatData chatData, chatData1;


                if (chatType.equals(ChatType.CHAT_BROADCAST.toString())) {

                    // The existing broadcast chat supplies the member names that are stored on
                    // every copy.
                    ChatData messageData1 = dataManager.getChatByContactAndType(chatId, null);
                    chatData = new ChatData(DateUtils.currentMillis(), chatId, messageData.getMessage(), DateUtils.currentUtcIsoMinute(),
                            chatType, messageData.getMediaType(), 1, 1, 0, 0, 0, status, messageData1.getBroadcastNames(), chatId, messageData.getBaseThumb(), 0);
                    chatData.setCaption(messageData.getCaption());
                    chatData.setState(messageData.getState());
                    chatData.setRetryCount(messageData.getRetryCount());
                    chatData.setThumbnailUrl(messageData.getThumbnailUrl());
                    chatData.setPosition(1);
                    ChatHelper.noOpLog("Inserting the outside data=========", "Inserting outside data CHAT_BROADCAST");


                    List<String> items = new ArrayList<String>();
                    items = Arrays.asList(chatId.split(","));

                    // One row and one overview are first stored for the broadcast list itself,
                    // keyed by the full comma-separated id.
                    long msgid = dataManager.insertMessage(chatData);

                    ChatOverview chatItem = ChatHelper.buildChatListItem(chatData, dataManager);
                    dataManager.insertChatOverview(chatItem);
                    // each member of the broadcast list gets its own single-chat copy
                    for (int i = 0; i < items.size(); i++) {


                        chatData = new ChatData(DateUtils.currentMillis(), items.get(i), messageData.getMessage(), DateUtils.currentUtcIsoMinute(),
                                ChatType.CHAT_SINGLE.toString(), messageData.getMediaType(), 1, 1, 0, 0, 0, status, messageData1.getBroadcastNames(), chatId, messageData.getBaseThumb(), 0);


                        chatData.setCaption(messageData.getCaption());
                        chatData.setState(messageData.getState());
                        chatData.setRetryCount(messageData.getRetryCount());
                        chatData.setThumbnailUrl(messageData.getThumbnailUrl());
                        chatData.setPosition(1);
                        dataManager.insertMessage(chatData);
                        String jsonMsg = ChatHelper.buildMessagePayload(senderPath, chatData);

                        ChatOverview exchange_Chat = ChatHelper.buildChatListItem(chatData, dataManager);
                        dataManager.insertChatOverview(exchange_Chat);
                        // Each member is published to directly, whatever the network state; the
                        // status chosen above only records whether it was connected.
                        publishMqtt(jsonMsg, items.get(i));

                    }
                    // The final broadcast uses the last member copy together with the list row's
                    // id. When the list has no members it carries the list row instead.
                    AppUtils.broadcastChatMessage(context, AppUtils.extractNumberPart(destination), msgid, chatData, MessageAction.ADD_TEXT_MSG);
                } else if (chatType.equals(ChatType.CHAT_GROUP.toString())) {
                    chatData1 = new ChatData(System.currentTimeMillis(), chatId, messageData.getMessage(), DateUtils.currentUtcIsoMinute(),
                            chatType, messageData.getMediaType(), 1, 1, 0, 0, messageData.getMediaSize(), status, messageData.getBroadcastNames(), "", messageData.getBaseThumb(), messageData.getDuration());

                    chatData1.setState(messageData.getState());
                    chatData1.setRetryCount(messageData.getRetryCount());
                    chatData1.setCaption(messageData.getCaption());
                    chatData1.setThumbnailUrl(messageData.getThumbnailUrl());

                    chatData1.setPosition(1);


                    // The group row and its overview are stored before the group lookup. A missing
                    // group returns from the whole method, so any remaining message ids are not
                    // forwarded to this destination.
                    long rowid = dataManager.insertMessage(chatData1);
                    ChatOverview chatItem = ChatHelper.buildChatListItem(chatData1, dataManager);
                    dataManager.insertChatOverview(chatItem);
                    ChatHelper.noOpLog("Inserting the outside data=========", "Inserting outside data CHAT_GROUP");
                    GroupData group = dataManager.getGroup(chatId);
                    if (group == null) {
                        return;
                    }

                    AppUtils.broadcastChatMessage(context, AppUtils.extractNumberPart(destination), rowid, chatData1, MessageAction.ADD_TEXT_MSG);
                    String jsonMsg = ChatHelper.buildMessagePayloadWithParams(senderPath, chatData1, group.getGroupName(), group.getGroupId());
                    if(AppUtils.isNetworkConnected(context)){
                        publishMqtt(jsonMsg, destination);
                    }

                } else {
                    chatData1 = new ChatData(System.currentTimeMillis(), chatId, messageData.getMessage(), DateUtils.currentUtcIsoMinute(),
                            chatType, messageData.getMediaType(), 1, 1, 0, 0, messageData.getMediaSize(), status, messageData.getBroadcastNames(), "", messageData.getBaseThumb(), messageData.getDuration());

                    chatData1.setCaption(messageData.getCaption());
                    chatData1.setState(messageData.getState());
                    chatData1.setRetryCount(messageData.getRetryCount());
                    chatData1.setThumbnailUrl(messageData.getThumbnailUrl());


                    chatData1.setPosition(1);

                    long rowid = dataManager.insertMessage(chatData1);
                    ChatOverview chatItem = ChatHelper.buildChatListItem(chatData1, dataManager);
                    dataManager.insertChatOverview(chatItem);
                    String jsonMsg = ChatHelper.buildMessagePayload(senderPath, chatData1);
                    ChatHelper.noOpLog("Inserting the outside data=========", "Inserting outside data CHAT_SINGLE");

                    // For a single chat the payload is published only when the network is up, and
                    // the message broadcast is sent in either case.
                    if(AppUtils.isNetworkConnected(context)){
                        publishMqtt(jsonMsg, destination);
                    }

                    AppUtils.broadcastChatMessage(context, AppUtils.extractNumberPart(destination), rowid, chatData1, MessageAction.ADD_TEXT_MSG);

                }
            }

        } else if (wall != null) {
            // A null note sends nothing, and an empty note sends the wall's thumbnail address as
            // text. The other notes are matched ignoring case against the YouTube, image, video,
            // location and sticker types.
            String type = wall.getNote();
            if (type != null) {
                if (TextUtils.isEmpty(type)) {
                    sendShared(destination, wall.getThumbnailUrl(), MessageType.TEXT.toString());
                } else if (type.equalsIgnoreCase(MessageType.VIDEO_YOUTUBE.toString())) {
                    sendYoutubeLink(destination, wall.getDescription(), wall.getVideoUrl(), wall.getThumbnailUrl());
                } else if (type.equalsIgnoreCase(MessageType.IMAGE.toString())) {
                    sendMedia(destination, MessageType.IMAGE.toString(), null);
                } else if (type.equalsIgnoreCase(MessageType.VIDEO.toString())) {
                    sendMedia(destination, MessageType.VIDEO.toString(), wall.getDescription());
                } else if (type.equalsIgnoreCase(MessageType.LOCATION.toString())) {

                    String latitude, longitude, landmarkImageUrl, address;


                    // Example: whatever the source, a replyTo of "12.5;77.6" gives latitude "12.5"
                    // and longitude "77.6". A replyTo without a second part throws
                    // ArrayIndexOutOfBoundsException, which sendToSelected catches.
                    latitude = wall.getReplyTo().split(";")[0];
                    longitude = wall.getReplyTo().split(";")[1];


                    landmarkImageUrl = wall.getCoverUrl();
                    address = wall.getAddress();


                    if (latitude == null) {
                        latitude = "";
                    }
                    // The location is sent only when the cover address and the street address are
                    // both present and buildLocationJson returns a value.
                    if (landmarkImageUrl != null && address != null) {
                        String landmarkPostMessage = ChatHelper.buildLocationJson(landmarkImageUrl, address, latitude, longitude);

                        if (landmarkPostMessage != null) {
                            sendShared(destination, landmarkPostMessage, MessageType.LOCATION.toString());
                        }
                    }
                } else if (type.equalsIgnoreCase(MessageType.STICKER.toString())) {

                    // The sticker link is the part of the description that follows a fixed storage
                    // prefix. A description without that prefix has no second part, so indexing it
                    // throws.
                    sendSticker(destination, wall.getDescription().split("https://storage.example/MediaStorage/")[1], MessageType.STICKER.toString());
                }
            }
        }
    }

    /**
     * Stores one outgoing file message for a destination and starts its upload. A single
     * destination must be a known contact that is not blocked, and a group must exist and not be
     * muted; otherwise nothing happens. The file size comes from thumbLocalPath. Video gets a
     * Base64 thumbnail, audio gets its duration, and the first call in a batch queues the upload
     * of destPath.
     */
    private void sendForwardedMessage(String destination, String mediaType, String chatType,
                                      String thumbnailUrl,
                                      final String fileName, final String thumbLocalPath) {


        ContactData contact = null;
        GroupData group = null;

        if (chatType.equals(ChatType.CHAT_SINGLE.toString())) {
            contact = dataManager.getContactByUserId(destination);

            if (contact == null) {
                return;
            }

        } else if (chatType.equals(ChatType.CHAT_GROUP.toString())) {

            if (destination.contains("Group/")) {
                destination = destination.replaceAll("Group/", "");
            }

            group = dataManager.getGroup(destination);
        }


        if ((contact != null && !dataManager.isBlocked(
                contact.getNumber()))
                || (group != null && !dataManager.isGroupMuted(destination))) {

            String mCurrentTimeString = DateUtils.currentIsoMinute();
            final Long mCurrentTimeStamp = System.currentTimeMillis();
            String msg = fileName;
            long fileSize = 0;
            long duration = 0;
            if (mediaType.equals(MessageType.AUDIO.toString())
                    || mediaType
                    .equals(MessageType.VIDEO.toString()) || mediaType
                    .equals(MessageType.DOC.toString())
                    || mediaType.equals(MessageType.IMAGE.toString())
                    ) {

                // A File object is never null, so the size is always read. A missing file gives 0.
                File imageFile = new File(thumbLocalPath);
                if (imageFile != null) {
                    fileSize = imageFile.length();
                }

            }


            BitmapFactory.Options options = new BitmapFactory.Options();
            // inJustDecodeBounds reads only the image dimensions from destPath without loading any
            // pixels. For a file that is not an image, both values are -1.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(destPath, options);
            int imageHeight = options.outWidth;
            int imageWidth = options.outHeight;

            if (mediaType.equals(MessageType.VIDEO.toString())) {
                Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(destPath, MediaStore.Images.Thumbnails.MINI_KIND);
                if (wall != null) {
                    // For a wall video, the wall description replaces the file name as the message
                    // text.
                    msg = wall.getDescription();
                }
                thumbnailUrl = MqttService.bitmapToBase64(bmThumbnail);
            }
            if (mediaType.equals(MessageType.AUDIO.toString())) {

                Uri uri = Uri.parse(destPath);
                MediaPlayer mediaPlayer = MediaPlayer.create(context, uri);
                // getDuration returns milliseconds, and integer division gives whole seconds; for
                // example 125,400 ms becomes 125.
                long fileDuration = mediaPlayer.getDuration() / 1000; //in seconds
                duration = fileDuration;
            }
            ChatData chatData;
            if (chatType.equals(ChatType.CHAT_GROUP.toString())) {
                // A group message is keyed by the stored group's id, and a single message by the
                // destination id. Both start as WAITING and carry the size, thumbnail and duration
                // found above.
                chatData = new ChatData(mCurrentTimeStamp, group.getGroupId(), msg, mCurrentTimeString,
                        chatType,
                        mediaType, 1, 1, 0, 0, fileSize, MessageStatus.WAITING.toString(), "", "", thumbnailUrl, duration);
                chatData.setState(imageHeight);
                chatData.setRetryCount(imageWidth);
                chatData.setPosition(1);
                hasNewMessages = true;
            } else {
                chatData = new ChatData(mCurrentTimeStamp, destination, msg, mCurrentTimeString, chatType,
                        mediaType, 1, 1, 0, 0, fileSize, MessageStatus.WAITING.toString(), "", "", thumbnailUrl, duration);
                chatData.setState(imageHeight);
                chatData.setRetryCount(imageWidth);
                chatData.setPosition(1);
                hasNewMessages = true;
            }

            ChatHelper.noOpLog("Forward Messgaes Activity======", "Forward Messgaes Activity======");

            if (wall != null) {
                String thumbUrl = wall.getThumbnailUrl();
                if (thumbUrl == null) {
                    thumbUrl = "";
                }
                // When a wall post is being sent, the caption is its thumbnail address, or an
                // empty string if there is none.
                chatData.setCaption(thumbUrl);
            }

            // The database row id is written back into the message before the overview is built
            // from it.
            Long rowId = dataManager.insertMessage(chatData);
            chatData.setId(rowId);
            ChatOverview chatItem = ChatHelper.buildChatListItem(chatData, dataManager);
            dataManager.insertChatOverview(chatItem);

            AppUtils.broadcastChatOverview(context, AppUtils.extractNumberPart(destination), 1, chatItem, MessageAction.ADD_TEXT_MSG_CHATLIST);
            // the attachment itself is uploaded only once for all recipients
            if (!attachmentSent) {
                attachmentSent = true;

                if (AppUtils.isNetworkConnected(context)) {


                    // The upload is queued only when the network is up. The attachment broadcast
                    // below is sent either way, once per batch.
                    AppUtils.queueAndUploadAttachment(context, chatData, destPath);

                }

                AppUtils.broadcastOperationWithSource(context, rowId, MessageAction.ADD_ATTACHMENT_MSG, thumbLocalPath);

                if (wall != null) {

                    AppUtils.broadcastChatMessage(context, AppUtils.extractNumberPart(destination), rowId, chatData, MessageAction.REFRESH_ADAPTER);
                }

            }
        }
    }

    /**
     * Sends a sticker as its own message. The link is stored both as the message text and as the
     * thumbnail, with SENT status. A group that cannot be found stops the method after the row is
     * saved. Wall sends broadcast REFRESH_ADAPTER, and other sends broadcast ADD_TEXT_MSG.
     */
    private void sendSticker(String contact, String link, String mediaType) {
        String chatType = ChatType.CHAT_SINGLE.toString();
        String chatId = contact;
        if (contact.contains("Group/")) {
            chatType = ChatType.CHAT_GROUP.toString();
            chatId = contact.replace("Group/", "");
        }
        ChatData message = new ChatData(System.currentTimeMillis(), chatId,
                link, DateUtils.currentIsoMinute(), chatType, mediaType, 1, 1, 0, 0, 0,
                MessageStatus.SENT.toString(), "", "", link, 0);
        message.setPosition(1);
        long insertedId = dataManager.insertMessage(message);
        ChatOverview chatItem = ChatHelper.buildChatListItem(message, dataManager);
        dataManager.insertChatOverview(chatItem);


        String senderPath = ChatHelper.getMasterChatPath(context);

        String jsonMsg;
        if (chatType.equals(ChatType.CHAT_GROUP.toString())) {
            GroupData groupData = dataManager.getGroup(chatId);
            if (groupData == null) {
                return;
            } else {
                jsonMsg = ChatHelper.buildMessagePayloadWithParams(senderPath, message, groupData.getGroupName(), groupData.getGroupId());
            }
        } else {
            jsonMsg = ChatHelper.buildMessagePayload(senderPath, message);
        }

        if (AppUtils.isNetworkConnected(context)) {
            publishMqtt(jsonMsg, contact);
        }


        if (wall != null) {
            AppUtils.broadcastChatMessage(context, AppUtils.extractNumberPart(contact), insertedId, message, MessageAction.REFRESH_ADAPTER);
        } else {
            AppUtils.broadcastChatMessage(context, AppUtils.extractNumberPart(contact), insertedId, message, MessageAction.ADD_TEXT_MSG);
        }


        AppUtils.broadcastChatOverview(context, AppUtils.extractNumberPart(contact), 1, chatItem,
                MessageAction.ADD_TEXT_MSG_CHATLIST);


    }


    /**
     * Stores and sends a YouTube link message with the given thumbnail and WAITING status. The
     * caption is set only when it is non-empty. A group that cannot be found stops the method
     * after the rows are saved. The chat list broadcast is sent before the message broadcast.
     */
    private void sendYoutubeLink(String contact, String link, String thumbnail, String caption) {
        String chatType = ChatType.CHAT_SINGLE.toString();
        String chatId = contact;
        if (contact.contains("Group/")) {
            chatType = ChatType.CHAT_GROUP.toString();
            chatId = contact.replace("Group/", "");
        }
        ChatData message = new ChatData(System.currentTimeMillis(), chatId,
                link, DateUtils.currentIsoMinute(), chatType, MessageType.VIDEO_YOUTUBE.toString(), 1, 1, 0, 0, 0,
                MessageStatus.WAITING.toString(), "", "", thumbnail, 0);
        if(caption!=null && !TextUtils.isEmpty(caption)){
            message.setCaption(caption);
        }
        message.setPosition(1);
        hasNewMessages = true;
        long insertedId = dataManager.insertMessage(message);

        ChatOverview chatItem = ChatHelper.buildChatListItem(message, dataManager);
        dataManager.insertChatOverview(chatItem);

        String senderPath = ChatHelper.getMasterChatPath(context);
        String jsonMsg;
        if (chatType.equals(ChatType.CHAT_GROUP.toString())) {
            GroupData groupData = dataManager.getGroup(chatId);
            if (groupData == null) {
                return;
            } else {
                jsonMsg = ChatHelper.buildMessagePayloadWithParams(senderPath, message, groupData.getGroupName(), groupData.getGroupId());
            }
        } else {
            jsonMsg = ChatHelper.buildMessagePayload(senderPath, message);
        }

        if (AppUtils.isNetworkConnected(context)) {
            publishMqtt(jsonMsg, contact);
        }

        AppUtils.broadcastChatOverview(context, AppUtils.extractNumberPart(contact), 1, chatItem,
                MessageAction.ADD_TEXT_MSG_CHATLIST);
        AppUtils.broadcastChatMessage(context, AppUtils.extractNumberPart(contact), insertedId, message, MessageAction.REFRESH_ADAPTER);

    }

    /**
     * Stores and publishes one message, used for the name card, with SENT status and the given
     * thumbnail value. The "Group/" test decides the chat type. After publishing when the network
     * is up and broadcasting a refresh, it shows the "forwarded" toast and finishes the activity.
     */
    private void sendForwardedFile(String destination, String mediaType, String chatType, String msg,
                                   String mCurrentTimeString, Long mCurrentTimeStamp, String thumbnailUrl,
                                   String messageStatus, final boolean isSpam) {


        String messageChatType;
        String chatId;

        if (destination.contains("Group/")) {
            messageChatType = ChatType.CHAT_GROUP.toString();
            chatId = destination.replace("Group/", "");
        } else {
            messageChatType = ChatType.CHAT_SINGLE.toString();
            chatId = destination;
        }

        ChatData chatData = new ChatData(System.currentTimeMillis(), chatId, msg, DateUtils.currentIsoMinute(),
                messageChatType,
                mediaType, 1, 1, 0, 0, 0, MessageStatus.SENT.toString(),
                "", "", thumbnailUrl, 0);
        chatData.setPosition(1);


        long rowId = dataManager.insertMessage(chatData);
        ChatOverview chatItem = ChatHelper.buildChatListItem(chatData, dataManager);
        dataManager.insertChatOverview(chatItem);


        String senderPath = ChatHelper.getMasterChatPath(context);

        String jsonMsg;
        if (messageChatType.equals(ChatType.CHAT_GROUP.toString())) {
            GroupData groupData = dataManager.getGroup(chatId);
            if (groupData == null) {
                return;
            } else {
                jsonMsg = ChatHelper.buildMessagePayloadWithParams(senderPath, chatData, groupData.getGroupName(), groupData.getGroupId());
            }
        } else {
            jsonMsg = ChatHelper.buildMessagePayload(senderPath, chatData);
        }


        if (AppUtils.isNetworkConnected(context)) {
            publishMqtt(jsonMsg, destination);

        }

        AppUtils.broadcastChatMessage(context, AppUtils.extractNumberPart(destination), rowId, chatData, MessageAction.REFRESH_ADAPTER);


        Toast.makeText(context, AppUtils.getStringResource(context, R.string.forwarded), Toast.LENGTH_SHORT).show();
        ((Activity) context).finish();
    }


    /**
     * Drops the references to views from this layout and empties the RecyclerView's child views,
     * so the destroyed fragment no longer keeps the view tree reachable through these fields.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();


        selectedCountText = null;
        headerView = null;
        searchField = null;


        if (recyclerView != null) {
            recyclerView.removeAllViewsInLayout();
        }


        selectAllLayout = null;
        selectAllCheckBox = null;
        rootView = null;


    }

    /**
     * Adapter over a private copy of a contact list, so later changes to the source list do not
     * reach it. A non-empty query highlights the matching part of each name.
     */
    public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactViewHolder> {
        final ForwardFragment fragment = ForwardFragment.this;
        /**
         * This list is filled once in the constructor from a non-null source and is not changed
         * afterwards.
         */
        List<ContactData> items = new ArrayList<ContactData>();
        private String highlightText;

        public ContactAdapter(List<ContactData> list, String query) {
            highlightText = query;
            if (list != null) {
                items.addAll(list);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(ContactViewHolder holder, int position) {
            bindItem(holder, position);
        }

        @Override
        public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ContactViewHolder holder = inflateItemView(parent, viewType);
            return holder;
        }

        /**
         * Binds one contact row. A RECOMMENDED contact that is not a coworker invite shows "+",
         * its country code and its number; for example "44" and "123" give "+44123". Other
         * contacts show their name, highlighted when there is a query, with the company email as a
         * subtitle.
         */
        public void bindItem(ContactViewHolder holder, final int position) {


            final ContactData data = items.get(position);

            if (data != null) {

                String number = "+" + data.getCountryCode() + data.getNumber();
                String contactStatus = data.getContactStatus();


                if (contactStatus != null
                        && contactStatus.equalsIgnoreCase(ContactStatus.RECOMMENDED.toString()) && !data.isCoworkerInvite() && !contactStatus.equals("recentgroup")) {

                    holder.nameView.setText(number);
                } else {
                    if (highlightText != null && !TextUtils.isEmpty(highlightText)) {
                        String text = data.getName();
                        AppUtils.highlightForegroundText(context, holder.nameView, text, highlightText);


                    } else {

                        holder.nameView.setText(data.getName());
                    }


                    holder.subtitleView.setVisibility(View.VISIBLE);
                    holder.subtitleView.setText(data.getCmpyEmailId());

                }
                if (data.getShowProfilePic() != null &&
                        data.getShowProfilePic().equalsIgnoreCase("off")) {

                    // When the profile picture is switched off, the row position is passed as the
                    // avatar address. For example, position 3 gives "3", which is non-empty, so
                    // loadAvatar passes it on unchanged.
                    loadAvatar(position + "", holder.avatarView, true, holder.progressView, false,
                            holder.timeView, data.getName(), position, true);

                } else {

                    loadAvatar(data.getProfilePic(), holder.avatarView, true, holder.progressView, false,
                            holder.timeView, data.getName(), position, true);
                }


                // The section divider appears only when the first letter of the name differs from
                // the previous row's, compared case-sensitively. For example "Anna" followed by
                // "Ben" shows it, while the first row never does.
                if (position == 0) {
                    holder.sectionDivider.setVisibility(View.INVISIBLE);
                } else {

                    ContactData prevChatData = items.get(position - 1);
                    if (prevChatData.getName().charAt(0) != data.getName().charAt(0)) {
                        holder.sectionDivider.setVisibility(View.VISIBLE);
                    } else {
                        holder.sectionDivider.setVisibility(View.INVISIBLE);
                    }
                }


            }

            // The listener keeps the position from the time of binding, together with this
            // adapter.
            holder.itemLayout.setOnClickListener(new ContactClickListener6(this, position));

        }


        /**
         * Creates a holder around a newly inflated list_row_wall_latest row. The viewType is not
         * used, so every row has the same layout.
         */
        public ContactViewHolder inflateItemView(ViewGroup parent, int viewType) {
            View mInflaterView = LayoutInflater.from(context).inflate(
                    R.layout.list_row_wall_latest, null);
            ContactViewHolder tholder = new ContactViewHolder(mInflaterView);
            return tholder;
        }


        /**
         * Looks up the row's views once for reuse. The name view gets the fragment's typeface, and
         * the check image and counter badge are hidden from the start.
         */
        public class ContactViewHolder extends RecyclerView.ViewHolder {
            ImageView avatarView;
            TextView nameView;
            TextView statusView;
            TextView timeView;
            View sectionDivider;
            TextView subtitleView;
            ImageView checkView;
            ProgressBar progressView;
            ImageView badgeView;
            LinearLayout itemLayout;
            TextView countView, dateView;

            public ContactViewHolder(View root) {
                super(root);
                avatarView = (ImageView) root.findViewById(R.id.avatar_img);
                nameView = (TextView) root.findViewById(R.id.contact_name);
                nameView.setTypeface(typeface);
                statusView = (TextView) root.findViewById(R.id.status_text);
                timeView = (TextView) root.findViewById(R.id.tutorial_text);
                subtitleView = (TextView) root.findViewById(R.id.contact_cmpyemail);
                checkView = (ImageView) root.findViewById(R.id.chat_item_option_check_image);
                checkView.setVisibility(View.GONE);
                progressView = (ProgressBar) root.findViewById(R.id.message_progress);
                itemLayout = (LinearLayout) root.findViewById(R.id.chat_item_container);
                countView = (TextView) root.findViewById(R.id.unread_count);
                dateView = (TextView) root.findViewById(R.id.message_date);


                sectionDivider = root.findViewById(R.id.section_divider);

                badgeView = (ImageView) root.findViewById(R.id.chat_counters_badge);
                badgeView.setVisibility(View.GONE);
            }
        }
    }


}
