/*
 * Lists the device's external videos from MediaStore, sorted by display name, and lets the user
 * pick one to return. Files under the Media/Video/Sent folder of the app directory preference are
 * left out. Each load or search builds a new VideoCursorAdapter and closes the previous cursor.
 * Package-visible fields let the helper listeners read and change the list, adapter, search box
 * and selection sets. ThumbnailCheckListener keeps selectedIds and selectedPaths in step, and
 * returnSelection sends the paths back in the videothumbnails extra.
 */
package app.chat;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import android.support.v4.widget.SimpleCursorAdapter;

public class VideoPickerActivity extends Activity implements View.OnClickListener {

    ListView listView;

    EditText searchEditText;
    VideoCursorAdapter adapter;
    /**
     * Paths of checked videos; ThumbnailCheckListener clears it before each add, so it holds at
     * most one entry.
     */
    Set<String> selectedPaths;
    /**
     * Ids matching selectedPaths; getView reads it to restore a recycled row's checked state.
     */
    Set<Integer> selectedIds;

    private MenuItem searchItem;
    private MenuItem confirmItem;
    TextView titleView;
    /**
     * Row count of the cursor from the latest load or search.
     */
    int videoCount;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar();
        // Both sets exist before loadVideos attaches the adapter whose getView reads selectedIds.
        selectedIds = new HashSet<>();
        setContentView(R.layout.activity_select_video);
        listView = (ListView) findViewById(R.id.videolist);
        selectedPaths = new HashSet<>();
        // Single choice mode lets setItemChecked in ThumbnailCheckListener keep only one row
        // checked in the list.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new VideoItemClickListener(this));
        loadVideos();
    }

    /**
     * loadInBackground is called directly, so the query runs on the calling thread. The single
     * argument excludes any DATA value starting with <dir>/Media/Video/Sent/.
     */
    final void loadVideos() {
        String deletedPath = AppUtils.getStringPreference("uandmedirectorypath", this) + "/Media/Video/Sent";
        String where = MediaStore.Video.Media.DATA + " NOT LIKE ?";
        CursorLoader cursorLoader = new CursorLoader(
                this,
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                null,
                where,
                new String[]{deletedPath + "/%"},
                MediaStore.Video.Media.DISPLAY_NAME);
        final String[] viewNames = {MediaStore.Video.Media.DISPLAY_NAME};
        int[] viewIds = {android.R.id.text1};
        Cursor cursor = cursorLoader.loadInBackground();
        if (cursor != null) {
            videoCount = cursor.getCount();
            Cursor oldCursor = adapter != null ? adapter.getCursor() : null;
            // The flag value 2 is CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER, so the adapter
            // follows changes to the queried content.
            adapter = new VideoCursorAdapter(this, android.R.layout.simple_list_item_1, cursor, viewNames, viewIds, 2);
            listView.setAdapter(adapter);
            // The old cursor is closed only after the list holds the new adapter, so the list
            // never reads a closed cursor. A null query result leaves the current adapter in
            // place.
            if (oldCursor != null && !oldCursor.isClosed())
                oldCursor.close();
        }
    }

    /**
     * Replaces the standard action bar with a custom view holding a title plus left and right
     * buttons. Both buttons report to this activity's onClick.
     */
    private void setupActionBar() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View customActionBarView = inflater.inflate(R.layout.custom_actionbar, null);
        getActionBar().setCustomView(customActionBarView);
        getActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.actionbar_background));
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(false);
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setDisplayUseLogoEnabled(false);
        getActionBar().setHomeButtonEnabled(false);
        getActionBar().setIcon(android.R.color.transparent);
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        View confirmButton = customActionBarView.findViewById(R.id.customActionBarRightImageButton);
        confirmButton.setOnClickListener(this);
        customActionBarView.findViewById(R.id.customActionBarLeftImageButton).setOnClickListener(this);
        titleView = (TextView) customActionBarView.findViewById(R.id.customActionBarTitleText);
        titleView.setText(AppUtils.getStringResource(this, R.string.select_videos));
    }

    @Override
    public void onClick(View v) {
        // The left action bar button finishes without setResult, so the caller gets
        // RESULT_CANCELED. The right one returns the selection through returnSelection.
        switch (v.getId()) {
            case R.id.confirmButton:
                returnSelection();
                break;
            case R.id.customActionBarLeftImageButton:
                finish();
                break;
            // Clearing the text lets the search watcher, once attached, reload the full list
            // before the search item collapses.
            case R.id.imgbutton_search_close:
                searchEditText.setText("");
                searchItem.collapseActionView();
                break;

            case R.id.customActionBarRightImageButton:
                returnSelection();
                break;
            default:
                break;
        }
    }

    /**
     * Sends the selected paths as a string ArrayList under videothumbnails with RESULT_OK. The
     * action bar confirm button calls this even with nothing selected, which yields an empty list;
     * the menu confirm item checks first.
     */
    private void returnSelection() {
        Intent resultIntent = new Intent();
        Bundle mBundle = new Bundle();
        mBundle.putStringArrayList("videothumbnails", new ArrayList<>(selectedPaths));
        resultIntent.putExtras(mBundle);
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes what the current adapter's getCursor() returns. The isClosed check avoids a second close.
        if (adapter != null && adapter.getCursor() != null) {
            if (!adapter.getCursor().isClosed())
                adapter.getCursor().close();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // Returns only when something is selected; otherwise shows a toast and stays open.
            case R.id.menu_confirm:
                if (selectedPaths.size() > 0) {
                    returnSelection();

                } else {
                    Toast.makeText(getApplicationContext(), AppUtils.getStringResource(VideoPickerActivity.this, R.string.please_select_atleast_one_video), Toast.LENGTH_SHORT).show();
                }
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.confirm_container, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        searchItem = menu.findItem(R.id.menu_search);
        confirmItem = menu.findItem(R.id.menu_confirm);
        // Runs each time the menu is prepared, so the search box is cleared and the search item
        // collapsed on each call.
        initSearchView(menu);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Created with the activity object, so it exists before SearchExpandListener attaches it to
     * the search box.
     */
    TextWatcher searchWatcher = new SearchTextWatcher17(this);

    /**
     * Looks up the search box and close button inside the search item's action view and wires the
     * close button to onClick. It installs SearchExpandListener, which attaches searchWatcher when
     * the item expands.
     */
    private void initSearchView(Menu menu) {
        View searchView = menu.findItem(R.id.menu_search)
                .getActionView();
        searchEditText = (EditText) searchView.findViewById(R.id.search_box);
        searchEditText.setText("");
        final ImageView closeButton = (ImageView) searchView
                .findViewById(R.id.imgbutton_search_close);
        closeButton.setOnClickListener(this);
        searchItem = menu.findItem(R.id.menu_search);
        searchItem.collapseActionView();
        searchItem.setOnActionExpandListener(new SearchExpandListener(this));
    }

    /**
     * Works like loadVideos with an extra DISPLAY_NAME LIKE ? condition. The query is wrapped in %
     * for a substring match, so cat becomes %cat% and matches my_cat.mp4. The text is a bound
     * argument, but % and _ typed by the user still act as LIKE wildcards.
     */
    public void searchVideos(String query) {
        String deletedPath = AppUtils.getStringPreference("uandmedirectorypath", this) + "/Media/Video/Sent";
        query = "%" + query + "%";
        String where = MediaStore.Video.Media.DATA + " NOT LIKE ? and " + MediaStore.Video.Media.DISPLAY_NAME + " LIKE ?";
        CursorLoader cursorLoader = new CursorLoader(
                this,
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                null,
                where,
                new String[]{deletedPath + "/%", query},
                MediaStore.Video.Media.DISPLAY_NAME);
        final String[] viewNames = {MediaStore.Video.Media.DISPLAY_NAME};
        int[] viewIds = {android.R.id.text1};
        Cursor cursor = cursorLoader.loadInBackground();
        if (cursor != null) {
            videoCount = cursor.getCount();
            Cursor oldCursor = adapter != null ? adapter.getCursor() : null;
            adapter = new VideoCursorAdapter(this, android.R.layout.simple_list_item_1, cursor, viewNames, viewIds, 2);
            listView.setAdapter(adapter);
            if (oldCursor != null && !oldCursor.isClosed())
                oldCursor.close();
        }
    }

    /**
     * Binds each row in getView with a custom layout showing title, duration, size, thumbnail and
     * a checkbox. cursor keeps the cursor given at construction so ThumbnailCheckListener can read
     * rows from it.
     */
    public class VideoCursorAdapter extends SimpleCursorAdapter {

        Cursor cursor;
        Context context;

        public VideoCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
            super(context, layout, c, from, to, flags);
            this.cursor = c;
            this.context = context;
        }

        /**
         * Gives helper classes the enclosing activity for its selection sets and list.
         */
        VideoPickerActivity getActivity() {
            return VideoPickerActivity.this;
        }

        @Override
        public View getView(final int pos, View inView, ViewGroup parent) {
            final ViewHolder holder;
            // Inflates and caches child views in a ViewHolder only for new rows; recycled rows
            // reuse the holder stored in the tag.
            if (inView == null) {
                holder = new ViewHolder();
                inView = getLayoutInflater().inflate(R.layout.videogridcontainer, null);
                holder.titleView = (TextView) inView.findViewById(R.id.video_title);
                holder.durationView = (TextView) inView.findViewById(R.id.media_duration);
                holder.thumbnail = (ImageView) inView.findViewById(R.id.videoThumb);
                holder.container = (LinearLayout) inView.findViewById(R.id.videocontainer);
                holder.checkBox = (CheckBox) inView.findViewById(R.id.gridcustomizecheckbox);
                inView.setTag(holder);

            } else {
                holder = (ViewHolder) inView.getTag();

            }
            if (cursor != null) {
                // Positions the shared cursor on this row before reading. The row id also keys the
                // thumbnail lookup and the selection check.
                cursor.moveToPosition(pos);
                int id = cursor.getInt(cursor.getColumnIndex("_id"));

                String title = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.TITLE));

                int durationCol = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
                int sizeCol = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);

                holder.titleView.setText(title + "");
                int duration = cursor.getInt(durationCol);
                long videoSizeInKb = cursor.getLong(sizeCol);
                String videoSize = ChatHelper.formatFileSize(videoSizeInKb);
                String durationStr = ChatHelper.formatDuration(duration);
                holder.durationView.setVisibility(View.VISIBLE);
                // Without a duration text only the size is shown; otherwise the row shows the
                // duration, five spaces, then the size.
                if (durationStr == null || TextUtils.isEmpty(durationStr))
                    holder.durationView.setText(videoSize);
                else
                    holder.durationView.setText(durationStr + "     " + videoSize);

                Bitmap bmThumbnail;
                // Fetches the micro thumbnail for this video id from MediaStore on every bind.
                bmThumbnail = MediaStore.Video.Thumbnails.getThumbnail(
                        getApplicationContext().getContentResolver(), id,
                        MediaStore.Video.Thumbnails.MICRO_KIND, null);
                holder.thumbnail.setImageBitmap(bmThumbnail);

                // The recycled row's old listener must not see this restore as an uncheck.
                holder.checkBox.setOnCheckedChangeListener(null);
                // Restores the checkbox from selectedIds so a recycled view does not show another
                // row's state.
                if (selectedIds.contains(id)) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }
            }

            // A new listener bound to this row's position replaces the one cleared above.
            holder.checkBox.setOnCheckedChangeListener(new ThumbnailCheckListener(this, pos, holder));
            return inView;
        }
    }

    /**
     * Child views of one row, stored in the row's tag. checkBox is package-visible because
     * ThumbnailCheckListener changes it. The private constructor limits creation to code inside
     * VideoPickerActivity.
     */
    static class ViewHolder {
        private TextView durationView, titleView;
        private ImageView thumbnail;
        private LinearLayout container;
        CheckBox checkBox;

        private ViewHolder() {
        }
    }
}
