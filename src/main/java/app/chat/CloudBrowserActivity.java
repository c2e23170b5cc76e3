package app.chat;

import android.support.v4.view.MenuItemCompat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Picks a file from the connected cloud stores to send in a chat: a spinner chooses Cloud Hub (all
 * stores), Google Drive, Dropbox or OneDrive, the recorded files of that store are listed and can
 * be searched, and the chosen file's link goes back to the caller (result 999, "result" = link,
 * "name" = file name).
 */
public class CloudBrowserActivity extends BaseActivity {

    final String shareApiUrl = ApiConfig.baseUrl;

    Context context;
    Activity activity;
    SharedPreferences prefs;
    Spinner spinner;
    ListView listView;
    TextView emptyView;
    EditText searchBox;
    SearchTextWatcher12 searchWatcher;
    BaseAdapter adapter;
    String cloudTitle = "Cloud Hub";
    String category = "Cloud Hub";
    ArrayList<SortableItem> cloudItems = new ArrayList<SortableItem>();
    ArrayList<SortableItem> items = new ArrayList<SortableItem>();
    ArrayList<SortableItem> filteredItems = new ArrayList<SortableItem>();
    boolean isFiltering;
    boolean isDocumentMode;
    String fileName;
    String fileUri;
    String fileExtension;
    String mimeType;
    String cloudName;
    String targetFolder;
    boolean isDocument;
    final ShareHelper shareHelper = new ShareHelper();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_default_file_picker;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        activity = this;
        setToolbarSubtitle("Cloud");
        prefs = getSharedPreferences("AppPref", MODE_PRIVATE);
        listView = (ListView) findViewById(R.id.default_file_picker_list);
        emptyView = (TextView) findViewById(R.id.empty_list_view);
        spinner = new Spinner(this);
        ((ViewGroup) listView.getParent()).addView(spinner, 0);
        ArrayAdapter<String> stores = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                new String[]{"Cloud Hub", "Google Drive", "Dropbox", "OneDrive"});
        stores.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(stores);
        searchWatcher = new SearchTextWatcher12(this);
        listView.setOnItemClickListener(new ItemHolder(this));
        // Selecting position 0 lists every recorded file; the other positions list one store.
        spinner.setOnItemSelectedListener(new CloudStorageSelectedListener(this, AppState.getDatabase(this)));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        MenuItem searchItem = menu.findItem(R.id.search);
        searchBox = (EditText) MenuItemCompat.getActionView(searchItem).findViewById(R.id.et_search);
        final MenuActionListener listener = new SearchMenuListener10(this);
        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return listener.onSearchOpened(item);
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                return listener.onSearchClosed(item);
            }
        });
        return true;
    }

    JSONObject requestJson(String url, String token) throws Exception {
        return ApiConfig.requestJson(url, token);
    }

    String buildPath(String path) {
        return ApiConfig.encodePath(path);
    }

    String shortenUrl(String url) {
        return ApiConfig.extractShareUrl(url);
    }

    /** The share link of the file at position is ready: it goes back to the caller. */
    void onShareReady(int position, String url) {
        if (url == null) {
            Toast.makeText(this, "Please try again...", Toast.LENGTH_LONG).show();
            return;
        }
        returnLink(url, items.get(position).getCode());
    }

    void downloadDropboxFile(int position, String path) {
        SortableItem item = cloudItems.get(position);
        new DropBoxTask().execute(ApiConfig.dropboxUrl + item.getLabel() + buildPath("/" + path),
                prefs.getString("access_tockens", ""), item.getCode());
    }

    void downloadOneDriveFile(int position) {
        returnLink(cloudItems.get(position).getOwner(), cloudItems.get(position).getCode());
    }

    void downloadOtherFile(int position) {
        returnLink(cloudItems.get(position).getOwner(), cloudItems.get(position).getCode());
    }

    private void returnLink(String link, String name) {
        Intent data = new Intent();
        data.putExtra("result", link);
        data.putExtra("name", name);
        setResult(999, data);
        finish();
    }

    /** Keeps a fetched share link on the listed files of that code and store. */
    class ShareHelper {
        void publish(String code, String source, String url) {
            for (SortableItem item : items) {
                if (item.getCode().equals(code) && source.equals(item.getCategory())) {
                    item.setOwner(url);
                }
            }
        }
    }

    /** Takes (link request URL, token, name): fetches the file's direct link and returns it to the caller. */
    class DropBoxTask extends AsyncTask<String, Void, String> {
        String name;

        @Override
        protected String doInBackground(String... params) {
            name = params[2];
            try {
                JSONObject reply = requestJson(params[0], params[1]);
                return reply.isNull("url") ? null : reply.getString("url");
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String link) {
            if (link == null) {
                Toast.makeText(CloudBrowserActivity.this, "Please try again...", Toast.LENGTH_LONG).show();
            } else {
                returnLink(link, name);
            }
        }
    }

    /** Rows of a file list: name (search matches highlighted), details, select and preview buttons. */
    class FileAdapter extends BaseAdapter {
        final CloudBrowserActivity owner;
        final ArrayList<SortableItem> items;
        final String query;

        FileAdapter(Context context, ArrayList<SortableItem> items, String query) {
            this.owner = CloudBrowserActivity.this;
            this.items = items;
            this.query = query;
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = LayoutInflater.from(owner).inflate(R.layout.drvie_list_item, parent, false);
            SortableItem item = items.get(position);
            String[] segments = item.getCode().split("/");
            String name = segments[segments.length - 1];
            TextView details = (TextView) row.findViewById(R.id.list_item_details);
            if (!TextUtils.isEmpty(query)) {
                AppUtils.highlightForegroundText(owner, details, name, query);
            } else {
                details.setText(name);
            }
            row.findViewById(R.id.select_button).setOnClickListener(new FileSelectListener2(this, position, item, name));
            row.findViewById(R.id.download_button).setOnClickListener(new PreviewClickListener(this, position));
            return row;
        }
    }

    /** The file list of the store chosen in the spinner, which becomes the list searched and tapped. */
    class CloudItemAdapter extends FileAdapter {
        CloudItemAdapter(Context context, ArrayList<SortableItem> items, String query) {
            super(context, items, query);
            CloudBrowserActivity.this.items = items;
            category = cloudTitle;
        }
    }
}
