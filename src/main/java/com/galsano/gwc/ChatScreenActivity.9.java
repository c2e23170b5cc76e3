/*
 * Shows one conversation's messages in a list view, adds new messages singly or in batches, and
 * builds the toolbar action strip for selected messages. addChat filters each incoming message
 * against the current chat id and chat type, sets its transfer progress from the database queue,
 * and inserts it into the sorted item list, the id map and the adapter. It then plays a sound,
 * uploads any attachment, updates the chat overview and badge count, and schedules a delayed
 * scroll. scrollToPosition and scrollToEndDelayed post their work to the list view so selection
 * runs after layout, and a search index other than -1 overrides the target. updateMessageMenu
 * collects media types, statuses, compose flags and encryption flags from the selection and shows
 * or hides recall, resend, share, copy, forward and like entries from those sets.
 */
package com.galsano.gwc;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.chat.AppConstants;
import app.chat.AppUtils;
import app.chat.ChatAdapter;
import app.chat.ChatData;
import app.chat.ChatDatabase;
import app.chat.ChatHelper;
import app.chat.ChatOverview;
import app.chat.ChatTopic;
import app.chat.ChatType;
import app.chat.HttpRequestListener;
import app.chat.IntNotifier;
import app.chat.MainActivity;
import app.chat.MessageAction;
import app.chat.MessageStatus;
import app.chat.MessageType;
import app.chat.MqttService;
import app.chat.PermissionUtils;
import app.chat.SimpleListenerHolder;
import app.chat.StickerData;
import app.chat.TransferState;

/**
 * Registers as click, value-change, HTTP and permission listener; the value-change callback sends
 * the sticker at the notified index.
 */
public class ChatScreenActivity extends Fragment implements AppConstants,
        View.OnClickListener, SimpleListenerHolder.SimpleListener, IntNotifier.IntListener,
        HttpRequestListener, PermissionUtils.PermissionCallback {

    /**
     * Static, so shared by all instances: chatId is compared with each message's contact uid, may
     * hold commas, and its part before the first slash serves as a preference key.
     */
    public static String chatId, currentChatName, chatType;
    /**
     * Copied into MainActivity.currentChatId on every accepted message and stored as the selected
     * chat id for group messages.
     */
    public static String chatId2;
    protected boolean isLoading;
    public static ChatAdapter chatAdapter;
    /**
     * Keyed by message id and used to reject duplicates; while it is null, addChat accepts
     * nothing.
     */
    private static Map<Long, ChatData> chatsById;
    /**
     * Indexed by the integer that IntNotifier reports in onValueChanged.
     */
    public static List<StickerData> chatItems2 = new ArrayList<>();
    public static List<ChatTopic> chatItems3 = new ArrayList<>();
    /**
     * Backing list for the conversation, re-sorted each time addChat appends a message.
     */
    private List<ChatData> chatItems;
    private static ListView chatListView;
    private SharedPreferences.Editor prefsEditor;

    private Toolbar toolbar;
    private LinearLayout emptyLayout2;
    private LinearLayout chatContentLayout;
    private MediaPlayer mediaPlayer;

    private boolean isReadOnly;
    private boolean isBroadcast;
    private boolean isDownloading;
    private boolean isMuted;
    /**
     * Together with isGroup, picks ascending or descending id order in addChat; group and
     * broadcast messages clear it.
     */
    private boolean hasBlockMenu;
    private boolean isGroup;
    private boolean isContact;
    private boolean isChannel;
    private boolean canChat;

    /**
     * -1 means no search hit; any other value makes both scroll helpers select that row instead of
     * their own target.
     */
    private int searchIndex;
    public String accountId, chatBroadcastAction;
    View headerView;
    /**
     * Inflated once on first use and reused; holds every selection action view.
     */
    private View dividerView;

    public final int pageSize;
    public static boolean isActive = false;

    ChatDatabase chatDatabase;
    public boolean isFirstRun;

    static Context appContext;

    public static ChatData selectedMessage = null;

    @Override
    public void onValueChanged() {
        // The notified value must be a valid index into chatItems2, or get throws; the sticker is
        // reloaded from the database by id and nothing is sent if it is missing there.
        int id = IntNotifier.getInstance().getValue();
        StickerData stickerdata1 = chatDatabase.getStickerById(chatItems2.get(id).getId());
        if (stickerdata1 != null) {
            sendSticker(stickerdata1.getSticker(), stickerdata1);
        }
    }

    /**
     * Synchronized on this fragment, so two threads cannot interleave list, map and adapter
     * updates for one instance.
     */
    private synchronized void addChat(ChatData chat, String imagePath) {
        // Set before any early return, so these flags change even for messages that are rejected
        // below.
        MainActivity.isRefreshing = true;
        AppUtils.isEnabled = true;

        // Rejects a null map, a null message, or an id already present, which makes repeated
        // delivery of one message a no-op.
        if (chatsById == null || chat == null || chatsById.get(chat.getId()) != null)
            return;

        String chatType = chat.getChatType();
        // Line and view flags are looked up by the MQTT message id, not by the local id.
        chat.setIsLineVisible(chatDatabase.isLine(chat.getMqttMessageId()));
        chat.setIsViewVisible(chatDatabase.isViewed(chat.getMqttMessageId()));
        // Drops position-1 messages unless they come from the open contact, and drops every
        // message while chatId equals "1".
        if ((chat.getPosition() == 1 && (chatId == null || !chatId.equals(chat.getContactUid()))) || "1".equals(chatId)) {
            return;
        }
        // A comma in chatId marks a multi-recipient chat, where single-chat messages are dropped.
        if (chatId != null && chatId.contains(",") && chatType.equalsIgnoreCase((ChatType.CHAT_SINGLE + ""))) {
            return;
        }
        // Outgoing messages of admin or client-messages type are not shown here.
        if (chat.isCompose() && chatType != null && chatType.equalsIgnoreCase(ChatType.CHAT_ADMIN + "")) {
            return;
        } else if (chat.isCompose() && chatType != null && chatType.equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES + "")) {
            return;
        }

        // Assigns the static chatType field, so the group type becomes visible to every instance.
        if (chat != null && chatType != null && chatType.equalsIgnoreCase(ChatType.CHAT_GROUP + "")) {
            this.chatType = chatType;
            hasBlockMenu = false;
            isGroup = true;
        }

        if (chat != null && chatType != null && chatType.equalsIgnoreCase(ChatType.CHAT_BROADCAST + "")) {
            this.chatType = chatType;
            hasBlockMenu = false;
        }

        // Ongoing transfer wins and gives progress 1; otherwise WAITING status or a pending queue
        // item gives -1; anything else keeps the message's own progress.
        TransferState transferState = TransferState.ONGOING;
        if (chatDatabase.isQueueItemActive(chat.getId(), transferState)) {
            chat.setProgress(1);
        } else if (chat.getMessageStatus().equals(MessageStatus.WAITING + "")
                ||
                chatDatabase.isQueueItemActive(chat.getId(), TransferState.PENDING)) {
            chat.setProgress(-1);
        }
        // Appended before sorting, so the sort below places the new message by id.
        chatItems.add(chat);

        // Ascending only when the block menu is allowed and the chat is not a group; both branches
        // otherwise do the same map put, unread-marker removal and adapter add.
        if (hasBlockMenu && !isGroup) {
            Collections.sort(chatItems, ChatData.ID_ASCENDING);
            chatsById.put(chat.getId(), chat);
            chatAdapter.removeUnreadMarker(SENTINEL_VALUE);
            chatAdapter.addMessage(chat);
        } else {
            Collections.sort(chatItems, ChatData.ID_DESCENDING);
            chatsById.put(chat.getId(), chat);
            chatAdapter.removeUnreadMarker(SENTINEL_VALUE);
            chatAdapter.addMessage(chat);
        }

        chatAdapter.notifyDataSetChanged();
        // Targets the last adapter row, but a pending search index takes precedence in
        // scrollToPosition.
        scrollToPosition(chatAdapter.getCount() - 1);

        // Rewinds a sound still playing so the start call below replays it from the beginning.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            mediaPlayer.seekTo(0);
        }
        // Any exception from start is only printed, so the rest of the add still runs.
        if (isDownloading && !isMuted) {
            try {
                mediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Outgoing message in a contact chat: for chatId "abc/xyz" it stores false under key "abc"
        // with a blocking commit, then swaps the content for the empty layout.
        if (chat.isCompose() && isContact) {
            prefsEditor.putBoolean(chatId.split("/")[0], false).commit();
            emptyLayout2.setVisibility(View.VISIBLE);
            chatContentLayout.setVisibility(View.GONE);
            updateBackground();
        }

        MainActivity.currentChatId = chatId2;

        // The attachment is queued only when a path is given and a network is connected; otherwise
        // nothing is uploaded here.
        if (imagePath != null && AppUtils.isNetworkConnected(appContext)) {
            AppUtils.queueAndUploadAttachment(appContext, chat, imagePath);
        }

        if (chat.getChatType().equals(ChatType.CHAT_CLIENT_MESSAGES.toString())) {
            postAdminIds();
        }

        // Outgoing messages also refresh the conversation list: the overview row is built, saved,
        // then broadcast with the add-text action.
        if (chat.isCompose()) {
            ChatOverview chatListItem = ChatHelper.buildChatListItem(chat, chatDatabase);
            chatDatabase.insertChatOverview(chatListItem);
            AppUtils.broadcastChatOverview(appContext, "", 1L, chatListItem, MessageAction.ADD_TEXT_MSG_CHATLIST);
        }

        if (appContext != null && chatDatabase != null) {
            MqttService.updateBadgeCount(appContext);
        }

        // Group messages store chatId2 as the selected chat, all others chatId.
        if (AppUtils.isDeviceFlagSet(appContext)) {
            if (chat.getChatType().equals(ChatType.CHAT_GROUP.toString())) {
                AppUtils.storeStringPref("selectedchatid", chatId2, appContext);
            } else {
                AppUtils.storeStringPref("selectedchatid", chatId, appContext);
            }

        }

        // Runs one second later: below API 19 it selects the last item, from API 19 on it scrolls
        // by one list height, since scrollListBy exists only from that level.
        Runnable mUpdateResults = new Runnable() {
            @Override
            public void run() {

                if (Build.VERSION.SDK_INT < 19) {
                    ChatScreenActivity.chatListView.setSelection(chatItems.size() - 1);
                } else {
                    ChatScreenActivity.chatListView.scrollListBy(ChatScreenActivity.chatListView.getHeight());
                }
                if (chatAdapter != null) {
                    chatAdapter.notifyDataSetChanged();
                }
            }
        };
        // new Handler() binds to the calling thread's looper, so addChat must run on a thread that
        // has one.
        Handler handler = new Handler();
        handler.postDelayed(mUpdateResults, 1000);
    }


    /**
     * Appends the batch unsorted, caches it, and scrolls to the top; when the adapter is null the
     * list and cache still update.
     */
    private void addChats(List<ChatData> list) {
        chatItems.addAll(list);
        cacheChats(list);
        if (chatAdapter != null) {
            chatAdapter.fillMessages(list);
            chatAdapter.notifyDataSetChanged();
        }
        scrollToPosition(0);
    }

    /**
     * Posting to the list view defers selection until after the pending layout pass.
     */
    private void scrollToPosition(final int pos) {
        chatListView.post(new Runnable() {
            public void run() {

                if (searchIndex != -1) {
                    chatListView.setSelection(searchIndex);
                    return;
                }
                chatListView.setSelection(pos);
            }
        });
    }

    /**
     * Scrolls once at once and again 800 ms later, when more rows may have been laid out.
     */
    private void scrollToEndDelayed() {
        chatListView.post(new Runnable() {
            public void run() {

                if (searchIndex != -1) {
                    chatListView.setSelection(searchIndex);
                } else {
                    if (Build.VERSION.SDK_INT < 19) {
                        chatListView.setSelection(chatItems.size() - 1);
                    } else {
                        chatListView.scrollListBy(chatListView.getHeight());
                    }
                }

                if (chatAdapter != null) {
                    chatAdapter.notifyDataSetChanged();
                }

                Runnable mUpdateResults = new Runnable() {
                    @Override
                    public void run() {

                        // Any exception in the delayed pass is printed and swallowed.
                        try {
                            if (searchIndex != -1) {
                                chatListView.setSelection(searchIndex);
                                scrollToPosition(searchIndex);
                            } else {
                                if (Build.VERSION.SDK_INT < 19) {
                                    chatListView.setSelection(chatItems.size() - 1);
                                } else {
                                    chatListView.scrollListBy(chatListView.getHeight());
                                }

                                // With more than eight items, for example nine, the view jumps to
                                // the unread marker row instead of the bottom.
                                if (chatItems != null && chatItems.size() > 8 && chatAdapter != null) {
                                    int indexOfItem = chatAdapter.indexOfItem(SENTINEL_VALUE.longValue());
                                    scrollToPosition(indexOfItem);
                                }
                            }

                            if (chatAdapter != null) {
                                chatAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                Handler handler = new Handler();
                handler.postDelayed(mUpdateResults, 800);
            }


        });
    }


    /**
     * Rebuilds the action strip for the current selection; a WAITING messageStatus hides forward,
     * resend and recall.
     */
    private void updateMessageMenu(String mediaUrl, String messageStatus) {
        ChatData chat = null;
        isLoading = true;
        // Inflated only once; later calls reuse the same view and its children.
        if (dividerView == null) {
            dividerView = LayoutInflater.from(appContext).inflate(R.layout.selected_msg_menu_single_broadcast, null);
        }
        LinearLayout ll1 = (LinearLayout) dividerView.findViewById(R.id.selected_menu2);
        ll1.setVisibility(View.VISIBLE);

        // With a header present the whole toolbar is cleared; removing the strip first keeps
        // addView from failing when it is already a toolbar child.
        if (headerView != null) {
            toolbar.removeAllViews();
        }

        toolbar.removeView(dividerView);
        toolbar.addView(dividerView);

        long[] list = getSortedIds();

        Set<String> typeSet = new HashSet<String>();
        Set<String> statusSet = new HashSet<String>();
        Set<Boolean> composeSet = new HashSet<Boolean>();
        Set<Boolean> encryptionSet = new HashSet<Boolean>();

        // When the adapter is null, chat keeps its earlier value; after the loop it holds the last
        // message found, which the like check below reads.
        for (int i = 0; i < list.length; i++) {
            if (chatAdapter != null) {
                chat = chatAdapter.getMessage(list[i]);
            }
            if (chat == null) continue;

            typeSet.add(chat.getMediaType());
            statusSet.add(chat.getMessageStatus());
            encryptionSet.add(chat.isEncrypted());
            // A pinned message not yet on the server, or with progress -1, counts as not outgoing
            // and so blocks resend and recall.
            if (chat.isPinned() && (!chat.isInServer() || (chat.getProgress() == -1))) {
                composeSet.add(false);
            } else {
                composeSet.add(chat.isCompose());
            }
        }

        // In a channel without chat rights, adding false blocks resend and recall for the whole
        // selection.
        if (isChannel && !canChat) {
            composeSet.add(false);
        }

        // Recall needs exactly one selected id whose message is outgoing and unencrypted; with one
        // message each set holds one value, unless the channel rule added false.
        if (list.length == 1 && composeSet.contains(true) && encryptionSet.contains(false)) {
            LinearLayout ll2 = (LinearLayout) dividerView.findViewById(R.id.selected_recall);
            ll2.setVisibility(View.VISIBLE);
        } else {
            LinearLayout ll2 = (LinearLayout) dividerView.findViewById(R.id.selected_recall);
            ll2.setVisibility(View.GONE);
        }

        LinearLayout ll2 = (LinearLayout) dividerView.findViewById(R.id.selected_resend);
        ll2.setVisibility(View.GONE);

        // An empty selection contains no false either, so it also shows resend.
        if (!composeSet.contains(false)) {
            LinearLayout ll25 = (LinearLayout) dividerView.findViewById(R.id.selected_resend);
            ll25.setVisibility(View.VISIBLE);
        }

        // Share, forward and copy depend on the mix of media types in the selection
        if (!typeSet.contains(MessageType.TEXT.toString()) && !typeSet.contains(MessageType.BIRTHDAY_WISH.toString())
                || !typeSet.contains(MessageType.IMAGE.toString()) && !typeSet.contains(MessageType.AUDIO.toString())
                && !typeSet.contains(MessageType.AUDIO_RECORD.toString()) && !typeSet.contains(MessageType.VIDEO.toString())
                && !typeSet.contains(MessageType.VCARD.toString()) && !typeSet.contains(MessageType.LOCATION.toString())
                && !typeSet.contains(MessageType.STICKER.toString()) && !typeSet.contains(MessageType.DOC.toString())) {
            // Text-only selection passes both outer tests, skips the image branch, passes the
            // audio test and the video test's else-if, and ends with copy and forward shown, share
            // hidden. Image-only takes the image branch and shows share without copy. Text plus
            // image fails the outer test and gets forward only.
            if (!typeSet.contains(MessageType.IMAGE.toString()) && !typeSet.contains(MessageType.AUDIO.toString())
                    && !typeSet.contains(MessageType.AUDIO_RECORD.toString()) && !typeSet.contains(MessageType.VIDEO.toString())
                    && !typeSet.contains(MessageType.VCARD.toString()) && !typeSet.contains(MessageType.LOCATION.toString())
                    || !typeSet.contains(MessageType.TEXT.toString()) && !typeSet.contains(MessageType.BIRTHDAY_WISH.toString())) {
                // Image branch: share is shown only when no audio, recorded audio or video is also
                // selected; copy is always hidden here.
                if (typeSet.contains(MessageType.IMAGE.toString()) && (!typeSet.contains(MessageType.TEXT.toString())
                        || !typeSet.contains(MessageType.BIRTHDAY_WISH.toString()) || !typeSet.contains(MessageType.AUDIO.toString())
                        || !typeSet.contains(MessageType.AUDIO_RECORD.toString()) || !typeSet.contains(MessageType.VIDEO.toString())
                        || !typeSet.contains(MessageType.DOC.toString()) || !typeSet.contains(MessageType.VIDEO_YOUTUBE.toString())
                        || !typeSet.contains(MessageType.VCARD.toString()) || !typeSet.contains(MessageType.LOCATION.toString()))) {
                    if (!typeSet.contains(MessageType.AUDIO.toString()) && !typeSet.contains(MessageType.AUDIO_RECORD.toString())
                            && !typeSet.contains(MessageType.VIDEO.toString())) {
                        ((LinearLayout) dividerView.findViewById(R.id.selected_share)).setVisibility(View.VISIBLE);
                    } else {
                        ((LinearLayout) dividerView.findViewById(R.id.selected_share)).setVisibility(View.GONE);
                    }
                    ((LinearLayout) dividerView.findViewById(R.id.selected_copy)).setVisibility(View.GONE);
                } else if (!typeSet.contains(MessageType.AUDIO.toString()) && !typeSet.contains(MessageType.AUDIO_RECORD.toString())
                        || typeSet.contains(MessageType.TEXT.toString()) && typeSet.contains(MessageType.BIRTHDAY_WISH.toString())
                        && typeSet.contains(MessageType.IMAGE.toString()) && typeSet.contains(MessageType.VIDEO.toString())
                        && typeSet.contains(MessageType.DOC.toString()) && typeSet.contains(MessageType.VIDEO_YOUTUBE.toString())
                        && typeSet.contains(MessageType.VCARD.toString()) && typeSet.contains(MessageType.LOCATION.toString())) {
                    // Video branch: share is shown only without audio, recorded audio or image;
                    // copy is hidden.
                    if (typeSet.contains(MessageType.VIDEO.toString()) && (!typeSet.contains(MessageType.TEXT.toString())
                            || !typeSet.contains(MessageType.BIRTHDAY_WISH.toString()) || !typeSet.contains(MessageType.AUDIO.toString())
                            || !typeSet.contains(MessageType.AUDIO_RECORD.toString()) || !typeSet.contains(MessageType.IMAGE.toString())
                            || !typeSet.contains(MessageType.DOC.toString()) || !typeSet.contains(MessageType.VIDEO_YOUTUBE.toString())
                            || !typeSet.contains(MessageType.VCARD.toString()) || !typeSet.contains(MessageType.LOCATION.toString()))) {
                        if (!typeSet.contains(MessageType.AUDIO.toString()) && !typeSet.contains(MessageType.AUDIO_RECORD.toString())
                                && !typeSet.contains(MessageType.IMAGE.toString())) {
                            (dividerView.findViewById(R.id.selected_share)).setVisibility(View.VISIBLE);
                        } else {
                            (dividerView.findViewById(R.id.selected_share)).setVisibility(View.GONE);
                        }
                        (dividerView.findViewById(R.id.selected_copy)).setVisibility(View.GONE);
                    } else if (!typeSet.contains(MessageType.TEXT.toString()) && !typeSet.contains(MessageType.BIRTHDAY_WISH.toString())
                            || typeSet.contains(MessageType.IMAGE.toString()) && typeSet.contains(MessageType.AUDIO.toString())
                            && typeSet.contains(MessageType.AUDIO_RECORD.toString()) && typeSet.contains(MessageType.VIDEO.toString())
                            && typeSet.contains(MessageType.DOC.toString()) && typeSet.contains(MessageType.VIDEO_YOUTUBE.toString())
                            && typeSet.contains(MessageType.VCARD.toString()) && typeSet.contains(MessageType.LOCATION.toString())) {
                        (dividerView.findViewById(R.id.selected_share)).setVisibility(View.GONE);
                        (dividerView.findViewById(R.id.selected_copy)).setVisibility(View.GONE);
                    } else {
                        (dividerView.findViewById(R.id.selected_share)).setVisibility(View.GONE);
                        (dividerView.findViewById(R.id.selected_copy)).setVisibility(View.VISIBLE);
                        (dividerView.findViewById(R.id.selected_forward)).setVisibility(View.VISIBLE);
                    }
                } else {
                    // Reached when audio or recorded audio is selected and the broader test above
                    // fails; share is shown unless image or video is also selected.
                    if (!typeSet.contains(MessageType.IMAGE.toString()) && !typeSet.contains(MessageType.VIDEO.toString())) {
                        (dividerView.findViewById(R.id.selected_share)).setVisibility(View.VISIBLE);
                    } else {
                        (dividerView.findViewById(R.id.selected_share)).setVisibility(View.GONE);
                    }
                    (dividerView.findViewById(R.id.selected_copy)).setVisibility(View.GONE);
                }
            } else {
                ((LinearLayout) dividerView.findViewById(R.id.selected_share)).setVisibility(View.GONE);
                ((LinearLayout) dividerView.findViewById(R.id.selected_forward)).setVisibility(View.VISIBLE);
                ((LinearLayout) dividerView.findViewById(R.id.selected_copy)).setVisibility(View.GONE);
            }
        } else {
            ((LinearLayout) dividerView.findViewById(R.id.selected_share)).setVisibility(View.GONE);
            ((LinearLayout) dividerView.findViewById(R.id.selected_forward)).setVisibility(View.VISIBLE);
            ((LinearLayout) dividerView.findViewById(R.id.selected_copy)).setVisibility(View.GONE);
        }

        if (isReadOnly) {
            dividerView.findViewById(R.id.selected_like).setVisibility(View.GONE);
        }

        // Like follows the last message found; read-only mode, no message found, or an already
        // liked message hides it.
        if (isReadOnly || chat == null || chat.isLiked()) {
            dividerView.findViewById(R.id.selected_like).setVisibility(View.GONE);
        } else {
            dividerView.findViewById(R.id.selected_like).setVisibility(View.VISIBLE);
        }

        // Any other status, including null, shows forward, overriding whatever the type branches
        // chose.
        if (messageStatus != null && messageStatus.equals(MessageStatus.WAITING + "")) {
            dividerView.findViewById(R.id.selected_forward).setVisibility(View.GONE);
            dividerView.findViewById(R.id.selected_resend).setVisibility(View.GONE);
            dividerView.findViewById(R.id.selected_recall).setVisibility(View.GONE);
        } else {
            dividerView.findViewById(R.id.selected_forward).setVisibility(View.VISIBLE);

        }

        // Broadcast chats hide recall and resend last, overriding the checks above.
        if (isBroadcast) {
            dividerView.findViewById(R.id.selected_recall).setVisibility(View.GONE);
            dividerView.findViewById(R.id.selected_resend).setVisibility(View.GONE);
        }

        // Each long press shows the action name as a toast at a fixed offset; returning true
        // consumes the event so no regular click follows.
        View ll3 = dividerView.findViewById(R.id.selected_recall_button);

        ll3.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                Toast toast = Toast.makeText(appContext, "Recall", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP | Gravity.LEFT, 300, 150);
                toast.show();
                return true;
            }
        });


        View ll4 = dividerView.findViewById(R.id.selected_resend_button);
        ll4.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                Toast toast = Toast.makeText(appContext, "Resend", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP, 0, 150);
                toast.show();
                return true;
            }
        });

        View ll5 = dividerView.findViewById(R.id.selected_copy_button);
        ll5.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                Toast toast = Toast.makeText(appContext, "Copy", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP | Gravity.RIGHT, 250, 150);
                toast.show();
                return true;
            }
        });

        View ll6 = dividerView.findViewById(R.id.selected_share_button);
        ll6.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                Toast toast = Toast.makeText(appContext, "Share", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP | Gravity.RIGHT, 350, 150);
                toast.show();
                return true;
            }
        });

        View ll7 = dividerView.findViewById(R.id.selected_forward_button);
        ll7.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                Toast toast = Toast.makeText(appContext, "Forward", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP | Gravity.RIGHT, 100, 150);
                toast.show();
                return true;
            }
        });

        // Delete's hint is attached to the container view, not to a separate button view as the
        // others are.
        View ll8 = dividerView.findViewById(R.id.selected_delete);
        ll8.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                Toast toast = Toast.makeText(appContext, "Delete", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP, 600, 150);
                toast.show();
                return true;
            }
        });

    }
}
