/*
 * Runs one chat conversation screen as a support Fragment. It turns results from other screens (a
 * captured photo, a picked location, an imported contact card and others) into stored outgoing
 * messages, and opens a detail screen chosen by chat type and block flags. It can also join a
 * group through a background HTTP post, insert a clear-chat marker message and build the options
 * popup. Most methods read the static chatId, chatId2 and chatType, which other classes can set
 * and read. The handler, ackTimeoutTask, headerView and clickListener fields must be set before
 * the methods that use them run.
 */
package com.galsano.gwc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import app.chat.HttpRequestListener;
import app.chat.StorageImportActivity;
import app.chat.BroadcastInfoActivity;
import app.chat.ChatType;
import app.chat.MessageType;
import app.chat.MessageStatus;
import app.chat.MessageAction;
import app.chat.PermissionUtils;
import app.chat.GroupChatActivity2;
import app.chat.ChatTopic;
import app.chat.ChatData;
import app.chat.ChatOverview;
import app.chat.ContactData;
import app.chat.SimpleListenerHolder;
import app.chat.IntNotifier;
import app.chat.StickerData;
import app.chat.MqttServiceController;
import app.chat.AppConstants;
import app.chat.DateUtils;
import app.chat.ChatHelper;
import app.chat.AppUtils;
import app.chat.MqttService;
import app.chat.ChatDatabase;
import app.chat.EmojiconEditText;
import app.chat.ChannelInfoActivity;
import app.chat.ChatInfoActivity;
import app.chat.ChatActivity;
import app.chat.ContactDetailActivity;
import app.chat.MainApplication;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatScreenActivity extends Fragment implements AppConstants, View.OnClickListener, SimpleListenerHolder.SimpleListener, IntNotifier.IntListener, HttpRequestListener, PermissionUtils.PermissionCallback {
    /**
     * 1000 * 120 = 120000 ms. Used to re-arm ackTimeoutTask after a photo is sent in a one-to-one
     * chat.
     */
    private static final long CHAT_REPLY_TIMEOUT_MS = 1000 * 120; // 120 seconds

    /**
     * Static, so it is shared by every instance of this fragment and by other classes. Used for
     * the MQTT subscribe on join, for the broadcast info screen and as the default key of the
     * clear-chat marker.
     */
    public static String chatId;
    public static String broadcastUandMeId;
    public static EmojiconEditText messageInput;

    /**
     * Set to 1 after a contact-card import result, whether or not the card was saved.
     */
    public static int pendingCount;
    public static String chatType;
    /**
     * The id this screen sends to: the group id on join, the contact number for detail screens,
     * and the chat key for image messages.
     */
    public static String chatId2;
    public static String contactName;
    static Context appContext;
    public static List<StickerData> chatItems2 = new ArrayList<>();
    public static List<ChatTopic> chatItems3 = new ArrayList<>();
    public static boolean isActive = false;
    public static ChatData selectedMessage = null;
    /**
     * Cleared before another screen is opened or a result is handled, so other code that checks it
     * can skip a reload.
     */
    public static boolean shouldRefresh = true;
    public static boolean isBlocked2 = false;
    private ContactData contact;
    private HashMap<String, String> groupInfo2;
    private String contactPicUrl;
    private List<ChatData> chatItems;
    private File cacheFile;
    ChatDatabase chatDatabase;
    protected boolean isLoading;
    private boolean isBlocked;
    private TextView leaveText;
    private JoinedIntoGroup joinGroupTask;
    private TextView groupStatusText;
    private clearChatAsyncTask clearChatTask;
    /**
     * Byte length of the last temporary PNG written by sendCapturedPhoto. It is 0 when the file
     * could not be written, because File.length returns 0 for a missing file.
     */
    int pendingCount2;
    private String broadcastListName;
    private TextView blockText;
    private LinearLayout layoutEmoji;
    private LinearLayout footerBar;
    private String contactType;
    private RelativeLayout bottomBar2;
    private View focusView;
    private TextView titleView;
    View headerView;
    private PopupWindow menuPopup;
    /**
     * Set to false by a successful join. It drives the block status text, and in groups it hides
     * the input bar together with canPost.
     */
    private boolean isBlocked3;
    private boolean isJoinPending;
    private boolean isGroupMember;
    private boolean isGroupChat;
    private boolean showUnblock;
    private boolean canPost;
    private boolean hasBlockMenu;
    private boolean canChat;
    private Handler handler;
    /**
     * Posted on handler with a delay of CHAT_REPLY_TIMEOUT_MS. It is re-armed each time a photo is
     * sent in a single chat.
     */
    private Runnable ackTimeoutTask;
    BroadcastReceiver broadcastReceiver;
    ArrayList<String> pendingSendIds;
    AdapterView.OnItemLongClickListener itemLongClickListener;
    View.OnClickListener clickListener;

    /**
     * Reads the camera output in cacheFile, asks the media scanner to index it, then decodes the
     * image, rotates it by its EXIF data and scales it. The scaled copy is written to a temporary
     * PNG, whose size is recorded before the image is sent. Any exception is printed and
     * swallowed, so the caller gets no failure signal.
     */
    private void sendCapturedPhoto(Intent data) {
        try {
            // Only one-to-one chats use the timeout. Removing the pending callback first keeps at
            // most one timeout queued.
            if (chatType != null && chatType.equals(ChatType.CHAT_SINGLE.toString())) {
                handler.removeCallbacks(ackTimeoutTask);
                handler.postDelayed(ackTimeoutTask, CHAT_REPLY_TIMEOUT_MS);
            }
            // A missing or empty capture file sends nothing, but the timeout has already been
            // re-armed above.
            if (cacheFile != null && cacheFile.length() > 0) {
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(cacheFile);
                mediaScanIntent.setData(contentUri);
                appContext.sendBroadcast(mediaScanIntent);

                BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                Bitmap bigbitmap = BitmapFactory.decodeFile(cacheFile.getPath(), bitmapOptions);
                Bitmap rotatedBitmap = AppUtils.rotateBitmapByExif(cacheFile.getPath().toString(), bigbitmap);
                // Fixed 500 by 620 pixels whatever the source aspect ratio, with filtering on.
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(rotatedBitmap, 500, 620, true);
                // Both large bitmaps are freed as soon as the scaled copy exists, to limit memory
                // while the upload data is built.
                bigbitmap.recycle();
                rotatedBitmap.recycle();
                String path = Environment.getExternalStorageDirectory() + "/" + "takephotemp" + ".png";
                FileOutputStream fos = null;
                File file = new File(path);
                try {
                    fos = new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // If the stream could not be opened, nothing is written and the recorded size
                // below is 0. PNG is lossless, so Android ignores the quality value of 40.
                if (fos != null) {
                    scaledBitmap.compress(Bitmap.CompressFormat.PNG, 40, fos);
                    fos.close();
                }
                pendingCount2 = (int) file.length();
                // Passed by position: the capture path goes into base64, the capture file name
                // into sizeText, and the temporary PNG path into title. sendImageMessage recycles
                // scaledBitmap.
                sendImageMessage(MessageType.IMAGE.toString(), cacheFile.getPath().toString(),
                        scaledBitmap, cacheFile.getName(), file.getPath(), "", "");

                // When the device flag is set, tells the chat list to refresh, with an empty id,
                // row id 1 and no overview object.
                if (AppUtils.isDeviceFlagSet(appContext)) {
                    AppUtils.broadcastChatOverview(MainApplication.application, "", 1L,
                            null, MessageAction.ADD_TEXT_MSG_CHATLIST);
                }
                // The temporary PNG is deleted right after sending, so only its size in
                // pendingCount2 outlives this call.
                file.delete();
                // Normally already recycled by sendImageMessage. This covers the case where
                // encoding threw before that recycle ran.
                if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
                    scaledBitmap.recycle();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Dispatches a returned result by request code and returns true when it was handled as a send
     * or a launch. For example, requestCode 16 with null data reaches the break and returns false
     * without starting the import screen.
     */
    private boolean handleActivityResult(int requestCode, Bundle bundle, Intent data) {
        String googleImages = null;
        if (bundle != null) {
            googleImages = bundle.getString("googleimages");
        }
        // Checked before the request code. A bundle whose value under that key contains the same
        // marker text is always routed to handleBundleResult and reports false, whatever the code.
        if (googleImages != null && googleImages.contains("googleimages")) {
            handleBundleResult(requestCode, bundle);
            return false;
        }
        switch (requestCode) {
            case 10:
            case 11:
            case 12:
            case 13:
                handleMediaResult(requestCode, bundle, data);
                return true;
            case 14:
                handleBundleResult(requestCode, bundle);
                return true;
            case 15:
                shouldRefresh = false;
                if (bundle != null) {
                    String locatinName = bundle.getString("locatinName");
                    String locatinAddress = bundle.getString("locatinAddress");
                    String latitude = bundle.getString("latitude");
                    String longitude = bundle.getString("longitude");
                    // Name, latitude and longitude are required. The address may be null and is
                    // passed through as is.
                    if (locatinName != null && latitude != null && longitude != null) {
                        sendLocation(locatinName, locatinAddress, latitude, longitude);
                        if (AppUtils.isDeviceFlagSet(appContext)) {
                            AppUtils.broadcastChatOverview(MainApplication.application, "", 1L,
                                    null, MessageAction.ADD_TEXT_MSG_CHATLIST);
                        }
                        return true;
                    }
                }
                return false;
            case 16:
                shouldRefresh = false;
                AppUtils.isEnabled = false;
                // Forwards the picked URI to the import screen under request code 1000, whose
                // result comes back to the case below.
                Intent intentImport = new Intent(appContext, StorageImportActivity.class);
                if (data != null) {
                    intentImport.putExtra("data", data.getData());
                    resetChatSession();
                    startActivityForResult(intentImport, 1000);
                    return true;
                }
                break;
            case 18:
                handleIntentResult(requestCode, data);
                return true;
            case 1000:
                shouldRefresh = false;
                boolean vcardSent = false;
                if (data != null) {
                    String profilePicPath = data.getStringExtra("ContactVcfImageUri");
                    String extratPath = data.getStringExtra("storagepath");
                    // The current time in milliseconds doubles as the message id, and the
                    // minute-precision timestamp is the display time.
                    String time = DateUtils.currentIsoMinute();
                    Long randomNum = System.currentTimeMillis();
                    // Stored with status WAITING and no explicit chat id, for delivery by other
                    // code.
                    saveMessage(null, MessageType.VCARD.toString(), chatType,
                            extratPath, time,
                            randomNum, profilePicPath,
                            MessageStatus.WAITING.toString(),
                            false, false);
                    vcardSent = true;

                    if (AppUtils.isDeviceFlagSet(appContext)) {
                        AppUtils.broadcastChatOverview(MainApplication.application, "", 1L,
                                null, MessageAction.ADD_TEXT_MSG_CHATLIST);
                    }
                }
                pendingCount = 1;
                return vcardSent;
        }
        return false;
    }

    /**
     * Synchronized, so two sends on this fragment cannot interleave. Encodes the bitmap as PNG
     * Base64, stores it for chatId2 with message id 0, then recycles the bitmap. Callers must not
     * draw it afterwards.
     */
    private synchronized void sendImageMessage(String type, String base64, Bitmap myBitmap, String sizeText, String title, String
            convertedBase64, String imagePath) {
        try {
            String encoded = MqttService.bitmapToPngBase64(myBitmap);
            saveImageMessage(chatId2, type, chatType, encoded, sizeText, title, 0L, convertedBase64, imagePath);
            if (myBitmap != null && !myBitmap.isRecycled()) {
                myBitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the detail screen in a fixed order: the block-menu flag, then group, then channel or
     * broadcast type, then a known contact. If the first two flags are false, chatType must be
     * non-null, because it is compared directly. With no contact and no match, nothing opens.
     */
    private void openChatDetails() {
        shouldRefresh = false;
        if (hasBlockMenu) {
            Intent intent = new Intent(appContext, ChatInfoActivity.class);
            intent.putExtra("name", contactName);
            intent.putExtra("picurl", contactPicUrl);
            intent.putExtra("chattype", chatType);
            intent.putExtra("toUandMeId", chatId2);
            startActivity(intent);
        } else if (isGroupChat) {
            Intent intent = new Intent(appContext, GroupChatActivity2.class);
            intent.putExtra("isCRM", false);
            // Marks the group as CRM only when the first loaded message has broadcast ids equal to
            // CRMGROUP, ignoring case.
            if (chatItems != null && chatItems.size() > 0 && chatItems.get(0).getBroadcastUids() != null && chatItems.get(0).getBroadcastUids().equalsIgnoreCase("CRMGROUP")) {
                intent.putExtra("isCRM", true);
            }
            intent.putExtra("groupId", chatId2);
            startActivity(intent);
        } else if (chatType.equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())) {
            Intent intent = new Intent(appContext, ChannelInfoActivity.class);
            intent.putExtra("channelId", chatId2);
            startActivity(intent);
        } else if (chatType.equalsIgnoreCase(ChatType.CHAT_BROADCAST.toString())) {
            Intent intent = new Intent(appContext, BroadcastInfoActivity.class);
            intent.putExtra("toUandMeId", chatId);
            intent.putExtra("bcUandMeId", broadcastUandMeId);
            // The broadcast list's name is taken from the title view's current text, so the header
            // must be bound first.
            intent.putExtra("contactName", titleView.getText().toString());
            intent.putExtra("contactNumber", chatId2);
            startActivity(intent);
        } else if (contact != null) {
            if (isBlocked) {
                Intent intent = new Intent(appContext, ContactDetailActivity.class);
                intent.putExtra("contactName", contactName);
                intent.putExtra("contactNumber", chatId2);
                intent.putExtra("chatType", chatType);
                startActivity(intent);
            } else {
                resetChatSession();
                if (!isBlocked2 && !isBlocked3) {
                    // Clears the title bar's click listener before launching, so further taps on
                    // it do nothing until other code sets it again.
                    LinearLayout viewById = (LinearLayout) headerView.findViewById(R.id.ll_title);

                    viewById.setOnClickListener(null);

                    Intent intent = new Intent(appContext, ChatActivity.class);
                    intent.putExtra("contact_last_seen", contact.getLastSeen());
                    intent.putExtra("contactNumber", chatId2);
                    intent.putExtra("contacttype", contactType);
                    intent.putExtra("chatType", chatType);
                    intent.putExtra("fromscreen", "chatscreen");
                    startActivity(intent);
                } else {
                    Toast.makeText(appContext,
                            AppUtils.getStringResource(appContext, R.string.label_blocked_short_message), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Cancels with interruption and drops the reference, so the next startJoinTask builds a fresh
     * task.
     */
    private void cancelJoinTask() {
        if (joinGroupTask != null) {
            joinGroupTask.cancel(true);
            joinGroupTask = null;
        }
    }

    /**
     * An AsyncTask can execute only once. A finished task is thrown away and replaced, and a
     * running one is left alone, so overlapping calls send one request. The groupId reaches only a
     * newly created task.
     */
    private void startJoinTask(String groupId) {

        if (joinGroupTask != null && joinGroupTask.getStatus() == AsyncTask.Status.FINISHED) {
            joinGroupTask.cancel(true);
            joinGroupTask = null;
        }

        if (joinGroupTask == null) {
            joinGroupTask = new JoinedIntoGroup(groupId);
        }

        if (joinGroupTask != null && joinGroupTask.getStatus() != AsyncTask.Status.RUNNING) {
            joinGroupTask.execute(false);
        }
    }

    /**
     * Shows a progress dialog on the UI thread, calls joinGroup on a worker thread, then dismisses
     * the dialog and shows a toast naming the chat if the join failed.
     */
    class JoinedIntoGroup extends AsyncTask<Boolean, String, Boolean> {

        String topic;

        public JoinedIntoGroup(String topic) {
            this.topic = topic;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(AppUtils.getStringResource(appContext, R.string.re_connecting_msg));
        }

        @Override
        protected Boolean doInBackground(Boolean... arg0) {
            return joinGroup(topic);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            dismissProgressDialog();
            if (!result) {
                Toast.makeText(appContext, AppUtils.getStringResource(appContext, R.string.alert_join_fail) + " " + contactName,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Posts the master contact, chatId2 and JOINED to UpdateGroupJoinStatus. The body uses
     * chatId2, not groupId, while the local database updates use groupId. It returns true only
     * when the response status equals success, ignoring case.
     */
    public boolean joinGroup(String groupId) {

        boolean success = false;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ContactNumber", ChatHelper.getMasterContact(appContext));
            jsonObject.put("GroupId", chatId2);
            jsonObject.put("JoinStatus", "JOINED");
            String url = "UpdateGroupJoinStatus";

            String response = ChatHelper.postJson(jsonObject, url);
            if (response != null && !TextUtils.isEmpty(response)) {
                JSONObject jObj = new JSONObject(response);
                if (jObj != null && jObj.length() > 0 && jObj.has("status")) {

                    String status = jObj.getString("status");
                    if (status != null) {
                        // On success: subscribes to the chatId topic, marks the group joined,
                        // reloads its details and clears the block and pending-join flags. These
                        // fields are written from the worker thread.
                        if (status.equalsIgnoreCase("success")) {
                            success = true;
                            MqttServiceController.subscribe(appContext, chatId);
                            chatDatabase.joinGroup(groupId);
                            groupInfo2 = chatDatabase.getGroupDetails(groupId);
                            isBlocked3 = false;
                            isJoinPending = false;
                        } else if (status.equalsIgnoreCase("Invalid group")) {
                            chatDatabase.deleteChatByContact(groupId);
                            chatDatabase.deleteGroup(groupId);
                            MqttServiceController.unsubscribe(appContext, "Group/" + groupId);
                            AppUtils.broadcastChatMessage(appContext, "", Long.valueOf(chatId2), null,
                                    MessageAction.DELETE);
                        }
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Same cancel-and-forget pattern as cancelJoinTask, for the clear-chat task.
     */
    private void cancelClearChatTask() {
        if (clearChatTask != null) {
            clearChatTask.cancel(true);
            clearChatTask = null;
        }
    }

    /**
     * Same reuse rules as startJoinTask: replace a finished task and skip the start while one is
     * running.
     */
    private void startClearChatTask() {

        if (clearChatTask != null && clearChatTask.getStatus() == AsyncTask.Status.FINISHED) {
            clearChatTask.cancel(true);
            clearChatTask = null;
        }
        if (clearChatTask == null) {
            clearChatTask = new clearChatAsyncTask();
        }
        if (clearChatTask != null && clearChatTask.getStatus() != AsyncTask.Status.RUNNING) {
            clearChatTask.execute(false);
        }
    }

    /**
     * Deletes stored messages and writes a CLEAR_CHAT marker as the chat's last message. Returns
     * true whenever chatId is non-null and nothing throws, even if the marker was skipped. It
     * returns false for a null chatId.
     */
    public boolean insertClearChatMessage() {
        try {
            if (chatId != null) {
                if (chatType == null) {
                    // This writes the static field, so after this call every reader sees a single
                    // chat when none was set. The null checks below are then always true.
                    chatType = ChatType.CHAT_SINGLE.toString();
                }
                Long randomNum = System.currentTimeMillis();
                String time = DateUtils.currentIsoMinute();
                String insertChatId = chatId;
                // Groups store their messages under chatId2, and other chats under chatId.
                if (isGroupChat) {
                    insertChatId = chatId2;
                }

                if (chatType != null && !chatType.equalsIgnoreCase(ChatType.CHAT_BROADCAST.toString())) {
                    chatDatabase.deleteUnlikedChats(insertChatId);
                    ChatData message = new ChatData(randomNum, insertChatId, "", time,
                            chatType, MessageType.CLEAR_CHAT.toString(), 1, 1, 0, 0, 0L,
                            MessageStatus.DELIVERED.toString(), "", "", "", 0L);
                    // The current millisecond is the message id. A second call in the same
                    // millisecond finds the first marker and inserts nothing.
                    if (chatDatabase.getMessageByMqttId(randomNum) == null) {
                        chatDatabase.insertMessage(message);
                        ChatOverview overview = ChatHelper.buildChatListItem(message, chatDatabase);
                        chatDatabase.insertChatOverview(overview);
                    }
                } else if (chatType != null && chatType.equalsIgnoreCase(ChatType.CHAT_BROADCAST.toString())) {
                    chatDatabase.deleteUnlikedChats(insertChatId);
                    // Broadcast markers carry the list name in their text, plus the contact name
                    // and broadcast id. Only this branch announces the new overview row to
                    // listeners.
                    ChatData message = new ChatData(randomNum, insertChatId, "Broadcast List with " + broadcastListName, time,
                            chatType, MessageType.CLEAR_CHAT.toString(), 1, 1, 0, 0, 0L,
                            MessageStatus.DELIVERED.toString(), contactName, broadcastUandMeId, "", 0L);
                    if (chatDatabase.getMessageByMqttId(randomNum) == null) {
                        chatDatabase.insertMessage(message);
                        ChatOverview overview = ChatHelper.buildChatListItem(message, chatDatabase);
                        long overviewId = chatDatabase.insertChatOverview(overview);
                        AppUtils.broadcastChatOverview(appContext, chatId2, overviewId, overview,
                                MessageAction.ADD_TEXT_MSG_CHATLIST);
                    }
                }

                // Admin and client-message chats then drop every message and the overview,
                // including the marker just inserted.
                if ((chatType != null) && (chatType.equalsIgnoreCase(ChatType.CHAT_ADMIN.toString()) ||
                        chatType.equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString()))) {
                    chatDatabase.deleteContactChatsAndOverview(insertChatId);
                }

                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds a new popup menu on each call, shows it under the options icon and hides the
     * keyboard. It then sets each row's visibility from chatType and the block and member flags.
     * appContext must be an Activity because of the cast below. The leaveText, groupStatusText,
     * blockText, footerBar and layoutEmoji fields are null until this first runs.
     */
    @SuppressLint("InflateParams")
    public void showOptionsPopup() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) appContext).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        if (AppUtils.isDeviceFlagSet(getActivity())) {
            getActivity().getWindow().getAttributes();
        } else {
            int widthPixels = displaymetrics.widthPixels;
        }

        View menuItems = LayoutInflater.from(appContext).inflate(R.layout.chat_option_menu, null);
        menuPopup = new PopupWindow(menuItems, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View anchor = headerView.findViewById(R.id.options_icon222);
        menuPopup.setContentView(menuItems);
        menuPopup.setTouchable(true);
        // The window was just created, so it is never showing here and the dropdown always
        // appears.
        if (!menuPopup.isShowing()) {
            menuPopup.showAsDropDown(anchor);
            AppUtils.hideKeyboard(appContext, messageInput);
        }
        View headerImage = (LinearLayout) menuItems.findViewById(R.id.chat_options_layout_ll222);
        TextView viewProfile = (TextView) menuItems.findViewById(R.id.tv_view_profile);
        View emailTranscript = (LinearLayout) menuItems.findViewById(R.id.chat_email_layout_ll222);
        View member_clear = menuItems.findViewById(R.id.v_member_clear);
        TextView tvLeaveChannel = (TextView) menuItems.findViewById(R.id.tv_leave_channel);
        View subscription = (LinearLayout) menuItems.findViewById(R.id.chat_subscription_layout_ll222);
        RelativeLayout viewcrmprofile = (RelativeLayout) menuItems.findViewById(R.id.viewcrmprofile);
        // Touching the popup background closes the menu
        viewcrmprofile.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                if (menuPopup != null && menuPopup.isShowing()) {
                    menuPopup.dismiss();
                }
                return true;
            }
        });
        View files_encrypted = (LinearLayout) menuItems.findViewById(R.id.files_encrypted);
        layoutEmoji = (LinearLayout) menuItems.findViewById(R.id.chat_whatsapp_layout_ll222);
        View layoutsearch = (LinearLayout) menuItems.findViewById(R.id.layoutsearch);
        View clearLayout = (LinearLayout) menuItems.findViewById(R.id.chat_clear_screen_layout_ll);
        View layoutmp = (LinearLayout) menuItems.findViewById(R.id.layoutmp);
        View layoutwallpapers = (LinearLayout) menuItems.findViewById(R.id.layoutwallpapers);
        View groupStatusLayout = (LinearLayout) menuItems.findViewById(2131626057);
        footerBar = (LinearLayout) menuItems.findViewById(R.id.chat_list_footer_ll222);
        focusView = menuItems.findViewById(R.id.v_whatsapp);
        leaveText = (TextView) menuItems.findViewById(R.id.tv_leave_chat);
        groupStatusText = (TextView) menuItems.findViewById(R.id.tv_group_status);
        blockText = (TextView) menuItems.findViewById(R.id.tv_block_contact);
        // Every row shares clickListener, which must tell rows apart by the view it receives.
        headerImage.setOnClickListener(clickListener);
        emailTranscript.setOnClickListener(clickListener);
        subscription.setOnClickListener(clickListener);
        files_encrypted.setOnClickListener(clickListener);
        layoutsearch.setOnClickListener(clickListener);
        clearLayout.setOnClickListener(clickListener);
        layoutmp.setOnClickListener(clickListener);
        layoutwallpapers.setOnClickListener(clickListener);
        groupStatusLayout.setOnClickListener(clickListener);
        footerBar.setOnClickListener(clickListener);
        // The footer starts hidden. Only the group branch, and the channel branch when canChat is
        // true, show it again.
        footerBar.setVisibility(View.GONE);
        layoutEmoji.setOnClickListener(clickListener);
        if (showUnblock) {
            blockText.setText(AppUtils.getStringResource(appContext, R.string.unblock_contact_menu_title));
        } else {
            blockText.setText(AppUtils.getStringResource(appContext, R.string.block_contact_menu_title));
        }
        // Rows for actions on existing messages appear only once messages are loaded.
        if (chatItems != null && chatItems.size() > 0) {
            layoutEmoji.setVisibility(View.VISIBLE);
            focusView.setVisibility(View.VISIBLE);
        } else {
            layoutEmoji.setVisibility(View.GONE);
            focusView.setVisibility(View.GONE);
        }
        if ((chatType != null) && (chatType.equalsIgnoreCase(ChatType.CHAT_ADMIN.toString()) ||
                chatType.equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString()) ||
                chatType.equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString()) ||
                chatType.equalsIgnoreCase(ChatType.CHAT_EMAIL.toString()))) {
            groupStatusLayout.setVisibility(View.GONE);
            footerBar.setVisibility(View.GONE);
            layoutwallpapers.setVisibility(View.GONE);
        } else if ((chatType != null) && chatType.equalsIgnoreCase(ChatType.CHAT_GROUP.toString())) {
            viewProfile.setText("Group Info");
            groupStatusLayout.setVisibility(View.VISIBLE);
            footerBar.setVisibility(View.VISIBLE);
            files_encrypted.setVisibility(View.GONE);
            layoutwallpapers.setVisibility(View.GONE);
            emailTranscript.setVisibility(View.VISIBLE);
            member_clear.setVisibility(View.VISIBLE);
        } else if ((chatType != null) && chatType.equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())) {
            viewProfile.setText("Channel Info");
            groupStatusLayout.setVisibility(View.GONE);
            if(canChat) {
                footerBar.setVisibility(View.VISIBLE);
            } else {
                footerBar.setVisibility(View.GONE);
            }
            tvLeaveChannel.setText("Leave Channel");
            files_encrypted.setVisibility(View.GONE);
            layoutwallpapers.setVisibility(View.GONE);
            emailTranscript.setVisibility(View.VISIBLE);
            member_clear.setVisibility(View.VISIBLE);
            // This hides the screen's own input bar, not a popup row, so the change stays after
            // the popup closes.
            if(!canChat) {
                bottomBar2.setVisibility(View.GONE);
            }
        } else if ((chatType != null) && chatType.equalsIgnoreCase(ChatType.CHAT_NEARBY.toString())) {
            layoutwallpapers.setVisibility(View.GONE);
            layoutmp.setVisibility(View.GONE);
        } else if (chatType != null && chatType.equalsIgnoreCase(ChatType.CHAT_BROADCAST.toString())) {
            viewProfile.setText("Broadcast Info");
            groupStatusLayout.setVisibility(View.GONE);
            footerBar.setVisibility(View.GONE);
            files_encrypted.setVisibility(View.GONE);
            layoutsearch.setVisibility(View.GONE);
            layoutwallpapers.setVisibility(View.GONE);
        } else {
            viewProfile.setText("View Profile");
            groupStatusLayout.setVisibility(View.GONE);
            footerBar.setVisibility(View.GONE);
        }
        // For single-type chats that are not broadcasts, the status row is filled. Admin chats
        // read their mute state from the database, and the others use isBlocked3.
        if (!isGroupChat) {
            if (chatType == null || !chatType.equalsIgnoreCase(ChatType.CHAT_BROADCAST.toString())) {
                if (hasBlockMenu) {
                    files_encrypted.setVisibility(View.GONE);
                }
                if (chatType != null &&
                        (chatType.equalsIgnoreCase(ChatType.CHAT_ADMIN.toString()))) {
                    updateMuteSelection(MainApplication.getDatabase(appContext).isAdminBlocked(chatId2, contactName));
                } else if (leaveText != null) {
                    setStatusText(isBlocked3);
                }
            }
        } else if (isGroupChat) {
            if (isGroupMember) {
                groupStatusText.setText(AppUtils.getStringResource(appContext, R.string.label_group_mem_status));
            } else {
                groupStatusText.setText(AppUtils.getStringResource(appContext, R.string.label_group_unmem_status));
            }
            // A blocked member in a group that has posting permission loses both the input bar and
            // the footer.
            if (isBlocked3 && canPost) {
                bottomBar2.setVisibility(View.GONE);
                footerBar.setVisibility(View.GONE);
            }
        }

        // Checked last, so a CRM group hides the footer whatever the branches above chose.
        if (chatItems != null && chatItems.size() > 0 && chatItems.get(0).getBroadcastUids() != null && chatItems.get(0).getBroadcastUids().equalsIgnoreCase("CRMGROUP")) {
            footerBar.setVisibility(View.GONE);
        }
    }

}
