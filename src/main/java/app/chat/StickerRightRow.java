/*
 * Draws a sent sticker message as one chat list row. getView inflates or reuses the row and keeps
 * its view lookups in a StickerRightHolder stored in the tag. bind sets the lock and timer icons,
 * loads the thumbnail through Glide, picks a status icon from the message status and changes it
 * for broadcast, group and channel chats. It loads the user's own avatar into the badge view when
 * that view is still visible. The static context set by the constructor is shared by all holders.
 */
package app.chat;

import com.bumptech.glide.Glide;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsano.gwc.R;

public class StickerRightRow implements ChatRow, ActivityCallbacks {
    private LayoutInflater inflater;
    private ChatData message;
    private String contact;

    /**
     * Static and overwritten by each new row; bind reads it for Glide, resources and the avatar
     * load.
     */
    private static Context appContext;
    /**
     * Refers to the holder from the most recent getView call.
     */
    private StickerRightHolder holder;

    public StickerRightRow(LayoutInflater inflater,
            ChatData chatData,
            String contact,
            Context appContext) {
        this.contact = contact;
        this.message = chatData;
        this.inflater = inflater;
        StickerRightRow.appContext = appContext;
    }

    /**
     * A recycled view's tag must hold a StickerRightHolder, otherwise the cast fails.
     */
    @Override
    public View getView(View view, int position) {
        View rowView = view;
        if (rowView == null) {
            rowView = (ViewGroup) inflater.inflate(R.layout.sticker_right, null);
            holder = new StickerRightHolder(rowView);
            rowView.setTag(holder);
        } else {
            holder = (StickerRightHolder) rowView.getTag();
        }
        holder.bind(contact, message);
        return rowView;
    }

    @Override
    public ChatData getMessage() {
        return message;
    }

    @Override
    public int getViewType() {
        return RowType.STICKERROW_RIGHT.ordinal();
    }

    /**
     * Uses the same two fields as equals, with factor 31 and null counting as zero.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((message == null) ? 0 : message.hashCode());
        result = prime * result + ((contact == null) ? 0 : contact.hashCode());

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
        StickerRightRow other = (StickerRightRow) obj;

        if (message == null) {
            if (other.message != null)
                return false;
        } else if (!message.equals(other.message))
            return false;
        if (contact == null) {
            if (other.contact != null)
                return false;
        } else if (!contact.equals(other.contact))
            return false;
        return true;
    }

    static class StickerRightHolder {
        private TextView timeText;
        private ImageView stickerImage;
        private FontPreferenceTextView bodyText;
        ProgressBar progress;
        private ImageView deliveryIcon;
        private ImageView statusIcon;
        private ImageView warningIcon;
        private RelativeLayout bubble;
        private ImageView avatarView;

        /**
         * Looks up each view once; the badgeview id is kept as warningIcon, and the spinner starts
         * visible until StickerRightLoadListener hides it.
         */
        public StickerRightHolder(View base) {
            timeText = (TextView) base.findViewById(R.id.timeText);
            stickerImage = (ImageView) base.findViewById(R.id.stickerImageview);
            progress = (ProgressBar) base.findViewById(R.id.progress);
            progress.setVisibility(View.VISIBLE);
            bodyText = (FontPreferenceTextView) base.findViewById(R.id.bodyText);
            deliveryIcon = (ImageView) base.findViewById(R.id.delivery_view);
            statusIcon = (ImageView) base.findViewById(R.id.status_view);
            warningIcon = (ImageView) base.findViewById(R.id.badgeview);
            bubble = (RelativeLayout) base.findViewById(R.id.bubble);
            avatarView = (ImageView) base.findViewById(R.id.lockedView);

        }

        public void bind(String contact, final ChatData message) {

            if (timeText != null) {
                timeText.setVisibility(View.GONE);
            }
            // The lock shows only for encrypted messages, and the time only when such a message
            // also has a timer.
            avatarView.setVisibility(View.GONE);
            if (message.isEncrypted()) {
                avatarView.setVisibility(View.VISIBLE);
                if (message.hasTimer() && timeText != null) {
                    timeText.setVisibility(View.VISIBLE);
                }
            }

            // The warning icon hides for every listed type, group and channel included; an
            // unlisted type such as broadcast shows it, and it may later receive the avatar.
            if ((message.getChatType().equalsIgnoreCase(ChatType.CHAT_ADMIN
                    .toString()))
                    || message
                            .getChatType()
                            .equalsIgnoreCase(
                                    ChatType.CHAT_CLIENT_MESSAGES.toString())
                    || message.getChatType().equalsIgnoreCase(
                            ChatType.CHAT_SUBSCRIPTION.toString())
                    || message.getChatType().equalsIgnoreCase(
                            ChatType.CHAT_SINGLE.toString())
                    || message.getChatType().equalsIgnoreCase(
                            ChatType.CHAT_NEARBY.toString())
                    || message.getChatType().equalsIgnoreCase(
                            ChatType.CHAT_GROUP.toString())
                    || message.getChatType().equalsIgnoreCase(
                            ChatType.CHAT_CHANNEL.toString())) {
                warningIcon.setVisibility(View.GONE);
            } else {
                warningIcon.setVisibility(View.VISIBLE);
            }
            String imageUri = message.getBaseThumb();
            // A thumb without an http prefix is treated as a path under the media base. A null or
            // empty thumb cancels any Glide load on the view and clears it, so a recycled row
            // shows no old sticker.
            if (imageUri != null && !TextUtils.isEmpty(imageUri)) {
                if (!imageUri.startsWith("http")) {
                    imageUri = "https://files.example/MediaStorage/" + imageUri;
                }
                Glide
                    .with(appContext.getApplicationContext())
                    .load(imageUri)
                    .asBitmap()
                    .listener(new StickerRightLoadListener(this))
                    .into(stickerImage);
            } else {
                Glide.clear(stickerImage);
                stickerImage.setImageDrawable(null);
            }
            bodyText.setText(DateUtils.formatTimeOfDay(message.getDate()));
            String messageStatus = message.getMessageStatus();
            boolean isStatusSet = false;
            // Maps each status to an icon. Any status not listed, WAITING included, gets the error
            // icon and sets isStatusSet, so group and channel rows keep that icon.
            if (messageStatus.equals(MessageStatus.SENT.toString())) {
                statusIcon.setImageResource(R.drawable.check);
            } else if (messageStatus.equals(MessageStatus.DELIVERED.toString())) {
                statusIcon.setImageResource(R.drawable.deliver);
            } else if (messageStatus.equals(MessageStatus.READ.toString())) {
                statusIcon.setImageResource(R.drawable.message_android_16);
            } else if (messageStatus.equals(MessageStatus.SMS.toString())) {
                statusIcon.setImageResource(R.drawable.sms_new);
            } else if (messageStatus.equals(MessageStatus.OFFLINE.toString())) {
                statusIcon.setImageResource(R.drawable.dont_share);
            } else {
                statusIcon.setImageResource(R.drawable.chat_error_icon_new);
                isStatusSet = true;
            }
            // Only messages with non-blank broadcast uids reach the branches below; all others
            // hide the delivery icon.
            if (message.getBroadcastUids().trim().length() != 0) {
                if (message.getChatType().equalsIgnoreCase(
                        ChatType.CHAT_BROADCAST.toString())) {
                    // Broadcast rows replace the status icon, with the error icon while WAITING
                    // and the check otherwise, and hide the delivery and warning icons.
                    if (messageStatus.equals(MessageStatus.WAITING.toString())) {
                        deliveryIcon.setVisibility(View.GONE);
                        statusIcon.setImageResource(R.drawable.chat_error_icon_new);
                        warningIcon.setVisibility(View.GONE);
                    } else {
                        deliveryIcon.setVisibility(View.GONE);
                        statusIcon.setImageResource(R.drawable.check);
                        warningIcon.setVisibility(View.GONE);
                    }
                } else if (message.getChatType().equalsIgnoreCase(
                        ChatType.CHAT_GROUP.toString())
                        || message.getChatType().equalsIgnoreCase(
                                ChatType.CHAT_CHANNEL.toString())) {
                    deliveryIcon.setVisibility(View.GONE);
                    // Group and channel rows show the check unless the status was not one of the
                    // known values.
                    if (!isStatusSet) {
                        statusIcon.setImageResource(R.drawable.check);
                    }
                } else {
                    // Other chats with broadcast uids show the delivery icon.
                    deliveryIcon.setVisibility(View.VISIBLE);
                }
            } else {
                deliveryIcon.setVisibility(View.GONE);
            }
            // A selected row not sent by SMS gets the selection color and the dont_share icon,
            // overriding the status chosen above. For example, a selected READ message shows
            // dont_share, while a selected SMS message keeps sms_new and a fixed background.
            if (message.isSelected()
                    && !messageStatus.equals(MessageStatus.SMS
                            .toString())) {
                bubble.setBackgroundColor(0x9934B5E4);
                statusIcon.setImageResource(R.drawable.dont_share);
            } else {
                bubble.setBackgroundColor(0x00000000);

            }
            // Checked after all the changes above, so the avatar loads only when the warning icon
            // is still visible, which happens for an unlisted type that the broadcast branch did
            // not hide.
            if (warningIcon.getVisibility() == View.VISIBLE) {
                MainApplication.loadAvatar(appContext,
                        ChatHelper.getProfilePicKey(appContext),
                        warningIcon,
                        true,
                        false,
                        130,
                        130,
                        null);

            }

        }

    }

}
