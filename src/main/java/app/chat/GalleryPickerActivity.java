/*
 * Lets the user pick an image for a caller, either from the device's images shown newest first in
 * a grid or by taking a new photo with a camera app. The grid is fed by a cursor over the external
 * images table, wrapped in an inner cursor adapter whose cells load each file's thumbnail through
 * Glide. Tapping a cell returns its file path in the extra "path"; a successful capture returns
 * the target file as "uri" and "campath". The camera target is kept in outputFile and saved across
 * recreation, so the reply can still be matched after the activity is rebuilt while the camera is
 * open.
 */
package app.chat;

import android.support.v4.widget.SimpleCursorAdapter;
import com.bumptech.glide.Glide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

public class GalleryPickerActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private GridView gridView;
    /**
     * Camera target chosen when the camera action is picked; it must outlive a possible recreation
     * until onActivityResult, so onSaveInstanceState stores its path and onCreate restores it.
     */
    private File outputFile;
    /**
     * Content URI of the shared external images table that setupGrid queries.
     */
    final Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    ImageView previewView;
    /**
     * Owns the grid's cursor once created; stays null if the query found no rows or construction
     * threw, which onItemClick and onDestroy both check.
     */
    private GalleryCursorAdapter galleryAdapter;
    /**
     * Request code tagged on the camera intent and compared in onActivityResult to recognise its
     * reply.
     */
    private int requestCode = 1001;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupHeader();
        resetTitle(true);
        // Restores the pending camera file when the activity is rebuilt while the camera app is in
        // front; without it a successful capture would be ignored because outputFile would be
        // null.
        if (savedInstanceState != null && savedInstanceState.getString("outputFile") != null) {
            outputFile = new File(savedInstanceState.getString("outputFile"));
        }
        setupGrid();
    }
    private void setupGrid(){
        gridView = (GridView) findViewById(R.id.galleryImages);

        String[] from = new String[] {MediaStore.Images.ImageColumns.TITLE};
        int[] to = new int[]{android.R.id.text1};

        gridView.setOnItemClickListener(GalleryPickerActivity.this);

        // No projection or selection is given, so every column of every image comes back, sorted
        // by DATE_MODIFIED descending so the newest edits come first; the DATA column read in
        // getView and onItemClick relies on this full projection.
        MediaStoreQuery query = new MediaStoreQuery(this, imageUri, null, null, null, MediaStore.Images.Media.DATE_MODIFIED +" desc");
        Cursor c = query.query();

        // An empty result leaves the grid with no adapter; the cursor is then closed in the else
        // branch because nothing else will own it.
        if (c != null && c.getCount()>0) {
            try {
                galleryAdapter = new GalleryCursorAdapter(this, android.R.layout.simple_list_item_1, c, from, to, 2);
                gridView.setAdapter(galleryAdapter);
            }catch (IllegalStateException ill){
                ill.printStackTrace();
            }catch (Exception e){
                e.printStackTrace();
            } finally {
                // If the adapter was never built the cursor has no owner and is closed here; once
                // the adapter exists it keeps the cursor until onDestroy swaps it out.
                if (galleryAdapter == null && !c.isClosed()) {
                    c.close();
                }
            }
        } else if (c != null && !c.isClosed()){
            c.close();
        }
    }
    private void setupHeader(){
        // Inflates a fresh toolbar view and hands it to the base class; the lookups below search
        // this view, where the header widgets live.
        View mToolBarContent = LayoutInflater.from(this).inflate(R.layout.toolbar_layout, null);
        setToolbarContent(mToolBarContent);

        LinearLayout pickerBackBtn = (LinearLayout)mToolBarContent.findViewById(R.id.chatHeaderBackBtn);
        // Only the back container is given this activity as click listener; onClick then finishes
        // the picker.
        pickerBackBtn.setOnClickListener(this);

        TextView headerTitle = (TextView) mToolBarContent.findViewById(R.id.chatScreenName);
        TextView headerAdmin = (TextView) mToolBarContent.findViewById(R.id.chatScreenGroup);
        headerAdmin.setVisibility(View.GONE);
        headerTitle.setText(getResources().getString(R.string.select_picture));

        final ImageView icon = (ImageView)mToolBarContent.findViewById(R.id.pickerBackIcon);
        icon.setVisibility(View.VISIBLE);

        ImageView headerImage = (ImageView)mToolBarContent.findViewById(R.id.callIcon);
        headerImage.setVisibility(View.GONE);
        ImageView short_icon = (ImageView)mToolBarContent.findViewById(R.id.chatOneIcon);
        short_icon.setImageResource(R.drawable.ic_ab_done);

    }
    @Override
    public void onClick(View view) {
        // Either back view finishes without calling setResult, so the caller receives the default
        // cancelled result.
        switch (view.getId()){
            case R.id.chatHeaderBackBtn:
                finish();
                break;
            case R.id.pickerBackIcon:
                finish();
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        // Item id 101 is the key onOptionsItemSelected switches on; the camera action is always
        // shown in the bar.
        MenuItem menuItem = menu.add(Menu.NONE, 101, Menu.NONE, "camera").setIcon(R.drawable.ic_photo_camera_white);
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case 101:
                AppUtils.isConnected = true;
                final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                String name = AppUtils.buildPrefixedName("IMG.jpg", GalleryPickerActivity.this);
                String userdirpath = AppUtils.getStringPreference("uandmedirectorypath", this);
                // The photo goes to the stored user directory plus /Media/Images/Sent/ plus the
                // built name; for a stored directory /d and a built name N the path is
                // /d/Media/Images/Sent/N.
                String fullPath = userdirpath+ "/Media/Images/Sent/" + name;
                outputFile = new File(fullPath);
                // With EXTRA_OUTPUT the camera app writes the full image to this file URI, which
                // is why onActivityResult reads outputFile rather than the returned data.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outputFile));
                startActivityForResult(intent, requestCode);
                break;
            case android.R.id.home:
                finish();
                break;
        }
        // Every item, handled or not, is still passed to the base class.
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            try {
                // This is the same cursor the grid cells read, so it is moved to the tapped row
                // before its DATA column, the image's file path, is read. A null path leaves the
                // picker open with no result; any failure, such as a missing column, is only
                // logged.
                if (galleryAdapter != null && galleryAdapter.getCount() > 0) {
                    Cursor cur = galleryAdapter.getCursor();
                    cur.moveToPosition(position);
                    String filePath = cur.getString(cur.getColumnIndex(MediaStore.MediaColumns.DATA));
                    if (filePath != null) {
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("path", filePath);
                        setResult(Activity.RESULT_OK, returnIntent);
                        finish();
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppUtils.isConnected = true;
        // All three must hold: the reply answers the camera request, the capture succeeded, and a
        // target file is known; otherwise the picker stays open.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK && outputFile != null) {
            Uri image =  Uri.fromFile(outputFile);
            if(image != null) {
                Intent returnIntent = new Intent();
                // The captured file is returned both as a Uri and as a plain path.
                returnIntent.putExtra("uri", image);
                returnIntent.putExtra("campath", outputFile.getPath());
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        }

    }
    /**
     * Grid adapter; being an inner class it reaches the activity's layout inflater and
     * loadThumbnail.
     */
    public class GalleryCursorAdapter extends SimpleCursorAdapter {

        /**
         * The cursor given at construction, positioned directly by getView.
         */
        Cursor cursor;
        Context context;

        public GalleryCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {

            super(context, layout, c, from, to, flags);
            this.cursor = c;
            this.context = context;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // Recycled cells are reused and gallery_list_item is inflated only when none is given;
            // the image view is rebound on every call.
            if (convertView == null) {
                LayoutInflater inflater;
                inflater = getLayoutInflater();
                v = inflater.inflate(R.layout.gallery_list_item, parent, false);
            }
            try {
                ImageView imageView = (ImageView) v.findViewById(R.id.galleryItemImage);
                // Moves the cursor to this cell's row and loads the file at its DATA path; errors
                // are only logged and the cell is still returned.
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToPosition(position);
                    String imagePath = cursor
                            .getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                    loadThumbnail(imagePath, imageView);
                }
            }catch (IllegalStateException ill){
                ill.printStackTrace();
            }catch (Exception e){
                e.printStackTrace();
            }

            return v;
        }

    }
    /**
     * Loads the file as a 100 by 100 pixel centre-cropped image with a placeholder resource
     * meanwhile; Glide is given the application context, so the request follows the application's
     * lifecycle rather than this activity's. previewView is left pointing at the most recently
     * bound view.
     */
    public void loadThumbnail(String path, ImageView imageView){
        try {
            previewView = imageView;
            Glide.with(getApplicationContext())
                    .load(new File(path))
                    .override(100, 100)
                    .centerCrop()
                    .placeholder(2130839226)
                    .into(imageView);
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves only the pending camera path; the grid is rebuilt from a new query on recreation.
        if (outputFile != null) {
            outState.putString("outputFile", outputFile.getPath());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.gallery_picker;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the cells, then changeCursor(null) closes the adapter's cursor, since
        // CursorAdapter closes the cursor it replaces.
        if (gridView!=null){
            gridView.removeAllViewsInLayout();
        }
        if (galleryAdapter != null) {
            galleryAdapter.changeCursor(null);
        }
    }
}
