/*
 * A chat screen fragment keeps the open conversation's details in static fields, such as the chat
 * id, contact name, adapter and refresh flags, so other classes can read and change them. The
 * instance field points at the most recently resumed screen. Nested AsyncTasks send channel,
 * group, mail, SMS and presence requests, or do local chat work, on a background thread. Their
 * onPostExecute steps then close the progress dialog, update the adapter or database, send refresh
 * broadcasts and, when the device flag is not set, switch MainActivity from the fragment container
 * back to the pager. ProgressReceiver is a singleton that takes transfer progress on the main
 * looper and redraws the matching chat row through instance.
 */
package com.galsano.gwc;

import android.support.v4.content.LocalBroadcastManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.chat.AppConstants;
import app.chat.StickerGridAdapter;
import app.chat.HttpRequestListener;
import app.chat.MessageDialog;
import app.chat.LoadingDialog;
import app.chat.ExtraKey;
import app.chat.MainActivity;
import app.chat.PermissionUtils;
import app.chat.ChatListFragment;
import app.chat.ChatTopic;
import app.chat.ChatData;
import app.chat.ContactData;
import app.chat.SimpleListenerHolder;
import app.chat.IntNotifier;
import app.chat.StickerData;
import app.chat.MqttServiceController;
import app.chat.ChatHelper;
import app.chat.AppUtils;
import app.chat.ChatDatabase;
import app.chat.EmojiconEditText;
import app.chat.ChatAdapter;
import app.chat.MainApplication;
import org.json.JSONArray;
import org.json.JSONObject;

public class ChatScreenActivity extends Fragment implements AppConstants, View.OnClickListener, SimpleListenerHolder.SimpleListener, IntNotifier.IntListener, HttpRequestListener, PermissionUtils.PermissionCallback {
    /**
     * GetUserLastSeen splits this id on "/" and sends the second segment as the contact, so the id
     * needs at least one "/"; for "x/y" it sends "y".
     */
    public static String chatId;
    public static EmojiconEditText messageInput;
    public static String currentChatName;
    public static String chatId2;
    public static String contactName;
    static Context appContext;
    public static ChatAdapter chatAdapter;
    public static List<StickerData> chatItems2 = new ArrayList<>();
    public static List<ChatTopic> chatItems3 = new ArrayList<>();
    public static boolean isActive = false;
    /**
     * ExitFromChannelAsync, clearChatAsyncTask and UnJoinFromGroup set this to false when their
     * work succeeds, just before the chat screen is closed.
     */
    public static boolean shouldRefresh = true;
    /**
     * Created when the class loads and replaced by each screen as it resumes; ProgressReceiver sends
     * its row updates through this reference.
     */
    static ChatScreenActivity instance = new ChatScreenActivity();
    private ImageView attachButton;
    private ImageView emojiButton;
    private LinearLayout attachmentLayout;
    private LinearLayout attachmentLayout2;
    private ImageView emojiIcon;
    private ImageView ivEmoji;
    private ImageView attachIcon;
    Bitmap avatarBitmap;
    private LinearLayout emptyLayout;
    ChatDatabase chatDatabase;
    private ImageView galleryButton;
    private ImageView cameraIcon;
    private LinearLayout layoutFooter;
    private LinearLayout bottomBar;
    private LinearLayout ackLayout;
    private LinearLayout layoutSearch;
    private ImageView cameraIcon2;
    private ImageView headerAvatar;
    private ImageView deleteButton;
    private RelativeLayout bottomBar2;
    private LinearLayout inputBarLayout;
    private ImageView ivDelete;
    private Button actionButton;
    private MessageDialog alertPresenter;
    private ImageView ivStar;
    private ListView chatListView;
    private ImageView bannerImage;
    private StickerGridAdapter stickerAdapter;
    public MainActivity headerBinding;
    private ImageView arrowIcon;
    private LinearLayout layoutOptions;
    private LinearLayout layoutEmoji;
    private LinearLayout groupBar;
    private LinearLayout actionLayout;
    private LinearLayout emptyLayout2;
    private TextView nameView;
    private TextView blockText;
    private TextView leaveText;
    private LinearLayout bottomLayout;
    private TextView blockedText;
    private ProgressBar loadingBar2;
    private LinearLayout footerBar;
    private LinearLayout chatContentLayout;
    Bitmap avatarBitmap2;
    private LinearLayout bannerLayout;
    private LoadingDialog groupCursor;
    private View focusView;
    private View searchBarView;
    private View dividerView;
    private LinearLayout attachmentPanel;
    private RelativeLayout backgroundLayout;
    private TextView groupStatusText;
    private View placeholderView;
    private EditText etMessage;
    private TextView selectionCountText;
    private TextView emptyView;
    private TextView avatarTitleView;
    private TextView blockedNoticeText;
    private ImageView ivIcon;
    View headerView;
    private PopupWindow attachPopup;
    private ImageView ivVideo;
    private PopupWindow menuPopup;
    private View rootView;
    private PopupWindow optionsPopup;
    private RelativeLayout popupView;
    private RelativeLayout attachPanel;
    private ImageView closeButton;
    private ImageView goOnlineButton;
    private ImageView documentButton;
    private boolean isFirstLoad = true;
    /**
     * SendFreeSMS sends this array as a JSON string only when it is non-null; otherwise the task
     * only hides the footer views.
     */
    private JSONArray historyJson = null;
    public boolean isFirstRun;
    public String chatBroadcastAction;
    BroadcastReceiver connectionReceiver;
    /**
     * EmailConversationAsync passes this name, attachmentUris and exportFile to the export
     * methods, and replaces a null name with "Chat" first.
     */
    private String exportName;
    private ArrayList<Uri> attachmentUris;
    private File exportFile;

    @Override
    public void onResume() {
        super.onResume();
        // Runs after the superclass call, so ProgressReceiver sends row updates to the screen that
        // resumed most recently.
        instance = this;
    }

    // Drops the view references and recycles the bitmaps held by this screen.
    private void clearViews() {
        // Any exception is caught and printed. If chatListView is null, the call on it throws, and
        // every assignment after it, including the bitmap recycling, is skipped.
        try {
            headerView = null;
            cameraIcon = null;
            emptyLayout = null;
            layoutFooter = null;
            bottomBar = null;
            ackLayout = null;
            layoutSearch = null;
            inputBarLayout = null;
            layoutOptions = null;
            layoutEmoji = null;
            groupBar = null;
            actionLayout = null;
            emptyLayout2 = null;
            bottomLayout = null;
            footerBar = null;
            chatContentLayout = null;
            bannerLayout = null;
            attachmentPanel = null;
            backgroundLayout = null;
            groupStatusText = null;
            selectionCountText = null;
            emptyView = null;
            avatarTitleView = null;
            blockedNoticeText = null;
            ivIcon = null;
            ivVideo = null;
            closeButton = null;
            goOnlineButton = null;
            documentButton = null;
            attachButton = null;
            emojiButton = null;
            emojiIcon = null;
            attachIcon = null;
            galleryButton = null;
            cameraIcon2 = null;
            headerAvatar = null;
            deleteButton = null;
            ivDelete = null;
            ivStar = null;
            bannerImage = null;
            loadingBar2 = null;
            attachPopup = null;
            menuPopup = null;
            optionsPopup = null;
            messageInput = null;
            attachPanel = null;
            // Removes the list's child row views directly, without a layout pass.
            chatListView.removeAllViewsInLayout();
            arrowIcon = null;
            focusView = null;
            searchBarView = null;
            placeholderView = null;
            etMessage = null;
            bottomBar2 = null;
            actionButton = null;
            alertPresenter = null;
            stickerAdapter = null;
            nameView = null;
            blockText = null;
            leaveText = null;
            blockedText = null;
            dividerView = null;
            rootView = null;
            popupView = null;
            attachmentLayout = null;
            attachmentLayout2 = null;
            ivEmoji = null;
            // recycle frees the bitmap's pixel memory, so the bitmap must not be drawn afterwards;
            // the reference is then set to null.
            if (avatarBitmap2 != null) {
                avatarBitmap2.recycle();
            }
            avatarBitmap2 = null;
            if (avatarBitmap != null) {
                avatarBitmap.recycle();
            }
            avatarBitmap = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Adapter for a list of contacts; each row uses the leave_profile layout, showing the name and
     * handing the picture to loadThumbnail.
     */
    public class CreateListAdapter extends ArrayAdapter<ContactData> {
        private List<ContactData> contacts;
        private Context mContext;

        public CreateListAdapter(Context _context, int resId, List<ContactData> s) {
            super(_context, resId, s);
            this.contacts = s;
            // A null list becomes an empty one, so getCount returns 0 instead of throwing; the
            // superclass still receives the argument as passed.
            if (contacts == null) {
                contacts = new ArrayList<>();
            }
            mContext = _context;

        }

        @Override
        public int getCount() {
            return contacts.size();
        }

        @Override
        public ContactData getItem(int position) {
            return contacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the row position, so it changes whenever the list is reordered or items
            // are removed.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;

            // A new row is inflated and its views are cached in a ViewHolder only when no recycled
            // view is offered; recycled rows reuse the holder stored in their tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                LayoutInflater vi = LayoutInflater.from(mContext);
                convertView = vi.inflate(R.layout.leave_profile, null);
                viewHolder.ivProfilePic = (ImageView) convertView.findViewById(R.id.ivProfilePic);
                viewHolder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
                viewHolder.tv_index = (TextView) convertView.findViewById(R.id.tv_index);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            ContactData contactData = contacts.get(position);
            if (contactData != null) {
                // Concatenating with "" turns a null name into the text "null" instead of
                // throwing.
                viewHolder.tv_username.setText("" + contactData.getName());
                // Image loading is handed off with the contact name, the index text view, the row
                // position and true; rows with a null contact are returned unchanged.
                loadThumbnail(contactData.getProfilePic(), viewHolder.ivProfilePic, (contactData.getName()), viewHolder.tv_index, position, true);

            }
            return convertView;

        }

    }

    /**
     * Holds the three row views looked up once per inflated row, so getView avoids repeated
     * findViewById calls.
     */
    private static class ViewHolder {

        private TextView tv_username;
        private ImageView ivProfilePic;
        private TextView tv_index;

    }

    /**
     * Runs requestChannelMembers for the given topic on a background thread; there is no
     * onPostExecute, so the Boolean result is not used.
     */
    class GetChannelMembers extends AsyncTask<Boolean, String, Boolean> {
        String topic;

        public GetChannelMembers(String str) {
            topic = str;
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            return requestChannelMembers(topic);
        }
    }

    /**
     * Sends the message text and its id through sendChatMail off the main thread and shows a
     * not-delivered toast when that returns false.
     */
    private class sendCoworkerMail extends AsyncTask<Boolean, String, Boolean> {

        private String mesg;
        private long mesgId;

        public sendCoworkerMail(String msg, long mId) {
            mesg = msg;
            mesgId = mId;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            return sendChatMail(mesg, mesgId);
        }

        @Override
        protected void onPostExecute(Boolean res) {
            super.onPostExecute(res);
            // Closes the progress dialog even though onPreExecute does not open one, so it closes
            // whatever dialog the screen opened before starting this task.
            ChatScreenActivity.this.dismissProgressDialog();
            if (!res) {
                Toast.makeText(appContext, AppUtils.getStringResource(appContext, R.string.msg_not_delivered), Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }





    /**
     * Expects params as channel id, client id and topic, in that order. If fewer than three are
     * given, reading params[2] throws; the exception is caught, the empty result is returned, and
     * onPostExecute only closes the dialog.
     */
    class ExitFromChannelAsync extends AsyncTask<String, Void, String> {
        private JSONObject obj;
        private String channeltopic;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Any dialog left from an earlier run is dismissed and dropped first, so only one
            // loading dialog is shown at a time.
            if (groupCursor != null) {
                if (groupCursor.isShowing()) {
                    groupCursor.dismiss();
                }
                groupCursor = null;
            }

            groupCursor = new LoadingDialog(appContext, AppUtils.getStringResource(appContext, R.string.msg_loading_));
            groupCursor.setCancelable(false);
            groupCursor.show();
        }


        @Override
        protected String doInBackground(String... params) {
            String result = "";
            try {
                channeltopic = params[2];
                obj = new JSONObject();
                obj.put("ChannelId", params[0]);
                obj.put("ClientId", params[1]);
                obj.put("CountryCode", ChatHelper.getCountryCode(getActivity()));
                obj.put("ImeiNo", ChatHelper.getImei(getActivity()));

                obj.put("JoinStatus", true);
                obj.put("MobileNo", ChatHelper.getMasterContact(getActivity()));
                // The request body has ChannelId, ClientId, CountryCode, ImeiNo, JoinStatus and
                // MobileNo and is posted to the LeaveChannel service; the raw response text is the
                // task result.
                result = ChatHelper.postJsonToService(obj, "LeaveChannel");

            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            ChatHelper.noOpLog("Result=========", "Result======" + result);

            if (groupCursor != null) {
                if (groupCursor.isShowing()) {
                    groupCursor.dismiss();
                }
                groupCursor = null;
            }

            // A null or empty response skips all local changes, so the screen stays open with no
            // message.
            if (result != null && !TextUtils.isEmpty(result)) {

                try {
                    JSONObject jObj = new JSONObject(result);
                    if (jObj.has("status")) {
                        // Local state changes only when the response has a "status" of "success",
                        // compared without regard to case; any other status or unparsable JSON
                        // leaves the chat unchanged.
                        if (jObj.getString("status").equalsIgnoreCase("success")) {
                            if (chatDatabase == null) {
                                chatDatabase = MainApplication.getDatabase(getActivity());
                            }
                            // The channel is marked not joined with the string "false", then the
                            // stored channel ids for the master contact are updated with an empty
                            // value.
                            chatDatabase.setChannelJoined(channeltopic, "false");
                            chatDatabase.updateChannelIds(ChatHelper.getMasterContact(appContext), "", true);
                            if (chatAdapter != null) {
                                chatAdapter.notifyDataSetChanged();
                            }

                            AppUtils.broadcastRefreshAdapter(appContext);

                            ChatListFragment.skipReload = false;
                            shouldRefresh = false;
                            // Unsubscribing from the channel topic stops its messages from
                            // reaching this device after the leave.
                            MqttServiceController.unsubscribe(appContext, channeltopic);
                            Toast.makeText(appContext, "You left from the channel", Toast.LENGTH_LONG).show();
                            headerBinding.removeChatFragment();
                            // Without the device flag, the pager is shown and the fragment
                            // container hidden, so the user goes back to the list view.
                            if (!AppUtils.isDeviceFlagSet(appContext)) {
                                MainActivity.pagerFrame.setVisibility(View.VISIBLE);
                                MainActivity.fragmentContainer.setVisibility(View.GONE);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs insertClearChatMessage in the background behind a "deleting..." dialog; on true it
     * refreshes the adapter, broadcasts a refresh and closes the chat fragment.
     */
    private class clearChatAsyncTask extends AsyncTask<Boolean, Void, Boolean>

    {

        @Override
        protected Boolean doInBackground(Boolean... arg0) {
            return insertClearChatMessage();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog("deleting...");
        }

        @Override
        protected void onPostExecute(Boolean deleted) {
            super.onPostExecute(deleted);
            dismissProgressDialog();
            if (deleted) {
                if (chatAdapter != null)

                    chatAdapter.notifyDataSetChanged();
                AppUtils.broadcastRefreshAdapter(appContext);

                // Clearing skipReload and shouldRefresh before removing the fragment controls how
                // the chat list reloads after this screen closes.
                ChatListFragment.skipReload = false;
                shouldRefresh = false;
                headerBinding.removeChatFragment();
                if (!AppUtils.isDeviceFlagSet(appContext)) {
                    MainActivity.pagerFrame.setVisibility(View.VISIBLE);
                    MainActivity.fragmentContainer.setVisibility(View.GONE);

                }
            }
        }
    }

    /**
     * Runs joinGroup for the topic behind a progress dialog; a false result shows a not-delivered
     * toast followed by the current contact name.
     */
    class JoinedIntoGroup extends AsyncTask<Boolean, String, Boolean> {
        String topic;

        public JoinedIntoGroup(String str) {
            topic = str;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(AppUtils.getStringResource(appContext, R.string.msg_diff_dialog));
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            return joinGroup(topic);
        }

        @Override
        protected void onPostExecute(Boolean results) {
            super.onPostExecute(results);
            ChatScreenActivity.this.dismissProgressDialog();
            if (!results) {
                Toast.makeText(appContext,
                        AppUtils.getStringResource(appContext, R.string.msg_not_delivered) + " "
                                + contactName, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds a conversation export off the main thread; withMedia is chosen at construction and is
     * passed both to exportConversation and to the export method chosen afterwards.
     */
    class EmailConversationAsync extends AsyncTask<String, String, String> {

        boolean withMedia = false;


        public EmailConversationAsync(boolean value) {
            withMedia = value;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(AppUtils.getStringResource(appContext, R.string.creating_mail));
        }

        @Override
        protected String doInBackground(String... params) {
            return exportConversation(withMedia);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dismissProgressDialog();
            if (result != null) {
                if (exportName == null) {
                    exportName = "Chat";
                }
                // The result string picks the path, compared without regard to case. "with chat"
                // and "without chat" start the matching export, "No conversation found" shows that
                // message, and any other string, or null, shows the creation-failed toast.
                if (result.equalsIgnoreCase("with chat")) {
                    exportWithChat(withMedia, attachmentUris, exportName, exportFile);
                }
                else if (result.equalsIgnoreCase("without chat")) {
                    exportWithoutChat(withMedia, attachmentUris, exportName, exportFile);
                } else if (result.equalsIgnoreCase("No conversation found")) {
                    Toast.makeText(appContext,
                            AppUtils.getStringResource(appContext, R.string.msg_no_conversation_found), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Toast.makeText(appContext, AppUtils.getStringResource(appContext, R.string.msg_creating_mail_failed),
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(appContext, AppUtils.getStringResource(appContext, R.string.msg_creating_mail_failed),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Runs unjoinGroup behind a leave-group dialog and then reports the outcome.
     */
    class UnJoinFromGroup extends AsyncTask<Boolean, String, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(AppUtils.getStringResource(appContext, R.string.msg_leave_group));
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            return unjoinGroup();
        }

        @Override
        protected void onPostExecute(Boolean results) {
            super.onPostExecute(results);
            ChatScreenActivity.this.dismissProgressDialog();


            // The "loadgroups" broadcast is sent whether or not the leave succeeded, so the group
            // list reloads in both cases.
            Intent intent = new Intent("loadgroups");
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);

            if (results) {
                shouldRefresh = false;
                if (!AppUtils.isDeviceFlagSet(appContext)) {
                    MainActivity.pagerFrame.setVisibility(View.VISIBLE);
                    MainActivity.fragmentContainer.setVisibility(View.GONE);
                }
            } else {
               Toast.makeText(appContext,AppUtils.getStringResource(appContext, R.string.msg_not_left_group),Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Runs deleteGroup behind a loading dialog, always broadcasts "loadgroups", and on success
     * switches back to the pager when the device flag is not set.
     */
    class DeleteGroup extends AsyncTask<Boolean, String, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(AppUtils.getStringResource(appContext, R.string.loading_text));
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            return deleteGroup();
        }

        @Override
        protected void onPostExecute(Boolean results) {
            super.onPostExecute(results);
            ChatScreenActivity.this.dismissProgressDialog();


            Intent intent = new Intent("loadgroups");
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);


            if (results) {
                if (!AppUtils.isDeviceFlagSet(appContext)) {
                    MainActivity.pagerFrame.setVisibility(View.VISIBLE);
                    MainActivity.fragmentContainer.setVisibility(View.GONE);
                }
            } else {
                // The contact name is appended directly to the message text, with no space between
                // them.
                Toast.makeText(appContext,
                        AppUtils.getStringResource(appContext, R.string.msg_group_not_deleted) + contactName, Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    /**
     * Sends the stored history as one JSON string off the main thread, then hides the loading bar
     * and footer and refreshes the adapter.
     */
    private class SendFreeSMS extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... args) {

            if (historyJson != null) {
                sendSmsMessages(historyJson.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            loadingBar2.setVisibility(View.GONE);
            layoutFooter.setVisibility(View.GONE);
            if (chatAdapter != null)
                chatAdapter.notifyDataSetChanged();

        }
    }


    /**
     * Receives transfer progress for chat messages. getInstance is synchronized and creates one
     * receiver bound to the main looper, so onReceiveResult runs on the UI thread and can touch
     * the adapter and row views.
     */
    public static class ProgressReceiver extends ResultReceiver {
        private ProgressReceiver(Handler handler) {
            super(handler);
        }

        private static ProgressReceiver progressReceiver;

        /***
         * Returns the single instance of ProgressReceiver, created on first use on the main looper.
         */
        public static synchronized ProgressReceiver getInstance() {
            if (progressReceiver == null) {
                progressReceiver = new ProgressReceiver(new Handler(Looper.getMainLooper()));
            }
            return progressReceiver;
        }

        @Override
        public void onReceiveResult(final int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);

            // Only results with code 171 are handled, and only while a chat adapter exists;
            // anything else returns at once.
            if (resultCode != 171 || chatAdapter == null)
                return;

            // The message id under the MQTTMSGID key is used to find both the adapter item and its
            // row index.
            long chatId = resultData.getLong(ExtraKey.MQTTMSGID.toString());

            final int progress = resultData.getInt(ExtraKey.PROGRESS.toString());
            ChatData message = chatAdapter.getMessage(chatId);
            int position = chatAdapter.indexOfItem(chatId);

            if (message != null) {
                message.setProgress(progress);
                // A progress strictly between 1 and 100 only redraws the row; for example 50
                // updates the row and stops. Values 1 or below and 100 or above also read the
                // cancel status from the database.
                if (progress > 1 && progress < 100)
                    instance.updateItemView(position, message, false);
                else {
                    try {
                        instance.updateItemView(position, message, false);
                        int status = MainApplication.getDatabase(appContext).isChatCanceled(chatId);
                        // The database status overwrites the progress after the row was redrawn,
                        // so the row shows the received value until its next redraw.
                        message.setProgress(status);

                        // The sent toast appears only when progress is exactly -1 and the message
                        // is neither cancelled nor a compose item.
                        if (!message.isCancel() && progress == -1 && !message.isCompose())
                            AppUtils.showMessage(appContext,
                                    AppUtils.getStringResource(appContext, R.string.msg_sent));

                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Sends the contact from chatId with this device's IMEI and master number to GetUserLastseen,
     * and stores the last seen time, privacy setting and online state for each returned contact.
     */
    private class GetUserLastSeen extends AsyncTask<Void, Void, Void> {

        private JSONObject obj;

        @Override
        protected Void doInBackground(Void... arg0) {
            String response = "";
            try {

                obj = new JSONObject();
                obj.put("Contacts", chatId.split("/")[1]);
                obj.put("ImeiNo", ChatHelper.getImei(appContext));
                obj.put("MobileNo", ChatHelper.getMasterContact(appContext));

                response = ChatHelper.postJsonToService(obj, "GetUserLastseen");
                // The response must be a JSON array; otherwise the exception is caught and no
                // contact is updated, but the refresh broadcasts in onPostExecute are still sent.
                JSONArray jsonArray = new JSONArray(response);
                if (chatDatabase == null) {
                    chatDatabase = MainApplication.getDatabase(appContext);
                }

                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each element needs all four keys, because getString throws on a missing key;
                    // the exception ends the loop, and contacts already saved stay updated.
                    String lastSeen = jsonArray.getJSONObject(i).getString("PRESENCE_LASTSEEN");
                    String presenceStatus = jsonArray.getJSONObject(i).getString("PRESENCE_STATUS");
                    String privacyLastseen = jsonArray.getJSONObject(i).getString("PrivacyLastseen");
                    String mobileNo = jsonArray.getJSONObject(i).getString("MOBILENO");
                    // A number with no stored contact gives a result whose use throws here; that
                    // is caught and ends the loop.
                    ContactData cData = chatDatabase.getContactByNumber(mobileNo);
                    cData.setLastSeen(lastSeen);
                    cData.setShowLastSeen(privacyLastseen);
                    // Only a status of "offline", compared without regard to case, marks the
                    // contact offline (0); every other status value marks it online (1).
                    if (presenceStatus != null && presenceStatus.equalsIgnoreCase("offline")) {
                        cData.setOnline(0);
                    } else {
                        cData.setOnline(1);
                    }
                    chatDatabase.updateContact(cData);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Both broadcasts go out after every run, whether or not any contact was updated.
            AppUtils.broadcastRefreshAdapter(appContext);
            AppUtils.broadcastLastSeenUpdate(appContext);

        }
    }


}
