/*
 * Shows the contacts returned by the chat database in a ListView, with a button that hides or
 * shows the whole list. On creation the activity reads the contact list once, gives it to the
 * inner adapter and attaches a ListToggleListener that flips the list's visibility. For each row
 * the adapter sets the name, an initials avatar and a status line. When the contact has an avatar
 * URL, it also loads a cover image with Glide, and ImageLoadListener5 hides that cover if the load
 * fails.
 */
package app.chat;

import com.bumptech.glide.Glide;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the added contacts in a list; the toggle button hides or shows the list.
 */
public class ItemListActivity extends BaseActivity {


    @Override
    protected int getLayoutId() {
        return R.layout.activity_item_list;
    }

    ItemAdapter adapter;
    /**
     * This field is package-visible so that ListToggleListener can read and change the list's
     * visibility.
     */
    ListView listView;
    private List<ContactData> items = new ArrayList<ContactData>();
    ChatDatabase repository;
    Context context;
    private ImageView toggleButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=this;
        repository= AppState.getDatabase(this);
        initViews();
    }

    private void initViews() {
        // The contacts are fetched once, when the activity is created, and nothing in this class
        // loads them again.
        items=repository.getAddedContacts();
        toggleButton=findViewById(R.id.toggleallbtn);
        listView = findViewById(R.id.listcontacts);
        adapter=new ItemAdapter(context,items);
        listView.setAdapter(adapter);

        toggleButton.setOnClickListener(new ListToggleListener(this));

    }

    /**
     * Every call goes to AppState.setInitialsAvatar at a fixed 200 by 200 size. A null or empty
     * URL is passed on as the fixed value "2" instead.
     */
    private void loadImage(String url, ImageView thumbNail, boolean isProfilePicVisible, ProgressBar avatarLoader, boolean isGroup, TextView profileInitials, String username, int pos, boolean isStatusAvailable) {
        if (url != null && url.length() > 0) {
            AppState.setInitialsAvatar(url, thumbNail, 200, 200, profileInitials, username, pos, isStatusAvailable);
        } else {
            AppState.setInitialsAvatar("2", thumbNail, 200, 200, profileInitials, username, pos, isStatusAvailable);
        }
    }

    /**
     * Holds a row's child views and is stored as the row's tag, so a recycled row skips the
     * findViewById lookups.
     */
    static class ViewHolder {
        private ImageView thumbnail;
        private TextView subtitleView;
        private TextView captionView;
        ImageView coverImage;
        private TextView titleView;
        ProgressBar progressBar;

        private ViewHolder() {}
    }
    public class ItemAdapter extends BaseAdapter {
        private Context context;


        private List<ContactData> items;

        public ItemAdapter(Context context, List<ContactData> items) {
            // A null list becomes an empty one, so getCount returns 0 instead of throwing.
            this.items = (items == null ? new ArrayList<ContactData>() : items);
            this.context = context;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row's position serves as its id, so an id follows the position and not the
            // contact if the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            final ContactData contact = items.get(position);
            // ListView hands back a previously used row as convertView when it can. Only a fresh
            // row is inflated and given a new holder, which is saved as its tag for later reuse.
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.generated_item, null);

                holder.thumbnail = (ImageView) convertView.findViewById(R.id.list_image);
                holder.titleView = (TextView) convertView.findViewById(R.id.list_title);
                holder.captionView = (TextView) convertView.findViewById(R.id.profile_initials);
                holder.subtitleView = (TextView) convertView.findViewById(R.id.list_subtitle);
                holder.progressBar = (ProgressBar) convertView.findViewById(R.id.list_progress);
                holder.coverImage = (ImageView) convertView.findViewById(R.id.list_cover);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            boolean isProfilePicVisible=true;
            // Only the text "false", in any letter case, turns the profile picture off. Null or
            // any other value keeps it visible.
            if (contact.getShowProfilePic() != null && contact.getShowProfilePic().equalsIgnoreCase("false")) {
                isProfilePicVisible=false;
            }

            if (contact != null) {
                holder.titleView.setText(contact.getName());
                loadImage(contact.getProfilePic(), holder.thumbnail, isProfilePicVisible, holder.progressBar, false,
                        holder.captionView, contact.getName(), position,isProfilePicVisible);
                // A null or empty status message shows the no_status string and also hides the
                // cover.
                if (contact.getStatusMessage() == null || contact.getStatusMessage().length() <= 0) {
                    holder.coverImage.setVisibility(View.GONE);
                    holder.subtitleView.setVisibility(View.VISIBLE);
                    holder.subtitleView.setText(AppUtils.getStringResource(context, R.string.no_status));
                } else {
                    holder.subtitleView.setVisibility(View.VISIBLE);
                    holder.subtitleView.setText(contact.getStatusMessage());
                }

                String imageUrl = contact.getAvatarUrl();
                // A null URL, an empty URL or the bare uploads prefix on its own all count as no
                // avatar, so the cover is hidden.
                if (imageUrl != null && !imageUrl.equals("https://media.example/uploads//") && !imageUrl.equals("")) {
                    String newImageUrl = contact.getAvatarUrl();
                    // Normalizes the URL: a doubled uploads prefix collapses to a single one, and
                    // a value with no prefix gets it prepended. For example, "a.jpg" becomes the
                    // prefix followed by "a.jpg".
                    if (newImageUrl.contains("https://media.example/uploads//https://media.example/uploads//")) {
                        newImageUrl = newImageUrl.replace("https://media.example/uploads//https://media.example/uploads//", "https://media.example/uploads//");
                    }
                    if (!newImageUrl.contains("https://media.example/uploads//")) {
                        newImageUrl = "https://media.example/uploads//" + newImageUrl;
                    }
                    // The cover must be made visible before loading because a recycled row may
                    // have hidden it. ImageLoadListener5 hides it again if the load fails.
                    holder.coverImage.setVisibility(View.VISIBLE);
                    // Glide is given the application context, so the request follows the
                    // application's lifecycle rather than this activity's.
                    Glide
                            .with(getApplicationContext())
                            .load(newImageUrl)
                            .asBitmap()
                            .listener(new ImageLoadListener5(this,holder))
                            .into(holder.coverImage);
                } else {
                    // The cover is hidden explicitly because a recycled row may still be showing a
                    // previous contact's cover.
                    holder.coverImage.setVisibility(View.GONE);
                }
            }
            return convertView;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        toggleButton=null;
        if(listView!=null)
            listView.removeAllViewsInLayout();
    }
}
