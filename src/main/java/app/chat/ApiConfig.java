package app.chat;

import android.support.v4.view.MenuItemCompat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galsano.oauth.gdrive.DownloadConnectedReceiver;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Dropbox browser. Started with the "authCode" of a new sign-in, it exchanges the code for a token
 * (DropboxLoginTask), has DropboxListService record the account's files, and then either lists
 * them or closes (SessionState.keepBrowsing, from the "isFromCloud" extra). Started without a code,
 * it lists the files already recorded, or asks for a sign-in when none was made. A tapped file is
 * previewed through DownloadActivity or its share link is returned to the caller (result 999).
 */
public class ApiConfig extends BaseActivity implements DownloadConnectedReceiver.Receiver {

    /** Dropbox API v1: share links ("url" in the reply) of root + path. */
    static final String baseUrl = "https://api.dropbox.com/1/shares/";
    /** Dropbox API v1: a direct link ("url" in the reply) to the content of root + path. */
    static final String dropboxUrl = "https://api.dropbox.com/1/media/";

    final String tokenUrl = "https://api.dropbox.com/1/oauth2/token";
    final String accountInfoUrl = "https://api.dropbox.com/1/account/info";
    final String clientId = "YOUR_DROPBOX_APP_KEY";
    final String clientSecret = "YOUR_DROPBOX_APP_SECRET";
    final String redirectUri = "http://localhost";

    Context context;
    Activity activity;
    SharedPreferences prefs;
    ProgressDialog progressDialog;
    ProgressDialog loadingDialog;
    final Handler handler = new Handler();
    final FileStore fileStore = new FileStore();
    Runnable loadItemsRunnable;
    ListView listView;
    ListView resultsList;
    TextView emptyView;
    EditText searchEditText;
    SearchTextWatcher11 searchTextWatcher;
    DropboxFileAdapter adapter;
    ArrayList<SortableItem> items = new ArrayList<SortableItem>();
    ArrayList<SortableItem> allItems = new ArrayList<SortableItem>();
    ArrayList<SortableItem> filteredItems = new ArrayList<SortableItem>();
    boolean isSearching;
    /** A sign-in's DropboxListService is still recording the files. */
    boolean listing;
    String selectedCode;
    String selectedTitle;
    String selectedOwner;
    String selectedLabel;
    String selectedPath;
    int itemCount;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_default_file_picker;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        activity = this;
        setToolbarSubtitle("Dropbox");
        prefs = getSharedPreferences("AppPref", MODE_PRIVATE);
        listView = (ListView) findViewById(R.id.default_file_picker_list);
        resultsList = listView;
        emptyView = (TextView) findViewById(R.id.empty_list_view);
        listView.setOnItemClickListener(new ItemClickListener4(this));
        searchTextWatcher = new SearchTextWatcher11(this);
        loadItemsRunnable = new LoadItemsRunnable(this);
        SessionState.keepBrowsing = getIntent().getBooleanExtra("isFromCloud", false);
        if (getIntent().hasExtra("authCode")) {
            listing = true;
            new DropboxLoginTask(this).execute();
        } else if (getSharedPreferences("dropbox", MODE_PRIVATE).getBoolean("dropbox_loggedin", false)) {
            loadFiles();
        } else {
            new OpenPickerClickListener(this).onClick(listView);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        MenuItem searchItem = menu.findItem(R.id.search);
        searchEditText = (EditText) MenuItemCompat.getActionView(searchItem).findViewById(R.id.et_search);
        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuSearchListener(this));
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2125: the sign-in screen ran; it starts this screen again with the code, so this one
        // closes.
        if (requestCode == 2125) {
            finish();
        }
    }

    /** The recorded Dropbox files appear once loaded; the list polls while a listing runs and finds none. */
    void loadFiles() {
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("Loading... ");
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        handler.post(loadItemsRunnable);
    }

    void hideLoading() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /** DropboxListService finished recording the files. */
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        listing = false;
        if (resultCode != 1) {
            Toast.makeText(this, "Dropbox files could not be listed", Toast.LENGTH_LONG).show();
        }
    }

    /** Previews the selected file from its link in DownloadActivity, saving it at path. */
    void openItem(int position, String path, String url) {
        if (path == null) {
            path = ChatHelper.getSentDocumentPath(this, selectedCode);
        }
        Intent intent = new Intent(this, DownloadActivity.class);
        intent.putExtra("name", selectedCode);
        intent.putExtra("isDoc", false);
        intent.putExtra("url", url);
        intent.putExtra("download_url", url);
        intent.putExtra("activity_code", 302);
        intent.putExtra("fileName", path);
        startActivityForResult(intent, 101);
    }

    JSONObject fetchAccountInfo(String url, String token) throws Exception {
        return requestJson(url, token);
    }

    /** Each "/"-separated segment URL-encoded, spaces as %20. */
    static String encodePath(String path) {
        StringBuilder encoded = new StringBuilder();
        String[] segments = path.split("/", -1);
        try {
            for (int i = 0; i < segments.length; i++) {
                if (i > 0) {
                    encoded.append('/');
                }
                encoded.append(URLEncoder.encode(segments[i], "UTF-8").replace("+", "%20"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return encoded.toString();
    }

    /** The JSON reply of an authorised Dropbox API request. */
    static JSONObject requestJson(String url, String token) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestProperty("Authorization", "Bearer " + token);
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder body = new StringBuilder();
            for (String line; (line = reader.readLine()) != null; ) {
                body.append(line);
            }
            reader.close();
            return new JSONObject(body.toString());
        } finally {
            connection.disconnect();
        }
    }

    /** A share link without its query, in the "?dl=0" form the previews look up. */
    static String extractShareUrl(String url) {
        int query = url.indexOf('?');
        return (query >= 0 ? url.substring(0, query) : url) + "?dl=0";
    }

    /** The recorded Dropbox files, and the share links fetched for them in this session. */
    class FileStore {
        ArrayList<SortableItem> loadItems() {
            return MainApplication.getDatabase(context).getDropBoxFiles();
        }

        void saveShareUrl(String code, String source, String url) {
            for (SortableItem item : items) {
                if (item.getCode().equals(code) && source.equals(item.getCategory())) {
                    item.setOwner(url);
                }
            }
        }
    }

    /** Fetches the share link of (url, token, code) and returns it to the caller as the chosen file. */
    class FileLinkTask extends AsyncTask<String, Void, String> {
        String code;

        @Override
        protected String doInBackground(String... params) {
            code = params[2];
            try {
                JSONObject reply = requestJson(params[0], params[1]);
                return reply.isNull("url") ? null : extractShareUrl(reply.getString("url"));
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String link) {
            if (link == null) {
                Toast.makeText(ApiConfig.this, "Please try again...", Toast.LENGTH_LONG).show();
                return;
            }
            fileStore.saveShareUrl(code, "Drop Box", link);
            Intent data = new Intent();
            data.putExtra("result", link);
            data.putExtra("name", code);
            setResult(999, data);
            finish();
        }
    }
}
