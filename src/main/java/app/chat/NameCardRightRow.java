/*
 * Builds and fills the list row for a name card chat message, reusing a view holder kept in the
 * view's tag. getView inflates or recovers the holder, stores it in a field and then calls bind,
 * so bind only works after getView has set that field. bind picks the card border, padding and
 * left margin from chat type, stored density and screen size, then resolves the card's contact
 * through the database to fill avatar, title and subtitle. Last it sets status icon, highlight,
 * time and alert.
 */
package app.chat;

import com.bumptech.glide.Glide;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;

public class NameCardRightRow implements ChatRow {
    Context context;
    /**
     * Holder of the view last passed to getView; bind writes every change through it.
     */
    private NameCardViewHolder holder;
    private ChatData message;
    private LayoutInflater inflater;
    private String sessionKey;
    private ImageLoader imageLoader;
    /**
     * Tablet flag read once in the constructor; it switches bind to margins computed from the
     * display size.
     */
    private boolean isTablet;
    SharedPreferences prefs;
    /**
     * Density read from preferences at construction and used only to choose the bubble padding.
     */
    int density;

    /**
     * Looks up the card's child views once per inflated layout so recycled rows skip the lookups;
     * bind null-checks only the badge.
     */
    private static class NameCardViewHolder {
        private FontPreferenceTextView timeText;
        private TextView badge;
        private ImageView pin;
        private ImageView avatar;
        private ImageView statusIcon;
        private ImageView thumbnail;
        private ImageView alertIcon;
        private TextView titleText;
        private TextView subtitleText;
        private RelativeLayout bubble;
        private RelativeLayout highlight;
        public NameCardViewHolder(View tv){
            this.badge = (TextView) tv.findViewById(R.id.text_badge);
            this.pin = (ImageView) tv.findViewById(R.id.imageShowPin);
            this.avatar = (ImageView) tv.findViewById(R.id.image);
            this.timeText = (FontPreferenceTextView) tv.findViewById(R.id.timestamp);
            this.alertIcon = (ImageView) tv.findViewById(R.id.imageShowArrow);
            this.statusIcon = (ImageView) tv.findViewById(R.id.imageStatus);
            this.thumbnail = (ImageView) tv.findViewById(R.id.imageSmallIcon_SingleChat);
            this.titleText = (TextView) tv.findViewById(R.id.text_nameCardtitle);
            this.subtitleText = (TextView) tv.findViewById(R.id.text_nameCardsubtitle);
            this.bubble = (RelativeLayout) tv.findViewById(R.id.layoutNameCard);
            this.highlight = (RelativeLayout) tv.findViewById(R.id.highlightWidget);
        }
    }

    /**
     * Density and the tablet flag are read here once, so later changes to them do not reach an
     * existing row.
     */
    public NameCardRightRow(LayoutInflater i, ChatData m, String sessionKey, Context c, ImageLoader imageLoader){
        this.message = m;
        this.inflater = i;
        this.sessionKey = sessionKey;
        this.context = c;
        this.imageLoader = imageLoader;
        // If "density" was never stored it reads as 0, which falls
        // into the smallest padding branch in bind.
        this.prefs = this.context.getSharedPreferences("keys", Context.MODE_PRIVATE);
        this.density = this.prefs.getInt("density", 0);
        this.isTablet = AppUtils.isDeviceFlagSet(this.context);
    }

    /**
     * Channel chats set hasSelection and group chats set displayInactiveState; either one later
     * forces the green status icon regardless of the message status.
     */
    public void bind(String sessionKey, ChatData message) {
        boolean isWaiting = false;
        boolean isSelected = message.isViewVisible();
        boolean hasSelection = false;
        boolean displayInactiveState = false;
        if (message.getChatType().equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())) {
            hasSelection = true;
        }
        if (message.getChatType().equalsIgnoreCase(ChatType.CHAT_GROUP.toString())) {
            displayInactiveState = true;
        }
        // Badge and pin are hidden first because holders are reused; an encrypted message shows
        // the pin, and also the badge when it has a local path.
        if (this.holder.badge != null) {
            this.holder.badge.setVisibility(View.GONE);
        }
        this.holder.pin.setVisibility(View.GONE);
        if (message.isEncrypted()) {
            this.holder.pin.setVisibility(View.VISIBLE);
            if (message.hasLocalPath() && this.holder.badge != null) {
                this.holder.badge.setVisibility(View.VISIBLE);
            }
        }
        if (displayInactiveState || hasSelection) {
            this.holder.bubble.setBackground(this.context.getResources().getDrawable(R.drawable.border_blue_card_current));
            this.holder.highlight.setBackgroundColor(Color.WHITE);
        } else {
            this.holder.bubble.setBackground(this.context.getResources().getDrawable(R.drawable.border_blue_card_current));
        }
        // Only single and nearby chats switch to the active border, and only when the message's
        // view flag is set.
        if (isSelected) {
            if (message.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString()) || message.getChatType().equalsIgnoreCase(ChatType.CHAT_NEARBY.toString())) {
                this.holder.bubble.setBackground(this.context.getResources().getDrawable(R.drawable.border_blue_card_active));
            }
        }
        // Padding by density: 640 and above gets right padding 60, 480 to 639 gets 45, exactly 320
        // gets 40, and anything else, such as 240, 400 or an unset 0, gets 35 with no top padding.
        if (this.density >= 640) {
            this.holder.bubble.setPadding(10, 20, 60, 10);
        } else if (this.density >= 480) {
            this.holder.bubble.setPadding(10, 20, 45, 10);
        } else if (this.density == 320) {
            this.holder.bubble.setPadding(10, 10, 40, 10);
        } else {
            this.holder.bubble.setPadding(10, 0, 35, 10);
        }
        // Every listed chat type hides the small thumbnail and takes the wider left margin; any
        // other type, broadcast for one, shows the thumbnail with a narrower margin.
        if (message.getChatType().equalsIgnoreCase(ChatType.CHAT_ADMIN.toString()) || message.getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString()) || message.getChatType().equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString()) || message.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString()) || message.getChatType().equalsIgnoreCase(ChatType.CHAT_NEARBY.toString()) || message.getChatType().equalsIgnoreCase(ChatType.CHAT_GROUP.toString()) || message.getChatType().equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())) {
            this.holder.thumbnail.setVisibility(View.GONE);
            RelativeLayout.LayoutParams bubbleParams = (RelativeLayout.LayoutParams) this.holder.bubble.getLayoutParams();
            // The context must be an Activity here or the cast fails. A display counts as small
            // when width is under 1300 with height at most 800, or width at most 800 with height
            // under 1300: 1280x800 gets 80, 1920x1200 gets 300, and phones always get 160.
            if (this.isTablet) {
                Activity activity = (Activity) this.context;
                Display display = activity.getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int width = size.x;
                int height = size.y;
                WindowManager.LayoutParams attribs = new WindowManager.LayoutParams();
                attribs.copyFrom(activity.getWindow().getAttributes());
                if ((width < 1300 && height <= 800) || (width <= 800 && height < 1300)) {
                    bubbleParams.setMargins(80, 0, 0, 0);
                } else {
                    bubbleParams.setMargins(300, 0, 0, 0);
                }
            } else {
                bubbleParams.setMargins(160, 0, 0, 0);
            }
            this.holder.bubble.setLayoutParams(bubbleParams);
        } else {
            this.holder.thumbnail.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams bubbleParams2 = (RelativeLayout.LayoutParams) this.holder.bubble.getLayoutParams();
            // Same size test as above, giving 40 or 150 on tablets and 60 on phones.
            if (this.isTablet) {
                Activity activity2 = (Activity) this.context;
                Display display2 = activity2.getWindowManager().getDefaultDisplay();
                Point size2 = new Point();
                display2.getSize(size2);
                int width = size2.x;
                int height = size2.y;
                WindowManager.LayoutParams attrs = new WindowManager.LayoutParams();
                attrs.copyFrom(activity2.getWindow().getAttributes());
                if ((width < 1300 && height <= 800) || (width <= 800 && height < 1300)) {
                    bubbleParams2.setMargins(40, 0, 0, 0);
                } else {
                    bubbleParams2.setMargins(150, 0, 0, 0);
                }
            } else {
                bubbleParams2.setMargins(60, 0, 0, 0);
            }
            this.holder.bubble.setLayoutParams(bubbleParams2);
        }
        String messageText = message.getMessage();
        // The message text goes to the database's import call; when it returns null the avatar,
        // title and subtitle are left as the view already showed them.
        final ChatDatabase.ContactDetails contactMap = MainApplication.getDatabase(this.context).importSyncFile(messageText, true, this.context);
        Bitmap imageBitmap;
        if(null!=contactMap){
            // Bytes are decoded, re-encoded by encodeImage as Base64 PNG and passed to the image
            // loader. Undecodable bytes make decodeByteArray return null, so encodeImage throws
            // and the catch shows the first default avatar, as do missing bytes.
            byte[] contactImageBytes = contactMap.getImageBytes();
            if (null != contactImageBytes) {
                try {
                    imageBitmap = BitmapFactory.decodeByteArray(contactImageBytes, 0, contactImageBytes.length);
                    this.imageLoader.loadImage(encodeImage(imageBitmap), "", this.holder.avatar);
                } catch (Exception e2) {e2.printStackTrace();
                    this.holder.avatar.setImageResource(MainApplication.defaultAvatars[0]);}
            } else {
                this.holder.avatar.setImageResource(MainApplication.defaultAvatars[0]);}
            // An http thumbnail URL on the message replaces that avatar, loaded by Glide through
            // the application context.
            if (message.getBaseThumb() != null && message.getBaseThumb().startsWith("http")) {
                Glide.with(this.context.getApplicationContext()).load(message.getBaseThumb()).into(this.holder.avatar);
            }
            // Falls back from the subtitle to the fallback subtitle to an empty string, so the
            // subtitle view is always given text.
            String subtitle = contactMap.getSubtitle();
            if (subtitle == null || TextUtils.isEmpty(subtitle)) {
                subtitle = contactMap.getFallbackSubtitle();
                if (subtitle == null || TextUtils.isEmpty(subtitle)) {
                    subtitle = "";}}
            this.holder.titleText.setText(contactMap.getTitle());
            this.holder.subtitleText.setText(subtitle);
        }
        // A new listener is attached on each bind so a recycled bubble opens this row's message.
        this.holder.bubble.setOnClickListener(new RightRowClickListener(this, message));
        // The status is compared without a null check here and below, so the message must carry
        // one. SENT maps to green, DELIVERED and READ to the delivered icon, SMS to orange,
        // OFFLINE to gray, and anything else sets isWaiting and the waiting icon.
        String status = message.getMessageStatus();
        if (displayInactiveState || hasSelection) {
            this.holder.statusIcon.setImageResource(R.drawable.status_green);
        } else if (status.equals(MessageStatus.SENT.toString())) {
            this.holder.statusIcon.setImageResource(R.drawable.status_green);
        } else if (status.equals(MessageStatus.DELIVERED.toString())) {
            this.holder.statusIcon.setImageResource(R.drawable.icon_showdelivered);
        } else if (status.equals(MessageStatus.READ.toString())) {
            this.holder.statusIcon.setImageResource(R.drawable.icon_showdelivered);
        } else if (status.equals(MessageStatus.SMS.toString())) {
            this.holder.statusIcon.setImageResource(R.drawable.status_orange);
        } else if (status.equals(MessageStatus.OFFLINE.toString())) {
            this.holder.statusIcon.setImageResource(R.drawable.status_gray);
        } else {
            isWaiting = true;
            this.holder.statusIcon.setImageResource(R.drawable.status_waiting);
        }
        // Selected messages that are not SMS get the selection color, and an OFFLINE one is set
        // gray again; every other case clears the highlight to transparent, replacing the white
        // set above.
        if (message.isSelected() && !status.equals(MessageStatus.SMS.toString())) {
            this.holder.highlight.setBackgroundColor(-1724598812);
            if (status.equals(MessageStatus.OFFLINE.toString())) {
                this.holder.statusIcon.setImageResource(R.drawable.status_gray);}
        } else {
            this.holder.highlight.setBackgroundColor(Color.TRANSPARENT);
        }
        this.holder.timeText.setText(DateUtils.formatTimeOfDayFromString(message.getDate()));
        // No broadcast uids hides the alert icon. A broadcast row hides alert and thumbnail and
        // shows the waiting icon for WAITING, green otherwise; a group row hides the alert and
        // turns green unless isWaiting; any other row with uids shows the alert.
        if (message.getBroadcastUids() == null || message.getBroadcastUids().length() == 0) {
            this.holder.alertIcon.setVisibility(View.GONE);
        } else if (message.getChatType().equalsIgnoreCase(ChatType.CHAT_BROADCAST.toString())) {
            if (status.equals(MessageStatus.WAITING.toString())) {
                this.holder.alertIcon.setVisibility(View.GONE);
                this.holder.statusIcon.setImageResource(R.drawable.status_waiting);
                this.holder.thumbnail.setVisibility(View.GONE);
            } else {
                this.holder.alertIcon.setVisibility(View.GONE);
                this.holder.statusIcon.setImageResource(R.drawable.status_green);
                this.holder.thumbnail.setVisibility(View.GONE);
            }
        } else if (message.getChatType().equalsIgnoreCase(ChatType.CHAT_GROUP.toString())) {
            this.holder.alertIcon.setVisibility(View.GONE);
            if (!isWaiting) {
                this.holder.statusIcon.setImageResource(R.drawable.status_green);
            }
        } else {
            this.holder.alertIcon.setVisibility(View.VISIBLE);
        }
        // Checked after the broadcast branch, which may have hidden the thumbnail, so the profile
        // picture is fetched only for a visible thumbnail.
        if (this.holder.thumbnail.getVisibility() == View.VISIBLE) {
            MainApplication.loadAvatar(this.context, ChatHelper.getProfilePicKey(this.context), this.holder.thumbnail, true, false, 130, 130, null);
        }
    }

    /**
     * Compresses to PNG, which is lossless so the quality 100 has no effect, and returns Base64
     * with the default flag, which wraps lines; a null bitmap throws.
     */
    public String encodeImage(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return Base64.encodeToString(baos.toByteArray(), 0);
    }

    /**
     * First use inflates the layout with no parent and tags the new holder on it; a recycled view
     * must carry a NameCardViewHolder tag or the cast fails. Both paths end in bind.
     */
    @Override public View getView(View convertView, int position) {
        View view = convertView;
        if(view==null) {
            ViewGroup holder = (ViewGroup)this.inflater.inflate(R.layout.chat_name_card_me_layout, null);
            this.holder = new NameCardViewHolder(holder);
            holder.setTag(this.holder);
            view = holder;
        } else {
            this.holder = (NameCardViewHolder) view.getTag();
        }
        this.bind(this.sessionKey, this.message);
        return view;
    }

    @Override
    public int getViewType() {return RowType.NAMECARDROW_RIGHT.ordinal();}

    /**
     * Combines message and session key hashes with null as 0, matching equals: hashes 5 and 7 give
     * (5 + 31) * 31 + 7 = 1123.
     */
    @Override
    public int hashCode() {
        return ((((this.message == null ? 0 : this.message.hashCode()) + 31) * 31)
                + (this.sessionKey == null ? 0 : this.sessionKey.hashCode()));
    }

    /**
     * Same instance is equal; otherwise the class must match and message and session key must both
     * be equal, with null equal only to null. Other fields are ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            NameCardRightRow nameCardRightRow = (NameCardRightRow) obj;
            if (this.message == null) {
                if (nameCardRightRow.message != null) {
                    return false;
                }
            } else if (!this.message.equals(nameCardRightRow.message)) {
                return false;
            }
            if (this.sessionKey == null) {
                if (nameCardRightRow.sessionKey != null) {
                    return false;
                }
            } else if (!this.sessionKey.equals(nameCardRightRow.sessionKey)) {
                return false;
            }
            return true;
        } else {
            return true;
        }
    }

    @Override
    public ChatData getMessage() {
        return this.message;
    }
}
