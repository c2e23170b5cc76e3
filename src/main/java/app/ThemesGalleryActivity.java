/*
 * Shows themes from the app database in a grid, loads each thumbnail from a remote asset host, and
 * downloads a theme's wallpaper into a local themes folder when its cell is tapped. A tap records
 * the position and starts a background task. That task downloads the image if no file exists yet,
 * sets the theme's state to 1 in the database, and then re-reads the list and binds a new adapter.
 * A local broadcast receiver, registered only while the screen is resumed, does the same reload
 * when an update broadcast arrives. The adapter reads the activity's shared themes list, so that
 * list is replaced before each new adapter is set.
 */
package app;

import app.chat.LoadingDialog;

import app.chat.AppUtils;

import app.chat.ChatDatabase;
import app.chat.ChatHelper;
import app.chat.MainApplication;
import app.chat.ThemeData;

import com.bumptech.glide.Glide;

import android.support.v4.content.LocalBroadcastManager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * <p>
 * Themes gallery screen. Lists the available themes in a grid, marks the ones that are not downloaded yet and
 * downloads the wallpaper of a theme when it is selected.
 * </p>
 */
public class ThemesGalleryActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

    // variables designed for views

    GridView gridView;
    private TextView emptyView;
    private LinearLayout backLayout;

    /**
     * Database handle used by the task and the receiver to read themes and to mark them
     * downloaded.
     */
    ChatDatabase themeStore;
    /**
     * Read by the adapter on every getCount and getView call; each reload assigns a new list.
     */
    ArrayList<ThemeData> themes;
    /**
     * The stored directory preference plus "/themes"; each wallpaper is saved here as
     * themeName.png.
     */
    private String themesDirectory;


    /**
     * Index into themes, set on click. Each WallpaperDownloadTask copies the theme at this index
     * when it is created, so a later click does not change which theme that task works on.
     */
    int selectedPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.themes_gallery_grid);

        initViews();

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Theme updates broadcast while the screen is paused are not received, because the
        // receiver is only registered from here until onPause.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(themeReceiver, new IntentFilter("update_thems"));
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(themeReceiver);
    }

    /**
     * <p>
     * Initializes all views on screen and populates data to Grid.
     * </p>
     */
    private void initViews() {

        themeStore = MainApplication.getDatabase(this);

        gridView = (GridView) findViewById(R.id.gridview_themes);

        emptyView = (TextView) findViewById(R.id.textview_nothemes);
        backLayout = (LinearLayout) findViewById(R.id.linearlayout_back);
        backLayout.setOnClickListener(this);

        if (themes != null && themes.size() > 0) {
            themes.clear();
        }
        themes = themeStore.getThemes(0);

        ThemeAdapter themeAdapter = new ThemeAdapter(this);

        // With a null or empty list no adapter is set and the empty-state text is shown; the click
        // listener is still attached.
        if (themes != null && themes.size() > 0) {
            gridView.setAdapter(themeAdapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }

        gridView.setOnItemClickListener(this);

        themesDirectory = AppUtils.getStringPreference("uandmedirectorypath",this)
                + "/themes";

    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int,
     * long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Must be set before the task is constructed, because the task reads it in a field
        // initializer.
        selectedPosition = position;

        // onPreExecute shows the dialog on the main thread, then doInBackground runs off it.
        new WallpaperDownloadTask().execute();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.linearlayout_back:
                finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        emptyView = null;
        backLayout = null;
    }

    /**
     * <p>
     * Downloads the wallpaper of the selected theme and marks the theme as downloaded.
     */
    public class WallpaperDownloadTask extends AsyncTask<Void, Void, Void> {

        private LoadingDialog progressDialog;
        private final ThemeData theme = themes.get(selectedPosition);
        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs after the
         * background work has finished.
         */
        private boolean failed;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new LoadingDialog(ThemesGalleryActivity.this, "Downloading selected wallpaper..");
            progressDialog.setCancelable(true);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                File file = new File(themesDirectory + "/" + theme.getThemeName() + ".png");
                // An existing file counts as a finished download, so only missing files are
                // fetched; the state update below runs in both cases.
                if (!file.exists()) {
                    try {
                        // An empty file is created before the download. If the download throws,
                        // the file is deleted so that a failed download does not leave a file the
                        // exists check would later accept.
                        file.createNewFile();

                        ChatHelper.downloadImage(file.getPath(),
                                "https://cdn.example/assets/" + theme.getFilePath());
                    } catch (IOException e) {
                        file.delete();
                        throw e;
                    }
                }

                // Reached only without an IOException, so a failure leaves the theme's state
                // unchanged and sets failed.
                themeStore.updateThemeState(theme.getThemeName(), 1);

            } catch (IOException e) {
                e.printStackTrace();
                failed = true;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            onDownloadFinished(result);
        }

        /**
         * <p>
         * Callback when download finishes.
         */
        protected void onDownloadFinished(Void result) {
            super.onPostExecute(result);

            progressDialog.dismiss();
            Toast.makeText(ThemesGalleryActivity.this,
                    failed ? "Wallpaper download failed." : "Wallpaper downloaded successfully.",
                    Toast.LENGTH_LONG).show();

            // Re-reads the list so the new state appears; the new adapter then hides this theme's
            // label.
            themes = themeStore.getThemes(0);
            ThemeAdapter themeAdapter = new ThemeAdapter(ThemesGalleryActivity.this);

            themeAdapter.notifyDataSetChanged();
            gridView.setAdapter(themeAdapter);
        }
    }

    /**
     * A grid cell's child views, stored as the cell's tag so that recycled cells skip
     * findViewById.
     */
    private static class ViewHolder {
        ImageView thumbnail;
        TextView label;
    }

    /**
     * <p>
     * Grid adapter for the themes list.
     */
    public class ThemeAdapter extends BaseAdapter {
        Context context;

        public ThemeAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {

            return themes.size();
        }

        @Override
        public Object getItem(int position) {

            return themes.get(position);
        }

        @Override
        public long getItemId(int position) {

            // The position is also the id, so ids are not tied to themes across reloads.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            View v = view;
            ViewHolder holder;
            // A new cell is inflated only when no recycled view is passed in.
            if (v == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(context);
                v = inflater.inflate(R.layout.themes_gallery_item, null);

                holder.thumbnail = (ImageView) v.findViewById(R.id.roundedimageview_thumb);
                holder.label = (TextView) v.findViewById(R.id.textview_label);

                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            // load the thumbnail from the server
           Glide.with(getApplicationContext())
                    .load("https://cdn.example/assets/" + themes.get(position).getThumbnail())
                    .centerCrop()
                    .into(holder.thumbnail);

            // State 0 keeps the label visible; any other value hides it. The download task sets
            // the state to 1.
            if (themes.get(position).getState() == 0) {
                holder.label.setVisibility(View.VISIBLE);
            } else {
                holder.label.setVisibility(View.GONE);
            }

            return v;
        }
    }

    /**
     * Built when the activity is constructed, so it already exists when onResume registers it.
     */
    BroadcastReceiver themeReceiver = new ThemeUpdateReceiver(this);
}
