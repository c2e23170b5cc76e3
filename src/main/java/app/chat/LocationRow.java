/*
 * Renders one chat message that carries a location as a list row. getView inflates or reuses the
 * row view and its ViewHolder, showLocation fills a static map thumbnail plus place name and
 * address from the message JSON, and bindMessage sets the bubble, avatar, background and footer
 * according to chat type. Each of the four click listeners receives this row and reads its
 * package-visible message and context fields. The holder field is replaced on every getView call,
 * so showLocation and bindMessage must run after it in that same call.
 */
package app.chat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationRow implements ChatRow {
    /**
     * Holder of the view most recently passed through getView; bindMessage reads this field
     * instead of taking a holder parameter.
     */
    ViewHolder holder;
    Context context;
    private String ownerId;
    ChatData message;


    private LayoutInflater inflater;
    /**
     * Static so the static ViewHolder can apply them; every new LocationRow overwrites both from
     * its own context.
     */
    private static Typeface titleTypeface;
    private static Typeface bodyTypeface;

    public LocationRow(LayoutInflater inflater, ChatData message, String ownerId, Context context) {
        this.ownerId = ownerId;
        this.message = message;
        this.inflater = inflater;
        this.context = context;
        titleTypeface = AppUtils.getAvenirMediumTypeface(this.context);
        bodyTypeface = AppUtils.getAvenirRomanTypeface(this.context);
    }

    /**
     * Needs getView to have set holder first. Chat type drives the layout: group and channel rows
     * get a tinted background, a sender name from the contact database, and an avatar. Admin,
     * client-message, subscription and single chats hide the avatar.
     */
    public void bindMessage(String ownerId, ChatData message, Context context) {
        // The date header is hidden for every location row.
        holder.dateText.setVisibility(View.GONE);
        boolean showPic = message.isViewVisible();

        boolean isChannel = false;
        // Chat type is compared case-insensitively with each ChatType's string form, here and
        // below.
        if (message.getChatType().equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())) {
            isChannel = true;
        }

        boolean isGroup = false;
        if (message.getChatType().equalsIgnoreCase(ChatType.CHAT_GROUP.toString())) {
            isGroup = true;
        }
        // These views are set back to visible first because a recycled row view may still carry
        // visibility from another message. Later branches hide them again where needed.
        holder.frame.setVisibility(View.VISIBLE);
        holder.footer.setVisibility(View.VISIBLE);
        holder.infoText.setVisibility(View.VISIBLE);
        holder.senderName.setVisibility(View.VISIBLE);

        // Both branches apply the same bubble drawable and padding, given in pixels; only the
        // group or channel branch also tints the background.
        if(!isGroup && !isChannel){
            holder.bubble.setBackground(context.getResources().getDrawable(R.drawable.ic_pair_chat_selector));
            holder.bubble.setPadding(30, 15, 10, 10);
        }else{
            holder.backgroundLayout.setBackgroundColor(Color.parseColor("#E6F7FE"));
            holder.bubble.setBackground(context.getResources().getDrawable(R.drawable.ic_pair_chat_selector));
            holder.bubble.setPadding(30, 15, 10, 10);
        }

        // findViewById returns null when the layout has no such id, so the badge is checked before
        // each use.
        if (holder.badgeText != null) {
            holder.badgeText.setVisibility(View.GONE);
        }

        // The status icon appears only for encrypted messages, and the badge only when such a
        // message is also a reply.
        holder.statusIcon.setVisibility(View.GONE);
        if (message.isEncrypted()) {
            holder.statusIcon.setVisibility(View.VISIBLE);
            if (message.isReply() && holder.badgeText != null) {
                holder.badgeText.setVisibility(View.VISIBLE);
            }
        }

        // showPic comes from isViewVisible, not from isShowPic; for single chats it only changes
        // the bubble padding to 25, 20, 10, 10.
        if (showPic) {

            if (message.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString())) {
                holder.bubble.setBackground(context.getResources().getDrawable(R.drawable.ic_pair_chat_selector));
                holder.bubble.setPadding(25, 20, 10, 10);
            }
        }


        // For these four chat types the avatar and its frame are always hidden; for other types
        // isShowPic hides them.
        if (message.getChatType().equalsIgnoreCase(ChatType.CHAT_ADMIN.toString()) ||
                message.getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString()) ||
                message.getChatType().equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString()) ||
                message.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString())) {
            holder.avatar.setVisibility(View.GONE);
            holder.frame.setVisibility(View.GONE);

        } else {

            if (message.isShowPic()) {
                holder.avatar.setVisibility(View.GONE);
                holder.frame.setVisibility(View.GONE);

            } else {
                holder.avatar.setVisibility(View.VISIBLE);

            }
        }

        // senderName and timeLabel receive the same time-of-day text; the block at the end decides
        // which of them stays visible.
        holder.senderName.setText(DateUtils.formatTimeOfDayFromString(message.getDate()));
        holder.timeLabel.setText(DateUtils.formatTimeOfDayFromString(message.getDate()));

        // A selected row gets a blue overlay with alpha 0x99, about 60% opacity; otherwise group
        // and channel rows get light blue and all other rows are transparent.
        if (message.isSelected()) {
            int selectionOverlayColor = 0x9934b5e4;
            holder.backgroundLayout.setBackgroundColor(selectionOverlayColor);
        } else {

            if(isGroup || isChannel){
                holder.backgroundLayout.setBackgroundColor(Color.parseColor("#E6F7FE"));
            }else{
                holder.backgroundLayout.setBackgroundColor(Color.TRANSPARENT);
            }

        }

        // For groups and channels, the sender's number is extracted from the broadcast names and
        // used for both database lookups below.
        if(isGroup || isChannel) {

            ChatDatabase chatDatabase = AppState.getDatabase(context);

            holder.infoText.setVisibility(View.VISIBLE);

                String num = AppUtils.extractNumberPart(message.getBroadcastNames());
                String displayName = chatDatabase.getDisplayNameForNumber(num);

                // If no display name is found, the text is cleared so a recycled view does not
                // keep the previous sender's name.
                if (displayName != null) {
                    holder.infoText.setText(displayName);
                } else {
                    holder.infoText.setText("");
                 }

                ContactData c = chatDatabase.getContactByNumber(num);

                if(c != null) {

                    // For a channel, the contact's name replaces the display name set above.
                    if(isChannel){
                        holder.infoText.setText(c.getName());
                    }

                    String avatarFile = c.getProfilePic();

                    // Two different values are checked: "off" drops the picture file so the
                    // placeholder path is used, while "false" keeps the file but passes showImage
                    // as false.
                    if (c.getShowProfilePic() != null && c.getShowProfilePic().equalsIgnoreCase("off")) {
                        avatarFile = null;
                    }

                    boolean showImage = true;

                    if (c.getShowProfilePic() != null && c.getShowProfilePic().equalsIgnoreCase("false")) {
                        showImage = false;
                    }
                    loadAvatar(avatarFile, holder.avatar, c.getName(), holder.subText, showImage);
                } else {

              // When no contact is found, a uid equal to this fixed number gets the silhouette
              // drawable; any other uid leaves the avatar image unchanged.
              if (message.getContactUid().trim().equalsIgnoreCase("05550100000")) {
                        holder.avatar.setImageResource(R.drawable.buddy_silhouette_user);

                    }
                }


        }else{

            holder.infoText.setVisibility(View.GONE);
            if (message.getContactUid().trim().equalsIgnoreCase("05550100000")) {
                holder.avatar.setImageResource(R.drawable.buddy_silhouette_user);

            }

        }

        //open contact
        holder.avatar.setOnClickListener(new OpenContactListener(this, message, context));

        // A group or channel row with showPic hides everything except timeLabel. Every other row
        // hides timeLabel and shows the footer.
        if(isGroup || isChannel){

            if(showPic) {
                holder.frame.setVisibility(View.GONE);
                holder.infoText.setVisibility(View.GONE);
                holder.senderName.setVisibility(View.GONE);
                holder.timeLabel.setVisibility(View.VISIBLE);
                holder.footer.setVisibility(View.GONE);
            } else {
                holder.timeLabel.setVisibility(View.GONE);
                holder.footer.setVisibility(View.VISIBLE);
            }


        }else {

            holder.timeLabel.setVisibility(View.GONE);
            holder.footer.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Standard view recycling: a null view is inflated and its holder stored as the tag, and
     * otherwise the holder is taken from the tag. The listeners are set again on every call so
     * they point at this row rather than at the row the recycled view last showed.
     */
    @Override
    public View getView(View v, int position) {
        if (v == null) {
            // Inflated without a parent, so the layout's root layout parameters are not resolved
            // against a container.
            ViewGroup row = (ViewGroup) inflater.inflate(R.layout.location_item, null);

            holder = new ViewHolder(row);
            row.setTag(holder);
            v = row;
        } else {
            holder = (ViewHolder) v.getTag();
        }

        showLocation(holder);
        holder.mapImage.setOnClickListener(new OpenLocationListener(this));
        holder.writeAction.setOnClickListener(new WriteLocationListener(this));
        holder.replyAction.setOnClickListener(new RouteLocationListener(this));
        // The deleteAction view opens directions in mode "d", while writeAction and replyAction
        // use modes "w" and "r" through their own listeners.
        holder.deleteAction.setOnClickListener(new DirectionsLocationListener(this));
        bindMessage(ownerId, message, context);

        return v;
    }

    /**
     * getString throws JSONException when a key is missing. If locationname is absent, the address
     * step is skipped and the logged exception leaves those views as they were.
     */
    private void showLocation(ViewHolder holder) {
        try {
            JSONObject json = new JSONObject(message.getMessage());

            // For example, lati "12.5" and longi "77.1" give a marker parameter of
            // color:red|12.5,77.1 on a 140x130 roadmap image at zoom 15.
            String mapImg = "http://maps.googleapis.com/maps/api/staticmap?zoom=15&size=140x130&sensor=false" +
                    "&maptype=roadmap" +
                    "&markers=color:red|" + json.getJSONObject("locationobject").getString("lati") +"," + json.getJSONObject("locationobject").getString("longi");


            // The map thumbnail is loaded through the same AppState helper that loads avatars.
            AppState.loadAvatar(context, mapImg,holder.mapImage, false, false, 200, 200, null);

            String name = json.getJSONObject("locationobject").getString("locationname");
            // An empty name hides its view so the address is shown alone; the address follows the
            // same rule.
            if (name == null || TextUtils.isEmpty(name)) {
                holder.locationName.setVisibility(View.GONE);
            } else {
                holder.locationName.setVisibility(View.VISIBLE);
                holder.locationName.setText(name);
                // The view already has titleTypeface from ViewHolder; this adds bold to that face.
                holder.locationName.setTypeface(holder.locationName.getTypeface(), Typeface.BOLD);
            }

            String address = json.getJSONObject("locationobject").getString("locationaddress");
            if (address == null || TextUtils.isEmpty(address)) {
                holder.locationAddress.setVisibility(View.GONE);
            } else {
                holder.locationAddress.setVisibility(View.VISIBLE);
                holder.locationAddress.setText(address);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getViewType() {
        // Every instance returns the same ordinal, LocROW_LEFT, whichever side or chat type the
        // message has.
        return RowType.LocROW_LEFT.ordinal();
    }

    @Override
    public ChatData getMessage() {
        return message;
    }

    /**
     * A null or empty url is replaced by the literal "2" before the call; all other arguments are
     * passed through unchanged.
     */
    private void loadAvatar(String url, ImageView av, String path, TextView subTitleView, boolean isShown){

        if (url != null && url.length() > 0) {
            AppState.setInitialsAvatar(url, av, 200, 200,subTitleView, path, 2,isShown );
        } else {
            AppState.setInitialsAvatar("2",av, 200, 200,subTitleView, path, 2, isShown );
        }
    }

    /**
     * Caches the row's view lookups so a recycled view is not searched again. The typefaces it
     * applies come from the static fields, so they reflect whichever LocationRow was constructed
     * last.
     */
    private static class ViewHolder {
        FrameLayout frame;
        private TextView badgeText;
        private ImageView statusIcon;
        private CustomTextView senderName;
        private CustomTextView timeLabel;
        private ImageView avatar;
        private LinearLayout backgroundLayout;
        private TextView infoText;
        private TextView subText;
        private CustomTextView dateText;
        private RelativeLayout footer;
        private ImageView mapImage;
        private CustomTextView locationName;
        private CustomTextView locationAddress;
        private LinearLayout deleteAction;
        private LinearLayout replyAction;
        private LinearLayout writeAction;
        private LinearLayout bubble;

        public ViewHolder(View view) {
            this.badgeText = (TextView) view.findViewById(R.id.textBadge);
            this.statusIcon = (ImageView) view.findViewById(R.id.statusIcon);
            this.senderName = (CustomTextView) view.findViewById(R.id.senderName);
            senderName.setTypeface(senderName.getTypeface(), Typeface.BOLD);

            this.locationName = (CustomTextView) view.findViewById(R.id.locationName);
            this.locationName.setTypeface(titleTypeface);
            this.locationAddress = (CustomTextView) view.findViewById(R.id.locationAddress);
            this.locationAddress.setTypeface(bodyTypeface);

            this.dateText = (CustomTextView) view.findViewById(R.id.dateText);
            this.frame = (FrameLayout)view.findViewById(R.id.frame);
            this.avatar = (ImageView) view.findViewById(R.id.contactAvatar);
            this.mapImage = (ImageView) view.findViewById(R.id.mapImage);
            this.backgroundLayout = (LinearLayout) view.findViewById(R.id.backgroundLayout);
            this.infoText = (TextView) view.findViewById(R.id.infoText);
            infoText.setTypeface(titleTypeface, Typeface.BOLD);
            this.subText = (TextView) view.findViewById(R.id.subText);

            this.bubble = (LinearLayout) view.findViewById(R.id.chatRoot);

            this.deleteAction = (LinearLayout) view.findViewById(R.id.deleteAction);
            this.replyAction = (LinearLayout) view.findViewById(R.id.replyAction);
            this.writeAction = (LinearLayout) view.findViewById(R.id.writeAction);

            this.timeLabel = (CustomTextView) view.findViewById(R.id.timeLabel);
            // timeLabel copies senderName's typeface, made bold.
            timeLabel.setTypeface(senderName.getTypeface(), Typeface.BOLD);
            this.footer = (RelativeLayout) view.findViewById(R.id.footer);

        }

    }

}
