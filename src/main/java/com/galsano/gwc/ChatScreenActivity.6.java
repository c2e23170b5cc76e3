/*
 * Drives part of a chat screen fragment: marking messages read, the sticker category picker row
 * and the options menu for the current chat. Static fields chatId, chatId2 and chatType pick which
 * conversation and topic the read-marking and acknowledgement code targets; appContext must be set
 * before any method here runs. refreshHeaderIcons fills the categories and inviteList lists and
 * the avatarRow views, and its click handlers later read those lists and the itemCount selection
 * index. registerPhoneListener must run before unregisterPhoneListener, because unregistering
 * detaches the same phoneListener instance.
 */
package com.galsano.gwc;

import com.bumptech.glide.Glide;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import app.chat.AppConstants;
import app.chat.AppUtils;
import app.chat.Category;
import app.chat.ChatData;
import app.chat.ChatDatabase;
import app.chat.ChatHelper;
import app.chat.ChatManager;
import app.chat.ChatTopic;
import app.chat.ChatType;
import app.chat.ContactData;
import app.chat.DateUtils;
import app.chat.DownloadQueueType;
import app.chat.HttpRequestListener;
import app.chat.IntNotifier;
import app.chat.MainApplication;
import app.chat.MessageAction;
import app.chat.MessageStatus;
import app.chat.MqttServiceController;
import app.chat.PermissionUtils;
import app.chat.PlayerRegistry;
import app.chat.QueueData;
import app.chat.SimpleListenerHolder;
import app.chat.StickerData;
import app.chat.StickerGridAdapter;
import app.chat.StickerListAdapter;
import app.chat.TransferState;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import org.json.JSONException;

// Other members of this class, such as setStatusText(boolean), are declared in its other parts.
public class ChatScreenActivity extends Fragment implements AppConstants, OnClickListener, SimpleListenerHolder.SimpleListener, IntNotifier.IntListener, HttpRequestListener, PermissionUtils.PermissionCallback {

    private boolean isMuted;
    /**
     * Static cache of chats keyed by their database id, filled by cacheChats; a repeated id
     * replaces the earlier entry.
     */
    private static Map<Long, ChatData> chatsById;

    private boolean isBlocked;
    private boolean hasBlockMenu;
    public String accountId;


    // UI Components

    private LinearLayout avatarRow;

    private RelativeLayout bottomBar2;


    private ProgressBar loadingBar;



    private String contactType;
    public static String currentChatName;
    public static String chatId;
    public static String chatId2;
    public static String chatType;
    private boolean isSelectionMode;
    private boolean isChannel;

    private boolean isReadOnly;

    private RelativeLayout footerBar2;

    // Options menu items
    private MenuItem firstMenuItem;
    private MenuItem deleteMenuItem;
    private MenuItem groupDeleteMenuItem;
 
    private MenuItem blockMenuItem;

    // State
    private boolean canPost;
    private int itemCount;
    private boolean isBlocked3;
    
    private Menu optionsMenu;

  
    private TextView blockedText;
    private MenuItem infoMenuItem;

    private MenuItem toggleMenuItem;
    private TextView leaveText;

    public static String contactName;
    ChatDatabase chatDatabase;

    private GridView galleryGrid;
    public static String channelName;

    static Context appContext;
    private KeyguardManager keyguardManager;

    private Handler mainHandler;

    // Lists

    private List<ChatData> allMessages;
    private List<ChatData> displayedChats;
    /**
     * Collects comma-separated MQTT message ids for postAdminIds; it is appended to but not reset
     * in this code.
     */
    private final StringBuffer adminIdBuffer;
    private PhoneStateListener phoneListener;




    private TextView badgeView;

    /**
     * Stickers currently shown in galleryGrid; refreshHeaderIcons and its click handlers clear and
     * refill this shared list before building a new adapter on it.
     */
    public static List<StickerData> chatItems2 = new ArrayList<>();
    private StickerGridAdapter contactController;
    public static List<ChatTopic> chatItems3 = new ArrayList<>();
    private List<ChatData> chatItems;
    private List<Category> inviteList;

    public static ChatManager chatManager;
    public static ChatData selectedChat = null;
    OnClickListener clickListener;


    /**
     * Waits five seconds, then sends one status update covering the MQTT ids of every message in
     * chatItems.
     */
    private void postAdminIds() {
        Runnable RUNNABLE = new Runnable() {
            @Override
            public void run() {
                // Skips the whole update when the fragment's context was never set.
                if (appContext != null) {
                    for (int i = 0; i < chatItems.size(); i++) {
                        adminIdBuffer.append(chatItems.get(i).getMqttMessageId()).append(",");
                        ChatHelper.noOpLog("Admin IDs===", chatItems.get(i).getMqttMessageId() + "");
                    }
                    if (adminIdBuffer != null) {
                        if (adminIdBuffer.length() > 0) {
                            // Drops the trailing comma from the joined ids, so ids 10 and 11 give
                            // "10,11," and then "10,11"; the length check above keeps an empty
                            // buffer from reaching substring.
                            ChatHelper.updateMessageStatus(appContext, accountId, adminIdBuffer.toString().substring(0, adminIdBuffer.toString().length() - 1), "true", "true");

                        }
                    }
                }
            }
        };
        // The Handler binds to the calling thread's looper, so this must be called from a thread
        // that has one, such as the main thread.
        new Handler().postDelayed(RUNNABLE, 5000);
    }

    public static boolean isActive = false;

    /**
     * Listens for incoming calls and stops chat audio playback when the phone starts ringing.
     */
    private void registerPhoneListener() {
        phoneListener = new PhoneStateListener() {

            @Override
            public void onCallStateChanged(int state, String incomingNumber) {

                switch (state) {
                    case TelephonyManager.CALL_STATE_RINGING:
                        // Only the ringing state stops playback; answering or ending a call leaves
                        // the player alone.
                        PlayerRegistry.forChat(null).stop();
                        break;
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };

        TelephonyManager telephonyManager = (TelephonyManager) appContext.getSystemService(appContext.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    /**
     * Detaches the listener created by registerPhoneListener; phoneListener is null if
     * registration never ran.
     */
    private void unregisterPhoneListener() {
        TelephonyManager telephonyManager = (TelephonyManager) appContext.getSystemService(appContext.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    /**
     * Shows "online" only when a contact is given, the chat is not blocked and the contact reports
     * online; otherwise the last-seen string is parsed and shown as a relative date and time.
     */
    private void updateLastSeen(String lastseenDate, ContactData contact) {
        badgeView.setVisibility(View.VISIBLE);
        if (contact != null && !isBlocked && contact.isOnline()) {
            badgeView.setText("online");
        } else {
            Date date = DateUtils.parseFlexibleDate(lastseenDate);
            String formattedDateTime = DateUtils.formatRelativeDateTime(date);
            badgeView.setText(formattedDateTime);
        }
    }
    private List<Category> categories;

    /**
     * Adds each chat to the static id map so later lookups by id find the newest object.
     */
    private void cacheChats(List<ChatData> chatDataList) {
        for (ChatData chat : chatDataList) {
            chatsById.put(chat.getId(), chat);
        }
    }

    /**
     * Sets a progress marker per message from the transfer queue: an ongoing transfer gives 1, and
     * a pending transfer or a WAITING status gives -1. Messages matching none of these keep their
     * current progress.
     */
    private void updateMessageStates(List<ChatData> chats) {
        for (ChatData currentChat : chats) {
            // The ongoing check comes first, so a message that is ongoing and also WAITING still
            // gets 1.
            if (chatDatabase.isQueueItemActive(currentChat.getId(), TransferState.ONGOING)) {
                currentChat.setProgress(1);
            } else if (chatDatabase.isQueueItemActive(currentChat.getId(), TransferState.PENDING)
                    || currentChat.getMessageStatus().equals(MessageStatus.WAITING.toString())) {
                currentChat.setProgress(-1);
            }
        }
    }

    /**
     * Clears unread counts, marks each message read locally, sends one read acknowledgement over
     * MQTT and broadcasts an UPDATE_READ action. For channel chats only the unread count is reset,
     * and only when isChannel is set and chatId2 exists.
     */
    private void markChatsRead(final List<ChatData> chats) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // An empty or null list sends nothing and leaves the unread counts unchanged.
                if (chats == null || chats.size() == 0) {
                    return;
                }

                List<Long> mqttIds = new ArrayList<>();
                String targetTopic = "";

                // Single chats keep their unread count under chatId, every other type under
                // chatId2.
                if ((chatType != null) && chatType.equals(ChatType.CHAT_SINGLE.toString())) {

                    chatDatabase.updateUnreadCount("0", chatId);

                } else {
                    chatDatabase.updateUnreadCount("0", chatId2);
                }

                for (ChatData chat : chats) {
                    // Group messages are acknowledged on the group topic chatId2, others on
                    // chatId; the topic of the last message in the list is the one used for the
                    // acknowledgement.
                    if (chat.getChatType().equals(ChatType.CHAT_GROUP.toString())) {
                        targetTopic = chatId2;
                    } else {
                        targetTopic = chatId;
                    }

                    // With a connection the id joins the batched acknowledgement; without one the
                    // message is stored as a pending ACK_QUEUE entry instead and its id is left
                    // out of the batch.
                    if (AppUtils.isNetworkConnected(appContext)) {
                        mqttIds.add(chat.getMqttMessageId());
                    } else {
                        chatDatabase.queueMessage(new QueueData(
                                chat.getId(),
                                chat.getContactUid(),
                                DownloadQueueType.ACK_QUEUE,
                                TransferState.PENDING,
                                chat.getMediaType()
                        ));
                    }

                    // Broadcast-style chats are marked read through their broadcast uids, other
                    // chats through the sender's contact uid.
                    if (isChannel) {
                        chatDatabase.markBroadcastRead(chat.getBroadcastUids());
                    } else {
                        chatDatabase.markContactMessagesRead(chat.getContactUid());
                    }
                    chatDatabase.setUnreadCount("0", chat.getContactUid());
                }

                try {

                    // A locked phone suppresses the read acknowledgement, so messages are not
                    // reported read while the screen is locked.
                    boolean phoneIsLocked = keyguardManager.inKeyguardRestrictedInputMode();
                    if (!chatType.equals(ChatType.CHAT_CHANNEL.toString()) && !phoneIsLocked) {
                        String ack = ChatHelper.buildAcknowledgement(
                                "Message",
                                MessageStatus.READ.toString(),
                                AppUtils.joinLongIds(mqttIds),
                                ChatHelper.getMasterContact(appContext)
                        );
                        MqttServiceController.sendMessage(appContext, targetTopic, ack.getBytes());

                        // The display lists are replaced with empty ones only after an
                        // acknowledgement has been sent.
                        displayedChats = new ArrayList<ChatData>();
                        allMessages = new ArrayList<ChatData>();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs even when the acknowledgement was skipped or failed to build, so the UI
                // still refreshes read state.
                AppUtils.broadcastChatMessage(appContext, chatId2, -1, null, MessageAction.UPDATE_READ);
            }
        };

        // The task runs on the calling thread right away; for channels it is never run and only
        // the unread count is reset.
        if (chatType.equals(ChatType.CHAT_CHANNEL.toString())) {
            if (isChannel) {
                if (chatId2 == null) return;
                chatDatabase.updateUnreadCount("0", chatId2);
            }
        } else {
            task.run();
        }

    }

    /**
     * Rebuilds the sticker picker row: child 0 is the sent-stickers button and child i+1 holds
     * category i of inviteList. The first selection is shown in galleryGrid: sent stickers if
     * there are any, otherwise the first category.
     */
    private void refreshHeaderIcons() {
        // Reloads the row again while only few sticker categories are downloaded.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                // Reschedules itself every two seconds while at most four checked categories are
                // downloaded, so the row fills in as downloads finish.
                if (chatDatabase.getCheckedDownloadedCategories().size() <= 4) refreshHeaderIcons();
            }

        };

        mainHandler.postDelayed(runnable, 2000);

        // The old list is cleared before being replaced with a fresh list from the database.
        categories.clear();
        categories = chatDatabase.getCheckedDownloadedCategories();


        // Keeps only downloaded categories whose id string appears in the sticker category list,
        // in sticker-category order and then in downloaded order.
        inviteList.clear();
        ArrayList<String> stickerCategories = chatDatabase.getStickerCategories();
        for (int j = 0; j < stickerCategories.size(); j++) {
            String inviteCategoryId = stickerCategories.get(j);

            for (int i = 0; i < categories.size(); i++) {
                String categryId = categories.get(i).getId() + "";

                if (inviteCategoryId.equals(categryId)) {
                    inviteList.add(categories.get(i));
                }
            }

        }

        // With no matching categories the row and loading bar are left as they are.
        if (inviteList.size() > 0) {

            // Exactly four matches cancels the pending reload posted above; the runnable still
            // checks the count again when it runs.
            if (inviteList.size() == 4) {
                mainHandler.removeCallbacks(runnable);
            }

            avatarRow.removeAllViews();
        } else {
            return;
        }


        // Builds child 0, the sent-stickers button, which shows the sticker icon in place of an
        // avatar.
        final View itemView = LayoutInflater.from(appContext).inflate(R.layout.avatar_item, null);
        LinearLayout avartavView = (LinearLayout) itemView.findViewById(R.id.avatar_layout21);
        avartavView.setId(0);
        ImageButton avartar = (ImageButton) itemView.findViewById(R.id.item_avatar2);
        ImageView addButton = (ImageView) itemView.findViewById(R.id.avatar_place_holder1);
        LinearLayout titleLayout = (LinearLayout) itemView.findViewById(R.id.inviteAnimalsWrapper3);
        titleLayout.setVisibility(View.VISIBLE);
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(clickListener);
        addButton.setId(0);
        avartar.setVisibility(View.GONE);
        Glide.with(appContext.getApplicationContext()).load(R.drawable.sticker_icon)
                .placeholder(R.mipmap.default_user).into(addButton);
        avatarRow.addView(itemView);
        loadingBar.setVisibility(View.GONE);


        // Records whether sent stickers were selected, so the first category is not auto-selected
        // as well.
        boolean isSet = false;
        chatItems2 = chatDatabase.getSentStickers();
        if (chatItems2 != null && chatItems2.size() > 0) {
            avartavView.setBackgroundColor(appContext.getResources().getColor(R.color.default_icon_background_color_active));
            isSet = true;
            // An itemCount of -1 means the sent-stickers button is the current selection; 0 or
            // more is an index into inviteList.
            itemCount = -1;
            avatarRow.invalidate();
            contactController = new StickerGridAdapter(appContext, chatItems2);
            galleryGrid.setNumColumns(4);
            galleryGrid.setAdapter(contactController);
        }
        // Replaces clickListener set just above; clearing every child and highlighting child 0
        // moves the selection to sent stickers.
        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                chatItems2.clear();
                chatItems2.addAll(chatDatabase.getSentStickers());
                if (chatItems2 != null && chatItems2.size() > 0) {
                    for (int i = 0; i < inviteList.size(); i++) {
                        avatarRow.getChildAt(i).setBackgroundColor(getResources().getColor(R.color.default_icon_background_color));
                    }
                    // Children 0 through inviteList.size() are reset, covering the button plus
                    // every category child, before child 0 is highlighted.
                    avatarRow.getChildAt(inviteList.size()).setBackgroundColor(getResources().getColor(R.color.default_icon_background_color));


                    itemCount = -1;
                    avatarRow.getChildAt(0).setBackgroundColor(getResources().getColor(R.color.default_icon_background_color_active));
                    contactController = new StickerGridAdapter(appContext, chatItems2);
                    galleryGrid.setNumColumns(4);
                    galleryGrid.setAdapter(contactController);
                } else {

                    for (int i = 0; i < inviteList.size(); i++) {
                        avatarRow.getChildAt(i).setBackgroundColor(getResources().getColor(R.color.default_icon_background_color));
                    }
                    avatarRow.getChildAt(inviteList.size()).setBackgroundColor(getResources().getColor(R.color.default_icon_background_color));
                    itemCount = -1;
                    avatarRow.getChildAt(0).setBackgroundColor(getResources().getColor(R.color.default_icon_background_color_active));

                    // With no sent stickers the grid switches to one column with a list adapter
                    // instead of the four-column sticker grid.
                    StickerListAdapter stickerListAdapter = new StickerListAdapter(appContext, chatItems2);
                    galleryGrid.setNumColumns(1);

                    galleryGrid.setAdapter(stickerListAdapter);

                }
            }
        });
        // Adds one avatar per matched category; the view id is set to the loop index so the click
        // handler can map a tap back to inviteList.
        for (int i = 0; i < inviteList.size(); i++) {
            LinearLayout avartavView1;
            final View itemView1 = LayoutInflater.from(appContext).inflate(R.layout.avatar_item, null);
            avartavView1 = (LinearLayout) itemView1.findViewById(R.id.avatar_layout21);
            avartavView1.setId(i);
            ImageButton avartar1 = (ImageButton) itemView1.findViewById(R.id.item_avatar2);
            avartar1.setOnClickListener(clickListener);
            avartar1.setId(i);

            String ivite = "https://storage.example/FileStorage//" + inviteList.get(i).getLogoBase64();
            if (ivite != null) {
                Glide.with(appContext.getApplicationContext()).load(ivite).placeholder(R.mipmap.default_user).into(avartar1);
            }

            // The first category is selected only when sent stickers were not, and when its id is
            // not -1.
            if (inviteList.size() > 0 && !isSet && inviteList.get(0).getId() != -1) {


                if (i == 0) {
                    try {
                        chatItems2.clear();
                        chatItems2.addAll(chatDatabase.getMessageById(inviteList.get(0).getId()));

                        avartavView1.setBackgroundColor(getResources().getColor(R.color.default_icon_background_color_active));
                        itemCount = 0;

                        avatarRow.invalidate();
                        contactController = new StickerGridAdapter(appContext, chatItems2);
                        galleryGrid.setNumColumns(4);
                        galleryGrid.setAdapter(contactController);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            avartar1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: with three categories and itemCount 1, tapping id 2 clears child 0
                    // and child 2, highlights child 3 and sets itemCount to 2.
                    int currentItem = v.getId();
                    chatItems2.clear();
                    chatItems2.addAll(chatDatabase.getMessageById(inviteList.get(currentItem).getId()));
                    avatarRow.getChildAt(0).setBackgroundColor(getResources().getColor(R.color.default_icon_background_color));
                    for (int i = 0; i < inviteList.size(); i++) {

                        // Category children sit one place after their index because child 0 is the
                        // sent-stickers button.
                        if (itemCount == i) {
                            avatarRow.getChildAt(itemCount + 1).setBackgroundColor(getResources().getColor(R.color.default_icon_background_color));

                        }
                        if (currentItem == i) {
                            avatarRow.getChildAt(currentItem + 1).setBackgroundColor(getResources().getColor(R.color.default_icon_background_color_active));

                        }
                    }
                    // Stored so the next tap knows which child to un-highlight.
                    itemCount = currentItem;

                    contactController = new StickerGridAdapter(appContext, chatItems2);
                    galleryGrid.setNumColumns(4);
                    galleryGrid.setAdapter(contactController);
                }
            });
            avatarRow.addView(itemView1);
            loadingBar.setVisibility(View.GONE);
        }
    }



    // Menu Handling
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Group and broadcast chats get their own menus; any other type, including a null
        // chatType, uses the single-chat menu.
        try {
            if ((chatType != null) && chatType.equalsIgnoreCase(ChatType.CHAT_GROUP.toString())) {
                inflater.inflate(R.menu.chat_menu, menu);
            } else if ((chatType != null) && chatType.equalsIgnoreCase(ChatType.CHAT_BROADCAST.toString())) {
                inflater.inflate(R.menu.broadcast_menu, menu);
            } else {
                inflater.inflate(R.menu.chat_single, menu);
            }

            // Kept so other code can reach the menu after creation; inflation errors are printed
            // and the menu is left as it was.
            optionsMenu = menu;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The profile item is shown only while chatItems holds at least one entry.
        infoMenuItem = menu.findItem(R.id.action_user_profile);
        firstMenuItem = menu.findItem(R.id.menu_first_option);
        blockMenuItem = menu.findItem(R.id.block_user);

        if (chatItems != null && chatItems.size() > 0) infoMenuItem.setVisible(true);
        else infoMenuItem.setVisible(false);

        if (isBlocked) {
            firstMenuItem.setVisible(false);
            bottomBar2.setVisibility(View.GONE);
        }
        // Read-only chats hide the posting controls, the last option, the block item and the
        // footer bar.
        if (isReadOnly) {
            MenuItem lastItem = menu.findItem(R.id.menu_last_option);

            firstMenuItem.setVisible(false);
            bottomBar2.setVisibility(View.GONE);
            lastItem.setVisible(false);
            blockMenuItem.setVisible(false);
            footerBar2.setVisibility(View.GONE);

        }


        // Outside selection mode, non-broadcast chats adjust the block, delete and mute items;
        // selection mode only shows the group delete item.
        if (!isSelectionMode) {
            if ((chatType == null) || !chatType.equalsIgnoreCase(ChatType.CHAT_BROADCAST.toString())) {
                blockMenuItem = menu.findItem(R.id.block_user);
                firstMenuItem = menu.findItem(R.id.menu_first_option);

                // With the block menu active the mute item is retitled and delete is shown; the
                // mute toggle is only configured when hasBlockMenu is false.
                if (hasBlockMenu) {
                    firstMenuItem.setVisible(false);
                    leaveText.setVisibility(View.GONE);
                    deleteMenuItem = menu.findItem(R.id.action_delete);
                    deleteMenuItem.setVisible(true);
                    menu.findItem(R.id.action_mute).setTitle(AppUtils.getStringResource(appContext, R.string.menu_message));

                    if (isBlocked3) {

                        blockMenuItem.setVisible(false);

                    }
                }
                if ((chatType != null) && chatType.equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString())) {
                    blockMenuItem.setVisible(false);
                }
                // The toggle title reflects the current state: muted chats offer unmute, others
                // offer mute.
                if (!hasBlockMenu) {
                    if (isMuted) {
                        toggleMenuItem = menu.findItem(R.id.menu_unmute);
                        toggleMenuItem.setTitle(AppUtils.getStringResource(appContext, R.string.menu_channel_message_unmute));
                        toggleMenuItem.setVisible(true);
                    } else {
                        toggleMenuItem = menu.findItem(R.id.menu_unmute);
                        toggleMenuItem.setTitle(AppUtils.getStringResource(appContext, R.string.menu_channel_message_mute));
                        toggleMenuItem.setVisible(true);
                    }
                }
                // Admin chats look up their blocked state in the database by chatId2 and contact
                // name; other chats use isBlocked3, and only when leaveText exists.
                if ((chatType != null) && chatType.equalsIgnoreCase(ChatType.CHAT_ADMIN.toString())) {
                    boolean isAdminBlocked = MainApplication.getDatabase(appContext).isAdminBlocked(ChatScreenActivity.chatId2, contactName);
                    setStatusText(isAdminBlocked);
                } else if (leaveText != null) {
                    setStatusText(isBlocked3);
                }
            }
        } else if (isSelectionMode) {

            groupDeleteMenuItem = menu.findItem(R.id.group_delete_menu_item);
            groupDeleteMenuItem.setVisible(true);

            blockMenuItem = menu.findItem(R.id.block_user);
            firstMenuItem = menu.findItem(R.id.menu_first_option);
            // In selection mode the first option is hidden only when isBlocked3 and canPost are
            // both set.
            if (isBlocked3 && canPost && firstMenuItem != null)
                firstMenuItem.setVisible(false);
        }

        // Recommended contacts never show the mute toggle.
        if (contactType != null && contactType.equals("RECOMMENDED")) {

            menu.findItem(R.id.menu_unmute).setVisible(false);

        }
        // Runs last, so a blocked chat hides the mute toggle even if an earlier branch made it
        // visible; the title is still set to match the mute state.
        if (isBlocked) {
            if (isMuted) {
                toggleMenuItem = menu.findItem(R.id.menu_unmute);
                toggleMenuItem.setTitle(AppUtils.getStringResource(appContext, R.string.menu_channel_message_unmute));
                toggleMenuItem.setVisible(false);
            } else {
                toggleMenuItem = menu.findItem(R.id.menu_unmute);
                toggleMenuItem.setTitle(AppUtils.getStringResource(appContext, R.string.menu_channel_message_mute));
                toggleMenuItem.setVisible(false);
            }
        }
        super.onPrepareOptionsMenu(menu);
    }

}
