/*
 * Shows a grid of linked entries, each with an id, a title and a file path. When the local chat
 * database already holds entries they are shown at once; otherwise they are fetched in the
 * background, parsed, shown and saved to that database. A local broadcast reloads the grid from
 * the database, and the back area closes the screen. The items list is shared state: onCreate
 * seeds it, the load task appends to it, and the reload receiver replaces it.
 */
package app.chat;

import android.support.v4.content.LocalBroadcastManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.widget.GridView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ConnectedAccountsActivity extends BaseActivity {
    LinearLayout backLayout;
    Context context;
    ChatDatabase dataStore;
    GridView gridView;
    /**
     * Backing list for the grid adapter. onCreate replaces this initial list with the database
     * result, and both the load task and the reload receiver write to it afterwards.
     */
    ArrayList<LinkSet> items = new ArrayList<>();
    /**
     * Set in onPreExecute and cleared in onPause, so it can be null by the time the load finishes.
     */
    private LoadingDialog progressDialog;
    /**
     * Registered in onCreate and unregistered in onDestroy; it rereads the statuses from the
     * database.
     */
    BroadcastReceiver updateReceiver = new ReloadReceiver3(this);

    private class LoadItemsTask extends AsyncTask<Void, Void, Void> {
        private LoadItemsTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ConnectedAccountsActivity.this.progressDialog = new LoadingDialog(ConnectedAccountsActivity.this, AppUtils.getStringResource(ConnectedAccountsActivity.this.getApplicationContext(), 2131166084));
            ConnectedAccountsActivity.this.progressDialog.setCancelable(true);
            ConnectedAccountsActivity.this.progressDialog.show();
        }

        /**
         * Each array element must carry ID, TITLE and FILE_PATH strings, which are stored as home,
         * support and privacy. A missing key or a non-array reply raises JSONException, which ends
         * the loop but keeps the entries already added and inserted. Example: with a three-element
         * array whose second object lacks TITLE, only the first item is kept.
         */
        @Override
        protected Void doInBackground(Void... params) {
            String status = ChatHelper.fetchStatusFiles();
            try {
                JSONArray json = new JSONArray(status);
                int i = 0;
                while (i < json.length()) {
                    LinkSet linkSet = new LinkSet();
                    linkSet.setHome(json.getJSONObject(i).getString("ID"));
                    linkSet.setSupport(json.getJSONObject(i).getString("TITLE"));
                    linkSet.setPrivacy(json.getJSONObject(i).getString("FILE_PATH"));
                    ConnectedAccountsActivity.this.items.add(linkSet);
                    ConnectedAccountsActivity.this.dataStore.insertStatus(linkSet);
                    i++;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The dialog may already be gone if onPause ran during the load, hence the null and
            // showing checks.
            if (ConnectedAccountsActivity.this.progressDialog != null && ConnectedAccountsActivity.this.progressDialog.isShowing()) {
                ConnectedAccountsActivity.this.progressDialog.dismiss();
            }
            // The adapter is built after the background loop, so it sees every item parsed before
            // any parse error.
            ConnectedAccountsActivity.this.gridView.setAdapter(new ItemAdapter(ConnectedAccountsActivity.this, ConnectedAccountsActivity.this.items));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        this.dataStore = MainApplication.getDatabase(this);
        this.gridView = (GridView) findViewById(2131626200);
        this.items = this.dataStore.getStatuses();
        // Only a null or empty database result triggers the network load; cached entries go
        // straight to the grid.
        if (this.items == null || this.items.size() <= 0) {
            if (this.items == null) {
                // The load task appends to this list, so a null result is first swapped for an
                // empty list.
                this.items = new ArrayList<>();
            }
            new LoadItemsTask().execute(new Void[0]);
        } else {
            this.gridView.setAdapter(new ItemAdapter(this, this.items));
        }
        this.backLayout = (LinearLayout) findViewById(2131624220);
        this.backLayout.setOnClickListener(new BackClickListener(this));
        // The reload receiver is registered through LocalBroadcastManager's manager under the
        // "updatestatus" action.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(this.updateReceiver, new IntentFilter("updatestatus"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(2131689500, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being displayed, even though
        // onCreateOptionsMenu inflates it.
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        // Clearing the reference lets onPostExecute skip a dialog that this pause has already
        // dismissed.
        this.progressDialog = null;
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration made in onCreate, so the receiver no longer reaches this
        // activity after it is destroyed.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(this.updateReceiver);
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return 2130903369;
    }
}
