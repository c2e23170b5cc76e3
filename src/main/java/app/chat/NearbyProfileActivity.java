/*
 * Shows a nearby user's profile from intent extras and lets the viewer send a Coffee, Dine, Date
 * or Friend request, or open a chat. onCreate reads the extras and uses the friend flag to show
 * either the invite button or the chat and unfriend controls. It then fills the header, texts and
 * picture. Each request button starts a SendRequestTask, which shows a blocking progress dialog
 * and posts a JSON body to the SendRequestToNearByUser service off the main thread. On a success
 * status it stores a chat message and chat-list entry for a friend, or a nearby request record for
 * anyone else, and then closes the screen. The chat controls hand the contact over to the chat
 * screen by a broadcast or by starting MainActivity.
 */
package app.chat;

import com.bumptech.glide.Glide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

public class NearbyProfileActivity extends BaseActivity implements View.OnClickListener{
    LinearLayout coffeeLayout,dineLayout,dateLayout,inviteLayout,chatLayout,unfriendLayout;
    /**
     * location starts as an empty string, but the extras overwrite it and may leave it null, which
     * is why onCreate checks for null before using it.
     */
    String imei,phoneNumber,picUrl,name,gender,age,location="";
    TextView genderAgeText,distanceText,nameText,chatButton;
    ImageView profileImage;
    private LoadingDialog progressDialog;
    private JSONObject requestJson;
    private ChatDatabase messageStore;
    /**
     * Set once in onCreate. It picks which controls are visible, is sent as IsFriend in the
     * request body, decides how a successful request is stored, and is read by
     * ProfileChatClickListener.
     */
    boolean isFriend;
    private MessageDialog alertHelper;
    private View divider;
    TextView locationText;
    String distance;

    /**
     * Action of the broadcast intent that the chat button sends when AppUtils.isDeviceFlagSet
     * returns true.
     */
    public String chatActivityClassName = "com.galsano.gwc.Appmainfragment";
    /**
     * Request type of the latest SendRequestTask. It is written on the worker thread and read in
     * onSendRequestResult to word the invitation message.
     */
    String requestType="";
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before the extras block, because it assigns the layouts and divider
        // whose visibility is set there.
        initViews();
        AppUtils.activityGroupSix.add(this);
        Bundle extras = getIntent().getExtras();
        // setupHeader assigns nameText, which receives the profile name further down, so it must
        // run before that line.
        setupHeader();
        resetTitle(true);

        if(extras!=null){
            picUrl = extras.getString("pic");
            name = extras.getString("name");
            age = extras.getString("age");
            phoneNumber = extras.getString("number");
            gender = extras.getString("gender");
            distance = extras.getString("distance");
            imei = extras.getString("imei");
            location = extras.getString("loc");
            String isFriendKey = extras.getString("isFriend");

            // The friend test is a substring match, so any value containing "true" counts. Friends
            // see chat, unfriend and the divider; everyone else sees only the invite button.
            if(isFriendKey.contains("true")){
                isFriend = true;
                inviteLayout.setVisibility(View.GONE);
                chatLayout.setVisibility(View.VISIBLE);
                unfriendLayout.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
            }
            else{
                isFriend =false;
                inviteLayout.setVisibility(View.VISIBLE);
                chatLayout.setVisibility(View.GONE);
                unfriendLayout.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            }
        }

        // With gender "Male" and age "25", the title reads "Male,25".
        genderAgeText.setText(gender+ ","+age);
        distanceText.setText(distance);
        nameText.setText(name);
        locationText = (TextView)findViewById(R.id.text_location);
        // The location row is hidden when the extra is missing or empty, so no blank row is left.
        if(location!=null && location.length()>0){
            locationText.setText(location);
        }
        else{
            locationText.setVisibility(View.GONE);
        }
        // Glide loads the picture only when the URL is non-empty and contains the expected
        // media-storage prefix. Otherwise a placeholder is used: a gender containing "Male" gets
        // the male drawable, and every other value gets the female one.
        if(!picUrl.equals("") && picUrl.contains("https://storage.chat.example/MediaStorage")){
            Glide.with(getApplicationContext()).load(picUrl).into(profileImage);
        }else {
            if(gender.contains("Male")){
                profileImage.setImageResource(R.drawable.male_profile);
            }else{
                profileImage.setImageResource(R.drawable.female_profile);
            }
        }
        // The chat text view has its own listener, separate from the chatLayout case handled in
        // onClick.
        chatButton.setOnClickListener(new ProfileChatClickListener(this));
    }

    /**
     * Binds the views and helpers. context is set first because the database lookup and the
     * MessageDialog are both built from it.
     */
    private void initViews() {
        context = this;
        coffeeLayout = (LinearLayout) findViewById(R.id.layout_coffee_button);
        dineLayout = (LinearLayout) findViewById(R.id.layout_dine_button);
        dateLayout = (LinearLayout) findViewById(R.id.layout_date_button);
        inviteLayout = (LinearLayout) findViewById(R.id.layout_invite_button);
        chatLayout = (LinearLayout) findViewById(R.id.layout_chat_button);
        unfriendLayout = (LinearLayout) findViewById(R.id.layout_unfriend);
        divider = findViewById(R.id.bottom_line);
        coffeeLayout.setOnClickListener(this);
        dineLayout.setOnClickListener(this);
        dateLayout.setOnClickListener(this);
        inviteLayout.setOnClickListener(this);
        chatLayout.setOnClickListener(this);
        genderAgeText = (TextView)findViewById(R.id.chattitle);
        distanceText = (TextView)findViewById(R.id.text_distance);
        profileImage = (ImageView)findViewById(R.id.profile_image);
        messageStore = MainApplication.getDatabase(context);
        chatButton = (TextView)findViewById(R.id.text_chat);
        alertHelper = new MessageDialog(context);
    }

    /**
     * Inflates the shared header into the toolbar and keeps its title view as nameText, so the
     * profile name appears as the screen title.
     */
    private void setupHeader() {
        LayoutInflater inflator = LayoutInflater.from(this);
        View headerView = inflator.inflate(R.layout.baseheader, null);
        setToolbarContent(headerView);
        TextView title = (TextView) headerView.findViewById(R.id.headerTxt);
        nameText = title;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = new MenuInflater(this);
        menuInflater.inflate(R.menu.chat_activity_menu, menu);
        // Reuses the shared chat menu with its mute and unmute items hidden.
        menu.findItem(R.id.action_mute).setVisible(false);
        menu.findItem(R.id.action_unmute).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow closes the screen.
            case android.R.id.home:
                finish();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nearby_profile;
    }

    @Override
    public void onClick(View v) {
        // Each request button passes its request type as the task's only parameter, and that
        // string becomes RequestType in the posted JSON.
        switch (v.getId()){

            case R.id.layout_coffee_button:
                new SendRequestTask().execute("Coffee");
                break;
            case R.id.layout_dine_button:
                new SendRequestTask().execute("Dine");
                break;
            case R.id.layout_date_button:
                new SendRequestTask().execute("Date");
                break;
            case R.id.layout_invite_button:
                new SendRequestTask().execute("Friend");
                break;
            case R.id.layout_chat_button:
                // Closes the static drawer of MainActivity when one exists, before the chat
                // hand-off.
                if (MainActivity.drawerLayout != null)
                    MainActivity.drawerLayout.closeDrawers();

                // When the device flag is set, the chat is requested by broadcast and this screen
                // finishes. Otherwise MainActivity is started with the same contact extras. Both
                // paths send an empty profile picture and the single-chat type.
                if (AppUtils.isDeviceFlagSet(context)) {
                    Intent chatIntent = new Intent(chatActivityClassName);
                    Bundle extras = new Bundle();
                    extras.putString("contactName", name);
                    extras.putString("contactNumber", phoneNumber);
                    extras.putString("contactProfilePic", "");
                    extras.putString("chatType", ChatType.CHAT_SINGLE.toString());
                    chatIntent.putExtras(extras);
                    sendBroadcast(chatIntent);
                    finish();
                } else {
                    Intent chatIntent = new Intent(context, MainActivity.class);
                    chatIntent.putExtra("contactName", name);
                    chatIntent.putExtra("contactNumber", phoneNumber);
                    chatIntent.putExtra("contactProfilePic", "");
                    chatIntent.putExtra("chatType", ChatType.CHAT_SINGLE.toString());
                    context.startActivity(chatIntent);
                    ((Activity) context).finish();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the view references after the base teardown, so these fields no longer hold the
        // finished screen's views.
        coffeeLayout = null;
        dineLayout = null;
        dateLayout = null;
        inviteLayout = null;
        chatLayout = null;
        unfriendLayout = null;
        genderAgeText = null;
        distanceText = null;
        profileImage = null;
        nameText = null;
        chatButton = null;
        locationText = null;
        divider = null;
    }

    /**
     * Handles one nearby request: the dialog opens on the main thread, the post runs in
     * doInBackground, and the reply is handled back on the main thread.
     */
    class SendRequestTask extends AsyncTask<String,Void,String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Any dialog left by an earlier task is dismissed first, so only one progress dialog
            // exists at a time. It is not cancelable, so the user waits for the reply.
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
            return  sendNearbyRequest(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onSendRequestResult(result);

        }

        /**
         * Builds the body from the profile's number, the chosen type, the user's own number from
         * ChatHelper.getMasterContact, and the friend flag. Any exception is printed and leaves
         * the empty status, which the result handler reports with the failure toast.
         */
        protected String sendNearbyRequest(String... request){
             String status = "";
            try {
                requestType = request[0];
                requestJson = new JSONObject();
                requestJson.put("ReceiverNo", phoneNumber);
                requestJson.put("RequestType", request[0]);
                requestJson.put("SenderNo", ChatHelper.getMasterContact(context));
                requestJson.put("IsFriend", isFriend);
                status = ChatHelper.postJsonToService(requestJson, "SendRequestToNearByUser");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return status;
        }

        protected void onSendRequestResult(String result){
            super.onPostExecute(result);

            // The dialog closes before the reply is inspected, so every outcome, including a parse
            // error, leaves the screen usable.
            if(progressDialog != null){
                if(progressDialog.isShowing())
                    progressDialog.dismiss();
                progressDialog = null;
            }

            // A null or empty result closes the dialog and shows an error toast.
            if (result!=null && !TextUtils.isEmpty(result)) {
                try {
                    JSONObject responseObject = new JSONObject(result);
                    // Replies without a Status key are ignored. MsgId and RequestId are read at
                    // once, so a reply missing either one throws, and the catch below absorbs it
                    // with no toast.
                    if (responseObject.has("Status")) {
                        String status = responseObject.getString("Status");
                        String msgId = responseObject.getString("MsgId");
                        String requestId = responseObject.getString("RequestId");

                        if (status.equalsIgnoreCase("success")) {
                            Toast.makeText(context,"Request sent successfully", Toast.LENGTH_LONG).show();
                            // Describes the outgoing request with action and status "sent"; it is
                            // stored only when the profile is not a friend.
                            SettingsData data = new SettingsData();
                            data.setName(name);
                            data.setAge(age);
                            data.setPhoneNumber(phoneNumber);
                            data.setPicUrl(picUrl);
                            data.setRequestAction("sent");
                            data.setRequestId(requestId);
                            data.setStatus("sent");
                            data.setGender(gender);

                            // For a friend, the request becomes a sent nearby-type message in the
                            // single chat keyed imei/number, with the server MsgId parsed as a
                            // long for its id. It is then turned into a chat-list entry, stored,
                            // and broadcast as an add. A non-numeric MsgId throws before finish,
                            // so the screen stays open.
                            if(isFriend){
                                ChatData msg = new ChatData(Long.parseLong(msgId),imei + "/" + phoneNumber,
                                        "I would like to invite you for "+requestType, DateUtils.currentIsoMinute(),
                                        ChatType.CHAT_SINGLE.toString(),MessageType.NEARBY.toString(), 1, 1, 0, 0, 0L,
                                        MessageStatus.SENT.toString(), ChatHelper.getMasterContact(MainApplication.application), "", "", 0L);

                                messageStore.insertMessage(msg);
                                ChatOverview overview = ChatHelper.buildChatListItem(msg,messageStore);
                                MainApplication.getDatabase(MainApplication.application).insertChatOverview(overview);
                                AppUtils.broadcastChatOverview(MainApplication.application, "123", 1L, overview,
                                        MessageAction.ADD_TEXT_MSG_CHATLIST);
                            }else{
                                messageStore.insertNearbyStatus(data);
                            }

                            // The screen closes only on success; any other status leaves it open.
                            finish();
                        }

                        else if(status.equalsIgnoreCase("Invalid app version")){
                                // An "Invalid app version" status shows a dialog message; every
                                // other status does nothing visible.
                                alertHelper.showMessage(AppUtils.getStringResource(context,R.string.invalid_app_version));
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                Toast.makeText(context,"Request could not be sent", Toast.LENGTH_LONG).show();
            }
        }
    }

}
