/*
 * Shows the posts of an official account in a pull-to-refresh list and lets the user like, hide,
 * delete, share and block them. On start the screen fills itself from the posts cached in
 * ChatDatabase and, when online, fetches pages from the web service on AsyncTasks. The JSON
 * replies are turned into MyWall objects and saved back to the store. The field posts is both the
 * list the screen edits and, after showPosts, the backing list of the inner PostListAdapter, so
 * changes show after notifyDataSetChanged. Each user action goes through a start method that keeps
 * one task per kind and reuses it by the same rule. Each task's onPostExecute then updates posts,
 * the store, the menu or the header.
 */
package app.chat;

import android.support.v4.content.LocalBroadcastManager;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.galsano.gwc.model.MyWall;
import com.galsano.gwc.socialhub.StatusReceiver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides being the screen, this class is the listener for list item clicks, pull-to-refresh,
 * scrolling and StatusReceiver results. The inner PostListAdapter builds the rows, and its click
 * listeners call back into the package-private methods here, such as updateLike, showPostMenu,
 * startHideTask and openPost.
 */
public class WallAdapter extends HeaderController implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshListView.OnRefreshListener, StatusReceiver.Callback, AbsListView.OnScrollListener {
    LinearLayout emptyView;
    Context context;
    private TextView headerLink;
    ImageView headerImage;
    ImageView reloadButton;
    private ProgressBar progressBar;
    private TextView postCountText;
    private TextView userCountText;
    private Typeface regularFont;
    private Typeface boldFont;
    private String userName;
    private ProgressBar loadingBar;
    private PullToRefreshListView listView;
    /**
     * The posts currently shown. After showPosts it is the same object as the adapter's wallList,
     * so set, add and remove calls here appear in the list. Reading the store or parsing a first
     * page assigns a new list, which detaches it from the adapter until showPosts runs again.
     */
    List<MyWall> posts;
    private boolean retryPending;
    int screenWidth;
    int screenHeight;
    private AddAccountTask addTask;
    private HideWallTask hideTask;
    private DeleteWallTask deleteTask;
    private LoadPostsTask postsTask;
    private RefreshPostsTask refreshTask;
    private BlockAccountTask blockTask;
    private LikeTask likeTask;
    private ShareTask shareTask;
    private LoadingDialog progressDialog;
    MessageDialog notifier;
    /**
     * Local store used for cached walls and official account flags. Background tasks write to it,
     * and LoadPostsTask and reloadPosts read the list back from it.
     */
    ChatDatabase wallStore;
    boolean isPremium;
    /**
     * Rebuilt by every successful showPosts call. Methods that change posts call
     * notifyDataSetChanged on it only when it is not null.
     */
    WallAdapter.PostListAdapter adapter;
    StatusReceiver statusReceiver;
    /**
     * Share popup rebuilt in PostListAdapter.getView on every row bind, so it holds the menu for
     * the row bound last. onConfigurationChanged dismisses it.
     */
    ActionMenu shareMenu;
    private boolean accountBlocked;
    private boolean accountAdded;
    boolean twitterEnabled;
    boolean facebookEnabled;
    boolean linkedinEnabled;
    boolean googlePlusEnabled;
    boolean tumblrEnabled;
    private final int feedType = 1;
    private final int myPostsType = 2;
    private Toolbar toolbar;
    /**
     * Wall and list index used when request code 444 returns. They must both be set (position not
     * -1, wall not null) before that result is applied.
     */
    MyWall selectedWall = null;
    int selectedPosition = -1;
    private boolean isRefreshing = false;
    /**
     * Guards paging. onScroll sets it before starting a next-page load, and
     * RefreshPostsTask.onPostExecute clears it, so one page at a time is requested.
     */
    private boolean isLoadingMore = false;
    /**
     * Holds the walls of a later page while RefreshPostsTask runs. parsePosts fills it when
     * lastPostId is not 0, and onPostExecute appends it to posts on the main thread.
     */
    private List<MyWall> pendingPosts;
    /**
     * WallID of the last post shown, sent to the service to pick the page. 0 asks for the first
     * page, which replaces the list and the cache. Any other value asks for the page after that
     * post.
     */
    private long lastPostId = 0;
    boolean showReloadButton = false;

    private final int twitterId = 1;
    private final int googlePlusId = 2;
    private final int linkedinId = 11;
    private final int tumblrId = 12;
    /**
     * Text of the follower count, kept as the service returned it. The header shows it with "
     * Users" appended, both at start from the stored account and after a successful add.
     */
    private String totalUsers = null;
    /**
     * Both receivers get this screen in their constructors. onCreate registers them and onDestroy
     * unregisters them.
     */
    BroadcastReceiver refreshReceiver = new WallRefreshReceiver(this);
    BroadcastReceiver accountReceiver = new OfficialAccountsReceiver(this);

    public WallAdapter() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters below: initViews must run before the stored account is read, because that
        // step writes to userCountText. The toolbar must be set before addDealsHeader adds its
        // view to it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallview);
        this.context = this;
        this.isPremium = AppUtils.isDeviceFlagSet(this.context);
        this.boldFont = AppUtils.getAvenirMediumTypeface(this.context);
        this.regularFont = AppUtils.getAvenirMediumTypeface(this.context);
        ChatHelper.loadScreenSize(this);

        // The real display size is read from the default display and kept in screenWidth and
        // screenHeight for this screen's own use.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        this.screenWidth = size.x;
        this.screenHeight = size.y;

        this.userName = ChatHelper.getMyName(this.context);
        this.isRefreshing = false;
        this.isLoadingMore = false;

        // Each network flag is stored as a string. Only a value equal to "true" ignoring case,
        // such as "TRUE", turns the network on. Any other text turns it off. The five booleans
        // later decide which share icons and menu items each row shows.
        String flag = ChatHelper.getTwitter(this.context);


        if (flag.equalsIgnoreCase("true")) {
            this.twitterEnabled = true;
        } else {
            this.twitterEnabled = false;
        }

        flag = ChatHelper.getFacebook(this.context);
        if (flag.equalsIgnoreCase("true")) {
            this.facebookEnabled = true;
        } else {
            this.facebookEnabled = false;
        }

        flag = ChatHelper.getLinkedIn(this.context);
        if (flag.equalsIgnoreCase("true")) {
            this.linkedinEnabled = true;
        } else {
            this.linkedinEnabled = false;
        }

        flag = ChatHelper.getGooglePlus(this.context);
        if (flag.equalsIgnoreCase("true")) {
            this.googlePlusEnabled = true;
        } else {
            this.googlePlusEnabled = false;
        }

        flag = ChatHelper.getTumblr(this.context);
        if (flag.equalsIgnoreCase("true")) {
            this.tumblrEnabled = true;
        } else {
            this.tumblrEnabled = false;
        }

        // initViews looks up all views and must come first. The account block below sets the user
        // count text, and the load steps call showPosts, and both use these views.
        initViews();

        // Both receivers are unregistered in onDestroy. The refresh receiver uses the system
        // broadcast, the account receiver the LocalBroadcastManager instance.
        registerReceiver(refreshReceiver, new IntentFilter("com.galsano.gwc.fragment.refreshmywalllist"));
        LocalBroadcastManager.getInstance(this.context).registerReceiver(accountReceiver, new IntentFilter("com.galsano.gwc.OfficialAccounts"));

        // Results from the share service arrive through this receiver and are delivered to
        // onResult, because the screen registers itself as the listener.
        this.statusReceiver = new StatusReceiver(new Handler());
        this.statusReceiver.setListener(this);
        this.posts = new ArrayList<MyWall>();
        this.pendingPosts = new ArrayList<MyWall>();
        this.notifier = new MessageDialog(this.context);
        this.wallStore = MainApplication.getDatabase(this.context);
        // Reads the first stored official account. Its blocked and added flags drive the Block
        // title and Add visibility in onPrepareOptionsMenu. A non-empty stored count is shown at
        // once as, for example, "120 Users".
        OfficialAccountsItem account = this.wallStore.getOfficialAccount();

        if (account != null) {
            this.accountBlocked = account.isBlock();
            this.accountAdded = account.isAdded();

            String count = account.getTotalUsers();

            if (count != null && !TextUtils.isEmpty(count)) {
                this.totalUsers = count;
                this.userCountText.setText(count + " Users");
            }

        }

        this.toolbar = (Toolbar) findViewById(R.id.toolbar);

        setToolbar(this.toolbar);
        // The title is cleared because addDealsHeader puts its own view with text and logo into
        // the toolbar.
        actionBar().setHomeButtonEnabled(true);
        actionBar().setDisplayShowHomeEnabled(true);
        actionBar().setTitle("");
        addDealsHeader();


        // Cached walls are shown first, without waiting for the network, and their new-post flags
        // are cleared. With an empty cache the screen loads from the service, or shows a
        // no-connection message when offline.
        this.posts = this.wallStore.getClientWalls();

        if (this.posts != null && this.posts.size() > 0) {
            showPosts(this.posts, false);
            this.wallStore.clearNewPostMyDealFlags();
        } else {
            if (AppUtils.isNetworkConnected(this.context)) {

                loadPosts(false);

            } else {
                this.notifier.showMessage("No Internet Connection.\nPlease try again");
            }
        }

        // Too few cached posts: fetch fresh ones as well
        if (this.posts != null && this.posts.size() < 5 && AppUtils.isNetworkConnected(this.context)) {

            loadPosts(false);
        }
    }

    @Override
    protected void onPause() {
        // The progress dialog is dismissed and dropped when the screen pauses. A task finishing
        // later calls hideProgressDialog, which then finds no dialog and does nothing.
        super.onPause();
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        this.progressDialog = null;
    }

    private void initViews() {
        // initViews normally runs after onCreate has set context to this screen. The application
        // context is only a fallback so the inflater below has a context.
        if (this.context == null) {
            this.context = getApplicationContext();
        }

        this.accountBlocked = false;

        this.showReloadButton = false;

        this.listView = (PullToRefreshListView) findViewById(R.id.listview_offerandevents_listView);
        this.listView.setOnItemClickListener(this);
        this.listView.setOnRefreshListener(this);
        this.listView.setOnScrollListener(this);


        // The counters and link sit in a header view added to the list. This must happen before
        // setAdapter in showPosts.
        View headerView = LayoutInflater.from(this.context).inflate(R.layout.barlistheader_myalloffers, null);
        this.headerImage = (ImageView) headerView.findViewById(R.id.url_image);
        this.userCountText = (TextView) headerView.findViewById(R.id.text_users);
        this.postCountText = (TextView) headerView.findViewById(R.id.text_posts);
        this.listView.addHeaderView(headerView);
        this.headerLink = (TextView) headerView.findViewById(R.id.barlist_header_link);

        // Clicks on the header link go to onClick, whose switch has no case for its id, so they
        // fall to the default branch.
        this.headerLink.setOnClickListener(this);


        this.progressBar = (ProgressBar) findViewById(R.id.progressbar_page);

        this.loadingBar = (ProgressBar) findViewById(R.id.progressbar_loadmore);


        this.emptyView = (LinearLayout) findViewById(R.id.layout_empty);

        // The empty view stays visible until showPosts has posts to show. Then it is hidden and
        // the list shown.
        this.emptyView.setVisibility(View.VISIBLE);
        this.reloadButton = (ImageView) findViewById(R.id.reload);
        ((TextView) findViewById(R.id.title)).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.icon)).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.image_gift)).setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.layout_giftoffer)).setVisibility(View.GONE);


        this.reloadButton.setOnClickListener(this);
        if (this.showReloadButton) {
            this.reloadButton.setVisibility(View.VISIBLE);
        }
    }

    // The avatar is either a remote URL or the index of a built-in default avatar
    private void loadAvatar(String url, ImageView placeholder) {
        if (url == null || TextUtils.isEmpty(url)) {
            placeholder.setImageResource(MainApplication.defaultAvatars[0]);

        } else if (!url.startsWith("http://") && !url.startsWith("https://")) {

            try {
                int defaultAvatar = Integer.parseInt(url);
                placeholder.setImageResource(MainApplication.defaultAvatars[defaultAvatar]);
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Remote avatars are loaded at 200 by 200 into the view. The background is cleared
            // first so nothing shows behind a transparent image.
            placeholder.setBackgroundColor(Color.TRANSPARENT);
            MainApplication.loadAvatar(this.context, url, placeholder, true, false, 200, 200, null);
        }
    }

    /**
     * Offline pulls start nothing and only complete the pull. Online, the load runs with refresh
     * true from the first page, so the pull header is completed when it ends.
     */
    @Override
    public void onRefresh() {
        if (AppUtils.isNetworkConnected(this.context)) {
            this.reloadButton.setVisibility(View.GONE);
            // Resetting lastPostId makes fetchPosts ask for the first page. parsePosts then treats
            // the reply as a full replacement of posts and the cached walls.
            this.lastPostId = 0;
            loadPosts(true);
            // retryPending is set after the load is started. No shown code reads it.
            this.retryPending = true;
        } else {
            this.listView.onRefreshComplete();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    }

    @Override
    public void onClick(View v) {
        // Only the reload image and the toolbar header container reach a real action here. The
        // reload image redraws from the store without any network call, and the header container
        // closes the screen.
        switch (v.getId()) {
            case R.id.icon:
                startActivityForResult(new Intent(this.context, SettingsActivity2.class), 1002);
                return;
            case R.id.reload:
                reloadPosts();
                return;
            case R.id.actionbar_myalloffers_layout:
                finish();
                return;
            default:
                return;
        }
    }

    /**
     * Runs on a task's background thread through doInBackground. It returns true only when a
     * non-empty reply was parsed. A blocked account returns false without contacting the service,
     * and any exception, including from the network call, gives false.
     */
    public boolean fetchPosts() {

        boolean result = false;

        if (!this.accountBlocked) {
            try {
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("IMEINo", ChatHelper.getImei(this.context)));
                nameValuePairs.add(new BasicNameValuePair("MobileNo", ChatHelper.getMasterContact(this.context)));

                // The page key is the WallID of the last post shown, or 0 for the first page. For
                // example, after scrolling to a post with id 512 the request carries WallID "512".
                nameValuePairs.add(new BasicNameValuePair("WallID", (this.lastPostId) + ""));


                String response = ChatHelper.postFormToService(nameValuePairs, "GetOfficialAccountPosts");


                // A page after a shown WallID is collected for RefreshPostsTask to append; only
                // the first page replaces the list and the cached walls.
                if (response != null && !TextUtils.isEmpty(response)) {
                    result = parsePosts(response, false, this.lastPostId != 0);

                }
            } catch (Exception e) {

                e.printStackTrace();
            }
        }

        return result;
    }

    private void cancelRefreshTask() {
        if (this.refreshTask != null) {
            this.refreshTask.cancel(true);
            this.refreshTask = null;
        }
    }

    private void startRefreshTask() {
        // An AsyncTask can run only once, so a FINISHED task is dropped and a new one made. A task
        // still RUNNING is kept, and the call starts nothing. The other start and load methods in
        // this class follow the same rule.
        if (this.refreshTask != null && this.refreshTask.getStatus() == AsyncTask.Status.FINISHED) {
            this.refreshTask.cancel(true);
            this.refreshTask = null;
        }
        if (this.refreshTask == null) {
            this.refreshTask = new RefreshPostsTask();
        }
        // Only a freshly built task, still PENDING, passes this check and is executed. The Boolean
        // argument is ignored by doInBackground.
        if (this.refreshTask != null && this.refreshTask.getStatus() != AsyncTask.Status.RUNNING) {
            this.refreshTask.execute(false);
        }
    }

    /**
     * The new adapter keeps a reference to newPosts, and the same list becomes this.posts. Later
     * set, add and remove calls on posts therefore show up after notifyDataSetChanged. Assigning a
     * new list to posts detaches it from the adapter until this method runs again.
     */
    void showPosts(List<MyWall> newPosts, boolean refresh) {


        try {
            if (this.progressBar != null) {
                this.progressBar.setVisibility(View.GONE);
            }
            if (this.loadingBar != null) {
                this.loadingBar.setVisibility(View.GONE);
            }

            // An empty or null list closes the screen after a toast. So a first load that finds no
            // posts in the store ends this screen instead of showing the empty view.
            if (newPosts == null || newPosts.size() <= 0) {
                this.emptyView.setVisibility(View.VISIBLE);
                this.listView.setVisibility(View.GONE);

                AppUtils.showToast(context, AppUtils.getStringResource(context, R.string.no_walls_available));
                finish();
            } else {
                this.emptyView.setVisibility(View.GONE);
                this.listView.setVisibility(View.VISIBLE);


                // The counter shows the size of the list passed in, for example "12 Posts". Later
                // appends by RefreshPostsTask or removals do not change it until showPosts runs
                // again.
                this.postCountText.setText(newPosts.size() + " Posts");
                // Resource 0 is passed because getView inflates its own row layout and never uses
                // the ArrayAdapter resource.
                this.adapter = new WallAdapter.PostListAdapter(this.context, 0, newPosts);
                this.listView.setAdapter(this.adapter);
                this.posts = newPosts;

                // onRefreshComplete is only needed when a pull-to-refresh started the load. On a
                // plain load no refresh header is showing.
                if (refresh) {
                    this.listView.onRefreshComplete();
                }
            }
        } catch (IllegalStateException e) {
            // Exceptions while updating the views are only printed, so the broadcast below is sent
            // in every case, including the empty case that finishes the screen.
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("slide_mywallnewmsg"));
    }


    void playVideo(String url) {
        Uri uri;

        if (url != null) {
            try {

                uri = Uri.parse(url);
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setDataAndType(uri, "video/*");
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Loads the first page and then redraws the whole list from the store. The refresh flag tells
     * a plain load (blocking dialog) from a pull-to-refresh (header already showing, page progress
     * bar instead).
     */
    class LoadPostsTask extends AsyncTask<Boolean, Integer, Boolean> {
        private boolean refresh;

        public LoadPostsTask(boolean refresh) {
            this.refresh = refresh;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // For a plain load the dialog covers the screen, so the page progress bar is kept
            // hidden. For a refresh any open dialog is closed and the page bar shown.
            if (!this.refresh) {
                WallAdapter.this.showProgressDialog(AppUtils.getStringResource(WallAdapter.this, R.string.loading));
                if (WallAdapter.this.progressBar != null) {
                    WallAdapter.this.progressBar.setVisibility(View.GONE);
                }
            } else {


                WallAdapter.this.hideProgressDialog();
                if (WallAdapter.this.progressBar != null) {
                    WallAdapter.this.progressBar.setVisibility(View.VISIBLE);
                }

            }
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            // fetchPosts writes parsed walls to the store on this background thread. onPostExecute
            // reads them back on the main thread.
            return Boolean.valueOf(WallAdapter.this.fetchPosts());
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            WallAdapter.this.hideProgressDialog();
            if (WallAdapter.this.progressBar != null) {
                WallAdapter.this.progressBar.setVisibility(View.GONE);
            }
            // The list is always reread from the store, whatever the result. A failed fetch
            // therefore redraws the cached walls, and an empty store makes showPosts finish the
            // screen.
            WallAdapter.this.posts = WallAdapter.this.wallStore.getClientWalls();
            // Passing the task's refresh flag lets showPosts complete the pull header only when a
            // pull started this load.
            WallAdapter.this.showPosts(WallAdapter.this.posts, this.refresh);
        }
    }

    private void loadPosts(boolean refresh) {
        // The same reuse rule as startRefreshTask applies. A reused task keeps the refresh flag it
        // was built with, so a pull made while a plain load is RUNNING starts nothing new.
        if (this.postsTask != null && this.postsTask.getStatus() == AsyncTask.Status.FINISHED) {
            this.postsTask.cancel(true);
            this.postsTask = null;
        }
        if (this.postsTask == null) {
            this.postsTask = new LoadPostsTask(refresh);
        }
        if (this.postsTask != null && this.postsTask.getStatus() != AsyncTask.Status.RUNNING) {
            this.postsTask.execute(false);
        }
    }


    /**
     * Turns the service reply into MyWall objects. useRefreshList true collects them in
     * pendingPosts for appending. False treats the reply as the first page, resets posts and
     * deletes the cached client walls before saving. editList false saves each wall to the store,
     * and the only shown caller passes false. The result is true for any reply whose array parsed,
     * empty or not.
     */
    private boolean parsePosts(String response, boolean editList, boolean useRefreshList) {
        boolean result = false;

        try {
            JSONObject initial = new JSONObject(response);
            if (initial != null) {
                JSONArray officialMessages = initial.getJSONArray("GetOfficialAccountMessages");
                if (officialMessages != null) {
                    // A first page with entries wipes the cached walls before the new ones are
                    // saved. A later page only adds to the store.
                    if (officialMessages.length() > 0) {

                        if (!useRefreshList) {
                            this.posts = new ArrayList<MyWall>();
                            this.wallStore.deleteClientWall();
                        }

                        for (int i = 0; i < officialMessages.length(); i++) {
                            JSONObject postJson = officialMessages.getJSONObject(i);


                            // These keys are read with getInt and getString, which throw when a
                            // key is missing. The loop then stops, walls saved before that entry
                            // stay in the store, and the method returns false.
                            int wallId = postJson.getInt("WallID");


                            String time = postJson.getString("CREATEDDATE").toString();


                            String description = postJson.getString("DESCRIPTION").toString();
                            String uuid = postJson.getString("FILE_URL").toString();

                            String imei = postJson.getString("ACCOUNTID").toString();
                            String name = postJson.getString("ACCOUNTNAME").toString();

                            String mobile = postJson.getString("MOBILENO").toString();

                            String deviceId = postJson.getString("IMEI_NO").toString();
                            String photo = postJson.getString("LOGOPATH").toString();

                            int likes = postJson.getInt("likesCount");
                            int dislikes = postJson.getInt("UnlikesCount");
                            int comments = postJson.getInt("commentsCount");

                            // -1 stands for no vote when IsLiked is absent. applyLikeState and
                            // getView read 1 as liked, 0 as unliked and any other value as
                            // neither.
                            int liked = -1;
                            if (postJson.has("IsLiked")) {
                                liked = postJson.getInt("IsLiked");
                            }

                            int hidden = 0;
                            if (postJson.has("IsHide")) {
                                hidden = postJson.getInt("IsHide");
                            }

                            // Only an IsHide of exactly 1 marks the wall hidden. A missing key
                            // counts as 0.
                            boolean hiddenFlag = hidden == 1;

                            // A relative logo path is joined to the storage base URL. A leading
                            // slash is kept as the separator, otherwise one is added, so
                            // "logo/a.png" and "/logo/a.png" give the same URL. An empty path
                            // falls back to the profile picture stored for the poster's mobile
                            // number.
                            if (photo != null && !TextUtils.isEmpty(photo)) {

                                if (photo.startsWith("/")) {
                                    photo = "https://storage.example/Storage" + photo;
                                } else {
                                    photo = "https://storage.example/Storage/" + photo;
                                }
                            } else if (mobile != null) {
                                photo = this.wallStore.getProfilePic(mobile);
                            }

                            String type = "";
                            if (postJson.has("FILE_TYPE")) {
                                type = postJson.getString("FILE_TYPE");
                                if (type == null) {
                                    type = "";
                                }
                            }

                            // The thumbnail path gets the same base URL prefix as the logo. A
                            // present but empty THUMBNAIL_URL stays empty, and an absent key also
                            // leaves "".
                            String previewUrl = "";
                            if (postJson.has("THUMBNAIL_URL")) {
                                previewUrl = postJson.getString("THUMBNAIL_URL");

                                if (previewUrl != null && !TextUtils.isEmpty(previewUrl)) {

                                    if (previewUrl.startsWith("/")) {
                                        previewUrl = "https://storage.example/Storage" + previewUrl;
                                    } else {
                                        previewUrl = "https://storage.example/Storage/" + previewUrl;
                                    }
                                }

                                if (previewUrl == null) {
                                    previewUrl = "";
                                }
                            }


                            String coverPath = "";
                            if (postJson.has("Latitude")) {
                                coverPath = postJson.getString("Latitude");

                                // The literal text "(null)" from the service is treated as no
                                // value, the same as a missing key.
                                if (coverPath != null && coverPath.equalsIgnoreCase("(null)")) {
                                    coverPath = "";
                                }

                                if (coverPath == null) {
                                    coverPath = "";
                                }
                            }

                            String address = "";
                            if (postJson.has("Longitude")) {

                                address = postJson.getString("Longitude");

                                if (address != null && address.equalsIgnoreCase("(null)")) {
                                    address = "";
                                }

                                if (address == null) {
                                    address = "";
                                }
                            }


                            // LocationName and Location are joined with a semicolon when both have
                            // text. For example "Cafe" and "Main St" give "Cafe;Main St". getView
                            // later splits on ";" and shows only the first part.
                            String reply = "";
                            if (postJson.has("LocationName")) {
                                reply = postJson.getString("LocationName");
                                if (reply == null) {
                                    reply = "";
                                }
                            }
                            if (postJson.has("Location")) {
                                if (reply == null || TextUtils.isEmpty(reply.trim())) {
                                    reply = postJson.getString("Location");
                                } else {
                                    reply += ";" + postJson.getString("Location");
                                }

                                if (reply == null) {
                                    reply = "";
                                }
                            }


                            // Full http or https file URLs are kept as they are, and relative ones
                            // get the storage base prefix. The placeholder "MYWALL_FILES/(null)",
                            // compared ignoring case, becomes null so no file is linked.
                            if (uuid != null && !TextUtils.isEmpty(uuid) && !uuid.startsWith("http://") && !uuid.startsWith("https://")) {
                                if (uuid.equalsIgnoreCase("MYWALL_FILES/(null)")) {
                                    uuid = null;
                                } else {
                                    if (uuid.startsWith("/")) {
                                        uuid = "https://storage.example/Storage" + uuid;
                                    } else {
                                        uuid = "https://storage.example/Storage/" + uuid;
                                    }
                                }
                            }


                            // Set only when the post's IMEI_NO equals this device's value from
                            // ChatHelper.getImei, ignoring case. A null on either side leaves it
                            // false.
                            boolean locked = false;
                            String deviceKey = ChatHelper.getImei(this.context);
                            if (!(deviceId == null || deviceKey == null || !deviceId.equalsIgnoreCase(deviceKey))) {
                                locked = true;
                            }

                            boolean blocked = false;
                            // The block marker is only read for posts whose MOBILENO is "0". A
                            // "BLOCK" value, ignoring case, also marks that account's walls and
                            // the account itself blocked in the store, using the ACCOUNTID value.
                            if (mobile.equalsIgnoreCase("0") && postJson.has("IsOfficialAccountBlock")) {
                                String check = postJson.getString("IsOfficialAccountBlock");

                                if (check != null && check.equalsIgnoreCase("BLOCK")) {
                                    blocked = true;
                                    this.wallStore.setWallBlockedByUserId(imei, true);
                                    this.wallStore.setOfficialAccountBlocked(imei, true);
                                }
                            }

                            // Arguments are positional, so their order must match the MyWall
                            // constructor. The empty strings and false values fill slots that this
                            // reply does not supply.
                            MyWall wall = new MyWall(wallId, time, description, uuid, "", imei, name, mobile, deviceId, photo, "", type, likes, comments, liked, locked, false, "", previewUrl, coverPath, address, false, reply, hiddenFlag, dislikes, blocked);

                            wall.setOwnerName("client");
                            wall.setEdited(false);
                            // Walls of a later page go to pendingPosts, created here if null. They
                            // are not added to posts here; RefreshPostsTask appends them on the
                            // main thread.
                            if (useRefreshList) {
                                if (this.pendingPosts == null) {
                                    this.pendingPosts = new ArrayList<MyWall>();
                                }
                                this.pendingPosts.add(wall);

                            }
                            if (!editList) {
                                this.wallStore.saveMyWall(wall);
                            }

                        }
                        // New-post flags are cleared once, after the whole page is saved.
                        this.wallStore.clearNewPostMyDealFlags();

                        result = true;
                    } else {


                        // An empty array still counts as success. For a first page posts becomes
                        // an empty list, but the store is not cleared, so LoadPostsTask rereads
                        // and shows the old cached walls.
                        result = true;

                        if (!useRefreshList) {
                            this.posts = new ArrayList<MyWall>();
                        }
                    }
                }
            }
        } catch (JSONException e) {

            e.printStackTrace();
        } catch (Exception e2) {

            e2.printStackTrace();
        }
        return result;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // The share popup built by getView is dismissed before the configuration change is
        // handled.
        if (this.shareMenu != null) {
            this.shareMenu.dismiss();
        }
        super.onConfigurationChanged(configuration);
    }

    /**
     * Blocking download of an image. It must run off the main thread, where Android refuses
     * network calls. An IOException gives null, and BitmapFactory.decodeStream also returns null
     * for data it cannot decode.
     */
    public Bitmap downloadBitmap(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoInput(true);
            connection.connect();
            return BitmapFactory.decodeStream(connection.getInputStream());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Saves the bitmap into the MediaStore image collection under the title "Title" and returns
     * the content URI the provider gives back.
     */
    public Uri getImageUri(Context context, Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "Title", null));
    }

    /**
     * Opens the detail screen with request code 1001. The position extra lets onActivityResult put
     * the returned wall back at the same index or remove it.
     */
    void openPost(MyWall wall, int position) {
        if (wall != null) {
            Intent intent = new Intent(this.context, PostDetailActivity.class);
            intent.putExtra("postId", wall.getWallId());
            intent.putExtra("mywall", wall);
            intent.putExtra("position", position);
            startActivityForResult(intent, 1001);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * Loads the page after lastPostId and appends it. Unlike LoadPostsTask it never clears the
     * list or rereads the store, and it shows the bottom loading bar instead of a dialog.
     */
    class RefreshPostsTask extends AsyncTask<Boolean, Integer, Boolean> {
        RefreshPostsTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (WallAdapter.this.progressBar != null) {
                WallAdapter.this.progressBar.setVisibility(View.GONE);
            }
            WallAdapter.this.hideProgressDialog();

            if (WallAdapter.this.loadingBar != null) {
                WallAdapter.this.loadingBar.setVisibility(View.VISIBLE);
            }
        }


        @Override
        protected Boolean doInBackground(Boolean... params) {
            // pendingPosts is replaced before fetchPosts so only this page's walls are appended.
            // It is set here on the background thread and read in onPostExecute on the main
            // thread.
            WallAdapter.this.pendingPosts = new ArrayList<MyWall>();
            return Boolean.valueOf(WallAdapter.this.fetchPosts());
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            WallAdapter.this.hideProgressDialog();

            if (WallAdapter.this.loadingBar != null) {
                WallAdapter.this.loadingBar.setVisibility(View.GONE);
            }


            if (result) {
                if (WallAdapter.this.pendingPosts != null && WallAdapter.this.pendingPosts.size() > 0) {
                    // posts is the adapter's backing list after showPosts, so appending and
                    // notifying is enough. For example, 25 shown posts plus a page of 20 give 45
                    // rows. Only when no adapter exists yet is the list rebuilt with showPosts.
                    WallAdapter.this.posts.addAll(WallAdapter.this.pendingPosts);

                    if (WallAdapter.this.listView != null) {
                        WallAdapter.this.listView.onRefreshComplete();
                    }
                    if (WallAdapter.this.adapter != null) {
                        WallAdapter.this.adapter.notifyDataSetChanged();
                    } else {
                        WallAdapter.this.showPosts(WallAdapter.this.posts, false);

                    }
                }

            } else if (WallAdapter.this.listView != null) {
                WallAdapter.this.listView.onRefreshComplete();
            }


            // Cleared on every outcome, so the next scroll to the end can request another page.
            WallAdapter.this.isLoadingMore = false;
        }
    }

    private void showProgressDialog(String message) {
        // Closing the old dialog first means only one dialog is referenced at a time. Without
        // this, a second show would leave the first dialog on screen with no field pointing to it.
        hideProgressDialog();
        this.progressDialog = new LoadingDialog(this.context, message);
        this.progressDialog.show();
    }

    private void hideProgressDialog() {
        if (this.progressDialog != null) {
            if (this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            this.progressDialog = null;
        }
    }

    /**
     * Runs on LikeTask's background thread. Status "1" sends a like and "0" an unlike. Only the
     * exact status text "1 row inserted successfully", ignoring case, counts as success. An empty
     * reply or any exception gives false.
     */
    public boolean sendLike(MyWall wall, int position, boolean liked) {
        String imei = ChatHelper.getImei(this.context);
        String number = ChatHelper.getMasterContact(this.context);
        String postId = wall.getWallId() + "";

        try {
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("IMEINo", imei));
            nameValuePairs.add(new BasicNameValuePair("MobileNo", number));
            nameValuePairs.add(new BasicNameValuePair("WallId", postId));
            nameValuePairs.add(new BasicNameValuePair("Status", liked ? "1" : "0"));

            String response = ChatHelper.postFormToService(nameValuePairs, "TimeLinelike");


            if (response != null && !TextUtils.isEmpty(response)) {
                JSONObject initial = new JSONObject(response);
                String result = initial.getJSONObject("STATUSDESC").getJSONArray("STATUSINFO").getJSONObject(0).getString("STATUS");
                if (result == null || !result.equalsIgnoreCase("1 row inserted successfully")) {
                    return false;
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // Updates the like/unlike counters locally before the server answers
    private void applyLikeState(MyWall wall, int position, boolean liked) {
        if (wall != null) {
            try {
                int state = wall.getShareCount();
                int likes = wall.getLikeCount();
                int unlikes = wall.getRank();

                // Liking from the unliked state moves one vote across. For example, likes 4 and
                // unlikes 2 become 5 and 1. From no vote only likes rises, and liking an already
                // liked wall changes nothing.
                if (liked) {
                    if (state != 1) {
                        if (state == 0) {
                            unlikes--;
                            likes++;
                        } else {
                            likes++;
                        }
                    }

                    state = 1;
                } else {
                    // Unliking mirrors liking. From liked, likes 5 and unlikes 1 become 4 and 2.
                    // From no vote only unlikes rises, and unliking an already unliked wall
                    // changes nothing.
                    if (state == 1) {
                        likes--;
                        unlikes++;
                    } else if (state != 0) {
                        unlikes++;
                    }

                    state = 0;
                }

                // Counts are clamped so a stale state can never show a negative number.
                if (likes < 0) {
                    likes = 0;
                }

                if (unlikes < 0) {
                    unlikes = 0;
                }

                // The new counts and state go to the store first, then to the wall object, then
                // into posts at position so the adapter redraws them.
                this.wallStore.updateLikes("" + wall.getWallId(), likes, state, unlikes);
                wall.setLikeCount(likes);
                wall.setRank(unlikes);
                wall.setShareCount(state);
                this.posts.set(position, wall);
                try {
                    if (this.adapter != null) {
                        this.adapter.notifyDataSetChanged();
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
    }

    /**
     * Redraws the list from its current backing list. Exceptions are only printed, so callers
     * continue after a failed redraw.
     */
    private void refreshAdapter() {
        try {
            if (this.adapter != null) {
                this.adapter.notifyDataSetChanged();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    final void showPostMenu(long wallId, int postType, boolean myWall, MyWall wall, boolean blocked) {
        String title;
        String[] options;

        // The dialog title is the user's name for a pinned wall, or the profile string when that
        // name is empty. Otherwise it is the wall's tags when not null, else "Post".
        title = "Post";
        if (wall.isPinned()) {
            if (this.userName == null || TextUtils.isEmpty(this.userName)) {
                title = AppUtils.getStringResource(this.context, R.string.profile);
            } else {
                title = this.userName;
            }
        } else if (wall.getTags() != null) {
            title = "" + wall.getTags();
        }


        // The second option depends on ownership and block state: Delete for the user's own wall,
        // otherwise Unblock User or Block User. WallActionCallback2 receives the same myWall and
        // blocked flags, so it can tell the options apart.
        if (myWall) {
            options = new String[]{"Hide", "Delete", "Share"};
        } else if (blocked) {
            options = new String[]{"Hide", "Unblock User", "Share"};
        } else {
            options = new String[]{"Hide", "Block User", "Share"};
        }

        new OptionsDialog(this.context, title, null, options, new WallActionCallback2(this, wallId, wall, myWall, blocked)).show();
    }

    private void cancelDeleteTask() {
        if (this.deleteTask != null) {
            this.deleteTask.cancel(true);
            this.deleteTask = null;
        }
    }

    /**
     * The same reuse rule as startRefreshTask. A delete requested while another delete is RUNNING
     * is dropped together with its arguments.
     */
    void startDeleteTask(String postId, int position, MyWall wall) {
        if (this.deleteTask != null && this.deleteTask.getStatus() == AsyncTask.Status.FINISHED) {
            this.deleteTask.cancel(true);
            this.deleteTask = null;
        }
        if (this.deleteTask == null) {
            this.deleteTask = new DeleteWallTask(postId, position, wall);
        }
        if (this.deleteTask != null && this.deleteTask.getStatus() != AsyncTask.Status.RUNNING) {
            this.deleteTask.execute(false);
        }
    }


    /**
     * Deletes one post on the service, with a blocking dialog while it runs. deletePost removes
     * the store row in the background, and onPostExecute removes the wall from posts on the main
     * thread.
     */
    class DeleteWallTask extends AsyncTask<Boolean, Integer, Boolean> {

        private String postId;
        private int position;
        private MyWall wall;

        public DeleteWallTask(String postId, int position, MyWall wall) {
            this.postId = postId;
            this.position = position;
            this.wall = wall;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            WallAdapter.this.showProgressDialog(AppUtils.getStringResource(WallAdapter.this, R.string.deleting));
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            return Boolean.valueOf(WallAdapter.this.deletePost(this.postId, this.position, this.wall));
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            WallAdapter.this.hideProgressDialog();
            if (result.booleanValue()) {
                // Removed by object equality, not by position.
                if (this.wall != null && WallAdapter.this.posts != null) {
                    WallAdapter.this.posts.remove(this.wall);
                }
                WallAdapter.this.refreshAdapter();
            } else {
                WallAdapter.this.notifier.showMessage(AppUtils.getStringResource(WallAdapter.this.context, R.string.remove_wall_error));
            }
        }
    }


    /**
     * Sends the post id with the device and mobile values, then reads the first STATUSINFO entry.
     * A missing key or a network failure ends in the catch and returns false.
     */
    public boolean deletePost(String postId, int position, MyWall wall) {
        boolean result = false;

        try {
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("IMEINo", ChatHelper.getImei(this.context)));
            nameValuePairs.add(new BasicNameValuePair("MobileNo", ChatHelper.getMasterContact(this.context)));
            nameValuePairs.add(new BasicNameValuePair("PostID", "" + postId));

            String response = ChatHelper.postFormToService(nameValuePairs, "DeleteMyWallPost");


            if (response != null && !TextUtils.isEmpty(response)) {
                JSONObject initial = new JSONObject(response);
                String resultText = initial.getJSONObject("STATUSDESC").getJSONArray("STATUSINFO").getJSONObject(0).getString("STATUS");

                // Any status containing "successfully", ignoring case, counts as deleted. The
                // store row goes here; the in-memory entry leaves in onPostExecute, on the UI
                // thread.
                if (resultText != null && resultText.toLowerCase().contains("successfully")) {

                    this.wallStore.deleteWall("" + postId);

                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private void cancelHideTask() {
        if (this.hideTask != null) {
            this.hideTask.cancel(true);
            this.hideTask = null;
        }
    }

    /**
     * The same reuse rule as startRefreshTask. While a hide is RUNNING, further hide requests do
     * nothing.
     */
    void startHideTask(long wallId, String hideType, int position, MyWall wall) {
        if (this.hideTask != null && this.hideTask.getStatus() == AsyncTask.Status.FINISHED) {
            this.hideTask.cancel(true);
            this.hideTask = null;
        }
        if (this.hideTask == null) {
            this.hideTask = new HideWallTask(wallId, hideType, position, wall);
        }
        if (this.hideTask != null && this.hideTask.getStatus() != AsyncTask.Status.RUNNING) {
            this.hideTask.execute(false);
        }
    }

    /**
     * Hides one post on the service, with a blocking dialog while it runs. On failure the wall
     * stays in posts and an error message is shown.
     */
    class HideWallTask extends AsyncTask<Boolean, Integer, Boolean> {
        private long wallId;
        private String hideType;
        private int position;
        private MyWall wall;

        public HideWallTask(long wallId, String hideType, int position, MyWall wall) {
            this.wallId = wallId;
            this.hideType = hideType;
            this.position = position;
            this.wall = wall;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            WallAdapter.this.showProgressDialog(AppUtils.getStringResource(WallAdapter.this.context, R.string.hiding_wall));
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            return Boolean.valueOf(WallAdapter.this.hidePost(this.wallId, this.hideType, this.position, this.wall));
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            WallAdapter.this.hideProgressDialog();
            if (result) {
                // Removed by object equality, not by position.
                if (this.wall != null && WallAdapter.this.posts != null) {
                    WallAdapter.this.posts.remove(this.wall);
                }
                WallAdapter.this.refreshAdapter();
            } else {
                WallAdapter.this.notifier.showMessage(AppUtils.getStringResource(WallAdapter.this.context, R.string.hide_wall_error));
            }
        }
    }


    /**
     * The request carries CommentID "0", HideType "post" and Status "hide" with the post id.
     * Success is any status containing "successfully" ignoring case, after which the store marks
     * the wall hidden by its id.
     */
    public boolean hidePost(long wallId, String hideType, int position, MyWall wall) {
        String postId = wallId + "";
        String commentId = "0";
        String requestHideType = "post";
        String status = "hide";


        boolean result = false;

        try {
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("IMEINo", ChatHelper.getImei(this.context)));
            nameValuePairs.add(new BasicNameValuePair("MobileNo", ChatHelper.getMasterContact(this.context)));
            nameValuePairs.add(new BasicNameValuePair("PostID", postId));
            nameValuePairs.add(new BasicNameValuePair("CommentID", commentId));
            nameValuePairs.add(new BasicNameValuePair("HideType", requestHideType));
            nameValuePairs.add(new BasicNameValuePair("Status", status));

            String response = ChatHelper.postFormToService(nameValuePairs, "HideMyWall");


            if (response != null && !TextUtils.isEmpty(response)) {
                JSONObject initial = new JSONObject(response);
                String resultText = initial.getJSONObject("STATUSDESC").getJSONArray("STATUSINFO").getJSONObject(0).getString("STATUS");

                // On success the store marks the wall hidden. The entry leaves the list in
                // onPostExecute, on the main thread, before refreshAdapter redraws it.
                if (resultText != null && resultText.toLowerCase().contains("successfully")) {

                    this.wallStore.setWallHidden(true, wallId);

                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private void cancelBlockTask() {
        if (this.blockTask != null) {
            this.blockTask.cancel(true);
            this.blockTask = null;
        }
    }

    /**
     * The same reuse rule as startRefreshTask. The unblock flag chooses both the request status
     * and the dialog text.
     */
    void startBlockTask(String accountId, int position, MyWall wall, boolean unblock) {
        if (this.blockTask != null && this.blockTask.getStatus() == AsyncTask.Status.FINISHED) {
            this.blockTask.cancel(true);
            this.blockTask = null;
        }
        if (this.blockTask == null) {
            this.blockTask = new BlockAccountTask(accountId, position, wall, unblock);
        }
        if (this.blockTask != null && this.blockTask.getStatus() != AsyncTask.Status.RUNNING) {
            this.blockTask.execute(false);
        }
    }

    /**
     * Blocks or unblocks the official account, with a blocking dialog while it runs. On failure
     * the message matches the direction that was tried.
     */
    class BlockAccountTask extends AsyncTask<Boolean, Integer, Boolean> {
        private String accountId;
        private int position;
        private MyWall wall;
        private boolean unblock;

        public BlockAccountTask(String accountId, int position, MyWall wall, boolean unblock) {
            this.accountId = accountId;
            this.position = position;
            this.wall = wall;
            this.unblock = unblock;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (this.unblock) {
                WallAdapter.this.showProgressDialog(AppUtils.getStringResource(WallAdapter.this, R.string.unblocking_account));
            } else {
                WallAdapter.this.showProgressDialog(AppUtils.getStringResource(WallAdapter.this, R.string.blocking_account));
            }
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            return Boolean.valueOf(WallAdapter.this.setAccountBlocked(this.accountId, this.position, this.wall, this.unblock));
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            WallAdapter.this.hideProgressDialog();

            if (!result) {
                if (this.unblock) {
                    WallAdapter.this.notifier.showMessage(AppUtils.getStringResource(WallAdapter.this.context, R.string.unblock_official_account_error));
                } else {
                    WallAdapter.this.notifier.showMessage(AppUtils.getStringResource(WallAdapter.this.context, R.string.block_official_account_error));
                }
            } else {
                // The state is toggled, not set from unblock, so it stays right only when it
                // matched the request. invalidateOptionsMenu then makes onPrepareOptionsMenu
                // retitle the Block item.
                WallAdapter.this.accountBlocked = !WallAdapter.this.accountBlocked;
                WallAdapter.this.invalidateOptionsMenu();
            }
        }
    }

    /**
     * Sends BLOCK or UNBLOCK for the account. Success is a top-level STATUS containing "success"
     * ignoring case. Then the store marks the account's walls and the account itself as blocked,
     * or as unblocked when unblock is true. A null accountId returns false without a request.
     */
    private boolean setAccountBlocked(String accountId, int position, MyWall wall, boolean unblock) {
        if (accountId != null) {
            try {
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("IMEINo", ChatHelper.getImei(this.context)));
                nameValuePairs.add(new BasicNameValuePair("MobileNo", ChatHelper.getMasterContact(this.context)));


                nameValuePairs.add(new BasicNameValuePair("OfficialAccountID", accountId));
                nameValuePairs.add(new BasicNameValuePair("Status", unblock ? "UNBLOCK" : "BLOCK"));


                String response = ChatHelper.postFormToService(nameValuePairs, "UpdateOfficialAccountStatus");

                if (!(response == null || TextUtils.isEmpty(response))) {
                    JSONObject initial = new JSONObject(response);
                    String result = initial.getString("STATUS");

                    if (result != null && result.toLowerCase().contains("success")) {
                        this.wallStore.setWallBlockedByUserId(accountId, unblock ? false : true);
                        this.wallStore.setOfficialAccountBlocked(accountId, unblock ? false : true);

                        return true;
                    }
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Request codes are matched to the screens started in this class. 1001 is the post detail,
     * 1002 is settings, 1 is a picked item to share, and 444 uses selectedWall and
     * selectedPosition.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returned wall replaces the one at the same index, and a delete extra removes that
        // index. Both need a position other than -1, and both can apply in one result, replacing
        // first and then removing.
        if (requestCode == 1001 && resultCode == RESULT_OK && data != null) {
            int position = data.getIntExtra("position", -1);
            if (data.hasExtra("mywall")) {
                MyWall wall = data.getParcelableExtra("mywall");
                if (!(position == -1 || wall == null || this.posts == null)) {
                    this.posts.set(position, wall);
                    if (this.adapter != null) {

                        this.adapter.notifyDataSetChanged();
                    }
                }
            }
            if (data.hasExtra("delete") && position != -1) {
                this.posts.remove(position);
                if (this.posts == null) {
                    this.posts = new ArrayList<MyWall>();
                }
                if (this.adapter != null) {

                    this.adapter.notifyDataSetChanged();
                }
            }
        } else if (requestCode == 1002 && resultCode == RESULT_OK && data != null) {
            // A new wall is put at the top only if posts does not already contain it by equals.
            // Without an adapter the list is built with showPosts.
            MyWall wall = data.getParcelableExtra("mywall");
            if (wall != null) {
                if (this.posts == null) {
                    this.posts = new ArrayList<MyWall>();
                }
                if (this.posts != null && wall != null && !this.posts.contains(wall)) {

                    this.posts.add(0, wall);
                    if (this.adapter != null) {

                        this.adapter.notifyDataSetChanged();
                    } else {

                        showPosts(this.posts, false);
                    }
                }
            }
        } else if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                Uri contactData = data.getData();
                String mimeType = this.context.getContentResolver().getType(contactData);

                ShareIntentHelper.ShareIntentBuilder builder = new ShareIntentHelper.ShareIntentBuilder(this.context);

                builder.setText("hello everyone!");
                builder.setStream(contactData);
                builder.setType(mimeType);
                startActivityForResult(builder.build(), 2);

            }
        } else if (requestCode == 222 && resultCode == RESULT_OK) {
            if (data.hasExtra("wallid")) {
                MyWall wall = data.getParcelableExtra("wallid");
                int position = data.getIntExtra("position", -1);
                if (!(position == -1 || wall == null || this.posts == null)) {
                    wall.setVisible(true);
                    this.posts.set(position, wall);
                    if (this.adapter != null) {

                        this.adapter.notifyDataSetChanged();
                    }
                }
            }
        } else if (requestCode == 333 && resultCode == RESULT_OK) {
            if (data.hasExtra("wallid")) {
                MyWall wall = data.getParcelableExtra("wallid");
                int position = data.getIntExtra("position", -1);
                if (!(position == -1 || wall == null || this.posts == null)) {
                    wall.setStarred(true);
                    this.posts.set(position, wall);
                    if (this.adapter != null) {

                        this.adapter.notifyDataSetChanged();
                    }
                }
            }
        } else if (requestCode == 444 && resultCode == RESULT_OK && this.selectedPosition != -1 && this.selectedWall != null && this.posts != null) {
            this.selectedWall.setReported(true);
            this.posts.set(this.selectedPosition, this.selectedWall);
            this.wallStore.setGoogleShared(this.selectedWall.getWallId());

            if (this.adapter != null) {

                this.adapter.notifyDataSetChanged();
            }
        }
    }

    private void addDealsHeader() {
        TextView dealsText;
        ImageView dealsLogo;

        // A fresh header view is inflated into the toolbar. Its container shares onClick, where
        // its id finishes the screen.
        View topHeader = LayoutInflater.from(this).inflate(R.layout.actionbar_mywall, null);
        this.toolbar.removeView(topHeader);
        this.toolbar.addView(topHeader);

        LinearLayout container = (LinearLayout) topHeader.findViewById(R.id.actionbar_myalloffers_layout);
        container.setOnClickListener(this);

        dealsText = (TextView) topHeader.findViewById(R.id.actionbar_myalloffers_text);
        dealsLogo = (ImageView) topHeader.findViewById(R.id.image_user_avatar);
        dealsText.setText("My Deals");
        dealsLogo.setImageResource(R.drawable.img_mydeal);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only the official accounts item is forced visible here. Block titles and Add visibility
        // are set in onPrepareOptionsMenu.
        MenuInflater menuInflater = new MenuInflater(this.context);
        menuInflater.inflate(R.menu.official_accounts, menu);

        MenuItem menuiten_add = menu.findItem(R.id.item_officialaccounts);

        menuiten_add.setVisible(true);

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public void onDestroy() {
        // Five of the tasks are cancelled so their callbacks do not run after the screen is gone.
        // Both receivers are unregistered, matching their registration in onCreate.
        super.onDestroy();

        cancelAddTask();
        cancelRefreshTask();
        cancelDeleteTask();
        cancelHideTask();
        cancelBlockTask();
        unregisterReceiver(this.refreshReceiver);
        LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this.accountReceiver);

        if (this.listView != null) {
            this.listView.removeAllViewsInLayout();
        }
        // View fields are dropped after the list is emptied.
        this.emptyView = null;
        this.headerImage = null;
        this.postCountText = null;
        this.userCountText = null;
        this.headerLink = null;
        this.reloadButton = null;

        this.toolbar = null;


    }


    @Override
    public boolean onPrepareOptionsMenu(android.view.Menu menu) {

        MenuItem blockItem = menu.findItem(R.id.item_block);

        // Called again after each invalidateOptionsMenu, so the Block title and Add visibility
        // follow accountBlocked and accountAdded after a task finishes.
        if (this.accountBlocked) {
            blockItem.setTitle("" + AppUtils.getStringResource(this.context, R.string.unblock_official_account));
        } else {
            blockItem.setTitle("" + AppUtils.getStringResource(this.context, R.string.block_official_account));
        }

        MenuItem addItem = menu.findItem(R.id.item_add);

        if (this.accountAdded) {
            addItem.setVisible(false);
        } else {
            addItem.setVisible(true);
        }


        return super.onPrepareOptionsMenu(menu);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Add and Block act on the account shown, the first stored one; with none stored, nothing is sent.
        OfficialAccountsItem account = this.wallStore.getOfficialAccount();
        // The id is built from the account's number, so a stored id of 42 is sent as "42".
        String accountId = account == null ? null : "" + account.getAccountId();

        switch (menuItem.getItemId()) {

            case R.id.item_add:


                if (AppUtils.isNetworkConnected(this.context)) {
                    // The current blocked flag is passed as the last argument. addAccount takes
                    // it, but its request always sends Status "Add".
                    startAddTask(accountId, 0, null, this.accountBlocked);
                } else {
                    this.notifier.showMessage(AppUtils.getStringResource(this.context, R.string.no_network));
                }
                break;


            case R.id.item_block:

                if (AppUtils.isNetworkConnected(this.context)) {
                    // The current state picks the request. A blocked account sends UNBLOCK, and an
                    // unblocked one sends BLOCK.
                    startBlockTask(accountId, 0, null, this.accountBlocked);
                } else {
                    this.notifier.showMessage(AppUtils.getStringResource(this.context, R.string.no_network));
                }
                break;


            case R.id.item_officialaccounts:
                Intent intent = new Intent(context, OfficialAccountsActivity.class);

                startActivity(intent);
                break;

            // android.R.id.home is the toolbar's home button. It also closes
            // MainActivity's drawer before finishing.
            case android.R.id.home:
                if (MainActivity.drawerLayout != null) {
                    MainActivity.drawerLayout.closeDrawers();
                }
                finish();
                break;

        }

        // Every case falls through to the base class, so its handling of the item also runs after
        // the switch.
        return super.onOptionsItemSelected(menuItem);
    }


    @Override
    public void onBackPressed() {
        // The drawer in MainActivity is closed after the default back handling.
        super.onBackPressed();
        if (MainActivity.drawerLayout != null) {
            MainActivity.drawerLayout.closeDrawers();

        }
    }


    /**
     * Adds the official account on the service. On a STATUS containing "success" ignoring case,
     * the store marks it added and saves the TotalUsers count. A missing TotalUsers key throws
     * after the store update, so the method returns false even though the account is already
     * marked added there.
     */
    private boolean addAccount(String accountId, int position, MyWall wall, boolean unblock) {
        if (accountId != null) {
            try {
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("IMEINo", ChatHelper.getImei(this.context)));
                nameValuePairs.add(new BasicNameValuePair("MobileNo", ChatHelper.getMasterContact(this.context)));


                nameValuePairs.add(new BasicNameValuePair("OfficialAccountID", accountId));
                nameValuePairs.add(new BasicNameValuePair("Status", "Add"));


                String response = ChatHelper.postFormToService(nameValuePairs, "AddOfficialAccount");

                if (!(response == null || TextUtils.isEmpty(response))) {
                    JSONObject initial = new JSONObject(response);
                    String result = initial.getString("STATUS");

                    if (result != null && result.toLowerCase().contains("success")) {

                        this.wallStore.setOfficialAccountAdded("" + accountId, true);


                        String time = initial.getString("TotalUsers");

                        if (time != null && !TextUtils.isEmpty(time)) {

                            this.totalUsers = time;
                            this.wallStore.updateOfficialAccountTotalUsers(accountId, time);

                        }
                        return true;
                    }
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Runs addAccount behind a blocking dialog. On success it sets accountAdded, shows the new
     * user count when one arrived, and refreshes the menu so the Add item hides.
     */
    class AddAccountTask extends AsyncTask<Boolean, Integer, Boolean> {
        private boolean addFlag;
        private String accountId;
        private int addPosition;
        private MyWall addWall;

        public AddAccountTask(String accountId, int addPosition, MyWall addWall, boolean addFlag) {
            this.accountId = accountId;
            this.addPosition = addPosition;
            this.addWall = addWall;
            this.addFlag = addFlag;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            WallAdapter.this.showProgressDialog("adding...");

        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            return Boolean.valueOf(WallAdapter.this.addAccount(this.accountId, this.addPosition, this.addWall, this.addFlag));
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            WallAdapter.this.hideProgressDialog();

            if (result) {
                WallAdapter.this.accountAdded = true;
                if (WallAdapter.this.totalUsers != null && !TextUtils.isEmpty(WallAdapter.this.totalUsers)) {

                    WallAdapter.this.userCountText.setText(WallAdapter.this.totalUsers + " Users");

                }

                WallAdapter.this.invalidateOptionsMenu();
            }
        }
    }

    private void cancelAddTask() {
        if (this.addTask != null) {
            this.addTask.cancel(true);
            this.addTask = null;
        }
    }

    /**
     * The same reuse rule as startRefreshTask.
     */
    private void startAddTask(String accountId, int position, MyWall wall, boolean unblock) {
        if (this.addTask != null && this.addTask.getStatus() == AsyncTask.Status.FINISHED) {
            this.addTask.cancel(true);
            this.addTask = null;
        }
        if (this.addTask == null) {
            this.addTask = new AddAccountTask(accountId, position, wall, unblock);
        }
        if (this.addTask != null && this.addTask.getStatus() != AsyncTask.Status.RUNNING) {
            this.addTask.execute(false);
        }
    }

    /**
     * Sends one like or unlike. The counts were already changed by applyLikeState, so a failure
     * only shows a toast and the local counts stay as they are.
     */
    class LikeTask extends AsyncTask<Boolean, Integer, Boolean> {
        private boolean liked;
        private int position;
        private MyWall wall;

        public LikeTask(MyWall wall, int position, boolean liked) {
            this.wall = wall;
            this.position = position;
            this.liked = liked;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            return Boolean.valueOf(WallAdapter.this.sendLike(this.wall, this.position, this.liked));
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            WallAdapter.this.hideProgressDialog();
            if (!result) {
                AppUtils.showToast(WallAdapter.this.context, AppUtils.getStringResource(WallAdapter.this.getApplicationContext(), R.string.unable_to_post_like));
            } else {
                WallAdapter.this.refreshAdapter();
            }
        }
    }

    /**
     * The local change comes first so the row updates at once. By the reuse rule, a vote made
     * while the previous LikeTask is RUNNING is only applied locally and never sent.
     */
    void updateLike(MyWall wall, int postType, boolean liked) {
        applyLikeState(wall, postType, liked);


        if (this.likeTask != null && this.likeTask.getStatus() == AsyncTask.Status.FINISHED) {

            this.likeTask.cancel(true);
            this.likeTask = null;
        }
        if (this.likeTask == null) {

            this.likeTask = new LikeTask(wall, postType, liked);
        }
        if (this.likeTask != null && this.likeTask.getStatus() != AsyncTask.Status.RUNNING) {

            this.likeTask.execute(false);
        }
    }

    /**
     * Redraws the list from the store without a network call, hides the reload image and clears
     * new-post flags. A store with no walls makes showPosts finish the screen.
     */
    private void reloadPosts() {
        this.posts = this.wallStore.getClientWalls();

        this.reloadButton.setVisibility(View.GONE);
        this.showReloadButton = false;

        this.progressBar.setVisibility(View.GONE);
        showPosts(this.posts, false);
        this.wallStore.clearNewPostMyDealFlags();
    }


    /**
     * Opens the URL with a VIEW intent. Empty values do nothing, and a missing handler app is only
     * printed.
     */
    final void openLink(String url) {
        try {
            if (url != null && !TextUtils.isEmpty(url)) {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                startActivity(intent);

            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }


    /**
     * The application context keeps the toast independent of
     * this activity.
     */
    final void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Tells the service that a post was shared to the named network. Success is a STATUS
     * containing "success" ignoring case. A null argument, an empty reply or any exception returns
     * false.
     */
    private boolean shareToNetwork(String postId, String network) {
        if (!(postId == null || network == null)) {
            try {
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

                nameValuePairs.add(new BasicNameValuePair("IMEINo", ChatHelper.getImei(this.context)));
                nameValuePairs.add(new BasicNameValuePair("MobileNo", ChatHelper.getMasterContact(this.context)));
                nameValuePairs.add(new BasicNameValuePair("WallId", postId));
                nameValuePairs.add(new BasicNameValuePair("SocialNetwork", network));

                String response = ChatHelper.postFormToService(nameValuePairs, "MyWallSocialNetworkShare");

                if (response != null && !TextUtils.isEmpty(response)) {

                    JSONObject initial = new JSONObject(response);
                    String result = initial.getString("STATUS");

                    if (result == null || !result.toLowerCase().contains("success")) {
                        return false;
                    }
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Has no onPostExecute, so the service's answer is not shown to the user or used anywhere.
     */
    class ShareTask extends AsyncTask<Boolean, Integer, Boolean> {
        private String shareId;
        private String shareNetwork;

        public ShareTask(String shareId, String shareNetwork) {
            this.shareId = shareId;
            this.shareNetwork = shareNetwork;
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            return Boolean.valueOf(WallAdapter.this.shareToNetwork(this.shareId, this.shareNetwork));
        }
    }

    /**
     * The same reuse rule as startRefreshTask. A share record requested while another is RUNNING
     * is dropped.
     */
    private void startShareTask(String postId, String network) {
        if (this.shareTask != null && this.shareTask.getStatus() == AsyncTask.Status.FINISHED) {
            this.shareTask.cancel(true);
            this.shareTask = null;
        }
        if (this.shareTask == null) {
            this.shareTask = new ShareTask(postId, network);
        }
        if (this.shareTask != null && this.shareTask.getStatus() != AsyncTask.Status.RUNNING) {
            this.shareTask.execute(false);
        }
    }

    @Override
    public void onResult(int resultCode, Bundle resultData) {
        String cloudname = resultData.getString("cloudname");
        String type = resultData.getString("filetype");

        switch (resultCode) {
            case 1:
                if (cloudname.equalsIgnoreCase("Facebook")) {
                    MyWall fbwall = (MyWall) resultData.getParcelable("wallid");
                    int pos = resultData.getInt("position", -1);
                    if (!(pos == -1 || fbwall == null || this.posts == null)) {
                        fbwall.setVisible(true);
                        this.posts.set(pos, fbwall);
                        if (this.adapter != null) {
                            this.adapter.notifyDataSetChanged();
                        }

                        // After the row update the share is recorded on the service. Reward points
                        // are then requested by post type: one action id for status or text,
                        // another for image, profilepic or video.
                        startShareTask("" + fbwall.getWallId(), "facebook");

                        if (type != null && (type.equalsIgnoreCase("status") || type.equalsIgnoreCase("text"))) {
                            showPublished("FB_STATUS_UPDATE", cloudname);
                        }
                        if (type != null && (type.equalsIgnoreCase("image") || type.equalsIgnoreCase("profilepic") || type.equalsIgnoreCase("video"))) {
                            showPublished("SHARE_MEDIA_FACEBOOK", cloudname);
                        }
                    }
                } else if (cloudname.equalsIgnoreCase("Twitter")) {
                    MyWall twwall = (MyWall) resultData.getParcelable("wallid");
                    int pos = resultData.getInt("position", -1);
                    if (!(pos == -1 || twwall == null || this.posts == null)) {
                        twwall.setStarred(true);
                        this.posts.set(pos, twwall);
                        if (this.adapter != null) {
                            this.adapter.notifyDataSetChanged();
                        }


                        startShareTask("" + twwall.getWallId(), "twitter");

                        if (type != null && (type.equalsIgnoreCase("status") || type.equalsIgnoreCase("text"))) {
                            showPublished("TWIT_STATUS_UPDATE", cloudname);
                        }
                        if (type != null && (type.equalsIgnoreCase("image") || type.equalsIgnoreCase("profilepic") || type.equalsIgnoreCase("video"))) {
                            showPublished("SHARE_MEDIA_TWITTER", cloudname);
                        }
                    }
                } else if (cloudname.equalsIgnoreCase("Linkedin")) {
                    MyWall likedinwall = (MyWall) resultData.getParcelable("wallid");
                    int pos = resultData.getInt("position", -1);
                    if (!(pos == -1 || likedinwall == null || this.posts == null)) {
                        likedinwall.setLocked(true);
                        this.posts.set(pos, likedinwall);
                        if (this.adapter != null) {
                            this.adapter.notifyDataSetChanged();
                        }


                        startShareTask("" + likedinwall.getWallId(), "linkedin");

                        if (type != null && (type.equalsIgnoreCase("status") || type.equalsIgnoreCase("text"))) {
                            showPublished("LINKEDIN_STATUS_UPDATE", cloudname);
                        }
                        if (type != null && (type.equalsIgnoreCase("image") || type.equalsIgnoreCase("profilepic") || type.equalsIgnoreCase("video"))) {
                            showPublished("SHARE_MEDIA_LINKEDIN", cloudname);
                        }
                    }
                } else if (cloudname.equalsIgnoreCase("Tumblr")) {
                    MyWall tumwall = (MyWall) resultData.getParcelable("wallid");
                    int pos = resultData.getInt("position", -1);
                    if (!(pos == -1 || tumwall == null || this.posts == null)) {
                        tumwall.setArchived(true);
                        this.posts.set(pos, tumwall);
                        if (this.adapter != null) {
                            this.adapter.notifyDataSetChanged();
                        }

                        startShareTask("" + tumwall.getWallId(), "tumblr");


                        if (type != null && (type.equalsIgnoreCase("status") || type.equalsIgnoreCase("text"))) {
                            showPublished("TUMBLR_STATUS_UPDATE", cloudname);
                        }
                        if (type != null && (type.equalsIgnoreCase("image") || type.equalsIgnoreCase("profilepic") || type.equalsIgnoreCase("video"))) {
                            showPublished("SHARE_MEDIA_TUMBLR", cloudname);
                        }
                    }
                }
                break;
            case 2:
                if (cloudname.equalsIgnoreCase("Twitter")) {
                    showToast(resultData.getString("errormessage"));
                } else if (cloudname.equalsIgnoreCase("facebook")) {
                    showToast(resultData.getString("errormessage"));
                } else if (cloudname.equalsIgnoreCase("Linkedin")) {
                    showToast(resultData.getString("errormessage"));
                } else if (cloudname.equalsIgnoreCase("Tumblr")) {
                    showToast(resultData.getString("errormessage"));
                }
                break;
        }
    }

    private void showPublished(String action_type_id, String cloudname) {
        // Asks ChatHelper to add reward points for the action id with the device and mobile
        // values, then shows a toast naming the network.
        ChatHelper.updatePointsAsync(ChatHelper.getImei(this), ChatHelper.getMasterContact(this), action_type_id, "false");
        showToast("Published  on  " + cloudname + "  Rewardpoints Added successfully");

    }

    // Loads the next page once the end of a long list has been reached
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Starts the next page when the list holds more than 20 items and its last item is
        // visible. For example, first visible 15 and 10 visible with 25 in total gives 15 + 10 =
        // 25, so a load starts. The flag keeps later scroll events from starting another until
        // RefreshPostsTask finishes.
        if (totalItemCount > 20 && firstVisibleItem + visibleItemCount == totalItemCount && !this.isLoadingMore) {
            this.isLoadingMore = true;

            if (this.posts.size() > 0) {
                MyWall lastPost = this.posts.get(this.posts.size() - 1);
                // The page key is the last post's WallID. A post with id -1 starts no request.
                if (lastPost != null && lastPost.getWallId() != -1) {
                    this.lastPostId = lastPost.getWallId();
                    startRefreshTask();
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Raw ArrayAdapter whose count and items come from wallList, the list object passed in.
     * showPosts passes posts itself, so edits to posts appear here after notifyDataSetChanged.
     */
    class PostListAdapter extends ArrayAdapter {
        final WallAdapter adapter = WallAdapter.this;
        Context context;
        private List<MyWall> wallList;

        @Override
        public Object getItem(int position) {
            return getWall(position);
        }

        public PostListAdapter(Context context, int resource, List<MyWall> walls) {
            super(context, resource, walls);
            // A null list is replaced so getCount can always return a size.
            if (walls == null) {
                walls = new ArrayList<MyWall>();
            }
            this.wallList = walls;
            this.context = context;

        }

        @Override
        public int getCount() {
            return this.wallList.size();
        }

        public MyWall getWall(int index) {
            return this.wallList.get(index);
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            WallViewHolder viewHolder;

            if (convertView == null) {
                viewHolder = new WallViewHolder();

                convertView = LayoutInflater.from(WallAdapter.this.context).inflate(R.layout.wallitem, null);

                viewHolder.avatar = (ImageView) convertView.findViewById(R.id.image_user_avatar);
                viewHolder.mediaImage = (ImageView) convertView.findViewById(R.id.image_wall);
                viewHolder.mapImage = (ImageView) convertView.findViewById(R.id.wall_map);
                viewHolder.likeIcon = (ImageView) convertView.findViewById(R.id.image_wall_like_icon);
                viewHolder.unlikeIcon = (ImageView) convertView.findViewById(R.id.image_wall_unlike_icon);
                viewHolder.commentIcon = (ImageView) convertView.findViewById(R.id.image_wall_comment_icon);

                viewHolder.nameText = (TextView) convertView.findViewById(R.id.text_user_name);
                viewHolder.nameText.setTypeface(WallAdapter.this.boldFont);


                viewHolder.descriptionText = (TextView) convertView.findViewById(R.id.text_wall_message);
                viewHolder.descriptionText.setTypeface(WallAdapter.this.regularFont);


                viewHolder.likeCount = (TextView) convertView.findViewById(R.id.like_count);
                viewHolder.likeCount.setTypeface(WallAdapter.this.regularFont);

                viewHolder.unlikeCount = (TextView) convertView.findViewById(R.id.unlike_count);
                viewHolder.unlikeCount.setTypeface(WallAdapter.this.regularFont);

                viewHolder.commentCount = (TextView) convertView.findViewById(R.id.comment_count);
                viewHolder.commentCount.setTypeface(WallAdapter.this.regularFont);

                viewHolder.dateText = (TextView) convertView.findViewById(R.id.text_wall_time);
                viewHolder.dateText.setTypeface(WallAdapter.this.regularFont);

                viewHolder.voteRow = (LinearLayout) convertView.findViewById(R.id.layout_wall_like);
                viewHolder.unvoteRow = (LinearLayout) convertView.findViewById(R.id.layout_wall_unlike);

                viewHolder.actionRow = (LinearLayout) convertView.findViewById(R.id.action_container);
                viewHolder.playIcon = (ImageView) convertView.findViewById(R.id.image_wall_play);
                viewHolder.placeholderText = (TextView) convertView.findViewById(R.id.img_placeholder);
                viewHolder.placeholderText.setTypeface(WallAdapter.this.boldFont);


                viewHolder.optionsButton = (ImageView) convertView.findViewById(R.id.wall_options_icon);


                viewHolder.facebookIcon = (ImageView) convertView.findViewById(R.id.facebook_wall_post_button);

                viewHolder.twitterIcon = (ImageView) convertView.findViewById(R.id.twitter_wall_post_button);
                viewHolder.googlePlusIcon = (ImageView) convertView.findViewById(R.id.google_plus_wall_post_button);

                viewHolder.loadingSpinner = (ProgressBar) convertView.findViewById(R.id.progressbar_page);
                viewHolder.mediaContainer = (LinearLayout) convertView.findViewById(R.id.layout_wall_image_wall);
                viewHolder.menuButton = (ImageView) convertView.findViewById(R.id.wall_item_action_button);
                viewHolder.tumblrIcon = (ImageView) convertView.findViewById(R.id.tumblr_wall_post_button);
                viewHolder.linkedinIcon = (ImageView) convertView.findViewById(R.id.linkedin_wall_post_button);
                viewHolder.profileRow = (LinearLayout) convertView.findViewById(R.id.layout_wall_item_check_profile);
                convertView.setTag(viewHolder);
            } else {

                viewHolder = (WallViewHolder) convertView.getTag();
            }

            // Media, map, options and placeholder views start hidden on every bind, so a recycled
            // row never keeps the previous wall's media.
            viewHolder.mediaContainer.setVisibility(View.GONE);
            viewHolder.optionsButton.setVisibility(View.GONE);
            viewHolder.mediaImage.setVisibility(View.GONE);
            viewHolder.mapImage.setVisibility(View.GONE);
            viewHolder.placeholderText.setVisibility(View.GONE);

            // The icon on the row is shown only when its network is enabled. The menu button
            // appears when any of the other four networks is on, because those are offered through
            // shareMenu.
            if (WallAdapter.this.facebookEnabled) {
                viewHolder.facebookIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.facebookIcon.setVisibility(View.GONE);
            }

            if (WallAdapter.this.twitterEnabled || WallAdapter.this.tumblrEnabled || WallAdapter.this.linkedinEnabled || WallAdapter.this.googlePlusEnabled) {
                viewHolder.menuButton.setVisibility(View.VISIBLE);
            } else {
                viewHolder.menuButton.setVisibility(View.GONE);
            }

            viewHolder.twitterIcon.setVisibility(View.GONE);
            viewHolder.googlePlusIcon.setVisibility(View.GONE);

            viewHolder.loadingSpinner.setVisibility(View.GONE);

            if (this.wallList != null && this.wallList.size() > 0) {

                MyWall wall = this.wallList.get(position);

                if (wall != null) {
                    boolean profilePic = false;
                    boolean statusWall = false;
                    boolean showImage = true;
                    boolean locationWall = false;


                    viewHolder.placeholderText.setVisibility(View.GONE);

                    // The body text comes from getThumbnailUrl. Empty text hides the text view.
                    String textContent = wall.getThumbnailUrl();
                    if (textContent == null || TextUtils.isEmpty(textContent)) {
                        viewHolder.descriptionText.setVisibility(View.GONE);
                    } else {
                        // Long texts are cut and end in a clickable "Continue Reading" link
                        if (textContent.length() >= 200) {
                            viewHolder.descriptionText.setText(textContent);
                            Spannable newString = Spannable.Factory.getInstance().newSpannable(textContent.substring(0, 199) + "..Continue Reading");
                            newString.setSpan(new SetTextSpan(this, viewHolder, textContent), 201, newString.length(), 33);
                            viewHolder.descriptionText.setText(newString);
                            viewHolder.descriptionText.setMovementMethod(LinkMovementMethod.getInstance());
                        } else {
                            viewHolder.descriptionText.setText(textContent);
                        }
                        viewHolder.descriptionText.setVisibility(View.VISIBLE);
                    }

                    // The note holds the post type. description starts as the media URL. Video
                    // posts show the play icon and take getVideoUrl instead, and location posts
                    // replace it with a static map image request.
                    String type = wall.getNote();
                    String description = wall.getDescription();

                    viewHolder.playIcon.setVisibility(View.GONE);


                    if (type != null && !TextUtils.isEmpty(type)) {

                        if (type.equalsIgnoreCase(MessageType.PROFILE_PIC.toString())) {
                            profilePic = true;

                        } else if (type.equalsIgnoreCase(MessageType.STATUS.toString())) {
                            showImage = false;
                            statusWall = true;

                        } else if (type.equalsIgnoreCase("video") || type.equalsIgnoreCase(MessageType.VIDEO_YOUTUBE.toString())) {
                            viewHolder.playIcon.setVisibility(View.VISIBLE);
                            description = wall.getVideoUrl();

                        } else if (type.equalsIgnoreCase("location")) {
                            showImage = false;
                            locationWall = true;

                            String address = wall.getCoverUrl();
                            String reply = wall.getAddress();


                            // The map request puts one marker at the cover value and the address
                            // joined by a comma. It is only built when both are not null,
                            // otherwise description keeps its previous value.
                            if (address != null && reply != null) {
                                description = "http://maps.googleapis.com/maps/api/staticmap?zoom=12&size=350x150&sensor=false&maptype=roadmap&markers=color:green|" + address + "," + reply;
                            }


                            viewHolder.mediaImage.setVisibility(View.GONE);
                            viewHolder.mapImage.setVisibility(View.VISIBLE);


                            viewHolder.mediaImage.setImageResource(R.drawable.location_icon_placeholder);
                            try {
                                viewHolder.mapImage.setVisibility(View.VISIBLE);
                                MainApplication.loadAvatar(this.context, description, viewHolder.mapImage, false, false, 400, 400, null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (type.equalsIgnoreCase("sticker")) {
                            // Stickers load straight into the media image and set showImage false,
                            // so the Glide branch below does not load them again.
                            showImage = false;
                            viewHolder.mediaImage.setVisibility(View.VISIBLE);
                            viewHolder.mediaContainer.setVisibility(View.VISIBLE);

                            MainApplication.loadAvatar(this.context, description, viewHolder.mediaImage, false, false, 400, 400, null);
                        }

                        // Image-like posts, including profile pictures and any unknown type, load
                        // description as a bitmap through Glide. The loading spinner is shown and
                        // ImageLoadListener3 receives the holder.
                        if (showImage) {

                            viewHolder.mediaImage.setVisibility(View.VISIBLE);
                            viewHolder.mediaContainer.setVisibility(View.VISIBLE);
                            viewHolder.loadingSpinner.setVisibility(View.VISIBLE);

                            try {
                                this.context.getSharedPreferences("keys", Context.MODE_PRIVATE);
                                Glide.with(WallAdapter.this.getApplicationContext())
                                        .load(description)
                                        .asBitmap()
                                        .listener(new ImageLoadListener3(this, viewHolder)).into(viewHolder.mediaImage);
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }

                        }
                    }
                    // A pinned wall is named after the user, or the profile string when the name
                    // is empty. Other walls use the wall's tags when not empty. The name is bold,
                    // followed by an action phrase that depends on the post type.
                    if (wall.isPinned()) {

                        String name = ChatHelper.getMyName(this.context);
                        if (name == null || TextUtils.isEmpty(name)) {
                            name = AppUtils.getStringResource(WallAdapter.this.context, R.string.profile);
                        }
                        SpannableString sb = new SpannableString(name);
                        sb.setSpan(new StyleSpan(Typeface.BOLD), 0, sb.length(), 0);

                        viewHolder.nameText.setText(sb);
                        if (profilePic) {
                            viewHolder.nameText.append(" " + "changed profile picture");
                        } else if (statusWall) {
                            viewHolder.nameText.append(" " + "changed status");
                        } else if (locationWall) {
                            // The place starts with a space, so "Cafe;Main St" becomes " Cafe;Main
                            // St". After splitting, parts[0] is " Cafe", and the row reads the
                            // name, then " at", then a bold " Cafe".
                            String placeText = " " + wall.getReplyTo();
                            if (placeText != null && !TextUtils.isEmpty(placeText.trim())) {
                                String[] parts = placeText.split(";");
                                viewHolder.nameText.append(" " + "at".toString());
                                viewHolder.nameText.append(ChatHelper.boldText(parts[0]));
                            }
                        }
                    } else {
                        String dispName = wall.getTags();

                        if (dispName != null && !TextUtils.isEmpty(dispName)) {
                            SpannableString sb = new SpannableString(dispName);
                            sb.setSpan(new StyleSpan(Typeface.BOLD), 0, sb.length(), 0);

                            viewHolder.nameText.setText(sb);
                            if (profilePic) {
                                viewHolder.nameText.append(" " + "changed profile picture");
                            } else if (statusWall) {
                                viewHolder.nameText.append(" " + "changed status");
                            } else if (locationWall) {
                                String placeText = " " + wall.getReplyTo();
                                if (placeText != null && !TextUtils.isEmpty(placeText.trim())) {
                                    String[] parts = placeText.split(";");
                                    viewHolder.nameText.append(" " + "at".toString());
                                    viewHolder.nameText.append(ChatHelper.boldText(parts[0]));
                                }
                            }
                        }
                    }


                    String photoUrl = wall.getContent();

                    // The time text is shortened by DateUtils.formatTimeAgo when that returns
                    // text. A value that still holds a "T" is cut just before it, so only the part
                    // before the "T" shows.
                    String date = wall.getImageUrl();
                    if (date != null && !TextUtils.isEmpty(date)) {

                        String time2Display = DateUtils.formatTimeAgo(date);

                        if (time2Display != null && !TextUtils.isEmpty(time2Display)) {
                            date = time2Display;
                        }

                        if (date.contains("T")) {
                            date = date.substring(0, date.indexOf("T"));
                        }

                        viewHolder.dateText.setText("" + date);
                    }


                    WallAdapter.this.loadAvatar(photoUrl, viewHolder.avatar);

                    // The vote state selects the like or unlike icon and count: 1 selects like, 0
                    // selects unlike, and any other value, such as -1 from parsing, selects
                    // neither.
                    int like = wall.getShareCount();

                    if (like == 1) {

                        viewHolder.likeIcon.setSelected(true);
                        viewHolder.unlikeIcon.setSelected(false);
                        viewHolder.likeCount.setSelected(true);
                        viewHolder.unlikeCount.setSelected(false);
                    } else if (like == 0) {

                        viewHolder.likeIcon.setSelected(false);
                        viewHolder.unlikeIcon.setSelected(true);
                        viewHolder.likeCount.setSelected(false);
                        viewHolder.unlikeCount.setSelected(true);
                    } else {
                        viewHolder.likeIcon.setSelected(false);
                        viewHolder.unlikeIcon.setSelected(false);
                        viewHolder.likeCount.setSelected(false);
                        viewHolder.unlikeCount.setSelected(false);
                    }

                    int commentCount = wall.getCommentCount();

                    // Comment icon and count look selected only when there is at least one
                    // comment.
                    if (commentCount > 0) {
                        viewHolder.commentCount.setSelected(true);
                        viewHolder.commentIcon.setSelected(true);
                    } else {
                        viewHolder.commentCount.setSelected(false);
                        viewHolder.commentIcon.setSelected(false);
                    }

                    viewHolder.commentCount.setText("" + commentCount);
                    int likeCount = wall.getLikeCount();
                    viewHolder.likeCount.setText("" + likeCount);

                    int dislikeCount = wall.getRank();
                    viewHolder.unlikeCount.setText("" + dislikeCount);

                    // Each share icon's selected state mirrors one flag on the wall.
                    // onActivityResult and onResult set those flags after a share.
                    boolean fb = wall.isVisible();
                    viewHolder.facebookIcon.setSelected(fb);

                    boolean tw = wall.isStarred();
                    viewHolder.twitterIcon.setSelected(tw);

                    boolean gplus = wall.isReported();
                    viewHolder.googlePlusIcon.setSelected(gplus);

                    boolean tumblr = wall.isArchived();
                    viewHolder.tumblrIcon.setSelected(tumblr);

                    boolean linkedin = wall.isLocked();
                    viewHolder.linkedinIcon.setSelected(linkedin);

                    // New listeners are attached on every bind, so each captures the wall and
                    // position of the row as currently bound, not of a row the view showed before.
                    viewHolder.actionRow.setOnClickListener(new ItemActionListener2(this, wall, position));


                    viewHolder.voteRow.setOnClickListener(new VoteClickListener(this, wall, position));


                    viewHolder.playIcon.setOnClickListener(new OpenLinkClickListener(this, type, wall));


                    viewHolder.facebookIcon.setOnClickListener(new FacebookShareListener(this, type, wall, position));


                    viewHolder.twitterIcon.setOnClickListener(new TwitterShareListener3(this, wall, position));


                    viewHolder.googlePlusIcon.setOnClickListener(new ShareImageListener(this, wall, position));


                    viewHolder.mediaImage.setOnClickListener(new WallItemClickListener3(this, type, wall));


                    viewHolder.optionsButton.setOnClickListener(new WallClickListener(this, wall, position));


                    // Ids 1, 2, 11 and 12 match the twitterId, googlePlusId, linkedinId and
                    // tumblrId fields. Each item's drawable shows whether the wall was already
                    // shared there.
                    ListItem twitterItem = tw ? new ListItem(1, "Twitter", WallAdapter.this.getResources().getDrawable(R.drawable.ic_twitter_selected)) : new ListItem(1, "Twitter", WallAdapter.this.getResources().getDrawable(R.drawable.ic_tweet));

                    ListItem gplusItem = gplus ? new ListItem(2, "Google +", WallAdapter.this.getResources().getDrawable(R.drawable.google_plus_logo)) : new ListItem(2, "Google +", WallAdapter.this.getResources().getDrawable(R.drawable.media_google_plus_icon));

                    ListItem linkedinItem = linkedin ? new ListItem(11, "Linkedin", WallAdapter.this.getResources().getDrawable(R.drawable.ic_linkedin_selected)) : new ListItem(11, "Linkedin", WallAdapter.this.getResources().getDrawable(R.drawable.ic_linked_in));

                    ListItem tumblrItem = tumblr ? new ListItem(12, "Tumblr", WallAdapter.this.getResources().getDrawable(R.drawable.ic_tumblr_selected)) : new ListItem(12, "Tumblr", WallAdapter.this.getResources().getDrawable(R.drawable.ic_tumblr_ic));

                    // The menu is rebuilt on every bind and stored in the screen-wide field. Only
                    // enabled networks are added, in a fixed order.
                    WallAdapter.this.shareMenu = new ActionMenu(WallAdapter.this, 0);

                    if (WallAdapter.this.twitterEnabled) {
                        WallAdapter.this.shareMenu.addItem(twitterItem);
                    }

                    if (WallAdapter.this.googlePlusEnabled) {
                        WallAdapter.this.shareMenu.addItem(gplusItem);
                    }
                    if (WallAdapter.this.tumblrEnabled) {
                        WallAdapter.this.shareMenu.addItem(tumblrItem);
                    }
                    if (WallAdapter.this.linkedinEnabled) {
                        WallAdapter.this.shareMenu.addItem(linkedinItem);
                    }


                    WallAdapter.this.shareMenu.setChoiceListener(new ShareChoiceListener3(this, type, wall, position));

                    WallAdapter.this.shareMenu.setDismissListener(new EmptyDismissListener(this));


                    viewHolder.menuButton.setOnClickListener(new ItemClickForwarder2(this));


                    viewHolder.unvoteRow.setOnClickListener(new UnvoteClickListener(this, wall, position));


                } // end null wall


                // Attached whenever the list is not empty, even when the wall at this position is
                // null.
                viewHolder.profileRow.setOnClickListener(new ProfileClickListener(this, wall));


            }
            return convertView;
        }

    }


    /**
     * Holds the views of one row so a recycled row can skip the findViewById lookups. One instance
     * is stored as each row view's tag.
     */
    static class WallViewHolder {
        private LinearLayout actionRow;
        private ImageView facebookIcon;
        private ImageView twitterIcon;
        private ImageView googlePlusIcon;
        private ImageView commentIcon;
        private ImageView menuButton;
        private ImageView tumblrIcon;
        private ImageView linkedinIcon;
        private ImageView avatar;
        ImageView mediaImage;
        private TextView nameText;
        TextView descriptionText;
        private ImageView likeIcon;
        private ImageView playIcon;
        private TextView likeCount;
        private ImageView mapImage;
        private LinearLayout unvoteRow;
        private LinearLayout mediaContainer;
        private TextView commentCount;
        private LinearLayout profileRow;
        private ImageView optionsButton;
        private TextView dateText;
        private TextView placeholderText;
        ProgressBar loadingSpinner;
        private ImageView unlikeIcon;
        private TextView unlikeCount;
        private LinearLayout voteRow;

        private WallViewHolder() {
        }
    }
}
