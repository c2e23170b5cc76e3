/*
 * Builds the toolbar header of a chat fragment for whichever kind of chat is open (group, channel,
 * broadcast, single contact, email and others) and sends a free-SMS request in the background.
 * buildHeader inflates the header into the toolbar and fills the title, subtitle badge and avatar
 * from the shared chat state and from ChatDatabase lookups. It also wires click handlers for the
 * title area, the options button and the bottom bar, then hides controls according to canChat,
 * isBlocked and the chat type. sendFreeSms packs the contact's country code and number into
 * historyJson and starts SendFreeSMS, which passes that JSON to sendSmsMessages off the UI thread
 * and then hides the progress bar and refreshes chatAdapter.
 */
package com.galsano.gwc;

import android.support.v4.content.LocalBroadcastManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import app.chat.AppConstants;
import app.chat.ChatAdapter;
import app.chat.ChatData;
import app.chat.ChatDatabase;
import app.chat.ChatHelper;
import app.chat.ChatInfoActivity;
import app.chat.ChatListFragment;
import app.chat.ChatTopic;
import app.chat.ChatType;
import app.chat.ContactData;
import app.chat.EmojiconEditText;
import app.chat.HttpRequestListener;
import app.chat.IntNotifier;
import app.chat.MainActivity;
import app.chat.MainApplication;
import app.chat.PermissionUtils;
import app.chat.SimpleListenerHolder;
import app.chat.StickerData;
import app.chat.AppUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as a click listener itself: buildHeader registers this on the delete-media bar. Most chat
 * identity fields below are static, so every instance reads and writes the same values.
 */
public class ChatScreenActivity extends Fragment implements AppConstants, OnClickListener, SimpleListenerHolder.SimpleListener, IntNotifier.IntListener, HttpRequestListener, PermissionUtils.PermissionCallback{
    public static ChatAdapter chatAdapter;
    public static List<StickerData> chatItems2 = new ArrayList<StickerData>();
    public static List<ChatTopic> chatItems3 = new ArrayList<ChatTopic>();
    public static EmojiconEditText messageInput;
    /**
     * chatType is compared against ChatType names throughout buildHeader. chatId2 serves as the
     * group or channel key and as the phone number in sendFreeSms. broadcastUandMeId holds
     * comma-separated member ids for broadcast chats.
     */
    public static String chatType, chatId2, broadcastUandMeId, contactName ;
    /**
     * Used instead of chatId2 only when the title click resets the unread count of a CHAT_SINGLE
     * chat.
     */
    public static String chatId ;
    public static ChatData selectedMessage = null ;
    static Context appContext;
    /**
     * Cleared by the title click before the chat is closed; it stays false until other code sets
     * it again.
     */
    public static boolean shouldRefresh = true;
    /**
     * When true, a title click opens ChatInfoActivity before the chat is closed.
     */
    public static boolean isBlocked2 = false;
    public Point screenSize ;
    public MainActivity headerBinding ;
    ChatDatabase chatDatabase ;
    protected boolean isLoading ;
    BroadcastReceiver statusReceiver;
    private ContactData contact ;
    /**
     * Written by sendFreeSms as a one-element array and read by SendFreeSMS on its background
     * thread; when it is null, nothing is sent.
     */
    private JSONArray historyJson = null ;
    private String countryCode = null ;
    private String broadcastListName ;
    private List<String> broadcastMembers ;
    private RelativeLayout footerBar2, bottomBar2;
    private View emptyView ;
    private Toolbar toolbar ;
    private TextView titleView, avatarTitleView, badgeView ;
    private ImageView headerAvatar, emojiButton, emojiIcon ;
    private LinearLayout attachmentPanel, attachmentLayout2 ;
    private RelativeLayout attachPanel;
    private LinearLayout inputBarLayout ;
    private PopupWindow optionsPopup, menuPopup, attachPopup ;
    private InputMethodManager inputMethodManager;
    private ProgressBar loadingBar2;
    /**
     * Flags read by buildHeader to pick the header layout. canChat, isBlocked and isBlocked3
     * decide which controls show and which toast the bottom bar raises.
     */
    private boolean isContact, isEmojiOpen, isBlocked, isBlocked3, isGroup, isChannel,
            canChat, isConnected, isGroupFull, hasBlockMenu, hasUnread ;
    private Menu optionsMenu;
    private String chatKey, draftId, contactPicUrl ;
    private Typeface boldFont, boldFont2 ;
    /**
     * Group row from getGroupDetails. Keys used here: GroupName, GroupImeiNos, GroupIcon, IsJoined
     * and GroupContactNos.
     */
    private HashMap<String, String> groupInfo2 ;
    /**
     * Channel row from getChannelInfo, read for channel_name and channel_logo.
     */
    private HashMap<String,String> channelDetails ;
    View headerView;

    /**
     * Runs the SMS send in doInBackground; onPostExecute then runs on the UI thread, so the view
     * updates there can touch widgets directly.
     */
    private class SendFreeSMS extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... arg0) {
            // With no prepared request the background step does nothing, but onPostExecute still
            // hides the progress views.
            if(historyJson != null) {
                sendSmsMessages(historyJson.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            loadingBar2.setVisibility(View.GONE);
            ackLayout.setVisibility(View.GONE);
            // chatAdapter is static and may not exist yet, so the refresh is skipped in that case.
            if(chatAdapter != null)
                chatAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Must run after chatType, the flags and the chat ids are set, because every branch reads
     * them; chatType is dereferenced without a null check in several places. The inflated view is
     * added to the toolbar, and its child views are then stored in fields that the click handlers
     * use later.
     */
    private void buildHeader(){
        headerView = LayoutInflater.from(appContext).inflate(R.layout.chat_header, null);
        // Removes the placeholder so the header does not stack beside it.
        if(emptyView != null)
            toolbar.removeView(emptyView);

        toolbar.addView(headerView);

        LinearLayout titleContainer = (LinearLayout)headerView.findViewById(R.id.llTitle);
        footerBar2 = (RelativeLayout)headerView.findViewById(R.id.optionLayout);
        emojiIcon = (ImageView)headerView.findViewById(R.id.emojiIconTop);
        bottomBar2 = (RelativeLayout)headerView.findViewById(R.id.bottombarLayout2);
        if(!canChat){
            // INVISIBLE rather than GONE keeps the options button's space in the layout while
            // hiding it from users who cannot chat.
            footerBar2.setVisibility(View.INVISIBLE);
        }
        bottomBar2.setOnClickListener(
                new OnClickListener(){

                    @Override
                    public void onClick(View arg0) {
                        // For a group the user has not joined (IsJoined is "0"), shows a join
                        // confirmation with the name from getContactName3. The rest of the handler
                        // still runs afterwards.
                        if(isGroup){
                            String webAddress = groupInfo2.get("IsJoined");
                            if(webAddress != null && webAddress.equals("0")) {
                                webAddress = chatDatabase.getContactName3(chatKey);
                                showConfirmDialog(chatId2, webAddress);
                            }

                        }

                        // Closes any open emoji panel, attachment panel, keyboard and attach popup
                        // before deciding what to show. The toggle flags are flipped so the next
                        // tap on their buttons reopens them.
                        if (null != attachmentPanel && attachmentPanel.isShown()) {
                            isEmojiOpen = !isEmojiOpen;
                            emojiButton.setImageResource(R.drawable.ic_action_emoji_send);
                            attachmentPanel.setVisibility(View.GONE);
                        }
                        if (null != attachPanel && attachPanel.isShown()) {
                            attachPanel.setVisibility(View.GONE);
                            hasUnread = !hasUnread;
                        }
                        if (inputMethodManager != null) {
                            inputMethodManager.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
                        }

                        if (attachmentLayout2 != null && attachmentLayout2.isShown()) {
                            attachmentLayout2.setVisibility(View.GONE);
                        }

                        if(attachPopup != null && attachPopup.isShowing()){
                            attachPopup.dismiss();
                        }

                        // Checked in this order: no chat rights, then a restricted chat. In a
                        // group, a restricted chat gives a no-admin toast when draftId is missing
                        // from GroupContactNos, a full-group toast when isGroupFull is set, and
                        // otherwise an admin-only toast. A restricted non-group chat gives an
                        // owner-only toast. Only unrestricted users reach the popups.
                        if(!canChat) {
                            Toast.makeText(appContext, AppUtils.getLocalizedString(appContext,R.string.cannotchat), Toast.LENGTH_SHORT).show();
                        } else if (isBlocked3) {
                            if (isGroup) {
                                String groupContactNos = groupInfo2.get("GroupContactNos");
                                if (draftId != null && groupContactNos != null && !groupContactNos.contains(draftId)) {
                                    Toast.makeText(appContext, AppUtils.getLocalizedString(appContext,R.string.noadminrights), Toast.LENGTH_SHORT).show();
                                } else if (isGroupFull) {
                                    Toast.makeText(appContext, AppUtils.getLocalizedString(appContext,R.string.grouputilization), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(appContext, AppUtils.getLocalizedString(appContext,R.string.onlyAdmincan), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(appContext, AppUtils.getLocalizedString(appContext,R.string.onlyowner), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Toggles the second options popup: a tap while it is open closes it,
                            // and a tap while it is closed opens it.
                            if(menuPopup != null && menuPopup.isShowing()){
                                menuPopup.dismiss();
                            }
                            if(optionsPopup != null && optionsPopup.isShowing()){
                                optionsPopup.dismiss();
                            } else {
                                showOptionsPopup2();
                            }
                        }

                    }
                    });

        // On tablets the title area is hidden, so its close-chat click handler is unreachable
        // there.
        if(!AppUtils.isTablet(appContext))
            emojiIcon.setImageResource(R.drawable.emojihsicon);
        else {
            titleContainer.setVisibility(View.GONE);
        }
        emojiIcon.setVisibility(View.VISIBLE);

        titleView = (TextView)headerView.findViewById(R.id.tvTitle);
        titleView.setTypeface(boldFont);
        // avatarTitleView is looked up again after the badge; both lookups return the same caption
        // view.
        avatarTitleView = (TextView)headerView.findViewById(R.id.caption);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setSingleLine(true);

        badgeView = (TextView)headerView.findViewById(R.id.tvSubtitle);
        badgeView.setTypeface(boldFont2);
        avatarTitleView = (TextView)headerView.findViewById(R.id.caption);
        badgeView.setSelected(true);

        headerAvatar = (ImageView)headerView.findViewById(R.id.ivChatIcon);
        LinearLayout deleteMediaLayout = (LinearLayout)headerView.findViewById(R.id.deleteMediaBar);
        deleteMediaLayout.setOnClickListener(this);
        if(contactName != null && !isGroup && !isContact)
            titleView.setText(ChatHelper.capitalize(contactName));
        if(isGroup) {
            // Falls back to the database only when no group details were supplied or the map is
            // empty.
            if(groupInfo2 == null || groupInfo2.size() == 0)
                groupInfo2 = chatDatabase.getGroupDetails(chatId2);
            titleView.setText(groupInfo2.get("GroupName"));
            badgeView.setVisibility(View.VISIBLE);
            String grpmem = groupInfo2.get("GroupImeiNos");
            int gCount = 0;
            // Counts members by splitting on commas. For example "a,b,c" gives 3, "a" gives 1, and
            // null or empty gives 0. String.split drops trailing empty parts, so "a,b," gives 2.
            if(null != grpmem && grpmem.length() > 0){
                if(grpmem.contains(",")){
                    List<String> imeiLst = new ArrayList<String>(Arrays.asList(grpmem.split(",")));
                    gCount = imeiLst.size();
                } else {
                    gCount = 1;
                }
            }
            badgeView.setText(R.string.loading);
            final int gCount2 = gCount;
            // Replace the loading text with the member count after a short delay
            Runnable rn2 = new Runnable() {
                @Override
                public void run() {
                    try {
                        if(badgeView != null)
                            badgeView.setText(gCount2 + " " + AppUtils.getLocalizedString(appContext,R.string.members));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // A Handler made with no arguments posts to the current thread's Looper, here the UI
            // thread. The badge shows the loading text for 5000 ms before the count replaces it.
            new Handler().postDelayed(rn2, 5000);

            String grpIcon = groupInfo2.get("GroupIcon");
            // Email chats skip avatar loading here and get the email logo at the end of the
            // method.
            if(!chatType.equals(ChatType.CHAT_EMAIL.toString())) {
                if (grpIcon != null && grpIcon.length() > 0) {
                    MainApplication.loadAvatar(grpIcon, headerAvatar, 200, 200, avatarTitleView, contactName, 2, true);
                } else {
                    // Non-word characters are stripped and the rest must be only ASCII letters.
                    // For example "My Group" becomes "MyGroup" and loads a name-based avatar,
                    // while "Team 7" becomes "Team7", fails, and gets the default group icon.
                    if (contactName != null && contactName.replaceAll("[^\\w]", "").matches("[a-zA-Z]+")) {
                        MainApplication.loadAvatar(grpIcon, headerAvatar, 200, 200, avatarTitleView, contactName, 2, true);
                    } else {
                        headerAvatar.setImageResource(R.drawable.defaultgroupicon);
                    }
                }
            }
        }else if(isChannel){
            // Same lazy database fallback as the group branch; the subscriber subtitle stays on
            // its loading text here.
            if(channelDetails == null || channelDetails.size() == 0)
                channelDetails = chatDatabase.getChannelInfo(chatId2);
            titleView.setText(channelDetails.get("channel_name"));
            badgeView.setVisibility(View.VISIBLE);
            badgeView.setText(R.string.loadingsubs);
            String chLogo  = channelDetails.get("channel_logo");
            if(!chatType.equals(ChatType.CHAT_EMAIL.toString())) {
                if (chLogo != null && chLogo.length() > 0) {
                    MainApplication.loadAvatar(chLogo, headerAvatar, 200, 200, avatarTitleView, contactName, 2, true);
                } else {
                    if (contactName != null && contactName.replaceAll("[^\\w]", "").matches("[a-zA-Z]+")) {
                        MainApplication.loadAvatar(chLogo, headerAvatar, 200, 200, avatarTitleView, contactName, 2, true);
                    } else {
                        headerAvatar.setImageResource(R.drawable.defaultgroupicon);
                    }
                }
            }
        }
        // With hasBlockMenu the title comes from the contact record itself, so contact has to be
        // set in that mode.
        if(hasBlockMenu){
            titleView.setText(contact.getName());
        }else if(chatId2 != null && !isGroup && !isContact && !isChannel){
            if(chatType != null && chatType.equalsIgnoreCase(ChatType.CHAT_BROADCAST.toString())){
                List<String> uandMeLst = new ArrayList<String>();
                // Example: with ids "a,b,c,d,e", only a and b are looked up and the title becomes
                // their joined names plus " and 3 others". Ids with no stored contact are left out
                // of the names but still counted in the remainder.
                broadcastMembers = Arrays.asList(broadcastUandMeId.split(","));
                // Name at most two recipients and summarize the rest
                if(null != broadcastMembers && broadcastMembers.size() > 2){
                    for(int k = 0; k < 2; k++ ){
                        ContactData conData = chatDatabase.getContactByUandMeId(broadcastMembers.get(k));
                        if(null != conData){
                            uandMeLst.add(conData.getName());

                        }
                    }
                    broadcastListName = AppUtils.joinNames(uandMeLst);
                    broadcastListName = broadcastListName + " and " + (broadcastMembers.size() - 2) + " others";
                } else {
                    for(int k = 0; k < broadcastMembers.size(); k++ ){
                        ContactData conData = chatDatabase.getContactByUandMeId(broadcastMembers.get(k));
                        if(null != conData) {
                            uandMeLst.add(conData.getName());
                        }
                    }
                    broadcastListName = AppUtils.joinNames(uandMeLst);
                }
                // The badge first shows the broadcast info text, and the member list replaces it
                // 5000 ms later, but only when at least one name resolved.
                titleView.setText(ChatHelper.capitalize(contactName));
                badgeView.setText(R.string.broadcastmsginf);
                if(null != broadcastListName && broadcastListName.length() > 0){
                    badgeView.setVisibility(View.VISIBLE);
                    Runnable rn22 = new Runnable() {
                        @Override
                        public void run() {
                            badgeView.setText(ChatHelper.capitalize(broadcastListName));
                        }
                    };
                    new Handler().postDelayed(rn22, 5000);
                }
                headerAvatar.setBackgroundResource(R.drawable.broadcasticon);
            } else {
                if(!isContact)
                    titleView.setText(ChatHelper.capitalize(contactName));
                badgeView.setVisibility(View.VISIBLE);
                // Presence order: online wins unless the chat is blocked; otherwise last seen is
                // shown only when the contact's last-seen privacy is "on"; otherwise the badge is
                // hidden.
                if(contact != null && !isBlocked && contact.isOnline()){
                    badgeView.setText("online");
                } else if (contact != null && contact.getLastSeen() != null && contact.getLastSeenPrivacy().equalsIgnoreCase("on")) {
                    updateLastSeen(contact.getLastSeen(), contact);
                } else {
                    badgeView.setVisibility(View.GONE);
                }
            }
        }
        // Chooses the avatar source by mode: hasBlockMenu chats use contactPicUrl, while nearby
        // and single chats use the contact's own image URL. Subscription chats also retitle and
        // hide the badge.
        if(!chatType.equals(ChatType.CHAT_EMAIL.toString())) {
            if (hasBlockMenu) {
                if (contact != null) {
                    if (chatType.equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString())) {
                        MainApplication.loadAvatar(contactPicUrl, headerAvatar, 200, 200, avatarTitleView, contactName, 2, true);
                    } else if (chatType != null && chatType.equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString())) {
                        titleView.setText(ChatHelper.capitalize(contactName));
                        badgeView.setVisibility(View.GONE);
                        MainApplication.loadAvatar(contactPicUrl, headerAvatar, 200, 200, avatarTitleView, contactName, 2, true);
                    } else {
                        MainApplication.loadAvatar(contactPicUrl, headerAvatar, 200, 200, avatarTitleView, contactName, 2, true);
                    }
                }
            } else if (contact != null && chatType.equalsIgnoreCase(ChatType.CHAT_NEARBY.toString())) {
                String imgUrl = contact.getImageUrl();
                titleView.setText(contactName);
                MainApplication.loadAvatar(imgUrl, headerAvatar, 200, 200, avatarTitleView, contactName, 2, true);
            } else if (contact != null && chatType.equalsIgnoreCase(ChatType.CHAT_SINGLE.toString())) {
                String imgUrl = contact.getImageUrl();
                String caption;
                // For suggested contacts the title uses the display name, and the avatar caption
                // comes from getContactName2 instead of contactName.
                if (chatDatabase.isSuggested(contact.getImei())) {
                    titleView.setText(AppUtils.getDisplayName(contact));
                    caption = chatDatabase.getContactName2(contact.getImei());
                } else {
                    titleView.setText(caption = contactName);
                }
                // The online dot is shown unless photo privacy is exactly "off", ignoring case; a
                // null setting counts as shown.
                boolean doShowOnlineDot = contact.getPhotoPrivacy() == null || !contact.getPhotoPrivacy().equalsIgnoreCase("off");
                MainApplication.loadAvatar(imgUrl, headerAvatar, 200, 200, avatarTitleView, caption, 2, doShowOnlineDot);
        }
        }
        // Block stays visible unless the contact is blocked. Unblock is made visible only without
        // hasBlockMenu, and always when the contact is blocked.
        if(optionsMenu != null) {
            // Both items are looked up without null checks, so the menu must contain both ids.
            MenuItem blockItem = optionsMenu.findItem(R.id.action_block_contact);
            MenuItem unblockItem = optionsMenu.findItem(R.id.action_unblock_contact);
            if(hasBlockMenu) {
                blockItem.setVisible(true);
            } else {
                unblockItem.setVisible(true);
                blockItem.setVisible(true);
            }
            if(isBlocked) {
                blockItem.setVisible(false);
                unblockItem.setVisible(true);
            }
        }
        // Presence is applied again after the avatar step for every non-contact chat, so it
        // overrides badge text set earlier, including the subscription branch's hidden badge.
        if (!isContact && contact != null && !isBlocked && contact.isOnline()) {
            badgeView.setVisibility(View.VISIBLE);
            badgeView.setText("online");
        } else if (!isContact && contact != null && contact.getLastSeen() != null && contact.getLastSeenPrivacy().equalsIgnoreCase("on")) {
            badgeView.setVisibility(View.VISIBLE);
            updateLastSeen(contact.getLastSeen(), contact);
        }

        // Marks header construction as finished for code that checks isLoading.
        isLoading = false ;
        titleContainer.setOnClickListener(new OnClickListener() {
                                                     @Override
                                                     public void onClick(View arg0) {
                                                         // Closing the chat: the unread count is reset to "0"
                                                         // and the input bar and popups are closed before the
                                                         // fragment is removed. On phones the pager is then
                                                         // shown again, and a local "refreshbadgecount"
                                                         // broadcast is sent so receivers can update their
                                                         // badges.
                                                         shouldRefresh = false;
                                                         ChatListFragment.skipReload = false;
                                                         if (isBlocked2) {
                                                             Intent intent = new Intent(appContext, ChatInfoActivity.class);
                                                             startActivity(intent);
                                                         }
                                                         if (chatType != null && chatType.equals(ChatType.CHAT_SINGLE.toString())) {
                                                             // Single chats are keyed by chatId in the unread
                                                             // table; every other type uses chatId2.
                                                             chatDatabase.updateUnreadCount("0", chatId);
                                                         } else
                                                             chatDatabase.updateUnreadCount("0", chatId2);

                                                         // The input bar is hidden only when the input field
                                                         // is activated and the bar is visible.
                                                         if ((messageInput != null) && (messageInput.isActivated()) && (inputBarLayout != null) && (inputBarLayout.getVisibility() == View.VISIBLE)) {
                                                             inputBarLayout.setVisibility(View.GONE);
                                                             AppUtils.hideKeyboard(appContext, messageInput);
                                                         }
                                                         if (optionsPopup != null && optionsPopup.isShowing()) {
                                                             optionsPopup.dismiss();
                                                         }
                                                         if (menuPopup != null && menuPopup.isShowing()) {
                                                             menuPopup.dismiss();
                                                         }

                                                         headerBinding.removeChatFragment();

                                                         if (!AppUtils.isTablet(appContext)) {
                                                             headerBinding.pagerFrame.setVisibility(View.VISIBLE);
                                                             headerBinding.fragmentContainer.setVisibility(View.GONE);
                                                         }
                                                         if (chatType.equals(ChatType.CHAT_EMAIL.toString())) {
                                                             // Leaving an email chat clears the stored
                                                             // email-notification flag.
                                                             AppUtils.assignBooleanPref("emailnotifdata", false, MainApplication.application);
                                                         }

                                                         LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent().setAction("refreshbadgecount"));
                                                     }


    });
        footerBar2.setOnClickListener(
                new OnClickListener(){

                    @Override
                    public void onClick(View arg0) {
                        // Always closes the first popup, then toggles the menu popup: it closes
                        // the menu if it is open and shows it otherwise.
                        if(optionsPopup != null && optionsPopup.isShowing()){
                            optionsPopup.dismiss();
                        }
                        if(menuPopup != null && menuPopup.isShowing()){
                            menuPopup.dismiss();
                        } else {
                            showOptionsPopup();
                        }
                    }
                });

        // Admin, client-message, subscription and email chats have no bottom-bar action; blocked
        // chats lose it below as well.
        if((chatType != null && (chatType.equalsIgnoreCase(ChatType.CHAT_ADMIN.toString()) || chatType.equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString())||chatType.equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString()))) || chatType.equalsIgnoreCase(ChatType.CHAT_EMAIL.toString()))
            bottomBar2.setVisibility(View.GONE);

        if(isBlocked){
            bottomBar2.setVisibility(View.GONE);
        }

        // A blocked, unconnected chat replaces any presence text with the not-eligible message,
        // because this runs after every badge update above.
        if(isBlocked && !isConnected){
            badgeView.setVisibility(View.VISIBLE);
            badgeView.setText(AppUtils.getLocalizedString(appContext,R.string.noteligiblemsg));
        }
        // Email chats get the email logo background and lose the options button, after everything
        // above has run.
        if(chatType.equals(ChatType.CHAT_EMAIL.toString())){
            headerAvatar.setBackgroundResource(R.drawable.emaillogo);
        }
        if(chatType.equalsIgnoreCase(ChatType.CHAT_EMAIL.toString())){
            footerBar2.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing when chatId2 matches no stored contact. Otherwise it shows the progress bar,
     * which SendFreeSMS hides when it finishes.
     */
    private void sendFreeSms(){
        ContactData conData = chatDatabase.getContactByNumber(chatId2);
        if(conData != null) {
            loadingBar2.setVisibility(View.VISIBLE);
            countryCode = conData.getCountryCode();
            try {
                JSONObject jsonObj = new JSONObject();
                // A fresh array is built on every call, so it holds exactly one object with Code
                // and Number, for example {"Code":"91","Number":"<chatId2>"}.
                historyJson = new JSONArray();
                jsonObj.put("Code", countryCode);
                jsonObj.put("Number", chatId2);
                historyJson.put(jsonObj);
                SendFreeSMS sendFreeSMS = new SendFreeSMS();
                // Each AsyncTask instance can run only once, so a new task is created for every
                // send.
                sendFreeSMS.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
