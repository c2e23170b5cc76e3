/*
 * Shows a stored incoming nearby request and lets the user accept, reject or block it. onCreate
 * sends a badge refresh, cancels notification 0, loads the request record by the "reqid" extra,
 * and fills the invite text, type icon and avatar from it. Each button starts an UpdateRequestTask
 * that posts the decision to the UpdateNearbyRequest service off the main thread. On success the
 * request row and its chat-list entry are removed. An accept adds a confirmation message to the
 * nearby chat, while a reject or block stores the outcome as a nearby status record.
 */
package app.chat;

import android.support.v4.content.LocalBroadcastManager;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

public class NearbyRequestActivity extends BaseActivity implements View.OnClickListener{
    /**
     * chatId is storagePath/senderNo, the key of the sender's conversation and of its chat-list
     * entry, which is deleted on success.
     */
    String requestId,senderNo,name,age,picUrl,gender,storagePath,chatId,eventType;
    /**
     * Decision of the running task. It is written in the background and read when the reply
     * arrives.
     */
    private String requestAction;
    TextView profileText,inviteText,acceptButton,rejectButton,blockButton,loadingText;
    ImageView profileImage,typeIcon;
    LoadingDialog progressDialog;
    private Context context;

    private JSONObject requestJson;

    Bundle extras;
    private ChatDatabase messageStore;
    SettingsData chatRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupHeader();
        resetTitle(true);
        context = this;
        // Sends a local broadcast with the refreshbadgecount action when the screen opens.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(
                "refreshbadgecount"));
        ChatHelper.cancelNotification(context,0);
        messageStore = MainApplication.getDatabase(context);
        extras = getIntent().getExtras();
        if (extras != null) {
            requestId = extras.getString("reqid");
            // The record found for the id feeds every later field and the whole view setup.
            chatRequest = messageStore.getRequest(requestId);
            senderNo = chatRequest.getPhoneNumber();
            chatId = chatRequest.getStoragePath() + "/" + senderNo;
            name = chatRequest.getName();
            eventType = chatRequest.getRequestAction();
            age = chatRequest.getAge();
            picUrl = chatRequest.getPicUrl();
            gender = chatRequest.getGender();
            storagePath = chatRequest.getStoragePath();
        }
        profileText = (TextView)findViewById(R.id.text_profile);
        inviteText = (TextView)findViewById(R.id.text_invite);
        loadingText = (TextView)findViewById(R.id.loading_text);
        acceptButton = (TextView)findViewById(R.id.text_accept);
        rejectButton = (TextView)findViewById(R.id.text_reject);
        blockButton = (TextView)findViewById(R.id.text_unfriend);
        profileImage = (ImageView)findViewById(R.id.image_profile);
        typeIcon = (ImageView)findViewById(R.id.image_request_type);
        // Reads like "Name,25", and the invite text like "Name would like to invite you for
        // Coffee".
        profileText.setText(chatRequest.getName() + ","+chatRequest.getAge());
        inviteText.setText(chatRequest.getName() + " would like to invite you for "+chatRequest.getRequestAction());
        // The icon is chosen by request action, ignoring case. Anything other than coffee, dine or
        // date, a Friend request for example, gets the group icon.
        if(chatRequest.getRequestAction().equalsIgnoreCase("coffee")){
            typeIcon.setImageResource(R.drawable.coffee);
        }else if(chatRequest.getRequestAction().equalsIgnoreCase("Dine")){
            typeIcon.setImageResource(R.drawable.dine);
        }else if(chatRequest.getRequestAction().equalsIgnoreCase("Date")){
            typeIcon.setImageResource(R.drawable.date);
        }else{
            typeIcon.setImageResource(R.drawable.ic_group);
        }


        MainApplication.setInitialsAvatar(chatRequest.getPicUrl(), profileImage, 200, 200, loadingText, chatRequest.getName(),0,true);

        acceptButton.setOnClickListener(this);
        rejectButton.setOnClickListener(this);
        blockButton.setOnClickListener(this);
    }

    private void setupHeader() {
        LayoutInflater inflator = LayoutInflater.from(this);
        View headerView = inflator.inflate(R.layout.baseheader, null);
        setToolbarContent(headerView);
        TextView title = (TextView) headerView.findViewById(R.id.headerTxt);
        title.setText(AppUtils.getStringResource(this, R.string.notification));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nearby_request;
    }

    @Override
    public void onClick(View v) {
        // Each button passes its decision, which becomes RequestStatus in the body; the unfriend
        // button sends Block.
        switch (v.getId()){
            case R.id.text_accept:
                new UpdateRequestTask().execute("Accept");
                break;
            case R.id.text_reject:
                new UpdateRequestTask().execute("Reject");
                break;
            case R.id.text_unfriend:
                new UpdateRequestTask().execute("Block");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses a dialog that is still showing, for example when the screen closes during a
        // request, before the base teardown runs.
        if(progressDialog != null){
            if(progressDialog.isShowing())
                progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroy();
        profileText = null;
        loadingText = null;
        inviteText = null;
        acceptButton = null;
        rejectButton = null;
        blockButton = null;
        profileImage = null;
        typeIcon = null;
    }

    /**
     * Handles one decision: the dialog opens on the main thread, the post runs in doInBackground,
     * and the reply is handled back on the main thread.
     */
    class UpdateRequestTask extends AsyncTask<String,Void,String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Replaces any earlier dialog so at most one shows. It stays non-cancelable until the
            // reply arrives.
            if(progressDialog != null){
                if(progressDialog.isShowing())
                    progressDialog.dismiss();
                progressDialog = null;
            }

            progressDialog = new LoadingDialog(context, AppUtils.getStringResource(context,R.string.pls_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            return  updateNearbyRequest(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onUpdateRequestResult(result);

        }

        /**
         * The body names the user as receiver and the original sender as sender, and IsFriend is
         * the literal string "false". Exceptions are printed and give the empty status.
         */
        protected String updateNearbyRequest(String... request){
            String status = "";
            try {
                requestAction = request[0];
                requestJson = new JSONObject();
                requestJson.put("ReceiverNo",ChatHelper.getMasterContact(context));
                requestJson.put("RequestId",requestId);
                requestJson.put("RequestStatus",request[0]);
                requestJson.put("IsFriend", "false");
                requestJson.put("SenderNo", senderNo);

                status = ChatHelper.postJsonToService(requestJson,"UpdateNearbyRequest");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return status;
        }

        protected void onUpdateRequestResult(String result){
            super.onPostExecute(result);


            // The dialog closes first, whatever the reply.
            if(progressDialog != null){
                if(progressDialog.isShowing())
                    progressDialog.dismiss();
                progressDialog = null;
            }

            // A null or empty result only closes the dialog, with no message.
            if (result!=null && !TextUtils.isEmpty(result)) {
                try {
                    JSONObject responseObject = new JSONObject(result);
                    // This reply is read with a lowercase "status" key, and replies without that
                    // key are ignored.
                    if (responseObject.has("status")) {
                        String status = responseObject.getString("status");

                        if (status.equalsIgnoreCase("success")) {
                            // Every successful decision first removes the pending request row and
                            // the sender's chat-list entry.
                            messageStore.deletePeopleNearby(requestId);
                            messageStore.deleteChatOverviewByMsgId(chatId);
                            // Accept stores a confirmation message in the nearby chat under
                            // chatId, using the current time in milliseconds as its id. It is then
                            // turned into a chat-list entry, stored, and broadcast as an add.
                            if(requestAction.equalsIgnoreCase("Accept")){
                                ChatData msg = new ChatData(System.currentTimeMillis(), chatId,
                                        "You have accepted the friend request, tap to send message", DateUtils.currentIsoMinute(),
                                        ChatType.CHAT_NEARBY.toString(), MessageType.CHANNEL_USERS.toString(), 1, 1, 0, 0,
                                        0L, MessageStatus.SENT.toString(), ChatHelper.getMasterContact(MainApplication.application), "", "", 0L);

                                messageStore.insertMessage(msg);
                                ChatOverview overview = ChatHelper.buildChatListItem(msg,messageStore);
                                MainApplication.getDatabase(MainApplication.application).insertChatOverview(overview);
                                AppUtils.broadcastChatOverview(MainApplication.application, "123", 1L, overview, MessageAction.ADD_TEXT_MSG_CHATLIST);

                            }
                            // The isDestroyed checks skip UI work if the screen died while the
                            // request was in flight. The toast reads "User blocked" for Block and
                            // "Request sent successfully" for Accept or Reject.
                            if(!isDestroyed()) Toast.makeText(context, requestAction.equalsIgnoreCase("Block") ? "User blocked" : "Request sent successfully", Toast.LENGTH_LONG).show();
                            // Reject or Block stores a received nearby status record with the
                            // chosen action and deletes the chat-list entry at
                            // storagePath/senderNo. It then sends the chat-list broadcast with a
                            // null overview.
                            if(!requestAction.equalsIgnoreCase("Accept")) {

                                SettingsData data = new SettingsData();
                                data.setName(name);
                                data.setAge(age);
                                data.setPhoneNumber(senderNo);
                                data.setPicUrl(picUrl);
                                data.setRequestAction(requestAction);
                                data.setStatus("Receive");
                                data.setRequestId(requestId);
                                data.setGender(gender);
                                messageStore.insertNearbyStatus(data);
                                messageStore.deleteChatOverview(storagePath + "/" + senderNo);
                                AppUtils.broadcastChatOverview(MainApplication.application, "123", 1L, null,
                                        MessageAction.ADD_TEXT_MSG_CHATLIST);
                            }
                            // The screen closes only on success; a failure status leaves it open,
                            // showing its toast.
                            if(!isDestroyed()) finish();
                        }else if(!isDestroyed() && status.equalsIgnoreCase("Invalid requestid")){
                            Toast.makeText(context,"Invalid request", Toast.LENGTH_LONG).show();
                        }else if(!isDestroyed() && status.equalsIgnoreCase("Invalid user")){
                            Toast.makeText(context,"Invalid user", Toast.LENGTH_LONG).show();
                        }else if(!isDestroyed() && status.equalsIgnoreCase("fail")){
                            Toast.makeText(context,"Request fail", Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
