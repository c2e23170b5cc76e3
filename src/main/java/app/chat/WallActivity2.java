/*
 * Shows the wall posts of one contact or official account, read from the local chat database, in a
 * pull-to-refresh list under a profile header, and lets the user vote on posts, open post details,
 * view media and share posts to social networks. onCreate reads the network flags, builds the
 * toolbar and views, then calls loadWalls to fill the walls list that the inner WallViewHolder
 * adapter renders. Results from child activities and from StatusReceiver.onResult replace entries
 * in that same list and call notifyDataSetChanged. A vote first changes the counters and the
 * database through updateLocalLike, then a LikeTask posts it to the server; a successful share
 * starts a ShareTask and records points. onPause marks the list so the next onResume reloads it
 * from the database.
 */
package app.chat;

import com.bumptech.glide.Glide;

import android.support.v4.content.LocalBroadcastManager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galsano.gwc.model.MyWall;
import com.galsano.gwc.socialhub.StatusReceiver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener for the toolbar back button, and StatusReceiver.Callback so that
 * share results from the social-network helpers come back through onResult on this activity.
 */
public class WallActivity2 extends BaseActivity2 implements View.OnClickListener, StatusReceiver.Callback {

    /**
     * The post list. initViews adds the profile header to it, and loadWalls hides it and shows
     * emptyView when there are no posts.
     */
    private PullToRefreshListView postList;
    /**
     * Stays null until loadWalls finds at least one post, so every refresh path checks it for null
     * before calling notifyDataSetChanged.
     */
    WallViewHolder adapter;
    /**
     * Only read and cleared by dismissLoading, which LikeTask calls when a vote request finishes.
     */
    private LoadingDialog loadingDialog;
    private TextView titleView;
    private ImageView actionButton;
    private LinearLayout emptyView;
    private TextView postCountView;
    private TextView userCountView;
    /**
     * Request code for the image-picker result handled in onActivityResult; the picked image is
     * then passed on in a share intent started with shareRequest.
     */
    private int pickImageRequest = 1;
    private int shareRequest = 2;
    /**
     * Starts false so the first onResume after onCreate does not load the posts a second time;
     * onPause sets it so every later resume reloads from the database.
     */
    private boolean reloadOnResume = false;
    Context context;
    /**
     * These four values come from the starting intent's extras in initViews; number selects whose
     * posts loadWalls reads, and isOfficial selects the query.
     */
    boolean isOfficial = false;
    String number = null;
    String name = null;
    String picUrl = null;
    ImageView avatarView;
    TextView initialsView;
    LinearLayout footerLayout;
    /**
     * Rebuilt on every getView call, so it holds the menu of the last bound row;
     * onConfigurationChanged dismisses it before the layout changes.
     */
    ActionMenu shareMenu;
    /**
     * Only read when sizing the map image; while it is false, the map keeps the width from its
     * layout.
     */
    boolean isTablet;
    /**
     * Each flag is true only when the matching ChatHelper value equals "true" ignoring case;
     * commentsEnabled shows the favorite button, and the other four decide which networks appear
     * in the share menu.
     */
    boolean commentsEnabled;
    boolean googlePlusEnabled;
    boolean twitterEnabled;
    boolean tumblrEnabled;
    boolean linkedinEnabled;
    StatusReceiver statusReceiver;
    ContactData page;
    /**
     * The same list object is passed to WallViewHolder, so the set, add and remove calls in this
     * class change what the adapter shows once notifyDataSetChanged runs.
     */
    List<MyWall> walls;
    private Typeface bodyTypeface;
    private Typeface iconTypeface;
    MessageDialog loader;

    /**
     * The result branch for request 444 uses these two only when pendingPosition is not -1 and
     * pendingWall is not null.
     */
    MyWall pendingWall = null;
    int pendingPosition = -1;
    private ShareTask shareTask;

    /**
     * Screen size in pixels from the default display, used in getView to choose the map width on
     * tablets.
     */
    int screenWidth;
    int screenHeight;

    Toolbar toolbar;

    /**
     * Ids given to the share-menu ListItems so the item click listener can tell the networks
     * apart.
     */
    int twitterId = 1;
    int googlePlusId = 2;
    int linkedinId = 11;
    int tumblrId = 12;

    /**
     * Order matters: setupToolbar assigns titleView, initViews then writes the contact name into
     * it, and loadWalls needs the number, wallStore and views that initViews sets up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wall_activity);

        context = this;

        toolbar = (Toolbar) findViewById(R.id.warchive_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Must run before initViews, which calls titleView.setText when a name extra is present;
        // titleView is null until this call.
        setupToolbar();
        bodyTypeface = AppUtils.getAvenirMediumTypeface(context);
        iconTypeface = AppUtils.getAvenirMediumTypeface(context);
        getSupportActionBar().setTitle("");

        // getSize reports the display size in pixels; for example a 1280x800 tablet gives
        // screenWidth 1280 and screenHeight 800.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;

        // The receiver forwards share outcomes to this activity, and onResult handles them.
        statusReceiver = new StatusReceiver(new Handler());
        statusReceiver.setListener(this);

        // Any value other than "true", in any case, leaves the flag false, so the matching
        // network's menu entry is left out.
        if (ChatHelper.getTwitter(context).equalsIgnoreCase("true")) {
            twitterEnabled = true;
        } else {
            twitterEnabled = false;
        }

        if (ChatHelper.getFacebook(context).equalsIgnoreCase("true")) {
            commentsEnabled = true;
        } else {
            commentsEnabled = false;
        }

        if (ChatHelper.getLinkedIn(context).equalsIgnoreCase("true")) {
            linkedinEnabled = true;
        } else {
            linkedinEnabled = false;
        }

        if (ChatHelper.getGooglePlus(context).equalsIgnoreCase("true")) {
            googlePlusEnabled = true;
        } else {
            googlePlusEnabled = false;
        }

        if (ChatHelper.getTumblr(context).equalsIgnoreCase("true")) {
            tumblrEnabled = true;
        } else {
            tumblrEnabled = false;
        }

        // initViews must come first: it assigns wallStore, number, isOfficial, postList and
        // emptyView, all of which loadWalls reads.
        initViews();
        loadWalls();

        // Both receivers are registered here and unregistered in onDestroy, each through the same
        // mechanism that registered it.
        registerReceiver(refreshReceiver, new IntentFilter("com.galsano.gwc.fragment.refreshmywalllist"));
        LocalBroadcastManager.getInstance(context).registerReceiver(officialAccountsReceiver, new IntentFilter("com.galsano.gwc.OfficialAccounts"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow closes the activity, the same as the back layout handled in
        // onClick.
        int i = item.getItemId();
        if (i == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // Reloads only after a pause, so changes made elsewhere while the activity was hidden show
        // up when it returns.
        super.onResume();
        if (reloadOnResume)
            loadWalls();
    }

    @Override
    protected void onPause() {
        super.onPause();
        reloadOnResume = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each receiver is unregistered through the same mechanism that registered it in onCreate:
        // one on the activity, one through LocalBroadcastManager.
        unregisterReceiver(refreshReceiver);

        // Cancels an unfinished vote request, so its onPostExecute does not run after the activity
        // is destroyed.
        cancelLikeTask();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(officialAccountsReceiver);

        // Clears the list's child views and drops view references once the activity is destroyed.
        if (postList != null) {
            postList.removeAllViewsInLayout();
        }
        emptyView = null;
        titleView = null;
        postCountView = null;
        userCountView = null;
        actionButton = null;
        toolbar = null;
        footerLayout = null;
    }

    /**
     * Created once with the activity and held in a field, so onDestroy can unregister the same
     * object that onCreate registered.
     */
    BroadcastReceiver refreshReceiver = new WallUpdateReceiver6(this);

    BroadcastReceiver officialAccountsReceiver = new OfficialAccLogoReceiver(this);

    /**
     * Builds the profile header and footer, opens the database, then reads the extras that decide
     * whose posts are shown and how the header looks.
     */
    private void initViews() {

        postList = (PullToRefreshListView) findViewById(R.id.wall_list);
        // The header is inflated without a parent and added to the list, so it scrolls together
        // with the posts.
        View headerView = LayoutInflater.from(context).inflate(R.layout.wall_user_profile, null);
        avatarView = (ImageView) headerView.findViewById(R.id.wall_avatar);
        TextView nameView = (TextView) headerView.findViewById(R.id.wall_name);
        initialsView = (TextView) headerView.findViewById(R.id.wall_initials);
        postCountView = (TextView) headerView.findViewById(R.id.wall_post_count);
        userCountView = (TextView) headerView.findViewById(R.id.wall_user_count);
        // Hidden by default; only an official account with a non-empty total-user count shows it.
        userCountView.setVisibility(View.GONE);
        postList.addHeaderView(headerView);

        emptyView = (LinearLayout) findViewById(R.id.wall_empty_view);
        // The empty view starts visible with its title and icon hidden; loadWalls hides it once
        // posts are found.
        emptyView.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.wall_empty_title)).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.wall_empty_icon)).setVisibility(View.GONE);

        footerLayout = (LinearLayout) findViewById(R.id.footbar_layout);

        actionButton = (ImageView) findViewById(R.id.footbar_action_button);
        actionButton.setVisibility(View.VISIBLE);

        actionButton.setOnClickListener(new ContactClickListener7(this));
        loader = new MessageDialog(context);
        // Must be assigned before the contact and official-account lookups below and before
        // loadWalls queries posts.
        wallStore = AppState.getDatabase(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("number")) {
                number = bundle.getString("number");

                if (number != null) {
                    // The contact record is looked up only when a non-null number was passed.
                    page = wallStore.getContact(number);
                }
            }
            // The key is read exactly as "isoffical", so the starting intent must use the same
            // spelling or the flag stays false.
            if (bundle.containsKey("isoffical")) {
                isOfficial = bundle.getBoolean("isoffical", false);
            }
            if (bundle.containsKey("name")) {
                name = bundle.getString("name");
            }
            if (bundle.containsKey("pic")) {
                picUrl = bundle.getString("pic");
            }

            // Sets both the header name and the toolbar title, replacing the default title that
            // setupToolbar put there.
            if (name != null && !TextUtils.isEmpty(name)) {
                nameView.setText("" + name);
                titleView.setText("" + name);
            }

            // Official accounts show "N Users" in the header when a count is stored, and hide the
            // footer with its action button.
            if (isOfficial) {
                OfficialAccountsItem official = wallStore.getOfficialAccount(number);
                if (official != null) {
                    String totalUsers = official.getTotalUsers();
                    if (totalUsers != null && !TextUtils.isEmpty(totalUsers)) {
                        userCountView.setVisibility(View.VISIBLE);
                        userCountView.setText(totalUsers + " Users");
                    }
                }
                footerLayout.setVisibility(View.GONE);
                actionButton.setVisibility(View.GONE);
            }

            // A picture URL is loaded by loadAvatar; otherwise the header shows initials on a
            // colored background.
            if (picUrl != null && !TextUtils.isEmpty(picUrl)) {
                loadAvatar(picUrl, avatarView, initialsView, name);
            } else {
                String initials = null;
                // Initials come from the first letters of the first two words: "Ana Lopez" gives
                // "AL". "Ana" has no second word, so values[1] throws and the catch uses "A"; a
                // null name gives an empty array, values[0] throws, and the initials become "".
                String[] values = name == null ? new String[0] : name.split(" ");
                try {
                    initials = ((String.valueOf(values[0].charAt(0))) + (String.valueOf(values[1].charAt(0)))).toUpperCase();
                } catch (Exception e) {
                    initials = TextUtils.isEmpty(name) ? "" : (String.valueOf(name.charAt(0))).toUpperCase();
                }

                // Uses a fixed theme color index. The cast assumes the avatar's background
                // drawable is a GradientDrawable.
                int colorIndex = 2;
                GradientDrawable background = (GradientDrawable) avatarView.getBackground();
                background.setColor(Color.parseColor(AppUtils.themeColors[colorIndex]));
                avatarView.setBackgroundDrawable(background);
                initialsView.setText(initials);
                initialsView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Applies results from child activities to the cached walls list and refreshes the adapter;
     * each branch checks its request code and, except the image picker, RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1001 comes from openPostDetail, which passes the row position so the returned
        // copy of the post can replace the entry at that index.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK && data != null) {
            int pos = data.getIntExtra("position", -1);
            if (data.hasExtra("mywall")) {
                MyWall myWall = data.getParcelableExtra("mywall");
                if (pos != -1 && myWall != null && walls != null) {
                    walls.set(pos, myWall);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
            // A "delete" extra removes the post at its position.
            if (data.hasExtra("delete") && pos != -1) {
                walls.remove(pos);
                if (walls == null) {
                    walls = new ArrayList<MyWall>();
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        } else if (requestCode == 1002 && resultCode == Activity.RESULT_OK && data != null) {
            MyWall addedWall = data.getParcelableExtra("mywall");
            if (addedWall != null) {
                if (walls == null) {
                    walls = new ArrayList<MyWall>();
                }
                if (walls != null && addedWall != null && !walls.contains(addedWall)) {
                    walls.add(0, addedWall);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    } else {
                        loadWalls();
                    }
                }
            }
        } else if (requestCode == pickImageRequest) {
            if (resultCode == Activity.RESULT_OK) {
                Uri imageUri = data.getData();
                ContentResolver cR = context.getContentResolver();
                String type = cR.getType(imageUri);
                ShareIntentHelper.ShareIntentBuilder builder = new ShareIntentHelper.ShareIntentBuilder(context);
                builder.setText("hello everyone!");
                builder.setStream(imageUri);
                builder.setType(type);
                startActivityForResult(builder.getIntent(), shareRequest);
            }
        } else if (requestCode == 222 && resultCode == Activity.RESULT_OK) {
            if (data.hasExtra("wallid")) {
                MyWall wallImp = data.getParcelableExtra("wallid");
                int pos = data.getIntExtra("position", -1);
                if (pos != -1 && wallImp != null && walls != null) {
                    wallImp.setVisible(true);
                    walls.set(pos, wallImp);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        } else if (requestCode == 333 && resultCode == Activity.RESULT_OK) {
            if (data.hasExtra("wallid")) {
                MyWall wallImp = data.getParcelableExtra("wallid");
                int pos = data.getIntExtra("position", -1);
                if (pos != -1 && wallImp != null && walls != null) {
                    wallImp.setStarred(true);
                    walls.set(pos, wallImp);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        } else if (requestCode == 444 && resultCode == Activity.RESULT_OK && pendingPosition != -1 && pendingWall != null && walls != null) {
            pendingWall.setReported(true);
            walls.set(pendingPosition, pendingWall);
            wallStore.setFacebookShared(pendingWall.getWallId());
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Reads posts by user id for official accounts and by mobile number otherwise, then either
     * shows them in a new adapter with the post count or shows the empty view.
     */
    final void loadWalls() {
        // Without a number there is nothing to query, so the empty view is shown.
        if (number != null && !TextUtils.isEmpty(number)) {
            if (isOfficial) {
                walls = wallStore.getWallsByUserId(number);
            } else {
                walls = wallStore.getWallsByMobile(number);
            }
            if (walls != null && walls.size() > 0) {
                // The post count is only written when posts are found; for an empty result the
                // header keeps its previous text.
                postCountView.setText(walls.size() + " posts");
                emptyView.setVisibility(View.GONE);
                // Each load builds a new adapter around the new list, so older positions held by
                // listeners no longer refer to it.
                adapter = new WallViewHolder(context, 0, walls);
                postList.setVisibility(View.VISIBLE);
                postList.setAdapter(adapter);
            } else {
                postList.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            postList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Dismisses the last built share menu before the configuration changes.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (shareMenu != null) {
            shareMenu.dismiss();
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Redraws the rows from the walls list; exceptions from the adapter are printed and ignored.
     */
    private void refreshList() {
        try {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses the dialog if it is showing and drops the reference, so calling this twice does
     * nothing the second time.
     */
    private void dismissLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

    private LikeTask likeTask;

    /**
     * cancel(true) may interrupt the background request, and a cancelled AsyncTask does not call
     * onPostExecute.
     */
    private void cancelLikeTask() {
        if (likeTask != null) {
            likeTask.cancel(true);
            likeTask = null;
        }
    }

    private ChatDatabase wallStore;

    /**
     * Inflates the custom toolbar content, wires the back layout to onClick, and assigns titleView
     * with the default wall title.
     */
    private void setupToolbar() {
        View view = LayoutInflater.from(this).inflate(R.layout.search_toolbar, null);
        toolbar.removeView(view);
        toolbar.addView(view);

        LinearLayout backLayout = (LinearLayout) view.findViewById(R.id.search_action_back);
        backLayout.setOnClickListener(this);

        titleView = (TextView) view.findViewById(R.id.page_title);
        titleView.setText(AppUtils.getStringResource(context, R.string.my_wall_title));
    }

    /**
     * Only the toolbar's back layout is handled; it closes the activity.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.search_action_back) {
            finish();
        }
    }

    /**
     * Opens the detail screen with the post and its row position; the result comes back to
     * onActivityResult under request 1001.
     */
    final void openPostDetail(MyWall wall, int position) {
        if (wall != null) {
            Intent postDetail = new Intent(context, PostDetailActivity.class);
            postDetail.putExtra("postId", wall.getWallId());
            postDetail.putExtra("mywall", wall);
            postDetail.putExtra("position", position);
            startActivityForResult(postDetail, 1001);
            overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        }
    }

    final void openVideo(String url) {
        if (url != null) {
            try {
                Uri videoUri = Uri.parse(url);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(videoUri, "video/*");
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

    final void toggleLike(MyWall wallImp, int position, boolean isLike) {
        // The counters and database change first, so the row shows the new vote before the server
        // answers.
        updateLocalLike(wallImp, position, isLike);
        // An AsyncTask can run only once, so a finished task is dropped and a new one is built. If
        // a previous task is still running, a new task is queued behind it.
        if (likeTask != null && likeTask.getStatus() == AsyncTask.Status.FINISHED) {
            likeTask.cancel(true);
            likeTask = null;
        }
        if (likeTask == null || likeTask.getStatus() == AsyncTask.Status.RUNNING) {
            likeTask = new LikeTask(wallImp, position, isLike);
        }
        // A freshly built task is PENDING, so it runs here; a task already RUNNING is never
        // executed a second time.
        if (likeTask != null && likeTask.getStatus() != AsyncTask.Status.RUNNING) {
            likeTask.execute(false);
        }
    }

    /**
     * Runs on LikeTask's background thread. It posts the vote, Status "1" for a like and "0"
     * otherwise, and returns true only when STATUSDESC.STATUSINFO[0].STATUS equals "1 row inserted
     * successfully" ignoring case; an empty reply, a parse error or any exception gives false.
     */
    public boolean sendLike(MyWall wallImp, int position, boolean isLike) {
        String imei = ChatHelper.getImei(context);
        String mobile = ChatHelper.getMasterContact(context);
        String wallId = "" + wallImp.getWallId();
        try {
            ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("IMEINo", imei));
            nameValuePairs.add(new BasicNameValuePair("MobileNo", mobile));
            nameValuePairs.add(new BasicNameValuePair("WallId", wallId));
            nameValuePairs.add(new BasicNameValuePair("Status", isLike ? "1" : "0"));
            String xml = ChatHelper.postFormToService(nameValuePairs, "TimeLinelike");
            if (xml != null && !TextUtils.isEmpty(xml)) {
                JSONObject json = new JSONObject(xml);
                JSONObject statusJson = json.getJSONObject("STATUSDESC");
                JSONArray jsonArray = statusJson.getJSONArray("STATUSINFO");
                String statusResult = jsonArray.getJSONObject(0).getString("STATUS");
                if (statusResult != null && statusResult.equalsIgnoreCase("1 row inserted successfully")) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Fetches the URL and decodes the body into a Bitmap; an IOException returns null. The finally
     * block closes the stream and disconnects even after a successful return.
     */
    public Bitmap downloadBitmap(String url) {
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            URL imageUrl = new URL(url);
            conn = (HttpURLConnection) imageUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            is = conn.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(is);
            return myBitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            BitmapUtils.closeQuietly(is);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Saves the bitmap to the media store under the title "Title" and returns the content URI that
     * insertImage reports.
     */
    public Uri bitmapToUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Adapter for the post rows. It keeps its own reference to the list it was given, so it sees
     * every change the activity makes to walls; a null list becomes an empty one.
     */
    class WallViewHolder extends ArrayAdapter {
        final WallActivity2 wallActivity = WallActivity2.this;
        Context context;
        private List<MyWall> walls;

        @Override
        public Object getItem(int position) {
            return getWall(position);
        }

        public WallViewHolder(Context context, int textViewResourceId, List<MyWall> objects) {
            super(context, textViewResourceId, objects);
            this.walls = objects == null ? new ArrayList<MyWall>() : objects;
            this.context = context;
        }

        @Override
        public int getCount() {
            return walls.size();
        }

        public MyWall getWall(int position) {
            return walls.get(position);
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        /**
         * Reuses a row's PostViewHolder from its tag when the view is recycled, resets every
         * optional view to hidden, then shows media, headline, counters and share state for the
         * post at this position.
         */
        @Override
        public View getView(int position, View convView, ViewGroup parent) {
            PostViewHolder holder;
            if (convView == null) {
                holder = new PostViewHolder();
                convView = LayoutInflater.from(context).inflate(R.layout.my_wall_layout, null);
                holder.avatarView = (ImageView) convView.findViewById(R.id.wall_item_profile_pic);
                holder.mediaImage = (ImageView) convView.findViewById(R.id.wall_item_media_image);
                holder.mapImage = (ImageView) convView.findViewById(R.id.wall_item_location_view);
                holder.upvoteButton = (ImageView) convView.findViewById(R.id.wall_item_upvote_icon);
                holder.downvoteButton = (ImageView) convView.findViewById(R.id.wall_item_downvote_icon);
                holder.likeButton = (ImageView) convView.findViewById(R.id.wall_item_like_icon);
                holder.headlineView = (TextView) convView.findViewById(R.id.wall_item_title);
                holder.headlineView.setTypeface(bodyTypeface);
                holder.bodyView = (TextView) convView.findViewById(R.id.wall_list_item_body);
                holder.bodyView.setTypeface(bodyTypeface);
                holder.upvoteCountView = (TextView) convView.findViewById(R.id.wall_item_upvote_count);
                holder.headlineView.setTypeface(iconTypeface);
                holder.initialsView = (TextView) convView.findViewById(R.id.wall_initials);
                holder.downvoteCountView = (TextView) convView.findViewById(R.id.wall_item_downvote_count);
                holder.downvoteCountView.setTypeface(iconTypeface);
                holder.likeCountView = (TextView) convView.findViewById(R.id.wall_item_like_count);
                holder.likeCountView.setTypeface(iconTypeface);
                holder.dateView = (TextView) convView.findViewById(R.id.wall_item_date);
                holder.dateView.setTypeface(bodyTypeface);
                holder.downvoteContainer = (LinearLayout) convView.findViewById(R.id.wall_item_downvote_container);
                holder.commentContainer = (LinearLayout) convView.findViewById(R.id.wall_item_comment_container);
                holder.upvoteContainer = (LinearLayout) convView.findViewById(R.id.wall_item_upvote_container);
                holder.videoPlayIcon = (ImageView) convView.findViewById(R.id.wall_item_video_play_icon);
                holder.tagView = (TextView) convView.findViewById(R.id.wall_item_date_tag);
                holder.tagView.setTypeface(bodyTypeface);
                holder.thumbnailView = (ImageView) convView.findViewById(R.id.wall_item_thumbnail);
                holder.favoriteButton = (ImageView) convView.findViewById(R.id.wall_item_favorite_icon);
                holder.twitterButton = (ImageView) convView.findViewById(2131626464);
                holder.googlePlusButton = (ImageView) convView.findViewById(R.id.wall_item_google_logo);
                holder.mediaContainer = (LinearLayout) convView.findViewById(R.id.wall_item_media_layout);
                holder.loadingBar = (ProgressBar) convView.findViewById(R.id.media_loading_bar2);
                holder.shareButton = (ImageView) convView.findViewById(R.id.wall_item_share_button);
                holder.tumblrButton = (ImageView) convView.findViewById(R.id.wall_item_tumblr_logo);
                holder.linkedinButton = (ImageView) convView.findViewById(R.id.wall_list_item_linkedin_icon);
                holder.attachmentImage = (ImageView) convView.findViewById(R.id.wall_item_image_attachment_button);
                holder.stickerImage = (ImageView) convView.findViewById(R.id.wall_item_image_attachment_button2);
                convView.setTag(holder);
            } else {
                holder = (PostViewHolder) convView.getTag();
            }
            // A recycled row still shows the previous post's media, so each optional view is
            // hidden before this post's data decides what to show.
            holder.loadingBar.setVisibility(View.GONE);
            holder.mediaImage.setVisibility(View.GONE);
            holder.mediaContainer.setVisibility(View.GONE);
            holder.mapImage.setVisibility(View.GONE);
            holder.stickerImage.setVisibility(View.GONE);
            holder.thumbnailView.setVisibility(View.GONE);
            holder.tagView.setVisibility(View.GONE);

            if (commentsEnabled) {
                holder.favoriteButton.setVisibility(View.VISIBLE);
            } else {
                holder.favoriteButton.setVisibility(View.GONE);
            }

            // Preliminary visibility for the share button; for a row that has a post, the
            // media-type check below sets it again.
            if (!twitterEnabled || !googlePlusEnabled || !linkedinEnabled || !tumblrEnabled) {
                holder.shareButton.setVisibility(View.GONE);
            } else {
                holder.shareButton.setVisibility(View.VISIBLE);
            }

            holder.twitterButton.setVisibility(View.GONE);
            holder.googlePlusButton.setVisibility(View.GONE);

            if (walls != null && walls.size() > 0) {
                MyWall wall = walls.get(position);
                if (wall != null) {

                    holder.tagView.setVisibility(View.GONE);

                    // Body text comes from getThumbnailUrl. Texts of 200 or more characters are
                    // cut: the first 199 characters plus "..Continue Reading". The span starts at
                    // 201, skipping the characters at 199 and 200, so only "Continue Reading" is
                    // clickable.
                    String text = wall.getThumbnailUrl();
                    if (text != null && !TextUtils.isEmpty(text)) {
                        if (text.length() >= 200) {
                            holder.bodyView.setText(text);
                            Spannable spanText = Spannable.Factory.getInstance().newSpannable(text.substring(0, 199) + "..Continue Reading");
                            spanText.setSpan(new ClickableTextSpan2(this, holder, text), 201, spanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            holder.bodyView.setText(spanText);
                            // LinkMovementMethod is needed for the clickable span to receive taps.
                            holder.bodyView.setMovementMethod(LinkMovementMethod.getInstance());
                        } else {
                            holder.bodyView.setText(text);
                        }
                        holder.bodyView.setVisibility(View.VISIBLE);
                    } else {
                        holder.bodyView.setVisibility(View.GONE);
                    }

                    // imageFlag keeps the main mediaImage hidden, stickerFlag marks
                    // profile-picture posts, attachmentFlag marks status posts, and locationFlag
                    // adds the address to the headline.
                    boolean imageFlag = false;
                    boolean stickerFlag = false;
                    boolean attachmentFlag = false;
                    boolean locationFlag = false;
                    // In this adapter getNote carries the media type, getDescription the main
                    // media URL and getLocation the attachment URL.
                    String mediaType = wall.getNote();
                    String mediaUrl = wall.getDescription();
                    String attachmentMediaUrl = wall.getLocation();
                    holder.videoPlayIcon.setVisibility(View.GONE);

                    // Location posts get neither a favorite nor a share button; other posts show
                    // share when any one network is enabled.
                    if (mediaType != null && mediaType.equalsIgnoreCase("location")) {
                        holder.favoriteButton.setVisibility(View.GONE);
                        holder.shareButton.setVisibility(View.GONE);
                    } else {
                        if (commentsEnabled) {
                            holder.favoriteButton.setVisibility(View.VISIBLE);
                        } else {
                            holder.favoriteButton.setVisibility(View.GONE);
                        }

                        if (twitterEnabled || googlePlusEnabled || linkedinEnabled || tumblrEnabled) {
                            holder.shareButton.setVisibility(View.VISIBLE);
                        } else {
                            holder.shareButton.setVisibility(View.GONE);
                        }
                    }

                    // Chooses the layout by media type: PROFILE_PIC sets stickerFlag, STATUS sets
                    // imageFlag and attachmentFlag, "video" or VIDEO_YOUTUBE shows the play icon,
                    // and the rest are checked for "location" and "sticker".
                    if (mediaType != null && !TextUtils.isEmpty(mediaType)) {

                        if (mediaType.equalsIgnoreCase(MediaType.PROFILE_PIC.toString())) {
                            stickerFlag = true;
                        } else if (mediaType.equalsIgnoreCase(MediaType.STATUS.toString())) {
                            imageFlag = true;
                            attachmentFlag = true;
                        } else if (!mediaType.equalsIgnoreCase("video") && !mediaType.equalsIgnoreCase(MediaType.VIDEO_YOUTUBE.toString())) {
                            if (mediaType.equalsIgnoreCase("location")) {
                                imageFlag = true;
                                locationFlag = true;
                                String lat = wall.getCoverUrl();
                                String lng = wall.getAddress();
                                // Builds a static map image URL with a marker at the latitude from
                                // getCoverUrl and the longitude from getAddress; if either is
                                // null, mediaUrl stays the description.
                                if (lat != null && lng != null) {
                                    mediaUrl = "http://maps.googleapis.com/maps/api/staticmap?zoom=12&size=350x150&sensor=false&maptype=roadmap&markers=color:green|" + lat + "," + lng;
                                }
                                holder.mediaImage.setVisibility(View.GONE);
                                holder.mediaContainer.setVisibility(View.GONE);
                                holder.stickerImage.setVisibility(View.GONE);
                                holder.attachmentImage.setVisibility(View.GONE);
                                holder.mapImage.setVisibility(View.VISIBLE);
                                holder.mediaImage.setImageResource(2130839220);
                                try {
                                    // Tablet map width: 1280x800 passes the first test and gets
                                    // 600, 800x1280 passes the second and gets 600, while
                                    // 1920x1200 fails both and gets 1000.
                                    if (isTablet) {
                                        if (screenWidth < 1300 && screenHeight <= 800
                                                || screenWidth <= 800 && screenHeight < 1300) {
                                            holder.mapImage.getLayoutParams().width = 600;
                                        } else {
                                            holder.mapImage.getLayoutParams().width = 1000;
                                        }
                                    }
                                    holder.mapImage.setVisibility(View.VISIBLE);
                                    AppState.loadAvatar(context, mediaUrl, holder.mapImage, true, false, 400, 200, null);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (mediaType.equalsIgnoreCase("sticker")) {
                                imageFlag = true;
                                holder.mediaImage.setVisibility(View.GONE);
                                holder.mediaContainer.setVisibility(View.GONE);
                                holder.stickerImage.setVisibility(View.VISIBLE);
                                holder.mapImage.setVisibility(View.GONE);
                                holder.attachmentImage.setVisibility(View.GONE);
                                Glide.with(getApplicationContext()).load(mediaUrl).into(holder.stickerImage);
                            }
                        } else {
                            // Videos show the play icon and switch mediaUrl to the video URL, so
                            // the thumbnail below loads from that address.
                            holder.videoPlayIcon.setVisibility(View.VISIBLE);
                            holder.attachmentImage.setVisibility(View.GONE);
                            mediaUrl = wall.getVideoUrl();
                        }

                        // Any non-null attachment URL shows the attachment image and loads it with
                        // the row's loading bar.
                        if (attachmentMediaUrl != null) {
                            holder.attachmentImage.setVisibility(View.VISIBLE);
                            AppState.loadAvatar(getApplicationContext(), wall.getLocation(), holder.attachmentImage, false, false, 400, 400,
                                    holder.loadingBar);
                        } else {
                            holder.attachmentImage.setVisibility(View.GONE);
                        }

                        // When imageFlag is false and the row has a media URL, mediaImage is
                        // shown. Profile-picture rows use their own load listener; all other rows
                        // show the loading bar until MediaLoadListener runs.
                        if (!imageFlag && mediaUrl != null && !TextUtils.isEmpty(mediaUrl)) {
                            holder.mediaImage.setVisibility(View.VISIBLE);
                            holder.mediaContainer.setVisibility(View.VISIBLE);
                            holder.stickerImage.setVisibility(View.GONE);
                            // Profile-picture rows load through ProfilePicLoadListener; other rows
                            // show the loading bar first so ScaledImageListener can hide it when
                            // loading ends.
                            if (stickerFlag) {
                                context.getSharedPreferences("keys", Context.MODE_PRIVATE);
                                Glide.with(getApplicationContext()).load(mediaUrl).asBitmap()
                                        .listener(new ProfilePicLoadListener(this, holder)).into(holder.mediaImage);
                            } else {
                                try {
                                    holder.loadingBar.setVisibility(View.VISIBLE);
                                    Glide.with(getApplicationContext()).load(mediaUrl).asBitmap()
                                            .listener(new ScaledImageListener(this, holder)).into(holder.mediaImage);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    // Pinned posts head with the user's own profile name, or a string resource
                    // when none is stored; other posts use the name from getTags. Both are bold
                    // and blue, followed by a phrase for the post type.
                    if (wall.isPinned()) {
                        String myName = ChatHelper.getProfileName(context);
                        String displayName = myName == null || TextUtils.isEmpty(myName) ? AppUtils.getStringResource(context, 2131166138) : myName;
                        SpannableString nameText = new SpannableString(displayName);
                        nameText.setSpan(new StyleSpan(Typeface.BOLD), 0, nameText.length(), 0);
                        nameText.setSpan(new ForegroundColorSpan(Color.parseColor("#0F8FE1")), 0, nameText.length(), 0);
                        holder.headlineView.setText(nameText);
                        if (stickerFlag) {
                            holder.headlineView.append(" changed profile picture");
                        } else if (attachmentFlag) {
                            holder.headlineView.append(" changed status");
                            if (wall.getDescription() != null) {
                                holder.attachmentImage.setVisibility(View.VISIBLE);
                                holder.loadingBar.setVisibility(View.GONE);
                                AppState.loadAvatar(context, wall.getDescription(), holder.attachmentImage, false, false, 400, 400, holder.loadingBar);
                            }
                        } else if (locationFlag) {
                            // For location posts, getAddress holds ';'-separated parts and only
                            // the first is shown. For example "12 Main St;City" becomes " 12 Main
                            // St;City", and " 12 Main St" is formatted and appended after " at".
                            String address = " " + wall.getAddress();
                            if (address != null && !TextUtils.isEmpty(address.trim())) {
                                String[] parts = address.split(";");
                                holder.headlineView.append(" " + "at");
                                holder.headlineView.append(ChatHelper.formatAddress(parts[0]));
                            }
                        }
                    } else {
                        String userName = wall.getTags();
                        if (userName != null && !TextUtils.isEmpty(userName)) {
                            SpannableString nameText = new SpannableString(userName);
                            nameText.setSpan(new StyleSpan(Typeface.BOLD), 0, nameText.length(), 0);
                            nameText.setSpan(new ForegroundColorSpan(Color.parseColor("#0F8FE1")), 0, nameText.length(), 0);
                            holder.headlineView.setText(nameText);
                            if (stickerFlag) {
                                holder.headlineView.append(" changed profile picture");
                            } else if (attachmentFlag) {
                                holder.headlineView.append(" changed status");
                                if (wall.getDescription() != null) {
                                    holder.attachmentImage.setVisibility(View.VISIBLE);
                                    holder.loadingBar.setVisibility(View.GONE);
                                    AppState.loadAvatar(context, wall.getDescription(), holder.attachmentImage, false, false, 400, 400, holder.loadingBar);
                                }
                            } else if (locationFlag) {
                                String address = " " + wall.getAddress();
                                if (address != null && !TextUtils.isEmpty(address.trim())) {
                                    String[] parts = address.split(";");
                                    holder.headlineView.append(" " + "at");
                                    holder.headlineView.append(ChatHelper.formatAddress(parts[0]));
                                }
                            }
                        }
                    }

                    // A "status_mood" post shows the media container with the attachment image
                    // loaded from getDescription and hides the main image and the map.
                    if (mediaType != null && mediaType.equalsIgnoreCase("status_mood")) {
                        holder.mediaContainer.setVisibility(View.VISIBLE);
                        holder.mediaImage.setVisibility(View.GONE);
                        holder.mapImage.setVisibility(View.GONE);
                        holder.attachmentImage.setVisibility(View.VISIBLE);
                        holder.loadingBar.setVisibility(View.GONE);
                        AppState.loadAvatar(context, wall.getDescription(), holder.attachmentImage, false, false, 400, 400, holder.loadingBar);
                    }

                    // getContent supplies the avatar URL and getImageUrl the creation date.
                    // DateUtils formatting is used when it returns text; otherwise the raw value
                    // is kept.
                    String profilePic = wall.getContent();
                    String createdDate = wall.getImageUrl();
                    if (createdDate != null && !TextUtils.isEmpty(createdDate)) {
                        String formattedDate = DateUtils.formatDateMonthYear(createdDate);
                        if (formattedDate != null && !TextUtils.isEmpty(formattedDate)) {
                            createdDate = formattedDate;
                        }
                        // Keeps only the date part of an ISO timestamp
                        String dateOnly = createdDate.contains("T") ? createdDate.substring(0, createdDate.indexOf("T")) : createdDate;
                        holder.dateView.setText("" + dateOnly);
                    }
                    // The row avatar falls back to initials from the activity's name field, the
                    // same for every post.
                    AppState.setInitialsAvatar(profilePic, holder.avatarView, 200, 200, holder.initialsView, name, 2, true);

                    // getShareCount holds this user's vote: 1 selects the upvote views, 0 the
                    // downvote views, and any other value selects neither.
                    int likeStatus = wall.getShareCount();
                    if (likeStatus == 1) {
                        holder.upvoteButton.setSelected(true);
                        holder.downvoteButton.setSelected(false);
                        holder.upvoteCountView.setSelected(true);
                        holder.downvoteCountView.setSelected(false);
                    } else if (likeStatus == 0) {
                        holder.upvoteButton.setSelected(false);
                        holder.downvoteButton.setSelected(true);
                        holder.upvoteCountView.setSelected(false);
                        holder.downvoteCountView.setSelected(true);
                    } else {
                        holder.upvoteButton.setSelected(false);
                        holder.downvoteButton.setSelected(false);
                        holder.upvoteCountView.setSelected(false);
                        holder.downvoteCountView.setSelected(false);
                    }

                    // The comment count selects the comment icon when it is above zero and is
                    // written beside it.
                    int commentCount = wall.getCommentCount();
                    if (commentCount > 0) {
                        holder.likeCountView.setSelected(true);
                        holder.likeButton.setSelected(true);
                    } else {
                        holder.likeCountView.setSelected(false);
                        holder.likeButton.setSelected(false);
                    }
                    holder.likeCountView.setText("" + commentCount);
                    // The upvote count shows getLikeCount and the downvote count shows getRank,
                    // the same fields that updateLocalLike changes.
                    int likeCount = wall.getLikeCount();
                    holder.upvoteCountView.setText("" + likeCount);
                    int rank = wall.getRank();
                    holder.downvoteCountView.setText("" + rank);

                    // Each share flag selects its button: isVisible the favorite, isStarred,
                    // isReported, isArchived and isLocked the network buttons. These are the flags
                    // that onResult and onActivityResult set after a share succeeds.
                    boolean facebookShared = wall.isVisible();
                    holder.favoriteButton.setSelected(facebookShared);
                    boolean twitterShared = wall.isStarred();
                    holder.twitterButton.setSelected(twitterShared);
                    boolean googlePlusShared = wall.isReported();
                    holder.googlePlusButton.setSelected(googlePlusShared);
                    boolean tumblrShared = wall.isArchived();
                    holder.tumblrButton.setSelected(tumblrShared);
                    boolean linkedinShared = wall.isLocked();
                    holder.linkedinButton.setSelected(linkedinShared);

                    // Each listener receives the post and its position so its callback can write
                    // back into walls at the same index.
                    holder.upvoteContainer.setOnClickListener(new WallDownloadClickListener(this, wall, position));
                    holder.downvoteContainer.setOnClickListener(new PostClickListener(this, wall, position));
                    holder.videoPlayIcon.setOnClickListener(new WallLinkClickListener(this, mediaType, wall));
                    holder.favoriteButton.setOnClickListener(new ShareWallClickListener(this, mediaType, wall, position));
                    holder.twitterButton.setOnClickListener(new TwitterShareClickListener2(this, wall, position));
                    holder.googlePlusButton.setOnClickListener(new ShareImageClickListener(this, wall, position));

                    // The icon of each menu entry depends on whether the post was already shared
                    // to that network.
                    ListItem twitterItem = twitterShared ? new ListItem(twitterId, "Twitter", getResources().getDrawable(2130840001))
                            : new ListItem(twitterId, "Twitter", getResources().getDrawable(2130839740));
                    ListItem googlePlusItem = googlePlusShared ? new ListItem(googlePlusId, "Google +", getResources().getDrawable(2130839109))
                            : new ListItem(googlePlusId, "Google +", getResources().getDrawable(2130839719));
                    ListItem linkedinItem = linkedinShared ? new ListItem(linkedinId, "Linkedin", getResources().getDrawable(2130839281))
                            : new ListItem(linkedinId, "Linkedin", getResources().getDrawable(2130839723));
                    ListItem tumblrItem = tumblrShared ? new ListItem(tumblrId, "Tumblr", getResources().getDrawable(2130839987))
                            : new ListItem(tumblrId, "Tumblr", getResources().getDrawable(2130839738));
                    // A share menu is built on every bind, containing only the enabled networks.
                    // The row's Share shows its own menu; the field keeps the last one for dismissal.
                    shareMenu = new ActionMenu(WallActivity2.this, 0);
                    if (twitterEnabled) {
                        shareMenu.addActionItem(twitterItem);
                    }
                    if (googlePlusEnabled) {
                        shareMenu.addActionItem(googlePlusItem);
                    }
                    if (tumblrEnabled) {
                        shareMenu.addActionItem(tumblrItem);
                    }
                    if (linkedinEnabled) {
                        shareMenu.addActionItem(linkedinItem);
                    }
                    // The menu's item listener gets the media type, post and position, so the
                    // share result can be matched back to this row.
                    shareMenu.setOnActionItemClickListener(new ShareOptionListener(this, mediaType, wall, position));
                    shareMenu.setOnDismissListener(new EmptyDialogCallback(this));
                    holder.shareButton.setOnClickListener(new AdapterClickListener(this, shareMenu));
                    holder.mediaImage.setOnClickListener(new LocationOrImageClickListener2(this, mediaType, wall));
                    holder.mapImage.setOnClickListener(new LocationClickListener3(this, wall));
                    holder.commentContainer.setOnClickListener(new WallClickListener2(this, wall, position));

                    // Attachments stored under "/STATUS_FILES/", except those with the given
                    // prefix, show the attachment image. When a description URL also exists, the
                    // main image and loading bar are shown too. This check runs last, so it
                    // decides the attachment's final visibility.
                    if (wall.getLocation() != null && !wall.getLocation().startsWith(" https://storage.example/MediaStorage//https://")
                            && wall.getLocation().contains("/STATUS_FILES/")) {
                        holder.attachmentImage.setVisibility(View.VISIBLE);
                        if (wall.getDescription() != null) {
                            holder.loadingBar.setVisibility(View.VISIBLE);
                            holder.mediaImage.setVisibility(View.VISIBLE);
                        } else {
                            holder.mediaImage.setVisibility(View.GONE);
                            holder.loadingBar.setVisibility(View.GONE);
                        }
                        AppState.loadAvatar(context, wall.getLocation(), holder.attachmentImage, false, false, 400, 400, holder.loadingBar);
                    } else {
                        holder.attachmentImage.setVisibility(View.GONE);
                    }
                }
            }
            // The share buttons' words lie over them in their frames: a hidden button hides its frame.
            ((View) holder.favoriteButton.getParent()).setVisibility(holder.favoriteButton.getVisibility());
            ((View) holder.shareButton.getParent()).setVisibility(holder.shareButton.getVisibility());

            return convView;
        }

    }

    /**
     * Caches a row's child views as the row's tag, so recycled rows skip the findViewById calls.
     */
    static class PostViewHolder {
        ImageView mediaImage;
        ProgressBar loadingBar;
        private ImageView avatarView;
        private TextView headlineView;
        private TextView upvoteCountView;
        private TextView downvoteCountView;
        private TextView likeCountView;
        private ImageView upvoteButton;
        private ImageView likeButton;
        private TextView dateView;
        private LinearLayout downvoteContainer;
        private LinearLayout upvoteContainer;
        private LinearLayout commentContainer;
        private ImageView downvoteButton;
        TextView bodyView;
        private ImageView videoPlayIcon;
        private TextView initialsView;
        private TextView tagView;
        private ImageView thumbnailView;
        private ImageView mapImage;
        private ImageView favoriteButton;
        private ImageView twitterButton;
        private ImageView googlePlusButton;
        private ImageView linkedinButton;
        private ImageView tumblrButton;
        private LinearLayout mediaContainer;
        private ImageView shareButton;
        private ImageView attachmentImage;
        private ImageView stickerImage;

        private PostViewHolder() {
        }
    }

    /**
     * Opens the URL in any app that handles ACTION_VIEW; empty or null URLs are ignored and launch
     * failures are printed.
     */
    final void openUrl(String url) {
        try {
            if (url != null && !TextUtils.isEmpty(url)) {
                Intent launchIntent = new Intent(Intent.ACTION_VIEW);
                launchIntent.setData(Uri.parse(url));
                startActivity(launchIntent);
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles share outcomes by network name. Result 1 marks the post's flag for that network,
     * writes it back at its position, starts a ShareTask and records points. Result 2 shows the
     * error message. Other codes are ignored. resultData must carry "cloudname", since
     * equalsIgnoreCase is called on it directly.
     */
    @Override
    public void onResult(int resultCode, Bundle resultData) {
        String errorMessage = "", cloudname = resultData.getString("cloudname");

        switch (resultCode) {

            case 1:
                if (cloudname.equalsIgnoreCase("Facebook")) {
                    MyWall item = resultData.getParcelable("wallid");
                    int pos = resultData.getInt("position", -1);
                    if (pos != -1 && item != null && walls != null) {
                        item.setVisible(true);
                        walls.set(pos, item);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        //when share is sucessfull do share updation
                        startShareTask("" + item.getWallId(), "facebook");
                        recordSharePoints("SHARE_MEDIA_FACEBOOK");
                    }
                    recordSharePoints("SHARE_MEDIA_FACEBOOK");
                } else if (cloudname.equalsIgnoreCase("Twitter")) {
                    MyWall item = resultData.getParcelable("wallid");
                    int pos = resultData.getInt("position", -1);
                    if (pos != -1 && item != null && walls != null) {
                        item.setStarred(true);
                        walls.set(pos, item);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        //when share is successful do share updation
                        startShareTask("" + item.getWallId(), "twitter");
                        recordSharePoints("SHARE_MEDIA_TWITTER");
                    }
                } else if (cloudname.equalsIgnoreCase("Linkedin")) {
                    MyWall item = resultData.getParcelable("wallid");
                    int pos = resultData.getInt("position", -1);
                    if (pos != -1 && item != null && walls != null) {
                        item.setLocked(true);
                        walls.set(pos, item);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        //when share is sucessfull do share updation
                        startShareTask("" + item.getWallId(), "linkedin");
                    }
                    // Points are recorded even when the position or post is missing.
                    recordSharePoints("SHARE_MEDIA_LINKEDIN");
                } else if (cloudname.equalsIgnoreCase("Tumblr")) {
                    MyWall item = resultData.getParcelable("wallid");
                    int pos = resultData.getInt("position", -1);
                    if (pos != -1 && item != null && walls != null) {
                        item.setArchived(true);
                        walls.set(pos, item);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        //when share is sucessfull do share updation
                        startShareTask("" + item.getWallId(), "tumblr");
                    }
                    recordSharePoints("SHARE_MEDIA_TUMBLR");
                }
                break;

            case 2:
                if (cloudname.equalsIgnoreCase("Twitter")) {
                    errorMessage = resultData.getString("errormessage");
                    showToast(errorMessage);
                }
                if (cloudname.equalsIgnoreCase("facebook")) {
                    errorMessage = resultData.getString("errormessage");
                    showToast(errorMessage);
                }
                if (cloudname.equalsIgnoreCase("Linkedin")) {
                    errorMessage = resultData.getString("errormessage");
                    showToast(errorMessage);
                }
                if (cloudname.equalsIgnoreCase("Tumblr")) {
                    errorMessage = resultData.getString("errormessage");
                    showToast(errorMessage);
                }
                break;
        }
    }

    /**
     * Same task handling as toggleLike, except that a new task is only built when none exists.
     * While the previous task is RUNNING, a second share starts no request.
     */
    private void startShareTask(String wallId, String socialNetwork) {
        if (shareTask != null && shareTask.getStatus() == AsyncTask.Status.FINISHED) {
            shareTask.cancel(true);
            shareTask = null;
        }
        if (shareTask == null) {
            shareTask = new ShareTask(wallId, socialNetwork);
        }
        if (shareTask != null && shareTask.getStatus() != AsyncTask.Status.RUNNING) {
            shareTask.execute(false);
        }
    }

    final void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Reads the point value stored under the media-type key in the "points" preferences, empty
     * when absent, sends it with updatePointsAsync, and shows the points-updated toast.
     */
    private void recordSharePoints(String mediaType) {
        final String myImei = ChatHelper.getImei(this);
        final String myMobileNo = ChatHelper.getMasterContact(this);
        SharedPreferences prefs = getSharedPreferences("points", Context.MODE_PRIVATE);
        String points = prefs.getString(mediaType, "");
        ChatHelper.updatePointsAsync(myImei, myMobileNo, points, "false");
        Toast.makeText(getApplicationContext(), AppUtils.getStringResource(this, R.string.points_updated), Toast.LENGTH_LONG).show();
    }

    /**
     * Runs on ShareTask's background thread. It returns true only when the reply's STATUS contains
     * "success" ignoring case; null arguments, an empty reply or any exception give false.
     */
    private boolean sendSocialShare(String wallId, String socialNetwork) {
        if (wallId != null && socialNetwork != null) {
            try {
                ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("IMEINo", ChatHelper.getImei(getApplicationContext())));
                nameValuePairs.add(new BasicNameValuePair("MobileNo", ChatHelper.getMasterContact(getApplicationContext())));
                nameValuePairs.add(new BasicNameValuePair("WallId", wallId));
                nameValuePairs.add(new BasicNameValuePair("SocialNetwork", socialNetwork));
                String response = ChatHelper.postFormToService(nameValuePairs, "MyWallSocialNetworkShare");
                if (response != null && TextUtils.isEmpty(response) == false) {
                    JSONObject postJSON = new JSONObject(response);
                    String status = postJSON.getString("STATUS");
                    if (status != null && status.toLowerCase().contains("success")) {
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
     * Sends a social share report in the background. It has no onPostExecute, so the result is not
     * shown to the user.
     */
    class ShareTask extends AsyncTask<Boolean, Boolean, Boolean> {

        private String wallId;
        private String socialNetwork;

        @Override
        protected Boolean doInBackground(Boolean... params) {
            return shareInBackground(params);
        }

        public ShareTask(String wallId, String socialNetwork) {
            this.wallId = wallId;
            this.socialNetwork = socialNetwork;
        }

        protected Boolean shareInBackground(Boolean... params) {
            return sendSocialShare(this.wallId, this.socialNetwork);
        }
    }

    /**
     * Sends one vote in the background. Its result decides whether rows are redrawn or a failure
     * toast is shown; the local change made by updateLocalLike stays in place either way.
     */
    class LikeTask extends AsyncTask<Boolean, Boolean, Boolean> {
        private MyWall wall;
        private int position;
        private boolean liked;

        @Override
        protected Boolean doInBackground(Boolean... params) {
            return likeInBackground(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onLikeFinished(result);
        }

        public LikeTask(MyWall wall, int position, boolean liked) {
            this.wall = wall;
            this.position = position;
            this.liked = liked;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Boolean likeInBackground(Boolean... params) {
            return sendLike(wall, position, liked);
        }

        /**
         * Dismisses any loading dialog, then redraws on success or shows the post-like-failed
         * message.
         */
        protected void onLikeFinished(Boolean result) {
            super.onPostExecute(result);
            dismissLoading();
            if (result) {
                refreshList();
            } else {
                AppUtils.showToast(context, AppUtils.getStringResource(getApplicationContext(), R.string.message_post_like_failed));
            }
        }
    }

    /**
     * Shows the picture from the URL in the header avatar, with the name's initials in
     * initialsView as the fallback, at 200x200 with padding 2.
     */
    void loadAvatar(String avatarUrl, ImageView avatarView, TextView initialsView, String name) {
        int padding = 2;
        AppState.setInitialsAvatar(avatarUrl, avatarView, 200, 200, initialsView, name, padding, true);
    }

    // Applies a like or dislike to the local counters and database before the server call
    private void updateLocalLike(MyWall wall, int position, boolean liked) {
        // Rank acts as the downvote count. Liking from 0 (down) moves one vote: rank 5 to 4, likes
        // 3 to 4. Liking from any status other than 0 or 1 only adds a like, and liking at 1
        // changes nothing. Unliking from 1 gives likes minus one and rank plus one; from another
        // non-zero status it adds to rank only. Both counts are clamped at zero.
        if (wall != null) {
            try {
                int shareCount = wall.getShareCount();
                int likeCount = wall.getLikeCount();
                int rank = wall.getRank();
                int newShareCount = 0;
                if (liked == true) {
                    if (shareCount != 1) {
                        if (shareCount == 0) {
                            rank = rank - 1;
                            likeCount = likeCount + 1;
                        } else {
                            likeCount = likeCount + 1;
                        }
                    }
                    newShareCount = 1;
                } else {
                    if (shareCount == 1) {
                        likeCount = likeCount - 1;
                        rank = rank + 1;
                    } else if (shareCount != 0) {
                        rank = rank + 1;
                    }
                    newShareCount = 0;
                }
                if (likeCount < 0) {
                    likeCount = 0;
                }
                if (rank < 0) {
                    rank = 0;
                }
                // The database, the model object and the list entry all receive the new values, so
                // reloads and redraws agree.
                wallStore.updateLikes("" + wall.getWallId(), likeCount, newShareCount, rank);
                wall.setLikeCount(likeCount);
                wall.setRank(rank);
                wall.setShareCount(newShareCount);
                // position must be a valid index in walls; an out-of-range index throws, and the
                // outer catch prints it, which skips the redraw.
                walls.set(position, wall);
                try {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
