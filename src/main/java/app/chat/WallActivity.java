/*
 * Shows a scrolling wall of posts for the signed-in user. Posts arrive from a form-post web
 * service as JSON; parseWallJson filters them and stores them in ChatDatabase, and the
 * ActionCallback adapter shows them from the in-memory list wallPosts. onCreate shows stored posts
 * at once or, with an empty store, starts LoadWallTask; scrolling to the bottom starts
 * LoadMoreTask, which pages by lastWallId and appends its results from pendingPosts. Likes, hides,
 * deletes, blocks and social shares each run in one AsyncTask kept in a field; a new one replaces
 * the previous one only once that has finished, and onDestroy cancels them all. Results from child
 * screens and from StatusReceiver edit wallPosts in place and redraw the rows, while onResume
 * rereads the database after any onPause unless ImageViewerActivity.exitRequested is set or
 * onActivityResult has just cleared reloadPending.
 */
package app.chat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.galsano.gwc.StatusActivity;
import com.galsano.gwc.model.MyWall;
import com.galsano.gwc.socialhub.StatusReceiver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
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
 * Listens for several kinds of input: clicks on its own views and on the overflow popup rows
 * (onClick), taps on list rows (onItemClick), pull-to-refresh (onRefresh), and scroll changes that
 * drive paging and the back-to-top arrow. It also receives social-share results delivered through
 * StatusReceiver.Callback (onResult).
 */
public class WallActivity extends BaseActivity3 implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		PullToRefreshListView.OnRefreshListener, AbsListView.OnScrollListener,
		StatusReceiver.Callback {
	/**
	 * Local broadcast action heard by shareReceiver. It is registered and unregistered on the
	 * LocalBroadcastManager of the application context, and both calls must use that same manager
	 * instance.
	 */
	public static String listAction = "com.galsano.gwc.fragment.chatListexpandablelist";
	/**
	 * Action for socialHubReceiver, which is registered on the activity itself with
	 * Context.registerReceiver rather than on the local manager.
	 */
	public static String socialHubAction = "com.galsano.gwc.socialhubreceiver";
	/**
	 * Same text as the literal used in onCreate to register refreshReceiver and in getView for the
	 * refresh broadcasts it sends, so a change here has to be made in those places too.
	 */
	public static final String REFRESH_ACTION = "com.galsano.gwc.fragment.refreshmywalllist";
	/**
	 * The single permission that requestContactsPermission asks for.
	 */
	private static String[] CONTACTS_PERMISSIONS = { "android.permission.READ_CONTACTS" };
	private String userName;
	/**
	 * Set by onPause so that the next onResume rereads the visible posts from the database.
	 * onActivityResult clears it, and Android delivers that result before onResume, so edits made
	 * to wallPosts from a child screen's result are not overwritten by a reload.
	 */
	private boolean reloadPending = false;
	/**
	 * Set when the list reaches its bottom and a load-more begins, and cleared at the end of
	 * LoadMoreTask.onPostExecute, so that only one page request is sent for each time the bottom
	 * is reached.
	 */
	private boolean loadingMore = false;
	/**
	 * Set when a pull-to-refresh starts and cleared by showPosts once a non-empty list has been
	 * shown.
	 */
	boolean hasNewPosts = false;
	/**
	 * Paging cursor sent as WallID. A value of 0 asks for the first page, and onScrollStateChanged
	 * sets it to the id of the last post in the list before a load-more. fetchWallPosts sends -1
	 * as 0, and parseWallJson purges stored non-client posts only when the cursor is 0.
	 */
	private long lastWallId = 0;
	PullToRefreshListView postList;
	MessageDialog toaster;
	ChatDatabase database;
	ImageView scrollTopButton;
	private ImageView addButton;
	Context context;
	/**
	 * The list the current adapter was built on. ActionCallback keeps this same reference, so set,
	 * add and remove calls followed by notifyDataSetChanged change the rows on screen. Assigning a
	 * new list to the field changes nothing on screen until showPosts builds an adapter around it.
	 */
	List<MyWall> wallPosts;
	/**
	 * Last result of database.getVisibleMyWalls, taken at creation, on resume, on refresh-from-top
	 * and in RefreshWallTask.
	 */
	List<MyWall> cachedPosts;
	/**
	 * Filled by parseWallJson on the background thread during a load-more, then drained into
	 * wallPosts by LoadMoreTask.onPostExecute on the UI thread.
	 */
	private List<MyWall> pendingPosts;
	/**
	 * Each task field holds the last task of its kind. A start request uses it to tell whether one
	 * is still running, and onDestroy uses it to cancel the task.
	 */
	private RefreshWallTask refreshTask;
	private LoadWallTask loadWallTask;
	private LoadMoreTask loadMoreTask;
	private HideWallTask hideTask;
	private LikeWallTask likeTask;
	private DeleteWallTask deleteTask;
	private SocialShareTask socialShareTask;
	private SharePostTask sharePostTask;
	/**
	 * At most one loading dialog exists at a time, because showLoading dismisses the previous one
	 * before creating another.
	 */
	private LoadingDialog loadingDialog;
	int pageIndex;
	/**
	 * Holds the most recent post menu built by showWallMenu; onConfigurationChanged dismisses it
	 * together with shareSheet.
	 */
	ActionMenu actionSheet;
	ActionMenu shareSheet;
	ActionCallback wallAdapter;
	private PopupWindow popupMenu;
	/**
	 * Captured in onCreateOptionsMenu and used by onKeyUp for the menu key, so it is null until
	 * the options menu has been created.
	 */
	private Menu optionsMenu;
	/**
	 * Read only by the REQUEST_GOOGLE branch of onActivityResult, which acts only when
	 * selectedPosition is not -1 and selectedWall is not null.
	 */
	MyWall selectedWall = null;
	int selectedPosition = -1;
	/**
	 * Flipped by a click on toggle_expand.
	 */
	boolean isExpanded = false;
	/**
	 * True when the launch intent carried the "isFromNotif" extra. The home button and the back
	 * key then start MainActivity with FLAG_ACTIVITY_CLEAR_TOP before this screen finishes.
	 */
	private boolean fromNotification = false;
	String[] values = { "#1ABC9C", "#2ECC71", "#3498DB", "#9B59B6", "#FFAD33",
			"#E67E22", "#E74C3C", "#8E85EE", "#F28C48", "#F2749A" };
	private Typeface mainFont;
	private Typeface lightFont;
	private ImageView profileImage;
	StatusReceiver statusReceiver;
	ProgressDialog progressDialog;
	private Toolbar toolbar;
	public ArrayList<TextRecord> menuItems;
	/**
	 * Read once in onCreate. When it is true, getView sets the widths of the map and video images
	 * from screenWidth and screenHeight.
	 */
	boolean isTablet;
	/**
	 * Display size in pixels, captured in onCreate only. onConfigurationChanged does not refresh
	 * it, so after a rotation the old values stay.
	 */
	int screenWidth;
	int screenHeight;

	/**
	 * Each flag is true only when the matching ChatHelper setting equals "true", ignoring case.
	 * The flags decide which share buttons and share-sheet entries each row shows, and they are
	 * read in onCreate only.
	 */
	boolean canShareTwitter, canShareFacebook, canShareLinkedin, canShareGoogle,
			canShareTumblr;

	/**
	 * The four receivers are created with this activity and registered in onCreate.
	 * refreshReceiver and socialHubReceiver go through Context.registerReceiver, and chatReceiver
	 * and shareReceiver go through LocalBroadcastManager; onDestroy unregisters each one the same
	 * way it was registered.
	 */
	BroadcastReceiver refreshReceiver = new WallUpdateReceiver(this);
	BroadcastReceiver socialHubReceiver = new SocialHubReceiver(this);
	BroadcastReceiver shareReceiver = new RefreshReceiver(this);
	BroadcastReceiver chatReceiver = new ConnectionStatusReceiver(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.wall_main);
		// The toolbar must be bound before setupHeader runs, because setupHeader adds the custom
		// header to it.
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		// The empty title leaves room for the header view that setupHeader adds to the toolbar.
		getSupportActionBar().setTitle("");
		setupHeader();
		// Most of the calls below take context, so it is set before the first of them.
		context = this;
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		screenWidth = size.x;
		screenHeight = size.y;
		isTablet = AppUtils.isDeviceFlagSet(context);

		// Registered on the application context's manager; onDestroy unregisters it on the same
		// manager.
		LocalBroadcastManager.getInstance(getApplicationContext())
				.registerReceiver(shareReceiver,
						new IntentFilter(listAction));

		// Any stored value other than "true" in some letter case leaves the flag false. For
		// example, "TRUE" enables sharing and "yes" does not. The same rule applies to all five
		// networks below.
		if (ChatHelper.getTwitter(context).equalsIgnoreCase("true")) {
			canShareTwitter = true;
		} else {
			canShareTwitter = false;
		}
		if (ChatHelper.getFacebook(context).equalsIgnoreCase("true")) {
			canShareFacebook = true;
		} else {
			canShareFacebook = false;
		}

		if (ChatHelper.getLinkedIn(context).equalsIgnoreCase("true")) {
			canShareLinkedin = true;
		} else {
			canShareLinkedin = false;
		}

		if (ChatHelper.getGooglePlus(context).equalsIgnoreCase("true")) {
			canShareGoogle = true;
		} else {
			canShareGoogle = false;
		}
		if (ChatHelper.getTumblr(context).equalsIgnoreCase("true")) {
			canShareTumblr = true;
		} else {
			canShareTumblr = false;
		}
		// Registered on the activity context; the matching unregisterReceiver call is in
		// onDestroy.
		context.registerReceiver(socialHubReceiver, new IntentFilter(
				socialHubAction));
		database = MainApplication.getDatabase(context);

		// menuContainer must be bound here, before loadCategories clears and fills it further
		// down.
		menuContainer = (LinearLayout) findViewById(R.id.drawer_items);
		offlineBanner = (TextView) findViewById(R.id.drawer_offline_banner);
		// The banner reflects connectivity at creation; ConnectionStatusReceiver updates it later.
		if (!AppUtils.isNetworkConnected(context)) {
			offlineBanner.setVisibility(View.VISIBLE);
			offlineBanner.setBackgroundColor(Color.parseColor("#FF3F34"));
			offlineBanner.setText(AppUtils.getStringResource(this,
					R.string.no_network_message));
		}

		// StatusReceiver is built with a Handler created here on the main thread, and it reports
		// to this activity's onResult.
		statusReceiver = new StatusReceiver(new Handler());
		statusReceiver.setListener(this);
		progressDialog = new ProgressDialog(this);
		// chatReceiver hears this local action, and the later changes to offlineBanner depend on
		// it.
		LocalBroadcastManager.getInstance(context).registerReceiver(
				chatReceiver, new IntentFilter("com.galsano.gwc.fragment.chatscreen"));
		reloadPending = false;
		loadingMore = false;
		userName = ChatHelper.getMyName(context);
		bindViews();

		// A launch from a notification cancels the notification with id 0 and records the fact for
		// the back and home handlers.
		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.containsKey("isFromNotif")) {
			ChatHelper.cancelNotification(this, 0);
			fromNotification = true;
		}
		// Builds the side-menu rows from the notifications table. It needs menuContainer and
		// database, both of which are set above.
		loadCategories();
		context.registerReceiver(refreshReceiver, new IntentFilter(
				"com.galsano.gwc.fragment.refreshmywalllist"));
		// Permits every operation the StrictMode thread policy checks, disk and network access
		// among them, on the main thread. This applies on API levels above Gingerbread.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		ChatHelper.getMasterContact(this);
		database = MainApplication.getDatabase(context);
		// Both lists exist before any task, scroll handler or result handler can touch them.
		wallPosts = new ArrayList<MyWall>();
		pendingPosts = new ArrayList<MyWall>();
		toaster = new MessageDialog(context);
		cachedPosts = database.getVisibleMyWalls();
		mainFont = AppUtils.getAvenirMediumTypeface(context);
		lightFont = AppUtils.getAvenirLightTypeface(context);

		// With stored posts, the list appears at once from the database and only the new-post
		// flags are cleared. No server request is made here, so fresh posts arrive only by
		// pull-to-refresh or load-more. With no stored posts, the first page is fetched when the
		// device is online; offline, the empty view set up by bindViews stays visible.
		if (cachedPosts != null && cachedPosts.size() > 0) {
			wallPosts = cachedPosts;
			showPosts(wallPosts, false);

			loadCachedPosts();
		} else {
			if (AppUtils.isNetworkConnected(context)) {
				loadWall(false);
			} else {
				AppUtils.getStringResource(context,
						R.string.error_wall_post_failed);
			}
		}

	}

	/**
	 * Inflates the back-button header into the toolbar. The left area closes the screen through
	 * CloseClickListener3, and the title and logo are fixed to the wall's string and icon.
	 */
	private void setupHeader() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View header = inflater.inflate(R.layout.action_bar_back_button, null);
		toolbar.removeView(header);
		toolbar.addView(header);
		LinearLayout leftnav = (LinearLayout) header
				.findViewById(R.id.action_bar_left_menu);
		leftnav.setOnClickListener(new CloseClickListener3(this));
		TextView headertitle = (TextView) header
				.findViewById(R.id.action_bar_header_title);
		ImageView headerlogo = (ImageView) header
				.findViewById(R.id.action_bar_header_logo);
		headertitle.setText(AppUtils.getStringResource(this, R.string.mywall));
		headerlogo.setImageResource(R.drawable.ic_customwall);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = new MenuInflater(context);
		inflater.inflate(R.menu.search_menu, menu);
		menu.findItem(R.id.action_search).setVisible(false); // the wall has no search: the menu is shared
		// Kept so that onKeyUp can open this menu and trigger an item on it.
		optionsMenu = menu;
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// ImageViewerActivity.exitRequested is a static flag that playVideo and openProfile
			// set before leaving. When it is set, this resume only clears it and skips the reload.
			if (!ImageViewerActivity.exitRequested) {
				ImageViewerActivity.exitRequested = false;
				// Asks for a location update only when network location is enabled.
				if (AppUtils.isNetworkLocationEnabled(context)) {
					AppUtils.requestNetworkLocation(context, true, 0);
				}
				// Marks the wall as in the foreground; onPause and onDestroy set this back to
				// false.
				ChatHelper.setWallOnForeground(context, true);
				// Example: the user leaves for another app, onPause sets reloadPending, and on
				// return the visible posts are reread and a new adapter is built. Returning from a
				// child screen started for a result skips this, because onActivityResult cleared
				// the flag.
				if (reloadPending) {
					reloadPending = false;
					cachedPosts = database.getVisibleMyWalls();
					showPosts(cachedPosts, false);
				} else if (!isTopVisible) {
					loadCachedPosts();
				}
			} else {
				ImageViewerActivity.exitRequested = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Keeps the soft keyboard hidden each time the wall comes back.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		dismissPopup();
		// Rebinds the rows so that changes made to stored posts or settings while away are drawn.
		if (wallAdapter != null) {
			wallAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Makes the next onResume reread the database, unless an activity result arrives first.
		reloadPending = true;
		ChatHelper.setWallOnForeground(context, false);
		dismissPopup();

	}

	private ProgressBar loadingBar;
	private ProgressBar refreshBar;
	LinearLayout emptyView;
	LinearLayout menuContainer;
	TextView offlineBanner;
	/**
	 * Copied by onScroll on every scroll callback and read by onScrollStateChanged when the list
	 * comes to rest.
	 */
	private int firstVisibleItem;
	private int visibleItemCount;
	private int totalItemCount;

	/**
	 * Binds the list and its listeners. The empty view starts visible, and only showPosts hides it
	 * once there is at least one post. Both the add button and the image_createwall image open the
	 * new-post screen through onClick.
	 */
	private void bindViews() {
		postList = (PullToRefreshListView) findViewById(R.id.post_list);
		postList.setFastScrollEnabled(false);
		postList.setFastScrollAlwaysVisible(false);
		postList.setOnItemClickListener(this);
		postList.setOnRefreshListener(this);
		postList.setOnScrollListener(this);
		loadingBar = (ProgressBar) findViewById(R.id.progress);
		refreshBar = (ProgressBar) findViewById(R.id.load_more_progress);
		emptyView = (LinearLayout) findViewById(R.id.empty_lay);
		emptyView.setVisibility(View.VISIBLE);
		ImageView ads = (ImageView) findViewById(R.id.image_createwall);
		ads.setOnClickListener(this);
		scrollTopButton = (ImageView) findViewById(R.id.top_arrow);
		addButton = (ImageView) findViewById(R.id.add_post_button);
		addButton.setOnClickListener(this);
		scrollTopButton.setOnClickListener(this);
		// isTopVisible is static, so an arrow that was showing before the activity was recreated
		// is shown again here.
		if (isTopVisible) {
			scrollTopButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Must run on the UI thread; the tasks call it from onPreExecute.
	 */
	private void showLoading(String message) {
		hideLoading();
		loadingDialog = new LoadingDialog(context, message);
		loadingDialog.show();

	}

	/**
	 * Does nothing when no dialog exists. The field is cleared so that the next showLoading starts
	 * fresh.
	 */
	private void hideLoading() {
		if (loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			loadingDialog = null;
		}
	}

	/**
	 * Builds a new adapter over the given list on every call and makes that list wallPosts, so
	 * later in-place edits reach the rows on screen. A null or empty list shows the empty view and
	 * leaves wallPosts and the adapter as they were. Exceptions are printed, and the local
	 * "slide_mywallnewmsg" broadcast is sent in every case.
	 */
	void showPosts(List<MyWall> posts, boolean refresh) {
		try {
			if (loadingBar != null) {
				loadingBar.setVisibility(View.GONE);
			}
			if (refreshBar != null) {
				refreshBar.setVisibility(View.GONE);
			}
			if (posts != null && posts.size() > 0) {
				emptyView.setVisibility(View.GONE);
				postList.setVisibility(View.VISIBLE);
				wallAdapter = new ActionCallback(context, 0, posts);
				postList.setAdapter(wallAdapter);
				wallAdapter.notifyDataSetChanged();
				hasNewPosts = false;
				wallPosts = posts;
				// Only a pull-to-refresh passes true; completing the pull here stops the list's
				// refresh indicator.
				if (refresh) {
					postList.onRefreshComplete();
				}
			} else {
				emptyView.setVisibility(View.VISIBLE);
				postList.setVisibility(View.GONE);
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		LocalBroadcastManager.getInstance(this).sendBroadcast(
				new Intent("slide_mywallnewmsg"));
	}

	/**
	 * An AsyncTask can execute only once, so a finished task is dropped and a new one is built. A
	 * task that is still running is left alone, so a second call while loading does nothing and
	 * its refresh argument is ignored.
	 */
	private void loadWall(boolean refresh) {

		if (loadWallTask != null
				&& loadWallTask.getStatus() == AsyncTask.Status.FINISHED) {
			loadWallTask.cancel(true);
			loadWallTask = null;
		}

		if (loadWallTask == null) {
			loadWallTask = new LoadWallTask(refresh);
		}

		if (loadWallTask != null
				&& loadWallTask.getStatus() != AsyncTask.Status.RUNNING) {
			loadWallTask.execute(false);
		}
	}

	/**
	 * Runs on a background thread, called from LoadWallTask or LoadMoreTask. It posts the device
	 * id, the user's number and the cursor lastWallId to GetMyWallPosts, then hands the JSON to
	 * parseWallJson with saving on. A null or empty reply, or any exception, returns false.
	 */
	public boolean fetchWallPosts(boolean isFromLoadMore) {

		// A cursor of -1 is never sent to the server; it goes out as 0, which means the first
		// page.
		if (lastWallId == -1)
			lastWallId = 0;
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("IMEINo", ChatHelper
					.getImei(context)));
			params.add(new BasicNameValuePair("MobileNo", ChatHelper
					.getMasterContact(context)));
			params.add(new BasicNameValuePair("WallID", "" + lastWallId));
			String response = ChatHelper
					.postFormToService(params, "GetMyWallPosts");
			if (response != null && !TextUtils.isEmpty(response)) {

				return parseWallJson(response, false, isFromLoadMore);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Reads the "GetMywalls" array and keeps a post only when it is the user's own (MOBILENO
	 * equals the master contact), a client post (MOBILENO "0") or a post from a contact in the
	 * database. A kept non-client post must also not come from a blocked contact. Kept posts are
	 * saved unless b is true, and during a load-more they are also added to pendingPosts. The
	 * method returns true once the array has been read, even if every post was filtered out; a
	 * missing key throws, is printed and returns false, leaving any posts already saved in place.
	 */
	private boolean parseWallJson(String response, boolean b,
			boolean isFromLoadMore) {
		boolean parsed = false;
		try {
			JSONObject json = new JSONObject(response);
			if (json != null) {
				JSONArray posts = json.getJSONArray("GetMywalls");
				if (posts != null) {
					if (posts.length() > 0) {
						// On a first-page fetch, wallPosts gets a new list that no adapter holds
						// yet. With the cursor at 0, the stored non-client posts are also deleted
						// so the fresh page replaces them; LoadWallTask then rereads the database.
						if (!isFromLoadMore) {
							wallPosts = new ArrayList<MyWall>();
							if (lastWallId == 0) {
								database.deleteNonClientWalls();
							}
						}
						for (int index = 0; index < posts.length(); index++) {
							JSONObject obj = posts.getJSONObject(index);
							int id = obj.getInt("ID");
							String date = obj.getString("CREATEDDATE")
									.toString();
							String note = obj.getString("DESCRIPTION")
									.toString();
							String content = obj.getString("IMAGEURL")
									.toString();
							String description = obj.getString("STATUS_PATH")
									.toString();
							String category = obj.getString("USERID")
									.toString();
							String tags = obj.getString("USERNAME").toString();
							String replyTo = obj.getString("MOBILENO")
									.toString();
							String imei = obj.getString("IMEI_NO").toString();
							boolean isPinned = false;
							String mobileno = ChatHelper
									.getMasterContact(context);
							// The user's own post is marked pinned and its name set to "Me"; a
							// later check keeps that name for pinned posts.
							if (replyTo != null && mobileno != null
									&& replyTo.equalsIgnoreCase(mobileno)) {
								isPinned = true;
								tags = "Me";
							}
							// Example: a post with MOBILENO "0" passes this test and the next one.
							// A post from a number that is not an added contact is skipped, and so
							// is one from an added contact marked blocked.
							if (isPinned
									|| (replyTo != null && (replyTo
											.equalsIgnoreCase("0") || database
											.isContactAdded(replyTo)))) {
								if (replyTo.equalsIgnoreCase("0")
										|| !database.isContactBlocked(replyTo)) {

									String mood = obj.getString("ProfilePic")
											.toString();
									// These three counts are required: a post without any one of
									// them throws and ends the whole parse.
									int likes = obj.getInt("likesCount");
									int shares = obj.getInt("UnlikesCount");
									int comments = obj.getInt("commentsCount");
									// -1 stands for no vote when the server omits IsLiked.
									int isLiked = -1;
									if (obj.has("IsLiked")) {
										isLiked = obj.getInt("IsLiked");
									}
									int hidden = 0;
									if (obj.has("IsHide")) {
										hidden = obj.getInt("IsHide");
									}
									boolean isHidden = false;
									if (hidden == 1) {
										isHidden = true;
									}

									// relative paths from the server are resolved against the storage host
									if (mood != null
											&& !TextUtils.isEmpty(mood)) {
										if (mood.startsWith("/")) {
											mood = "https://storage.example/files"
													+ mood;
										} else {
											mood = "https://storage.example/files/"
													+ mood;
										}
										database.setProfilePic(replyTo, mood);
									} else if (replyTo != null) {
										mood = database.getProfilePic(replyTo);
									}

									String location = "";
									// When FileType is absent, the value is an empty string.
									if (obj.has("FileType")) {
										location = obj.getString("FileType");
										if (location == null) {
											location = "";
										}
									}

									String lowres = "";
									if (obj.has("ThumbnailUrl")) {
										lowres = obj.getString("ThumbnailUrl");

										// Only a relative thumbnail is rewritten; an absolute http
										// or https URL is kept. Both branches give two slashes
										// after the prefix: "/t.jpg" and "t.jpg" both become the
										// prefix followed by "//t.jpg".
										if (lowres != null
												&& !TextUtils
														.isEmpty(lowres)
												&& !lowres
														.startsWith("http://")
												&& !lowres
														.startsWith("https://")) {
											if (lowres.startsWith("/")) {
												lowres = "https://storage.example/files/"
														+ lowres;
											} else {
												lowres = "https://storage.example/files//"
														+ lowres;
											}

										}

										if (lowres == null) {
											lowres = "";
										}

									}
									String latitude = "";
									if (obj.has("Latitude")) {
										latitude = obj.getString("Latitude");
										// The literal text "(null)" from the server is treated as
										// an empty coordinate.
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
									if (obj.has("Longitude")) {
										longitude = obj.getString("Longitude");
										if (longitude != null
												&& longitude
														.equalsIgnoreCase("(null)")) {
											longitude = "";
										}
										if (longitude == null) {
											longitude = "";
										}
									}

									// The place name and the location text are joined with ";"
									// when both exist, and getView splits on ";" to show the first
									// part. For example, "Park" and "North side" become
									// "Park;North side". If only Location exists, it is used
									// alone.
									String replyTo1 = "";
									if (obj.has("LocationName")) {
										replyTo1 = obj.getString("LocationName");

										if (replyTo1 == null) {
											replyTo1 = "";
										}

									}

									if (obj.has("Location")) {
										if (replyTo1 != null
												&& !TextUtils.isEmpty(replyTo1
														.trim())) {
											replyTo1 = replyTo1
													+ ";"
													+ obj.getString("Location");
										} else {
											replyTo1 = obj.getString("Location");
										}

										if (replyTo1 == null) {
											replyTo1 = "";
										}

									}
									// The value "MYWALL_FILES/(null)" means the post has no media,
									// so it becomes null. Other relative paths get the prefix plus
									// "//", the same as the thumbnail.
									if (content != null
											&& !TextUtils.isEmpty(content)
											&& !content.startsWith("http://")
											&& !content.startsWith("https://")) {
										if (content
												.equalsIgnoreCase("MYWALL_FILES/(null)")) {
											content = null;
										} else {
											if (content.startsWith("/")) {
												content = "https://storage.example/files/"
														+ content;
											} else {
												content = "https://storage.example/files//"
														+ content;
											}
										}
									}
									// The STATUS_PATH media goes through the same rewriting as the
									// image path above.
									if (description != null
											&& !TextUtils.isEmpty(description)
											&& !description
													.startsWith("http://")
											&& !description
													.startsWith("https://")) {
										if (description
												.equalsIgnoreCase("MYWALL_FILES/(null)")) {
											description = null;
										} else {
											if (description.startsWith("/")) {
												description = "https://storage.example/files/"
														+ description;
											} else {
												description = "https://storage.example/files//"
														+ description;
											}
										}
									}
									// Other people's posts show the contact's display name, and if
									// that name is empty the USERNAME from the server is used.
									// Client posts keep USERNAME, and the user's own posts keep
									// "Me".
									if (!replyTo.equalsIgnoreCase("0")
											&& !isPinned) {
										tags = database
												.getDisplayNameForNumber(replyTo);
									}
									if (tags != null && TextUtils.isEmpty(tags)) {
										tags = obj.getString("USERNAME")
												.toString();
									}
									// A client post flagged BLOCK marks that user id as blocked,
									// both for its posts and as an official account, before the
									// post is built.
									boolean offAcctBlock = false;
									if (replyTo.equalsIgnoreCase("0")) {
										if (obj.has("IsOfficialAccountBlock")) {
											String isblock = obj
													.getString("IsOfficialAccountBlock");
											if (isblock != null
													&& isblock
															.equalsIgnoreCase("BLOCK")) {
												offAcctBlock = true;
												database.setWallBlockedByUserId(
														category, true);
												database.setOfficialAccountBlocked(
														category, true);
											}
										}
									}

									// Each Is...Share value above 0 sets the flag for that
									// network, and an IsCommented value above 0 sets isMywall.
									boolean isMywall = false, isFb = false, isTwitter = false, isGoogle = false, isLinkedin = false, isTumblr = false;
									if (obj.has("IsTumblrShare")
											&& obj.getInt("IsTumblrShare") > 0) {
										isTumblr = true;
									}

									if (obj.has("IsLinkedinShare")
											&& obj.getInt("IsLinkedinShare") > 0) {
										isLinkedin = true;
									}

									if (obj.has("IsFacebookShare")
											&& obj.getInt("IsFacebookShare") > 0) {
										isFb = true;
									}

									if (obj.has("IsTwitterShare")
											&& obj.getInt("IsTwitterShare") > 0) {
										isTwitter = true;
									}

									if (obj.has("IsGoogleShare")
											&& obj.getInt("IsGoogleShare") > 0) {
										isGoogle = true;
									}

									if (obj.has("IsCommented")
											&& obj.getInt("IsCommented") > 0) {
										isMywall = true;
									}

									MyWall post = new MyWall(id, date, note,
											content, description, category,
											tags, replyTo, imei, mood, "",
											location, likes, comments, isLiked,
											isPinned, isMywall, "", lowres,
											latitude, longitude, false,
											replyTo1, isHidden, shares,
											offAcctBlock);
									// The per-network flags are stored through these setters:
									// setVisible for "facebook", setStarred for "twitter",
									// setReported for "google", setLocked for "linkedin" and
									// setArchived for "tumblr". onResult, onActivityResult and
									// getView read and write the same accessors, so the pairing
									// has to stay the same everywhere.
									post.setVisible(isFb);
									post.setStarred(isTwitter);
									post.setReported(isGoogle);
									post.setLocked(isLinkedin);
									post.setSticky(false);
									post.setArchived(isTumblr);
									// Client posts are tagged with the owner name "client".
									if (replyTo.equalsIgnoreCase("0")) {
										post.setOwnerName("client");
									}
									// Only a load-more collects posts in memory. A first-page
									// fetch leaves them in the database for LoadWallTask to
									// reread.
									if (isFromLoadMore) {
										if (pendingPosts == null) {
											pendingPosts = new ArrayList<MyWall>();
										}
										pendingPosts.add(post);
									}
									if (!b) {
										database.saveMyWall(post);
									}

								}
							}
						}
						// The new-post flags are cleared once per non-empty page, after all of its
						// kept posts have been handled.
						database.clearNewPostFlags();
						parsed = true;
					} else {
						// An empty array still counts as success. On a first-page fetch it also
						// empties wallPosts and deletes the stored non-client posts.
						parsed = true;
						if (!isFromLoadMore) {
							wallPosts = new ArrayList<MyWall>();
							database.deleteNonClientWalls();
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return parsed;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Both sheets are dismissed before the configuration change is applied; the screen size
		// fields are not recomputed here.
		if (actionSheet != null) {
			actionSheet.dismiss();
		}
		if (shareSheet != null) {
			shareSheet.dismiss();
		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Blocks until the image has been read. An I/O error returns null; otherwise the method
	 * returns whatever BitmapFactory decodes, which is null for data it cannot read.
	 */
	public static Bitmap downloadBitmap(String downloadUrl) {
		Bitmap bitmap = null;
		try {
			URL url = new URL(downloadUrl);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			bitmap = BitmapFactory.decodeStream(input);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return bitmap;
	}

	/**
	 * Inserts the bitmap into the device's image store under the title "Title" and parses the
	 * returned path into a Uri.
	 */
	public Uri saveBitmap(Context context, Bitmap bitmap) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		String path = MediaStore.Images.Media.insertImage(
				context.getContentResolver(), bitmap, "Title", null);
		return Uri.parse(path);
	}

	private void cancelLikeTask() {

		if (likeTask != null) {
			// cancel(true) also interrupts a running background call, and clearing the field lets
			// the next like build a new task.
			likeTask.cancel(true);
			likeTask = null;
		}

	}

	private void cancelLoadTask() {
		if (loadWallTask != null) {
			loadWallTask.cancel(true);
			loadWallTask = null;
		}
	}

	/**
	 * The counters change locally first, through updateLikeCount, and the server is told
	 * afterwards. If the previous like task is still running, no new request is sent, although the
	 * local counters have already moved.
	 */
	void likeWall(MyWall post, int position, boolean isLike) {
		updateLikeCount(post, position, isLike);
		if (likeTask != null
				&& likeTask.getStatus() == AsyncTask.Status.FINISHED) {
			likeTask.cancel(true);
			likeTask = null;
		}
		if (likeTask == null) {
			likeTask = new LikeWallTask(post, position, isLike);
		}
		if (likeTask != null
				&& likeTask.getStatus() != AsyncTask.Status.RUNNING) {
			likeTask.execute(false);
		}

	}

	/**
	 * Redraws the rows and prints, rather than throws, any adapter error.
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
	 * Runs on a background thread and sends Status "1" for a like or "0" for an unlike. Only the
	 * exact status text "1 row inserted successfully", in any letter case, counts as success; any
	 * other reply or an exception returns false.
	 */
	public boolean postLike(MyWall post, int position, boolean isLike) {

		String imei = ChatHelper.getImei(context);
		String mobileno = ChatHelper.getMasterContact(context);
		String postId = "" + post.getWallId();

		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("IMEINo", imei));
			params.add(new BasicNameValuePair("MobileNo", mobileno));
			params.add(new BasicNameValuePair("WallId", postId));
			params.add(new BasicNameValuePair("Status", isLike ? "1" : "0"));
			String response = ChatHelper
					.postFormToService(params, "TimeLinelike");
			if (response != null && !TextUtils.isEmpty(response)) {
				JSONObject json = new JSONObject(response);
				JSONObject descObj = json.getJSONObject("STATUSDESC");
				JSONArray statusInfo = descObj.getJSONArray("STATUSINFO");
				String status = statusInfo.getJSONObject(0).getString("STATUS");
				if (status != null
						&& status.equalsIgnoreCase("1 row inserted successfully")) {
					return true;

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		// Handles both this screen's buttons and the overflow popup rows, whose listeners
		// showPopupMenu sets to this activity. Both ways into the new-post screen use ADD_POST, so
		// its result puts the new post at the top of the list.
		switch (v.getId()) {
		case R.id.add_post_button:
			Intent intent = new Intent(context, SettingsActivity2.class);
			startActivityForResult(intent, ADD_POST);
			break;
		case R.id.go_statusviews:
			startActivity(new Intent(context, StatusActivity.class));
			break;
		case R.id.top_arrow:
			refreshFromTop();
			break;
		case R.id.image_createwall:
			Intent intent1 = new Intent(context, SettingsActivity2.class);
			startActivityForResult(intent1, ADD_POST);
			break;
		case R.id.close_popup:
			if (popupMenu != null && popupMenu.isShowing()) {
				popupMenu.dismiss();
			}
			break;
		case R.id.drawer_profile_header_img:
			startActivity(new Intent(context, ProfileEditActivity.class));
			break;
		case R.id.go_addcall:
			// The new-contact screen opens only when the contacts permission is already granted.
			// Otherwise the permission is requested, and the user has to tap again.
			if (!requestContactsPermission()) {
				Intent createIntent = new Intent("android.intent.action.INSERT");
				createIntent.setType("vnd.android.cursor.dir/contact");
				startActivity(createIntent);
			}
			break;
		case R.id.go_groups:
			startActivity(new Intent(context, GroupChatActivity.class));
			break;
		case R.id.go_friends:
			startActivity(new Intent(context, BroadcastData.class));
			break;
		case R.id.invite_friends:
			Intent inviteintent1 = new Intent(context, InvitationActivity.class);
			inviteintent1.putExtra("ClassType", "Invite");
			startActivity(inviteintent1);
			break;
		case R.id.go_event:
			startActivity(new Intent(context, MainActivity.class));
			break;
		case R.id.invite_text:
			startActivity(new Intent(context, HomeActivity3.class));
			break;
		case R.id.go_settings:
			startActivity(new Intent(context, SettingsActivity3.class));
			break;
		case R.id.drawer_logout:
			AppUtils.logout(context);
			break;
		case R.id.toggle_expand:
			// Only the flag changes; no view is redrawn here.
			isExpanded = !isExpanded;
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			final Intent intent) {
		// Android delivers this before onResume, so clearing reloadPending keeps the changes made
		// below instead of reloading over them.
		reloadPending = false;
		// Handles the result from openWallDetail. The detail screen may return an edited post to
		// put back at the same index, or a delete flag that removes the post at that index. The
		// index is the one the post had when it was opened.
		if (requestCode == MESSAGE_ACCEPT && resultCode == RESULT_OK && intent != null) {
			final int position = intent.getIntExtra("position", -1);
			if (intent.hasExtra("mywall")) {
				MyWall wall = intent.getParcelableExtra("mywall");
				if (position != -1 && wall != null) {
					if (wallPosts != null) {
						wallPosts.set(position, wall);
						if (wallAdapter != null) {
							wallAdapter.notifyDataSetChanged();
						}
					}
				}
			}
			if (intent.hasExtra("delete")) {
				if (position != -1) {
					if (wallPosts.size() > 0) {
						wallPosts.remove(position);
					}
					if (wallPosts == null) {
						wallPosts = new ArrayList<MyWall>();
					}
					if (wallAdapter != null) {
						wallAdapter.notifyDataSetChanged();

					}
				}
			}
		}

		else if (requestCode == ADD_POST && resultCode == RESULT_OK
				&& intent != null) {
			// A new post goes to the top unless the list already contains an equal post, as judged
			// by MyWall's equals. When there is no adapter yet, for example because the wall was
			// empty, showPosts builds one.
			MyWall post = intent.getParcelableExtra("mywall");
			if (post != null) {
				if (wallPosts == null) {
					wallPosts = new ArrayList<MyWall>();
				}
				if (wallPosts != null && post != null) {
					if (!wallPosts.contains(post)) {
						wallPosts.add(0, post);
						if (wallAdapter != null) {
							wallAdapter.notifyDataSetChanged();
						} else {
							showPosts(wallPosts, false);
						}
					}
				}
			}
		} else if (requestCode == INTENT_PICK_CONTACT) {

			// The picked contact is shared with its own MIME type. The request code
			// INTENT_FORWARD_MESSAGE used for that share has no branch in this method.
			if (resultCode == Activity.RESULT_OK) {
				Uri uri = intent.getData();
				String mime = context.getContentResolver().getType(uri);

				ShareIntentHelper.ShareIntentBuilder builder = new ShareIntentHelper.ShareIntentBuilder(context);
				builder.setTitle(AppUtils.getStringResource(context,
						R.string.share_contact));
				builder.setStream(uri);
				builder.setType(mime);
				Intent shareintent = builder.build();
				this.startActivityForResult(shareintent, INTENT_FORWARD_MESSAGE);
			}
		} else if (requestCode == REQUEST_FACEBOOK && resultCode == RESULT_OK) {
			// Sets the "facebook" flag on the returned post, puts it back at its index and records
			// the share on the server.
			if (intent.hasExtra("wallid")) {
				MyWall wall = intent.getParcelableExtra("wallid");
				int position = intent.getIntExtra("position", -1);
				if (position != -1 && wall != null) {
					if (wallPosts != null) {
						wall.setVisible(true);
						wallPosts.set(position, wall);
						if (wallAdapter != null) {
							wallAdapter.notifyDataSetChanged();
						}
						startSocialShareTask("" + wall.getWallId(), "facebook");
					}
				}
			}
		} else if (requestCode == REQUEST_TWITTER && resultCode == RESULT_OK) {
			// Redraws the rows and records the "twitter" share; this branch does not change the
			// post's flag.
			if (intent.hasExtra("wallid")) {
				MyWall wall = intent.getParcelableExtra("wallid");
				int position = intent.getIntExtra("position", -1);
				if (position != -1 && wall != null) {
					if (wallPosts != null) {
						if (wallAdapter != null) {
							wallAdapter.notifyDataSetChanged();
						}
						startSocialShareTask("" + wall.getWallId(), "twitter");

					}
				}
			}
		} else if (requestCode == REQUEST_GOOGLE && resultCode == RESULT_OK) {
			// Works on selectedWall rather than on the result intent: it sets the "google" flag,
			// stores it in the database and records the share on the server.
			if (selectedPosition != -1 && selectedWall != null) {
				if (wallPosts != null) {
					selectedWall.setReported(true);
					database.setGoogleShared(selectedWall.getWallId());
					wallAdapter.notifyDataSetChanged();
					startSocialShareTask("" + selectedWall.getWallId(),
							"google");
				}
			}
		}
		// The result is passed on last, after this screen's own handling.
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ChatHelper.setWallOnForeground(context, false);
		// Each receiver is removed the same way it was added: the local ones through
		// LocalBroadcastManager and the others through the activity.
		unregisterReceiver(refreshReceiver);
		// A task cancelled before it completes gets onCancelled instead of onPostExecute, so it
		// does not touch the views that are nulled below.
		cancelLikeTask();
		cancelRefreshTask();
		cancelLoadTask();
		cancelLoadMoreTask();
		cancelDeleteTask();
		cancelHideTask();
		cancelShareTask();
		cancelSocialShareTask();
		LocalBroadcastManager.getInstance(context)
				.unregisterReceiver(chatReceiver);
		if (shareReceiver != null) {
			LocalBroadcastManager
					.getInstance(getApplicationContext())
					.unregisterReceiver(shareReceiver);
		}
		unregisterReceiver(socialHubReceiver);
		if (postList != null) {
			postList.removeAllViewsInLayout();
		}
		emptyView = null;
		scrollTopButton = null;
		addButton = null;
		menuContainer = null;
		offlineBanner = null;
	}

	/**
	 * The detail screen gets the post, its id and its index, and its result comes back to the
	 * MESSAGE_ACCEPT branch of onActivityResult.
	 */
	void openWallDetail(MyWall post, int position) {
		if (post != null) {
			Intent intent = new Intent(context, PostDetailActivity.class);
			intent.putExtra("postId", post.getWallId());
			intent.putExtra("mywall", post);
			intent.putExtra("position", position);
			startActivityForResult(intent, MESSAGE_ACCEPT);
			overridePendingTransition(R.anim.animation_enter,
					R.anim.animation_leave);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		// The tapped position is used directly as an index into wallPosts.
		if (wallPosts != null && wallPosts.size() > 0) {
			openWallDetail(wallPosts.get(position), position);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// When the wall was launched from a notification, it first brings up MainActivity and
			// clears the activities above it, then finishes as in the normal case.
			if (fromNotification) {
				Intent intent = new Intent(context, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			if (MainActivity.drawerLayout != null) {
				MainActivity.drawerLayout.closeDrawers();
			}
			finish();
			break;
		case R.id.refresh_contacts:
			startActivity(new Intent(context, ContactsActivity.class));
			finish();
			break;
		case R.id.menu_overflow:
			if (popupMenu != null && popupMenu.isShowing()) {
				popupMenu.dismiss();
			} else {
				showPopupMenu();
			}
			break;
		case R.id.action_group_chat:
			Intent groupIntent3 = new Intent(context, GroupChatActivity.class);
			startActivity(groupIntent3);
			break;
		case R.id.action_new_contact:
			if (!requestContactsPermission()) {
				Intent createIntent = new Intent("android.intent.action.INSERT");
				createIntent.setType("vnd.android.cursor.dir/contact");
				startActivity(createIntent);
			}
			break;
		case R.id.action_invite_contacts:
			Intent inviteintent = new Intent(context, InvitationActivity.class);
			inviteintent.putExtra("ClassType", "Invite");
			// The second putExtra replaces the first, so the invitation screen receives
			// "Contacts".
			inviteintent.putExtra("ClassType", "Contacts");
			startActivity(inviteintent);
			break;
		case R.id.action_change_wallpaper:
			startActivity(new Intent(context, SettingsActivity3.class));
			break;
		case R.id.action_backup_restore:
			AppUtils.logout(context);
			break;
		case R.id.action_block_users:
			startActivity(new Intent(context, ContactBlockActivity.class));
			break;
		case R.id.menu_view_location:
			startActivity(new Intent(context, WallListFragment.class));
			break;
		case R.id.action_profile:
			startActivity(new Intent(context, ProfileEditActivity.class));
			break;
		case R.id.action_groups:
			startActivity(new Intent(context, GroupChatActivity.class));
			break;
		case R.id.go_contacts:
			startActivity(new Intent(context, BroadcastData.class));
			break;
		case R.id.action_status_view:
			startActivity(new Intent(context, StatusActivity.class));
			break;
		default:
			break;
		}
		// Every item, handled or not, is also passed to the superclass.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// super finishes the screen first, and the shared drawer on MainActivity is closed
		// afterwards.
		super.onBackPressed();
		if (MainActivity.drawerLayout != null) {
			MainActivity.drawerLayout.closeDrawers();
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Any finger-down on this screen's window closes the overflow popup before the touch is
		// handled.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			dismissPopup();
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * The popup is three quarters of the screen width and is anchored below the overflow button.
	 * For example, a 1080-pixel screen gives 1080 - 270 = 810 pixels. Every row's listener is this
	 * activity, so clicks arrive at onClick.
	 */
	private void showPopupMenu() {
		LayoutInflater inflater = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE));
		View layout = inflater.inflate(R.layout.drawer_menu_layout, null);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		int POPUP_WIDTH = width - (width / 4);
		popupMenu = new PopupWindow(layout, POPUP_WIDTH,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		Activity activity = (Activity) context;
		View view = activity.findViewById(R.id.menu_overflow);
		popupMenu.setContentView(layout);
		if (!popupMenu.isShowing()) {
			popupMenu.showAsDropDown(view);
		}
		RelativeLayout closeLayout = (RelativeLayout) layout
				.findViewById(R.id.close_popup);
		closeLayout.setOnClickListener(this);
		LinearLayout profile = (LinearLayout) layout
				.findViewById(R.id.drawer_profile_header_img);
		profile.setOnClickListener(this);
		profileImage = (ImageView) layout
				.findViewById(R.id.action_bar_header_logo);
		TextView profileName = (TextView) layout
				.findViewById(R.id.drawer_profile_header_name);
		TextView profileNumber = (TextView) layout
				.findViewById(R.id.drawer_profile_header_number);
		// loadProfilePicture needs profileImage, which was bound just above.
		loadProfilePicture();
		profileName.setText(ChatHelper.getMyName(context));
		String cc = ChatHelper.getCountryCode(context);
		// A leading "+" or "00" is removed and a single "+" is put back. For example, "0033" is
		// shown as "+33" followed by the user's number.
		if (cc != null && !TextUtils.isEmpty(cc)) {
			if (cc.startsWith("+")) {
				cc = cc.substring(1);
			} else if (cc.startsWith("++")) {
				cc = cc.substring(2);
			} else if (cc.startsWith("00")) {
				cc = cc.substring(2);
			}
		}
		profileNumber.setText("+" + cc + ChatHelper.getMasterContact(context));

		LinearLayout myStatus = (LinearLayout) layout.findViewById(R.id.go_statusviews);
		myStatus.setOnClickListener(this);
		LinearLayout groupChat = (LinearLayout) layout.findViewById(R.id.go_groups);
		groupChat.setOnClickListener(this);
		LinearLayout contacts = (LinearLayout) layout.findViewById(R.id.go_friends);
		contacts.setOnClickListener(this);
		LinearLayout settings = (LinearLayout) layout.findViewById(R.id.go_settings);
		settings.setOnClickListener(this);
		TextView upnd = (TextView) layout.findViewById(R.id.drawer_logout);
		upnd.setOnClickListener(this);
		LinearLayout invite = (LinearLayout) layout.findViewById(R.id.invite_friends);
		invite.setOnClickListener(this);
		LinearLayout create = (LinearLayout) layout.findViewById(R.id.go_addcall);
		create.setOnClickListener(this);
		LinearLayout blast = (LinearLayout) layout.findViewById(R.id.go_quickchat);
		blast.setOnClickListener(this);
		LinearLayout event = (LinearLayout) layout.findViewById(R.id.go_event);
		event.setOnClickListener(this);
		LinearLayout more = (LinearLayout) layout.findViewById(R.id.invite_text);
		more.setOnClickListener(this);
	}

	@Override
	public void onRefresh() {
		// Without a connection a pull starts no load and only completes the pull.
		if (AppUtils.isNetworkConnected(context)) {
			// A pull hides the arrow and fetches the first page without a dialog; LoadWallTask
			// completes the pull when it shows the posts.
			scrollTopButton.setVisibility(View.GONE);
			loadWall(true);
			hasNewPosts = true;
		} else {
			postList.onRefreshComplete();
		}
	}

	/**
	 * Rereads the stored posts through RefreshWallTask, using the same one-task rule as loadWall.
	 * The task does not keep mobileNo.
	 */
	private void startRefreshTask(String mobileNo) {

		if (refreshTask != null
				&& refreshTask.getStatus() == AsyncTask.Status.FINISHED) {
			refreshTask.cancel(true);
			refreshTask = null;
		}

		if (refreshTask == null) {
			refreshTask = new RefreshWallTask(mobileNo);
		}

		if (refreshTask != null
				&& refreshTask.getStatus() != AsyncTask.Status.RUNNING) {
			refreshTask.execute(false);
		}
	}

	private void cancelRefreshTask() {
		if (refreshTask != null) {
			refreshTask.cancel(true);
			refreshTask = null;
		}

	}

	private void cancelLoadMoreTask() {
		if (loadMoreTask != null) {
			loadMoreTask.cancel(true);
			loadMoreTask = null;
		}
	}

	/**
	 * Fetches the page after lastWallId; a request made while one is running does nothing.
	 */
	private void startLoadMore() {
		if (loadMoreTask != null
				&& loadMoreTask.getStatus() == AsyncTask.Status.FINISHED) {
			loadMoreTask.cancel(true);
			loadMoreTask = null;
		}
		if (loadMoreTask == null) {
			loadMoreTask = new LoadMoreTask();
		}
		if (loadMoreTask != null
				&& loadMoreTask.getStatus() != AsyncTask.Status.RUNNING) {
			loadMoreTask.execute(false);
		}

	}

	// Reloads the list from the local database and hides the "new posts" arrow.
	private void refreshFromTop() {
		cachedPosts = database.getVisibleMyWalls();
		scrollTopButton.setVisibility(View.GONE);
		isTopVisible = false;
		if (cachedPosts != null && cachedPosts.size() > 0) {
			database.clearNewPostFlags();
			wallPosts = cachedPosts;
		} else {
			// When nothing is stored, wallPosts stays as it is and is shown again.
			loadingBar.setVisibility(View.GONE);
		}
		showPosts(wallPosts, false);
	}

	void playVideo(String path) {
		// Set before leaving so that onResume skips its reload on return.
		ImageViewerActivity.exitRequested = true;
		if (path != null) {
			// A missing video player or a bad path is only printed; nothing is shown to the user.
			try {
				Uri data = Uri.parse(path);
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setDataAndType(data, "video/*");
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

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Acts only when the list comes to rest. At the top with the arrow showing, the arrow is
		// hidden and the stored posts are reread. Otherwise, with more than 20 rows and the last
		// row on screen, the next page is requested. Example: 25 rows, first visible 18 and 7
		// visible gives 18 + 7 = 25, so a load-more starts.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			if ((firstVisibleItem == 0) && scrollTopButton != null
					&& scrollTopButton.getVisibility() == View.VISIBLE) {
				scrollTopButton.setVisibility(View.GONE);
				isTopVisible = false;
				startRefreshTask("");
			}

			else {
				if (totalItemCount > 20
						&& ((firstVisibleItem + visibleItemCount) == totalItemCount)) {
					if (!loadingMore) {
						loadingMore = true;
						// The cursor is the id of the last post in the list; a last post with id
						// -1 starts no request.
						if (wallPosts.size() > 0) {
							MyWall lastItem = wallPosts.get(wallPosts.size() - 1);
							if (lastItem != null && lastItem.getWallId() != -1) {
								lastWallId = lastItem.getWallId();
								startLoadMore();
							}
						}
					}
				}

			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Stores the numbers for onScrollStateChanged, which receives no positions of its own.
		this.firstVisibleItem = firstVisibleItem;
		this.visibleItemCount = visibleItemCount;
		this.totalItemCount = totalItemCount;
	}

	/**
	 * Ids given to the ListItem entries of the post menu (STATUS_REPORT to STATUS_SHARE_FULL) and
	 * of the share sheet (STATUS_TW to STATUS_T).
	 */
	private static final int STATUS_REPORT = 1;
	private static final int STATUS_SPAM = 2;
	private static final int STATUS_UNSPAM = 3;
	private static final int STATUS_DELETE = 4;
	private static final int STATUS_TAG = 5;
	private static final int STATUS_HIDE = 7;
	private static final int STATUS_SHARE_FULL = 8;
	private static final int STATUS_TW = 9;
	private static final int STATUS_G = 10;
	private static final int STATUS_LIN = 11;
	private static final int STATUS_T = 12;
	/**
	 * INTENT_PICK_CONTACT and SHARE_OK share the value 1 but are compared in different places. The
	 * request codes are checked in onActivityResult, while SHARE_OK and SHARE_FAIL are checked
	 * against StatusReceiver result codes in onResult.
	 */
	private static final int INTENT_PICK_CONTACT = 1;
	private static final int INTENT_FORWARD_MESSAGE = 2;
	private static final int REQUEST_FACEBOOK = 222;
	private static final int REQUEST_TWITTER = 333;
	private static final int REQUEST_GOOGLE = 444;
	private static final int ADD_POST = 1002;
	private static final int MESSAGE_ACCEPT = 1001;
	private static final int SHARE_OK = 1;
	private static final int SHARE_FAIL = 2;
	/**
	 * Static, so the back-to-top arrow state outlives a single activity instance and is shared by
	 * all of them.
	 */
	static boolean isTopVisible = false;

	/**
	 * Builds and shows one of six post menus, chosen by isDelete, then isHidden, then
	 * isReportSpam. Every menu starts with STATUS_REPORT and STATUS_SPAM, adds STATUS_UNSPAM only
	 * when isReportSpam, then STATUS_DELETE. The last entry is STATUS_TAG when isDelete,
	 * STATUS_SHARE_FULL when hidden, and STATUS_HIDE otherwise. Each variant gets its own listener
	 * class carrying the post, its id, its index and the flags, and the sheet is kept in
	 * actionSheet so that onConfigurationChanged can dismiss it.
	 */
	final void showWallMenu(long wallId, int position, boolean isDelete,
			MyWall wall, boolean isHidden, boolean isShared, String mobileNo,
			boolean isReportSpam, ImageView view) {
		String profile = "";
		if (wall.isPinned()) {
			if (userName != null && !TextUtils.isEmpty(userName)) {
				profile = userName;
			} else {
				AppUtils.getStringResource(context,
						R.string.text_wall_owner_me);
			}
		} else {
			if (wall.getTags() != null) {
				profile = "" + wall.getTags();
			}
		}

		if (isDelete) {
			if (isReportSpam) {
				ListItem call = new ListItem(STATUS_REPORT,
						AppUtils.getStringResource(this,
								R.string.wall_action_view_wall),
						getResources().getDrawable(R.drawable.ic_menu_report));
				ListItem delete = new ListItem(STATUS_SPAM,
						AppUtils.getStringResource(this,
								R.string.wall_action_forward), getResources()
								.getDrawable(R.drawable.ic_menu_unlike));
				ListItem share = new ListItem(STATUS_UNSPAM,
						AppUtils.getStringResource(this,
								R.string.text_wall_action_share), getResources()
								.getDrawable(R.drawable.ic_menu_share));
				ListItem hide = new ListItem(STATUS_DELETE,
						AppUtils.getStringResource(this,
								R.string.hide), getResources()
								.getDrawable(R.drawable.ic_menu_delete));
				ListItem spam = new ListItem(STATUS_TAG,
						AppUtils.getStringResource(this,
								R.string.action_delete), getResources()
								.getDrawable(R.drawable.ic_menu_mark_spam));
				actionSheet = new ActionMenu(WallActivity.this, 0);
				actionSheet.addItem(call);
				actionSheet.addItem(delete);
				actionSheet.addItem(share);
				actionSheet.addItem(hide);
				actionSheet.addItem(spam);
				actionSheet
						.setOnActionListener(new WallTaskActionListener(
								WallActivity.this, wall, wallId, position,
								isDelete, isReportSpam));
				actionSheet.setOnDismissListener(new WallNoopCallback4(
						WallActivity.this));
			} else {
				ListItem call = new ListItem(STATUS_REPORT,
						AppUtils.getStringResource(this,
								R.string.wall_action_view_wall),
						getResources().getDrawable(R.drawable.ic_menu_report));
				ListItem delete = new ListItem(STATUS_SPAM,
						AppUtils.getStringResource(this,
								R.string.wall_action_forward), getResources()
								.getDrawable(R.drawable.ic_menu_unlike));
				ListItem hide = new ListItem(STATUS_DELETE,
						AppUtils.getStringResource(this,
								R.string.hide), getResources()
								.getDrawable(R.drawable.ic_menu_delete));
				ListItem spam = new ListItem(STATUS_TAG,
						AppUtils.getStringResource(this,
								R.string.action_delete), getResources()
								.getDrawable(R.drawable.ic_menu_mark_spam));
				actionSheet = new ActionMenu(WallActivity.this, 0);
				actionSheet.addItem(call);
				actionSheet.addItem(delete);
				actionSheet.addItem(hide);
				actionSheet.addItem(spam);
				actionSheet.setOnActionListener(new WallMenuListener(
						WallActivity.this, wall, wallId, position));
				actionSheet.setOnDismissListener(new WallNoopCallback4(
						WallActivity.this));
			}

		} else {
			if (isHidden) {
				if (isReportSpam) {
					ListItem call = new ListItem(STATUS_REPORT,
							AppUtils.getStringResource(this,
									R.string.wall_action_view_wall),
							getResources()
									.getDrawable(R.drawable.ic_menu_report));
					ListItem delete = new ListItem(STATUS_SPAM,
							AppUtils.getStringResource(this,
									R.string.wall_action_forward), getResources()
									.getDrawable(R.drawable.ic_menu_unlike));
					ListItem share = new ListItem(STATUS_UNSPAM,
							AppUtils.getStringResource(this,
									R.string.action_delete), getResources()
									.getDrawable(R.drawable.ic_menu_share));
					ListItem hide = new ListItem(STATUS_DELETE,
							AppUtils.getStringResource(this,
									R.string.hide), getResources()
									.getDrawable(R.drawable.ic_menu_delete));
					ListItem shareFull = new ListItem(STATUS_SHARE_FULL,
							AppUtils.getStringResource(this,
									R.string.wall_action_block), getResources()
									.getDrawable(R.drawable.ic_menu_repost));
					actionSheet = new ActionMenu(WallActivity.this, 0);
					actionSheet.addItem(call);
					actionSheet.addItem(delete);
					actionSheet.addItem(share);
					actionSheet.addItem(hide);
					actionSheet.addItem(shareFull);
					actionSheet
							.setOnActionListener(new WallMenuFullListener(
									WallActivity.this, wall, isReportSpam,
									wallId, position, isHidden, isShared));
					actionSheet
							.setOnDismissListener(new WallNoopCallback2(
									WallActivity.this));

				} else {
					ListItem call = new ListItem(STATUS_REPORT,
							AppUtils.getStringResource(this,
									R.string.wall_action_view_wall),
							getResources()
									.getDrawable(R.drawable.ic_menu_report));
					ListItem delete = new ListItem(STATUS_SPAM,
							AppUtils.getStringResource(this,
									R.string.wall_action_forward), getResources()
									.getDrawable(R.drawable.ic_menu_unlike));
					ListItem hide = new ListItem(STATUS_DELETE,
							AppUtils.getStringResource(this,
									R.string.hide), getResources()
									.getDrawable(R.drawable.ic_menu_delete));
					ListItem shareFull = new ListItem(STATUS_SHARE_FULL,
							AppUtils.getStringResource(this,
									R.string.wall_action_block), getResources()
									.getDrawable(R.drawable.ic_menu_repost));
					actionSheet = new ActionMenu(WallActivity.this, 0);
					actionSheet.addItem(call);
					actionSheet.addItem(delete);
					actionSheet.addItem(hide);
					actionSheet.addItem(shareFull);
					actionSheet
							.setOnActionListener(new WallMenuRepostListener(
									WallActivity.this, wall, wallId, position,
									isHidden, isShared));
					actionSheet
							.setOnDismissListener(new WallNoopCallback3(
									WallActivity.this));
				}
			} else if (isReportSpam) {
				ListItem call = new ListItem(STATUS_REPORT,
						AppUtils.getStringResource(this,
								R.string.wall_action_view_wall), getResources()
								.getDrawable(R.drawable.ic_menu_report));
				ListItem delete = new ListItem(STATUS_SPAM,
						AppUtils.getStringResource(this,
								R.string.wall_action_forward), getResources()
								.getDrawable(R.drawable.ic_menu_unlike));
				ListItem share = new ListItem(STATUS_UNSPAM,
						AppUtils.getStringResource(this,
								R.string.action_delete), getResources()
								.getDrawable(R.drawable.ic_menu_share));
				ListItem hide = new ListItem(STATUS_DELETE,
						AppUtils.getStringResource(this,
								R.string.hide), getResources()
								.getDrawable(R.drawable.ic_menu_delete));
				ListItem spam = new ListItem(STATUS_HIDE,
						AppUtils.getStringResource(this, R.string.wall_action_block),
						getResources().getDrawable(R.drawable.ic_menu_spam));
				actionSheet = new ActionMenu(WallActivity.this, 0);
				actionSheet.addItem(call);
				actionSheet.addItem(delete);
				actionSheet.addItem(share);
				actionSheet.addItem(hide);
				actionSheet.addItem(spam);
				actionSheet.setOnActionListener(new WallMenuSharedFullListener(
						WallActivity.this, wall, isReportSpam, wallId,
						position, isHidden, isShared));
				actionSheet.setOnDismissListener(new WallNoopCallback5(
						WallActivity.this));
			} else {
				ListItem call = new ListItem(STATUS_REPORT,
						AppUtils.getStringResource(this,
								R.string.wall_action_view_wall), getResources()
								.getDrawable(R.drawable.ic_menu_report));
				ListItem delete = new ListItem(STATUS_SPAM,
						AppUtils.getStringResource(this,
								R.string.wall_action_forward), getResources()
								.getDrawable(R.drawable.ic_menu_unlike));
				ListItem hide = new ListItem(STATUS_DELETE,
						AppUtils.getStringResource(this,
								R.string.hide), getResources()
								.getDrawable(R.drawable.ic_menu_delete));
				ListItem spam = new ListItem(STATUS_HIDE,
						AppUtils.getStringResource(this, R.string.wall_action_block),
						getResources().getDrawable(R.drawable.ic_menu_spam));
				actionSheet = new ActionMenu(WallActivity.this, 0);
				actionSheet.addItem(call);
				actionSheet.addItem(delete);
				actionSheet.addItem(hide);
				actionSheet.addItem(spam);
				actionSheet.setOnActionListener(new WallMenuSharedListener(
						WallActivity.this, wall, wallId, position, isHidden,
						isShared));
				actionSheet.setOnDismissListener(new WallNoopCallback(
						WallActivity.this));
			}
		}
		// The menu is anchored at the tapped image.
		actionSheet.show(view);
	}

	private void cancelShareTask() {
		if (sharePostTask != null) {
			sharePostTask.cancel(true);
			sharePostTask = null;
		}
	}

	/**
	 * isShared is passed on as the unblock flag, so true unblocks and false blocks. isGroup
	 * chooses the official-account call over the contact call.
	 */
	final void startPostTask(String postId, int position, MyWall wall,
			boolean isShared, boolean isGroup) {
		if (sharePostTask != null
				&& sharePostTask.getStatus() == AsyncTask.Status.FINISHED) {
			sharePostTask.cancel(true);
			sharePostTask = null;
		}
		if (sharePostTask == null) {
			sharePostTask = new SharePostTask(postId, position, wall, isShared,
					isGroup);
		}
		if (sharePostTask != null
				&& sharePostTask.getStatus() != AsyncTask.Status.RUNNING) {
			sharePostTask.execute(false);
		}
	}

	private void cancelDeleteTask() {

		if (deleteTask != null) {
			deleteTask.cancel(true);
			deleteTask = null;
		}

	}

	/**
	 * Same one-task rule as loadWall: a delete request is dropped while an earlier one is still
	 * running.
	 */
	void startDeleteTask(String postId, int position, MyWall wall) {
		if (deleteTask != null
				&& deleteTask.getStatus() == AsyncTask.Status.FINISHED) {
			deleteTask.cancel(true);
			deleteTask = null;
		}
		if (deleteTask == null) {
			deleteTask = new DeleteWallTask(postId, position, wall);
		}
		if (deleteTask != null
				&& deleteTask.getStatus() != AsyncTask.Status.RUNNING) {
			deleteTask.execute(false);
		}
	}

	private void cancelHideTask() {
		if (hideTask != null) {
			hideTask.cancel(true);
			hideTask = null;
		}
	}

	/**
	 * Same one-task rule for hiding.
	 */
	void startHideTask(long wallId, String status, int position,
			MyWall wall) {
		if (hideTask != null
				&& hideTask.getStatus() == AsyncTask.Status.FINISHED) {
			hideTask.cancel(true);
			hideTask = null;
		}
		if (hideTask == null) {
			hideTask = new HideWallTask(wallId, status, position, wall);
		}
		if (hideTask != null
				&& hideTask.getStatus() != AsyncTask.Status.RUNNING) {
			hideTask.execute(false);
		}
	}

	/**
	 * Background call to HideMyWall for one post, sending the fixed values CommentID "0", HideType
	 * "post" and Status "hide". Any status text containing "successfully", in any letter case,
	 * counts as success, and the stored post is then marked hidden.
	 */
	public boolean hideWallPost(long postId, String status, int position,
			MyWall wall) {
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("IMEINo", ChatHelper
					.getImei(context)));
			params.add(new BasicNameValuePair("MobileNo", ChatHelper
					.getMasterContact(context)));
			params.add(new BasicNameValuePair("PostID", "" + postId));
			params.add(new BasicNameValuePair("CommentID", "0"));
			params.add(new BasicNameValuePair("HideType", "post"));
			params.add(new BasicNameValuePair("Status", "hide"));
			String response = ChatHelper.postFormToService(params, "HideMyWall");
			if (response != null && !TextUtils.isEmpty(response)) {
				JSONObject json = new JSONObject(response);
				JSONObject descObj = json.getJSONObject("STATUSDESC");
				JSONArray statusInfo = descObj.getJSONArray("STATUSINFO");
				String message = statusInfo.getJSONObject(0).getString("STATUS");
				if (message != null && message.toLowerCase().contains("successfully")) {
					// The post leaves wallPosts in onPostExecute, on the UI thread, with the
					// adapter's notice.
					database.setWallHidden(true, postId);
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Background call to DeleteMyWallPost. On a status containing "successfully" the stored post
	 * is deleted too; any other reply or an exception returns false and leaves the store
	 * untouched.
	 */
	public boolean deleteWallPost(String postId, int position, MyWall wall) {
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("IMEINo", ChatHelper
					.getImei(context)));
			params.add(new BasicNameValuePair("MobileNo", ChatHelper
					.getMasterContact(context)));
			params.add(new BasicNameValuePair("PostID", "" + postId));
			String response = ChatHelper.postFormToService(params,
					"DeleteMyWallPost");
			if (response != null && !TextUtils.isEmpty(response)) {
				JSONObject json = new JSONObject(response);
				JSONObject descObj = json.getJSONObject("STATUSDESC");
				JSONArray statusInfo = descObj.getJSONArray("STATUSINFO");
				String message = statusInfo.getJSONObject(0).getString("STATUS");
				if (message != null
						&& message.toLowerCase().contains("successfully")) {
					database.deleteWall("" + postId);
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Picks the avatar source. The user's own number uses the user's name; a contact with
	 * ShowProfilePic "off" gets initials, with the colour value as the image argument; everyone
	 * else gets mood. getView passes the row position as color.
	 */
	private void loadProfileImage(String mood, ImageView avatar,
			ProgressBar progress, String number, TextView text, String name, int color) {
		ContactData contact = database.getContactByNumber(number);
		if (number.equals(ChatHelper.getMasterContact(context))) {
			MainApplication.setInitialsAvatar(mood, avatar, 200, 200, text,
					ChatHelper.getMyName(context), 2, true);
		} else if (contact != null
				&& contact.getShowProfilePic().equalsIgnoreCase("off")) {

			MainApplication.setInitialsAvatar("" + color, avatar, 200, 200,
					text, name, color, true);
		} else {
			MainApplication.setInitialsAvatar(mood, avatar, 200, 200, text,
					name, color, true);
		}
	}

	/**
	 * Background call that blocks or unblocks the post's author number; a null author sends
	 * nothing and returns false. On a status containing "success", in any letter case, the
	 * contact's wall-blocked flag is set to the opposite of unblock.
	 */
	private boolean blockContact(String authorId, int index, MyWall wall,
			boolean unblock) {
		try {
			String number = wall.getAuthor();
			if (number != null) {
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("masterIMEINo", ChatHelper
						.getImei(context)));
				list.add(new BasicNameValuePair("masterContact", ChatHelper
						.getMasterContact(context)));
				list.add(new BasicNameValuePair("blockedContacts", number));
				list.add(new BasicNameValuePair("blockType", unblock ? "UNBLOCK"
						: "BLOCK"));
				String response = ChatHelper.postFormToService(list,
						"UpdateMyWallBlockedContacts");
				if (response != null && !TextUtils.isEmpty(response)) {
					JSONObject json = new JSONObject(response);
					String status = json.getString("STATUS");
					if (status != null
							&& status.toLowerCase().contains("success")) {
						database.setContactWallBlocked(number, !unblock);
						// A blocked author's posts leave the timeline in onPostExecute, on the UI thread,
						// and the stored posts it reopens from (the author's user id is the post's category)
						if (!unblock) database.deleteWallsByUserId(wall.getCategory());
						return true;
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Only clears the new-post flags; the list itself is not reread.
	 */
	private void loadCachedPosts() {
		database.clearNewPostFlags();
	}

	/**
	 * Inflates a row for each of the first count menuItems, but adds only the first row whose
	 * comma-separated hint contains "My Wall" (ignoring case), and then returns. For example,
	 * hints "Home,My Wall" match on the second part. If no row matches, the container stays empty.
	 */
	public void showCategories(int count) {
		menuContainer.removeAllViews();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for (int i = 0; i < count; i++) {
			LinearLayout layout = (LinearLayout) inflater.inflate(
					R.layout.drawer_list_item, null);
			TextView headerText = (TextView) layout
					.findViewById(R.id.list_header);
			TextView cursorHint = (TextView) layout
					.findViewById(R.id.list_headline);
			ImageView expand = (ImageView) layout
					.findViewById(R.id.drawer_adapter_expand);
			LinearLayout navigationlayout = (LinearLayout) layout
					.findViewById(R.id.drawer_adapter_layout);
			ImageView iconImage = (ImageView) layout
					.findViewById(R.id.drawer_menu_icon);
			String headline = menuItems.get(i).getBody();
			String strings = menuItems.get(i).getCaption();
			String selectedItems = menuItems.get(i).getHeadline();
			headerText.setText(headline);
			cursorHint.setText(menuItems.get(i).getFooter());

			String filePath = menuItems.get(i).getHeader();
			// A stored icon path is loaded from behind the storage prefix and replaces the branded
			// logo; an empty path shows the logo.
			if (!filePath.equalsIgnoreCase("")) {
				String imageurl = "https://storage.example/files/" + filePath;

				MainApplication.loadStatusImage(context, imageurl,
						iconImage, true, false, 130, 130, null);

				iconImage.setVisibility(View.VISIBLE);
				ImageView brandedlogo = (ImageView) layout
						.findViewById(R.id.drawer_logo_icon);
				brandedlogo.setVisibility(View.GONE);
			} else {
				iconImage.setVisibility(View.GONE);
				ImageView brandedlogo = (ImageView) layout
						.findViewById(R.id.drawer_logo_icon);
				brandedlogo.setVisibility(View.VISIBLE);
			}

			// The row click receives the Navigation value, and the expand arrow receives the
			// MessageId value.
			navigationlayout.setOnClickListener(new CategoryClickListener(this,
					selectedItems));
			expand.setOnClickListener(new WallSelectClickListener(this, strings));
			String hint2 = menuItems.get(i).getHint();
			String[] hints = hint2.split(",");
			for (int j = 0; j < hints.length; j++) {
				if (hints[j].equalsIgnoreCase("My Wall")) {
					menuContainer.addView(layout);
					return;
				}
			}
		}

	}

	public void openActivity(Class classtype) {
		Intent intent = new Intent(this, classtype);
		startActivity(intent);
	}

	/**
	 * Reads every notification row into menuItems. Message becomes the title, Description the
	 * second line, MessageId the expand key, CategoryName the hints, Path the icon and Navigation
	 * the click target. An exception while reading is printed, and the rows read so far are still
	 * shown; a non-null cursor is closed in every case.
	 */
	public void loadCategories() {
		menuContainer.removeAllViews();
		Cursor cursor = database.getNotifications();
		menuItems = new ArrayList<TextRecord>();
		try {
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					int status = cursor.getColumnIndex("Message");
					int selectedItem = cursor.getColumnIndex("Description");
					int msg = cursor.getColumnIndex("MessageId");
					int imei = cursor.getColumnIndex("CategoryName");
					int selectedPosition = cursor.getColumnIndex("Path");
					int navigation = cursor.getColumnIndex("Navigation");
					TextRecord category = new TextRecord();
					category.setBody(cursor.getString(status));
					category.setFooter(cursor.getString(selectedItem));
					category.setCaption(cursor.getString(msg));
					category.setHint(cursor.getString(imei));
					category.setHeader(cursor.getString(selectedPosition));
					category.setHeadline(cursor.getString(navigation));
					menuItems.add(category);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}
		if (menuItems.size() > 0) {
			showCategories(menuItems.size());
		}

	}

	void openProfile(MyWall m) {
		// Set first so that returning here skips onResume's reload. The user's own posts open the
		// user's own wall and close this screen. A client post (author "0") passes its user id as
		// the number with isoffical true, and other posts pass the author's number.
		ImageViewerActivity.exitRequested = true;
		if (m != null) {
			if (m.isPinned()) {
				startActivity(new Intent(context, MyWallActivity.class));
				finish();
			} else {
				String phone = m.getAuthor();
				Intent wallView = new Intent(context,
						WallActivity2.class);
				if (phone != null && phone.equalsIgnoreCase("0")) {
					wallView.putExtra("number", m.getCategory());
					wallView.putExtra("isoffical", true);
				} else {
					wallView.putExtra("number", phone);
					wallView.putExtra("isoffical", false);
				}
				wallView.putExtra("pic", m.getContent());
				wallView.putExtra("name", m.getTags());
				startActivity(wallView);

			}
		}
	}

	/**
	 * Background call that blocks or unblocks an official account by the post's user id; a null
	 * authorId sends nothing. On a status containing "success", both the stored posts and the
	 * account are flagged.
	 */
	private boolean blockOfficialAccount(String authorId, int position,
			MyWall wall, boolean unblock) {
		try {
			String userId = wall.getCategory();
			if (authorId != null) {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("IMEINo", ChatHelper
						.getImei(context)));
				params.add(new BasicNameValuePair("MobileNo", ChatHelper
						.getMasterContact(context)));
				params.add(new BasicNameValuePair("OfficialAccountID", userId));
				params.add(new BasicNameValuePair("Status", unblock ? "UNBLOCK"
						: "BLOCK"));
				String response = ChatHelper.postFormToService(params,
						"UpdateOfficialAccountStatus");
				if (response != null && !TextUtils.isEmpty(response)) {
					JSONObject json = new JSONObject(response);

					String message = json.getString("STATUS");
					if (message != null
							&& message.toLowerCase().contains("success")) {
						database.setWallBlockedByUserId(userId, !unblock);
						database.setOfficialAccountBlocked(userId, !unblock);
						return true;
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Records a share on the server. While an earlier share task is still running, the new request
	 * is dropped.
	 */
	private void startSocialShareTask(String postId, String network) {
		if (socialShareTask != null
				&& socialShareTask.getStatus() == AsyncTask.Status.FINISHED) {
			socialShareTask.cancel(true);
			socialShareTask = null;
		}
		if (socialShareTask == null) {
			socialShareTask = new SocialShareTask(postId, network);
		}
		if (socialShareTask != null
				&& socialShareTask.getStatus() != AsyncTask.Status.RUNNING) {
			socialShareTask.execute(false);
		}
	}

	private void cancelSocialShareTask() {
		if (socialShareTask != null) {
			socialShareTask.cancel(true);
			socialShareTask = null;
		}
	}

	/**
	 * network is one of the tags the callers pass: "facebook", "twitter", "google", "linkedin" or
	 * "tumblr". A status containing "success" counts as success, and null arguments send nothing.
	 */
	private boolean shareToNetwork(String postId, String network) {
		if (postId != null && network != null) {
			try {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("IMEINo", ChatHelper
						.getImei(context)));
				params.add(new BasicNameValuePair("MobileNo", ChatHelper
						.getMasterContact(context)));
				params.add(new BasicNameValuePair("WallId", postId));
				params.add(new BasicNameValuePair("SocialNetwork", network));
				String response = ChatHelper.postFormToService(params,
						"MyWallSocialNetworkShare");
				if (response != null && !TextUtils.isEmpty(response)) {
					JSONObject json = new JSONObject(response);

					String message = json.getString("STATUS");
					if (message != null
							&& message.toLowerCase().contains("success")) {
						return true;
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	// Updates the like/unlike counters locally before the server call returns.
	private void updateLikeCount(MyWall wall, int position, boolean isLike) {

		// The current vote is read from getShareCount (1 liked, 0 unliked, anything else none),
		// likes from getLikeCount and unlikes from getRank. A like from unliked moves one count
		// from unlikes to likes, a like with no vote adds one like, and a repeated like changes
		// nothing; unlikes mirror this. Example: 5 likes, 2 unlikes, vote 0 and a like give 6
		// likes, 1 unlike and vote 1. Counts are kept at 0 or above, saved, and written back to
		// the post at position.
		if (wall != null) {
			try {
				int neutral = 0;
				int unliked = 0, liked = 0;
				int isliked = wall.getShareCount();
				liked = wall.getLikeCount();
				unliked = wall.getRank();
				if (isLike) {
					if (isliked == 1) {
						liked = liked;
					} else if (isliked == 0) {
						unliked -= 1;
						liked += 1;
					} else {
						liked += 1;
					}
					neutral = 1;
				} else {
					if (isliked == 1) {
						liked -= 1;
						unliked += 1;
					} else if (isliked == 0) {
						unliked = unliked;
						liked = liked;
					} else {
						unliked += 1;
					}
					neutral = 0;
				}
				if (liked < 0) {
					liked = 0;
				}
				if (unliked < 0) {
					unliked = 0;
				}
				database.updateLikesWithNew("" + wall.getWallId(), liked, neutral, unliked, true);
				wall.setLikeCount(liked);
				wall.setRank(unliked);
				wall.setShareCount(neutral);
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
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Needs profileImage, which showPopupMenu binds; before that, the resulting
	 * NullPointerException is caught. The bitmap is read and shown blurred with radius 10 only
	 * when a profile picture key is stored.
	 */
	public void loadProfilePicture() {
		try {
			String profilePicKey = ChatHelper.getProfilePicKey(context);

			if (profilePicKey != null && !TextUtils.isEmpty(profilePicKey)) {
				Bitmap bit = ChatHelper.getProfilePicBitmap(context);
				if (bit != null) {
					profileImage.setImageBitmap(ImageUtils.blurBitmap(bit, 10));
				}
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void dismissPopup() {
		if (popupMenu != null && popupMenu.isShowing()) {
			popupMenu.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first brings up MainActivity when the screen was launched from a notification. It
		// then closes the shared drawer, finishes, and still passes the key to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (fromNotification) {
				Intent intent = new Intent(context, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
			if (MainActivity.drawerLayout != null) {
				MainActivity.drawerLayout.closeDrawers();
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		// The menu key opens the options menu and triggers menu_search on it. Every key release
		// reports itself handled by returning true.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			openOptionsMenu();
			optionsMenu.performIdentifierAction(R.id.menu_search, 0);
			return true;
		}
		return true;
	}

	final void openUrl(String url) {
		// Null or empty URLs are ignored; when no app can open the link, the exception is only
		// printed.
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
	public void onResult(int resultCode, Bundle resultData) {
		// On SHARE_OK, the network named by "cloudname" gets its flag set on the list entry at
		// "position", the rows redraw and the share is recorded on the server. Reward points are
		// then added by "filetype": "status" or "text" earn the status action, and "image",
		// "profilepic" or "video" earn the media action. On SHARE_FAIL, the error text is shown as
		// a toast for the same four network names.
		String cloudname = resultData.getString("cloudname");
		String type = resultData.getString("filetype");
		switch (resultCode) {
		case SHARE_OK:
			if (cloudname.equalsIgnoreCase("Facebook")) {
				MyWall facebookwall = (MyWall) resultData.getParcelable("wallid");
				int facebookposition = resultData.getInt("position", -1);
				if (facebookposition != -1 && facebookwall != null) {
					if (wallPosts != null) {
						// The flag is set on the list's own entry; the parcelled copy only
						// supplies the id.
						wallPosts.get(facebookposition).setVisible(true);
						if (wallAdapter != null) {
							wallAdapter.notifyDataSetChanged();

						}
						startSocialShareTask("" + facebookwall.getWallId(), "facebook");
						if (type != null
								&& (type.equalsIgnoreCase("status") || type
										.equalsIgnoreCase("text"))) {
							publishToWall("FB_STATUS_UPDATE", cloudname);
						}
						if (type != null
								&& (type.equalsIgnoreCase("image")
										|| type.equalsIgnoreCase("profilepic") || type
											.equalsIgnoreCase("video"))) {
							publishToWall("SHARE_MEDIA_FACEBOOK", cloudname);
						}
					}
				}
			} else if (cloudname.equalsIgnoreCase("Twitter")) {
				MyWall twitterwall = (MyWall) resultData.getParcelable("wallid");
				int twitterposition = resultData.getInt("position", -1);
				if (twitterposition != -1 && twitterwall != null) {
					if (wallPosts != null) {
						wallPosts.get(twitterposition).setStarred(true);
						wallAdapter.notifyDataSetChanged();
						startSocialShareTask("" + twitterwall.getWallId(), "twitter");
						if (type != null
								&& (type.equalsIgnoreCase("status") || type
										.equalsIgnoreCase("text"))) {
							publishToWall("TWIT_STATUS_UPDATE", cloudname);
						}
						if (type != null
								&& (type.equalsIgnoreCase("image")
										|| type.equalsIgnoreCase("profilepic") || type
											.equalsIgnoreCase("video"))) {
							publishToWall("SHARE_MEDIA_TWITTER", cloudname);
						}
					}
				}
			} else if (cloudname.equalsIgnoreCase("Linkedin")) {

				MyWall linkedwall = (MyWall) resultData.getParcelable("wallid");
				int linkedposition = resultData.getInt("position", -1);
				if (linkedposition != -1 && linkedwall != null) {
					if (wallPosts != null) {
						wallPosts.get(linkedposition).setLocked(true);
						if (wallAdapter != null) {
							wallAdapter.notifyDataSetChanged();
						}
						startSocialShareTask("" + linkedwall.getWallId(), "linkedin");
					}

				}
				if (type != null
						&& (type.equalsIgnoreCase("status") || type
								.equalsIgnoreCase("text"))) {
					publishToWall("LINKEDIN_STATUS_UPDATE", cloudname);
				}
				if (type != null
						&& (type.equalsIgnoreCase("image")
								|| type.equalsIgnoreCase("profilepic") || type
									.equalsIgnoreCase("video"))) {
					publishToWall("SHARE_MEDIA_LINKEDIN", cloudname);
				}
			} else if (cloudname.equalsIgnoreCase("Tumblr")) {
				MyWall tumblrwall = (MyWall) resultData.getParcelable("wallid");
				int tumblrposition = resultData.getInt("position", -1);
				if (tumblrposition != -1 && tumblrwall != null) {
					if (wallPosts != null) {
						wallPosts.get(tumblrposition).setArchived(true);
						wallAdapter.notifyDataSetChanged();
						startSocialShareTask("" + tumblrwall.getWallId(), "tumblr");

					}
				}
				if (type != null
						&& (type.equalsIgnoreCase("status") || type
								.equalsIgnoreCase("text"))) {
					publishToWall("TUMBLR_STATUS_UPDATE", cloudname);
				}
				if (type != null
						&& (type.equalsIgnoreCase("image")
								|| type.equalsIgnoreCase("profilepic") || type
									.equalsIgnoreCase("video"))) {
					publishToWall("SHARE_MEDIA_TUMBLR", cloudname);
				}
			}

			break;
		case SHARE_FAIL:

			if (cloudname.equalsIgnoreCase("Twitter")) {

				showToast(resultData.getString("errormessage"));
			}

			if (cloudname.equalsIgnoreCase("facebook")) {
				showToast(resultData.getString("errormessage"));
			}

			if (cloudname.equalsIgnoreCase("Linkedin")) {
				showToast(resultData.getString("errormessage"));
			}

			if (cloudname.equalsIgnoreCase("Tumblr")) {
				showToast(resultData.getString("errormessage"));
			}
			break;

		default:
			break;
		}
	}

	final void showToast(String message) {
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT)
				.show();
	}

	private void publishToWall(String action, String network) {
		// Adds reward points for the action through ChatHelper, then shows a fixed confirmation
		// that names the network.
		ChatHelper.addRewardPoints(ChatHelper.getImei(this),
				ChatHelper.getMasterContact((Context) this), action, "false");
		showToast("Published  on  " + network + "  Rewardpoints Added successfully");
	}

	// Returns true when the contacts permission had to be requested.
	private static boolean requestContactsPermission() {
		// The request goes through MainActivity.instance
		// with request code 1, so that activity receives the result. Callers open the new-contact
		// screen only when this returns false.
		if (ActivityCompat.checkSelfPermission((Context) MainActivity.instance,
				"android.permission.READ_CONTACTS") == PackageManager.PERMISSION_DENIED) {
			// Both branches make the same request, so the rationale check does not change what
			// happens here.
			if (ActivityCompat.shouldShowRequestPermissionRationale(
					MainActivity.instance, "android.permission.READ_CONTACTS")) {
				ActivityCompat.requestPermissions(MainActivity.instance,
						CONTACTS_PERMISSIONS, 1);
			} else {
				ActivityCompat.requestPermissions(MainActivity.instance,
						CONTACTS_PERMISSIONS, 1);
			}
			return true;
		}
		return false;
	}

	/**
	 * Shares a post's image with another app. The constructor shows a progress dialog and deletes
	 * the previous share file, the background step downloads getDescription() into that file, and
	 * onPostExecute offers a chooser when the file exists or shows a toast when it does not.
	 */
	public class ShareImageTask extends AsyncTask<String, Void, String> {

		private ProgressDialog dialog;
		private File shareFile;
		private MyWall wall;

		public ShareImageTask(MyWall freed) {
			this.dialog = ProgressDialog.show(WallActivity.this.context, null, "downloading...");
			// Every share reuses one fixed file under the stored media directory.
			this.shareFile = new File(
					AppUtils.getStringPreference("uandmedirectorypath",
							WallActivity.this.context)
							+ "/shareMywall.jpg");
			if (shareFile != null && shareFile.exists()) {
				shareFile.delete();
			}
			this.wall = freed;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... urls) {
			// Failures are only printed; success is judged afterwards by whether the file exists.
			try {
				AppUtils.downloadToFile(wall.getDescription(),
						shareFile.getPath(), "image/*", WallActivity.this.context,
						false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (dialog != null) {
				dialog.dismiss();
			}

			if (shareFile != null && shareFile.exists()) {
				try {
					Intent share = new Intent(Intent.ACTION_SEND);
					share.setType("image/*");
					// The read grant lets the receiving app open the Uri returned by
					// SharedFiles.uriFor.
					share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					share.putExtra(Intent.EXTRA_STREAM,
							SharedFiles.uriFor(WallActivity.this.context, shareFile));
					WallActivity.this.startActivity(Intent.createChooser(share,
							"Share image to..."));
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
					AppUtils.showToast(
							WallActivity.this.context,
							AppUtils.getStringResource(WallActivity.this.context,
									R.string.app_not_installed));
				}
			} else {
				AppUtils.showToast(WallActivity.this.context,
						AppUtils.getStringResource(WallActivity.this.context,
								R.string.share_image));
			}

		}

	}

	/**
	 * The result is not used, because the caller updated the rows before the task started.
	 */
	class SocialShareTask extends AsyncTask<Boolean, Boolean, Boolean> {

		private String postId;
		private String network;

		public SocialShareTask(String postId, String network) {
			super();
			this.postId = postId;
			this.network = network;
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			return shareToNetwork(postId, network);
		}

	}

	/**
	 * Blocks or unblocks a contact or an official account. The author field holds the postId
	 * argument, and isFollow is the unblock flag.
	 */
	class SharePostTask extends AsyncTask<Boolean, Boolean, Boolean> {

		private String author;
		private int position;
		private MyWall wall;
		private boolean isFollow;
		private boolean isGroup;

		public SharePostTask(String postId, int position, MyWall wall,
				boolean isFollow, boolean isGroup) {
			super();
			this.author = postId;
			this.position = position;
			this.wall = wall;
			this.isFollow = isFollow;
			this.isGroup = isGroup;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Which pair of messages is shown depends only on isFollow.
			if (isFollow) {
				showLoading(AppUtils.getStringResource(context,
						R.string.text_wall_action_hidden_progress));
				Toast.makeText(
						context,
						AppUtils.getStringResource(context,
								R.string.action_hiding_progress),
						Toast.LENGTH_SHORT).show();
			} else {
				showLoading(AppUtils.getStringResource(context,
						R.string.text_wall_action_unhide_progress));
				Toast.makeText(
						context,
						AppUtils.getStringResource(context,
								R.string.action_unhiding_progress),
						Toast.LENGTH_SHORT).show();
			}

		}

		@Override
		protected Boolean doInBackground(Boolean... params) {

			if (isGroup) {
				return blockOfficialAccount(author, position, wall, isFollow);
			} else {
				return blockContact(author, position, wall, isFollow);
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {

			super.onPostExecute(result);
			hideLoading();
			// Only after a successful contact block is every post by that author removed, and
			// walking backwards keeps the indices valid. Example: authors [A, B, A] with A blocked
			// lose index 2 and then index 0, leaving [B].
			for (int i = wallPosts.size() - 1; result && !isGroup && !isFollow && i >= 0; i--) {
				// A blocked author's posts leave the timeline, which is then redrawn.
				if (wall.getAuthor().equals(wallPosts.get(i).getAuthor())) wallPosts.remove(i);
			}
			notifyAdapter();
			// Failure messages differ for unblock and block, and the list is left as it was.
			if (!result) {
				if (isFollow) {
					toaster.showMessage(AppUtils.getStringResource(context,
							R.string.text_wall_action_failed));
				} else {
					toaster.showMessage(AppUtils.getStringResource(context,
							R.string.action_failed));
				}
			}
		}

	}

	/**
	 * Deletes one post on the server and in the store, then removes it from the list. The position
	 * is carried along, but the removal goes by object.
	 */
	class DeleteWallTask extends AsyncTask<Boolean, Boolean, Boolean> {

		private String postId;
		private int position;
		private MyWall wall;

		public DeleteWallTask(String postId, int position, MyWall wall) {
			super();
			this.postId = postId;
			this.position = position;
			this.wall = wall;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoading(AppUtils.getStringResource(context,
					R.string.progress_deleting_wall));
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {

			return deleteWallPost(postId, position, wall);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			hideLoading();
			if (result) {
				// Removed by object, not by position, here on the UI thread before the notice.
				if (wall != null && wallPosts != null)
					wallPosts.remove(wall);
				notifyAdapter();
			} else {
				toaster.showMessage(AppUtils.getStringResource(context,
						R.string.text_status_failed));
			}

		}

	}

	/**
	 * Hides one post through hideWallPost and, on success, removes it from the list by object.
	 */
	class HideWallTask extends AsyncTask<Boolean, Boolean, Boolean> {

		private long wallId;
		private String status;
		private int position;
		private MyWall wall;

		public HideWallTask(long wallId, String status, int position,
				MyWall wall) {
			super();
			this.wallId = wallId;
			this.status = status;
			this.position = position;
			this.wall = wall;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoading(AppUtils.getStringResource(context,
					R.string.progress_hiding_wall));
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {

			return hideWallPost(wallId, status, position, wall);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			hideLoading();
			if (result) {
				// Removed by object, not by position, here on the UI thread before the notice.
				if (wall != null && wallPosts != null)
					wallPosts.remove(wall);
				notifyAdapter();
			} else {
				toaster.showMessage(AppUtils.getStringResource(context,
						R.string.text_wall_hide_failed));
			}

		}
	}

	/**
	 * Fetches the page after lastWallId. The bottom progress bar shows during the request, the
	 * posts collected in pendingPosts are appended on success, and loadingMore is cleared at the
	 * end whatever the result.
	 */
	class LoadMoreTask extends AsyncTask<Boolean, Boolean, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (loadingBar != null) {
				loadingBar.setVisibility(View.GONE);
			}
			hideLoading();
			if (refreshBar != null) {
				refreshBar.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			// A fresh list for each request keeps posts from an earlier page from being appended
			// twice.
			pendingPosts = new ArrayList<MyWall>();

			return fetchWallPosts(true);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			hideLoading();
			if (refreshBar != null) {
				refreshBar.setVisibility(View.GONE);
			}
			if (result) {
				// A successful reply with no kept posts appends nothing and leaves the list as it
				// is.
				if (pendingPosts != null && pendingPosts.size() > 0) {
					wallPosts.addAll(pendingPosts);
					if (postList != null) {
						postList.onRefreshComplete();
					}
					if (wallAdapter != null) {
						wallAdapter.notifyDataSetChanged();

					} else {
						showPosts(wallPosts, false);
					}

				}
			} else {
				if (postList != null) {
					postList.onRefreshComplete();
				}
			}
			loadingMore = false;
		}

	}

	/**
	 * Rereads the visible stored posts in the background and shows them; the constructor argument
	 * is not kept.
	 */
	class RefreshWallTask extends AsyncTask<Boolean, Boolean, Boolean> {

		public RefreshWallTask(String mobileNo) {

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			cachedPosts = database.getVisibleMyWalls();

			// Assigned on the background thread. The adapter still holds the old list until
			// showPosts in onPostExecute builds a new one.
			wallPosts = cachedPosts;
			// onPostExecute does not read this result.
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			hideLoading();
			loadingBar.setVisibility(View.GONE);
			showPosts(wallPosts, false);
		}
	}

	/**
	 * Sends the like or unlike that likeWall has already applied locally. On success the rows
	 * redraw; on failure a toast is shown and the local counters stay as they are.
	 */
	class LikeWallTask extends AsyncTask<Boolean, Boolean, Boolean> {

		private MyWall wall;
		private int position;
		private boolean isLike;

		public LikeWallTask(MyWall wall, int position, boolean isLike) {
			super();
			this.wall = wall;
			this.position = position;
			this.isLike = isLike;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {

			return postLike(wall, position, isLike);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			hideLoading();
			if (result) {
				notifyAdapter();
			} else {
				AppUtils.showToast(context, AppUtils.getStringResource(
						context, R.string.error_wall_like_failed));
			}
		}
	}

	/**
	 * Holds a row's views so that a recycled row, found through getTag, skips findViewById.
	 */
	static class WallViewHolder {
		private ProgressBar avatarProgress;
		private ImageView avatarView;
		ImageView photoView;
		private ImageView downIcon;
		private ImageView upIcon;
		private ImageView videoView;
		private ImageView mapView;
		private ImageView commentIcon;
		TextView bodyText;
		private TextView timeView;
		private TextView upCount;
		private TextView downCount;
		private TextView commentCount;
		private TextView nameView;
		private ImageView playIcon;
		ImageView moreButton;
		private LinearLayout contentLayout;
		private LinearLayout commentLayout;
		private LinearLayout headerLayout;
		private LinearLayout menuLayout;
		private LinearLayout detailLayout;
		private ImageView shareIcon;
		private ImageView tagIcon;
		private ImageView starIcon;
		private ImageView reportIcon;
		private ImageView stickerView;
		private ImageView flagIcon;
		private TextView initialsView;
		ProgressBar mediaProgress;
		private TextView hiddenLabel;
		private ImageView optionsButton;
		private ImageView attachmentView;

		private WallViewHolder() {
		}
	}

	/**
	 * Adapter over the list that showPosts passes in. It keeps that same list (or a new empty list
	 * when given null), so changes to wallPosts show up on notifyDataSetChanged. Item ids are the
	 * positions.
	 */
	class ActionCallback extends ArrayAdapter {
		final WallActivity activity = WallActivity.this;

		Context context;
		private LayoutInflater inflater;
		List<MyWall> items;

		@Override
		public Object getItem(int position) {
			return getWallItem(position);
		}

		public ActionCallback(Context context,
				int textViewResourceId, List<MyWall> list) {
			super(context, textViewResourceId, list);
			this.items = list == null ? new ArrayList<MyWall>() : list;
			this.context = context;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		public MyWall getWallItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A fresh share sheet is built on every bind and stored in the activity field; the
			// row's options button keeps and shows its own (PositionClickListener).
			// onConfigurationChanged dismisses whichever sheet the field holds at that moment.
			shareSheet = new ActionMenu(WallActivity.this, 0);
			System.gc();

			WallViewHolder holder = null;
			// The view id and the R.id.wall_activity tag are set only when a row is first
			// inflated; a recycled row keeps the values from that first bind.
			if (convertView == null) {
				holder = new WallViewHolder();
				inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				int status = R.layout.wall_item_full;
				convertView = inflater.inflate(status, null);
				holder.avatarView = (ImageView) convertView
						.findViewById(R.id.action_bar_header_logo);
				holder.photoView = (ImageView) convertView
						.findViewById(R.id.iv_photo);
				holder.mapView = (ImageView) convertView
						.findViewById(R.id.iv_map);
				holder.videoView = (ImageView) convertView
						.findViewById(R.id.iv_video);
				holder.upIcon = (ImageView) convertView
						.findViewById(R.id.iv_up);
				holder.downIcon = (ImageView) convertView
						.findViewById(R.id.iv_down);
				holder.commentIcon = (ImageView) convertView
						.findViewById(R.id.iv_comment);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.tv_username);
				holder.nameView.setTypeface(mainFont);
				holder.bodyText = (TextView) convertView
						.findViewById(R.id.tv_msg);
				holder.bodyText.setTypeface(mainFont);
				holder.initialsView = (TextView) convertView
						.findViewById(R.id.tv_initials);
				holder.upCount = (TextView) convertView
						.findViewById(R.id.iv_up_count);
				holder.upCount.setTypeface(mainFont);
				holder.downCount = (TextView) convertView
						.findViewById(R.id.iv_down_count);
				holder.downCount.setTypeface(mainFont);
				holder.commentCount = (TextView) convertView
						.findViewById(R.id.iv_comment_count);
				holder.commentCount.setTypeface(mainFont);
				holder.timeView = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.timeView.setTypeface(lightFont);
				holder.contentLayout = (LinearLayout) convertView
						.findViewById(R.id.ll_post);
				holder.commentLayout = (LinearLayout) convertView
						.findViewById(R.id.ll_comment);
				holder.headerLayout = (LinearLayout) convertView
						.findViewById(R.id.ll_header);
				holder.playIcon = (ImageView) convertView
						.findViewById(R.id.play_button);
				holder.hiddenLabel = (TextView) convertView
						.findViewById(R.id.tv_hidden);
				holder.hiddenLabel.setTypeface(mainFont);
				holder.moreButton = (ImageView) convertView
						.findViewById(R.id.ll_item_menu);
				holder.shareIcon = (ImageView) convertView
						.findViewById(R.id.share_button);
				holder.tagIcon = (ImageView) convertView
						.findViewById(R.id.iv_tag);
				holder.starIcon = (ImageView) convertView
						.findViewById(R.id.iv_star);
				holder.flagIcon = (ImageView) convertView.findViewById(R.id.iv_flag);
				holder.reportIcon = (ImageView) convertView
						.findViewById(R.id.iv_report);
				holder.mediaProgress = (ProgressBar) convertView
						.findViewById(R.id.progress);
				holder.menuLayout = (LinearLayout) convertView
						.findViewById(R.id.views_layout);
				holder.detailLayout = (LinearLayout) convertView
						.findViewById(R.id.ll_description);
				holder.avatarProgress = (ProgressBar) convertView
						.findViewById(R.id.av_progress);
				holder.attachmentView = (ImageView) convertView.findViewById(R.id.iv_cliche_menu);
				holder.attachmentView.setVisibility(View.GONE);
				holder.optionsButton = (ImageView) convertView
						.findViewById(R.id.ll_item_more);
				holder.stickerView = (ImageView) convertView
						.findViewById(R.id.iv_sticker);
				convertView.setTag(holder);
				convertView.setId(position);
				convertView.setTag(R.id.wall_activity,
						items.get(position));
			} else {
				holder = (WallViewHolder) convertView.getTag();
			}
			// Rows are reused, so every optional view is hidden first and shown again only if this
			// post needs it.
			holder.photoView.setVisibility(View.GONE);
			holder.detailLayout.setVisibility(View.GONE);
			holder.mapView.setVisibility(View.GONE);
			holder.videoView.setVisibility(View.GONE);
			holder.hiddenLabel.setVisibility(View.GONE);
			holder.stickerView.setVisibility(View.GONE);
			holder.mediaProgress.setVisibility(View.GONE);

			if (canShareFacebook) {
				holder.shareIcon.setVisibility(View.VISIBLE);
			} else {
				holder.shareIcon.setVisibility(View.GONE);
			}
			if (canShareTwitter || canShareGoogle || canShareLinkedin
					|| canShareTumblr) {
				holder.optionsButton.setVisibility(View.VISIBLE);
			} else {
				holder.optionsButton.setVisibility(View.GONE);
			}
			holder.tagIcon.setVisibility(View.GONE);
			holder.starIcon.setVisibility(View.GONE);
			holder.reportIcon.setVisibility(View.GONE);
			holder.flagIcon.setVisibility(View.GONE);
			if (items != null && items.size() > 0) {
				MyWall data = items.get(position);
				if (data != null) {
					holder.hiddenLabel.setVisibility(View.GONE);
					String note = null, content = null, user = null, category = null, imageUrl = null, dateText = null;
					// The body text comes from getThumbnailUrl. Text of 200 characters or more is
					// cut to its first 199 characters plus "..Continue Reading", and the span from
					// index 201 (the "C") to the end makes "Continue Reading" a link that holds
					// the full text. Example: 250 characters give 199 + 18 = 217, with the span
					// running from 201 to 217.
					note = data.getThumbnailUrl();
					if (note != null && !TextUtils.isEmpty(note)) {
						holder.bodyText.setVisibility(View.VISIBLE);
						holder.detailLayout.setVisibility(View.GONE);
						if (note.length() >= 200) {

							holder.bodyText.setText(note);

							Spannable span = Spannable.Factory
									.getInstance()
									.newSpannable(
											note.substring(0, 199)
													+ "..Continue Reading");

							span.setSpan(
									new ExpandTextSpan(this, holder, note), 201,
									span.length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							holder.bodyText.setText(span);
							holder.bodyText.setMovementMethod(LinkMovementMethod
									.getInstance());
						} else {
							holder.bodyText.setText(note);
							holder.bodyText.setVisibility(View.VISIBLE);
							holder.detailLayout.setVisibility(View.GONE);
						}
					} else {
						holder.bodyText.setVisibility(View.GONE);
					}
					// The author number, used below to choose the avatar.
					category = data.getAuthor();
					boolean isImage = false;
					boolean isText = false;
					boolean isImageText = false;
					boolean isLocation = false;
					// The post type comes from getNote and the media source from getDescription.
					String type = data.getNote();
					content = data.getDescription();
					holder.playIcon.setVisibility(View.GONE);
					// Location posts hide both share buttons; other posts show them according to
					// the network flags, as above.
					if (type != null && type.equalsIgnoreCase("location")) {
						holder.shareIcon.setVisibility(View.GONE);
						holder.optionsButton.setVisibility(View.GONE);
					} else {
						if (canShareFacebook) {
							holder.shareIcon.setVisibility(View.VISIBLE);
						} else {
							holder.shareIcon.setVisibility(View.GONE);
						}
						if (canShareTwitter || canShareGoogle
								|| canShareLinkedin || canShareTumblr) {
							holder.optionsButton.setVisibility(View.VISIBLE);
						} else {
							holder.optionsButton.setVisibility(View.GONE);
						}
					}

					if (type != null && !TextUtils.isEmpty(type)) {
						// Each time a profile-picture or status row is bound, the database is
						// updated and the refresh broadcast is sent again.
						if (type.equalsIgnoreCase(MessageType.PROFILE_PIC
								.toString())) {
							isImage = true;
							database.setProfileViewed(true, "" + data.getWallId());
							Intent refreshIntent = new Intent("com.galsano.gwc.fragment.refreshmywalllist");
							context.sendBroadcast(refreshIntent);
						} else if (type.equalsIgnoreCase(MessageType.STATUS
								.toString())) {
							isText = true;
							isImageText = true;
							database.setContactPopup(true, "" + data.getWallId());
							Intent refreshIntent = new Intent("com.galsano.gwc.fragment.refreshmywalllist");
							context.sendBroadcast(refreshIntent);
						} else if (type.equalsIgnoreCase("video")
								|| type.equalsIgnoreCase(MessageType.VIDEO_YOUTUBE.toString())) {
							holder.playIcon.setVisibility(View.VISIBLE);
							content = data.getVideoUrl();
						}

						else if (type.equalsIgnoreCase("location")) {
							// Builds a static map image request from getCoverUrl and getAddress as
							// latitude and longitude, then hides the other media views; the map
							// itself is shown in the block below.
							isText = false;
							isLocation = true;
							String lat = data.getCoverUrl();
							String lon = data.getAddress();
							if (lat != null && lon != null) {
								content = "http://maps.googleapis.com/maps/api/staticmap?zoom=12&size=350x150&sensor=false&maptype=roadmap&markers=color:green|"
										+ lat + "," + lon;
							}
							holder.photoView.setVisibility(View.GONE);
							holder.attachmentView.setVisibility(View.GONE);
							holder.stickerView.setVisibility(View.GONE);
							holder.detailLayout.setVisibility(View.GONE);
							holder.mapView.setVisibility(View.GONE);
						} else if (type.equalsIgnoreCase("sticker")) {
							isText = true;
							holder.detailLayout.setVisibility(View.GONE);
							holder.stickerView.setVisibility(View.VISIBLE);
							holder.mapView.setVisibility(View.GONE);
							holder.photoView.setVisibility(View.GONE);
							holder.attachmentView.setVisibility(View.GONE);
							Glide.with(getApplicationContext())
									.load(content).into(holder.stickerView);
						}

						if (type.equalsIgnoreCase(MessageType.VIDEO_YOUTUBE.toString())) {
							holder.playIcon
									.setImageResource(R.drawable.ic_customyoutube);
						} else if (type.equalsIgnoreCase(MessageType.VIDEO
								.toString())) {
							holder.playIcon
									.setImageResource(R.drawable.ic_customplay);
						}

						// Media loads only for non-text types that have a source. On tablets, the
						// map and video images are 600 pixels wide on smaller screens and 1000
						// otherwise. For example, 1280 by 800 gives 600 because 1280 < 1300 and
						// 800 <= 800, while 1920 by 1200 gives 1000.
						if (isText == false && content != null && !TextUtils.isEmpty(content)) {
							try {

								if (type.equalsIgnoreCase("location")) {
									holder.mediaProgress
											.setVisibility(View.VISIBLE);
									holder.mapView.setVisibility(View.VISIBLE);
									if (isTablet) {

										if ((screenWidth < 1300 && screenHeight <= 800)
												|| (screenWidth <= 800 && screenHeight < 1300)) {
											holder.mapView.getLayoutParams().width = 600;
										} else {
											holder.mapView.getLayoutParams().width = 1000;
										}
									}
									MainApplication.loadStatusImage(WallActivity.this.context, content, holder.mapView,
											false, false, 400, 200,
											holder.mediaProgress);
								}

								else if (type.equalsIgnoreCase("video") || type.equalsIgnoreCase(MessageType.VIDEO_YOUTUBE.toString())) {

									holder.mediaProgress
											.setVisibility(View.VISIBLE);
									holder.videoView.setVisibility(View.VISIBLE);
									if (isTablet) {

										if ((screenWidth < 1300 && screenHeight <= 800)
												|| (screenWidth <= 800 && screenHeight < 1300)) {
											holder.videoView.getLayoutParams().width = 600;
										} else {
											holder.videoView.getLayoutParams().width = 1000;
										}
									}
									MainApplication.loadStatusImage(WallActivity.this.context, content, holder.videoView,
											false, false, 400, 200,
											holder.mediaProgress);
								} else if (type.equalsIgnoreCase("status_mood")) {
								} else {

									int bitWidth = context
											.getSharedPreferences("keys",
													Context.MODE_PRIVATE)
											.getInt("width", 200);
									holder.mediaProgress
											.setVisibility(View.VISIBLE);
									holder.detailLayout
											.setVisibility(View.VISIBLE);
									holder.photoView.setVisibility(View.VISIBLE);
									holder.stickerView.setVisibility(View.GONE);
									// Other types load as a bitmap into the photo view, and
									// ImageLoadListener2 receives the holder.
									Glide.with(getApplicationContext()).load(content).asBitmap()
											.listener(new ImageLoadListener2(this, holder))
											.into(holder.photoView);
								}
							} catch (Exception e) {

								e.printStackTrace();
							}
						}

					}
					// The user's own posts show the user's name in bold, or the text resource when
					// the name is empty, followed by what changed. For location posts, a space is
					// put before the place text, which is split on ";"; if there is only one part,
					// it is split on "," instead. The first piece is shown in bold after " at".
					// For example, "Park;North side" shows "Park".
					if (data.isPinned()) {
						String update = null;
						update = ChatHelper.getMyName(context);
						if (update == null || TextUtils.isEmpty(update)) {
							update = AppUtils.getStringResource(WallActivity.this.context,
									R.string.text_wall_owner_me);
						}

						SpannableString content1 = new SpannableString(update);
						content1.setSpan(new StyleSpan(Typeface.BOLD), 0,
								content1.length(), 0);
						holder.nameView.setText(content1);
						if (isImage) {
							holder.nameView.append(" changed profile picture");
						} else if (isImageText) {
							holder.nameView.append(" changed status");
						} else if (isLocation) {
							String name1 = " " + data.getReplyTo();
							if (name1 != null && !TextUtils.isEmpty(name1.trim())) {
								String names1[] = name1.split(";");

								holder.nameView.append(" "
										+ ("at").toString());
								if (names1.length == 1) {
									String names12[] = name1.split(",");
									holder.nameView.append(ChatHelper
											.boldText(names12[0]));
								} else {
									holder.nameView.append(ChatHelper
											.boldText(names1[0]));
								}
							}
						}
					} else {
						// For other users the tag is used as the name, and an empty tag leaves the
						// name view as it was. Their location text is only split on ";".
						user = data.getTags();
						if (user != null && !TextUtils.isEmpty(user)) {
							SpannableString content1 = new SpannableString(user);
							content1.setSpan(new StyleSpan(Typeface.BOLD), 0,
									content1.length(), 0);
							holder.nameView.setText(content1);
							if (isImage) {
								holder.nameView.append(" changed profile picture");
							} else if (isImageText) {
								holder.nameView.append(" changed status");
							} else if (isLocation) {
								String name1 = " " + data.getReplyTo();
								if (name1 != null && !TextUtils.isEmpty(name1.trim())) {
									String names1[] = name1.split(";");
									holder.nameView.append(" "
											+ ("at").toString());
									holder.nameView.append(ChatHelper
											.boldText(names1[0]));
								}
							}

						}
					}

					// getContent gives the avatar source, and getImageUrl gives the post time.
					dateText = data.getContent();

					imageUrl = data.getImageUrl();
					if (imageUrl != null && !TextUtils.isEmpty(imageUrl)) {
						// The relative text from DateUtils replaces the raw time when it is not
						// empty. Anything from "T" onwards is dropped, and a value starting with
						// "-" shows as "0 minutes ago".
						String texttime = DateUtils.formatTimeAgo(imageUrl);
						if (texttime != null && !TextUtils.isEmpty(texttime)) {
							imageUrl = texttime;
						}
						if (imageUrl.contains("T")) {
							imageUrl = imageUrl.substring(0,
									imageUrl.indexOf("T"));
						}
						if (imageUrl.startsWith("-")) {
							holder.timeView.setText("0 minutes ago");
						} else {
							holder.timeView.setText("" + imageUrl);
						}
					}

					// The row position is passed as the colour for initials avatars.
					loadProfileImage(dateText, holder.avatarView,
							holder.avatarProgress, category, holder.initialsView,
							data.getTags(), position);
					// getShareCount holds this user's vote. A value of 1 selects the up icon and
					// count, 0 selects the down ones, and any other value selects neither.
					int shareCount = data.getShareCount();
					if (shareCount == 1) {
						holder.upIcon.setSelected(true);
						holder.downIcon.setSelected(false);
						holder.upCount.setSelected(true);
						holder.downCount.setSelected(false);
					} else if (shareCount == 0) {
						holder.upIcon.setSelected(false);
						holder.downIcon.setSelected(true);
						holder.upCount.setSelected(false);
						holder.downCount.setSelected(true);
					} else {
						holder.upIcon.setSelected(false);
						holder.downIcon.setSelected(false);
						holder.upCount.setSelected(false);
						holder.downCount.setSelected(false);
					}
					// Comments are highlighted when there are some and either getMood equals the
					// user's number or isLiked is true.
					int commentCount = data.getCommentCount();
					if (commentCount > 0
							&& (ChatHelper.getMasterContact(WallActivity.this.context))
									.equals(data.getMood())) {
						holder.commentCount.setSelected(true);
						holder.commentIcon.setSelected(true);
					} else if (commentCount > 0 && data.isLiked()) {
						holder.commentCount.setSelected(true);
						holder.commentIcon.setSelected(true);
					} else {
						holder.commentCount.setSelected(false);
						holder.commentIcon.setSelected(false);
					}
					holder.commentCount.setText("" + commentCount);
					int likeCount = data.getLikeCount();
					holder.upCount.setText("" + likeCount);
					int unlikeCount = data.getRank();
					holder.downCount.setText("" + unlikeCount);
					boolean isFacebook = data.isVisible();
					data.isLocked();
					data.isArchived();
					holder.shareIcon.setSelected(isFacebook);
					boolean isTwitter = data.isStarred();
					holder.starIcon.setSelected(isTwitter);
					boolean isGoogle = data.isReported();
					holder.reportIcon.setSelected(isGoogle);

					// Listeners are created afresh on each bind so that they capture this row's
					// post and position.
					holder.headerLayout
							.setOnClickListener(new WallSelectClickListener2(this,
									data, position));
					holder.contentLayout
							.setOnClickListener(new WallTapClickListener(this,
									data, position));
					holder.playIcon.setOnClickListener(new WallVideoClickListener(
							this, data, type));
					holder.shareIcon.setOnClickListener(new WallUploadClickListener(
							this, type, data, position));
					holder.reportIcon.setOnClickListener(new WallShareClickListener(
							this, data, position));
					holder.photoView.setOnClickListener(new WallMediaClickListener(
							this, type, data));
					holder.mapView.setOnClickListener(new WallLocationClickListener(
							this, type, data));

					holder.moreButton.setOnClickListener(new WallActionClickListener(
							this, data, position, holder));
					// Each network entry shows its active icon when the post already carries that
					// network's flag. Only the networks enabled in onCreate are added, in the
					// order Twitter, Google +, Tumblr, Linkedin.
					ListItem tw;
					if (data.isStarred()) {
						tw = new ListItem(STATUS_TW, "Twitter",
								getResources().getDrawable(
										R.drawable.ic_social_network_twitter));
					} else {
						tw = new ListItem(STATUS_TW, "Twitter",
								getResources().getDrawable(
										R.drawable.ic_social_network_twitter2));
					}
					ListItem g;
					if (isGoogle) {
						g = new ListItem(STATUS_G, "Google +", getResources()
								.getDrawable(
										R.drawable.ic_existinggoogle_session));
					} else {
						g = new ListItem(STATUS_G, "Google +", getResources()
								.getDrawable(
										R.drawable.ic_social_network_googleplus2));

					}
					ListItem link;
					if (data.isLocked()) {
						link = new ListItem(STATUS_LIN, "Linkedin",
								getResources().getDrawable(
										R.drawable.ic_linkedin_icon));
					} else {
						link = new ListItem(STATUS_LIN, "Linkedin",
								getResources().getDrawable(
										R.drawable.ic_social_network_linkedin2));
					}

					ListItem tum;
					if (data.isArchived()) {
						tum = new ListItem(STATUS_T, "Tumblr",
								getResources().getDrawable(
										R.drawable.ic_tumblr_icon));
					} else {
						tum = new ListItem(STATUS_T, "Tumblr",
								getResources().getDrawable(
										R.drawable.ic_social_network_tumblr));
					}
					if (canShareTwitter) {
						shareSheet.addItem(tw);
					}
					if (canShareGoogle) {
						shareSheet.addItem(g);
					}
					if (canShareTumblr) {
						shareSheet.addItem(tum);
					}
					if (canShareLinkedin) {
						shareSheet.addItem(link);
					}

					shareSheet
							.setOnActionListener(new ShareMenuListener(this,
									type, data, position));
					shareSheet
							.setOnDismissListener(new ShareDismissListener2(
									this));
					// The options button keeps this row's own sheet.
					holder.optionsButton
							.setOnClickListener(new PositionClickListener(this,
									shareSheet, position));

					holder.commentLayout
							.setOnClickListener(new WallItemClickListener(this,
									data, position));
					holder.avatarView
							.setOnClickListener(new WallDetailClickListener(this,
									data));
					holder.menuLayout
							.setOnClickListener(new WallMenuClickListener(this,
									data));
					// The attachment image shows when getLocation holds a "STATUS_FILES/" path
					// that is not an absolute URL placed behind the storage prefix and "//". In
					// that case the map shows only for location posts with non-empty coordinates,
					// and the photo view shows whenever getDescription is not null.
					if (data.getLocation() != null && !data.getLocation().startsWith("https://storage.example/files//https://") && data.getLocation().contains("STATUS_FILES/")) {

						holder.attachmentView.setVisibility(View.VISIBLE);
						if (type.equalsIgnoreCase("location") && data.getCoverUrl().length() > 0 && data.getAddress().length() > 0) {
							holder.mapView.setVisibility(View.VISIBLE);
						} else {
							holder.mapView.setVisibility(View.GONE);
						}
						if (data.getDescription() != null) {
							Log.e("in my wall", "in my wall");
							holder.mediaProgress.setVisibility(View.VISIBLE);
							holder.photoView.setVisibility(View.VISIBLE);
						} else {
							holder.photoView.setVisibility(View.GONE);
							holder.mediaProgress.setVisibility(View.GONE);
						}

						MainApplication.loadStatusImage(WallActivity.this.context, data.getLocation(), holder.attachmentView, false, false, 400, 400, holder.mediaProgress);
					} else {
						holder.attachmentView.setVisibility(View.GONE);
					}

				}
			}
			// Binding the first row asks the adapter to redraw every row.
			if (position == 0 && wallAdapter != null) {
				wallAdapter.notifyDataSetChanged();

			}
			// The share buttons' words lie over them in their frames: a hidden button hides its frame.
			((View) holder.shareIcon.getParent()).setVisibility(holder.shareIcon.getVisibility());
			((View) holder.optionsButton.getParent()).setVisibility(holder.optionsButton.getVisibility());

			return convertView;
		}

	}

	/**
	 * Fetches the first page and then shows the stored posts. When flag is true, the fetch is a
	 * pull-to-refresh: no dialog is shown and showPosts completes the pull. When it is false, a
	 * loading dialog is shown.
	 */
	class LoadWallTask extends AsyncTask<Boolean, Boolean, Boolean> {

		private boolean flag;

		public LoadWallTask(boolean flag) {
			super();
			this.flag = flag;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!flag) {
				showLoading(AppUtils.getStringResource(context,
						R.string.progress_loading));
				if (loadingBar != null) {
					loadingBar.setVisibility(View.GONE);
				}
			} else {
				hideLoading();
			}
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			// Resetting the cursor makes the server return the first page and lets parseWallJson
			// replace the stored non-client posts.
			lastWallId = 0;
			return fetchWallPosts(false);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			hideLoading();
			if (loadingBar != null) {
				loadingBar.setVisibility(View.GONE);
			}
			// On success the list is reread from the database, replacing the in-memory list built
			// during parsing; on failure the current list is shown again.
			if (result) {
				wallPosts = database.getVisibleMyWalls();
			}
			showPosts(wallPosts, flag);
		}

	}

}
