/*
 * Shows a grid of thumbnails for the image messages of one chat and lets the user pick one.
 * onCreate reads the chat id from the "toUandMeId" extra, builds a toolbar with a back button,
 * then asks the database for that chat's image message ids and gives them to MediaGridAdapter.
 * Each cell looks the message up by id once, caching the result (including a miss) in mediaCache,
 * and loads the image file from a sent or received folder under a stored directory path through
 * Glide. Grid taps go to MediaItemClickListener2, which indexes messageIds by position, so that
 * list must stay the same object the adapter shows.
 */
package app.chat;

import com.bumptech.glide.Glide;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaPickerActivity extends BaseActivity implements AppConstants {

    private GridView mediaGrid;
    private MediaGridAdapter adapter;
    /**
     * Keyed by message id; a stored null records a lookup that found no message, so that id is not
     * queried again while this activity lives.
     */
    private Map<Long, ChatData> mediaCache = new HashMap<Long, ChatData>();
    private String chatId;
    ChatDatabase messageDatabase = null;
    /**
     * After loadMessages this is the same list instance the adapter displays, so grid position N
     * here is the id shown in cell N.
     */
    List<String> messageIds;

    @Override
    protected void onCreate(Bundle instance) {
        super.onCreate(instance);
        // Only wires the grid, the placeholder list and the database, so it can run before chatId
        // is known.
        initViews();
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            chatId = bundle.getString("toUandMeId");
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        View toolbarView = inflater.inflate(R.layout.picker_bar, null);
        setToolbarContent(toolbarView);
        resetTitle(true);
        TextView title = (TextView) toolbarView.findViewById(R.id.page_title);
        LinearLayout back = (LinearLayout) toolbarView.findViewById(R.id.back);
        title.setText(AppUtils.getStringResource(this, R.string.media_pick_media));
        // Must come after chatId is read because the database query filters by it; chatId stays
        // null when the intent has no extras.
        loadMessages(instance);
        back.setOnClickListener(new BackClickListener7(this));
    }

    private void initViews() {
        mediaGrid = getMediaGrid();
        // Placeholder list; loadMessages replaces it with the database result before the grid is
        // shown.
        messageIds = new ArrayList<>();
        messageDatabase = MainApplication.getDatabase(this);
        mediaGrid.setOnItemClickListener(new MediaItemClickListener2(this));
    }

    private GridView getMediaGrid() {
        return (GridView) findViewById(R.id.media_grid);
    }

    private void loadMessages(Bundle instance) {
        // Replaces the placeholder from initViews, and the same list is then handed to the adapter
        // so clicks and cells agree on positions.
        messageIds = messageDatabase.getImageMessageIds(chatId);
        adapter = new MediaGridAdapter(messageIds, this);
        getMediaGrid().setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                return true;
            }
            default:
                return false;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_media_picker;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mediaGrid != null) {
            mediaGrid.removeAllViewsInLayout();
        }
    }

    /**
     * Kept in each cell's tag so a recycled cell reuses its two image views instead of searching
     * the layout again.
     */
    private static class MediaViewHolder {
        private ImageView thumbView;
        private ImageView iconView;
    }

    public class MediaGridAdapter extends ArrayAdapter {

        private List<String> items;
        LayoutInflater inflater;

        public MediaGridAdapter(List<String> objects, Context context) {
            super(context, R.id.grid_thumb, objects);
            items = objects;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the message id string for the cell rather than the ArrayAdapter's stored
            // object.
            return getMessageId(position);
        }

        public String getMessageId(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MediaViewHolder holder;
            // Inflates only when no recycled view is offered; otherwise the holder comes back from
            // the view's tag.
            if(convertView == null) {
                holder = new MediaViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.grid_item, parent, false);
                holder.thumbView = (ImageView) convertView.findViewById(R.id.grid_thumb);
                holder.iconView = (ImageView) convertView.findViewById(R.id.play_needed);
                convertView.setTag(holder);
            } else {
                holder = (MediaViewHolder) convertView.getTag();
            }
            try {
                // The play icon is hidden on every bind and never made visible here.
                holder.iconView.setVisibility(View.GONE);
                // A non-numeric id makes Long.valueOf throw; the catch below logs it and the cell
                // is returned without a new image being loaded.
                Long messageId = Long.valueOf(getMessageId(position));
                ChatData chatData = mediaCache.get(messageId);
                // Queries only for ids never looked up: containsKey separates "cached as missing"
                // (null value) from "not cached yet".
                if(chatData == null && !mediaCache.containsKey(messageId)) {
                    chatData = messageDatabase.getMessageByMqttId(messageId);
                    if(chatData != null) {
                        // Blanks the base thumb on the cached object, so the thumbnail comes from
                        // the file path built below instead.
                        chatData.setBaseThumb("");
                    }
                    mediaCache.put(messageId, chatData);
                }
                // Cancels any pending Glide load and clears the image so a recycled cell does not
                // keep showing the previous message's picture.
                if(chatData == null) {
                    Glide.clear(holder.thumbView);
                    holder.thumbView.setImageDrawable(null);
                }
                if(chatData != null) {
                    String imageFilePath;
                    String path = AppUtils.getStringPreference("uandmedirectorypath", MediaPickerActivity.this);
                    // Example: with a stored path "/d" and message "a.jpg", a composed message
                    // loads "/d/Media/Images/Sent/a.jpg", a received one "/d/Media/Images/a.jpg".
                    if(chatData.isCompose()) {
                        imageFilePath = path + "/Media/Images/Sent/" + chatData.getMessage();
                    } else {
                        imageFilePath = path + "/Media/Images/" + chatData.getMessage();
                    }
                    // Loads through the application context and decodes to 200x200 with center
                    // cropping, whatever the file's real size.
                    Glide.with(MediaPickerActivity.this.getApplicationContext())
                            .load(new File(imageFilePath))
                            .override(200, 200)
                            .centerCrop()
                            .into(holder.thumbView);
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

    }

}
