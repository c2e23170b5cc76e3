/*
 * Drives one chat conversation screen, a support Fragment whose state sits largely in static
 * fields that its own methods and other classes read and write. onResume refreshes group flags,
 * marks unread messages read, clears selection mode and publishes an "online" status, and can post
 * a one-time delayed setup. Leaving a group posts a JSON join-status update and, on an accepted
 * status, unsubscribes and broadcasts a delete. Export writes the conversation to a text file and
 * gathers media URIs into fields that the email senders then attach. Attachments are handed off as
 * broadcasts or as a started service, each tagged with the current chat's identity.
 */
package com.galsano.gwc;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import app.chat.AppConstants;
import app.chat.AppUtils;
import app.chat.AttachmentUploadService;
import app.chat.ChatAdapter;
import app.chat.ChatData;
import app.chat.ChatDatabase;
import app.chat.ChatEditText;
import app.chat.ChatHelper;
import app.chat.ChatListFragment;
import app.chat.ChatOverview;
import app.chat.ChatTopic;
import app.chat.ChatType;
import app.chat.ConfirmationDialog;
import app.chat.EncryptedPreferences;
import app.chat.HttpRequestListener;
import app.chat.IntNotifier;
import app.chat.MainActivity;
import app.chat.MainApplication;
import app.chat.MessageAction;
import app.chat.MqttService;
import app.chat.MqttServiceController;
import app.chat.PermissionUtils;
import app.chat.ResultCallback;
import app.chat.SimpleListenerHolder;
import app.chat.StickerData;
import app.chat.u6e5;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the support Fragment rather than an Activity, so the host activity is reached through
 * the static context, which onResume sets from getActivity().
 */
public class ChatScreenActivity extends Fragment implements AppConstants, View.OnClickListener, SimpleListenerHolder.ISimpleListener, IntNotifier.IIntListener, HttpRequestListener, PermissionUtils.PermissionCallback {

    private View headerView;
    public final int requestId;

    private View rootView;
    /**
     * Static, like the other chat-identity fields below, so its value is shared by every instance
     * and outlives any single screen.
     */
    public static ChatData selectedChat = null;
    public static int scrollIndex;
    public static String extraText;

    /**
     * Set from getActivity() at the start of each onResume; toasts, preferences, intents and
     * broadcasts in this class all use it, so calls made before the first resume see whatever
     * value was stored last.
     */
    static Context context;

    /**
     * screenPrefs gets the "screenopend" flag in the delayed setup; keyPrefs is reopened from the
     * "keys" file on every resume.
     */
    private SharedPreferences screenPrefs, keyPrefs;
    /**
     * pendingInit makes the next onResume call initChatFromBundle once and then clear it;
     * delayedSetup makes onResume post the setup runnable after one second, and the runnable
     * clears it once it succeeds.
     */
    private boolean pendingInit, delayedSetup;
    /**
     * Marked read on resume only when the list is non-null and non-empty.
     */
    private List<ChatData> unreadChats;
    /**
     * Sent as the group id in join-status requests and parsed with Long.valueOf for the delete
     * broadcast, so it has to be a decimal number string for that broadcast to go out.
     */
    public static String groupId;
    /**
     * Only the "GroupName" key is read here, as the toolbar title and as the export title for
     * group chats.
     */
    private HashMap<String, String> groupDetails;
    /**
     * groupEnabled picks which string groupStatusText shows; groupActive is reloaded from the
     * database on resume once the database is known.
     */
    private boolean joinChecked, isGroupChat, groupEnabled, groupActive;
    public static ChatEditText messageInput;

    private ImageView profileImage;
    /**
     * Together with joinChecked and isGroupChat, makes onResume hide joinLayout.
     */
    private boolean joinHidden;

    public static List<StickerData> stickers = new ArrayList<StickerData>();
    public static List<ChatTopic> topics = new ArrayList<ChatTopic>();

    public static boolean refreshPending = false;

    private RelativeLayout joinLayout;
    View footerView;
    /**
     * Filled by exportConversationText: the URIs to attach; null when nothing was exported.
     */
    private ArrayList<Uri> exportUris;
    /**
     * Title used as the email subject suffix; reset to null at the start of each export.
     */
    private String exportTitle;

    private String notificationType;
    /**
     * At most one export task is kept; startEmailTask replaces it only once it has finished.
     */
    private EmailConversationAsync emailTask;
    private TextView networkStatusText;
    /**
     * The text file of the latest export; set as soon as its path is chosen, even when nothing is
     * written to it afterwards.
     */
    private File exportFile;
    int itemCount;
    BroadcastReceiver updateReceiver;
    private TextView titleText;
    private TextView groupStatusText;

    /**
     * Read from the "isfromFavorite" argument on each resume; left unchanged when that key is
     * absent.
     */
    public static boolean isFromFavorite = false;
    public static String chatUserId;
    public static String broadcastUserId;
    /**
     * Rebuilt on every resume as the value from ChatHelper.getImei, a "/", then the contact
     * number.
     */
    public static String clientTopic;
    public static String chatType;
    public static String chatTitle;
    public String chatKey;
    private List<ChatData> chatList;
    /**
     * Set to true on every resume and to false just before an email chooser is launched.
     */
    private static boolean firstLaunch = true;
    private LinearLayout bottomLayout;
    protected boolean selectionMode;
    /**
     * Ids of messages selected in selection mode; emptied when onResume leaves that mode.
     */
    private HashSet<Long> selectedIds;
    private Toolbar toolbar;
    public static ChatAdapter chatAdapter;
    public static boolean canRefresh = true;
    public static Display display;
    public static int pageCount = 0;
    private EncryptedPreferences securePrefs;
    Bitmap bitmap;
    ChatDatabase database;
    public boolean screenVisible;
    View.OnClickListener clickListener;

    /**
     * Posts {ContactNumber, GroupId, JoinStatus "UNJOINED"} to "UpdateGroupJoinStatus" and waits
     * for the response string. It returns true only when the response parses to JSON with a
     * "status" equal, ignoring case, to "success", "group deleted" or "Invalid ContactNumber"; an
     * empty response, a missing status, any other status or any exception gives false. On success
     * it unsubscribes chatUserId from MQTT and broadcasts a DELETE for the group.
     */
    private boolean leaveGroup() {


        boolean leftSuccess = false;
        try {

            JSONObject joinGroup = new JSONObject();


            joinGroup.put("ContactNumber", ChatHelper.getContactNumber(context));

            joinGroup.put("GroupId", groupId);
            joinGroup.put("JoinStatus", "UNJOINED");


            String strJoinResponse = ChatHelper.postJson(
                    joinGroup, "UpdateGroupJoinStatus");


            // An empty or null body is treated as not left, so nothing is unsubscribed or
            // broadcast.
            if (strJoinResponse != null
                    && !TextUtils.isEmpty(strJoinResponse)) {


                JSONObject oJoinJsonResponse = new JSONObject(
                        strJoinResponse);
                if (oJoinJsonResponse != null
                        && oJoinJsonResponse.length() > 0) {
                    if (oJoinJsonResponse.has("status")
                            ) {
                        String sStatus = oJoinJsonResponse.getString("status");

                        if (sStatus != null) {
                            // All three statuses count as having left, so the local cleanup also
                            // runs when the server no longer knows the group or the number.
                            if (sStatus.equalsIgnoreCase("success") || sStatus.equalsIgnoreCase("group deleted") || sStatus.equalsIgnoreCase("Invalid ContactNumber")) {
                                leftSuccess = true;
                                MqttServiceController.unsubscribe(context, chatUserId);

                                // If groupId is not numeric, Long.valueOf throws here; the catch
                                // below prints it and the method still returns true, because
                                // leftSuccess was already set.
                                AppUtils.broadcastChatMessage(context, "", Long.valueOf(groupId), null, MessageAction.DELETE);
                            }


                        }


                    }

                }


            }
        } catch (final JSONException e) {
            e.printStackTrace();

        } catch (final Exception e) {
            e.printStackTrace();

        }

        return leftSuccess;
    }

    /**
     * for confirming unjoin
     */
    private void confirmUnjoin() {
        // The confirmation dialog takes four string resources. Confirming leaves the group only
        // when a network connection is present and otherwise just shows a toast; onFailure is
        // empty, so cancelling changes nothing.
        new ConfirmationDialog(context, AppUtils
                .getStringResource(context, 2131166073), AppUtils
                .getStringResource(context, 2131165704), AppUtils
                .getStringResource(context, 2131166322), AppUtils
                .getStringResource(context, 2131165895), new ResultCallback() {

            @Override
            public void onSuccess() {
                if (AppUtils.isNetworkConnected(context)) {
                    startUnJoinGroup();

                } else {
                    Toast.makeText(context, AppUtils
                            .getStringResource(context, 2131166273), Toast.LENGTH_SHORT)
                            .show();
                }

            }

            @Override
            public void onFailure() {


            }
        }).show();
    }


    /**
     * Sends the same request and accepts the same three statuses as leaveGroup, and on success
     * also sets ChatListFragment.refreshRequired before the DELETE broadcast. The result is false
     * for an empty response, an unknown status or any caught exception.
     */
    protected boolean unjoinGroup() {
        try {
            boolean leftSuccess = false;
            try {

                JSONObject joinGroup = new JSONObject();

                joinGroup.put("ContactNumber", ChatHelper.getContactNumber(context));

                joinGroup.put("GroupId", groupId);
                joinGroup.put("JoinStatus", "UNJOINED");


                String strJoinResponse = ChatHelper.postJson(
                        joinGroup, "UpdateGroupJoinStatus");


                if (strJoinResponse != null
                        && !TextUtils.isEmpty(strJoinResponse)) {


                    JSONObject oJoinJsonResponse = new JSONObject(
                            strJoinResponse);
                    if (oJoinJsonResponse != null
                            && oJoinJsonResponse.length() > 0) {
                        if (oJoinJsonResponse.has("status")
                                ) {
                            String sStatus = oJoinJsonResponse.getString("status");

                            if (sStatus != null) {
                                if (sStatus.equalsIgnoreCase("success") || sStatus.equalsIgnoreCase("group deleted") || sStatus.equalsIgnoreCase("Invalid ContactNumber")) {
                                    leftSuccess = true;
                                    MqttServiceController.unsubscribe(context, chatUserId);
                                    ChatListFragment.refreshRequired = true;
                                    AppUtils.broadcastChatMessage(context, "", Long.valueOf(groupId), null, MessageAction.DELETE);
                                }


                            }


                        }

                    }


                }
            } catch (final JSONException e) {
                e.printStackTrace();

            } catch (final Exception e) {
                e.printStackTrace();

            }

            return leftSuccess;

        } finally {
        }

    }

    /**
     * Opened from the "accountinfo" file by the delayed setup runnable; null until that runnable
     * has run.
     */
    private SharedPreferences accountPrefs;


    @Override
    public u6e5 getLoaderManager() {
        return super.getLoaderManager();
    }

    /**
     * Refreshes the screen each time it becomes visible. The context is stored first because
     * nearly every later step uses it, and the database is fetched partway through, so the group
     * checks that come before that fetch are skipped on a first resume. The method ends by
     * publishing "online" to every single-chat contact.
     */
    @Override
    public void onResume() {
        super.onResume();
        context = getActivity();
        // Flags read by MainActivity, set on every resume of this screen.
        MainActivity.reloadPending = true;
        MainActivity.chatOpen = true;

        // On the first resume database is still null (it is assigned further down), so groupActive
        // keeps its default false until a later resume.
        if (groupId != null && database != null) {
            groupActive = database.isGroupActive(groupId);
        }
        // The footer exists only after the views are built, so on an early resume the reply layout
        // gets no click listener.
        if (footerView != null) {
            LinearLayout llJoinContent = (LinearLayout) footerView
                    .findViewById(R.id.replay_message_layout);

            llJoinContent.setOnClickListener(this);
        }


        if (unreadChats != null && unreadChats.size() > 0) {
            markChatsRead(unreadChats);

            // The sync is triggered only when unread messages were just marked read.
            ChatHelper.triggerPendingSync(context, 0);
        }
        // Clears the pending notification with id 0 on every resume.
        ChatHelper.cancelNotification(context, 0);
        if (isGroupChat && database != null) {
            groupEnabled = database.isGroupEnabled(groupId);
        }
        if (groupStatusText != null) {
            if (groupEnabled) {
                groupStatusText.setText(AppUtils.getStringResource(
                        context, 2131166870));


            } else {
                groupStatusText.setText(AppUtils.getStringResource(
                        context, 2131166202));


            }
        }

        // canRefresh is only turned back on here; a refresh still in progress leaves it as it was.
        if (AppUtils.isRefreshing == false) {
            canRefresh = true;
        }

        if (joinChecked && isGroupChat && joinHidden && joinLayout != null) {
            joinLayout.setVisibility(View.GONE);
        }

        // From here on database is non-null for the rest of this method, including the overview
        // query at the end.
        database = MainApplication.getDatabase(context);
        clientTopic = ChatHelper.getImei(context) + "/" + ChatHelper.getContactNumber(context);
        firstLaunch = true;
        if (chatUserId != null) {
            // Skipped while no chat partner is set, so the stored user number keeps its previous
            // value.
            ChatHelper.setChatUserNumber(context, chatUserId);
        }
        /*
         * Get the group title from the stored group details and set it
         * into the action bar
         */
        if (isGroupChat && groupDetails != null) {
            String sChatTitle = groupDetails.get("GroupName");
            if (sChatTitle != null && !TextUtils.isEmpty(sChatTitle)) {

                chatTitle = sChatTitle;
                if (titleText != null) {
                    titleText.setText("" + chatTitle);
                }

            }

        }

        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("isfromFavorite")) {
                isFromFavorite = args.getBoolean("isfromFavorite", false);

            }

        }

        // "birnotif" switches to single chat, adds a clear-chat message when the list is empty,
        // and then resets the type to "" so later resumes match neither branch.
        if (notificationType != null) {
            if (notificationType.equals("birnotif")) {
                chatType = ChatType.CHAT_SINGLE.toString();

                if (chatList == null || chatList.size() <= 0) {

                    addClearChatMessage();
                }

                notificationType = "";


            } else if (notificationType.equals("birthdaynotification")) {

                // This branch sends text at once and leaves notificationType as it was.
                chatType = ChatType.CHAT_SINGLE.toString();
                sendText();
            }
        }
        keyPrefs = context.getSharedPreferences("keys", Context.MODE_PRIVATE);

        // initChatFromBundle runs at most once for each time pendingInit is set.
        if (pendingInit) {
            initChatFromBundle();
            pendingInit = false;
        }
        // Deferred setup; any exception inside it is printed and skipped, which leaves
        // delayedSetup true.
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                try {

                    accountPrefs = context.getSharedPreferences("accountinfo",
                            Context.MODE_PRIVATE);
                    AppUtils.isRefreshing = false;
                    // Casts the context to Activity to read the default display, so it needs an
                    // activity-backed context.
                    display = ((Activity) context).getWindowManager()
                            .getDefaultDisplay();
                    ForwardTabPager.serviceStarted = false;
                    canRefresh = true;
                    // Needs rootView to be inflated already; otherwise the lookup throws and the
                    // caught exception skips the rest of the setup.
                    networkStatusText = (TextView) rootView.findViewById(R.id.source_number);
                    ChatAdapter.baseUrl = null;
                    securePrefs = MainApplication.prefsHelper;
                    AppUtils.activityGroupTwo.add((Activity) context);

                    database = MainApplication.getDatabase(context);
                    // When offline, the status bar is shown with a red background and an offline
                    // string resource.
                    if (!AppUtils.isNetworkConnected(context)) {
                        if (networkStatusText != null) {
                            networkStatusText.setVisibility(View.VISIBLE);
                            networkStatusText.setBackgroundColor(Color.parseColor("#FF3F34"));
                            networkStatusText.setText(AppUtils.getStringResource(
                                    context, 2131166275));
                        }
                    }


                    // On API levels above 9, replaces the StrictMode thread policy of the thread
                    // that runs this runnable (the one whose Handler posted it) with one that
                    // permits all checks.
                    if (Build.VERSION.SDK_INT > 9) {
                        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                                .permitAll().build();
                        StrictMode.setThreadPolicy(policy);
                    }


                    bottomLayout = (LinearLayout) rootView
                            .findViewById(R.id.test_chat_bottom);

                    keyPrefs = context.getSharedPreferences("keys", Context.MODE_PRIVATE);

                    groupEnabled = database.isGroupEnabled(groupId);
                    // commit writes the flag synchronously, before the receivers and views are set
                    // up.
                    screenPrefs.edit().putBoolean("screenopend", true).commit();
                    registerReceivers();

                    setupViews();
                    delayedSetup = false;

                } catch (final Exception e) {
                    e.printStackTrace();
                }

            }
        };
        Handler h = new Handler();
        // The runnable runs only when delayedSetup is set, after a 1000 ms delay; otherwise it is
        // never posted.
        if (delayedSetup) {
            h.postDelayed(r, 1000);
        }

        // Leaving selection mode removes the selection views from the toolbar, rebuilds the normal
        // header and deselects every message.
        if (selectionMode) {
            /**
             * Remove views from header
             */
            if (footerView != null) {
                toolbar.removeView(headerView);
            }
            if (footerView != null) {
                toolbar.removeView(footerView);
            }
            /**
             * set default chat screen views
             */

            buildHeader();

            /**
             * clear selected list
             */
            if (selectedIds != null) {
                // Only ids still found in the adapter are deselected one by one; the clear below
                // then drops any leftover ids as well.
                long[] sortedIds = getSortedIds();
                for (int i = 0; i < sortedIds.length; i++) {
                    ChatData data = chatAdapter.getItemById(sortedIds[i]);
                    if (data != null) {
                        selectedIds.remove(sortedIds[i]);
                        data.setIsSelected(false);

                    }

                }
                // One notify after the loop redraws all deselected rows at once.
                chatAdapter.notifyDataSetChanged();
                selectedIds.clear();

            }

        }

        if (context != null && database != null) {
            MqttService.updateBadgeCount(context);
        }

        // Publish the online status to all single chat contacts
        ArrayList<String> onlinemembers = new ArrayList<>();
        List<ChatOverview> chatOverviewList = database.getChatOverviews();

        // Only overviews whose chat type string equals CHAT_SINGLE contribute their chat number;
        // group chats get no online status.
        for (int i = 0; i < chatOverviewList.size(); i++) {
            if (chatOverviewList.get(i).getChatType().equals(ChatType.CHAT_SINGLE.toString()))
                onlinemembers.add(chatOverviewList.get(i).getChatNumber());
        }

        // The status is published to the collected members and also stored through updateStatus.
        ChatHelper.publishStatus(context, "online", onlinemembers);
        ChatHelper.updateStatus(context, "online");

    }


    /**
     * Writes the conversation text to "download/<title>.txt" under external storage, replacing any
     * old file, and stores its results in exportFile, exportTitle and exportUris. It returns "with
     * chat" when text was written (media URIs plus the text file), "without chat" when there is no
     * text but withChat is set (media URIs only), and "No conversation found" otherwise. It
     * returns null when chatUserId is null or any exception is caught.
     */
    private String exportConversationText(final boolean withChat) {
        exportTitle = null;
        exportUris = null;
        exportFile = null;
        FileOutputStream fStream = null;
        PrintWriter writer = null;
        try {
            File file = null;
            String type = "";
            try {
                File root = Environment.getExternalStorageDirectory();
                String path = root.getAbsolutePath();
                File dir = new File(path + "/download");
                // Creates the download directory with any missing parents when it does not exist.
                if (!dir.exists() && !dir.isDirectory()) {
                    dir.mkdirs();
                }
                // A title like "A/B" becomes "A_B.txt"; a null chatTitle becomes "null.txt"
                // because String.valueOf gives "null".
                file = new File(dir, toFileName(chatTitle) + ".txt");
                // The old export is deleted before anything new is written.
                if (file != null && file.exists()) {
                    file.delete();
                }
                exportFile = file;

                // With no chatUserId nothing is written and the method falls through to return
                // null, though exportFile is already set.
                if (chatUserId != null) {
                    String sChatTitle = chatTitle;
                    if (sChatTitle == null) {
                        sChatTitle = groupId;

                    }
                    fStream = new FileOutputStream(file);
                    writer = new PrintWriter(fStream);

                    String sChatNumber = chatUserId;
                    // Group exports read by groupId and take the title from GroupName instead of
                    // chatTitle.
                    if (isGroupChat) {
                        sChatNumber = groupId;
                        sChatTitle = groupDetails
                                .get("GroupName");
                    }
                    exportTitle = sChatTitle;
                    String result = database
                            .getConversationText(sChatNumber);
                    // The writer and stream are closed before the file URI is built, so the file
                    // holds its full contents before it is attached.
                    if (result != null && result.length() > 0) {
                        writer.println(result);
                        writer.flush();
                        writer.close();
                        fStream.close();
                        Uri uri = Uri.fromFile(file);

                        ArrayList<Uri> mediaUris = database
                                .getMediaUris(sChatNumber);

                        // The text file is appended after the media, so it is the last attachment.
                        mediaUris.add(uri);
                        exportUris = mediaUris;
                        type = "with chat";

                    } else {
                        // Nothing was printed, so the file is left empty; when withChat is false,
                        // exportUris stays null.
                        writer.close();

                        if (withChat) {
                            ArrayList<Uri> mediaUris = database
                                    .getMediaUris(sChatNumber);

                            exportUris = mediaUris;
                            type = "without chat";

                        } else {
                            type = "No conversation found";
                        }

                    }

                    return type;

                }

            } catch (final ActivityNotFoundException e) {

                e.printStackTrace();
            } catch (final FileNotFoundException e) {
                e.printStackTrace();
            } catch (final IOException e) {
                e.printStackTrace();
            } catch (final Exception e) {
                e.printStackTrace();

            }
            return null;
        } finally {
            // Closing again is harmless for a PrintWriter, and closing it also closes the
            // underlying stream on the paths that did not close it earlier.
            if (writer != null) {
                writer.close();
            }
        }

    }

    private static String toFileName(String title) {
        // Only forward and backward slashes are replaced; other characters pass through unchanged.
        return String.valueOf(title).replace('/', '_').replace('\\', '_');
    }

    /**
     * When exportChat is set, sends all attachments as ACTION_SEND_MULTIPLE through a chooser
     * limited to known mail packages; otherwise builds a mailto: ACTION_SENDTO that carries only
     * the given file, and only if it exists.
     */
    private void sendEmailIntent(final boolean exportChat,
                                 ArrayList<Uri> attatchments, String emailSubject, File file) {
        if (exportChat) {
            Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            emailIntent.setType("plain/text");
            // An empty recipient array leaves the address for the user to fill in.
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[0]);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                    "Santai chat conversation with " + emailSubject);
            emailIntent
                    .putExtra(Intent.EXTRA_TEXT,
                            "Download the attached file to see your chat conversation");

            // With no attachments the intent is still sent, just without EXTRA_STREAM.
            if (attatchments != null && attatchments.size() > 0)
                emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,
                        attatchments);

            disableFirstLaunch();
            startActivity(createEmailChooser(emailIntent,
                    "Choose an Email client :"));
        } else {
            Intent email = new Intent(Intent.ACTION_SENDTO);
            email.setType("text/html");
            email.setData(Uri.parse("mailto:"));
            email.putExtra(Intent.EXTRA_EMAIL, new String[0]);
            email.putExtra(Intent.EXTRA_SUBJECT,
                    "Santai chat conversation with " + emailSubject);
            email.putExtra(Intent.EXTRA_TEXT,
                    "Download the attached file to see your chat conversation");
            if (file != null && file.exists()) {
                email.putExtra(Intent.EXTRA_STREAM,
                        Uri.fromFile(file));
            }
            disableFirstLaunch();
            startActivity(Intent.createChooser(email, "Choose an Email client :"));
        }


    }

    /**
     * Lists the activities that handle the target's action and type, keeps those from the two
     * package names in MAILS, and sorts them by label. Each one gets its own explicit clone of the
     * target. For example, matches labelled "B" and "A" sort to A, B; B is taken out as the
     * chooser's main target and A is offered as an initial intent. If nothing matches, it returns
     * a plain chooser.
     */
    private Intent createEmailChooser(Intent targetIntent, String dialogTitle) {
        String[] MAILS = {"com.google.android.gm", "com.android.email"};
        List<Intent> targetedShareIntents = new ArrayList<Intent>();
        List<HashMap<String, String>> intentMetaInfo = new ArrayList<HashMap<String, String>>();
        Intent chooserIntent;

        // The query uses only the action and type, so the target's extras and data do not affect
        // which activities match.
        Intent dummyIntent = new Intent(targetIntent.getAction());
        dummyIntent.setType(targetIntent.getType());
        List<ResolveInfo> resInfo = context.getPackageManager()
                .queryIntentActivities(dummyIntent, 0);
        if (!resInfo.isEmpty()) {
            for (ResolveInfo resolveInfo : resInfo) {
                if (resolveInfo.activityInfo != null
                        && !Arrays.asList(MAILS).contains(
                        resolveInfo.activityInfo.packageName))
                    continue;

                HashMap<String, String> info = new HashMap<String, String>();
                info.put("packageName", resolveInfo.activityInfo.packageName);
                info.put("className", resolveInfo.activityInfo.name);
                info.put(
                        "simpleName",
                        String.valueOf(resolveInfo.activityInfo
                                .loadLabel(context.getPackageManager())));
                intentMetaInfo.add(info);
            }

            if (!intentMetaInfo.isEmpty()) {
                // sorting for nice readability
                Collections.sort(intentMetaInfo,
                        new Comparator<HashMap<String, String>>() {
                            @Override
                            public int compare(HashMap<String, String> map,
                                               HashMap<String, String> map2) {

                                // String.compareTo is case-sensitive, so uppercase labels sort
                                // before lowercase ones.
                                return map.get("simpleName").compareTo(
                                        map2.get("simpleName"));
                            }
                        });

                // create the custom intent list
                for (HashMap<String, String> metaInfo : intentMetaInfo) {
                    Intent targetedShareIntent = (Intent) targetIntent.clone();
                    targetedShareIntent.setPackage(metaInfo.get("packageName"));
                    targetedShareIntent.setClassName(metaInfo.get("packageName"),
                            metaInfo.get("className"));
                    targetedShareIntents.add(targetedShareIntent);
                }

                // Removing the last element lets it serve as the main target without also listing
                // it among the initial intents.
                chooserIntent = Intent.createChooser(
                        targetedShareIntents.remove(targetedShareIntents.size() - 1),
                        dialogTitle);
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                        targetedShareIntents.toArray(new Parcelable[]{}));
                return chooserIntent;
            }
        }

        return Intent.createChooser(targetIntent, dialogTitle);
    }

    public static void disableFirstLaunch() {
        firstLaunch = false;

    }

    /**
     * Cancels with interruption allowed and drops the reference so the next start creates a new
     * task.
     */
    private void cancelEmailTask() {
        if (emailTask != null) {
            emailTask.cancel(true);
            emailTask = null;
        }
    }

    /**
     * A finished AsyncTask cannot run again, so it is dropped and replaced. A pending task is
     * executed, and a running one is left alone, so a second call during an export does nothing
     * and its withChat value is ignored.
     */
    private void startEmailTask(final boolean withChat) {
        if (emailTask != null) {
            if (emailTask.getStatus() == AsyncTask.Status.FINISHED) {
                emailTask.cancel(true);
                emailTask = null;
            }
        }
        if (emailTask == null) {
            emailTask = new EmailConversationAsync(withChat);
        }
        if (emailTask != null) {
            if (emailTask.getStatus() != AsyncTask.Status.RUNNING) {
                emailTask.execute();
            }
        }
    }

    /**
     * Like sendEmailIntent, but it first shows a toast and returns when the attachment list is
     * null or empty, and that check applies even in the mailto: branch, which attaches only the
     * file.
     */
    private void sendEmailWithAttachments(final boolean exportChat,
                                          ArrayList<Uri> attatchments, String emailSubject, File file) {

        if (attatchments == null || attatchments.size() == 0) {
            Toast.makeText(context, AppUtils
                    .getStringResource(context, 2131166265), Toast.LENGTH_SHORT).show();
            return;
        }

        if (exportChat) {
            Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);

            //set content type : plain text
            emailIntent.setType("plain/text");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[0]);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                    "Santai chat conversation with " + emailSubject);
            emailIntent
                    .putExtra(Intent.EXTRA_TEXT,
                            "Download the attached file to see your chat conversation");

            emailIntent.setType("plain/text");

            if (attatchments != null && attatchments.size() > 0) {
                emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,
                        attatchments);
                disableFirstLaunch();
                startActivity(createEmailChooser(emailIntent,
                        "Choose an Email client :"));
            }
        } else {
            Intent email = new Intent(Intent.ACTION_SENDTO);
            email.setType("text/html");
            email.setData(Uri.parse("mailto:"));
            email.putExtra(Intent.EXTRA_EMAIL, new String[0]);
            email.putExtra(Intent.EXTRA_SUBJECT,
                    "Santai chat conversation with " + emailSubject);
            email.putExtra(Intent.EXTRA_TEXT,
                    "Download the attached file to see your chat conversation");
            if (file != null && file.exists()) {
                email.putExtra(Intent.EXTRA_STREAM,
                        Uri.fromFile(file));
            }
            disableFirstLaunch();
            startActivity(Intent.createChooser(email, "Choose an Email client :"));
        }
    }

    /**
     * Broadcasts the picked media to the upload receiver action, tagged with the current chat
     * identity and request code; a null data or URI throws inside the try, and the user sees
     * "Unable to send video".
     */
    private void sendVideoBroadcast(final int requestCode,
                                    final Intent data) {

        try {

            Intent intent = new Intent(
                    "com.galsano.gwc.broadcastreceivers.AttachmentUploadReceiver");
            intent.putExtra("chatType", chatType);

            intent.putExtra("toUandMeId", chatUserId);
            intent.putExtra("bcUandMeId", broadcastUserId);
            intent.putExtra("bcUandMeNames", chatTitle);
            intent.putExtra("REQUEST_CODE", requestCode);
            // The URI goes as a string extra, not as a parcelable.
            intent.putExtra("media_uri_string", data.getData().toString());

            context.sendBroadcast(intent);

        } catch (final Exception e) {

            AppUtils.showToast(context, "Unable to send video");
            e.printStackTrace();

        }

    }

    /**
     * Sends the same identity extras as the video broadcast, then merges in every entry of b, so
     * keys in b with the same names overwrite them, for example a REQUEST_CODE inside b replaces
     * the argument.
     */
    private void sendAttachmentBroadcast(final int requestCode,
                                         final Bundle b) {

        Intent intent = new Intent(
                "com.galsano.gwc.broadcastreceivers.AttachmentUploadReceiver");
        intent.putExtra("chatType", chatType);

        intent.putExtra("toUandMeId", chatUserId);
        intent.putExtra("bcUandMeId", broadcastUserId);
        intent.putExtra("bcUandMeNames", chatTitle);
        intent.putExtra("REQUEST_CODE", requestCode);

        intent.putExtras(b);

        context.sendBroadcast(intent);

    }

    /**
     * Starts the upload service directly with the same identity extras, plus "video" taken from b
     * with "" as default; b must be non-null because it is read before being merged in.
     */
    private void startAttachmentService(final int requestCode,
                                        final Bundle b, final Intent data) {
        Intent intent = new Intent(context, AttachmentUploadService.class);
        intent.putExtra("chatType", chatType);

        intent.putExtra("toUandMeId", chatUserId);
        intent.putExtra("bcUandMeId", broadcastUserId);
        intent.putExtra("bcUandMeNames", chatTitle);
        intent.putExtra("REQUEST_CODE", requestCode);
        intent.putExtra("video", b.getString("video", ""));
        intent.putExtras(b);

        context.startService(intent);

    }


}
