/*
 * Lists official accounts grouped by category and rotates their cover images in a banner. onCreate
 * sizes the window, shows a red banner when offline and registers two local broadcast receivers.
 * When online it also calls loadAccounts, which runs an HttpPostTask posting the IMEI, the master
 * contact and a flag. onResult, the HttpRequestListener callback, and parseAccounts, which
 * LoadTask calls with a raw string, apply the same parse. Each clears the stored official
 * accounts, rewrites block flags, added flags and account records in ChatDatabase, appends to
 * accounts, adds cover images to bannerFlipper and binds a new AccountListAdapter. Tapping a row
 * opens WallFragment with that account unless its post count is "0", and onDestroy cancels both
 * tasks and unregisters the receivers.
 */
package app.chat;

import android.support.v4.content.LocalBroadcastManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfficialAccountsActivity extends BaseActivity2 implements HttpRequestListener, View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Rebuilt at the end of each parse over the whole accounts list.
     */
    AccountListAdapter adapter;
    /**
     * Row positions in accountList index this list directly in onItemClick; parsing appends to it.
     */
    List<OfficialAccountsItem> accounts = new ArrayList<OfficialAccountsItem>();
    Context context;
    ListView accountList;

    private ViewFlipper bannerFlipper;
    private String requestParams;
    TextView statusView;
    /**
     * StatusReceiver3 updates statusView from connection broadcasts; both receivers are registered
     * in onCreate and unregistered in onDestroy.
     */
    BroadcastReceiver chatReceiver = new StatusReceiver3(this);
    BroadcastReceiver officialReceiver = new OfficialReceiver(this);
    /**
     * At most one dialog is tracked; showProgress dismisses the previous one before creating
     * another.
     */
    private LoadingDialog progressDialog;
    /**
     * Replaced in loadAccounts once finished, because an AsyncTask instance can execute only once.
     */
    private HttpPostTask fetchTask;
    private LoadTask loadTask;

    private boolean largeScreen;
    private LinearLayout backButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets its own content view; every findViewById call below depends on this layout.
        this.setContentView(R.layout.task_initiation_chat);

        context = OfficialAccountsActivity.this;

        // When the flag is set the window gets a fixed pixel size instead of full screen. For
        // example, 1280x800 meets width < 1300 and height <= 800, giving 600x500, and 800x1280
        // meets the second clause, also giving 600x500. 1920x1200 meets neither and gets
        // 1000x1000.
        largeScreen = AppUtils.isDeviceFlagSet(context);
        if (largeScreen) {
            Display display = this.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;

            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            // Copying the current attributes first keeps everything except the width and height
            // changed below.
            params.copyFrom(getWindow().getAttributes());
            if ((width < 1300 && height <= 800) || (width <= 800 && height < 1300)) {
                params.width = 600;
                params.height = 500;
            } else {
                params.width = 1000;
                params.height = 1000;
            }
            getWindow().setAttributes(params);
        } else {
            // Other devices fill the window in both directions.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        // Created here so loadAccounts finds a pending task; loadAccounts also creates one if this
        // is null.
        fetchTask = new HttpPostTask(this);
        statusView = (TextView) this.findViewById(R.id.status_text);

        // Offline start shows the red network error here and, further down, sends no load request
        // at all.
        if (!AppUtils.isNetworkConnected(context)) {
            statusView.setVisibility(View.VISIBLE);
            statusView.setBackgroundColor(Color.parseColor("#FF3F34"));
            statusView.setText(AppUtils.getStringResource(this, R.string.errorNetworkMsg));
        }

        // Both actions are local broadcasts, so only senders inside this app reach these
        // receivers.
        LocalBroadcastManager.getInstance(context).registerReceiver(chatReceiver,
                new IntentFilter("com.galsano.gwc.fragment.chatscreen"));

        LocalBroadcastManager.getInstance(context).registerReceiver(officialReceiver,
                new IntentFilter("com.galsano.gwc.OfficialAccounts"));

        bannerFlipper = (ViewFlipper) this.findViewById(R.id.bannerFlipper);
        accountList = (ListView) this.findViewById(R.id.accountList);

        accountList.setOnItemClickListener(this);

        backButton = (LinearLayout) this.findViewById(R.id.backButton);
        backButton.setOnClickListener(this);

        // Only when online; otherwise accounts stays empty and no adapter is set.
        if (AppUtils.isNetworkConnected(context)) {
            loadAccounts();
        }
    }

    /**
     * Parses the JSONObject delivered for the request. A non-empty value of another type fails the
     * cast and lands in the generic catch. A missing field ends the parse early, since getLong and
     * getString throw JSONException.
     */
    @Override
    public void onResult(Object value, String key) {
        try {
            // A null or empty value skips parsing but still reaches the dialog dismissal below.
            if (value != null && value.toString().length() > 0) {
                JSONObject json = (JSONObject) value;

                if (json.has("OFFICIALACCOUNT_INFO")) {
                    ChatDatabase dbOperations = MainApplication.getDatabase(context);
                    // Stored accounts are cleared before any entry is read, so a failure midway
                    // leaves only the entries already saved and skips the adapter binding.
                    dbOperations.clearOfficialAccounts();

                    JSONArray info = json.getJSONArray("OFFICIALACCOUNT_INFO");
                    int size = info.length();

                    for (int i = 0; i < size; i++) {
                        JSONObject official_detail = info.getJSONObject(i);

                        // Empty category objects are skipped; an empty OfficialAccounts array
                        // still reaches the flipper check.
                        if (official_detail != null && official_detail.length() > 0) {
                            long categoryId = official_detail.getLong("CATEGORY_ID");
                            String categoryName = official_detail.getString("CATEGORY_NAME");
                            String categoryLogo = official_detail.getString("LOGO_PATH");
                            String officialCount = official_detail.getString("OFFICIALACCOUNT_COUNT");
                            String categoryDesc = official_detail.getString("CATEGORY_DESCRIPTION");

                            JSONArray OfficialAccounts = official_detail.getJSONArray("OfficialAccounts");

                            // Insertion index into bannerFlipper, reset for every category. For
                            // example, covers a1 and a2 from the first category give [a1, a2]; a
                            // cover b1 from the second is inserted at 0, giving [b1, a1, a2].
                            int index = 0;

                            if (OfficialAccounts != null && OfficialAccounts.length() > 0) {
                                int accountCount = OfficialAccounts.length();

                                for (int j = 0; j < accountCount; j++) {
                                    JSONObject item = OfficialAccounts.getJSONObject(j);

                                    boolean blockStatus = false;
                                    boolean addStatus = false;

                                    // Empty account objects are skipped without touching the
                                    // database.
                                    if (item != null && item.length() > 0) {
                                        String isWallBlocked = item.getString("BLOCK_STATUS");
                                        long accountId = item.getLong("ID");

                                        // Only a case-insensitive "BLOCK" sets both block flags;
                                        // any other value clears them, so each listed id's flags
                                        // follow this response.
                                        if (isWallBlocked != null
                                                && isWallBlocked.equalsIgnoreCase("BLOCK")) {
                                            blockStatus = true;
                                            dbOperations.setWallBlockedByUserId("" + accountId, true);
                                            dbOperations.setOfficialAccountBlocked("" + accountId, true);
                                        } else {
                                            dbOperations.setWallBlockedByUserId("" + accountId, false);
                                            dbOperations.setOfficialAccountBlocked("" + accountId, false);
                                        }

                                        String description = item.getString("DESCRIPTION");
                                        String name = item.getString("ACCOUNT_NAME");
                                        String visitors = item.getString("TotalUsers");
                                        String picPath = item.getString("COVER_PAGE_PATH");
                                        String mobileNo = item.getString("CONTACT_NO");
                                        String posts = item.getString("TotalPosts");
                                        String status = item.getString("ADDED_STATUS");
                                        String website = item.getString("WEBSITE");
                                        String logoPath = item.getString("LOGO_PATH");

                                        // ADDED_STATUS "1" marks the account as added; every other
                                        // value clears the flag.
                                        if (status != null && status.equalsIgnoreCase("1")) {
                                            addStatus = true;
                                            dbOperations.setOfficialAccountAdded("" + accountId, true);
                                        } else {
                                            dbOperations.setOfficialAccountAdded("" + accountId, false);
                                        }

                                        // Non-empty relative paths get the storage base URL
                                        // prepended; empty paths stay empty.
                                        if (logoPath != null && !TextUtils.isEmpty(logoPath)) {
                                            logoPath = "https://storage.example/Storage/" + logoPath;
                                        }

                                        if (picPath != null && !TextUtils.isEmpty(picPath)) {
                                            picPath = "https://storage.example/Storage/" + picPath;
                                            // Each cover becomes a full-size FIT_XY ImageView
                                            // created with the application context and filled by
                                            // loadAvatar.
                                            ImageView image = new ImageView(getApplicationContext());

                                            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                                    ViewGroup.LayoutParams.MATCH_PARENT);

                                            image.setLayoutParams(params);
                                            image.setScaleType(ImageView.ScaleType.FIT_XY);

                                            MainApplication.loadAvatar(context, picPath, image, false, false, 200,
                                                    200, null);

                                            bannerFlipper.addView(image, index);
                                            index++;
                                        }

                                        if (categoryLogo != null && !TextUtils.isEmpty(categoryLogo)) {
                                            categoryLogo = "https://storage.example/Storage/" + categoryLogo;
                                        }

                                        OfficialAccountsItem account = new OfficialAccountsItem(accountId, "",
                                                name, logoPath, mobileNo, picPath, description,
                                                website, visitors, posts, categoryName, categoryId,
                                                categoryLogo, officialCount, categoryDesc, addStatus, blockStatus);

                                        // Priority is the category's account count, the same for
                                        // all of its items: a category with 3 accounts gives each
                                        // one priority "3".
                                        account.setPriority("" + accountCount);

                                        dbOperations.saveOfficialAccount(account);

                                        // Each parsed account is both persisted and appended to
                                        // the in-memory list the adapter shows.
                                        accounts.add(account);
                                    }
                                }
                            }

                            // Flipping starts only once the banner holds at least two images; the
                            // check repeats after every category.
                            if (bannerFlipper.getChildCount() > 1) {
                                bannerFlipper.startFlipping();
                            }
                        }
                    }
                    // A new adapter is built after all categories, over every item accumulated in
                    // accounts.
                    adapter = new AccountListAdapter(OfficialAccountsActivity.this, accounts);
                    accountList.setAdapter(adapter);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Outside the try, so the dialog is dismissed after success and after a caught failure
        // alike.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

    }

    @Override
    public Context getContext() {
        // Returns the activity itself as the listener's context.
        return this;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backButton:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is used as an index into accounts, matching the adapter built from the same
        // list.
        if (accounts != null && accounts.size() > 0) {
            OfficialAccountsItem account = accounts.get(position);
            if (AppUtils.isNetworkConnected(context)) {
                if (account != null) {
                    String totalPosts = account.getTotalPosts();

                    // A post count of exactly "0" deletes the account's stored walls and shows the
                    // channelBlocked message instead of opening the account.
                    if (totalPosts != null && !TextUtils.isEmpty(totalPosts) && totalPosts.equalsIgnoreCase("0")) {
                        MainApplication.getDatabase(context).deleteWallsByUserId("" + account.getAccountId());
                        AppUtils.showToast(context, AppUtils.getStringResource(context, R.string.channelBlocked));
                    } else {
                        // The account travels as the "account" extra, the same key
                        // AccountDetailActivity reads.
                        Intent intent = new Intent(OfficialAccountsActivity.this, WallFragment.class);
                        intent.putExtra("account", account);
                        startActivity(intent);
                    }
                }
            } else {
                AppUtils.showToast(context, AppUtils.getStringResource(context, R.string.network_unavailble));
            }
        }
    }

    private void showProgress(String message) {
        // Dismissing first keeps a single dialog on screen and in progressDialog.
        dismissProgress();

        progressDialog = new LoadingDialog(context, message);
        progressDialog.show();
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    private void cancelLoadTask() {
        // The reference is cleared after cancelling, so a later call does nothing.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    @Override
    protected void onPause() {
        // The dialog is released on pause; onResult checks for null before dismissing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;

        super.onPause();
    }

    /**
     * Blocking network call that must run off the main thread, as LoadTask does in doInBackground.
     * Any exception yields null, which LoadTask ignores.
     */
    public String fetchOfficialAccounts() {
        try {

            String imeiNo = ChatHelper.getImei(context);

            ArrayList nvps = new ArrayList();
            nvps.add(new BasicNameValuePair("IMEINo", imeiNo));
            nvps.add(new BasicNameValuePair("MobileNo", ChatHelper.getMasterContact(this)));

            // Returns the service reply as a string, or null through the catch if posting fails.
            return ChatHelper.postFormToService(nvps, "GetOfficialAccounts");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same parse as onResult but from a raw string; invalid JSON throws at the constructor before
     * anything is cleared. Unlike onResult it does not dismiss the dialog; LoadTask does that
     * before calling it.
     */
    public void parseAccounts(String result) {
        try {

            JSONObject json = new JSONObject(result);

            if (json.has("OFFICIALACCOUNT_INFO")) {
                ChatDatabase dbOperations = MainApplication.getDatabase(context);
                // As in onResult, stored accounts are cleared before entries are read, and block,
                // added and account records are rewritten item by item.
                dbOperations.clearOfficialAccounts();

                JSONArray info = json.getJSONArray("OFFICIALACCOUNT_INFO");
                int size = info.length();

                for (int i = 0; i < size; i++) {
                    JSONObject official_detail = info.getJSONObject(i);

                    if (official_detail != null && official_detail.length() > 0) {

                        long categoryId = official_detail.getLong("CATEGORY_ID");
                        String categoryName = official_detail.getString("CATEGORY_NAME");
                        String categoryLogo = official_detail.getString("LOGO_PATH");
                        String officialCount = official_detail.getString("OFFICIALACCOUNT_COUNT");
                        String categoryDesc = official_detail.getString("CATEGORY_DESCRIPTION");

                        JSONArray OfficialAccounts = official_detail.getJSONArray("OfficialAccounts");

                        int index = 0;

                        if (OfficialAccounts != null && OfficialAccounts.length() > 0) {
                            int accountCount = OfficialAccounts.length();
                            for (int j = 0; j < accountCount; j++) {
                                JSONObject item = OfficialAccounts.getJSONObject(j);

                                boolean blockStatus = false;
                                boolean addStatus = false;

                                if (item != null && item.length() > 0) {
                                    String isWallBlocked = item.getString("BLOCK_STATUS");
                                    long accountId = item.getLong("ID");

                                    if (isWallBlocked != null && isWallBlocked.equalsIgnoreCase("BLOCK")) {
                                        blockStatus = true;
                                        dbOperations.setWallBlockedByUserId("" + accountId, true);
                                        dbOperations.setOfficialAccountBlocked("" + accountId, true);

                                    } else {
                                        dbOperations.setWallBlockedByUserId("" + accountId, false);
                                        dbOperations.setOfficialAccountBlocked("" + accountId, false);
                                    }

                                    String description = item.getString("DESCRIPTION");
                                    String name = item.getString("ACCOUNT_NAME");
                                    String visitors = item.getString("TotalUsers");
                                    String picPath = item.getString("COVER_PAGE_PATH");
                                    String mobileNo = item.getString("CONTACT_NO");
                                    String posts = item.getString("TotalPosts");
                                    String status = item.getString("ADDED_STATUS");
                                    String website = item.getString("WEBSITE");
                                    String logoPath = item.getString("LOGO_PATH");

                                    if (status != null && status.equalsIgnoreCase("1")) {
                                        addStatus = true;
                                        dbOperations.setOfficialAccountAdded("" + accountId, true);
                                    } else {
                                        dbOperations.setOfficialAccountAdded("" + accountId, false);
                                    }

                                    if (logoPath != null && !TextUtils.isEmpty(logoPath)) {
                                        logoPath = "https://storage.example/Storage/" + logoPath;
                                    }

                                    if (picPath != null && !TextUtils.isEmpty(picPath)) {
                                        picPath = "https://storage.example/Storage/" + picPath;
                                        ImageView image = new ImageView(getApplicationContext());
                                        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                                                ViewGroup.LayoutParams.MATCH_PARENT,
                                                ViewGroup.LayoutParams.MATCH_PARENT);
                                        image.setLayoutParams(params);
                                        image.setScaleType(ImageView.ScaleType.FIT_XY);

                                        MainApplication.loadAvatar(context, picPath, image, false, false, 200, 200,
                                                null);

                                        bannerFlipper.addView(image, index);
                                        index++;
                                    }

                                    if (categoryLogo != null && !TextUtils.isEmpty(categoryLogo)) {
                                        categoryLogo = "https://storage.example/Storage/" + categoryLogo;
                                    }

                                    OfficialAccountsItem account = new OfficialAccountsItem(accountId, "", name,
                                            logoPath, mobileNo, picPath, description, website, visitors,
                                            posts, categoryName, categoryId,
                                            categoryLogo, officialCount, categoryDesc, addStatus, blockStatus);

                                    account.setPriority("" + accountCount);

                                    dbOperations.saveOfficialAccount(account);

                                    accounts.add(account);
                                }
                            }
                        }

                        if (bannerFlipper.getChildCount() > 1) {
                            bannerFlipper.startFlipping();
                        }

                    }
                }
                adapter = new AccountListAdapter(OfficialAccountsActivity.this, accounts);
                accountList.setAdapter(adapter);
            }

        } catch (JSONException e) {
            // Parse errors are printed and swallowed; the list keeps whatever was appended before
            // the failure.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // The receivers are unregistered with the same LocalBroadcastManager instance that registered
        // them.
        super.onDestroy();

        // Cleanup runs after the base teardown: the dialog, both tasks, then the receivers
        // registered in onCreate.
        dismissProgress();
        cancelLoadTask();
        if (fetchTask != null) {
            fetchTask.cancel(true);
            fetchTask = null;
        }
        LocalBroadcastManager.getInstance(context).unregisterReceiver(chatReceiver);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(officialReceiver);

        backButton = null;
        bannerFlipper = null;
        statusView = null;
        
        if (accountList != null) {
            // Clears the list's child views without touching its adapter.
            accountList.removeAllViewsInLayout();
        }
    }

    /**
     * Reuses a pending task, replaces a finished one and does nothing while one is running, so
     * repeated calls never start two requests at once.
     */
    final void loadAccounts() {
        try {
            if (fetchTask != null && fetchTask.getStatus() == AsyncTask.Status.FINISHED) {
                fetchTask.cancel(true);
                fetchTask = null;
            }

            if (fetchTask == null) {
                fetchTask = new HttpPostTask(this);
            }

            // After the block above, fetchTask is either pending or running.
            if (fetchTask != null && fetchTask.getStatus() != AsyncTask.Status.RUNNING) {
                showProgress(AppUtils.getStringResource(getApplicationContext(), R.string.loadingChannel));
                String imeiNo = ChatHelper.getImei(context);
                // The request body combines the IMEI, the master contact and the flag "0" through
                // AppUtils.
                requestParams = AppUtils.buildImeiMobileFlagParam(imeiNo,
                        ChatHelper.getMasterContact(context), "0");

                fetchTask.execute(new String[]{
                        "https://appservice.example/AppService/service.asmx/GetOfficialAccounts",
                        requestParams, "2"});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Alternative loader that fetches on a worker thread and parses on the main thread; its
     * activity field must be set before execute, since every step dereferences it.
     */
    class LoadTask extends AsyncTask<String, Void, String> {
        OfficialAccountsActivity activity;

        @Override
        protected String doInBackground(String... uid) {
            // Worker thread: the uid arguments are not used by the fetch, which reads the device
            // and contact data itself.
            return fetchInBackground(uid);
        }

        @Override
        protected void onPostExecute(String result) {
            // Main thread: delegates to handleResult, which dismisses the dialog and then parses.
            handleResult(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // onPreExecute runs on the main thread before doInBackground, so the dialog appears
            // before the request starts.
            activity.showProgress(AppUtils.getStringResource(activity.getApplicationContext(), R.string.loadingChannel));
        }

        protected String fetchInBackground(String... uid) {
            return activity.fetchOfficialAccounts();
        }

        /**
         * Null or empty results are ignored after the dialog is dismissed.
         */
        protected void handleResult(String result) {
            super.onPostExecute(result);
            activity.dismissProgress();

            if (result != null && !TextUtils.isEmpty(result)) {
                activity.parseAccounts(result);
            }
        }
    }
}
