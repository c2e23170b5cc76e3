/*
 * Builds and fills one chat list row for a single message. getView inflates a row only when no
 * view is passed in. It picks the group layout for group and channel chats and otherwise one of
 * two fixed layouts by sender and quoted-message kind, then stores a ViewHolder in the row's tag
 * and always rebinds it. ViewHolder.bind sets every view from the ChatData: colors, bubble, action
 * buttons and their click listeners, file icon, text with an optional thumbnail, highlights,
 * sender name and avatar. The static context and database are shared with the click listener
 * classes, which read them through this class.
 */
package app.chat;

import com.bumptech.glide.Glide;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsano.gwc.ChatScreenActivity;

public class ChatRowAdapter2 implements ChatRow {
    /**
     * Shared by every row and by the click listener classes; each constructor resets it to the
     * database for the newest context.
     */
    static ChatDatabase contactStore;
    /**
     * Static, so each new adapter replaces it for all rows. ViewHolder reads it when its fields
     * are initialized, so a constructor must have run before any holder is built.
     */
    static Context appContext;
    private LayoutInflater inflater;
    private ChatData message;
    private String sessionId;
    /**
     * Replaced on every getView call by the holder of the new or recycled row.
     */
    private ViewHolder holder;

    /**
     * Keeps the inflater, message and session id for this row and refreshes the two shared
     * statics; nothing is inflated until getView.
     */
    public ChatRowAdapter2(Context context, LayoutInflater inflater,
                           ChatData message, String sessionId) {
        appContext = context;
        this.message = message;
        this.inflater = inflater;
        this.sessionId = sessionId;
        contactStore = MainApplication
                .getDatabase(appContext);

    }

    @Override
    public View getView(View convertView, int position) {
        // The layout is chosen only when a new row is inflated. A recycled convertView keeps the
        // layout it was made with, and getViewType reports the same type for every instance.
        if (convertView == null) {
            String chatType = message.getChatType();
            ViewGroup row;
            // Group and channel chats use the group layout whatever the sender; a null chat type
            // falls through to the sender test.
            if ((chatType != null && chatType
                    .equalsIgnoreCase(ChatType.CHAT_GROUP.toString()))
                    || (chatType != null && chatType
                    .equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())))
                row = (ViewGroup) inflater.inflate(R.layout.chat_left_group,
                        null);
            else {
                // An incoming message whose quoted text is none of Approval, Payments or Opinion
                // (case ignored), or is null, gets the first layout. Own messages and those three
                // action kinds get the second, so an incoming message quoted "payments" takes the
                // second.
                if (!message.isFromMe()
                        && (message.getQuotedMessage() == null || (!message
                        .getQuotedMessage().equalsIgnoreCase("Approval")
                        && !message.getQuotedMessage()
                        .equalsIgnoreCase("Payments") && !message
                        .getQuotedMessage().equalsIgnoreCase("Opinion")))) {
                    // plain incoming message
                    row = (ViewGroup) inflater.inflate(2130903421, null);

                } else {
                    // own message or client action message
                    row = (ViewGroup) inflater.inflate(2130903430, null);

                }
            }
            // The holder is kept as the row's tag so a recycled row skips the findViewById
            // lookups.
            holder = new ViewHolder(row);
            row.setTag(holder);
            convertView = row;
        } else {

            // The tag is cast to ViewHolder, so the recycled view must have been built by this
            // method.
            holder = (ViewHolder) convertView.getTag();
        }
        // Binding runs for new and recycled rows alike, which is why bind sets each view's state
        // explicitly.
        holder.bind(this.sessionId, this.message);

        // Runs after bind, so the first row's divider stays hidden even when bind showed it.
        if (position == 0) {
            holder.dividerView.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public int getViewType() {
        // Every instance reports this one row type, whichever layout it inflated.
        return RowType.TEXTROW_LEFT.ordinal();
    }

    /**
     * Combines the message and session id hashes with the multiplier 31, treating null as 0; with
     * both null the result is 31*(31*1+0)+0 = 961. It uses the same two fields as equals, so equal
     * rows hash alike.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((message == null) ? 0 : message.hashCode());
        result = prime * result
                + ((sessionId == null) ? 0 : sessionId.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ChatRowAdapter2 other = (ChatRowAdapter2) obj;
        if (message == null) {
            if (other.message != null)
                return false;
        } else if (!message.equals(other.message))
            return false;
        if (sessionId == null) {
            if (other.sessionId != null)
                return false;
        } else if (!sessionId.equals(other.sessionId))
            return false;
        return true;
    }

    @Override
    public ChatData getMessage() {
        return message;
    }

    /**
     * Holds the child views of one inflated row so bind can reuse them; a view the layout lacks
     * stays null.
     */
    static class ViewHolder {
        private RelativeLayout rootLayout;
        private TextView statusText;
        private TextView flagText;
        private RelativeLayout bubbleLayout;
        private TextView initialsText;
        private ImageView thumbnailImage;
        private ImageView fileIcon;
        private TextView fileNameText;
        private ImageView avatarImage;
        private TextView messageText;
        private FontPreferenceTextView dateText;
        private FrameLayout statusFrame;
        /**
         * Set from the static appContext when the holder is built, so it follows whichever adapter
         * was constructed last.
         */
        private Typeface boldTypeface = AppUtils.getAvenirRomanTypeface(appContext);
        private RelativeLayout footerLayout;
        LinearLayout actionBar;
        TextView acceptButton;
        TextView rejectButton;
        /**
         * Package-visible so getView can hide it for the first row.
         */
        View dividerView;
        View separatorView;

        /**
         * findViewById returns null for ids the layout lacks. Only some fields are null-checked
         * later, so the others must exist in every layout used.
         */
        public ViewHolder(View row) {
            rootLayout = row.findViewById(R.id.chatlayouts);
            messageText = row.findViewById(R.id.message_text);

            // Autolinking is set once at creation, not per bind, because it is the same for every
            // message.
            messageText.setAutoLinkMask(Linkify.ALL);
            dateText = row.findViewById(R.id.date_text);
            avatarImage = row.findViewById(R.id.avatar);
            statusText = row.findViewById(R.id.mobileNumbervalue);
            statusText.setTypeface(boldTypeface, Typeface.BOLD);
            initialsText = row.findViewById(R.id.txt_initial_name);
            statusFrame = row.findViewById(R.id.framestatus);
            fileNameText = row.findViewById(R.id.filename_text);
            actionBar = row.findViewById(R.id.buttonLayout);
            acceptButton = row.findViewById(R.id.button_accept);
            rejectButton = row.findViewById(R.id.button_reject);
            fileIcon = row.findViewById(R.id.filethumbnail_image);
            thumbnailImage = row.findViewById(R.id.imagethumbnail_image);
            // Action buttons start hidden; bind shows them only for own messages or client action
            // messages.
            if (actionBar != null)
                actionBar.setVisibility(View.GONE);
            bubbleLayout = row.findViewById(R.id.bubble_layout);
            footerLayout = row.findViewById(R.id.date_layouts);
            dividerView = row.findViewById(R.id.line_divider);
            flagText = row.findViewById(R.id.encrypt_text);
            separatorView = row.findViewById(R.id.messageSeparator);

        }

        /**
         * The whole body runs inside one try block. A null chat type or a view missing from the
         * inflated layout throws. The error is only printed, and
         * every step after it is skipped, so the row is left partly bound. Each step sets
         * visibility and text explicitly because a recycled view still holds the previous
         * message's state.
         */
        public void bind(String uniqueId, ChatData message) {
            try {
                // Read once. It switches single and nearby chats to the nearby bubble and group or
                // channel rows to the compact form at the end.
                boolean isViewVisible = message.isViewVisible();

                boolean isChannelChat = false;
                boolean isGroupChat = false;

                if (message.getChatType().equalsIgnoreCase(
                        ChatType.CHAT_CHANNEL.toString())) {
                    isChannelChat = true;
                }

                if (message.getChatType().equalsIgnoreCase(
                        ChatType.CHAT_GROUP.toString())) {
                    isGroupChat = true;
                }

                // Hidden by default so a recycled row does not keep it; shown again only for an
                // encrypted message with a local path.
                if (flagText != null)
                    flagText.setVisibility(View.GONE);
                // Encrypted messages get struck-through red text. The else branch sets the paint
                // flags to 0, which clears every paint flag, including a strike-through left by an
                // earlier encrypted message.
                if (message.isEncrypted()) {
                    messageText.setPaintFlags(messageText.getPaintFlags()
                            | Paint.STRIKE_THRU_TEXT_FLAG);
                    messageText.setTextColor(Color.parseColor("#FF0000"));
                    if (message.hasLocalPath()) {
                        if (flagText != null)
                            flagText.setVisibility(View.VISIBLE);
                    }
                } else {
                    messageText.setTextColor(Color.parseColor("#000000"));
                    messageText.setPaintFlags(0);
                }


                // Resets divider, footer, status and date to their defaults; the steps below then
                // hide or show them per chat type.
                dividerView.setVisibility(View.GONE);
                if (footerLayout != null)
                    footerLayout.setVisibility(View.VISIBLE);
                statusFrame.setVisibility(View.VISIBLE);
                dateText.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.VISIBLE);
                // Non-group types get the left bubble drawable with fixed padding. Group and
                // channel rows drop the bubble background and tint the whole row instead.
                if (!isGroupChat && !isChannelChat) {
                    if (bubbleLayout != null) {
                        bubbleLayout.setBackground(appContext.getResources().getDrawable(R.drawable.chat_bubble_left));
                        bubbleLayout.setPadding(20, 10, 15, 12);
                    }
                } else {
                    bubbleLayout.setBackgroundColor(Color.TRANSPARENT);
                    rootLayout.setBackgroundColor(Color.parseColor("#E6F7FE"));
                    dateText.setVisibility(View.VISIBLE);
                    // The same time text is set again for every row further down.
                    String time = DateUtils.formatTimeOfDay(message
                            .getDate());
                    dateText.setText(time);
                    statusFrame.setVisibility(View.VISIBLE);

                    statusText.setVisibility(View.VISIBLE);
                }
                boolean isNearByGlobalChat = false;
                // The nearby flag covers both the single and the nearby chat types.
                if (message.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString()) || message.getChatType().equalsIgnoreCase(ChatType.CHAT_NEARBY.toString())) {
                    isNearByGlobalChat = true;

                }

                // When the view-visible flag is set, this overrides the bubble chosen above for
                // single or nearby chats and hides the sender status.
                if (isViewVisible && isNearByGlobalChat) {
                    bubbleLayout.setBackground(appContext.getResources().getDrawable(R.drawable.chat_bubble_left_nearby_global));
                    bubbleLayout.setPadding(20, 10, 15, 12);
                    statusFrame.setVisibility(View.GONE);
                    statusText.setVisibility(View.GONE);
                }

                // Own messages get Connect and Reject. The listeners set isGroup on connect and
                // isReply on reject. If both are set, the reply block runs last, so only
                // "Rejected" shows.
                if (actionBar != null && message.isFromMe()) {
                    actionBar.setVisibility(View.VISIBLE);
                    rejectButton.setVisibility(View.VISIBLE);
                    acceptButton.setVisibility(View.VISIBLE);
                    rejectButton.setText("Reject");
                    acceptButton.setText("Connect");
                    // Listeners are replaced on every bind, so they hold the message now bound to
                    // this holder, not one from an earlier bind.
                    acceptButton.setOnClickListener(new ConnectClickListener(
                            this, message));
                    rejectButton.setOnClickListener(new RejectClickListener(
                            this, message));
                    if (message.isGroup()) {
                        actionBar.setVisibility(View.VISIBLE);
                        rejectButton.setVisibility(View.GONE);
                        acceptButton.setVisibility(View.VISIBLE);
                        acceptButton.setPadding(0, 0, 0, 0);
                        acceptButton.setText("Connected");
                    }
                    if (message.isReply()) {
                        actionBar.setVisibility(View.VISIBLE);
                        rejectButton.setVisibility(View.VISIBLE);
                        acceptButton.setVisibility(View.GONE);
                        rejectButton.setPadding(0, 0, 0, 0);
                        rejectButton.setText("Rejected");
                    }
                } else {
                    // Other messages hide the bar and both buttons, undoing state from an earlier
                    // bind.
                    if (actionBar != null) {
                        actionBar.setVisibility(View.GONE);
                        rejectButton.setVisibility(View.GONE);
                        acceptButton.setVisibility(View.GONE);
                    }
                }
                // Client payment messages reuse the same two buttons. This block runs after the
                // own-message block, so its texts and listeners replace that block's. isGroup
                // leaves only "Paid" and isReply leaves only "paylater", and the reply block again
                // runs last.
                if (message.getChatType().equalsIgnoreCase(
                        ChatType.CHAT_CLIENT_MESSAGES.toString())
                        && message.getQuotedMessage() != null
                        && message.getQuotedMessage().equalsIgnoreCase(
                        "Payments")) {
                    actionBar.setVisibility(View.VISIBLE);
                    rejectButton.setVisibility(View.VISIBLE);
                    acceptButton.setVisibility(View.VISIBLE);
                    rejectButton.setText("Pay Later");
                    acceptButton.setText("Pay Now");
                    acceptButton.setOnClickListener(new PaidClickListener(this,
                            message));
                    rejectButton.setOnClickListener(new PayLaterClickListener(
                            this, message));
                    if (message.isGroup()) {
                        actionBar.setVisibility(View.VISIBLE);
                        rejectButton.setVisibility(View.GONE);
                        acceptButton.setVisibility(View.VISIBLE);
                        acceptButton.setPadding(0, 0, 0, 0);
                        acceptButton.setText("Paid");
                    }
                    if (message.isReply()) {
                        actionBar.setVisibility(View.VISIBLE);
                        rejectButton.setVisibility(View.VISIBLE);
                        acceptButton.setVisibility(View.GONE);
                        rejectButton.setPadding(0, 0, 0, 0);
                        rejectButton.setText("paylater");
                    }
                }
                // Approval messages follow the same pattern with Accept and Deny, ending as
                // "Accepted" or "Denied".
                if (message.getChatType().equalsIgnoreCase(
                        ChatType.CHAT_CLIENT_MESSAGES.toString())
                        && message.getQuotedMessage() != null
                        && message.getQuotedMessage().equalsIgnoreCase(
                        "Approval")) {
                    actionBar.setVisibility(View.VISIBLE);
                    rejectButton.setVisibility(View.VISIBLE);
                    acceptButton.setVisibility(View.VISIBLE);
                    rejectButton.setText("Deny");
                    acceptButton.setText("Accept");
                    acceptButton.setOnClickListener(new AcceptedClickListener(
                            this, message));
                    rejectButton.setOnClickListener(new DeniedClickListener(
                            this, message));
                    if (message.isGroup()) {
                        actionBar.setVisibility(View.VISIBLE);
                        rejectButton.setVisibility(View.GONE);
                        acceptButton.setVisibility(View.VISIBLE);
                        acceptButton.setPadding(0, 0, 0, 0);
                        acceptButton.setText("Accepted");
                    }
                    if (message.isReply()) {
                        actionBar.setVisibility(View.VISIBLE);
                        rejectButton.setVisibility(View.VISIBLE);
                        acceptButton.setVisibility(View.GONE);
                        rejectButton.setPadding(0, 0, 0, 0);
                        rejectButton.setText("Denied");
                    }
                }

                // Opinion messages follow the same pattern with Agree and Disagree. At most one of
                // the three client blocks runs, since each needs a different quoted text.
                if (message.getChatType().equalsIgnoreCase(
                        ChatType.CHAT_CLIENT_MESSAGES.toString())
                        && message.getQuotedMessage() != null
                        && message.getQuotedMessage().equalsIgnoreCase(
                        "Opinion")) {
                    actionBar.setVisibility(View.VISIBLE);
                    rejectButton.setVisibility(View.VISIBLE);
                    acceptButton.setVisibility(View.VISIBLE);
                    rejectButton.setText("Disagree");
                    acceptButton.setText("Agree");
                    acceptButton.setOnClickListener(new AgreedClickListener(
                            this, message));
                    rejectButton
                            .setOnClickListener(new DisagreedClickListener(this,
                                    message));
                    if (message.isGroup()) {
                        actionBar.setVisibility(View.VISIBLE);
                        rejectButton.setVisibility(View.GONE);
                        acceptButton.setVisibility(View.VISIBLE);
                        acceptButton.setPadding(0, 0, 0, 0);
                        acceptButton.setText("Agreed");
                    }
                    if (message.isReply()) {
                        actionBar.setVisibility(View.VISIBLE);
                        rejectButton.setVisibility(View.VISIBLE);
                        acceptButton.setVisibility(View.GONE);
                        rejectButton.setPadding(0, 0, 0, 0);
                        rejectButton.setText("Disagreed");
                    }
                }
                if (isGroupChat || isChannelChat) {
                    // Adds bold to the date's current typeface for group and channel rows.
                    dateText.setTypeface(dateText.getTypeface(), Typeface.BOLD);
                }
                if (message != null) {
                    // Admin, client, subscription, email, nearby and single chats show no avatar,
                    // status frame or file name. Other types show the avatar unless isShowPic is
                    // true.
                    if (message.getChatType().equalsIgnoreCase(
                            ChatType.CHAT_ADMIN.toString())
                            || message.getChatType().equalsIgnoreCase(
                            ChatType.CHAT_CLIENT_MESSAGES.toString())
                            || message.getChatType().equalsIgnoreCase(
                            ChatType.CHAT_SUBSCRIPTION.toString())
                            || message.getChatType().equalsIgnoreCase(
                            ChatType.CHAT_EMAIL.toString())
                            || message.getChatType().equalsIgnoreCase(
                            ChatType.CHAT_NEARBY.toString())
                            || message.getChatType().equalsIgnoreCase(
                            ChatType.CHAT_SINGLE.toString())) {
                        avatarImage.setVisibility(View.GONE);
                        statusFrame.setVisibility(View.GONE);
                        if (fileNameText != null)
                            fileNameText.setVisibility(View.GONE);
                    } else {
                        if (message.isShowPic()) {
                            avatarImage.setVisibility(View.GONE);
                        } else {
                            avatarImage.setVisibility(View.VISIBLE);
                        }
                    }

                    // A birthday wish gets the cake icon left of the text. Every other message
                    // clears the compound drawables so a recycled row loses the icon.
                    String mediaType = message.getMediaType();
                    if (mediaType != null
                            && mediaType.equalsIgnoreCase(MessageType.BIRTHDAY_WISH
                            .toString())) {

                        messageText.setCompoundDrawablesWithIntrinsicBounds(
                                appContext.getResources().getDrawable(R.drawable.cake), null, null, null);
                        messageText.setCompoundDrawablePadding(5);
                    } else {
                        messageText.setCompoundDrawablesWithIntrinsicBounds(
                                null, null, null, null);
                        messageText.setCompoundDrawablePadding(0);
                    }

                    if (message.getCaption() != null
                            && !message.getCaption().equals("null")
                            && fileNameText != null) {
                        fileIcon.setVisibility(View.VISIBLE);
                        fileNameText.setVisibility(View.VISIBLE);
                        if (!message.getCaption().startsWith("http://"))
                            fileNameText.setText(message.getCaption());
                        else
                            fileNameText.setText("");
                        fileNameText.setTypeface(fileNameText.getTypeface(),
                                Typeface.BOLD);
                        // A message of the form "url&:&caption" loads the url into the thumbnail
                        // and shows only the caption. For example, "a.jpg&:&hello" gives url
                        // "a.jpg" and text "hello". Text without the separator, or starting with
                        // it, is shown whole. "a.jpg&:&" gives url "a.jpg" and empty text.
                        String message2 = message.getMessage();
                        // A message starting with the separator would give an empty url, so it is
                        // shown whole.
                        if (!message.getMessage().contains("&:&")
                                || message.getMessage().startsWith("&:&")) {
                            thumbnailImage.setVisibility(View.GONE);
                            messageText.setText(message.getMessage());
                        } else {
                            String urlLink = message2.split("&:&")[0];
                            // The limit -1 keeps a trailing empty part, so index 1 exists when the
                            // separator ends the text.
                            String captionmessage = message2.split("&:&", -1)[1];
                            thumbnailImage.setVisibility(View.VISIBLE);
                            Glide.with(appContext
                                            .getApplicationContext())
                                    .load(urlLink).into(thumbnailImage);
                            messageText.setText(captionmessage);
                        }
                        // The icon tests run in order and the first match wins. Most test the
                        // ending, but ".png" matches anywhere. So "photo.png.zip" gets the zip
                        // icon from the earlier test, while "photo.png.bak" gets the image icon.
                        // The last test, endsWith(""), is true for any string, so every other
                        // caption gets the contact icon.
                        if (message.getCaption() != null
                                && message.getCaption().endsWith(".pdf")) {
                            fileIcon.setBackgroundResource(R.drawable.ic_cm_pdf_copy);
                        } else if (message.getCaption() != null
                                && message.getCaption().endsWith(".xls")) {
                            fileIcon.setBackgroundResource(R.drawable.ic_cm_excel);
                        } else if (message.getCaption() != null
                                && message.getCaption().endsWith(".ppt")) {
                            fileIcon.setBackgroundResource(R.drawable.ic_cm_power_point);
                        } else if (message.getCaption() != null
                                && message.getCaption().endsWith(".doc")
                                || message.getCaption().endsWith(".docx")) {
                            fileIcon.setBackgroundResource(R.drawable.ic_cm_word_copy);
                        } else if (message.getCaption() != null
                                && message.getCaption().endsWith(".txt")) {
                            fileIcon.setBackgroundResource(R.drawable.ic_cm_text);
                        } else if (message.getCaption() != null
                                && message.getCaption().endsWith(".xlsx")) {
                            fileIcon.setBackgroundResource(R.drawable.ic_cm_excel_x);
                        } else if (message.getCaption() != null
                                && message.getCaption().endsWith(".csv")) {
                            fileIcon.setBackgroundResource(R.drawable.ic_cm_csv);
                        } else if (message.getCaption() != null
                                && message.getCaption().endsWith(".zip")) {
                            fileIcon.setBackgroundResource(R.drawable.ic_cm_zip);
                        } else if (message.getCaption() != null
                                && message.getCaption().endsWith(".pptx")) {
                            fileIcon.setBackgroundResource(R.drawable.ic_cm_pptx);
                        } else
                            // ===== IMAGE ======//
                            if ((message.getCaption() != null && message.getCaption()
                                    .contains(".png"))
                                    || message.getCaption().contains(".PNG")) {
                                fileIcon.setBackgroundResource(R.drawable.ic_cm_image);
                            } else if ((message.getCaption() != null && message
                                    .getCaption().endsWith(".jpg"))
                                    || message.getCaption().endsWith(".jpeg")
                                    || message.getCaption().endsWith(".JPG")
                                    || message.getCaption().endsWith(".JPEG")) {
                                fileIcon.setBackgroundResource(R.drawable.ic_cm_image);
                            }
                            // ===== AUDIO ======//
                            else if (message.getCaption() != null
                                    && message.getCaption().endsWith(".mp3")) {
                                fileIcon.setBackgroundResource(R.drawable.ic_cm_music);
                            }
                            // ===== VIDEO ======//
                            else if (message.getCaption() != null
                                    && message.getCaption().endsWith(".mp4")
                                    || message.getCaption().endsWith(".avi")
                                    || message.getCaption().endsWith(".mov")
                                    || message.getCaption().endsWith(".wmv")) {
                                fileIcon.setBackgroundResource(R.drawable.ic_cm_video);
                            }
                            // any other file
                            else if (message.getCaption() != null
                                    && message.getCaption().endsWith("")) {
                                fileIcon.setBackgroundResource(R.drawable.ic_cm_contact);
                            }
                    } else {
                        // Without a file caption, the file views are hidden and only the text and
                        // the optional thumbnail are set.
                        if (fileNameText != null)
                            fileNameText.setVisibility(View.GONE);
                        fileIcon.setVisibility(View.GONE);
                        String message2 = message.getMessage();
                        if (!message.getMessage().contains("&:&")
                                || message.getMessage().startsWith("&:&")) {
                            thumbnailImage.setVisibility(View.GONE);
                            messageText.setText(message.getMessage());
                        } else {
                            String urlLink = message2.split("&:&")[0];
                            String captionmessage = message2.split("&:&", -1)[1];
                            thumbnailImage.setVisibility(View.VISIBLE);
                            Glide.with(appContext
                                            .getApplicationContext())
                                    .load(urlLink).into(thumbnailImage);
                            messageText.setText(captionmessage);
                        }
                    }
                    // Raw message text, reused below for the mention highlight.
                    String message2 = message.getMessage();
                    String highLightText = ChatScreenActivity.currentChatName;
                    // Runs for every message and sets the text and thumbnail again, so it decides
                    // what the row finally shows. A non-empty ChatScreenActivity.currentChatName
                    // is highlighted in the whole text, or only in the caption part when the
                    // message carries a url.
                    if (highLightText != null
                            && !TextUtils.isEmpty(highLightText)) {
                        if (!message.getMessage().contains("&:&")
                                || message.getMessage().startsWith("&:&")) {
                            thumbnailImage.setVisibility(View.GONE);
                            AppUtils.highlightSearchBackground(appContext,
                                    messageText, message.getMessage(),
                                    highLightText);
                        } else {
                            String urlLink = message2.split("&:&")[0];
                            String captionmessage = message2.split("&:&", -1)[1];
                            thumbnailImage.setVisibility(View.VISIBLE);
                            Glide.with(appContext
                                            .getApplicationContext())
                                    .load(urlLink).into(thumbnailImage);
                            AppUtils.highlightSearchBackground(appContext,
                                    messageText, captionmessage, highLightText);
                        }
                    } else {
                        if (!message.getMessage().contains("&:&")
                                || message.getMessage().startsWith("&:&")) {
                            thumbnailImage.setVisibility(View.GONE);
                            messageText.setText(message.getMessage());
                        } else {
                            String urlLink = message2.split("&:&")[0];
                            String captionmessage = message2.split("&:&", -1)[1];
                            thumbnailImage.setVisibility(View.VISIBLE);
                            Glide.with(appContext
                                            .getApplicationContext())
                                    .load(urlLink).into(thumbnailImage);
                            messageText.setText(captionmessage);
                        }
                    }
                    // In group and channel rows, the part from the first "@" up to but not
                    // including the first ":" is highlighted in the raw message. For "@ann: hi"
                    // the indexes are 0 and 4, giving "@ann"; in "a:b@c" the "@" comes after the
                    // ":", so nothing is highlighted.
                    if (isChannelChat || isGroupChat) {
                        if (message2 != null && !TextUtils.isEmpty(message2)) {
                            if (message2.contains("@")
                                    && message2.contains(":")
                                    && message2.indexOf("@") <= message2.indexOf(":")) {
                                String highlightText = message2.substring(
                                        message2.indexOf("@"),
                                        message2.indexOf(":"));
                                if (highlightText != null
                                        && !TextUtils.isEmpty(highlightText))
                                    AppUtils.highlightForegroundText(
                                            appContext, messageText,
                                            message2, highlightText);
                            }
                        }
                    }

                    // Time of day is set for every row, after the type-specific steps.
                    dateText.setText(DateUtils.formatTimeOfDay(message.getDate()));

                    // Non-group rows hide the sender name; the contact with the hard-coded uid
                    // also gets the channel image as its avatar.
                    if (!isGroupChat && !isChannelChat) {
                        if (message.getContactUid().trim()
                                .equalsIgnoreCase("05550000000")) {
                            avatarImage.setImageResource(R.drawable.channel);
                            statusText.setVisibility(View.GONE);
                        } else {
                            statusText.setVisibility(View.GONE);
                        }
                    } else {
                        statusText.setVisibility(View.VISIBLE);
                        // The sender number comes from the broadcast names and feeds both the
                        // display-name lookup and the contact lookup in the shared database. A
                        // missing display name sets empty text so a recycled row shows no old
                        // name.
                        String contactNumber = AppUtils
                                .extractNumberPart(message
                                        .getBroadcastNames());
                        String displaynames = null;
                        displaynames = contactStore
                                .getDisplayNameForNumber(contactNumber);
                        if (displaynames != null) {
                            statusText.setText(displaynames);
                        } else {
                            statusText.setText("");
                        }
                        ContactData contact = contactStore
                                .getContactByNumber(contactNumber);
                        if (contact != null) {
                            // Channel rows replace the display name set above with the contact's
                            // own name.
                            if (isChannelChat) {
                                statusText.setText(contact.getName());
                            }
                            String profilepic = contact.getProfilePic();
                            boolean showPic = true;
                            if (contact.getShowProfilePic() != null
                                    && contact.getShowProfilePic()
                                    .equalsIgnoreCase("off")) {

                            }
                            // Only the exact text "false", case ignored, turns the picture off;
                            // showPic is then passed to setInitialsAvatar along with the contact's
                            // name.
                            if (contact.getShowProfilePic() != null
                                    && contact.getShowProfilePic()
                                    .equalsIgnoreCase("false")) {
                                showPic = false;
                            }
                            if (contact.getProfilePic() != null) {
                                MainApplication.setInitialsAvatar(contact.getProfilePic(), avatarImage, 200, 200, initialsText, contact.getName(), 2, showPic);

                            } else {
                                MainApplication.setInitialsAvatar("2", avatarImage, 200, 200, initialsText, contact.getName(), 2, showPic);

                            }
                        } else {
                            if (message.getContactUid().trim()
                                    .equalsIgnoreCase("05550000000")) {
                                avatarImage.setImageResource(R.drawable.channel);
                            }
                        }
                    }

                    // Selection tints the whole row. Otherwise the row returns to transparent, or
                    // to the group tint for group and channel rows.
                    if (message.isSelected()) {
                        rootLayout.setBackgroundColor(0x9934B5E4);
                    } else {
                        if (!isGroupChat && !isChannelChat) {
                            rootLayout.setBackgroundColor(Color.TRANSPARENT);
                        } else {
                            rootLayout.setBackgroundColor(Color
                                    .parseColor("#E6F7FE"));
                        }
                    }
                    // The avatar listener is replaced on each bind with one for the current
                    // message.
                    avatarImage.setOnClickListener(new OpenChatClickListener(
                            this, message));
                }
                // Unselected rows clear the text view's background so a recycled row keeps no
                // earlier background.
                if (!message.isSelected()) {
                    messageText.setBackgroundColor(Color.TRANSPARENT);
                }
                // Admin, client and subscription rows never show file views, even when the caption
                // branch above showed them.
                if (message.getChatType().equalsIgnoreCase(
                        ChatType.CHAT_ADMIN.toString())
                        || message.getChatType().equalsIgnoreCase(
                        ChatType.CHAT_CLIENT_MESSAGES.toString())
                        || message.getChatType().equalsIgnoreCase(
                        ChatType.CHAT_SUBSCRIPTION.toString())) {
                    if (fileNameText != null)
                        fileNameText.setVisibility(View.GONE);
                    fileIcon.setVisibility(View.GONE);
                }
                // With the view-visible flag, group and channel rows collapse to the date alone,
                // and the divider shows only when the message asks for a line. Every other row
                // hides it, and getView may still hide it for the first row.
                if ((isGroupChat || isChannelChat) && isViewVisible) {
                    statusFrame.setVisibility(View.GONE);// * status gone
                    statusText.setVisibility(View.GONE);
                    if (footerLayout != null)
                        footerLayout.setVisibility(View.GONE);
                    dateText.setVisibility(View.VISIBLE);
                    if (message.isLineVisible()) {
                        dividerView.setVisibility(View.VISIBLE);
                    }
                } else {
                    dividerView.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
