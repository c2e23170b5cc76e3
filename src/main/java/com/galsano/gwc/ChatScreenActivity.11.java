/*
 * A chat screen fragment that keeps the visible rows of a message list in step with message state
 * and sends selected messages as SMS through a web service. Each row method turns an adapter
 * position into a child index of the static list view. It adds one when the banner image is
 * visible, then changes that row's ack icon, highlight, progress, download button or thumbnail.
 * Selection is built by toggleSelection, sent and cleared by sendSmsMessages, and reset in
 * updateChatAckView. The ackTimeoutTask is posted on the handler when a single-chat upload
 * finishes and removed once a delivered or read status arrives.
 */
package com.galsano.gwc;

import com.bumptech.glide.Glide;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import app.chat.AppConstants;
import app.chat.AppUtils;
import app.chat.ChatAdapter;
import app.chat.ChatData;
import app.chat.ChatDatabase;
import app.chat.ChatHelper;
import app.chat.ChatTopic;
import app.chat.ChatType;
import app.chat.ContactData;
import app.chat.HttpRequestListener;
import app.chat.IntNotifier;
import app.chat.MessageStatus;
import app.chat.MessageType;
import app.chat.PermissionUtils;
import app.chat.ProgressView;
import app.chat.SimpleListenerHolder;
import app.chat.StickerData;

public class ChatScreenActivity extends Fragment implements AppConstants, View.OnClickListener, SimpleListenerHolder.SimpleListener, IntNotifier.IntListener, HttpRequestListener, PermissionUtils.PermissionCallback {
    public static String chatType; // Whether it's a contact(chat) or a group
    /**
     * Chat id sent with every ack broadcast in sendSmsMessages.
     */
    public static String chatId2;
    public static List<StickerData> chatItems2 = new ArrayList<StickerData>();
    public static List<ChatTopic> chatItems3 = new ArrayList<ChatTopic>();
    /**
     * Static list view used by every position-to-row lookup below. Rows that are scrolled off
     * screen give a null child and are skipped.
     */
    private static ListView chatListView;

    /**
     * Used in updateChatAckView to look up messages by id and to redraw the list after selection
     * flags are cleared.
     */
    public static ChatAdapter chatAdapter;
    /**
     * Context for string resources, preferences, broadcasts and Glide loads.
     */
    static Context appContext;
    /**
     * In sendSmsMessages this holds the raw response text of the SendMessage call before it is
     * parsed as JSON.
     */
    String photoPath;
    /**
     * Rebuilt on every sendSmsMessages call; it holds the ids to acknowledge after a successful
     * send.
     */
    ArrayList<Long> messageIds;
    /**
     * Messages added in toggleSelection. sendSmsMessages clears it only after the service response
     * has been parsed.
     */
    private List<ChatData> selectedMessages;
    public static boolean isActive = false;
    private ImageView bannerImage;
    private LinearLayout ackLayout;
    private TextView nameView;
    /**
     * Chooses the Flag sent with SMS messages: TAPTOCHAT when true, FREESMS otherwise.
     */
    private boolean isBlocked;
    private TextView badgeView;
    /**
     * Ids cleared in updateChatAckView, but only for ids the adapter can still resolve; ids it
     * cannot find stay in the set.
     */
    private HashSet<Long> selectedMessageIds;
    private HashSet<Integer> selectedPositions;
    public final int pageSize;
    ChatDatabase chatDatabase;
    private Handler handler;
    /**
     * Posted two minutes after an outgoing single-chat media item finishes, and cancelled when a
     * delivered or read status is shown.
     */
    private Runnable ackTimeoutTask;

    /**
     * Builds one JSON array from the selected messages and posts it with device and sender details
     * to SendTo numbers. On success it broadcasts a panel update and one ack per message, then
     * stores the returned SMS balance.
     */
    private void sendSmsMessages(String numbers) {
        messageIds = new ArrayList<Long>();
        StringBuffer msg = new StringBuffer();
        JSONArray smsArray = new JSONArray();
        int msgCount = selectedMessages.size();
        for (int i = 0; i < msgCount; i++) {
            ChatData chatData = selectedMessages.get(i);
            // Each message is marked SMS in the database before the request is made, so its status
            // changes even if the request later fails.
            chatDatabase.updateChatStatus(chatData.getId(),
                    MessageStatus.SMS.toString());
            msg.append(AppUtils.getAttachmentPreview(appContext,
                    chatData.getMediaType(), chatData.getMessage()));
            try {
                JSONObject object = new JSONObject();
                // Each array element is an object with a single "Message" key holding the
                // attachment preview text. If building it throws, that message is left out of the
                // array, but its id is still added below.
                object.put(
                        "Message",
                        AppUtils.getAttachmentPreview(appContext,
                                chatData.getMediaType(), chatData.getMessage()));
                smsArray.put(object);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            messageIds.add(chatData.getId());
        }

        // With no selected messages the array is empty and no request is made.
        if (smsArray != null && smsArray.length() > 0) {
            ArrayList<NameValuePair> args = new ArrayList<NameValuePair>();
            args.add(new BasicNameValuePair("IMEINo", ChatHelper
                    .getImei(appContext)));
            args.add(new BasicNameValuePair("MobileNo", ChatHelper
                    .getMasterContact(appContext)));
            args.add(new BasicNameValuePair("SendTo", numbers));
            args.add(new BasicNameValuePair("MessageType", "Text"));
            args.add(new BasicNameValuePair("Message", smsArray.toString()));
            if (isBlocked) {
                args.add(new BasicNameValuePair("Flag", "TAPTOCHAT"));
            } else {
                args.add(new BasicNameValuePair("Flag", "FREESMS"));
            }
            try {
                photoPath = ChatHelper.postFormToService(args, "SendMessage");

                // Parsing runs inside the try. A non-JSON response, or a missing STATUS or
                // SMSBALANCE key, throws a JSONException. That skips the broadcasts, the balance
                // update and the clearing of the selection.
                JSONObject results = new JSONObject(photoPath);
                String resultStatus = results.getString("STATUS");

                AppUtils.broadcastSlidePanelUpdate(appContext);
                int msgCount2 = messageIds.size();
                for (int i2 = 0; i2 < msgCount2; i2++) {
                    AppUtils.broadcastMessageAck(appContext, chatId2,
                            messageIds.get(i2));
                }

                // commit() writes the new credit balance synchronously before the selection is
                // cleared.
                SharedPreferences mPrefs = PreferenceManager
                        .getDefaultSharedPreferences(appContext);
                mPrefs.edit()
                        .putString("sms_credits", results.getString("SMSBALANCE"))
                        .commit();

                selectedMessages.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Highlights the row for a message and records it as selected, but only for messages whose
     * status is SENT or OFFLINE. Other statuses, and rows not on screen, are ignored.
     */
    private void toggleSelection(int position, ChatData chatData) {

        // Example: first visible position 10 and position 12 give child 2. With the banner visible
        // that becomes child 3.
        int childIndex = position - chatListView.getFirstVisiblePosition();
        // The banner takes up the first child row while it is shown
        if (bannerImage.getVisibility() == View.VISIBLE) {
            childIndex = childIndex + 1;
        }
        View v = chatListView.getChildAt(childIndex);
        if (v == null) {
            return;
        }

        String chatStatus = chatData.getMessageStatus();

        if (chatStatus.equals(MessageStatus.SENT.toString())
                || chatStatus.equals(MessageStatus.OFFLINE.toString())) {

            // Semi-transparent blue highlight (alpha 0x99), so the row content stays visible.
            v.setBackgroundColor(0x9934b5e4);

            ImageView ivAck = (ImageView) v.findViewById(R.id.chat_ack_status);
            if (ivAck != null)
                ivAck.setImageResource(R.drawable.ic_pending);

            if (selectedPositions != null && selectedPositions.contains(position)) {
                selectedPositions.remove(position);
                chatData.setIsSelected(true);

            } else {
                chatData.setIsSelected(true);
                selectedPositions.add(position);
                selectedMessages.add(chatData);
            }

            // The header shows the selected-message count followed by the localized selected
            // label.
            nameView.setText(selectedMessages.size()
                    + AppUtils
                    .getStringResource(appContext, R.string.compose_selected_label));

        }

    }

    /**
     * Redraws the ack icon of one visible row from its message status. It then clears the
     * selection flags for selectedMessageIds, and for single chats it refreshes the contact badge
     * with blocked, online or last-seen state.
     */
    private void updateChatAckView(int position, ChatData chatData) {
        ChatHelper.noOpLog("updateting====", "updateChatAckView==============");
        // Same mapping as toggleSelection, but the banner is null-checked here first.
        position = position - chatListView.getFirstVisiblePosition();
        if (bannerImage != null) {
            if (bannerImage.getVisibility() == View.VISIBLE) {
                position = position + 1;
            }
        }
        View v = chatListView.getChildAt(position);
        if (v == null) {
            return;
        }

        String chatStatus = chatData.getMessageStatus();

        final ImageView ivAck = (ImageView) v
                .findViewById(R.id.chat_ack_status);
        if (ivAck != null) {
            // DELIVERED and READ also end the selection: they clear the row highlight, cancel the
            // pending ack timeout and hide ackLayout. Any status not listed falls through to the
            // upload-failed icon.
            if (chatStatus.equals(MessageStatus.SENT.toString())) {
                ivAck.setImageResource(R.drawable.ic_sent);
            } else if (chatStatus.equals(MessageStatus.SMS.toString())) {
                ivAck.setImageResource(R.drawable.ic_sms);
            } else if (chatStatus.equals(MessageStatus.OFFLINE.toString())) {
                ivAck.setImageResource(R.drawable.ic_pending);
            } else if (chatStatus.equals(MessageStatus.DELIVERED.toString())) {
                ivAck.setImageResource(R.drawable.ic_delivered);
                chatData.setIsSelected(false);
                handler.removeCallbacks(ackTimeoutTask);
                v.setBackgroundColor(Color.TRANSPARENT);

                ackLayout.setVisibility(View.GONE);
            } else if (chatStatus.equals(MessageStatus.READ.toString())) {
                chatData.setIsSelected(false);
                v.setBackgroundColor(Color.TRANSPARENT);
                handler.removeCallbacks(ackTimeoutTask);
                ackLayout.setVisibility(View.GONE);
                ivAck.setImageResource(R.drawable.ic_read);
            } else {
                ivAck.setImageResource(R.drawable.ic_upload_failed);
            }

            // Resets isSelected for every selected id the adapter still holds, then redraws the
            // whole list so recycled rows pick up the change.
            if (selectedMessageIds != null && chatAdapter != null) {
                long[] ary = getSortedIds();
                int len = ary.length;
                for (int i = 0; i < len; i++) {
                    ChatData cData1 = chatAdapter.getMessage(ary[i]);
                    if (cData1 != null) {
                        selectedMessageIds.remove(ary[i]);
                        cData1.setIsSelected(false);
                    }
                }

                if (chatAdapter != null) {
                    chatAdapter.notifyDataSetChanged();
                }

            }

            // The badge is updated only for single chats; group or broadcast messages leave it as
            // it is.
            if (chatDatabase != null && chatData != null
                    && chatData.getChatType().equals(ChatType.CHAT_SINGLE.toString())) {
                String number = chatDatabase.getNumberByContactUid(chatData
                        .getContactUid());

                boolean isBlocked = chatDatabase.isBlockedNumber(number);
                // A blocked number replaces the icon chosen above with the SMS icon and labels the
                // badge as blocked.
                if (isBlocked) {
                    ivAck.setImageResource(R.drawable.ic_sms);

                    badgeView.setVisibility(View.VISIBLE);
                    badgeView.setText(AppUtils.getStringResource(appContext,
                            R.string.user_status_blocked));

                } else {

                    ContactData cData = chatDatabase
                            .getContactByNumber(number);


                    badgeView.setVisibility(View.VISIBLE);
                    // Online wins over last seen. Last seen is shown only when the contact has a
                    // value and its showLastSeen setting is "on", ignoring case; otherwise the
                    // badge is hidden.
                    if (cData != null && cData.isOnline()) {
                        badgeView.setText("online");
                    } else if ((cData != null && cData.getLastSeen() != null) && cData.getShowLastSeen().equalsIgnoreCase("on")) {
                        String lastSeen = cData.getLastSeen();
                        updateLastSeen(lastSeen, cData);

                    } else {
                        badgeView.setVisibility(View.GONE);
                    }
                }
            }
        }

    }

    /**
     * Updates the media controls of one visible row: the progress bar, clock, ack icon, play icon
     * and download button, chosen from direction, status and progress. It can also reload the
     * thumbnail. Progress in 1..99 means a transfer is running, and -1 means it stopped.
     */
    public void updateItemView(int position, ChatData chatData2, boolean updateThumbnail) {
        // Text, birthday-wish and sticker messages have no media controls, so nothing is changed.
        if (chatData2.getMediaType().equalsIgnoreCase(MessageType.TEXT.toString()) || chatData2.getMediaType().equalsIgnoreCase(MessageType.BIRTHDAY_WISH.toString()) || chatData2.getMediaType().equalsIgnoreCase(MessageType.STICKER.toString())) {
            return;
        }
        boolean showPlayIcon = false;
        if (chatData2.getMediaType().equalsIgnoreCase(MessageType.VIDEO.toString()))
            showPlayIcon = true;

        // Same position-to-child mapping as the other row methods, including the one-row shift for
        // a visible banner.
        position = position - chatListView.getFirstVisiblePosition();

        if (bannerImage != null) {
            if (bannerImage.getVisibility() == View.VISIBLE) {
                position = position + 1;
            }
        }
        View v = chatListView.getChildAt(position);
        if (v == null) {
            return;
        }
        ImageView playIcon = (ImageView) v
                .findViewById(R.id.ivPlayIconChatItem);

        ImageView ivAck = (ImageView) v.findViewById(R.id.ivAckChatItem);
        TextView tvState = (TextView) v.findViewById(R.id.liveStateChatItem);
        ImageView liveClock = (ImageView) v.findViewById(R.id.liveClockChatItem);
        ProgressView progress = (ProgressView) v.findViewById(R.id.liveProgessChatItem);
        ImageView thimbNail = (ImageView) v.findViewById(R.id.imageviewChatItem);
        Button downloaBtn;
        // Pinned items use the right-side button in both directions. Unpinned outgoing items use
        // downloadButtonChatItem, and unpinned incoming items use the left one.
        if (chatData2.isCompose()) {
            if (chatData2.isPinned()) {
                downloaBtn = (Button) v.findViewById(R.id.downloadButtonChatItemRight);
            } else {
                downloaBtn = (Button) v.findViewById(R.id.downloadButtonChatItem);
            }

        } else {
            if (chatData2.isPinned()) {
                downloaBtn = (Button) v.findViewById(R.id.downloadButtonChatItemRight);
            } else {
                downloaBtn = (Button) v.findViewById(R.id.downloadButtonChatItemLeft);
            }

        }
        // Both views must exist, or the row is left unchanged. The bar is hidden first, and only
        // the in-progress branches show it again.
        if (progress != null && tvState != null) {

            progress.setProgress(chatData2.getProgress());
            progress.setVisibility(View.GONE);
            ChatHelper.noOpLog("publishProgress============", "chatData.getProgress()============" + chatData2.getProgress());

            tvState.setVisibility(View.GONE);
            if (chatData2.isCompose()) {
                if (downloaBtn != null) {
                    // Outgoing and waiting or pinned with progress strictly inside 0..100 shows
                    // the clock and bar. For example, 40 shows the bar; 0 or 100 goes to a later
                    // branch.
                    if ((chatData2.getMessageStatus().equals(MessageStatus.WAITING.toString()) || chatData2.isPinned()) && (chatData2.getProgress() > 0 && chatData2.getProgress() < 100)) {
                        if (liveClock != null) liveClock.setVisibility(View.VISIBLE);
                        if (ivAck != null) ivAck.setVisibility(View.GONE);
                        if (showPlayIcon && playIcon != null) playIcon.setVisibility(View.GONE);
                        downloaBtn.setVisibility(View.GONE);
                        progress.setVisibility(View.VISIBLE);

                    } else if (chatData2.getChatType().equals(ChatType.CHAT_BROADCAST.toString()) && chatData2.getMessageStatus().equals(MessageStatus.SENT.toString()) && (chatData2.getProgress() > 0 && chatData2.getProgress() < 100)) {

                        // Broadcast messages already marked SENT can still be uploading, so they
                        // get the same in-progress view.
                        if (liveClock != null) liveClock.setVisibility(View.VISIBLE);
                        if (ivAck != null) ivAck.setVisibility(View.GONE);
                        if (showPlayIcon && playIcon != null) playIcon.setVisibility(View.GONE);
                        downloaBtn.setVisibility(View.GONE);
                        progress.setVisibility(View.VISIBLE);
                    } else if ((chatData2.getMessageStatus().equals(MessageStatus.WAITING.toString()) || chatData2.isPinned()) && (chatData2.getProgress() == -1)) {

                        // A waiting or pinned outgoing item with progress -1 shows only the
                        // download button; the clock, ack and play icons are hidden.
                        if (showPlayIcon && playIcon != null) playIcon.setVisibility(View.GONE);
                        if (ivAck != null) ivAck.setVisibility(View.GONE);
                        downloaBtn.setVisibility(View.VISIBLE);
                        if (liveClock != null) liveClock.setVisibility(View.GONE);
                        progress.setVisibility(View.GONE);
                    } else {
                        // Finished outgoing item: the ack and play icons come back. In a single
                        // chat, the timer is removed before it is reposted so that only one 120000
                        // ms ack timeout is pending.
                        if (ivAck != null) ivAck.setVisibility(View.VISIBLE);
                        if (showPlayIcon && playIcon != null) playIcon.setVisibility(View.VISIBLE);
                        downloaBtn.setVisibility(View.GONE);
                        if (liveClock != null) liveClock.setVisibility(View.GONE);
                        progress.setVisibility(View.GONE);
                        if (chatType != null && chatType.equals(ChatType.CHAT_SINGLE.toString())) {
                            handler.removeCallbacks(ackTimeoutTask);
                            handler.postDelayed(ackTimeoutTask, 2 * 60 * 1000);
                        }
                    }
                }
                if (updateThumbnail) {

                    if (thimbNail != null) {
                        thimbNail.setVisibility(View.VISIBLE);
                        // The thumbnail is loaded from the local file path in getBaseThumb, using
                        // the application context so the load is not tied to this fragment.
                        Glide.with(appContext.getApplicationContext())
                                .load(new File(chatData2.getBaseThumb()))
                                .into(thimbNail);
                    }
                }
            } else {
                if (downloaBtn != null) {
                    // Incoming: progress 1..99 shows the clock and bar. Progress -1 or a cancelled
                    // item shows the download button. Anything else, such as 0 or 100, is treated
                    // as finished.
                    if ((chatData2.getProgress() > 0 && chatData2
                            .getProgress() < 100)) {
                        downloaBtn.setVisibility(View.GONE);
                        if (liveClock != null) liveClock.setVisibility(View.VISIBLE);
                        if (ivAck != null) ivAck.setVisibility(View.GONE);
                        if (showPlayIcon && playIcon != null) playIcon.setVisibility(View.GONE);

                        progress.setVisibility(View.VISIBLE);
                    } else if ((chatData2.getProgress() == -1) || chatData2.isCancel()) {
                        downloaBtn.setVisibility(View.VISIBLE);
                        progress.setVisibility(View.GONE);
                        if (liveClock != null) liveClock.setVisibility(View.GONE);
                        if (ivAck != null) ivAck.setVisibility(View.GONE);
                        if (showPlayIcon && playIcon != null) playIcon.setVisibility(View.GONE);

                    } else {
                        if (ivAck != null) ivAck.setVisibility(View.VISIBLE);
                        if (showPlayIcon && playIcon != null) playIcon.setVisibility(View.VISIBLE);
                        downloaBtn.setVisibility(View.GONE);
                        tvState.setVisibility(View.GONE);
                        if (liveClock != null) liveClock.setVisibility(View.GONE);
                        progress.setVisibility(View.GONE);
                    }
                }

                if (updateThumbnail) {

                    if (thimbNail != null) {
                        thimbNail.setVisibility(View.VISIBLE);
                        // Same thumbnail reload as for outgoing items, and only when
                        // updateThumbnail is set.
                        Glide.with(appContext.getApplicationContext())
                                .load(new File(chatData2.getBaseThumb()))
                                .into(thimbNail);
                    }
                }

            }

        }

    }



}
