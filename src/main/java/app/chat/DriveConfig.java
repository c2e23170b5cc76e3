package app.chat;

import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google Drive browser. Started with the "authCode" of a new sign-in, it exchanges the code for
 * tokens (the refresh token kept in "AppPref") and has GoogleDriveSyncService fetch the file list.
 * It lists the files of the stored list ("gdrive_json" in "gdrive") and relists them whenever the
 * service reports an update ("updategoogledrive").
 */
public class DriveConfig extends BaseActivity {

    static final String TOKEN_URL = "https://accounts.google.com/o/oauth2/token";
    static final String FILES_URL = "https://www.googleapis.com/drive/v2/files";
    static final String CLIENT_ID = "YOUR_CLIENT_ID.apps.googleusercontent.com";
    static final String CLIENT_SECRET = "YOUR_CLIENT_SECRET";
    static final String REDIRECT_URI = "http://localhost";
    /** GoogleDriveSyncService tells this screen when it stored new files. */
    static final boolean NOTIFY_ON_UPDATE = true;

    ListView listView;

    Context context;
    TextView emptyView;
    EditText searchEditText;
    SearchTextWatcher10 searchWatcher;
    FileListAdapter adapter;
    ArrayList<SortableItem> allItems = new ArrayList<SortableItem>();
    ArrayList<SortableItem> filteredItems = new ArrayList<SortableItem>();
    boolean isSearching;
    /** The file chosen in the list and where it is saved (FileClickListener, ResultClickListener2). */
    String mimeType, pathType, fileName, fileUrl, downloadUrl, destFileName, destFilePath;
    GoogleDriveUpdateReceiver updateReceiver;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_default_file_picker;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setToolbarSubtitle("Google Drive");
        listView = (ListView) findViewById(R.id.default_file_picker_list);
        emptyView = (TextView) findViewById(R.id.empty_list_view);
        searchWatcher = new SearchTextWatcher10(this);
        updateReceiver = new GoogleDriveUpdateReceiver(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, new IntentFilter("updategoogledrive"));
        String authCode = getIntent().getStringExtra("authCode");
        if (authCode != null) {
            new TokenTask().execute(authCode);
        }
        SharedPreferences gdrive = getSharedPreferences("gdrive", MODE_PRIVATE);
        try {
            updateFromJson(this, new JSONObject(gdrive.getString("gdrive_json", "")));
        } catch (JSONException e) {
            // no list stored yet: the service's update fills the screen
            if (authCode == null) {
                emptyView.setOnClickListener(new LoginClickListener2(this));
            }
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        MenuItem searchItem = menu.findItem(R.id.search);
        searchEditText = (EditText) MenuItemCompat.getActionView(searchItem).findViewById(R.id.et_search);
        MenuItemCompat.setOnActionExpandListener(searchItem, new SearchMenuListener9(this));
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2125: the sign-in screen ran; it starts this screen again with the code.
        if (requestCode == 2125) {
            finish();
        }
    }

    /** The entries that can be downloaded (Drive gives folders and Google documents no link). */
    ArrayList<SortableItem> toFileItems(ArrayList<SortableItem> list) {
        ArrayList<SortableItem> files = new ArrayList<SortableItem>();
        for (SortableItem item : list) {
            if (item.getTitle() != null && item.getTitle().length() > 0) {
                files.add(item);
            }
        }
        return files;
    }

    /**
     * Fills owner.allItems from a Drive file list ("items"), with the fields GoogleDriveSyncService
     * stores, and shows them.
     */
    static void updateFromJson(DriveConfig owner, JSONObject json) throws JSONException {
        JSONArray files = json.getJSONArray("items");
        for (int i = 0; i < files.length(); i++) {
            JSONObject file = files.getJSONObject(i);
            if ("application/vnd.google-apps.folder".equals(file.optString("mimeType"))) {
                continue;
            }
            SortableItem item = new SortableItem();
            item.setCode(file.optString("title"));
            item.setOwner(file.optString("alternateLink"));
            item.setRegion(file.optString("fileExtension"));
            item.setStatus(file.optString("createdDate"));
            item.setTitle(file.optString("downloadUrl"));
            item.setSubtitle(file.optString("thumbnailLink"));
            item.setCategory("Google Drive");
            if (file.has("fileSize")) {
                item.setDescription(ChatHelper.formatFileSize2(Long.parseLong(file.getString("fileSize"))));
            }
            owner.allItems.add(item);
        }
        owner.adapter = new FileListAdapter(owner.context, owner.toFileItems(owner.allItems), null);
        owner.listView.setAdapter(owner.adapter);
    }

    /** Exchanges the sign-in code for tokens, then has the sync service fetch the file list. */
    class TokenTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            JSONObject json = new TokenExchangeClient().requestAccessToken(TOKEN_URL, params[0], CLIENT_ID,
                    CLIENT_SECRET, REDIRECT_URI, "authorization_code");
            if (json != null) {
                SharedPreferences.Editor editor = getSharedPreferences("AppPref", MODE_PRIVATE).edit();
                editor.putString("refresh_token", json.optString("refresh_token"));
                editor.putString("tocken", json.optString("access_token"));
                editor.commit();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            startService(new Intent(DriveConfig.this, GoogleDriveSyncService.class));
        }
    }
}
