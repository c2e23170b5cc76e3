/*
 * Builds and fills one chat list row that shows a shared location as a map image with an optional
 * place name and address, plus avatar, time and bubble styling. getView inflates or reuses the
 * row, stores its ViewHolder in the holder field, parses the message JSON for the map, wires four
 * click listeners and then calls bindRow. bindRow styles the row by chat type, security flags,
 * screen size and stored density. The listeners keep a reference to this adapter and read its
 * message only when tapped. The constructor must run before any ViewHolder is built, since it sets
 * the static typefaces the holder applies.
 */
package app.chat;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsano.gwc.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance wraps exactly one message; the list asks it for a row through getView and for its
 * row kind through getViewType.
 */
public class ChatMessageAdapter implements ChatRow {


    ChatData message;
    Context context;
    private String sourceName;
    private LayoutInflater inflater;
    /**
     * Assigned by getView on every call; bindRow and loadLocation read it, so they only work on
     * the right row after getView has set it.
     */
    ViewHolder holder;
    /**
     * Static, so each new adapter overwrites the typefaces for all rows; ViewHolder reads them in
     * its constructor.
     */
    private static Typeface boldTypeface, regularTypeface;

    public boolean isLargeScreen;
    /**
     * Read once from the "keys" preferences; it is 0 when never stored, which falls into the
     * smallest padding and margin branches below.
     */
    private int density;

    private SharedPreferences preferences;

    public ChatMessageAdapter(LayoutInflater inflater, ChatData message, String source,
                              Context context) {
        super();
        this.sourceName = source;
        this.message = message;
        this.inflater = inflater;
        this.context = context;
        isLargeScreen = AppUtils.isDeviceFlagSet(this.context);
        preferences = context.getSharedPreferences("keys", Context.MODE_PRIVATE);
        density = preferences.getInt("density", 0);

        boldTypeface = AppUtils.getAvenirMediumTypeface(context);
        regularTypeface = AppUtils.getAvenirRomanTypeface(context);
    }

    /**
     * Sets visibility, backgrounds, padding, margins and texts on the row in holder from the
     * message's chat type and flags. The steps run in order, so later ones override earlier ones,
     * such as the secure check replacing the default bubble.
     */
    @SuppressWarnings("deprecation")
    public void bindRow(final String source, final ChatData message, Context context) {
        holder.timeView.setVisibility(View.GONE);

        // isSecure comes from isViewVisible, not from isSecure(); it drives the red bubble and the
        // final hiding for group and channel rows.
        boolean isSecure = message.isViewVisible();

        boolean isBroadcastMessage = false;
        if (message.getChatType().equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())) {
            isBroadcastMessage = true;
        }

        boolean isGroupChat = false;
        if (message.getChatType().equalsIgnoreCase(ChatType.CHAT_GROUP.toString())) {
            isGroupChat = true;
        }

        // The layout may lack titleText, hence the null checks; it is hidden first and shown again
        // only for encrypted messages that are also secure.
        if (holder.titleText != null) {
            holder.titleText.setVisibility(View.GONE);
        }
        if (message.isEncrypted()) {
            holder.typeIcon.setVisibility(View.VISIBLE);
            if (message.isSecure() && holder.titleText != null) {
                holder.titleText.setVisibility(View.VISIBLE);
            }
        } else {
            holder.typeIcon.setVisibility(View.GONE);
        }

        holder.container.setVisibility(View.VISIBLE);

        if (isBroadcastMessage == false && isGroupChat == false) {

            holder.bubbleLayout.setBackground(context.getResources().getDrawable(R.drawable.speech_bubble_green_modified1));

        } else {
            holder.bubbleLayout.setBackground(context.getResources().getDrawable(R.drawable.speech_bubble_green_modified1));
            holder.highlightLayout.setBackgroundColor(Color.parseColor("#E6F7FE"));
        }

        // Runs after the default bubble is set, so secure single and nearby messages replace it
        // with the red bubble.
        if (isSecure) {
            if (message.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString()) || message.getChatType().equalsIgnoreCase(ChatType.CHAT_NEARBY.toString())) {
                holder.bubbleLayout.setBackground(context.getResources().getDrawable(R.drawable.speech_bubble_red_modified));
            }
        }

        // Left padding comes from the stored density: 640 or more and 480 to 639 give 50, and
        // exactly 320 gives 35. Anything else, for example 400 or the default 0, gives 30.
        if (density >= 640) {
            holder.bubbleLayout.setPadding(50, 5, 15, 5);
        } else if (density >= 480) {
            holder.bubbleLayout.setPadding(50, 5, 15, 5);
        } else if (density == 320) {
            holder.bubbleLayout.setPadding(35, 5, 15, 5);
        } else {
            holder.bubbleLayout.setPadding(30, 5, 15, 5);
        }

        // These chat types show no avatar or container, so the bubble's right margin alone decides
        // its width.
        if (message.getChatType().equalsIgnoreCase(ChatType.CHAT_ADMIN.toString()) ||
                message.getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString()) ||
                message.getChatType().equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString()) ||
                message.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString()) ||
                message.getChatType().equalsIgnoreCase(ChatType.CHAT_NEARBY.toString())) {

            holder.avatarView.setVisibility(View.GONE);
            holder.container.setVisibility(View.GONE);

            //CHAT BUBBLE WIDTH :: AVATAR GONE
            LinearLayout.LayoutParams params =
                    (LinearLayout.LayoutParams) holder.bubbleLayout.getLayoutParams();

            // Here context must be an Activity, or the cast throws. Screen size picks the right
            // margin: 1280x800 passes the first test and gets 95, while 1920x1200 fails both tests
            // and gets 300.
            if (isLargeScreen) {
                // LAst parameter is right margin
                Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int width = size.x;
                int height = size.y;
                WindowManager.LayoutParams mWindowParams = new WindowManager.LayoutParams();
                mWindowParams.copyFrom(((Activity) context).getWindow().getAttributes());

                if ((width < 1300 && height <= 800) || (width <= 800 && height < 1300)) {
                    params.setMargins(5, 0, 95, 0);
                } else {
                    params.setMargins(5, 0, 300, 0);
                }
            } else {
                // On non-large screens, a density below 560 gives a right margin of 70, and that
                // includes the default 0; anything else gives 180.
                if (density < 560) {
                    params.setMargins(5, 0, 70, 5);
                } else {
                    params.setMargins(5, 0, 180, 0);
                }
            }

            holder.bubbleLayout.setLayoutParams(params);
        } else {
            // AVATAR VISIBLE
            if (message.isContinuation()) {
                holder.avatarView.setVisibility(View.GONE);
                holder.container.setVisibility(View.GONE);
            } else {
                holder.avatarView.setVisibility(View.VISIBLE);
            }

            // CHAT BUBBLE WIDTH :: AVATAR VISIBLE
            LinearLayout.LayoutParams params =
                    (LinearLayout.LayoutParams) holder.bubbleLayout.getLayoutParams();

            if (isLargeScreen) {
                // LAst parameter is right margin
                params.setMargins(5, 0, 100, 0);
            } else {
                // LAst parameter is right margin
                params.setMargins(5, 0, 80, 0);
            }

            holder.bubbleLayout.setLayoutParams(params);
        }

        // titleView shows the message's time of day, while timeView stays hidden from the first
        // step.
        holder.titleView.setText(DateUtils.formatTimeOfDayFromString(message.getDate()));
        // Runs after the group and channel highlight colour, so it sets highlightLayout on every
        // row: selected rows get the selection colour and the rest are transparent.
        if (message.isSelected()) {
            holder.highlightLayout.setBackgroundColor(0x9934B5E4);
        } else {
            holder.highlightLayout.setBackgroundColor(Color.TRANSPARENT);
        }

        if (isBroadcastMessage == false && isGroupChat == false) {

            // Only the fixed uid gets the bundled logo; statusText is hidden for all of these chat
            // types either way.
            if (message.getContactUid().trim().equalsIgnoreCase("05550100100")) {
                holder.avatarView.setImageResource(R.drawable.company_logo);
                holder.statusText.setVisibility(View.GONE);
            } else {
                holder.statusText.setVisibility(View.GONE);
            }
        } else {

            // Group and channel rows look the sender up by the number pulled from
            // getBroadcastNames. The display name goes into statusText, or an empty string when
            // none is found.
            ChatDatabase chatDb = MainApplication.getDatabase(context);
            holder.statusText.setVisibility(View.VISIBLE);

            String number = AppUtils.extractNumberPart(message.getBroadcastNames());
            String name = chatDb.getDisplayNameForNumber(number);

            if (name != null) {
                holder.statusText.setText(name);
            } else {
                holder.statusText.setText("");
            }

            ContactData contact = chatDb.getContactByNumber(number);

            // A stored contact supplies the avatar and initials; for channels its name also
            // replaces the display name set above.
            if (contact != null) {
                if (isBroadcastMessage == true) {
                    holder.statusText.setText(contact.getName());
                }

                // Only an explicit "false", in any letter case, turns the picture off; null or any
                // other value keeps it on.
                boolean showProfilePic = true;
                if (contact.getShowProfilePic() == null ||
                        !contact.getShowProfilePic().equalsIgnoreCase("false")) {
                    showProfilePic = true;
                } else {
                    showProfilePic = false;
                }

                loadAvatar(contact.getProfilePic(), holder.avatarView, contact.getName(),
                        holder.dateText, showProfilePic);

            } else {
                // With no stored contact, only the fixed uid gets an avatar image; other rows have
                // their avatar image and initials cleared.
                holder.dateText.setText("");
                if (message.getContactUid().trim().equalsIgnoreCase("05550100100")) {
                    holder.avatarView.setImageResource(R.drawable.company_logo);
                } else {
                    holder.avatarView.setImageDrawable(null);
                }
            }
        }

        // Set on every bind because the recycled avatar view may still hold a listener built for
        // another message.
        holder.avatarView.setOnClickListener(new ContactClickListener2(this, message, context));

        // Secure group and channel rows drop the container and make statusText INVISIBLE, which
        // keeps its space, unlike GONE.
        if (isGroupChat == true || isBroadcastMessage == true) {
            if (isSecure) {
                holder.container.setVisibility(View.GONE);
                holder.statusText.setVisibility(View.INVISIBLE);
            }
        }

    }

    @Override
    public View getView(View convertView, int position) {
        // Reuses the holder stored in a recycled view's tag, so convertView must come from a row
        // of this same view type. Listeners are created again on each call so they point at this
        // adapter's message and not the one the recycled row showed before.
        ViewGroup row = null;
        if (convertView == null) {
            int layout = R.layout.list_item_message_location_left;
            row = (ViewGroup) inflater.inflate(layout, null);
            holder = new ViewHolder(row);
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        loadLocation(holder);
        holder.mapView.setOnClickListener(new MapClickListener(this));
        holder.deleteButton.setOnClickListener(new DeleteLocationClickListener(this));
        holder.replyButton.setOnClickListener(new ReplyLocationClickListener(this));
        holder.reportButton.setOnClickListener(new ReportLocationClickListener(this));
        bindRow(sourceName, message, context);
        return convertView;
    }

    /**
     * Parses the message text as JSON and reads locationobject: lati and longi build the static
     * map image URL, and locationname and locationaddress are shown only when non-empty. If the
     * text isn't JSON or lati or longi is missing, the catch clears the map and hides both texts,
     * so no old content stays in a reused row.
     */
    private void loadLocation(ViewHolder holder) {
        try {
            JSONObject jsondata = new JSONObject(message.getMessage());
            String url = "http://maps.googleapis.com/maps/api/staticmap?zoom=15&size=140x130&sensor=false&maptype=roadmap&markers=color:red|" + jsondata.getJSONObject("locationobject").getString("lati") + "," + jsondata.getJSONObject("locationobject").getString("longi");
            MainApplication.loadAvatar(context, url, holder.mapView, false, false, 200,
                    200, null);

            String lname = jsondata.getJSONObject("locationobject").optString("locationname");
            if (lname != null && !TextUtils.isEmpty(lname)) {
                holder.nameView.setVisibility(View.VISIBLE);
                holder.nameView.setText(lname);
                holder.nameView.setTypeface(holder.nameView.getTypeface(), Typeface.BOLD);
            } else {
                holder.nameView.setVisibility(View.GONE);
            }

            String laddress = jsondata.getJSONObject("locationobject").optString("locationaddress");
            if (laddress != null && !TextUtils.isEmpty(laddress)) {
                holder.addressView.setVisibility(View.VISIBLE);
                holder.addressView.setText(laddress);
            } else {
                holder.addressView.setVisibility(View.GONE);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
            holder.mapView.setImageDrawable(null);
            holder.nameView.setVisibility(View.GONE);
            holder.addressView.setVisibility(View.GONE);
        }
    }

    /**
     * The list uses this index so that only rows of this layout are recycled back into getView.
     */
    @Override
    public int getViewType() {
        return RowType.LocROW_LEFT.ordinal();
    }


    @Override
    public ChatData getMessage() {
        return message;
    }

    /**
     * A null or empty uri passes the fixed string "2" in its place. Both calls ask for a 200 by
     * 200 avatar and pass the initials view and username along.
     */
    private void loadAvatar(String uri, ImageView avatarView, String username,
                            TextView avatarTextView, boolean showProfilePic) {

        if (uri != null && uri.length() > 0) {
            MainApplication.setInitialsAvatar(uri, avatarView, 200, 200, avatarTextView, username,
                    2, showProfilePic);
        } else {
            MainApplication.setInitialsAvatar("2", avatarView, 200, 200, avatarTextView, username,
                    2, showProfilePic);
        }

    }

    /**
     * Looks up each view once per inflated row and is kept in the row's tag; the text views get
     * the static typefaces when it is built.
     */
    private static class ViewHolder {
        private FontPreferenceTextView timeView;

        FrameLayout container;
        private ImageView avatarView;
        private TextView statusText;

        private TextView dateText;

        private FontPreferenceTextView titleView, nameView, addressView;
        private TextView titleText;
        private ImageView typeIcon;
        private ImageView mapView;
        private LinearLayout highlightLayout, bubbleLayout;
        private LinearLayout reportButton, replyButton, deleteButton;
        @SuppressWarnings("unused")
        private View divider;

        public ViewHolder(View row) {
            titleText = (TextView) row.findViewById(R.id.titleText1);
            typeIcon = (ImageView) row.findViewById(R.id.encryptImageview1);
            divider = row.findViewById(R.id.divider);

            titleView = (FontPreferenceTextView) row.findViewById(R.id.titleText);
            titleView.setTypeface(regularTypeface);

            nameView = (FontPreferenceTextView) row.findViewById(R.id.name);
            nameView.setTypeface(boldTypeface);

            addressView = (FontPreferenceTextView) row.findViewById(R.id.addresstext);
            addressView.setTypeface(regularTypeface);

            timeView = (FontPreferenceTextView) row.findViewById(R.id.timeText);
            container = (FrameLayout) row.findViewById(R.id.container);
            avatarView = (ImageView) row.findViewById(R.id.avatarView);
            mapView = (ImageView) row.findViewById(R.id.mapView);

            highlightLayout = (LinearLayout) row.findViewById(R.id.message_content_layout2);
            statusText = (TextView) row.findViewById(R.id.statusText1);

            dateText = (TextView) row.findViewById(R.id.dateText1);

            bubbleLayout = (LinearLayout) row.findViewById(R.id.bubbleLayout);
            reportButton = (LinearLayout) row.findViewById(R.id.reportLocationItem);
            replyButton = (LinearLayout) row.findViewById(R.id.replyLocationItem);
            deleteButton = (LinearLayout) row.findViewById(R.id.deleteLocationItem);
        }
    }
}
