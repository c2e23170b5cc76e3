/*
 * Draws a received sticker message as one chat list row. getView inflates a group-style or a plain
 * layout, depending on the chat type, and caches the row's views in a StickerLeftHolder stored in
 * the tag. bind then sets the background, lock and timer icons, the sender name and avatar for
 * group or channel chats, and the sticker image through Glide. The constructor sets the static
 * context and database that the holder and ChatOpenListener read, so a row must be built before
 * its holder is made or clicked.
 */
package app.chat;

import com.bumptech.glide.Glide;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsano.gwc.R;

public class StickerLeftRow implements ChatRow, ActivityCallbacks {
    private LayoutInflater inflater;
    private ChatData message;
    private String contact;
    /**
     * Static and replaced by each new row; bind uses it to look up a display name and a contact by
     * number.
     */
    public static ChatDatabase imageLoader;

    /**
     * Static and overwritten by each new row; holders and ChatOpenListener use it for resources,
     * Glide loads and starting activities.
     */
    public static Context appContext;

    public StickerLeftRow(LayoutInflater inflater, ChatData chatData,
            String contact, Context appContext) {
        this.message = chatData;
        this.inflater = inflater;
        this.contact = contact;
        StickerLeftRow.appContext = appContext;
        imageLoader = MainApplication
                .getDatabase(StickerLeftRow.appContext);
    }

    /**
     * The layout choice only matters when inflating; a recycled view keeps its original layout,
     * and a null message leaves isGroup false.
     */
    @Override
    public View getView(View view, int position) {
        View rowView = view;
        StickerLeftHolder holder = null;
        boolean isGroup = false;
        if (message != null) {
            String groupCheck = message.getChatType();
            // Group and channel types both count as group here, compared without case; a null type
            // matches neither.
            if (groupCheck != null
                    && groupCheck.equalsIgnoreCase(ChatType.CHAT_GROUP.toString())
                    || ((groupCheck != null) && groupCheck
                            .equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString()))) {
                isGroup = true;
            }
        }
        if (rowView == null) {
            if (isGroup) {
                rowView = (ViewGroup) inflater.inflate(
                        R.layout.sticker_group_left, null);
            } else {
                rowView = (ViewGroup) inflater.inflate(R.layout.sticker_left, null);
            }
            // The holder caches the view lookups, and the tag lets a recycled row reuse them.
            holder = new StickerLeftHolder(rowView);
            rowView.setTag(holder);
        } else {
            holder = (StickerLeftHolder) rowView.getTag();
        }
        holder.bind(contact, message);
        return rowView;
    }

    @Override
    public int getViewType() {
        return RowType.STICKERROW_LEFT.ordinal();
    }

    /**
     * Combines the message and contact hashes with factor 31, with null counting as zero, so it
     * agrees with equals on the same two fields.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((message == null) ? 0 : message.hashCode());
        result = prime * result + ((contact == null) ? 0 : contact.hashCode());

        return result;
    }

    /**
     * Rows of the same class are equal when both message and contact are equal, and two nulls
     * count as equal; the inflater is not compared.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        StickerLeftRow other = (StickerLeftRow) obj;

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

    @Override
    public ChatData getMessage() {
        return message;
    }

    /**
     * A non-empty uri goes to the avatar helper unchanged; a null or empty one is replaced by the
     * fixed string "2". The other arguments pass through as given.
     */
    private static void loadImage(String uri, ImageView badgeView,
            TextView numberView, String name, boolean showPic) {
        if (uri != null && uri.length() > 0) {
            MainApplication.setInitialsAvatar(uri,
                    badgeView,
                    200,
                    200,
                    numberView,
                    name, 2, showPic);

        } else {
            MainApplication.setInitialsAvatar("2",
                    badgeView,
                    200,
                    200,
                    numberView,
                    name, 2, showPic);
        }
    }

    /**
     * Caches one row's views together with the background drawable the layout started with, so
     * bind can restore it after a colored row.
     */
    static class StickerLeftHolder {
        private TextView timeText;
        private ImageView iconView;
        private ImageView stickerImage;
        private FontPreferenceTextView bodyText;
        private ImageView badgeView;
        private RelativeLayout bubble;
        private TextView nameText;
        private TextView detailText;
        ProgressBar progress;
        FrameLayout frame;
        private Typeface typeface;
        private LinearLayout background;
        private Drawable defaultBackground;

        /**
         * Looks up each view once; timeText is null-checked wherever it is used. The spinner
         * starts visible until StickerLeftLoadListener hides it.
         */
        public StickerLeftHolder(View base) {
            timeText = (TextView) base.findViewById(R.id.timeText);
            iconView = (ImageView) base.findViewById(R.id.lockedView);
            frame = (FrameLayout) base.findViewById(R.id.frame);
            typeface = AppUtils
                    .getAvenirMediumTypeface(StickerLeftRow.appContext);
            stickerImage = (ImageView) base.findViewById(R.id.stickerImageview);
            bodyText = (FontPreferenceTextView) base.findViewById(R.id.bodyText);
            // Makes the body text bold while keeping its current typeface.
            bodyText.setTypeface(bodyText.getTypeface(), Typeface.BOLD);

            badgeView = (ImageView) base.findViewById(R.id.badgeview);

            bubble = (RelativeLayout) base.findViewById(R.id.bubble);
            nameText = (TextView) base.findViewById(R.id.numberText);
            nameText.setTypeface(typeface, Typeface.BOLD);

            detailText = (TextView) base.findViewById(R.id.detailsText);
            progress = (ProgressBar) base.findViewById(R.id.progress);
            progress.setVisibility(View.VISIBLE);
            background = (LinearLayout) base.findViewById(R.id.background_layout);
            // Saved so that a holder recycled from an admin-style row can get back its original
            // background.
            defaultBackground = background.getBackground();
        }

        /**
         * Visibilities are reset at the start because a recycled holder still shows the previous
         * message's state.
         */
        public void bind(String contact, final ChatData message) {
            // Admin, client-message and subscription chats get a fixed background color, and every
            // other type gets the saved default drawable.
            if (message.getChatType().equalsIgnoreCase(
                    ChatType.CHAT_ADMIN.toString())
                    || message
                            .getChatType()
                            .equalsIgnoreCase(
                                    ChatType.CHAT_CLIENT_MESSAGES.toString())
                    || message.getChatType().equalsIgnoreCase(
                            ChatType.CHAT_SUBSCRIPTION.toString())) {
                background.setBackgroundColor(appContext.getResources()
                        .getColor(R.color.advertise_screen_bgcolor));
            } else {
                background.setBackgroundDrawable(defaultBackground);
            }
            frame.setVisibility(View.VISIBLE);
            nameText.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.GONE);
            if (timeText != null) {
                timeText.setVisibility(View.GONE);
            }
            // Encrypted messages show the lock icon, and the time text too if they also have a
            // timer; for example, encrypted without a timer shows only the lock.
            if (message.isEncrypted()) {
                iconView.setVisibility(View.VISIBLE);
                if (message.hasTimer() && timeText != null) {
                    timeText.setVisibility(View.VISIBLE);
                }
            }
            // Read here but used at the end: for group or channel rows, true collapses the frame
            // and makes the name invisible while its space is kept.
            boolean shouldHide = message.isViewVisible();
            boolean isGroup = false;
            boolean isChannel = false;
            // Matched without case here, as in getView when it chooses the layout.
            if (message.getChatType().equalsIgnoreCase(ChatType.CHAT_GROUP.toString())) {
                isGroup = true;
            }
            if (message.getChatType().equalsIgnoreCase(
                    ChatType.CHAT_CHANNEL.toString())) {
                isChannel = true;
            }

            // The badge hides for the one-to-one and system types listed; for other types, group
            // and channel included, it shows only when isShowPic is false.
            if ((message.getChatType().equalsIgnoreCase(
                    ChatType.CHAT_ADMIN.toString()))
                    || message
                            .getChatType()
                            .equalsIgnoreCase(
                                    ChatType.CHAT_CLIENT_MESSAGES.toString())
                    || message.getChatType().equalsIgnoreCase(
                            ChatType.CHAT_SUBSCRIPTION.toString())
                    || message.getChatType().equalsIgnoreCase(
                            ChatType.CHAT_SINGLE.toString())
                    || message.getChatType().equalsIgnoreCase(
                            ChatType.CHAT_NEARBY.toString())) {
                badgeView.setVisibility(View.GONE);
            } else {
                if (message.isShowPic()) {
                    badgeView.setVisibility(View.GONE);
                } else {

                    badgeView.setVisibility(View.VISIBLE);
                }
            }
            // bodyText holds the message's time of day as formatted by DateUtils.
            bodyText.setText(DateUtils.formatTimeOfDay(message.getDate()));
            if (isGroup || isChannel) {
                nameText.setVisibility(View.VISIBLE);
                // The sender number comes from the broadcast names; its display name, or empty
                // text if none is found, goes in the name view.
                String number = AppUtils.extractNumberPart(message
                        .getBroadcastNames());
                String cName = imageLoader.getDisplayNameForNumber(number);
                if (cName != null) {
                    nameText.setText(cName);
                } else {
                    nameText.setText("");
                }
                ContactData contactName = imageLoader
                        .getContactByNumber(number);
                if (contactName != null) {
                    // For channels, the stored contact's own name replaces the display name set
                    // just above.
                    if (isChannel) {
                        nameText.setText(contactName.getName());
                    }
                    String uri = (contactName.getProfilePic());
                    // "off" clears the uri, so loadImage uses its fallback; "false" keeps the uri
                    // but passes showPic false. Both are compared without case, and null changes
                    // neither value.
                    if (contactName.getShowProfilePic() != null
                            && contactName.getShowProfilePic()
                                    .equalsIgnoreCase("off")) {
                        uri = null;
                    }
                    boolean showPic = true;
                    if (contactName.getShowProfilePic() != null
                            && contactName.getShowProfilePic()
                                    .equalsIgnoreCase("false")) {
                        showPic = false;
                    }
                    // The detail text view is the number view that loadImage hands to the avatar
                    // helper, together with the contact's name.
                    StickerLeftRow.loadImage(uri,
                            badgeView,
                            detailText,
                            contactName.getName(),
                            showPic);
                } else {
                    // With no stored contact, one fixed contact uid gets the support drawable and
                    // any other sender gets no badge image.
                    if (message.getContactUid().trim()
                            .equalsIgnoreCase("05550100000")) {
                        badgeView
                                .setImageResource(R.drawable.support_new);
                    } else {
                        badgeView.setImageDrawable(null);
                    }
                }
            } else {
                // Outside group and channel chats the name is always hidden; only the fixed
                // support uid sets a badge image.
                if (message.getContactUid().trim()
                        .equalsIgnoreCase("05550100000")) {
                    badgeView.setImageResource(R.drawable.support_new);
                    nameText.setVisibility(View.GONE);
                } else {
                    nameText.setVisibility(View.GONE);
                }
            }
            // Only sticker media starts an image load; other media types leave the sticker view as
            // it was.
            if (message.getMediaType()
                    .equals(MessageType.STICKER.toString())) {
                    String stickerFile = null;
                    // The base thumb is used if it already has the STICKER_FILES folder in it,
                    // otherwise the message text is used. A value without that folder gets it
                    // prefixed, so a message text of a.png loads from STICKER_FILES under the
                    // media base.
                    if (message.getBaseThumb() != null
                            && message.getBaseThumb().contains(
                                    "STICKER_FILES")) {
                        stickerFile = message.getBaseThumb();
                    } else {
                        stickerFile = message.getMessage();
                    }
                    String imageUri = "https://files.example/MediaStorage/"
                            + stickerFile;
                    if (!stickerFile.contains("STICKER_FILES")) {
                        imageUri = "https://files.example/MediaStorage/STICKER_FILES/"
                                + stickerFile;

                    }
                    if (imageUri != null) {
                        // The listener keeps this holder and hides its spinner when the load ends.
                        Glide
                            .with(appContext.getApplicationContext())
                            .load(imageUri)
                            .asBitmap()
                            .listener(new StickerLeftLoadListener(this))
                            .into(stickerImage);
                    }
            }
            // Selection color takes priority; unselected group and channel rows get a fixed tint,
            // and others a fixed color.
            if (message.isSelected()) {
                bubble.setBackgroundColor(0x9934B5E4);
            } else {
                if (isGroup || isChannel) {
                    bubble.setBackgroundColor(Color.parseColor("#E6F7FE"));
                } else {
                    bubble.setBackgroundColor(0x00000000);
                }
            }

            // A new listener is attached on each bind, so a click uses the message bound now and
            // not one from a recycled row.
            badgeView.setOnClickListener(new ChatOpenListener(this, message));
            // Runs last so it overrides the frame and name visibility set earlier in this bind.
            if ((isGroup || isChannel) && shouldHide == true) {
                frame.setVisibility(View.GONE);
                nameText.setVisibility(View.INVISIBLE);

            }
        }

    }
}
