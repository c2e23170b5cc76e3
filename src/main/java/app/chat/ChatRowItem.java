/*
 * Builds one right-side text row of a chat list and fills it from a ChatData message. getView
 * inflates a group or a plain layout when no recycled view is passed, keeps a ViewHolder in the
 * view's tag, and calls ViewHolder.bind. bind uses the message's chat type, status and flags to
 * set the bubble style, text and linked image, attachment icon, search and mention highlighting,
 * status and ack icons, and the current user's own avatar. bindAvatar either loads a picture
 * through MainApplication or shows initials on a colored shape. Every constructor call overwrites
 * the static context and database shared by all rows.
 */
package app.chat;

import com.bumptech.glide.RequestManager;

import com.bumptech.glide.Glide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsano.gwc.ChatScreenActivity;

public class ChatRowItem implements ChatRow {

    /**
     * Static, so the database from the most recent constructor call is the one every row sees.
     */
    static ChatDatabase imageCache;

    private ViewHolder viewHolder;
    private ChatData message;
    private String label;
    private LayoutInflater inflater;
    /**
     * Static because bindAvatar is static and needs it; every new row replaces it with its own
     * context.
     */
    private static Context appContext;

    /**
     * The message and the label together decide equals and hashCode.
     */
    public ChatRowItem(LayoutInflater inflater, ChatData message, String label, Context context) {
        super();
        this.label = label;
        this.message = message;
        this.inflater = inflater;
        appContext = context;
        imageCache = MainApplication.getDatabase(context);
    }


    /**
     * Initials come from the first letters of the first two space-separated words, e.g. "ann lee"
     * gives "AL". For a single word such as "ann", temp[1] throws and the catch falls back to "A".
     * An empty name makes charAt(0) throw out of this method. The picture path is taken whenever
     * picUrl is non-empty.
     */
    public static void bindAvatar(final ImageView avatar, String picUrl, final TextView initialsText, String userName) {

        // The avatar's background must be a GradientDrawable, or this cast throws
        // ClassCastException.
        GradientDrawable bgShape = (GradientDrawable) avatar.getBackground();
        String temp[] = userName.split(" ");
        String initials;
        try {
            initials = (String.valueOf(temp[0].charAt(0)) + String.valueOf(temp[1].charAt(0))).toUpperCase();
        } catch (Exception e) {
            initials = (String.valueOf(userName.charAt(0))).toUpperCase();
        }

        if (picUrl.length() > 0) {
            final String avatarKey = picUrl;
            // Hands loading of the picture to MainApplication at 130 by 130; the initials view is
            // left as the caller set it.
            MainApplication.loadAvatarWithBar(appContext, avatarKey, avatar, true, false, 130, 130, null);

        } else {
            try {
                int tempPos = Integer.parseInt(picUrl);
                bgShape.setColor(Color.parseColor(AppUtils.themeColors[tempPos]));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                bgShape.setColor(Color.parseColor(AppUtils.themeColors[0]));
            } catch (ArrayIndexOutOfBoundsException e1) {
                e1.printStackTrace();
                bgShape.setColor(Color.parseColor(AppUtils.themeColors[0]));
            } catch (Exception e1) {
                e1.printStackTrace();
                bgShape.setColor(Color.parseColor(AppUtils.themeColors[0]));
            }
            bgShape.setColor(Color.parseColor(AppUtils.themeColors[0]));
            // Without a picture, the initials are drawn over the colored shape and made visible.
            avatar.setBackgroundDrawable(bgShape);
            initialsText.setText(initials);
            initialsText.setVisibility(View.VISIBLE);
        }

    }

    /**
     * A recycled convertView reuses the ViewHolder stored in its tag, so the tag must be set when
     * the view is first inflated. Only freshly inflated group or channel rows pass isGroupChat as
     * true, but bind works out group and channel state from the chat type again itself.
     */
    @SuppressLint({"NewApi"})
    @Override
    public View getView(View convertView, int position) {
        boolean isGroupChat = false;
        if (convertView == null) {
            ViewGroup view;
            // Both the group and the channel chat types pick the group layout; a null chat type
            // picks the plain layout.
            if (message.getChatType() != null && message.getChatType().equalsIgnoreCase(ChatType.CHAT_GROUP.toString()) ||
                    message.getChatType() != null && message.getChatType().equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())) {
                view = (ViewGroup) inflater.inflate(R.layout.message_sent_row_generic_group, null);
                isGroupChat = true;
            } else {
                view = (ViewGroup) inflater.inflate(R.layout.message_sent_row_generic, null);
                isGroupChat = false;
            }

            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
            convertView = view;
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.bind(this.label, message, appContext, isGroupChat);
        // Runs after bind, so the first row always hides the highlight line, even when bind has
        // just shown it.
        if (position == 0)
            viewHolder.highlightView.setVisibility(View.GONE);
        return convertView;

    }

    @Override
    public int getViewType() {
        // Every ChatRowItem reports the same view type.
        return RowType.TEXTROW_RIGHT.ordinal();
    }

    /**
     * Mixes the message's and the label's hashes with the usual 31 multiplier and counts a null
     * field as 0, so equal rows give equal hashes.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((message == null) ? 0 : message.hashCode());
        result = prime * result + ((label == null) ? 0 : label.hashCode());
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
        ChatRowItem other = (ChatRowItem) obj;
        if (message == null) {
            if (other.message != null)
                return false;
        } else if (!message.equals(other.message))
            return false;
        if (label == null) {
            if (other.label != null)
                return false;
        } else if (!label.equals(other.label))
            return false;

        return true;
    }

    @Override
    public ChatData getMessage() {
        return this.message;
    }

    /**
     * Looks each child view up once per inflated layout so rebinding a recycled row skips
     * findViewById. A view the layout lacks stays null, which bind checks for attachmentName.
     */
    private static class ViewHolder {
        private FlowLayout2 messageLayout;
        private RelativeLayout rowLayout;
        private TextView forwardedText;
        private TextView messageText;
        private ImageView linkImage;
        private FontPreferenceTextView timeText;
        private TextView initialsText;
        private ImageView ackIcon;
        private ImageView statusIcon;
        private ImageView avatarView;
        private TextView attachmentName;
        private ImageView attachmentIcon;
        private RelativeLayout bubbleLayout;
        private View highlightView;

        public ViewHolder(View v) {
            forwardedText = (TextView) v.findViewById(R.id.forwarded_label);
            messageLayout = (FlowLayout2) v.findViewById(R.id.message_linear_layout);
            rowLayout = (RelativeLayout) v.findViewById(R.id.row_layout);
            messageText = (TextView) v.findViewById(R.id.message_text_area);
            timeText = (FontPreferenceTextView) v.findViewById(R.id.timestamp_text_area);
            initialsText = (TextView) v.findViewById(R.id.initials_avatar);
            ackIcon = (ImageView) v.findViewById(R.id.message_ack_image);
            statusIcon = (ImageView) v.findViewById(R.id.message_status_image);
            avatarView = (ImageView) v.findViewById(R.id.message_sender_image_custom);
            attachmentName = (TextView) v.findViewById(R.id.message_attachment);
            attachmentIcon = (ImageView) v.findViewById(R.id.attachment_icon);
            linkImage = (ImageView) v.findViewById(R.id.link_image);
            bubbleLayout = (RelativeLayout) v.findViewById(R.id.bubble_layout);
            highlightView = v.findViewById(R.id.highlight_line);
        }

        /**
         * Views are recycled, so every visibility, color, icon and text set here must be set on
         * each path. Otherwise the state of the row shown before would carry over. Later steps
         * often override earlier ones, so the order of the blocks decides what the row finally
         * shows.
         */
        public void bind(final String label, ChatData message,
                         final Context context, boolean isGroupChat) {
            highlightView.setVisibility(View.GONE);
            initialsText.setVisibility(View.GONE);
            // When true, single and nearby rows get the "first" bubble, and group and channel rows
            // hide the avatar and may show the highlight line.
            boolean isHideText = message.isViewVisible();
            boolean isChannelMsg = false;
            if (ChatType.CHAT_CHANNEL.toString().equalsIgnoreCase(message.getChatType())) {
                isChannelMsg = true;
            }
            forwardedText.setVisibility(View.GONE);
            // Encrypted messages are struck through in red. The else branch clears only the
            // strike-through flag.
            if (message.isEncrypted()) {
                messageText.setPaintFlags(messageText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                messageText.setTextColor(Color.parseColor("#FF0000"));
                if (message.isForwarded()) {
                    forwardedText.setVisibility(View.VISIBLE);
                }
            } else {
                // Recycled rows that last showed an encrypted message would otherwise keep the red
                // text.
                messageText.setTextColor(Color.parseColor("#000000"));
                messageText.setPaintFlags(messageText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            }
            avatarView.setVisibility(View.VISIBLE);
            if (ChatType.CHAT_GROUP.toString().equalsIgnoreCase(message.getChatType())) {
                isGroupChat = true;
            }

            // Group and channel rows get a flat white background; other rows get the single-chat
            // bubble drawable.
            if (isGroupChat || isChannelMsg) {
                bubbleLayout.setBackgroundColor(Color.WHITE);
                rowLayout.setBackgroundColor(Color.WHITE);
            } else {
                bubbleLayout.setBackground(context.getResources().getDrawable(R.drawable.chat_single_layout));
                // Padding is set after the background because setBackground can replace padding
                // with the drawable's own; the values are in pixels.
                bubbleLayout.setPadding(17, 12, 35, 12);
            }

            if (isHideText) {
                if (ChatType.CHAT_SINGLE.toString().equalsIgnoreCase(message.getChatType())
                        || ChatType.CHAT_NEARBY.toString().equalsIgnoreCase(message.getChatType())) {
                    bubbleLayout.setBackground(context.getResources().getDrawable(R.drawable.chat_single_layout_first));
                    bubbleLayout.setPadding(17, 12, 35, 12);
                }

            }

            // Admin, client-message, subscription, single and nearby rows get no top padding and
            // no avatar. Every other type gets 30 px of top padding and an avatar unless isShowPic
            // is true, which hides it.
            if (ChatType.CHAT_ADMIN.toString().equalsIgnoreCase(message.getChatType())
                    || ChatType.CHAT_CLIENT_MESSAGES.toString().equalsIgnoreCase(message.getChatType())
                    || ChatType.CHAT_SUBSCRIPTION.toString().equalsIgnoreCase(message.getChatType())
                    || ChatType.CHAT_SINGLE.toString().equalsIgnoreCase(message.getChatType()) || ChatType.CHAT_NEARBY.toString().equalsIgnoreCase(message.getChatType())) {
                messageLayout.setPadding(0, 0, 0, 0);
                avatarView.setVisibility(View.GONE);
            } else {
                messageLayout.setPadding(0, 30, 0, 0);
                if (message.isShowPic()) {
                    avatarView.setVisibility(View.GONE);
                } else {
                    avatarView.setVisibility(View.VISIBLE);
                }
            }

            String mediaType = message.getMediaType();
            // The cake icon is cleared again for other media types so a recycled row does not keep
            // it.
            if (mediaType != null && mediaType.equalsIgnoreCase(MessageType.BIRTHDAY_WISH.toString())) {
                messageText.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.birthday_cake), null, null, null);
                messageText.setCompoundDrawablePadding(5);
            } else {
                messageText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                messageText.setCompoundDrawablePadding(0);
            }

            if (message.getCaption() != null && !(message.getCaption().equals("null")) && attachmentName != null) {
                attachmentName.setVisibility(View.VISIBLE);
                attachmentIcon.setVisibility(View.VISIBLE);
                if (!message.getCaption().startsWith("http://"))
                    attachmentName.setText(message.getCaption());
                else
                    attachmentName.setText("");

                attachmentName.setTypeface(attachmentName.getTypeface(), Typeface.BOLD);
                String tempBody = message.getMessage();
                // Bodies are split on "&:&": the first part is an image path loaded into
                // linkImage, and the second part is the shown text. E.g. "a.png&:&hi" gives path
                // "a.png" and text "hi". Empty text after the separator is kept as an empty string.
                if (message.getMessage().contains("&:&")) {
                    String attachCaption[] = tempBody.split("&:&", -1);
                    String image_path = attachCaption[0];
                    String image_text = attachCaption[1];
                    linkImage.setVisibility(View.VISIBLE);                  
                   
                    RequestManager imageLoader2 = Glide.with(context.getApplicationContext());
					imageLoader2.load(image_path).into(linkImage);
                   
                    messageText.setText(image_text);
                    ChatHelper.noOpLog("*****Statuslink*****", "" + image_text);
                } else {
                    linkImage.setVisibility(View.GONE);
                    messageText.setText(message.getMessage());
                }

                // The first suffix that matches wins, and the checks are case-sensitive except for
                // the listed upper-case image forms. PNG uses contains, so "photo.png?x=1" still
                // gets the gallery icon.
                if (message.getCaption() != null && message.getCaption().endsWith(".pdf")) {
                    attachmentIcon.setBackgroundResource(R.drawable.pdf_256);
                } else if (message.getCaption() != null && message.getCaption().endsWith(".xls")) {
                    attachmentIcon.setBackgroundResource(R.drawable.excel_256);
                } else if (message.getCaption() != null && message.getCaption().endsWith(".ppt")) {
                    attachmentIcon.setBackgroundResource(R.drawable.powerpoint_256);
                } else if ((message.getCaption() != null && message.getCaption().endsWith(".doc")) || (message.getCaption().endsWith(".docx"))) {
                    attachmentIcon.setBackgroundResource(R.drawable.word_256);
                } else if (message.getCaption() != null && message.getCaption().endsWith(".txt")) {
                    attachmentIcon.setBackgroundResource(R.drawable.document_256);
                } else if (message.getCaption() != null && message.getCaption().endsWith(".xlsx")) {
                    attachmentIcon.setBackgroundResource(R.drawable.excel_256_sheet);
                } else if (message.getCaption() != null && message.getCaption().endsWith(".csv")) {
                    attachmentIcon.setBackgroundResource(R.drawable.document_256_three);
                } else if (message.getCaption() != null && message.getCaption().endsWith(".zip")) {
                    attachmentIcon.setBackgroundResource(R.drawable.document_256_zip);
                } else if (message.getCaption() != null && message.getCaption().endsWith(".pptx")) {
                    attachmentIcon.setBackgroundResource(R.drawable.powerpoint_256);
                } else if ((message.getCaption() != null && message.getCaption().contains(".png")) || (message.getCaption().contains(".PNG"))) {
                    attachmentIcon.setBackgroundResource(R.drawable.enterpriseproductsharedgallery);
                } else if ((message.getCaption() != null && message.getCaption().endsWith(".jpg")) || (message.getCaption().endsWith(".jpeg")) || (message.getCaption().endsWith(".JPG")) || (message.getCaption().endsWith(".JPEG"))) {
                    attachmentIcon.setBackgroundResource(R.drawable.enterpriseproductsharedgallery);
                } else if (message.getCaption() != null && message.getCaption().endsWith(".mp3")) {
                    attachmentIcon.setBackgroundResource(R.drawable.music_256x256);
                } else if (((message.getCaption() != null && message.getCaption().endsWith(".mp4")) || (message.getCaption().endsWith(".avi")) || (message.getCaption().endsWith(".mov")) || (message.getCaption().endsWith(".wmv")))) {
                    attachmentIcon.setBackgroundResource(R.drawable.movies_256);
                } else if (message.getCaption() != null && message.getCaption().endsWith("")) {
                    attachmentIcon.setBackgroundResource(R.drawable.ic_call_barge);
                }
            } else {
                // Without an attachment, a body that starts with the separator, e.g. "&:&hi", is
                // shown whole and no image is loaded.
                attachmentName.setVisibility(View.GONE);
                attachmentIcon.setVisibility(View.GONE);
                if (message.getMessage().contains("&:&") && !message.getMessage().startsWith("&:&")) {
                    String attachCaption[] = message.getMessage().split("&:&", -1);
                    String image_path = attachCaption[0];
                    String image_text = attachCaption[1];
                    linkImage.setVisibility(View.VISIBLE);
                    RequestManager imageLoader2 = Glide.with(context.getApplicationContext());
					imageLoader2.load(image_path).into(linkImage);
                   
                    messageText.setText(image_text);
                } else {
                    linkImage.setVisibility(View.GONE);
                    String message_text = message.getMessage();
                    messageText.setText(message_text);
                }
            }

            // Runs after the caption block and sets linkImage and messageText again, so its result
            // is what the row finally shows. When the static ChatScreenActivity.currentChatName is
            // non-empty, matches of it in the text are highlighted through
            // AppUtils.highlightBackgroundText. The message body must be non-null here and below.
            String filterText = ChatScreenActivity.currentChatName;
            String tempBody = message.getMessage();
            if (filterText != null && !TextUtils.isEmpty(filterText)) {
                if (tempBody.contains("&:&") && !message.getMessage().startsWith("&:&")) {
                    String attachCaption[] = tempBody.split("&:&", -1);
                    String image_path = attachCaption[0];
                    String image_text = attachCaption[1];
                    linkImage.setVisibility(View.VISIBLE);      
                    RequestManager imageLoader2 = Glide.with(context.getApplicationContext());
					imageLoader2.load(image_path).into(linkImage);
                  
                    AppUtils.highlightBackgroundText(context, messageText, image_text, filterText);
                } else {
                    linkImage.setVisibility(View.GONE);
                    AppUtils.highlightBackgroundText(context, messageText, tempBody, filterText);
                }

            } else {
                if (tempBody.contains("&:&") && !message.getMessage().startsWith("&:&")) {
                    String attachCaption[] = tempBody.split("&:&", -1);
                    String image_path = attachCaption[0];
                    String image_text = attachCaption[1];
                    linkImage.setVisibility(View.VISIBLE);
                  
                    RequestManager imageLoader2 = Glide.with(context.getApplicationContext());
					imageLoader2.load(image_path).into(linkImage);
                    
                    messageText.setText(image_text);
                } else {
                    linkImage.setVisibility(View.GONE);
                    messageText.setText(tempBody);
                }
            }

            // highlight the @mention that runs up to the first colon
            if (isChannelMsg || isGroupChat) {
                String msg = tempBody;
                // The mention runs from the first "@" to the first ":", e.g. "@ann: hi" gives
                // start 0, endIndex 4 and query "@ann". In "re: @ann" the colon comes first (2 <
                // 4), so nothing is highlighted.
                if (msg != null && !TextUtils.isEmpty(msg) && msg.contains("@") && msg.contains(":")) {
                    int start = msg.indexOf("@");
                    int endIndex = msg.indexOf(":");
                    if (endIndex > start) {
                        String query = msg.substring(start, endIndex);
                        if (query != null && !TextUtils.isEmpty(query)) {
                            AppUtils.highlightSearchText(context, messageText, msg, query);
                        }
                    }
                }
            }
            // Linkify runs after the text and highlighting are set, so it adds links to the final
            // text.
            Linkify.addLinks(messageText, Linkify.ALL);
            timeText.setText(DateUtils.formatTimeOfDayFromString(message.getDate()));
            // The status must be non-null. WAITING always shows the waiting icon. One-to-one rows
            // map each known status to its icon and treat an unknown status as waiting. Group and
            // channel rows show the sent icon for any other status. isWaiting is read again in the
            // ack block.
            String status = message.getMessageStatus();
            boolean isWaiting = false;
            if (status.equals(MessageStatus.WAITING.toString())) {
                statusIcon.setImageResource(R.drawable.message_waiting_small);
                isWaiting = true;
            } else if (!isGroupChat && !isChannelMsg) {
                if (status.equals(MessageStatus.SENT.toString()))
                    statusIcon.setImageResource(R.drawable.message_sent_small);
                else if (status.equals(MessageStatus.SMS.toString()))
                    statusIcon.setImageResource(R.drawable.sms_msg_icon);
                else if (status.equals(MessageStatus.OFFLINE.toString()))
                    statusIcon.setImageResource(R.drawable.offline_msg_icon);
                else if (status.equals(MessageStatus.DELIVERED.toString()))
                    statusIcon.setImageResource(R.drawable.message_deliver_small);
                else if (status.equals(MessageStatus.READ.toString()))
                    statusIcon.setImageResource(R.drawable.message_read_small);
                else {
                    statusIcon.setImageResource(R.drawable.message_waiting_small);
                    isWaiting = true;
                }
            } else {
                statusIcon.setImageResource(R.drawable.message_sent_small);
            }


            // Selected rows get a translucent blue (alpha 0x99, about 60%) unless the status is
            // SMS, and this replaces the white set earlier for group rows. Selected offline rows
            // set the offline icon again.
            if (message.isSelected() && !status.equals(MessageStatus.SMS.toString())) {
                rowLayout.setBackgroundColor(0x9934b5e4);
                if (status.equals(MessageStatus.OFFLINE.toString())) {
                    statusIcon.setImageResource(R.drawable.offline_msg_icon);
                }
            } else if (ChatType.CHAT_GROUP.toString().equalsIgnoreCase(message.getChatType()) || ChatType.CHAT_CHANNEL.toString().equalsIgnoreCase(message.getChatType())) {
                rowLayout.setBackgroundColor(Color.WHITE);
            } else
                rowLayout.setBackgroundColor(Color.TRANSPARENT);

            // The ack icon can appear only when broadcastUids is non-empty. Broadcast rows hide
            // both ack and avatar and show a waiting or sent icon. One-to-one rows show ack. Group
            // and channel rows hide ack and force the sent icon unless the row is waiting.
            if (message.getBroadcastUids() != null && message.getBroadcastUids().length() != 0) {
                if (ChatType.CHAT_BROADCAST.toString().equalsIgnoreCase(message.getChatType())) {   // for broadcast mode
                    if (status.equals(MessageStatus.WAITING.toString())) {
                        ackIcon.setVisibility(View.GONE);
                        statusIcon.setImageResource(R.drawable.message_waiting_small);
                        avatarView.setVisibility(View.GONE);
                    } else {
                        ackIcon.setVisibility(View.GONE);
                        statusIcon.setImageResource(R.drawable.message_sent_small);
                   
                        avatarView.setVisibility(View.GONE);
                    }

                } else if (!isGroupChat && !isChannelMsg)
                    ackIcon.setVisibility(View.VISIBLE);
                else {
                    ackIcon.setVisibility(View.GONE);
                    if (!isWaiting) {
                        statusIcon.setImageResource(R.drawable.message_sent_small);
                    }
                }
            } else {
                ackIcon.setVisibility(View.GONE);
            }

            // The avatar shows the current user's own profile, and only when no earlier step hid
            // it. With a profile key, it goes through bindAvatar. Without one, initials are drawn
            // on "#00CCFF". The outer catch takes any failure, such as an empty name throwing in
            // charAt, and leaves the initials hidden.
            if (avatarView.getVisibility() == View.VISIBLE) {
                String picUrl = ChatHelper.getProfilePicKey(context);
                try {
                    if (picUrl.length() > 0) {
                        bindAvatar(avatarView, picUrl, initialsText, ChatHelper.getMyName(context));
                    } else {
                        String name = ChatHelper.getMyName(context);
                        String temp[] = name.split(" ");
                        String initials;
                        try {
                            initials = (String.valueOf(temp[0].charAt(0)) + String.valueOf(temp[1].charAt(0))).toUpperCase();
                        } catch (Exception e) {
                            initials = (String.valueOf(name.charAt(0))).toUpperCase();
                        }

                        GradientDrawable bgShape = (GradientDrawable) avatarView.getBackground();
                        bgShape.setColor(Color.parseColor("#00CCFF"));
                        avatarView.setBackground(bgShape);
                        initialsText.setText(initials);
                        initialsText.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Selected rows leave the text background as it is.
            if (!message.isSelected())
                messageText.setBackgroundColor(Color.TRANSPARENT);
            // The highlight line shows only for group or channel rows where isHideText and
            // isLineVisible are both true; all other rows hide it.
            if (isGroupChat || isChannelMsg) {
                if (isHideText) {
                    avatarView.setVisibility(View.GONE);
                    if (message.isLineVisible()) {
                        highlightView.setVisibility(View.VISIBLE);
                    }
                } else {
                    highlightView.setVisibility(View.GONE);
                }
            } else
                highlightView.setVisibility(View.GONE);
        }
    }

}
