/*
 * Shows a nearby invitation as a chat row with accept and reject buttons and sends the chosen
 * answer to a web service. getView inflates or recovers a NearbyViewHolder and binds it only when
 * the row has a context. bind splits the message text into name and invitation, picks an icon and
 * sets the buttons from any decision stored for the request id. The button listeners start an
 * UpdateRequestTask that posts the answer off the main thread and, on success, stores it and
 * relabels the buttons, so a later bind finds the stored decision.
 */
package app.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.Html;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

public class NearbyRequestRow implements ChatRow, AppConstants {
    Context context;
    /**
     * Database handle opened in the constructor; bind looks up the sender's contact through it.
     */
    ChatDatabase chatDb;
    /**
     * Holder of the view last passed to getView.
     */
    private NearbyViewHolder holder;
    private ChatData message;
    private LayoutInflater inflater;
    private String sessionKey;
    private SharedPreferences prefs;

    /**
     * Inner class so it can use the row's context and database; it also keeps the sender number,
     * request id and stored decision that the button listeners read.
     */
    class NearbyViewHolder {
        // Enclosing row, used by the button listeners to start the update task
        final NearbyRequestRow outer = NearbyRequestRow.this;
        Button acceptButton;
        Button rejectButton;
        TextView labelText;
        TextView detailText;
        String senderNo;
        String requestId;
        private ImageView typeIcon;
        private TextView inviteText;
        private TextView nameText;
        private FrameLayout contentFrame;
        private LinearLayout container;
        private TextView timeText;
        private boolean isTablet;
        /**
         * Empty until bind finds a stored decision; the accept listener starts a task only while
         * this is neither Accept nor Reject.
         */
        String status="";

        public NearbyViewHolder(View view) {
            this.container = (LinearLayout) view.findViewById(R.id.nearbyRequestContainerLayout);
            this.nameText = (TextView) view.findViewById(R.id.textViewNearbyRequestLabel);
            this.nameText.setTypeface(this.nameText.getTypeface(), Typeface.BOLD);
            Linkify.addLinks(this.nameText, Linkify.ALL);
            this.timeText = (FontPreferenceTextView) view.findViewById(R.id.timestamp);
            this.timeText.setTypeface(this.timeText.getTypeface(), Typeface.BOLD);
            this.typeIcon = (ImageView) view.findViewById(R.id.nearbyTypeIcon);
            this.contentFrame = (FrameLayout) view.findViewById(R.id.fragmentContainer);
            this.labelText = (TextView) view.findViewById(R.id.textViewNearbyTitle);
            this.detailText = (TextView) view.findViewById(R.id.textViewNearbyDistance);
            this.acceptButton = (Button) view.findViewById(R.id.buttonNearRequestYes);
            this.rejectButton = (Button) view.findViewById(R.id.buttonNearByRequestNo);
            this.inviteText = (TextView) view.findViewById(R.id.textViewNearByInviteMsg);
            this.isTablet = AppUtils.isDeviceFlagSet(context);
        }

        /**
         * Background and padding are set on every bind because views are recycled; a single chat
         * whose view flag is set gets the current card background.
         */
        public void bind(String sessionKey, ChatData msgContent) {
            if (msgContent != null) {
                boolean isActive = msgContent.isViewVisible();
                this.contentFrame.setVisibility(View.VISIBLE);
                this.container.setBackground(context.getResources().getDrawable(R.drawable.nearby_card));
                this.container.setPadding(33, 20, 3, 20);
                if (isActive && msgContent.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString())) {
                    this.container.setBackground(context.getResources().getDrawable(R.drawable.nearby_card_current));
                    this.container.setPadding(33, 20, 3, 20);
                }
                String text = msgContent.getMessage();
                if (text == null) {
                    text = "";
                }
                // Example: "X would like to invite you for Coffee" gives name "X " and tag "
                // Coffee". Text without the phrase, or ending in it, yields one part, so the tag
                // is empty; null text was already turned into an empty string.
                String[] parts = text.split("would like to invite you for");
                String name = parts[0];
                String tag = parts.length > 1 ? parts[1] : "";
                this.nameText.setText(name);
                this.inviteText.setText(Html.fromHtml("Would like to invite you for<font color=\"#4FC0E8\">&nbsp;<b>" + tag + "</font></b>"));
                this.timeText.setText(DateUtils.formatTimeOfDayFromString(msgContent.getDate()));

                // The icon follows the first keyword found anywhere in the text, Coffee before
                // Dine before Date; with none the icon keeps whatever the view showed.
                if (text.contains("Coffee")) {
                    this.typeIcon.setImageResource(R.drawable.coffee);
                } else if (text.contains("Dine")) {
                    this.typeIcon.setImageResource(R.drawable.foodicon);
                } else if (text.contains("Date")) {
                    this.typeIcon.setImageResource(R.drawable.profilepic);
                }
                // The request id is read from the message's thumbnail URL field and the sender
                // from the numeric part of the contact uid; both are kept for the listeners.
                this.senderNo = AppUtils.extractNumberPart(msgContent.getContactUid());
                this.requestId = msgContent.getThumbnailUrl();
                // A stored Accept or Reject locks both buttons with the chosen one relabeled; no
                // record re-enables both with default labels. A stored action that is neither
                // leaves the buttons as the recycled view had them.
                SettingsData data = MainApplication.getDatabase(context).getByRequestId(requestId);
                if (data != null) {
                    this.status = data.getRequestAction();
                    if (this.status.equalsIgnoreCase("Accept")) {
                        this.acceptButton.setText("Accepted");
                        this.rejectButton.setText("Reject");
                        this.acceptButton.setEnabled(false);
                        this.rejectButton.setEnabled(false);
                    } else if (this.status.equalsIgnoreCase("Reject")) {
                        this.acceptButton.setText("Accept");
                        this.rejectButton.setText("Rejected");
                        this.acceptButton.setEnabled(false);
                        this.rejectButton.setEnabled(false);
                    }
                } else {
                    this.status = "";
                    this.acceptButton.setEnabled(true);
                    this.rejectButton.setEnabled(true);
                    this.acceptButton.setText("Accept");
                    this.rejectButton.setText("Reject");
                }
                ContactData store = chatDb.getContactByNumber(this.senderNo);
                if (store != null) {
                    store.getProfilePic();
                    if (store.getShowProfilePic() != null) {
                        store.getShowProfilePic().equalsIgnoreCase("off");
                    }
                }
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.container.getLayoutParams();
                // New listeners wrap this holder on each bind, so they read the sender and request
                // id just set.
                this.acceptButton.setOnClickListener(new AcceptClickListener2(this));
                this.rejectButton.setOnClickListener(new RejectClickListener2(this));
            }
            // This check sits outside the null guard, so msgContent must not be null. An
            // unselected message clears the name background; a selected one keeps what the view
            // had.
            if (!msgContent.isSelected()) {
                this.nameText.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * Sends one accept or reject answer: shows a non-cancelable loading dialog, posts in the
     * background, then stores and shows the result. execute must receive the action, sender number
     * and request id in that order.
     */
    class UpdateRequestTask extends AsyncTask {
        Button acceptButton;
        Button rejectButton;
        LoadingDialog dialog;
        String requestStatus;
        String requestId;

        public UpdateRequestTask(Button acceptButton, Button rejectButton) {
            this.acceptButton = acceptButton;
            this.rejectButton = rejectButton;
        }

        /**
         * A dialog still held by this task is dismissed before the new one is shown.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (dialog != null) {
                if (this.dialog.isShowing()) {
                    this.dialog.dismiss();
                }
                dialog = null;
            }
            dialog = new LoadingDialog(context, AppUtils.getStringResource(context, R.string.status_sending));
            dialog.setCancelable(false);
            dialog.show();
        }

        /**
         * Saves action and request id first for use after the post, then builds the body with the
         * master contact as receiver and IsFriend fixed to "true". Any exception is printed and
         * leaves the response empty, which handleResponse ignores.
         */
        protected String sendRequest(String... params) {
            String response = "";
            try {
                this.requestStatus = params[0];
                this.requestId = params[2];
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("ReceiverNo", ChatHelper.getMasterContact(context));
                jsonObject.put("RequestId", params[2]);
                jsonObject.put("RequestStatus", params[0]);
                jsonObject.put("IsFriend", "true");
                jsonObject.put("SenderNo", params[1]);
                response = ChatHelper.postJsonToService(jsonObject, "UpdateNearbyRequest");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        /**
         * Runs off the main thread; the cast expects the String array given to execute.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return sendRequest((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleResponse((String) o);
        }

        /**
         * Closes the dialog, then acts only on a non-empty JSON reply with a status key. "success"
         * stores a record holding the action and request id, with blank profile fields and status
         * "friend", and relabels the captured buttons. Invalid request id, invalid user and fail
         * each show a toast; those cases, other statuses and parse errors leave the buttons as
         * they were.
         */
        protected void handleResponse(String response) {
            super.onPostExecute(response);
            if (dialog != null) {
                if (this.dialog.isShowing()) {
                    this.dialog.dismiss();
                }
                dialog = null;
            }
            if (response != null && !TextUtils.isEmpty(response)) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("status")) {
                        String status = jsonObject.getString("status");
                        if (status.equalsIgnoreCase("success")) {
                            SettingsData settings = new SettingsData();
                            settings.setAge("");
                            settings.setName("");
                            settings.setPhoneNumber("");
                            settings.setPicUrl("");
                            settings.setRequestAction(this.requestStatus);
                            settings.setStatus("friend");
                            settings.setRequestId(this.requestId);
                            settings.setGender("");
                            MainApplication.getDatabase(context).insertNearbyStatus(settings);
                            if (this.requestStatus.equalsIgnoreCase("Accept")) {
                                this.acceptButton.setText("Accepted");
                                this.rejectButton.setText("Reject");
                                this.acceptButton.setEnabled(false);
                                this.rejectButton.setEnabled(false);
                            } else if (this.requestStatus.equalsIgnoreCase("Reject")) {
                                this.rejectButton.setText("Rejected");
                                this.acceptButton.setText("Accept");
                                this.acceptButton.setEnabled(false);
                                this.rejectButton.setEnabled(false);
                            }
                        } else if (status.equalsIgnoreCase("Invalid requestid")) {
                            Toast.makeText(context, "Invalid request", Toast.LENGTH_LONG).show();
                        } else if (status.equalsIgnoreCase("Invalid user")) {
                            Toast.makeText(context, "Invalid user", Toast.LENGTH_LONG).show();
                        } else if (status.equalsIgnoreCase("fail")) {
                            Toast.makeText(context, "Request fail", Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Inflates with no parent on first use and tags the holder; a recycled view must carry a
     * NearbyViewHolder tag. With a null context bind is skipped and the view keeps its old
     * content.
     */
    @Override
    public View getView(View convertView, int position) {
        View view = convertView;
        if(view==null) {
            ViewGroup holder = (ViewGroup)this.inflater.inflate(R.layout.chat_nearby_request_row, null);
            this.holder = new NearbyViewHolder(holder);
            holder.setTag(this.holder);
            view = holder;
        }  else {
            this.holder = (NearbyViewHolder)view.getTag();
        }
        if(this.context!=null) {
            this.holder.bind(this.sessionKey, this.message);
        }
        return view;
    }

    @Override
    public int getViewType() {return RowType.NEARBYROW_LEFT.ordinal();}

    /**
     * The activity serves as context for the holder's lookups, the task's dialog and toasts, and
     * the database and preferences opened here.
     */
    public NearbyRequestRow(LayoutInflater i, ChatData m, String sessionKey, BaseActivity2 context){
        this.context = context;
        this.message = m;
        this.inflater = i;
        this.sessionKey = sessionKey;
        this.chatDb = MainApplication.getDatabase(context);
        this.prefs = context.getSharedPreferences("keys", Context.MODE_PRIVATE);
    }

    /**
     * Same instance is equal; otherwise the class must match and message and session key must be
     * equal, null only matching null.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else {
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            NearbyRequestRow nearbyRequestRow = (NearbyRequestRow) obj;
            if (this.message == null) {
                if (nearbyRequestRow.message != null) {
                    return false;
                }
            } else if (!this.message.equals(nearbyRequestRow.message)) {
                return false;
            }
            if (this.sessionKey == null) {
                if (nearbyRequestRow.sessionKey != null) {
                    return false;
                }
            } else if (!this.sessionKey.equals(nearbyRequestRow.sessionKey)) {
                return false;
            }
            return true;
        }
    }

    @Override
    public ChatData getMessage() {
        return this.message;
    }
}
