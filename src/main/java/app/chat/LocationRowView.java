/*
 * Renders a shared-location chat message as a list row. getView inflates or reuses the location
 * layout and keeps its child views in a holder stored as the view's tag. bindLocation fills the
 * map preview, title and address from the message JSON. Four click listeners are attached, which
 * read the message and context back from this row. bindRow then styles the bubble, margins, text,
 * status icons and selection overlay. The holder field is shared between getView and bindRow, so
 * bindRow must only run after getView has set it.
 */
package app.chat;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galsano.gwc.R;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationRowView implements ChatRow {
    /**
     * Every instance reports this one type, whatever its chat type, so the list recycles all
     * location rows with the same layout.
     */
    @Override
    public int getViewType() {
        return RowType.LocROW_RIGHT.ordinal();
    }

    /**
     * Package-visible because the click listeners read it, together with context, when they fire.
     */
    ChatData message;
    private String tag;

    private static Typeface titleTypeface;
    private static Typeface bodyTypeface;
    private LayoutInflater inflater;
    Context context;
    private boolean isTablet;
    /**
     * Read from the "keys" preferences and 0 when never stored. bindRow treats 0 like any density
     * under 480 other than 320: padding 10,5,35,5 and phone margin 60.
     */
    int density;
    /**
     * Set by getView and read by bindRow; it holds the holder of the view currently being bound.
     */
    private LocationViewHolder holder;
    SharedPreferences prefs;

    public LocationRowView(LayoutInflater inflater, ChatData message, String tag,
                           Context context) {
        this.tag = tag;
        this.message = message;
        this.inflater = inflater;
        this.context = context;
        this.isTablet = AppUtils.isTablet(this.context);
        this.prefs = context.getSharedPreferences("keys", Context.MODE_PRIVATE);
        this.density = prefs.getInt("density", 0);
        // Each construction overwrites the shared static typefaces; holders created later pick
        // them up at inflation.
        titleTypeface = AppUtils.getTitleTypeface(this.context);
        bodyTypeface = AppUtils.getBodyTypeface(this.context);
    }

    @Override
    public View getView(View convertView, int position) {
        // A null convertView means nothing can be recycled, so the layout is inflated and its
        // lookups are cached once. Otherwise the cached holder is reused and every field below is
        // rebound.
        if (convertView == null) {
            convertView = (ViewGroup) inflater.inflate(R.layout.location, null);
            holder = new LocationViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (LocationViewHolder) convertView.getTag();
        }

        bindLocation(holder);

        // New listeners are attached on each bind because a recycled view may have shown another
        // message; each listener points at this row, not at the view.
        holder.mapImage.setOnClickListener(new LocationMapClickListener(this));
        holder.walkButton.setOnClickListener(new LocationWalkClickListener(this));
        holder.routeButton.setOnClickListener(new LocationRouteClickListener(this));
        holder.driveButton.setOnClickListener(new LocationDriveClickListener(this));
        bindRow(tag, message, context);

        return convertView;
    }

    /**
     * Expects a "locationobject" with lati, longi, locationname and locationaddress. For example,
     * lati "12.9" and longi "77.5" put a marker at "12.9,77.5" in the map URL.
     */
    private void bindLocation(LocationViewHolder holder) {
        try {
            // A missing key throws, which skips the rest of this method. The map, title and
            // address are then cleared so a recycled view does not show an earlier message.
            JSONObject locationObject = new JSONObject(message.getJsonData());

            // Static map preview of the shared coordinates
            String avatarURL = "http://maps.googleapis.com/maps/api/staticmap?zoom=15&size=140x130&sensor=false&maptype=roadmap&markers=color:red|"
                    + locationObject.getJSONObject("locationobject").getString("lati") + "," + locationObject.getJSONObject("locationobject").getString("longi");
            if (avatarURL != null) {
                MainApplication.loadAvatar(context, avatarURL, holder.mapImage, false, false, 200, 200, null);
            }
            holder.titleText.setText(locationObject.getJSONObject("locationobject").getString("locationname"));
            // Keeps the family already set from titleTypeface and only adds bold.
            holder.titleText.setTypeface(holder.titleText.getTypeface(), Typeface.BOLD);

            holder.addressText.setText(locationObject.getJSONObject("locationobject").getString("locationaddress"));
        } catch (JSONException e) {
            e.printStackTrace();
            // Cancels any load still pending into this ImageView, so a late result cannot reappear
            // on the cleared row.
            Glide.clear(holder.mapImage);
            holder.mapImage.setImageDrawable(null);
            holder.titleText.setText("");
            holder.addressText.setText("");
        }
    }

    /**
     * Looks up each child once per inflated layout. Typefaces are applied only here, so a recycled
     * view keeps the ones that were current when it was first inflated.
     */
    private static class LocationViewHolder {
        private TextView headerView;
        private ImageView avatarView;
        private FontPreferenceTextView messageText;
        private FontPreferenceTextView titleText;
        private FontPreferenceTextView addressText;
        private ImageView statusIcon;
        private ImageView statusImage;
        private ImageView mapView;
        private ImageView mapImage;
        private LinearLayout overlayLayout;
        private LinearLayout bubbleLayout;
        private LinearLayout driveButton, routeButton, walkButton;

        public LocationViewHolder(View root) {
            headerView = (TextView) root.findViewById(R.id.date_header_tv);
            avatarView = (ImageView) root.findViewById(R.id.avatar_in);
            messageText = (FontPreferenceTextView) root.findViewById(R.id.message_body);
            messageText.setTypeface(bodyTypeface);
            titleText = (FontPreferenceTextView) root.findViewById(R.id.title_text);
            titleText.setTypeface(titleTypeface);
            addressText = (FontPreferenceTextView) root.findViewById(R.id.address_text);
            addressText.setTypeface(bodyTypeface);
            statusIcon = (ImageView) root.findViewById(R.id.status_icon);
            statusImage = (ImageView) root.findViewById(R.id.status_image);
            mapView = (ImageView) root.findViewById(R.id.map_icon);
            mapImage = (ImageView) root.findViewById(R.id.map_image);
            overlayLayout = (LinearLayout) root.findViewById(R.id.selected_overlay);
            bubbleLayout = (LinearLayout) root.findViewById(R.id.bubble);
            driveButton = (LinearLayout) root.findViewById(R.id.driveButton);
            routeButton = (LinearLayout) root.findViewById(R.id.routeButton);
            walkButton = (LinearLayout) root.findViewById(R.id.walkButton);
        }
    }

    /**
     * Resets each visibility, background, padding, margin and status image on every call, so a
     * recycled view carries nothing over. Chat type, status and broadcast uids must be non-null,
     * since each is dereferenced unchecked.
     */
    public void bindRow(String tag, ChatData singleRow, Context context) {
        // isViewVisible serves as the grouping flag that selects the green bubble below for single
        // and nearby chats.
        boolean grouped = singleRow.isViewVisible();
        boolean channelRow = false;
        if (singleRow.getChatType().equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())) {
            channelRow = true;
        }
        boolean groupRow = false;
        if (singleRow.getChatType().equalsIgnoreCase(ChatType.CHAT_GROUP.toString())) {
            groupRow = true;
        }

        // The header is hidden by default and shown only when the message is both encrypted and
        // starred; the avatar follows the encrypted flag alone.
        if (holder.headerView != null) {
            holder.headerView.setVisibility(View.GONE);
        }
        if (singleRow.isEncrypted() == true) {
            if (singleRow.isStarred() && holder.headerView != null) {
                holder.headerView.setVisibility(View.VISIBLE);
            }
        }
        if (singleRow.isEncrypted() == true) {
            holder.avatarView.setVisibility(View.VISIBLE);
        } else {
            holder.avatarView.setVisibility(View.GONE);
        }
        holder.mapView.setVisibility(View.VISIBLE);
        if (groupRow || channelRow) {
            holder.bubbleLayout.setBackground(context.getResources().getDrawable(R.drawable.capture_selector));
            holder.overlayLayout.setBackgroundColor(Color.WHITE);
        } else {
            holder.bubbleLayout.setBackground(context.getResources().getDrawable(R.drawable.capture_selector));
        }
        if (grouped) {
            if (singleRow.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString()) || singleRow.getChatType().equalsIgnoreCase(ChatType.CHAT_NEARBY.toString())) {
                holder.bubbleLayout.setBackground(context.getResources().getDrawable(R.drawable.green_selector));
            }
        }
        // Padding by stored density: 320 gives 10,10,40,10; any other value under 480 gives
        // 10,5,35,5; 480 to 639 gives 10,10,50,10; 640 and up gives 10,2,65,5.
        if (density < 480) {
            if (density == 320) {
                holder.bubbleLayout.setPadding(10, 10, 40, 10);
            } else {
                holder.bubbleLayout.setPadding(10, 5, 35, 5);
            }
        } else if (density < 640) {
            holder.bubbleLayout.setPadding(10, 10, 50, 10);
        } else {
            holder.bubbleLayout.setPadding(10, 2, 65, 5);
        }

        // The listed chat types hide mapView and take the wider left margins; any other type, such
        // as broadcast, keeps mapView visible with narrower margins.
        if (singleRow.getChatType().equalsIgnoreCase(ChatType.CHAT_ADMIN.toString())
                || singleRow.getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString())
                || singleRow.getChatType().equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString())
                || singleRow.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString())
                || singleRow.getChatType().equalsIgnoreCase(ChatType.CHAT_NEARBY.toString())
                || groupRow || channelRow) {
            holder.mapView.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.bubbleLayout.getLayoutParams();

            // On tablets, context must be an Activity or the cast throws. A 1280x800 or 800x1280
            // display counts as small and gets a left margin of 95, while 1920x1200 gets 300.
            if (isTablet) {
                Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int width = size.x;
                int height = size.y;

                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                Window window = ((Activity) context).getWindow();
                lp.copyFrom(window.getAttributes());
                if ((width < 1300 && height <= 800) || (width <= 800 && height < 1300)) {
                    params.setMargins(95, 5, 0, 0);
                } else {
                    params.setMargins(300, 5, 0, 0);
                }
            } else {
                if (density < 560) {
                    params.setMargins(60, 5, 0, 0);
                } else {
                    params.setMargins(95, 5, 0, 0);
                }
            }
            holder.bubbleLayout.setLayoutParams(params);
        } else {
            holder.mapView.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.bubbleLayout.getLayoutParams();
            // Uses the same small-display test as above, but the margins here are 50 and 100;
            // phones always get 50.
            if (isTablet) {
                Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int width = size.x;
                int height = size.y;

                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                Window window = ((Activity) context).getWindow();
                lp.copyFrom(window.getAttributes());
                if ((width < 1300 && height <= 800) || (width <= 800 && height < 1300)) {
                    params.setMargins(50, 5, 0, 0);
                } else {
                    params.setMargins(100, 5, 0, 0);
                }
            } else {
                params.setMargins(50, 5, 0, 0);
            }
            holder.bubbleLayout.setLayoutParams(params);
        }
        String messageString = singleRow.getMessage();
        holder.messageText.setText(MessageFormatter.format(messageString));
        String imageFlag = singleRow.getStatus();
        boolean emailFlag = false;
        // Any status not listed, WAITING included, falls to the last branch, which sets emailFlag
        // and uses se4.
        if (imageFlag.equals(MessageStatus.SENT.toString())) {
            holder.statusImage.setImageResource(R.drawable.st_one);
        } else if (imageFlag.equals(MessageStatus.DELIVERED.toString())) {
            holder.statusImage.setImageResource(R.drawable.check_double);
        } else if (imageFlag.equals(MessageStatus.READ.toString())) {
            holder.statusImage.setImageResource(R.drawable.se3);
        } else if (imageFlag.equals(MessageStatus.SMS.toString())) {
            holder.statusImage.setImageResource(R.drawable.se5);
        } else if (imageFlag.equals(MessageStatus.OFFLINE.toString())) {
            holder.statusImage.setImageResource(R.drawable.st_clock);
        } else {
            emailFlag = true;
            holder.statusImage.setImageResource(R.drawable.se4);
        }
        // Rows with empty broadcast uids never show the status icon.
        if (singleRow.getBroadcastUids().length() != 0) {
            // Broadcast rows replace the image chosen above: se4 while WAITING, st_one otherwise.
            // They also hide mapView, which skips the profile picture load at the end.
            if (singleRow.getChatType().equalsIgnoreCase(ChatType.CHAT_BROADCAST.toString())) {
                if (imageFlag.equals(MessageStatus.WAITING.toString())) {
                    holder.statusIcon.setVisibility(View.GONE);
                    holder.statusImage.setImageResource(R.drawable.se4);
                    holder.mapView.setVisibility(View.GONE);
                } else {
                    holder.statusIcon.setVisibility(View.GONE);
                    holder.statusImage.setImageResource(R.drawable.st_one);
                    holder.mapView.setVisibility(View.GONE);
                }
            } else {
                // Group and channel rows turn known statuses into st_one but keep se4 for
                // unmatched ones, since only that branch sets emailFlag.
                if (groupRow || channelRow) {
                    holder.statusIcon.setVisibility(View.GONE);
                    if (!emailFlag) {
                        holder.statusImage.setImageResource(R.drawable.st_one);
                    }
                } else {
                    holder.statusIcon.setVisibility(View.VISIBLE);
                }
            }
        } else {
            holder.statusIcon.setVisibility(View.GONE);
        }
        // SMS rows are never highlighted, even when selected. The OFFLINE check restores the clock
        // icon that the broadcast or group branch may have replaced with st_one.
        if (singleRow.isSelected() && !imageFlag.equals(MessageStatus.SMS.toString())) {
            holder.overlayLayout.setBackgroundColor(0x9934B5E4);
            if (imageFlag.equals(MessageStatus.OFFLINE.toString())) {
                holder.statusImage.setImageResource(R.drawable.st_clock);
            }
        } else {
            // Fully transparent, so an unselected recycled row loses any earlier highlight.
            holder.overlayLayout.setBackgroundColor(0x00000000);
        }
        // Runs last so it sees the final mapView state; the profile picture is loaded only when no
        // branch above hid the view.
        if (holder.mapView.getVisibility() == View.VISIBLE) {
            String url = ChatHelper.getProfilePicKey(context);
            MainApplication.loadAvatar(context, url, holder.mapView, true, false, 130, 130, null);
        }
    }

    @Override
    public ChatData getMessage() {
        return message;
    }
}
