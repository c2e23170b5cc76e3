/*
 * Shows the posts of one official account passed in the launching intent, and lets the user like,
 * hide, delete and share them, and block or join the account. Loading runs in AsyncTasks.
 * fetchAccountDetails posts a form to the service on a background thread, and parsePosts rewrites
 * the local cache for the account. RefreshTask.onPostExecute then reads the cache back and hands
 * the list to displayPosts, which builds a WallAdapter over it. The adapter and the wallPosts
 * field share one list, so later edits go into wallPosts in place and are followed by
 * notifyDataSetChanged. Most server actions keep a task field that a start method reuses or
 * replaces.
 */
package app.chat;

import android.app.Activity;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galsano.gwc.R;
import com.galsano.gwc.model.MyWall;
import com.galsano.gwc.socialhub.StatusReceiver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import android.support.v4.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for one account's posts. It registers itself as the list's item-click, pull-to-refresh
 * and scroll listener, as the click handler for the header link, retry button and back bar, and as
 * the StatusReceiver callback whose share results arrive in onResult.
 */
public class WallFragment extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, PullToRefreshListView.OnRefreshListener,
        AbsListView.OnScrollListener, StatusReceiver.Callback {

    /**
     * Full display size in pixels, read from the default display in onCreate.
     */
    int screenWidth, screenHeight;
    WallAdapter wallAdapter;
    /**
     * Posts on screen. After displayPosts this is the same list object the adapter holds, so add,
     * remove and set followed by notifyDataSetChanged update the rows. Assigning a new list does
     * not reach the adapter until displayPosts runs again.
     */
    List<MyWall> wallPosts;
    /**
     * Posts collected by parsePosts when it is called with loadMore, and appended to wallPosts by
     * LoadMoreTask.
     */
    private List<MyWall> pendingPosts;
    /**
     * One field per task kind. The matching start or load method drops a finished instance and
     * creates a new one, because an AsyncTask can be executed only once.
     */
    private RefreshTask refreshTask;
    private LoadMoreTask loadMoreTask;
    private PullToRefreshListView listView;
    /**
     * Blocking dialog shown by showProgress; at most one is referenced at a time.
     */
    private LoadingDialog progressDialog;
    Context context;
    MessageDialog messenger;
    private HideTask hideTask;
    private DeleteTask deleteTask;
    FrameLayout headerFrame;
    private LinearLayout detailsLayout;
    LinearLayout emptyLayout;
    private TextView postCountView;
    private TextView userCountView;
    private TextView detailsLink;
    private TextView accountNameView;
    ImageView accountLogo;
    /**
     * Local database used as the post and account cache. RefreshTask always shows what is in it
     * after a fetch, whether or not the fetch succeeded.
     */
    ChatDatabase wallCache;
    private Typeface boldTypeface;
    private Typeface regularTypeface;
    /**
     * Created in onCreate with this screen as its listener, so share results arrive in onResult.
     */
    StatusReceiver statusReceiver;
    private ProgressBar progressBar;
    private ProgressBar footerProgress;
    private BlockAccountTask blockTask;
    private AddAccountTask joinTask;
    OfficialAccountsItem account;
    private LikeTask likeTask;
    /**
     * Menu built in getView for the row bound most recently. Each bind replaces it, and
     * onConfigurationChanged dismisses whichever menu this field refers to.
     */
    ActionMenu sharePopup;
    /**
     * Request codes for picking media and for the share intent started from that result. Other
     * requests use the literals 1001, 1002, 222, 333 and 444.
     */
    private int requestPickMedia = 1;
    private int requestShare = 2;
    /**
     * Id sent to the service and used as the cache key for this account's posts; it stays "0"
     * unless a valid account arrives in the intent.
     */
    String accountId = "0";
    /**
     * Post and index that a result for request 444 applies to. A null post or an index of -1 means
     * nothing is pending.
     */
    MyWall pendingWall = null;
    int pendingPosition = -1;
    ImageView retryButton;
    /**
     * Whether the retry button should be visible; initViews and reloadPosts reset it.
     */
    boolean showRetry = false;
    boolean hasNewPosts = false;
    private String accountName;
    private String userName;
    /**
     * User count known from the cached account record or from a successful join. It stays null
     * otherwise, and AddAccountTask rewrites the header only when it is set.
     */
    private String totalUsers = null;
    /**
     * Account states that drive onPrepareOptionsMenu. isBlocked picks the block item's title and
     * stops fetchAccountDetails from calling the service; isJoined hides the add item.
     */
    private boolean isJoined;
    private boolean isBlocked;
    boolean hasCustomFont;
    private SocialShareTask shareTask;
    /**
     * Item ids given to the four entries of each row's ActionMenu in getView.
     */
    int shareTypeTwitter = 1;
    int shareTypeGooglePlus = 2;
    int shareTypeLinkedin = 11;
    int shareTypeTumblr = 12;
    private String accountLogoUrl;

    /**
     * Sets up fonts, screen size and views, registers both receivers, reads the account from the
     * intent extras, fills the header and starts the first load. initViews must run before the
     * extras are read, because the account branch writes into header views that initViews creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        hasCustomFont = AppUtils.isDeviceFlagSet(context);
        boldTypeface = AppUtils.getAvenirMediumTypeface(context);
        regularTypeface = AppUtils.getAvenirMediumTypeface(context);

        ChatHelper.loadScreenSize(WallFragment.this);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;

        userName = ChatHelper.getMyName(context);

        initViews();

        // Registered through the context here and unregistered in onDestroy. The account receiver
        // below uses the app-local broadcast manager instead, and each receiver is unregistered
        // through the same manager it was registered with.
        registerReceiver(refreshReceiver, new IntentFilter(
                "com.galsano.gwc.fragment.refreshmywalllist"));

        LocalBroadcastManager.getInstance(context).registerReceiver(
                accountReceiver, new IntentFilter("com.galsano.gwc.OfficialAccounts"));

        statusReceiver = new StatusReceiver(new Handler());
        statusReceiver.setListener(this);

        // Both lists start empty so later code can add to them before any load finishes.
        wallPosts = new ArrayList<>();
        pendingPosts = new ArrayList<>();
        messenger = new MessageDialog(context);
        wallCache = AppState.getDatabase(context);

        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            if (extra.containsKey("account")) {
                account = (OfficialAccountsItem) extra.getSerializable("account");
                if (account != null) {
                    // Concatenating with "" never yields null, so only the empty check can fall
                    // back to "0".
                    accountId = "" + account.getAccountId();
                    if (accountId == null || TextUtils.isEmpty(accountId)) {
                        accountId = "0";
                    }

                    // user states
                    OfficialAccountsItem officialAccountsItem = wallCache
                            .getOfficialAccountByAccountId(accountId);
                    // A cached account record takes precedence over the passed item. Its blocked,
                    // added and user-count values are used, and totalUsers is kept for
                    // AddAccountTask.
                    if (officialAccountsItem != null) {
                        isBlocked = officialAccountsItem.isBlock();
                        isJoined = officialAccountsItem.isAdded();
                        String temp = officialAccountsItem.getTotalUsers();
                        if (temp != null && !TextUtils.isEmpty(temp)) {
                            totalUsers = temp;
                            userCountView.setText(temp + " Users");
                        }
                    } else {
                        // Without a cached record, the blocked and joined states come from the
                        // accounts table.
                        isBlocked = wallCache.isOfficialAccountBlocked(accountId);
                        isJoined = wallCache
                                .isOfficialAccountAdded(accountId);
                        // Only the header text is set from the passed item; totalUsers stays null
                        // on this path.
                        String temp = account.getTotalUsers();
                        if (temp != null && !TextUtils.isEmpty(temp)) {
                            userCountView.setText(temp + " Users");
                        }
                    }

                    accountName = account.getName();
                    accountNameView.setText(accountName);
                    // The cover picture path is the image that the header logo loads further down.
                    accountLogoUrl = account.getCoverPicPath();

                    // The details row stays hidden unless the account has a description. Tapping
                    // its text opens AccountDetailActivity through onClick.
                    String temp = account.getDescription();
                    if (temp != null && !TextUtils.isEmpty(temp)) {
                        detailsLayout.setVisibility(View.VISIBLE);
                        detailsLink.setText("" + temp);
                    }
                } else {
                    // A null account extra closes the screen with the invalid-account message.
                    AppUtils.showToast(
                            context,
                            AppUtils.getStringResource(context,
                                    R.string.msg_invalid_official_account));
                    finish();
                }
            }
        }

        // Runs after the account name is read, so the back bar shows it as the title.
        initBackBar();
        resetTitle(true);

        // Loads the logo at 180 by 180. With no URL, the header logo keeps the layout's image.
        if (accountLogoUrl != null && !TextUtils.isEmpty(accountLogoUrl)) {
            AppState.loadAvatar(context, accountLogoUrl, accountLogo, false,
                    false, 180, 180, null);
        }

        // Online, RefreshTask fetches, caches and shows posts behind the blocking dialog. Offline,
        // the cached posts are shown at once with a message, and an empty cache closes the screen
        // through displayPosts.
        if (AppUtils.isNetworkConnected(context)) {
            loadPosts(false);
        } else {
            wallPosts = wallCache.getWallsByUserId(accountId);
            displayPosts(wallPosts, false);
            messenger.showMessage("No Internet Connection.\nPlease try again");
        }
    }

    /**
     * Dismisses the blocking dialog so it does not stay attached to a window going into the
     * background. A task finishing later calls dismissProgress, which handles the null field.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /**
     * Looks up the list, header and empty-state views and wires their listeners.
     */
    private void initViews() {
        if (context == null) {
            context = getApplicationContext();
        }

        // Starting states. When an account is passed, onCreate reads isBlocked again from the
        // cache or the database.
        isBlocked = false;
        showRetry = false;
        listView = findViewById(R.id.wall_list);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
        listView.setOnScrollListener(this);

        View layout = LayoutInflater.from(context).inflate(
                R.layout.header_official_details, null);

        accountLogo = layout.findViewById(R.id.account_logo);
        accountNameView = layout.findViewById(R.id.account_name);
        userCountView = layout.findViewById(R.id.users_count);
        postCountView = layout.findViewById(R.id.posts_count);

        // The header is inflated with no parent and added here, before displayPosts ever sets an
        // adapter on the list.
        listView.addHeaderView(layout);

        detailsLayout = layout.findViewById(R.id.details_layout);

        detailsLink = layout.findViewById(R.id.link);
        detailsLink.setOnClickListener(this);

        headerFrame = layout.findViewById(R.id.frame);
        headerFrame.setVisibility(View.VISIBLE);

        progressBar = findViewById(R.id.progress_bar);
        footerProgress = findViewById(R.id.footer_progress);

        // The empty view starts visible; displayPosts hides it once posts arrive.
        emptyLayout = findViewById(R.id.empty_view);
        emptyLayout.setVisibility(View.VISIBLE);

        retryButton = findViewById(R.id.wall_refresh);

        // The empty text and the add-post and gallery buttons are hidden on this screen.
        TextView tv = findViewById(R.id.empty);
        tv.setVisibility(View.GONE);
        ImageView iv = findViewById(R.id.add_post);
        iv.setVisibility(View.GONE);

        iv = findViewById(R.id.post_gallery);
        iv.setVisibility(View.GONE);

        retryButton.setOnClickListener(this);

        if (showRetry) {
            retryButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills an avatar view from a value that is either a web URL or a decimal index into
     * AppState.defaultAvatars. For example, "3" shows defaultAvatars[3]. A non-numeric or
     * out-of-range value is caught and leaves the view unchanged. Null or empty shows
     * defaultAvatars[0].
     */
    private void loadImage(String logoUrl, ImageView view) {
        if (logoUrl != null && !TextUtils.isEmpty(logoUrl)) {
            if (logoUrl.startsWith("http://") || logoUrl.startsWith("https://")) {
                // Clears any background colour before the remote image loads into the view.
                view.setBackgroundColor(Color.TRANSPARENT);
                AppState.loadAvatar(context, logoUrl, view, true, false, 200,
                        200, null);
            } else {
                try {
                    int num = Integer.parseInt(logoUrl);
                    view.setImageResource(AppState.defaultAvatars[num]);
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            view.setImageResource(AppState.defaultAvatars[0]);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * A pull-to-refresh while offline starts no load and only completes the pull.
     */
    @Override
    public void onRefresh() {
        if (AppUtils.isNetworkConnected(context)) {
            // Passing true makes RefreshTask show the inline progress bar instead of the dialog,
            // and complete the pull once posts are displayed.
            loadPosts(true);
        } else {
            listView.onRefreshComplete();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    }

    /**
     * Dispatches clicks by view id. The back bar's home layout closes the screen, and the header
     * link opens the account details. Retry redisplays the cached posts. Add-post starts
     * SettingsActivity2 for request 1002, whose result puts a new post at the top.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_layout:
                finish();
                break;

            case R.id.link:
                if (account != null) {
                    Intent intent = new Intent(context, AccountDetailActivity.class);
                    intent.putExtra("account", account);
                    startActivity(intent);
                }
                break;

            case R.id.wall_refresh:
                reloadPosts();
                break;

            case R.id.add_post:
                startActivityForResult(new Intent(context, SettingsActivity2.class), 1002);
                break;

            default:
                break;
        }
    }

    /**
     * Runs on a background thread from RefreshTask and LoadMoreTask. Posts the device IMEI, master
     * contact number and accountId to GetOfficialAccountDetails, and passes a non-empty reply to
     * parsePosts in replace mode with caching on. Returns false without calling the service when
     * the account is blocked. Also returns false on an empty reply, which leaves the cache as it
     * was.
     */
    public boolean fetchAccountDetails() {
        boolean status = false;

        if (!isBlocked) {
            try {
                NameValuePair param1 = null;
                List<NameValuePair> params = new ArrayList<NameValuePair>();

                param1 = new BasicNameValuePair("IMEINo",
                        ChatHelper.getImei(context));
                params.add(param1);

                param1 = new BasicNameValuePair("MobileNo",
                        ChatHelper.getMasterContact(context));
                params.add(param1);

                param1 = new BasicNameValuePair("AccountID", "" + accountId);
                params.add(param1);

                String jsonString = ChatHelper.postFormToService(params,
                        "GetOfficialAccountDetails");

                if (jsonString != null && !TextUtils.isEmpty(jsonString)) {
                    status = parsePosts(jsonString, false, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return status;
    }

    /**
     * Cancels with interruption and drops the reference; onDestroy calls it.
     */
    private void cancelLoadMoreTask() {
        if (loadMoreTask != null) {
            loadMoreTask.cancel(true);
            loadMoreTask = null;
        }
    }

    /**
     * Hides both progress bars, then shows the given list by building a new WallAdapter over it
     * and adopting the list as wallPosts. A null or empty list instead shows the empty view,
     * toasts the invalid-account message and finishes the screen. showMessage marks a
     * pull-to-refresh load, whose pull indicator is completed only when posts are shown.
     */
    void displayPosts(List<MyWall> posts, boolean showMessage) {
        try {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            if (footerProgress != null) {
                footerProgress.setVisibility(View.GONE);
            }
            if (posts != null && posts.size() > 0) {
                emptyLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);

                // Shows the number of posts in this list; for example, 12 posts shows "12 Posts".
                postCountView.setText(posts.size() + " Posts");

                wallAdapter = new WallAdapter(context, 0, posts);
                listView.setAdapter(wallAdapter);
                wallPosts = posts;
                if (showMessage) {
                    listView.onRefreshComplete();
                }
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);

                AppUtils.showToast(
                        context,
                        AppUtils.getStringResource(context,
                                R.string.msg_invalid_official_account));
                finish();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void openVideo(String url) {
        if (url != null) {

            try {
                Uri uri = Uri.parse(url);

                Intent i = new Intent();

                i.setAction(Intent.ACTION_VIEW);

                i.setDataAndType(uri, "video/*");

                startActivity(i);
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
     * Starts RefreshTask unless one is already running. A finished task is replaced because an
     * AsyncTask executes only once. If the current task is still running, this call does nothing
     * and its showMessage value is not used.
     */
    private void loadPosts(boolean showMessage) {
        if (refreshTask != null
                && refreshTask.getStatus() == AsyncTask.Status.FINISHED) {
            refreshTask.cancel(true);
            refreshTask = null;
        }
        if (refreshTask == null) {
            refreshTask = new RefreshTask(showMessage);
        }
        if (refreshTask != null
                && refreshTask.getStatus() != AsyncTask.Status.RUNNING) {
            refreshTask.execute(false);
        }
    }

    /**
     * Reads the GetOfficialAccountMessages array and turns each entry into a MyWall. Without
     * loadMore, it first replaces wallPosts with an empty list and deletes the account's cached
     * posts, even when the array is empty. With loadMore, each post goes into pendingPosts. With
     * online false, every post is saved to the cache. Returns true whenever the array was read,
     * including an empty one, and false on a missing key or malformed JSON.
     */
    private boolean parsePosts(String jsonString, boolean online,
                               boolean loadMore) {
        boolean isLoaded = false;

        try {
            JSONObject obj = new JSONObject(jsonString);
            if (obj != null) {
                JSONArray posts = obj.getJSONArray("GetOfficialAccountMessages");
                if (posts != null) {
                    if (posts.length() > 0) {

                        if (!loadMore) {
                            wallPosts = new ArrayList<>();
                            wallCache.deleteWallsByUserId(accountId);
                        }

                        for (int i = 0; i < posts.length(); i++) {

                            JSONObject object = posts.getJSONObject(i);
                            // getInt and getString throw JSONException when a key is absent. The
                            // outer catch then ends the loop with a false result. The keys checked
                            // with has() first are optional.
                            int wallId = object.getInt("WallID");
                            String date = object.getString("CREATEDDATE").toString();
                            String note = object.getString("DESCRIPTION").toString();
                            String s = object.getString("FILE_URL").toString();
                            String userId = object.getString("ACCOUNTID").toString();
                            String contact = object.getString("ACCOUNTNAME").toString();
                            String mobile = object.getString("MOBILENO").toString();
                            String imei = object.getString("IMEI_NO").toString();
                            String contactPic = object.getString("LOGOPATH").toString();
                            int share = object.getInt("likesCount");
                            int like = object.getInt("UnlikesCount");
                            int comment = object.getInt("commentsCount");
                            int r = -1;
                            if (object.has("IsLiked")) {
                                r = object.getInt("IsLiked");
                            }

                            // IsHide equal to 1 marks the post hidden; any other value, or a
                            // missing key, leaves it visible.
                            int t = 0;

                            if (object.has("IsHide")) {
                                t = object.getInt("IsHide");
                            }

                            boolean isHidden = t == 1;

                            String tempPath;
                            // Relative logo paths are joined to the storage base with exactly one
                            // slash between them, so "logos/a.png" and "/logos/a.png" both become
                            // the base followed by "/logos/a.png". With no logo, the picture comes
                            // from the cached profile of the post's mobile number.
                            if (contactPic != null
                                    && !TextUtils.isEmpty(contactPic)) {

                                if (contactPic.startsWith("/")) {
                                    tempPath = "https://storage.example/Storage"
                                            + contactPic;
                                } else {
                                    tempPath = "https://storage.example/Storage/"
                                            + contactPic;
                                }
                                contactPic = tempPath;
                            } else if (mobile != null) {
                                contactPic = wallCache.getProfilePic(mobile);
                            }

                            String type = "";
                            if (object.has("FILE_TYPE")) {
                                type = object.getString("FILE_TYPE");
                                if (type == null) {
                                    type = "";
                                }
                            }

                            // The thumbnail is prefixed the same way, and it stays empty when the
                            // key is missing.
                            String thumburl = "";
                            if (object.has("THUMBNAIL_URL")) {
                                thumburl = object.getString("THUMBNAIL_URL");

                                if (thumburl != null && !TextUtils.isEmpty(thumburl)) {
                                    if (thumburl.startsWith("/")) {
                                        thumburl = "https://storage.example/Storage"
                                                + thumburl;
                                    } else {
                                        thumburl = "https://storage.example/Storage/"
                                                + thumburl;
                                    }
                                }

                                if (thumburl == null) {
                                    thumburl = "";
                                }
                            }

                            // The literal text "(null)" in either coordinate, in any letter case,
                            // becomes an empty string.
                            String latitude = "";
                            if (object.has("Latitude")) {
                                latitude = object.getString("Latitude");
                                if (latitude != null
                                        && latitude
                                        .equalsIgnoreCase("(null)")) {
                                    latitude = "";
                                }
                                if (latitude == null) {
                                    latitude = "";
                                }
                            }

                            String longitude = "";
                            if (object.has("Longitude")) {
                                longitude = object.getString("Longitude");
                                if (longitude != null
                                        && longitude
                                        .equalsIgnoreCase("(null)")) {
                                    longitude = "";
                                }

                                if (longitude == null) {
                                    longitude = "";
                                }
                            }

                            // LocationName and Location are joined with ";" when both are present;
                            // for example, "Cafe" and "Main St" give "Cafe;Main St". If only one
                            // of them is present, it is used alone.
                            String locationName = "";
                            if (object.has("LocationName")) {
                                locationName = object.getString("LocationName");
                                if (locationName == null) {
                                    locationName = "";
                                }
                            }

                            if (object.has("Location")) {
                                if (locationName != null
                                        && !TextUtils.isEmpty(locationName
                                        .trim())) {
                                    locationName = locationName + ";"
                                            + object.getString("Location");
                                } else {
                                    locationName = object.getString("Location");
                                }
                                if (locationName == null) {
                                    locationName = "";
                                }

                            }

                            // File URLs that are already absolute are kept. The value
                            // "MYWALL_FILES/(null)", in any case, becomes null. Other relative
                            // paths get the storage base as the logo does.
                            if (s != null && !TextUtils.isEmpty(s)
                                    && !s.startsWith("http://")
                                    && !s.startsWith("https://")) {
                                if (s.equalsIgnoreCase("MYWALL_FILES/(null)")) {
                                    s = null;
                                } else if (s.startsWith("/")) {
                                    s = "https://storage.example/Storage" + s;
                                } else {
                                    s = "https://storage.example/Storage/" + s;
                                }
                            }

                            // Marks posts whose IMEI equals this device's IMEI, ignoring case.
                            boolean flag = false;
                            String value = ChatHelper.getImei(context);
                            if (imei != null && value != null
                                    && imei.equalsIgnoreCase(value)) {
                                flag = true;
                            }

                            // Only entries whose mobile number is "0" are checked for
                            // IsOfficialAccountBlock. A value of "BLOCK" marks the post, and
                            // writes the blocked state into the cache for both that id's posts and
                            // its account record.
                            boolean isBlock = false;
                            if (mobile.equalsIgnoreCase("0")) {
                                if (object.has("IsOfficialAccountBlock")) {
                                    String temp = object
                                            .getString("IsOfficialAccountBlock");
                                    if (temp != null && temp.equalsIgnoreCase("BLOCK")) {
                                        isBlock = true;
                                        wallCache.setWallBlockedByUserId(
                                                userId, true);
                                        wallCache
                                                .setOfficialAccountBlocked(userId,
                                                        true);
                                    }
                                }
                            }

                            MyWall wall = new MyWall(wallId, date, note, s, "",
                                    userId, contact, mobile, imei, contactPic,
                                    "", type, share, comment, r, flag, false,
                                    "", thumburl, latitude, longitude, false,
                                    locationName, isHidden, like, isBlock);

                            // With loadMore, the post is collected for LoadMoreTask. Without it,
                            // the post reaches the screen only through the cache, which
                            // RefreshTask reads back.
                            if (loadMore) {
                                if (pendingPosts == null) {
                                    pendingPosts = new ArrayList<>();
                                }
                                pendingPosts.add(wall);
                            }

                            if (!online) {
                                wallCache.saveMyWall(wall);
                            }
                        }

                        isLoaded = true;
                    } else {
                        // An empty array still counts as a successful load. In replace mode it
                        // empties the account's cache, so the next display finds no posts and
                        // displayPosts closes the screen.
                        isLoaded = true;

                        if (!loadMore) {
                            wallPosts = new ArrayList<>();
                            wallCache.deleteWallsByUserId(accountId);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isLoaded;
    }

    /**
     * Loads the account's posts in the background, then always redisplays from the cache, so a
     * failed fetch still shows previously cached posts. showDialog false, used for the first load,
     * shows the blocking dialog. true, used for pull-to-refresh, shows the inline progress bar and
     * completes the pull once posts are displayed.
     */
    class RefreshTask extends AsyncTask<Boolean, Void, Boolean> {
        private boolean showDialog;

        public RefreshTask(boolean showDialog) {
            this.showDialog = showDialog;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (!showDialog) {
                showProgress(AppUtils.getStringResource(WallFragment.this,
                        R.string.loading));
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            } else {
                dismissProgress();
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            return fetchAccountDetails();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            dismissProgress();
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            // Reading the cache rather than the parse result gives one source for both success and
            // failure.
            wallPosts = wallCache.getWallsByUserId(accountId);

            displayPosts(wallPosts, showDialog);
        }
    }

    /**
     * Closes the share menu that sharePopup refers to before passing the change on.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (sharePopup != null) {
            sharePopup.dismiss();
        }
        super.onConfigurationChanged(newConfig);

    }

    /**
     * Opens a blocking HTTP connection and decodes the body as a bitmap, so it must run off the
     * main thread. Returns null when decoding yields nothing, or when an IOException occurs,
     * including a malformed URL.
     */
    public Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;
        try {
            URL ulrn = new URL(url);
            HttpURLConnection con = (HttpURLConnection) ulrn.openConnection();
            con.setDoInput(true);
            con.connect();
            InputStream is = con.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            if (null != bitmap)
                return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Inserts the bitmap into the device image store with the title "Title", and returns the
     * resulting content URI string parsed as a Uri.
     */
    public Uri saveImageToGallery(Context context, Bitmap b) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(
                context.getContentResolver(), b, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Child views of one list row. They are looked up once when the row is inflated and stored as
     * the row's tag, so recycled rows skip the lookups.
     */
    static class WallItemHolder {
        private ImageView avatarView;
        ImageView mediaView;
        private ImageView mapView;
        private ImageView likeButton;
        private ImageView unlikeButton;
        private ImageView commentButton;
        private ImageView menuButton;
        private TextView titleView;
        TextView descriptionView;

        private TextView dateView;
        private TextView likesCountView;
        private TextView unlikesCountView;
        private TextView commentsCountView;
        private TextView statusLabel;
        private LinearLayout commentContainer;
        private LinearLayout shareContainer;
        private LinearLayout likeContainer;
        private LinearLayout mediaContainer;

        private ImageView facebookButton;
        private ImageView twitterButton;
        private ImageView googlePlusButton;
        private ImageView tumblrButton;
        private ImageView linkedinButton;
        private ImageView shareButton;
        private ImageView videoPlayButton;
        ProgressBar loadingProgress;

        private WallItemHolder() {
        }
    }

    /**
     * Adapter over the list it is given, which displayPosts also stores as wallPosts. getCount and
     * getView read that list directly, so edits to wallPosts show after notifyDataSetChanged. Item
     * ids are simply positions.
     */
    class WallAdapter extends ArrayAdapter {
        private List<MyWall> items;
        Context context;

        @Override
        public Object getItem(int i) {
            return getWall(i);
        }

        public WallAdapter(Context context, int resource, List<MyWall> objects) {
            super(context, resource, objects);
            this.items = objects;
            // A null list is replaced here with an empty one, so getCount returns 0.
            if (items == null) {
                items = new ArrayList<>();
            }

            this.context = context;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public MyWall getWall(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Binds one post to a row. It reuses or inflates the row, and resets every view whose
         * visibility depends on the post. It then fills text, media, title, date, avatar, counts
         * and button states, and attaches new listeners that carry this post and position. The
         * resets are needed because a recycled row still shows whatever the previous post set.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final View view;
            final WallItemHolder holder;
            MyWall wall;
            String temp;

            if (convertView == null) {
                holder = new WallItemHolder();
                LayoutInflater inflater = LayoutInflater.from(WallFragment.this.context);
                // Inflated with no parent; the list lays the returned row out.
                view = inflater.inflate(R.layout.list_item_wall, null);

                holder.avatarView = view.findViewById(R.id.thumb);
                holder.mediaView = view.findViewById(R.id.image);
                holder.mapView = view.findViewById(R.id.map);
                holder.likeButton = view.findViewById(R.id.like_button);
                holder.unlikeButton = view.findViewById(R.id.unlike_button);
                holder.commentButton = view.findViewById(R.id.comment_button);

                holder.titleView = view.findViewById(R.id.wall_name);
                holder.titleView.setTypeface(boldTypeface);

                holder.descriptionView = view.findViewById(R.id.wall_desc);
                holder.descriptionView.setTypeface(regularTypeface);

                holder.likesCountView = view.findViewById(R.id.count_share);
                holder.likesCountView.setTypeface(regularTypeface);

                holder.unlikesCountView = view.findViewById(R.id.unlikes_count);
                holder.unlikesCountView
                        .setTypeface(regularTypeface);

                holder.commentsCountView = view.findViewById(R.id.count_comment);
                holder.commentsCountView
                        .setTypeface(regularTypeface);

                holder.dateView = view.findViewById(R.id.wall_date);
                holder.dateView.setTypeface(regularTypeface);

                holder.commentContainer = view.findViewById(R.id.comment_container);
                holder.shareContainer = view.findViewById(R.id.unlikes_container);
                holder.likeContainer = view.findViewById(R.id.like_container);
                holder.videoPlayButton = view.findViewById(R.id.video_view);
                holder.statusLabel = view.findViewById(R.id.status_label);

                holder.statusLabel.setTypeface(boldTypeface);

                holder.menuButton = view.findViewById(R.id.button);
                holder.facebookButton = view.findViewById(R.id.facebook_btn);
                holder.twitterButton = view.findViewById(R.id.twitter_btn);
                holder.googlePlusButton = view.findViewById(R.id.google_btn);
                holder.loadingProgress = view.findViewById(R.id.progress_bar);
                holder.mediaContainer = view.findViewById(R.id.image_container);
                holder.shareButton = view.findViewById(R.id.shareish);
                holder.tumblrButton = view.findViewById(R.id.tumblr_btn);
                holder.linkedinButton = view.findViewById(R.id.linkedin_btn);

                view.setTag(holder);
            } else {
                view = convertView;
                holder = (WallItemHolder) view.getTag();
            }

            // Defaults for every post type; the branches below turn on only what their type needs.
            holder.mediaContainer.setVisibility(View.GONE);
            holder.menuButton.setVisibility(View.GONE);
            holder.mediaView.setVisibility(View.GONE);
            holder.mapView.setVisibility(View.GONE);
            holder.statusLabel.setVisibility(View.GONE);
            holder.facebookButton.setVisibility(View.VISIBLE);
            holder.twitterButton.setVisibility(View.GONE);
            holder.googlePlusButton.setVisibility(View.GONE);
            holder.loadingProgress.setVisibility(View.GONE);

            if (items != null && items.size() > 0) {
                wall = items.get(position);
                if (wall != null) {
                    holder.statusLabel.setVisibility(View.GONE);

                    temp = wall.getThumbnailUrl();

                    // Text of 200 characters or more is cut and given a clickable tail. For a
                    // 250-character text, characters 0 to 198 are kept and "..Continue Reading"
                    // follows at index 199. The span then runs from 201 to the end at 217,
                    // covering "Continue Reading" but not the two dots. ReplaceTextSpan receives
                    // the full text.
                    if (temp != null && !TextUtils.isEmpty(temp)) {
                        int txtMax = 200;

                        if (temp.length() >= txtMax) {
                            holder.descriptionView.setText(temp);
                            Spannable spans = Spannable.Factory.getInstance()
                                    .newSpannable(
                                            temp.substring(0, txtMax - 1)
                                                    + "..Continue Reading");
                            ReplaceTextSpan clickableSpan = new ReplaceTextSpan(
                                    this, holder, temp);
                            spans.setSpan(clickableSpan, txtMax + 1,
                                    spans.length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            holder.descriptionView.setText(spans);
                            // LinkMovementMethod lets the clickable span receive taps.
                            holder.descriptionView
                                    .setMovementMethod(LinkMovementMethod
                                            .getInstance());
                        } else {
                            holder.descriptionView.setText(temp);
                        }

                        holder.descriptionView.setVisibility(View.VISIBLE);
                    } else {
                        holder.descriptionView.setVisibility(View.GONE);
                    }

                    boolean profileChanged = false;
                    boolean statusUpdated = false;
                    boolean locationShared = false;
                    boolean hasAllData = false;
                    // fileType picks the media branch below and is also passed to the row's
                    // listeners.
                    final String fileType = wall.getNote();
                    temp = wall.getDescription();

                    holder.videoPlayButton.setVisibility(View.GONE);

                    // Profile pictures and any type not listed load the image at getDescription()
                    // through Glide. A status shows no media. Video and YouTube posts show the
                    // play button and load the video URL. A location loads a static map into the
                    // map view, and a sticker loads straight into the media view. hasAllData marks
                    // the types that skip the Glide load below.
                    if (fileType != null && !TextUtils.isEmpty(fileType)) {

                        if (fileType.equalsIgnoreCase(MessageType.PROFILE_PIC
                                .toString())) {
                            profileChanged = true;
                        } else if (fileType.equalsIgnoreCase(MessageType.STATUS
                                .toString())) {
                            statusUpdated = true;
                            hasAllData = true;
                        } else if (fileType.equalsIgnoreCase("video")
                                || fileType
                                .equalsIgnoreCase(MessageType.VIDEO_YOUTUBE
                                        .toString())) {
                            holder.videoPlayButton.setVisibility(View.VISIBLE);
                            temp = wall.getVideoUrl();
                        } else if (fileType.equalsIgnoreCase("location")) {
                            hasAllData = true;
                            locationShared = true;
                            String lat = wall.getCoverUrl();
                            String lon = wall.getAddress();
                            // The map URL is built only when both coordinates are non-null.
                            // Otherwise the description value stays in temp and is what gets
                            // loaded.
                            if (lat != null && lon != null) {
                                temp = "http://maps.googleapis.com/maps/api/staticmap?zoom=12&size=350x150&sensor=false&maptype=roadmap&markers=color:green|"
                                        + lat + "," + lon;
                            }

                            holder.mediaView.setVisibility(View.GONE);
                            holder.mapView.setVisibility(View.VISIBLE);
                            holder.mediaView.setImageResource(R.drawable.map);
                            try {
                                holder.mapView.setVisibility(View.VISIBLE);
                                AppState.loadAvatar(context, temp,
                                        holder.mapView, false, false, 400,
                                        400, null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (fileType.equalsIgnoreCase("sticker")) {
                            hasAllData = true;
                            holder.mediaView.setVisibility(View.VISIBLE);
                            holder.mediaContainer.setVisibility(View.VISIBLE);
                            AppState.loadAvatar(context, temp, holder.mediaView,
                                    false, false, 400, 400, null);
                        }

                        // Shows the media area and its spinner, then loads temp as a bitmap
                        // through Glide. ImageLoadHandler receives this row's holder.
                        if (!hasAllData) {
                            holder.mediaView.setVisibility(View.VISIBLE);
                            holder.mediaContainer.setVisibility(View.VISIBLE);
                            holder.loadingProgress.setVisibility(View.VISIBLE);
                            try {
                                context.getSharedPreferences("keys", MODE_PRIVATE).getInt("width", 200);

                                // load the post image as a bitmap into the row
                                Glide.with(getApplicationContext())
                                        .load(temp).asBitmap()
                                        .listener(new ImageLoadHandler(this, holder))
                                        .into(holder.mediaView);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Pinned posts are titled with the user's own name, or with the title_me
                    // string when no name is stored. Other posts use the tags text when there is
                    // any.
                    if (wall.isPinned()) {
                        String name = ChatHelper.getMyName(context);
                        if (name == null || TextUtils.isEmpty(name)) {
                            name = AppUtils.getStringResource(WallFragment.this.context,
                                    R.string.title_me);
                        }

                        SpannableString content = new SpannableString(name);
                        content.setSpan(new StyleSpan(Typeface.BOLD), 0,
                                content.length(), 0);
                        holder.titleView.setText(content);

                        if (profileChanged) {
                            holder.titleView.append(" changed profile picture");
                        } else if (statusUpdated) {
                            holder.titleView.append(" changed status");
                        } else if (locationShared) {
                            // The address is split on ";" and only the first part follows " at",
                            // in bold. For a stored value "Cafe;Main St", the title ends with "
                            // at" followed by " Cafe".
                            String address = " " + wall.getReplyTo();

                            if (address != null
                                    && !TextUtils.isEmpty(address.trim())) {
                                String[] data = address.split(";");

                                holder.titleView.append(" " + "at");
                                CharSequence filter = ChatHelper
                                        .boldText(data[0]);
                                holder.titleView.append(filter);
                            }
                        }
                    } else {
                        temp = wall.getTags();
                        if (temp != null && !TextUtils.isEmpty(temp)) {
                            SpannableString content = new SpannableString(temp);
                            content.setSpan(new StyleSpan(Typeface.BOLD), 0,
                                    content.length(), 0);
                            holder.titleView.setText(content);

                            if (profileChanged) {
                                holder.titleView
                                        .append(" changed profile picture");
                            } else if (statusUpdated) {
                                holder.titleView.append(" changed status");
                            } else if (locationShared) {
                                String address = " " + wall.getReplyTo();
                                if (address != null
                                        && !TextUtils.isEmpty(address.trim())) {
                                    String[] data = address.split(";");

                                    holder.titleView.append(" " + "at");
                                    CharSequence filter = ChatHelper
                                            .boldText(data[0]);
                                    holder.titleView.append(filter);
                                }
                            }
                        }
                    }

                    // dp is the avatar value, either a URL or an avatar index, which loadImage
                    // resolves below.
                    String dp = wall.getContent();
                    temp = wall.getImageUrl();
                    // The date is replaced by DateUtils.formatTimeAgo's result when that gives
                    // text. If the value still contains "T", only the part before the first "T" is
                    // shown.
                    if (temp != null && !TextUtils.isEmpty(temp)) {
                        String date = DateUtils.formatTimeAgo(temp);
                        if (date != null && !TextUtils.isEmpty(date)) {
                            temp = date;
                        }

                        if (temp.contains("T")) {
                            temp = temp.substring(0, temp.indexOf("T"));
                        }

                        holder.dateView.setText("" + temp);
                    }

                    loadImage(dp, holder.avatarView);

                    int state;

                    // getShareCount holds the user's own vote, not a count. 1 selects the like
                    // button and count, 0 selects the dislike ones, and any other value, such as
                    // -1, selects neither.
                    int count = wall.getShareCount();
                    state = count;
                    if (count == 1) {
                        holder.likeButton.setSelected(true);
                        holder.unlikeButton.setSelected(false);
                        holder.likesCountView.setSelected(true);
                        holder.unlikesCountView.setSelected(false);
                    } else if (state == 0) {
                        // DISLIKED
                        holder.likeButton.setSelected(false);
                        holder.unlikeButton.setSelected(true);
                        holder.likesCountView.setSelected(false);
                        holder.unlikesCountView.setSelected(true);
                    } else {
                        holder.likeButton.setSelected(false);
                        holder.unlikeButton.setSelected(false);
                        holder.likesCountView.setSelected(false);
                        holder.unlikesCountView.setSelected(false);
                    }

                    // The comment views are highlighted when there is at least one comment.
                    int cc = wall.getCommentCount();
                    if (cc > 0) {
                        holder.commentsCountView.setSelected(true);
                        holder.commentButton.setSelected(true);
                    } else {
                        holder.commentsCountView.setSelected(false);
                        holder.commentButton.setSelected(false);
                    }

                    holder.commentsCountView.setText("" + cc);

                    count = wall.getLikeCount();
                    holder.likesCountView.setText("" + count);

                    int unlikesCount = wall.getRank();
                    holder.unlikesCountView.setText("" + unlikesCount);

                    boolean hidden;
                    boolean star;
                    boolean report;
                    boolean mute;
                    boolean locked;
                    // Each of the five buttons is selected from one flag of the post. onResult
                    // sets the same flag after a successful share to the matching network: visible
                    // for Facebook, starred for Twitter, archived for Tumblr and locked for
                    // LinkedIn. Request 444 sets reported for the googlePlus button.
                    hidden = wall.isVisible();
                    holder.facebookButton.setSelected(hidden);
                    star = wall.isStarred();
                    holder.twitterButton.setSelected(star);
                    report = wall.isReported();
                    holder.googlePlusButton.setSelected(report);
                    mute = wall.isArchived();
                    holder.tumblrButton.setSelected(mute);
                    locked = wall.isLocked();
                    holder.linkedinButton.setSelected(locked);

                    // Listeners are created on every bind, so each carries this row's post and
                    // position and replaces the listeners a recycled row had.
                    holder.likeContainer
                            .setOnClickListener(new DetailClickListener(
                                    this, wall, position));

                    holder.commentContainer
                            .setOnClickListener(new DislikeClickListener(
                                    this, wall, position));

                    holder.videoPlayButton
                            .setOnClickListener(new LinkClickListener(this,
                                    fileType, wall));

                    holder.facebookButton
                            .setOnClickListener(new FacebookShareListener2(this,
                                    fileType, wall, position));

                    holder.twitterButton
                            .setOnClickListener(new TwitterShareListener4(this,
                                    wall, position));

                    holder.googlePlusButton
                            .setOnClickListener(new ShareIntentListener(this,
                                    wall, position));

                    holder.mediaView
                            .setOnClickListener(new LocationClickListener2(this,
                                    fileType, wall));

                    holder.menuButton
                            .setOnClickListener(new WallDetailClickListener2(this,
                                    wall, position));

                    // 1. create menu item
                    ListItem twitter = null;
                    ListItem gp = null;
                    ListItem li = null;
                    ListItem tumblr = null;

                    // Each menu entry's icon reflects the same flag as its row button: starred,
                    // reported, locked or archived.
                    if (star) {
                        twitter = new ListItem(shareTypeTwitter, "Twitter",
                                getResources().getDrawable(
                                        R.drawable.ic_post_star));
                    } else {
                        twitter = new ListItem(shareTypeTwitter, "Twitter",
                                getResources().getDrawable(
                                        R.drawable.ic_post_unstar));
                    }

                    if (report) {
                        gp = new ListItem(shareTypeGooglePlus, "Google +",
                                getResources().getDrawable(
                                        R.drawable.ic_post_report));
                    } else {
                        gp = new ListItem(shareTypeGooglePlus, "Google +",
                                getResources().getDrawable(
                                        R.drawable.ic_post_unreport));
                    }

                    if (locked) {
                        li = new ListItem(shareTypeLinkedin, "Linkedin",
                                getResources().getDrawable(
                                        R.drawable.ic_post_private));
                    } else {
                        li = new ListItem(shareTypeLinkedin, "Linkedin",
                                getResources().getDrawable(
                                        R.drawable.ic_post_public));
                    }

                    if (mute) {
                        tumblr = new ListItem(shareTypeTumblr, "Tumblr",
                                getResources().getDrawable(
                                        R.drawable.ic_post_unmute));
                    } else {
                        tumblr = new ListItem(shareTypeTumblr, "Tumblr",
                                getResources().getDrawable(
                                        R.drawable.ic_post_mute));
                    }

                    // 2. create text actionmenu
                    sharePopup = new ActionMenu(WallFragment.this, 0);

                    // 3. add item
                    sharePopup.addItem(twitter);
                    sharePopup.addItem(gp);
                    sharePopup.addItem(tumblr);
                    sharePopup.addItem(li);

                    // 4. action listener

                    sharePopup
                            .setChoiceListener(new ShareChoiceListener4(this,
                                    fileType, wall, position));

                    // dismiss listener
                    sharePopup.setCancelListener(new NoOpCancelListener(this));

                    // The share button is wired to this row's menu through ViewClickDelegate.
                    holder.shareButton.setOnClickListener(new ViewClickDelegate(this, sharePopup));

                    holder.shareContainer
                            .setOnClickListener(new LikeClickListener(this,
                                    wall, position));
                }
            }
            return view;
        }
    }

    /**
     * Fetches again in the background with the footer spinner showing, resetting pendingPosts
     * first. On success with collected posts, it appends them to wallPosts and refreshes the
     * adapter, or builds one through displayPosts if none exists yet.
     */
    class LoadMoreTask extends AsyncTask<Boolean, Void, Boolean> {
        WallFragment owner = WallFragment.this;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (owner.progressBar != null) {
                owner.progressBar.setVisibility(View.GONE);
            }
            owner.dismissProgress();
            if (owner.footerProgress != null) {
                owner.footerProgress.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            owner.pendingPosts = new ArrayList<>();
            return owner.fetchAccountDetails();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            owner.dismissProgress();
            if (owner.footerProgress != null) {
                owner.footerProgress.setVisibility(View.GONE);
            }
            if (result) {
                if (owner.pendingPosts != null
                        && owner.pendingPosts.size() > 0) {
                    owner.wallPosts.addAll(owner.pendingPosts);

                    if (owner.listView != null) {
                        owner.listView.onRefreshComplete();
                    }

                    if (owner.wallAdapter != null) {
                        owner.wallAdapter.notifyDataSetChanged();
                    } else {
                        owner.displayPosts(owner.wallPosts, false);
                    }
                }
            } else {
                if (owner.listView != null) {
                    owner.listView.onRefreshComplete();
                }
            }
        }
    }

    /**
     * Both receivers are created when the screen object is constructed and registered in onCreate.
     * refreshReceiver listens for the wall-refresh action, and accountReceiver for
     * official-account updates through the local broadcast manager.
     */
    BroadcastReceiver refreshReceiver = new WallUpdateReceiver5(this);
    BroadcastReceiver accountReceiver = new ItemUpdateReceiver(this);

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    private void cancelDeleteTask() {
        if (deleteTask != null) {
            deleteTask.cancel(true);
            deleteTask = null;
        }
    }

    /**
     * Deletes one post on the server behind the blocking dialog. On success it removes the same
     * MyWall from wallPosts by equality and refreshes the rows; otherwise it shows the delete
     * error.
     */
    class DeleteTask extends AsyncTask<Boolean, Void, Boolean> {
        private String postId;
        private int position;
        private MyWall wall;

        public DeleteTask(String postId, int position, MyWall wall) {
            this.postId = postId;
            this.position = position;
            this.wall = wall;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showProgress(AppUtils.getStringResource(WallFragment.this,
                    R.string.msg_post_delete));
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            return deletePost(postId, position, wall);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            dismissProgress();
            if (result) {
                if (wall != null && wallPosts != null)
                    wallPosts.remove(wall);
                notifyAdapter();
            } else {
                messenger.showMessage(AppUtils.getStringResource(context,
                        R.string.msg_post_delete_error));
            }
        }
    }

    /**
     * Follows the same reuse rule as loadPosts: a finished task is replaced, and a call made while
     * one is running sends no request.
     */
    void startDelete(String postId, int position, MyWall wall) {
        if (deleteTask != null
                && deleteTask.getStatus() == AsyncTask.Status.FINISHED) {
            deleteTask.cancel(true);
            deleteTask = null;
        }
        if (deleteTask == null) {
            deleteTask = new DeleteTask(postId, position, wall);
        }
        if (deleteTask != null
                && deleteTask.getStatus() != AsyncTask.Status.RUNNING) {
            deleteTask.execute(false);
        }
    }

    /**
     * Sends the post id to DeleteMyWallPost and reads STATUSDESC.STATUSINFO[0].STATUS. Success
     * means that text contains "successfully" in any case. A missing key, a non-JSON reply or a
     * network error is caught and gives false.
     */
    public boolean deletePost(String postId, int position, MyWall wall) {
        try {
            NameValuePair param1 = null;
            List<NameValuePair> params = new ArrayList<NameValuePair>();

            param1 = new BasicNameValuePair("IMEINo",
                    ChatHelper.getImei(context));
            params.add(param1);

            param1 = new BasicNameValuePair("MobileNo",
                    ChatHelper.getMasterContact(context));
            params.add(param1);

            param1 = new BasicNameValuePair("PostID", "" + postId);
            params.add(param1);

            String jsonString = ChatHelper.postFormToService(params,
                    "DeleteMyWallPost");

            if (jsonString != null && !TextUtils.isEmpty(jsonString)) {
                JSONObject json = new JSONObject(jsonString);

                JSONObject status = json.getJSONObject("STATUSDESC");
                JSONArray array = status.getJSONArray("STATUSINFO");
                JSONObject obj = array.getJSONObject(0);
                String desc = obj.getString("STATUS");

                if (desc != null
                        && desc.toLowerCase().contains("successfully")) {
                    // The post is removed from the cache here. It leaves the shown list later, in
                    // DeleteTask.onPostExecute on the UI thread, with the adapter's notice.
                    wallCache.deleteWall("" + postId);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private void cancelHideTask() {
        if (hideTask != null) {
            hideTask.cancel(true);
            hideTask = null;
        }
    }

    /**
     * Hides one post on the server behind the blocking dialog. On success the post leaves the
     * shown list the same way it does after a delete.
     */
    class HideTask extends AsyncTask<Boolean, Void, Boolean> {
        private long postId;
        private String postType;
        private int position;
        private MyWall wall;

        public HideTask(long postId, String postType, int position, MyWall wall) {
            this.postId = postId;
            this.postType = postType;
            this.position = position;
            this.wall = wall;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showProgress(AppUtils.getStringResource(context,
                    R.string.msg_post_hide));
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            return hidePost(postId, postType, position, wall);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            dismissProgress();
            if (result) {
                if (wall != null && wallPosts != null)
                    wallPosts.remove(wall);
                notifyAdapter();
            } else {
                messenger.showMessage(AppUtils.getStringResource(context,
                        R.string.msg_post_hide_error));
            }
        }
    }

    void startHide(long postId, String postType, int position,
                           MyWall wall) {
        if (hideTask != null
                && hideTask.getStatus() == AsyncTask.Status.FINISHED) {
            hideTask.cancel(true);
            hideTask = null;
        }
        if (hideTask == null) {
            hideTask = new HideTask(postId, postType, position, wall);
        }
        if (hideTask != null
                && hideTask.getStatus() != AsyncTask.Status.RUNNING) {
            hideTask.execute(false);
        }
    }

    /**
     * Posts a hide request for a whole post to HideMyWall, with comment id "0", type "post" and
     * status "hide", and checks the reply as deletePost does. On success the cache marks the post
     * hidden rather than deleting it.
     */
    public boolean hidePost(long postId, String postType, int position,
                            MyWall wall) {
        try {
            NameValuePair param1 = null;
            List<NameValuePair> params = new ArrayList<NameValuePair>();

            param1 = new BasicNameValuePair("IMEINo",
                    ChatHelper.getImei(context));
            params.add(param1);

            param1 = new BasicNameValuePair("MobileNo",
                    ChatHelper.getMasterContact(context));
            params.add(param1);

            param1 = new BasicNameValuePair("PostID", "" + postId);
            params.add(param1);

            param1 = new BasicNameValuePair("CommentID", "0");
            params.add(param1);

            param1 = new BasicNameValuePair("HideType", "post");
            params.add(param1);

            param1 = new BasicNameValuePair("Status", "hide");
            params.add(param1);

            String jsonString = ChatHelper.postFormToService(params, "HideMyWall");

            if (jsonString != null && !TextUtils.isEmpty(jsonString)) {
                JSONObject json = new JSONObject(jsonString);
                JSONObject status = json.getJSONObject("STATUSDESC");
                JSONArray array = status.getJSONArray("STATUSINFO");
                JSONObject obj = array.getJSONObject(0);
                String desc = obj.getString("STATUS");

                if (desc != null
                        && desc.toLowerCase().contains("successfully")) {
                    wallCache.setWallHidden(true, postId);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private void cancelBlockTask() {
        if (blockTask != null) {
            blockTask.cancel(true);
            blockTask = null;
        }
    }

    /**
     * Blocks or unblocks the account behind the blocking dialog. On success isBlocked is flipped
     * rather than set, which matches the request because the options menu passes the current
     * isBlocked as unblock. The menu is then rebuilt so its title changes.
     */
    class BlockAccountTask extends AsyncTask<Boolean, Void, Boolean> {
        private String accountId;
        private int position;
        private MyWall wall;
        private boolean unblock;

        public BlockAccountTask(String accountId, int position, MyWall wall,
                                boolean unblock) {
            this.accountId = accountId;
            this.position = position;
            this.wall = wall;
            this.unblock = unblock;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (unblock) {
                showProgress(AppUtils.getStringResource(WallFragment.this,
                        R.string.msg_unblocking_account));
            } else {
                showProgress(AppUtils.getStringResource(WallFragment.this,
                        R.string.msg_blocking_account));
            }
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            return setBlockStatus(accountId, position, wall, unblock);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            dismissProgress();
            if (result) {
                isBlocked = !isBlocked;
                invalidateOptionsMenu();
            } else {
                if (unblock) {
                    messenger
                            .showMessage(AppUtils.getStringResource(context,
                                    R.string.msg_failed_to_unblock_account));
                } else {
                    messenger.showMessage(AppUtils.getStringResource(context,
                            R.string.msg_failed_to_block_account));
                }
            }
        }
    }

    /**
     * Follows the same reuse rule as loadPosts: a call made while a block task is running sends no
     * request.
     */
    void startBlock(String accountId, int position, MyWall wall,
                            boolean unblock) {
        if (blockTask != null
                && blockTask.getStatus() == AsyncTask.Status.FINISHED) {
            blockTask.cancel(true);
            blockTask = null;
        }
        if (blockTask == null) {
            blockTask = new BlockAccountTask(accountId, position, wall, unblock);
        }
        if (blockTask != null
                && blockTask.getStatus() != AsyncTask.Status.RUNNING) {
            blockTask.execute(false);
        }
    }

    /**
     * Sends BLOCK or UNBLOCK for the account to UpdateOfficialAccountStatus. The reply is read
     * from a top-level STATUS key, which must contain "success". On success the cache writes the
     * new state for both that id's posts and its account record. A null id returns false without a
     * request.
     */
    private boolean setBlockStatus(String accountId, int position, MyWall wall,
                                   boolean unblock) {
        if (accountId != null) {
            try {
                NameValuePair param1 = null;
                List<NameValuePair> params = new ArrayList<NameValuePair>();

                param1 = new BasicNameValuePair("IMEINo",
                        ChatHelper.getImei(context));
                params.add(param1);

                param1 = new BasicNameValuePair("MobileNo",
                        ChatHelper.getMasterContact(context));
                params.add(param1);

                param1 = new BasicNameValuePair("OfficialAccountID", accountId);
                params.add(param1);

                if (unblock) {
                    param1 = new BasicNameValuePair("Status", "UNBLOCK");
                } else {
                    param1 = new BasicNameValuePair("Status", "BLOCK");
                }
                params.add(param1);

                String jsonString = ChatHelper.postFormToService(params,
                        "UpdateOfficialAccountStatus");

                if (jsonString != null && !TextUtils.isEmpty(jsonString)) {
                    JSONObject json = new JSONObject(jsonString);
                    String desc = json.getString("STATUS");

                    if (desc != null
                            && desc.toLowerCase().contains("success")) {
                        wallCache.setWallBlockedByUserId(accountId, !unblock);
                        wallCache.setOfficialAccountBlocked(accountId,
                                !unblock);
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
     * Applies the results of screens started from here to wallPosts in place, then refreshes the
     * rows. Request 1001 and the flag updates 222 and 333 replace the post at the returned index.
     * 1002 inserts a new post at the top, 444 marks the pending post reported, and a picked media
     * item is forwarded in a share intent.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                int position = data.getIntExtra("position", -1);

                if (data.hasExtra("mywall")) {
                    MyWall wall = data.getParcelableExtra("mywall");

                    if (position != -1 && wall != null && wallPosts != null) {
                        wallPosts.set(position, wall);

                        if (wallAdapter != null) {
                            wallAdapter.notifyDataSetChanged();
                        }
                    }
                }

                // A returned delete removes by index, so the index must still point at the same
                // post as when the detail screen was opened.
                if (data.hasExtra("delete") && position != -1) {
                    wallPosts.remove(position);
                    if (wallPosts == null) {
                        wallPosts = new ArrayList<>();
                    }
                    if (wallAdapter != null) {
                        wallAdapter.notifyDataSetChanged();
                    }
                }
            }
        } else if (requestCode == 1002) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                MyWall wall = data.getParcelableExtra("mywall");
                if (wall != null) {
                    if (wallPosts == null) {
                        wallPosts = new ArrayList<>();
                    }

                    if (wallPosts != null && wall != null) {
                        // contains relies on MyWall equality, so a post already in the list is not
                        // added twice. With no adapter yet, displayPosts builds one.
                        if (!wallPosts.contains(wall)) {
                            wallPosts.add(0, wall);
                            if (wallAdapter != null) {
                                wallAdapter.notifyDataSetChanged();
                            } else {
                                displayPosts(wallPosts, false);
                            }
                        }
                    }
                }
            }
        } else if (requestCode == requestPickMedia) {
            if (resultCode == Activity.RESULT_OK) {
                // The picked item's MIME type, taken from the content resolver, becomes the share
                // intent's type.
                Uri uri = data.getData();
                String type = context.getContentResolver().getType(uri);
                // build a share intent carrying the picked media
                ShareIntentHelper.ShareIntentBuilder builder = new ShareIntentHelper.ShareIntentBuilder(context);
                builder.setText((CharSequence) "hello everyone!");
                builder.setStream(uri);
                builder.setType(type);
                Intent intent = builder.getIntent();

                startActivityForResult(intent, requestShare);
            }
        } else if (requestCode == 222) {
            if (resultCode == Activity.RESULT_OK) {
                if (data.hasExtra("wallid")) {
                    MyWall wall = data.getParcelableExtra("wallid");
                    int position = data.getIntExtra("position", -1);
                    if (position != -1 && wall != null && wallPosts != null) {
                        wall.setVisible(true);
                        wallPosts.set(position, wall);
                        if (wallAdapter != null) {
                            wallAdapter.notifyDataSetChanged();
                        }
                    }
                }

            }
        } else if (requestCode == 333) {
            if (resultCode == Activity.RESULT_OK) {
                if (data.hasExtra("wallid")) {
                    MyWall wall = data.getParcelableExtra("wallid");
                    int position = data.getIntExtra("position", -1);
                    if (position != -1 && wall != null && wallPosts != null) {
                        wall.setStarred(true);
                        wallPosts.set(position, wall);
                        if (wallAdapter != null) {
                            wallAdapter.notifyDataSetChanged();
                        }
                    }
                }

            }
        } else if (requestCode == 444) {
            if (resultCode == Activity.RESULT_OK) {
                // Reads pendingWall and pendingPosition instead of the result intent, and acts
                // only when both are set. setGoogleShared records the same post in the cache by
                // its id.
                if (pendingPosition != -1 && pendingWall != null
                        && wallPosts != null) {
                    pendingWall.setReported(true);
                    wallPosts.set(pendingPosition, pendingWall);
                    wallCache.setGoogleShared(pendingWall.getWallId());
                    if (wallAdapter != null) {
                        wallAdapter.notifyDataSetChanged();
                    }
                }

            }
        }

    }

    /**
     * Puts a custom header view into the toolbar with a back icon and the account name as the
     * title. Its home layout is a click target routed to onClick.
     */
    private void initBackBar() {
        LayoutInflater inflater = LayoutInflater.from(this);

        View view = inflater.inflate(R.layout.view_chat_header2, null);
        setToolbarContent(view);

        LinearLayout layout = (LinearLayout) view
                .findViewById(R.id.home_layout);
        layout.setOnClickListener(this);
        TextView nameView = (TextView) view.findViewById(R.id.title);
        ImageView statusView = (ImageView) view.findViewById(R.id.thumb);
        nameView.setText(accountName);
        statusView.setImageResource(R.drawable.ic_action_back_dark);
    }

    /**
     * The my-posts item is made visible each time the menu is created.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = new MenuInflater(context);
        inflater.inflate(R.menu.wall, menu);
        menu.findItem(R.id.menu_my_posts).setVisible(true);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Cancels the join, load-more, delete, hide and block tasks, and unregisters both receivers
     * from the managers they were registered with. It then drops the references to the header and
     * empty-state views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        cancelJoinTask();
        cancelLoadMoreTask();
        cancelDeleteTask();
        cancelHideTask();
        cancelBlockTask();

        unregisterReceiver(refreshReceiver);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(accountReceiver);
        if (listView != null) {
            listView.removeAllViewsInLayout();
        }

        emptyLayout = null;
        accountLogo = null;
        accountNameView = null;
        postCountView = null;
        userCountView = null;
        detailsLink = null;
        detailsLayout = null;
        retryButton = null;
        headerFrame = null;
    }

    /**
     * Runs again after invalidateOptionsMenu. The block item offers unblocking while isBlocked is
     * true, and the add item disappears once the account is joined.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        MenuItem item = menu.findItem(R.id.menu_block_account);
        if (isBlocked) {
            item.setTitle("" + AppUtils.getStringResource(context, R.string.unblock_account));
        } else {
            item.setTitle("" + AppUtils.getStringResource(context, R.string.block_account));
        }

        item = menu.findItem(R.id.menu_add_account);
        if (isJoined) {
            item.setVisible(false);
        } else {
            item.setVisible(true);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Menu actions that reach the server check the connection first and show the no-internet
     * message instead when offline. isBlocked is passed as the last argument of both start calls:
     * as unblock for blocking and as notify for joining.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            case R.id.menu_add_account:
                if (AppUtils.isNetworkConnected(context)) {
                    startJoin("" + accountId, 0, null, isBlocked);
                } else {
                    messenger
                            .showMessage(AppUtils.getStringResource(context,
                                    R.string.msg_no_internet_connection));
                }
                break;

            case R.id.menu_block_account:
                if (AppUtils.isNetworkConnected(context)) {
                    startBlock("" + accountId, 0, null, isBlocked);
                } else {
                    messenger
                            .showMessage(AppUtils.getStringResource(context,
                                    R.string.msg_no_internet_connection));
                }
                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void cancelJoinTask() {
        if (joinTask != null) {
            joinTask.cancel(true);
            joinTask = null;
        }
    }

    /**
     * Adds the account for the user behind a dialog reading "adding...". On success it marks the
     * account joined, writes the count that joinAccount stored in totalUsers into the header, and
     * rebuilds the menu so the add item hides. A failure only closes the dialog.
     */
    class AddAccountTask extends AsyncTask<Boolean, Void, Boolean> {
        private String accountId;
        private int position;
        private MyWall wall;
        private boolean notify;

        public AddAccountTask(String accountId, int position, MyWall wall,
                              boolean notify) {
            this.accountId = accountId;
            this.position = position;
            this.wall = wall;
            this.notify = notify;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showProgress("adding...");
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            return joinAccount(accountId, position, wall, notify);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            dismissProgress();
            if (result) {
                isJoined = true;

                if (totalUsers != null && !TextUtils.isEmpty(totalUsers)) {
                    userCountView.setText(totalUsers + " Users");
                }
                invalidateOptionsMenu();
            }
        }
    }

    /**
     * Follows the same reuse rule as loadPosts: a call made while a join is running sends no
     * request.
     */
    private void startJoin(String accountId, int position, MyWall wall,
                           boolean notify) {
        if (joinTask != null
                && joinTask.getStatus() == AsyncTask.Status.FINISHED) {
            joinTask.cancel(true);
            joinTask = null;
        }
        if (joinTask == null) {
            joinTask = new AddAccountTask(accountId, position, wall, notify);
        }
        if (joinTask != null
                && joinTask.getStatus() != AsyncTask.Status.RUNNING) {
            joinTask.execute(false);
        }
    }

    /**
     * Sends the account id with status "Add" to AddOfficialAccount. A top-level STATUS containing
     * "success" marks the account added in the cache. A non-empty TotalUsers is then stored in
     * both totalUsers and the cache record. totalUsers is written on the background thread and
     * read in onPostExecute.
     */
    private boolean joinAccount(String accountId, int position, MyWall wall,
                                boolean notify) {
        if (accountId != null) {
            try {
                NameValuePair param1 = null;
                List<NameValuePair> params = new ArrayList<NameValuePair>();

                param1 = new BasicNameValuePair("IMEINo",
                        ChatHelper.getImei(context));
                params.add(param1);

                param1 = new BasicNameValuePair("MobileNo",
                        ChatHelper.getMasterContact(context));
                params.add(param1);

                param1 = new BasicNameValuePair("OfficialAccountID", accountId);
                params.add(param1);

                param1 = new BasicNameValuePair("Status", "Add");

                params.add(param1);

                String jsonString = ChatHelper.postFormToService(params,
                        "AddOfficialAccount");

                if (jsonString != null && !TextUtils.isEmpty(jsonString)) {
                    JSONObject json = new JSONObject(jsonString);
                    String desc = json.getString("STATUS");

                    if (desc != null
                            && desc.toLowerCase().contains("success")) {
                        wallCache.setOfficialAccountAdded("" + accountId, true);

                        String temp = json.getString("TotalUsers");
                        if (temp != null && !TextUtils.isEmpty(temp)) {
                            totalUsers = temp;
                            wallCache.updateOfficialAccountTotalUsers(
                                    accountId, temp);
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
     * Retry handler: shows the cached posts again without a network call and hides the retry
     * button. An empty cache closes the screen through displayPosts.
     */
    private void reloadPosts() {
        wallPosts = wallCache.getWallsByUserId(accountId);
        retryButton.setVisibility(View.GONE);
        showRetry = false;
        progressBar.setVisibility(View.GONE);
        displayPosts(wallPosts, false);
    }

    /**
     * Opens a non-empty URL with any app that handles ACTION_VIEW. A missing handler or a bad URI
     * is caught, and nothing opens.
     */
    final void openUrl(String url) {

        try {
            if (url != null && !TextUtils.isEmpty(url)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wall;
    }

    final void showToast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends a like or dislike for one post. likePost has already applied the count and button
     * changes, so success only refreshes the rows, and failure shows a toast while those local
     * changes stay in place.
     */
    class LikeTask extends AsyncTask<Boolean, Void, Boolean> {
        private MyWall wall;
        private int position;
        private boolean liked;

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
            return sendLike(wall, position, liked);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            dismissProgress();
            if (result) {
                notifyAdapter();
            } else {
                AppUtils.showToast(
                        context,
                        AppUtils.getStringResource(
                                getApplicationContext(),
                                R.string.msg_failed_to_like_wall));
            }
        }
    }

    /**
     * Updates the counts, vote state and cache at once, then sends the vote. Under the usual task
     * reuse rule, a vote made while the previous request is running changes the local state but
     * sends no request.
     */
    void likePost(MyWall wall, int position, boolean liked) {
        updateLikeState(wall, position, liked);

        if (likeTask != null
                && likeTask.getStatus() == AsyncTask.Status.FINISHED) {
            likeTask.cancel(true);
            likeTask = null;
        }
        if (likeTask == null) {
            likeTask = new LikeTask(wall, position, liked);
        }
        if (likeTask != null
                && likeTask.getStatus() != AsyncTask.Status.RUNNING) {
            likeTask.execute(false);
        }
    }

    /**
     * Opens the post detail screen for request 1001 with the post and its index. Both come back in
     * the result, so onActivityResult can replace or remove that entry.
     */
    void openPostDetail(MyWall wall, int position) {

        if (wall != null) {
            Intent intent = new Intent(context, PostDetailActivity.class);
            intent.putExtra("postId", wall.getWallId());
            intent.putExtra("mywall", wall);
            intent.putExtra("position", position);
            startActivityForResult(intent, 1001);
            overridePendingTransition(R.anim.slide_in_right, R.anim.fadeout);
        }
    }

    /**
     * Closes any dialog already shown before creating the next, so the field always refers to the
     * visible one.
     */
    private void showProgress(String message) {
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

    /**
     * Runs on a background thread. Posts the wall id to TimeLinelike with Status "1" for a like or
     * "0" for a dislike. Success requires STATUS to equal "1 row inserted successfully", ignoring
     * case, rather than just contain it.
     */
    public boolean sendLike(MyWall wall, int position, boolean liked) {
        boolean status = false;
        String imeiNO = ChatHelper.getImei(context);
        String mobileNo = ChatHelper.getMasterContact(context);

        String wallId = "" + wall.getWallId();
        try {
            NameValuePair param1 = null;
            List<NameValuePair> params = new ArrayList<NameValuePair>();

            param1 = new BasicNameValuePair("IMEINo", imeiNO);
            params.add(param1);

            param1 = new BasicNameValuePair("MobileNo", mobileNo);
            params.add(param1);

            param1 = new BasicNameValuePair("WallId", wallId);
            params.add(param1);

            param1 = new BasicNameValuePair("Status", liked ? "1" : "0");
            params.add(param1);

            String jsonString = ChatHelper.postFormToService(params,
                    "TimeLinelike");
            if (jsonString != null && !TextUtils.isEmpty(jsonString)) {
                JSONObject json = new JSONObject(jsonString);
                JSONObject statusDesc = json.getJSONObject("STATUSDESC");
                JSONArray array = statusDesc.getJSONArray("STATUSINFO");
                JSONObject obj = array.getJSONObject(0);
                String desc = obj.getString("STATUS");

                if (desc != null
                        && desc.equalsIgnoreCase("1 row inserted successfully")) {
                    status = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Applies a vote locally. getShareCount holds the current vote (1 liked, 0 disliked, other
     * values none), getLikeCount the like total and getRank the dislike total. For example, liking
     * a disliked post with 5 likes and 3 dislikes gives 6 and 2 with vote 1. Liking an already
     * liked post changes no count, and liking from no vote adds 1 to likes only. The cache and the
     * list entry are then updated.
     */
    private void updateLikeState(MyWall wall, int position, boolean liked) {
        try {

            if (wall != null) {
                int finalLiked;

                int existingLiked = wall.getShareCount();
                int likesCount = wall.getLikeCount();
                int unlikesCount = wall.getRank();

                if (liked) {
                    if (existingLiked == 0) {
                        unlikesCount = unlikesCount - 1;
                        likesCount = likesCount + 1;
                    } else if (existingLiked != 1) {
                        likesCount = likesCount + 1;
                    }

                    finalLiked = 1;
                } else {

                    if (existingLiked == 1) {
                        likesCount = likesCount - 1;
                        unlikesCount = unlikesCount + 1;
                    } else if (existingLiked != 0) {
                        unlikesCount = unlikesCount + 1;
                    }

                    finalLiked = 0;
                }

                // Clamps the totals, so a stale total of 0 dislikes on a disliked post that is
                // then liked stays 0 rather than becoming -1.
                if (likesCount < 0) {
                    likesCount = 0;
                }

                if (unlikesCount < 0) {
                    unlikesCount = 0;
                }

                wallCache.updateLikes(wall.getWallId() + "",
                        likesCount, finalLiked, unlikesCount);

                wall.setLikeCount(likesCount);
                wall.setRank(unlikesCount);
                wall.setShareCount(finalLiked);

                // position must be the post's index in wallPosts.
                wallPosts.set(position, wall);
                try {
                    if (wallAdapter != null) {
                        wallAdapter.notifyDataSetChanged();
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the rows if an adapter exists, logging any exception rather than passing it on.
     */
    private void notifyAdapter() {
        try {
            if (wallAdapter != null) {
                wallAdapter.notifyDataSetChanged();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the per-post options dialog. The title is the user's name for pinned posts, otherwise
     * the post's tags, or "Post" when the tags are null. The user's own posts offer Hide, Delete
     * and Share; other posts offer Hide, Block or Unblock User as chosen by isBlock, and Share.
     * WallActionCallback3 handles the chosen entry.
     */
    final void showPostMenu(final long itemId, final int position,
                            final boolean fromCurrentUser, final MyWall wall,
                            boolean isBlock) {
        String[] items;
        String title = "Post";
        if (wall.isPinned()) {
            String name = userName;
            if (name == null || TextUtils.isEmpty(name)) {
                name = AppUtils.getStringResource(context, R.string.title_me);
            }

            title = name;
        } else {
            String temp = wall.getTags();
            if (temp != null) {
                title = "" + temp;
            }
        }

        if (fromCurrentUser) {
            items = new String[]{"Hide", "Delete", "Share"};
        } else {
            if (isBlock) {
                items = new String[]{"Hide", "Unblock User", "Share"};
            } else {
                items = new String[]{"Hide", "Block User", "Share"};
            }
        }
        new OptionsDialog(context, title, null,
                items, new WallActionCallback3(this, itemId, wall, fromCurrentUser, isBlock)).show();
    }

    /**
     * Tells the service through MyWallSocialNetworkShare that a post was shared to a network,
     * returning true when STATUS contains "success". Null arguments return false without a
     * request.
     */
    private boolean shareToNetwork(String postId, String provider) {
        if (postId == null || provider == null) {
            return false;
        }

        try {
            NameValuePair param1 = null;
            List<NameValuePair> params = new ArrayList<>();

            param1 = new BasicNameValuePair("IMEINo",
                    ChatHelper.getImei(context));
            params.add(param1);

            param1 = new BasicNameValuePair("MobileNo",
                    ChatHelper.getMasterContact(context));
            params.add(param1);

            param1 = new BasicNameValuePair("WallId", postId);
            params.add(param1);

            param1 = new BasicNameValuePair("SocialNetwork", provider);

            params.add(param1);

            String jsonString = ChatHelper.postFormToService(params,
                    "MyWallSocialNetworkShare");
            if (jsonString != null && !TextUtils.isEmpty(jsonString)) {
                JSONObject json = new JSONObject(jsonString);
                String stat = json.getString("STATUS");

                if (stat != null
                        && stat.toLowerCase().contains("success")) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Reports a share in the background. There is no onPostExecute, so the result is not shown.
     */
    class SocialShareTask extends AsyncTask<Boolean, Void, Boolean> {
        private String wallId;
        private String network;

        public SocialShareTask(String wallId, String network) {
            this.wallId = wallId;
            this.network = network;
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            return shareToNetwork(wallId, network);
        }
    }

    /**
     * Follows the same reuse rule as loadPosts: a share reported while the previous report is
     * still running is not sent.
     */
    private void startShare(String postId, String provider) {
        if (shareTask != null
                && shareTask.getStatus() == AsyncTask.Status.FINISHED) {
            shareTask.cancel(true);
            shareTask = null;
        }

        if (shareTask == null) {
            shareTask = new SocialShareTask(postId, provider);
        }
        if (shareTask != null
                && shareTask.getStatus() != AsyncTask.Status.RUNNING) {
            shareTask.execute(false);
        }
    }

    /**
     * Handles share results from StatusReceiver, comparing provider names ignoring case. Result 1
     * is a success: the post's matching flag is set and written back at its index, the rows
     * refresh, and the share is reported to the service. Reward points are then requested for
     * status or text posts and for image, profile-picture or video posts; other types earn none.
     * Result 2 shows the provider's error message.
     */
    @Override
    public void onResult(int resultCode, Bundle bundle) {
        String provider = bundle.getString("cloudname");
        String type = bundle.getString("filetype");
        switch (resultCode) {

            case 1:
                if (provider.equalsIgnoreCase("Facebook")) {
                    MyWall wall = bundle.getParcelable("wallid");
                    int position = bundle.getInt("position", -1);
                    if (position != -1 && wall != null && wallPosts != null) {
                        wall.setVisible(true);
                        wallPosts.set(position, wall);
                        if (wallAdapter != null) {
                            wallAdapter.notifyDataSetChanged();
                        }

                        // Reported under a lowercase network name, unlike the provider strings
                        // checked above.
                        startShare(wall.getWallId() + "", "facebook");

                        if (type != null
                                && (type.equalsIgnoreCase("status")
                                || type.equalsIgnoreCase("text"))) {
                            onPublished("FB_STATUS_UPDATE", provider);
                        }

                        if (type != null
                                && (type.equalsIgnoreCase("image")
                                || type.equalsIgnoreCase("profilepic")
                                || type.equalsIgnoreCase("video"))) {
                            onPublished("SHARE_MEDIA_FACEBOOK", provider);
                        }
                    }

                } else if (provider.equalsIgnoreCase("Twitter")) {
                    MyWall wall = bundle.getParcelable("wallid");
                    int position = bundle.getInt("position", -1);
                    if (position != -1 && wall != null && wallPosts != null) {
                        wall.setStarred(true);
                        wallPosts.set(position, wall);
                        if (wallAdapter != null) {
                            wallAdapter.notifyDataSetChanged();
                        }

                        startShare(wall.getWallId() + "", "twitter");

                        if (type != null
                                && (type.equalsIgnoreCase("status")
                                || type.equalsIgnoreCase("text"))) {
                            onPublished("TWIT_STATUS_UPDATE", provider);
                        }

                        if (type != null
                                && (type.equalsIgnoreCase("image")
                                || type.equalsIgnoreCase("profilepic")
                                || type.equalsIgnoreCase("video"))) {
                            onPublished("SHARE_MEDIA_TWITTER", provider);
                        }


                    }
                } else if (provider.equalsIgnoreCase("Linkedin")) {
                    MyWall wall = bundle.getParcelable("wallid");
                    int position = bundle.getInt("position", -1);
                    if (position != -1 && wall != null && wallPosts != null) {
                        wall.setLocked(true);
                        wallPosts.set(position, wall);
                        if (wallAdapter != null) {
                            wallAdapter.notifyDataSetChanged();
                        }

                        startShare(wall.getWallId() + "", "linkedin");

                        if (type != null
                                && (type.equalsIgnoreCase("status")
                                || type.equalsIgnoreCase("text"))) {
                            onPublished("LINKEDIN_STATUS_UPDATE", provider);
                        }

                        if (type != null
                                && (type.equalsIgnoreCase("image")
                                || type.equalsIgnoreCase("profilepic")
                                || type.equalsIgnoreCase("video"))) {
                            onPublished("SHARE_MEDIA_LINKEDIN", provider);
                        }

                    }
                } else if (provider.equalsIgnoreCase("Tumblr")) {
                    MyWall wall = bundle.getParcelable("wallid");
                    int position = bundle.getInt("position", -1);
                    if (position != -1 && wall != null && wallPosts != null) {
                        wall.setArchived(true);
                        wallPosts.set(position, wall);
                        if (wallAdapter != null) {
                            wallAdapter.notifyDataSetChanged();
                        }

                        startShare(wall.getWallId() + "", "tumblr");

                        if (type != null
                                && (type.equalsIgnoreCase("status")
                                || type.equalsIgnoreCase("text"))) {
                            onPublished("TUMBLR_STATUS_UPDATE", provider);
                        }

                        if (type != null
                                && (type.equalsIgnoreCase("image")
                                || type.equalsIgnoreCase("profilepic")
                                || type.equalsIgnoreCase("video"))) {
                            onPublished("SHARE_MEDIA_TUMBLR", provider);
                        }

                    }
                }
                break;

            case 2:

                if (provider.equalsIgnoreCase("Twitter")) {
                    showToast(bundle.getString("errormessage"));
                }
                if (provider.equalsIgnoreCase("facebook")) {
                    showToast(bundle.getString("errormessage"));
                }

                if (provider.equalsIgnoreCase("Linkedin")) {
                    showToast(bundle.getString("errormessage"));
                }

                if (provider.equalsIgnoreCase("Tumblr")) {
                    showToast(bundle.getString("errormessage"));
                }

                break;

            default:
                break;
        }
    }

    /**
     * Requests reward points for the action under this device's IMEI and master number through
     * ChatHelper.updatePointsAsync, then shows a toast naming the network.
     */
    private void onPublished(String action, String networkName) {
        String imei = null;
        String mobile = null;


        imei = ChatHelper.getImei(WallFragment.this);
        mobile = ChatHelper.getMasterContact(this);

        ChatHelper.updatePointsAsync(imei, mobile, action, "false");
        String msg = "Published  on  " + networkName + "  Rewardpoints Added successfully";
        showToast(msg);

    }

}
