/*
 * Shows the signed-in user's own posts in a pull-to-refresh list, kept in a local database and
 * refreshed from a form-post web service. Cached rows for the user's mobile number are shown on
 * create and on resume; when there are none and the network is up, LoadWallTask calls fetchMyWalls
 * in the background, parseWalls turns each JSON entry into a MyWall with absolute media links and
 * saves it, and the list is then re-read from the database. WallAdapter binds each row by post
 * type, choosing media views, title text, vote state, share-menu items and per-row click handlers.
 * Like, delete, hide, block and share requests each go through their own AsyncTask that calls a
 * blocking service method off the main thread, while child-screen results and share callbacks
 * patch the shared walls list by position and notify the adapter.
 */
package app.chat;

import com.bumptech.glide.Glide;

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
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for row taps, pull-to-refresh and share outcomes;
 * StatusReceiver.Callback delivers those outcomes to onResult.
 */
public class MyWallActivity extends BaseActivity2 implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		PullToRefreshListView.OnRefreshListener, StatusReceiver.Callback {
	private final int lastSizeFlag = 1, mediaStatusFlag = 2;

	/**
	 * Built in onCreate with a Handler made on the main thread, so onResult runs there and may
	 * touch views and walls directly.
	 */
	StatusReceiver statusReceiver;
	private ImageView profileImage, addPostButton;
	private LinearLayout profileLayout, emptyLayout;
	private ProgressBar loadingBar;
	private TextView nameText, phoneText, initialsText, postCountText;
	private PullToRefreshListView wallList;
	/**
	 * The rows the list shows, and the list every click, result and task indexes by position.
	 * After showWalls it is the same List object the adapter holds, so changing it and then
	 * calling notifyDataSetChanged updates the rows.
	 */
	List<MyWall> walls;
	/**
	 * loadedWalls collects entries only when parseWalls runs with loadMore true, for LoadMoreTask
	 * to append; cachedWalls holds the last database read for the user's mobile number.
	 */
	private List<MyWall> loadedWalls, cachedWalls;
	private String userName;
	Context context;
	/**
	 * Read once in onCreate; they decide whether the share button and the share-menu button show
	 * and which items each row's share menu holds.
	 */
	boolean facebookEnabled, commentsEnabled, twitterEnabled,
			linkedinEnabled, tumblrEnabled;
	ChatDatabase wallDb;

	/**
	 * Sent as the WallID form value. LoadWallTask resets it to 0 before fetching, and a value of 0
	 * is what lets a full load with entries clear the non-client rows before saving.
	 */
	private long currentWallId = 0;

	MessageDialog messageHelper;
	WallAdapter adapter;
	private LoadWallTask loadWallTask;
	/**
	 * resultPending is cleared on every activity result; loadingMore is cleared when a
	 * LoadMoreTask finishes, whether or not it fetched anything.
	 */
	private boolean resultPending = false, loadingMore = false;
	private LoadMoreTask loadMoreTask;
	private ProgressBar moreLoadingBar;
	private LikePostTask likeTask;

	private LoadingDialog progressDialog;
	/**
	 * pendingWall and pendingPosition are read only when request 444 returns OK; both must be set
	 * before that screen is launched, with null and -1 meaning nothing is pending.
	 */
	MyWall pendingWall = null;
	int pendingPosition = -1, screenWidth, screenHeight;
	private Typeface titleTypeface;

	private DeletePostTask deleteTask;
	private HidePostTask hideTask;
	private BlockTask blockTask;
	/**
	 * Kept in a field so a configuration change can dismiss the post menu that showPostMenu last
	 * opened.
	 */
	ActionMenu popupMenu;
	private final int typeSticker = 2, typeVideo = 3, typeImage = 4,
			typeLocation = 5, typeStatus = 6, typeProfilePic = 7, typeMood = 8;
	private final int actionBlock = 11, actionUnblock = 12;
	/**
	 * Set from AppUtils.isDeviceFlagSet; it decides the window size in onCreate and the location
	 * map width in getView.
	 */
	boolean isTablet;
	String[] shareColors = new String[] { "#1ABC9C", "#2ECC71", "#3498DB",
			"#9B59B6", "#FFAD33", "#E67E22", "#E74C3C", "#8E85EE", "#F28C48",
			"#F2749A" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android refuses to change window features once content
		// has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_wall_alt);

		context = MyWallActivity.this;

		// On tablets the activity runs as a floating window sized from the display, while phones
		// fill the screen.
		isTablet = AppUtils.isDeviceFlagSet(context);
		if (isTablet) {
			Display display = getWindowManager().getDefaultDisplay();
			Point sizeScreen = new Point();
			display.getSize(sizeScreen);
			int deviceWidth = sizeScreen.x;
			int deviceHeight = sizeScreen.y;

			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			params.copyFrom(getWindow().getAttributes());

			// Small tablets get a 600 by 500 window, larger ones 1000 by 1000. A 1280 by 800
			// display passes the first test (1280 < 1300 and 800 <= 800), so it gets 600 by 500; a
			// 1920 by 1200 display passes neither test and gets 1000 by 1000.
			if ((deviceWidth < 1300 && deviceHeight <= 800)
					|| (deviceWidth <= 800 && deviceHeight < 1300)) {
				params.width = 600;
				params.height = 500;
			} else {
				params.width = 1000;
				params.height = 1000;
			}

			getWindow().setAttributes(params);
		} else {
			getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.MATCH_PARENT);
		}

		// Stored for getView, which reuses the same small-or-large test to pick the location map
		// width.
		Display display = getWindowManager().getDefaultDisplay();
		Point sizeScreen = new Point();
		display.getSize(sizeScreen);
		screenWidth = sizeScreen.x;
		screenHeight = sizeScreen.y;

		titleTypeface = AppUtils.getAvenirMediumTypeface(context);

		// Each share flag becomes true only when its stored setting reads "true" in any letter
		// case; any other value, empty included, leaves it false.
		String twitterEnable = ChatHelper.getTwitter(context);
		if (twitterEnable.equalsIgnoreCase("true"))
			facebookEnabled = true;
		else
			facebookEnabled = false;

		String comments = ChatHelper.getFacebook(context);
		if (comments.equalsIgnoreCase("true"))
			commentsEnabled = true;
		else
			commentsEnabled = false;

		String linkedin = ChatHelper.getLinkedIn(context);
		if (linkedin.equalsIgnoreCase("true"))
			linkedinEnabled = true;
		else
			linkedinEnabled = false;

		String twitter = ChatHelper.getGooglePlus(context);
		if (twitter.equalsIgnoreCase("true"))
			twitterEnabled = true;
		else
			twitterEnabled = false;

		String tumblr = ChatHelper.getTumblr(context);
		if (tumblr.equalsIgnoreCase("true"))
			tumblrEnabled = true;
		else
			tumblrEnabled = false;

		// context was set just above; initViews falls back to the application context only when it
		// is still null.
		initViews();

		// userName is what showPostMenu uses as the name on the user's own pinned posts.
		userName = ChatHelper.getMyName(context);
		statusReceiver = new StatusReceiver(new Handler());
		statusReceiver.setListener(this);

		// Empty lists are made first, so later code sees non-null lists even when neither the
		// cache nor the network yields rows.
		walls = new ArrayList<MyWall>();
		loadedWalls = new ArrayList<MyWall>();
		messageHelper = new MessageDialog(context);

		wallDb = MainApplication.getDatabase(context);
		// The cache is tried first so a restart shows posts without waiting for the network.
		cachedWalls = wallDb.getWallsByMobile(ChatHelper
				.getMasterContact(context));
		if (cachedWalls != null && cachedWalls.size() > 0) {
			walls = cachedWalls;
			showWalls(walls, false);
		} else {
			// With no cached rows the wall comes from the server; offline, a message is shown and
			// nothing loads until a pull-to-refresh succeeds.
			if (AppUtils.isNetworkConnected(context))
				startLoadWalls(false);
			else
				messageHelper.showMessage("No Internet Connection."
						+ "\nPlease try again");
		}

		// Registered after the views exist and unregistered in onDestroy; the broadcast is handled
		// by WallUpdateReceiver4, which is built with this activity.
		registerReceiver(wallReceiver, new IntentFilter(
				"com.galsano.gwc.fragment.refreshmywalllist"));

	}

	/**
	 * A field initializer, so the receiver already exists by the time onCreate registers it.
	 */
	BroadcastReceiver wallReceiver = new WallUpdateReceiver4(this);

	@Override
	protected void onResume() {
		super.onResume();

		// Runs after onCreate as well, so on first start the cache is read and shown twice; on
		// return from another screen it picks up rows changed in the database. An empty cache
		// leaves the current list untouched.
		cachedWalls = wallDb.getWallsByMobile(ChatHelper
				.getMasterContact(context));
		if (cachedWalls != null && cachedWalls.size() > 0) {
			walls = cachedWalls;
			showWalls(walls, false);
		}
	}

	private void initViews() {
		// The fallback keeps the ChatHelper calls below working if initViews runs before onCreate
		// has set context.
		if (context == null)
			context = getApplicationContext();

		// The list's own item clicks open the post detail, and a pull gesture calls onRefresh.
		wallList = (PullToRefreshListView) findViewById(R.id.wallList);
		wallList.setOnItemClickListener(MyWallActivity.this);
		wallList.setOnRefreshListener(this);

		profileLayout = (LinearLayout) findViewById(R.id.header);
		loadingBar = (ProgressBar) findViewById(R.id.loadingBar);
		profileImage = (ImageView) findViewById(R.id.profileImage);
		nameText = (TextView) findViewById(R.id.nameText);
		initialsText = (TextView) findViewById(R.id.initialsText);
		addPostButton = (ImageView) findViewById(R.id.addPostButton);
		emptyLayout = (LinearLayout) findViewById(R.id.emptyLayout);

		// A non-empty profile picture key means a bitmap is stored locally; it is shown with
		// corners rounded to radius 10, and a null bitmap leaves the layout's default image.
		String profilePicUrl = ChatHelper.getProfilePicKey(MyWallActivity.this);
		if (profilePicUrl.length() > 0) {
			Bitmap profileBitmap = ChatHelper
					.getProfilePicBitmap(MyWallActivity.this);
			if (profileBitmap != null) {
				profileImage.setImageBitmap(BitmapUtils.getRoundedCornerBitmap(
						profileBitmap, 10));
			}
		} else {
			// Without a picture the header shows initials over a colored background. "Ana Lee"
			// gives "AL" from the first letters of the first two words; a one-word name such as
			// "ana" makes names[1] throw, and the catch uses its first letter upper-cased, "A".
			// Two-word initials keep their original case.
			String name = ChatHelper.getMyName(MyWallActivity.this);
			String[] names = name.split(" ");
			String initials = "";
			try {
				initials = String.valueOf(names[0].charAt(0))
						+ String.valueOf(names[1].charAt(0));
			} catch (Exception e) {
				initials = String.valueOf(name.charAt(0)).toUpperCase();
			}
			// Relies on the view's background being a GradientDrawable; it is recolored with the
			// third theme color and set back on the view.
			GradientDrawable drawable = (GradientDrawable) profileImage
					.getBackground();
			drawable.setColor(Color.parseColor(AppUtils.themeColors[2]));

			initialsText.setText(initials);
			initialsText.setVisibility(View.VISIBLE);
			profileImage.setBackgroundDrawable(drawable);
		}
		nameText.setText(ChatHelper.getMyName(MyWallActivity.this));

		phoneText = (TextView) findViewById(R.id.phoneText);
		// Shown as "+", the country code, a space and the stored mobile number.
		phoneText.setText("+" + ChatHelper.getCountryCode(MyWallActivity.this)
				+ " "
				+ ChatHelper.getMasterContact(MyWallActivity.this));

		postCountText = (TextView) findViewById(R.id.postCountText);

		// Header and add-button clicks go to listener classes that are handed this activity.
		profileLayout
				.setOnClickListener(new ReturnHomeClickListener(MyWallActivity.this));
		addPostButton
				.setOnClickListener(new OpenSettingsClickListener(MyWallActivity.this));
	}

	/**
	 * Shows the author's avatar, or initials when there is no picture. The picture counts as
	 * blocked only when the contact is in the database and its show-profile-picture value reads
	 * "false"; a missing contact or a null value lets it show.
	 */
	private void loadAvatar(String url, ImageView imageView,
			String imageMobileNo, TextView textView, String name, int flag) {
		ContactData contactData = wallDb.getContactByNumber(imageMobileNo);
		boolean isProfilePicBlocked = contactData != null
				&& contactData.getShowProfilePic() != null
				&& contactData.getShowProfilePic().equalsIgnoreCase("false");
		MainApplication.setInitialsAvatar(url, imageView, 200, 200, textView,
				name, 2, !isProfilePicBlocked);
	}

	@Override
	public void onRefresh() {
		// Without a network the pull header is closed at once, so the list does not stay in its
		// refreshing state.
		if (AppUtils.isNetworkConnected(context))
			startLoadWalls(true);
		else
			wallList.onRefreshComplete();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped position indexes walls directly, so walls and the adapter must hold the same
		// order.
		if (walls != null && walls.size() > 0) {
			MyWall wall = walls.get(position);
			openWallDetail(wall, position);
		}
	}

	@Override
	public void onClick(View v) {
		// Tapping the empty-wall text reloads from the cache; the new-post button opens the
		// settings screen with request 1002, whose result adds the returned post to the top of the
		// list.
		switch (v.getId()) {
		case R.id.nowallText:
			reloadWalls();
			break;
		case R.id.newPostButton:
			startActivityForResult(new Intent(context, SettingsActivity2.class),
					1002);
			break;
		default:
			break;
		}

	}

	/**
	 * Blocking network call, meant for a task's doInBackground. It posts the device IMEI, the
	 * mobile number and currentWallId to GetMySelfPosts and returns true only when a non-empty
	 * response parses; an exception or an empty response gives false.
	 */
	public boolean fetchMyWalls() {
		boolean fetched = false;

		try {
			ArrayList params = new ArrayList();
			params.add(new BasicNameValuePair("IMEINo", ChatHelper
					.getImei(context)));
			params.add(new BasicNameValuePair("MobileNo", ChatHelper
					.getMasterContact(context)));
			params.add(new BasicNameValuePair("WallID", "" + currentWallId));

			String response = ChatHelper.postFormToService(params,
					"GetMySelfPosts");
			if (response != null && !TextUtils.isEmpty(response)) {
				// Passes clear and loadMore as false, so every entry is saved to the database and
				// walls is reset for the caller to reload.
				fetched = parseWalls(response, false, false);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return fetched;
	}

	/**
	 * Cancels only the load-more task; onDestroy calls it so that task does not keep working for a
	 * destroyed activity.
	 */
	private void cancelLoadWall() {
		if (loadMoreTask != null) {
			loadMoreTask.cancel(true);
			loadMoreTask = null;
		}
	}

	/**
	 * Reloads from the database only. When the cache is empty walls keeps its previous contents,
	 * and showWalls then shows those or the empty layout.
	 */
	private void reloadWalls() {
		loadingBar.setVisibility(View.VISIBLE);
		cachedWalls = wallDb.getWallsByMobile(ChatHelper
				.getMasterContact(context));
		if (cachedWalls != null && cachedWalls.size() > 0) {
			walls = cachedWalls;
		} else {
			loadingBar.setVisibility(View.GONE);
		}
		showWalls(walls, false);
	}

	/**
	 * Hides both progress bars, then shows the given list or, when it is null or empty, the empty
	 * layout. A new WallAdapter is set each time, so the list is rebound from scratch and walls
	 * points at the given list afterwards. Exceptions are logged rather than thrown.
	 */
	final void showWalls(List<MyWall> loadedWalls, boolean loadedMore) {
		try {
			if (loadingBar != null)
				loadingBar.setVisibility(View.GONE);

			if (moreLoadingBar != null)
				moreLoadingBar.setVisibility(View.GONE);

			if (loadedWalls != null && loadedWalls.size() > 0) {
				// The count reflects only the rows passed in; three rows give "3 posts".
				postCountText.setText(loadedWalls.size() + " posts");
				emptyLayout.setVisibility(View.GONE);
				wallList.setVisibility(View.VISIBLE);

				adapter = new WallAdapter(MyWallActivity.this, 0, loadedWalls);
				wallList.setAdapter(adapter);
				walls = loadedWalls;

				// LoadWallTask passes its refresh flag here, so the pull header is closed only
				// after a load that a pull started.
				if (loadedMore)
					wallList.onRefreshComplete();
			} else {
				emptyLayout.setVisibility(View.VISIBLE);
				wallList.setVisibility(View.GONE);
			}
		} catch (IllegalStateException ile) {
			ile.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the link in any app that plays video; with no such app the ActivityNotFoundException
	 * is logged and nothing happens. A null link is ignored.
	 */
	final void playVideo(String url) {
		if (url != null) {
			try {
				Uri u = Uri.parse(url);
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setDataAndType(u, "video/*");
				startActivity(intent);
			} catch (ActivityNotFoundException sve) {
				sve.printStackTrace();
			} catch (NullPointerException npe) {
				npe.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * An AsyncTask can run only once, so a finished task is discarded and a new one built. While a
	 * load is still running, a second call does nothing and its refresh flag is ignored.
	 */
	private void startLoadWalls(boolean refresh) {
		if (loadWallTask != null
				&& loadWallTask.getStatus() == AsyncTask.Status.FINISHED) {
			loadWallTask.cancel(true);
			loadWallTask = null;
		}
		if (loadWallTask == null)
			loadWallTask = new LoadWallTask(refresh);
		if (loadWallTask != null
				&& loadWallTask.getStatus() != AsyncTask.Status.RUNNING) {
			loadWallTask.execute(false);
		}
	}

	/**
	 * Turns a GetMywalls JSON reply into MyWall rows. Returns true whenever the reply holds the
	 * array, even an empty one, and false on any parse error or a missing array. With loadMore
	 * false and currentWallId 0, deleteNonClientWalls runs before anything is saved; rows saved
	 * before a failing entry stay saved.
	 */
	private boolean parseWalls(String response, boolean clear, boolean loadMore) {
		boolean parsed = false;
		try {
			JSONObject obj = new JSONObject(response);
			if (obj != null) {
				// getJSONArray throws when the key is missing, which lands in the catch and
				// returns false.
				JSONArray array = obj.getJSONArray("GetMywalls");
				if (array != null) {
					if (array.length() > 0) {
						if (!loadMore) {
							// Only a first-page load clears rows; a later page, with a non-zero
							// currentWallId, adds to what is stored.
							if (currentWallId == 0)
								wallDb.deleteNonClientWalls();
						}
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = array.getJSONObject(i);

							// These fields are required: getInt and getString throw for a missing
							// key, so one incomplete entry stops the rest of the array from being
							// read.
							int wallId = object.getInt("ID");
							String createdDate = object.getString("CREATEDDATE")
									.toString();
							String description = object.getString("DESCRIPTION")
									.toString();
							String imageUrl = object.getString("IMAGEURL")
									.toString();
							String statusPath = object
									.getString("STATUS_PATH").toString();
							String userId = object.getString("USERID")
									.toString();
							String userName = object.getString("USERNAME")
									.toString();
							String mobileNo = object.getString("MOBILENO")
									.toString();
							String imeiNo = object.getString("IMEI_NO")
									.toString();
							String profilePic = object
									.getString("ProfilePic").toString();

							int likesCount = object.getInt("likesCount");
							int unlikesCount = object.getInt("UnlikesCount");
							int commentsCount = object.getInt("commentsCount");

							// Optional fields: a post without IsLiked keeps -1, and one without
							// IsHide counts as not hidden; only an IsHide of exactly 1 hides.
							int isLiked = -1;
							if (object.has("IsLiked")) {
								isLiked = object.getInt("IsLiked");
							}

							int isHide = 0;
							if (object.has("IsHide")) {
								isHide = object.getInt("IsHide");
							}

							boolean isHidden = isHide == 1;

							// A relative profile picture path is joined to the media storage base,
							// with a slash added only when the path lacks a leading one, so
							// "/p.jpg" and "p.jpg" give the same link.
							String imageLink = profilePic;
							if (imageLink != null
									&& !TextUtils.isEmpty(imageLink)) {
								if (imageLink.startsWith("/"))
									imageLink = "https://storage.wallapp.example/MediaStorage"
											+ imageLink;
								else
									imageLink = "https://storage.wallapp.example/MediaStorage/"
											+ imageLink;
							} else {
								// With no picture in the reply, the stored picture for the
								// author's mobile number is used instead.
								if (mobileNo != null)
									imageLink = wallDb.getProfilePic(mobileNo);
							}

							String fileType = "";
							if (object.has("FileType")) {
								fileType = object.getString("FileType");
								if (fileType == null)
									fileType = "";
							}

							// Thumbnail paths get the same prefixing as profile pictures; without
							// the key videoLink stays empty.
							String videoLink = "";
							if (object.has("ThumbnailUrl")) {
								videoLink = object.getString("ThumbnailUrl");
								if (videoLink != null
										&& !TextUtils.isEmpty(videoLink)) {
									if (videoLink.startsWith("/"))
										videoLink = "https://storage.wallapp.example/MediaStorage"
												+ videoLink;
									else
										videoLink = "https://storage.wallapp.example/MediaStorage/"
												+ videoLink;
								}

								if (videoLink == null)
									videoLink = "";
							}

							String lat = "";
							if (object.has("Latitude")) {
								lat = object.getString("Latitude");
								// The server may send the text "(null)" for a missing coordinate;
								// it is stored as an empty string instead.
								if (lat != null && lat.equalsIgnoreCase("(null)"))
									lat = "";

								if (lat == null)
									lat = "";
							}

							String lng = "";
							if (object.has("Longitude")) {
								lng = object.getString("Longitude");
								if (lng != null && lng.equalsIgnoreCase("(null)"))
									lng = "";

								if (lng == null)
									lng = "";
							}

							String address = "";
							if (object.has("LocationName")) {
								address = object.getString("LocationName");
								if (address == null)
									address = "";
							}
							// LocationName and Location are joined with ";". LocationName "Cafe"
							// and Location "Main St" give "Cafe;Main St"; with an empty or blank
							// LocationName only Location is kept.
							if (object.has("Location")) {
								if (address != null
										&& !TextUtils.isEmpty(address.trim()))
									address += ";"
											+ object.getString("Location");
								else
									address = object.getString("Location");

								if (address == null)
									address = "";
							}

							// Links that are already absolute are left alone. The marker
							// "MYWALL_FILES/(null)" means no media and becomes null; other
							// relative paths are joined to the media storage base as for the
							// profile picture, so "MYWALL_FILES/a.jpg" gets a slash in front.
							if (imageUrl != null
									&& !TextUtils.isEmpty(imageUrl)
									&& !imageUrl.startsWith("http://")
									&& !imageUrl.startsWith("https://")) {
								if (imageUrl
										.equalsIgnoreCase("MYWALL_FILES/(null)"))
									imageUrl = null;
								else if (imageUrl.startsWith("/"))
									imageUrl = "https://storage.wallapp.example/MediaStorage"
											+ imageUrl;
								else
									imageUrl = "https://storage.wallapp.example/MediaStorage/"
											+ imageUrl;
							}

							// Status paths follow the same pattern with their own prefixes, and
							// the "MYWALL_FILES/(null)" marker again becomes null.
							if (statusPath != null
									&& !TextUtils.isEmpty(statusPath)
									&& !statusPath.startsWith("http://")
									&& !statusPath.startsWith("https://")) {
								if (statusPath
										.equalsIgnoreCase("MYWALL_FILES/(null)"))
									statusPath = null;
								else if (statusPath.startsWith("/"))
									statusPath = "https://storage.wallapp.example/MediaStorage/"
											+ statusPath;
								else
									statusPath = "https://storage.wallapp.example/MediaStorage//"
											+ statusPath;
							}

							// The post counts as the device's own when its IMEI_NO equals this
							// device's IMEI, ignoring case; a null on either side leaves it false.
							boolean isClient = false;
							String imei = ChatHelper.getImei(context);
							if (imeiNo != null && imei != null)
								if (imeiNo.equalsIgnoreCase(imei))
									isClient = true;

							// The blocked state is looked up by user ID only for posts whose
							// mobile number is "0"; every other post stays unblocked.
							boolean isBlocked = false;
							if (mobileNo != null
									&& mobileNo.equalsIgnoreCase("0")
									&& userId != null) {
								isBlocked = wallDb.isWallBlocked(userId);
							}

							// Each share flag is true when its count is above 0; a missing key
							// leaves it false.
							boolean facebookShare = false, twitterShare = false, googleShare = false, linkedinShare = false, tumblrShare = false;
							if (object.has("IsTumblrShare"))
								if (object.getInt("IsTumblrShare") > 0)
									tumblrShare = true;

							if (object.has("IsLinkedinShare"))
								if (object.getInt("IsLinkedinShare") > 0)
									linkedinShare = true;

							if (object.has("IsFacebookShare"))
								if (object.getInt("IsFacebookShare") > 0)
									facebookShare = true;

							if (object.has("IsTwitterShare"))
								if (object.getInt("IsTwitterShare") > 0)
									twitterShare = true;

							if (object.has("IsGoogleShare"))
								if (object.getInt("IsGoogleShare") > 0)
									googleShare = true;

							MyWall mywall = new MyWall(wallId, createdDate,
									description, imageUrl, statusPath, userId,
									userName, mobileNo, imeiNo, imageLink, "",
									fileType, likesCount, commentsCount,
									isLiked, isClient, false, "", videoLink,
									lat, lng, false, address, isHidden,
									unlikesCount, isBlocked);
							mywall.setVisible(facebookShare);// facebook
							mywall.setStarred(twitterShare);// twitter
							mywall.setReported(googleShare);// google
							mywall.setLocked(linkedinShare);// linkedin
							mywall.setArchived(tumblrShare);// tumblr
							// Only page loads collect the new post in memory; the list is created
							// here if nothing has made it yet.
							if (loadMore) {
								if (loadedWalls == null)
									loadedWalls = new ArrayList<MyWall>();
								loadedWalls.add(mywall);
							}
							// Saved unless clear is set, so the database holds what LoadWallTask
							// reads back.
							if (!clear)
								wallDb.saveMyWall(mywall);
						}
						// A full load ends with an empty walls list; the caller is expected to
						// reload from the database, as LoadWallTask does.
						if (!loadMore)
							walls = new ArrayList<MyWall>();
						parsed = true;
					} else {
						// An empty array still counts as parsed; on a full load it empties walls
						// and clears non-client rows whatever currentWallId holds.
						parsed = true;
						if (!loadMore) {
							walls = new ArrayList<MyWall>();
							wallDb.deleteNonClientWalls();
						}
					}
				}
			}
		} catch (JSONException e) {
			// Parse failures are logged and reported through the false return rather than thrown.
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return parsed;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Dismissed before the new configuration is applied, so no post menu stays open across the
		// change.
		if (popupMenu != null) {
			popupMenu.dismiss();
		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Binds MyWall rows to the message_wall layout through ViewHolder. getItem and getCount read
	 * its own items list, which is the walls object itself after showWalls, so changes to walls
	 * appear once notifyDataSetChanged is called.
	 */
	class WallAdapter extends ArrayAdapter {
		final MyWallActivity activity = MyWallActivity.this;
		@Override
		public Object getItem(int position) {
			return getWall(position);
		}

		private List<MyWall> items;
		Context context;

		/**
		 * A null list becomes an empty one, so getCount returns 0 instead of throwing.
		 */
		public WallAdapter(Context context, int resource, List<MyWall> items) {
			super(context, resource, items);
			this.items = items != null ? items : new ArrayList<MyWall>();
			this.context = context;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		/**
		 * The position must be inside the list; out of range it throws IndexOutOfBoundsException.
		 */
		public MyWall getWall(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row IDs are list positions, not wall IDs.
			return position;
		}

		/**
		 * Rebuilds every part of a row on each call, since ListView hands back recycled rows that
		 * still show another post. Visibility is reset first, then set by post type, title,
		 * avatar, date, votes and share state, and every click listener is bound again for this
		 * wall and position.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder = null;
			// New rows look up each child view once and keep them in a ViewHolder stored as the
			// row's tag; recycled rows reuse that holder.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(MyWallActivity.this.context)
						.inflate(R.layout.message_wall, null);
				viewHolder.avatarImage = (ImageView) convertView
						.findViewById(R.id.avatarImage);
				viewHolder.mediaImage = (ImageView) convertView
						.findViewById(R.id.mediaImage);
				viewHolder.locationMap = (ImageView) convertView
						.findViewById(R.id.mapImage);
				viewHolder.thumbUpButton = (ImageView) convertView
						.findViewById(R.id.likeImage);
				viewHolder.titleText = (TextView) convertView
						.findViewById(R.id.titleText);
				// The title, description, overlay and count texts share the typeface loaded in
				// onCreate.
				viewHolder.titleText.setTypeface(titleTypeface);
				viewHolder.initialsText = (TextView) convertView
						.findViewById(R.id.initialsText);
				viewHolder.thumbDownButton = (ImageView) convertView
						.findViewById(R.id.unlikeImage);
				viewHolder.descriptionText = (TextView) convertView
						.findViewById(R.id.summ);
				viewHolder.descriptionText.setTypeface(titleTypeface);
				viewHolder.thumbUpCount = (TextView) convertView
						.findViewById(R.id.thumbUpCount);
				viewHolder.thumbUpCount.setTypeface(titleTypeface);
				viewHolder.thumbDownCount = (TextView) convertView
						.findViewById(R.id.thumbDownCount);
				viewHolder.thumbDownCount.setTypeface(titleTypeface);
				viewHolder.commentCountText = (TextView) convertView
						.findViewById(R.id.commentsCount);
				viewHolder.commentCountText.setTypeface(titleTypeface);
				viewHolder.dateText = (TextView) convertView
						.findViewById(R.id.dateText);
				viewHolder.likeLayout = (LinearLayout) convertView
						.findViewById(R.id.likeLayout);
				viewHolder.unlikeLayout = (LinearLayout) convertView
						.findViewById(R.id.unLikeLayout);
				viewHolder.openLayout = (LinearLayout) convertView
						.findViewById(R.id.openLayout);
				viewHolder.videoIcon = (ImageView) convertView
						.findViewById(R.id.videoIcon);
				viewHolder.overlayText = (TextView) convertView
						.findViewById(R.id.wallOverlayText);
				viewHolder.overlayText.setTypeface(titleTypeface);

				viewHolder.menuButton = (ImageView) convertView
						.findViewById(R.id.menuButton);
				viewHolder.shareButton = (ImageView) convertView
						.findViewById(R.id.shareButton);
				viewHolder.twitterButton = (ImageView) convertView
						.findViewById(R.id.twitterButton);
				viewHolder.shareIntentButton = (ImageView) convertView
						.findViewById(R.id.shareWithId);
				viewHolder.mediaLayout = (LinearLayout) convertView
						.findViewById(R.id.mediaLayout);
				viewHolder.shareMenuButton = (ImageView) convertView
						.findViewById(R.id.shareMenuButton);
				viewHolder.mediaProgress = (ProgressBar) convertView
						.findViewById(R.id.loadingBar);

				viewHolder.archiveButton = (ImageView) convertView
						.findViewById(R.id.archiveStar);
				viewHolder.lockButton = (ImageView) convertView
						.findViewById(R.id.LockStar);

				viewHolder.contentImage = (ImageView) convertView
						.findViewById(R.id.contentImage);
				viewHolder.stickerImage = (ImageView) convertView
						.findViewById(R.id.stickerImage);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Every optional media view is hidden first, so a recycled row never keeps media from
			// another post.
			viewHolder.mediaProgress.setVisibility(View.GONE);
			viewHolder.mediaImage.setVisibility(View.GONE);
			viewHolder.mediaLayout.setVisibility(View.GONE);
			viewHolder.locationMap.setVisibility(View.GONE);
			viewHolder.stickerImage.setVisibility(View.GONE);
			viewHolder.overlayText.setVisibility(View.GONE);

			// The share button shows only when commentsEnabled is set; the share-menu button shows
			// when at least one of the four network flags is set.
			if (commentsEnabled)
				viewHolder.shareButton.setVisibility(View.VISIBLE);
			else
				viewHolder.shareButton.setVisibility(View.GONE);

			// twitterButton, shareIntentButton and the lock and archive stars are not made visible
			// anywhere in getView; their selected state is still set further down.
			viewHolder.twitterButton.setVisibility(View.GONE);
			viewHolder.shareIntentButton.setVisibility(View.GONE);

			if (!facebookEnabled && !twitterEnabled && !linkedinEnabled
					&& !tumblrEnabled)
				viewHolder.shareMenuButton.setVisibility(View.GONE);
			else
				viewHolder.shareMenuButton.setVisibility(View.VISIBLE);

			viewHolder.lockButton.setVisibility(View.GONE);
			viewHolder.archiveButton.setVisibility(View.GONE);

			// An empty list skips binding and returns the row as it was.
			if (items != null && items.size() > 0) {
				final MyWall wall = items.get(position);

				if (wall != null) {
					viewHolder.overlayText.setVisibility(View.GONE);
					String wallSummary = wall.getThumbnailUrl();
					if (wallSummary != null
							&& !TextUtils.isEmpty(wallSummary)) {
						// long texts are cut and end in a "Continue Reading" link
						if (wallSummary.length() >= 200) {
							// Texts of 200 characters or more are cut to their first 199 and
							// followed by "..Continue Reading". For a 250-character text the
							// result has 199 + 18 = 217 characters: the dots sit at 199 and 200,
							// so the span from 201 to 217 covers exactly "Continue Reading", and
							// TextLinkSpan is handed the full text.
							viewHolder.descriptionText.setText(wallSummary);
							Spannable spannable = Spannable.Factory
									.getInstance().newSpannable(
											wallSummary.substring(0, 199)
													+ "..Continue Reading");
							spannable
									.setSpan(
											new TextLinkSpan(this, viewHolder,
													wallSummary),
											201,
											spannable.length(),
											Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							viewHolder.descriptionText.setText(spannable);
							// LinkMovementMethod is what lets the span receive taps; without it
							// the link text would not react.
							viewHolder.descriptionText
									.setMovementMethod(LinkMovementMethod
											.getInstance());
						} else {
							viewHolder.descriptionText.setText(wallSummary);
						}
						viewHolder.descriptionText.setVisibility(View.VISIBLE);
					} else
						viewHolder.descriptionText.setVisibility(View.GONE);

					// wallType comes from getNote and the default media link from getDescription;
					// mediaName keeps that description for the content image below, even after
					// mediaUrl is changed for video or location posts.
					boolean hideMedia = false, isProfilePic = false, isStatus = false, isLocation = false;
					String wallType = wall.getNote(), mediaUrl = wall
							.getDescription();
					String mediaName = wall.getDescription();
					viewHolder.videoIcon.setVisibility(View.GONE);
					// Location posts never offer sharing; every other type gets the same button
					// rules as at the top of getView.
					if (wallType != null && wallType.equalsIgnoreCase("location")) {
						viewHolder.shareButton.setVisibility(View.GONE);
						viewHolder.shareMenuButton.setVisibility(View.GONE);
					} else {
						if (commentsEnabled)
							viewHolder.shareButton.setVisibility(View.VISIBLE);
						else
							viewHolder.shareButton.setVisibility(View.GONE);
						if (!facebookEnabled && !twitterEnabled
								&& !linkedinEnabled && !tumblrEnabled)
							viewHolder.shareMenuButton
									.setVisibility(View.GONE);
						else
							viewHolder.shareMenuButton
									.setVisibility(View.VISIBLE);
					}

					// Status and location hide the generic media image. Video shows a play icon
					// and loads the video URL. Location builds a static map image URL from
					// coverUrl (latitude) and address (longitude), and sticker loads into the
					// sticker view. Profile pictures and unlisted types with a media URL (the post's
					// IMAGEURL, as on the timeline) fall through to mediaImage; a text post has none.
					if (wallType != null && !TextUtils.isEmpty(wallType)) {
						if (wallType.equalsIgnoreCase(MessageType.PROFILE_PIC
								.toString()))
							isProfilePic = true;
						else if (wallType.equalsIgnoreCase(MessageType.STATUS
								.toString())) {
							isStatus = true;
							hideMedia = true;
						} else if (wallType.equalsIgnoreCase("video")
								|| wallType
										.equalsIgnoreCase(MessageType.VIDEO_YOUTUBE
												.toString())) {

							viewHolder.videoIcon.setVisibility(View.VISIBLE);
							viewHolder.contentImage.setVisibility(View.GONE);

							// Video rows show the play icon and load the video link as their
							// preview through mediaImage further down.
							mediaUrl = wall.getVideoUrl();
						} else if (wallType.equalsIgnoreCase("location")) {
							hideMedia = true;
							isLocation = true;

							String lat = wall.getCoverUrl();
							String lng = wall.getAddress();

							// Without both coordinates mediaUrl stays the description link, though
							// the map view is still shown.
							if (lat != null && lng != null) {
								mediaUrl = "http://maps.googleapis.com/maps/api/staticmap?zoom=12&size=350x150&sensor=false&maptype=roadmap&markers=color:green|"
										+ lat + "," + lng;
							}

							viewHolder.mediaImage.setVisibility(View.GONE);
							viewHolder.mediaLayout.setVisibility(View.GONE);
							viewHolder.stickerImage.setVisibility(View.GONE);

							viewHolder.contentImage.setVisibility(View.GONE);
							viewHolder.locationMap.setVisibility(View.VISIBLE);
							viewHolder.mediaImage
									.setImageResource(R.drawable.ic_image_placeholder);

							try {
								viewHolder.locationMap
										.setVisibility(View.VISIBLE);

								// On tablets the map width follows the same small-or-large screen
								// test as the window, 600 for small screens and 1000 otherwise;
								// phones keep the layout's width.
								if (isTablet) {
									if ((screenWidth < 1300 && screenHeight <= 800)
											|| (screenWidth <= 800 && screenHeight < 1300)) {
										viewHolder.locationMap.getLayoutParams().width = 600;
									} else {
										viewHolder.locationMap.getLayoutParams().width = 1000;
									}
								}

								// Errors while loading the map are logged so one bad row does not
								// stop the list from drawing.
								MainApplication.loadAvatar(context, mediaUrl,
										viewHolder.locationMap, false, false,
										400, 200, null);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						} else if (wallType.equalsIgnoreCase("sticker")) {
							hideMedia = true;
							viewHolder.mediaImage.setVisibility(View.GONE);
							viewHolder.mediaLayout.setVisibility(View.GONE);
							viewHolder.locationMap.setVisibility(View.GONE);
							viewHolder.stickerImage.setVisibility(View.VISIBLE);
							viewHolder.contentImage.setVisibility(View.GONE);

							// Glide is given the application context, so these loads follow the
							// app's lifecycle rather than this activity's.
							Glide
									.with(getApplicationContext())
									.load(mediaUrl)
									.into(viewHolder.stickerImage);
						}

						// The generic media image shows only when no branch above hid it and there
						// is a link to load.
						if (!hideMedia && mediaUrl != null && !TextUtils.isEmpty(mediaUrl)) {
							viewHolder.mediaImage.setVisibility(View.VISIBLE);
							viewHolder.mediaLayout.setVisibility(View.VISIBLE);
							viewHolder.stickerImage.setVisibility(View.GONE);

							if (isProfilePic) {
								context.getSharedPreferences("keys",
										Context.MODE_PRIVATE);

								// Profile pictures and other media differ only in the listener
								// class that receives the bitmap result.
								Glide
										.with(getApplicationContext())
										.load(mediaUrl)
										.asBitmap()
										.listener(
												new WallBitmapLoadListener(this,
														viewHolder))
										.into(viewHolder.mediaImage);
							} else {
								try {
									context.getSharedPreferences("keys",
											Context.MODE_PRIVATE);

									Glide
											.with(getApplicationContext())
											.load(mediaUrl)
											.asBitmap()
											.listener(
													new WallBitmapLoadListenerAlt(
															this, viewHolder))
											.into(viewHolder.mediaImage);
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						}
					}

					// Pinned posts are titled with the user's own name, or the anonymous string
					// when none is stored; unpinned ones use the post's tags. Either way the name
					// is bold and blue, and the action wording is appended after it.
					if (wall.isPinned()) {
						String name = ChatHelper.getMyName(context);
						if (name == null || TextUtils.isEmpty(name)) {
							name = AppUtils.getStringResource(
									MyWallActivity.this.context,
									R.string.anonymous);
						}
						SpannableString tagName = new SpannableString(name);
						tagName.setSpan(new StyleSpan(Typeface.BOLD), 0,
								tagName.length(), 0);
						tagName.setSpan(
								new ForegroundColorSpan(Color
										.parseColor("#0F8FE1")), 0,
								tagName.length(), 0);
						viewHolder.titleText.setText(tagName);

						if (isProfilePic)
							viewHolder.titleText.append(" changed profile picture");
						else if (isStatus) {
							// A pinned status post passes its location value to the loader as it
							// is, while an unpinned one below puts the media storage base in front
							// of it.
							if (wall.getLocation() != null) {
								viewHolder.contentImage
										.setVisibility(View.VISIBLE);
								viewHolder.mediaProgress
										.setVisibility(View.GONE);
								MainApplication.loadAvatar(
										MyWallActivity.this.context,
										wall.getLocation(),
										viewHolder.contentImage, false, false,
										400, 400, viewHolder.mediaProgress);
							}
							viewHolder.titleText.append(" changed status");
						} else if (isLocation) {
							// The value gets a leading space and is cut at ";" or, when there is
							// none, at ",". "Cafe;Main St" gives the name, " at" and a bold "
							// Cafe"; "Main St, Town" gives a bold " Main St". The kept leading
							// space separates "at" from the place.
							String action = " " + wall.getReplyTo();

							if (action != null
									&& !TextUtils.isEmpty(action.trim())) {
								String[] parts = action.split(";");
								String actionType = "at";
								viewHolder.titleText
										.append(" "
												+ actionType.toString());

								if (parts.length == 1) {
									String[] odd = action.split(",");
									viewHolder.titleText
											.append(ChatHelper
													.boldText(odd[0]));
								} else {
									viewHolder.titleText
											.append(ChatHelper
													.boldText(parts[0]));
								}

							}

						}
					} else {
						// Unpinned posts use the tags value as the name, with the same styling and
						// the same wording for profile picture, status and location posts.
						String tagName = wall.getTags();
						if (tagName != null && !TextUtils.isEmpty(tagName)) {
							SpannableString tagName2 = new SpannableString(
									tagName);
							tagName2.setSpan(new StyleSpan(Typeface.BOLD), 0,
									tagName2.length(), 0);
							tagName2.setSpan(
									new ForegroundColorSpan(Color
											.parseColor("#0F8FE1")), 0,
									tagName2.length(), 0);
							viewHolder.titleText.setText(tagName2);

							if (isProfilePic)
								viewHolder.titleText.append(" changed profile picture");
							else if (isStatus) {
								viewHolder.titleText.append(" changed status");
								if (wall.getLocation() != null) {
									viewHolder.contentImage
											.setVisibility(View.VISIBLE);
									viewHolder.mediaProgress
											.setVisibility(View.GONE);

									MainApplication.loadAvatar(
											MyWallActivity.this.context,
											"https://storage.wallapp.example/MediaStorage//" + wall.getLocation(),
											viewHolder.contentImage, false,
											false, 400, 400,
											viewHolder.mediaProgress);
								}
							} else if (isLocation) {
								String action = " " + wall.getReplyTo();

								if (action != null
										&& !TextUtils.isEmpty(action.trim())) {
									String[] parts = action.split(";");
									String actionType = "at";
									viewHolder.titleText.append(" "
											+ actionType.toString());

									if (parts.length == 1) {
										String[] odd = action.split(",");
										viewHolder.titleText
												.append(ChatHelper
														.boldText(odd[0]));
									} else {
										viewHolder.titleText
												.append(ChatHelper
														.boldText(parts[0]));
									}
								}

							}

						}
					}

					// Mood statuses always show the media layout with the location value loaded
					// into contentImage, and hide the generic image and the map.
					if (wallType != null
							&& wallType.equalsIgnoreCase("status_mood")) {
						viewHolder.mediaLayout.setVisibility(View.VISIBLE);
						viewHolder.mediaImage.setVisibility(View.GONE);
						viewHolder.locationMap.setVisibility(View.GONE);
						viewHolder.contentImage.setVisibility(View.VISIBLE);

						viewHolder.mediaProgress.setVisibility(View.GONE);

						MainApplication.loadAvatar(MyWallActivity.this.context,
								wall.getLocation(), viewHolder.contentImage, false,
								false, 400, 400, viewHolder.mediaProgress);
					}

					// Any non-null description is loaded into contentImage here; the rule at the
					// end of getView may hide it again.
					if (mediaName != null) {
						viewHolder.contentImage.setVisibility(View.VISIBLE);

						MainApplication.loadAvatar(MyWallActivity.this.context,
								wall.getDescription(), viewHolder.contentImage,
								false, false, 400, 400,
								viewHolder.mediaProgress);
					} else {
						viewHolder.contentImage.setVisibility(View.GONE);
					}

					// The avatar link is read from getContent and the date from getImageUrl.
					String imageUrl = wall.getContent();
					String dateTime = wall.getImageUrl();

					// DateUtils.formatTimeAgo's text replaces the raw value when it is non-empty.
					// Whichever is kept is then cut before its first "T", so a raw date-time
					// string in ISO form keeps only its date.
					if (dateTime != null && !TextUtils.isEmpty(dateTime)) {
						String dateText = DateUtils.formatTimeAgo(dateTime);
						if (dateText != null && !TextUtils.isEmpty(dateText))
							dateTime = dateText;

						if (dateTime.contains("T"))
							dateTime = dateTime.substring(0,
									dateTime.indexOf("T"));

						viewHolder.dateText.setText("" + dateTime);
					}

					// Every row passes the user's own name for the initials fallback, while the
					// author's mobile number decides whether the picture is blocked.
					String myName = ChatHelper.getMyName(MyWallActivity.this.context);
					loadAvatar(imageUrl, viewHolder.avatarImage,
							wall.getAuthor(), viewHolder.initialsText, myName,
							2);

					// The vote state comes from getShareCount: 1 selects thumbs up, 0 selects
					// thumbs down, and any other value, such as -1, selects neither.
					int shareCount = wall.getShareCount();
					if (shareCount == 1) {
						viewHolder.thumbUpButton.setSelected(true);
						viewHolder.thumbDownButton.setSelected(false);

						viewHolder.thumbUpCount.setSelected(true);
						viewHolder.thumbDownCount.setSelected(false);
					} else if (shareCount == 0) {
						viewHolder.thumbUpButton.setSelected(false);
						viewHolder.thumbDownButton.setSelected(true);

						viewHolder.thumbUpCount.setSelected(false);
						viewHolder.thumbDownCount.setSelected(true);
					} else {
						viewHolder.thumbUpButton.setSelected(false);
						viewHolder.thumbDownButton.setSelected(false);

						viewHolder.thumbUpCount.setSelected(false);
						viewHolder.thumbDownCount.setSelected(false);
					}

					// Counts are written as plain numbers; the down-vote count is read from
					// getRank.
					int commentCount = wall.getCommentCount();
					viewHolder.commentCountText.setText(""
							+ commentCount);

					int likedCount = wall.getLikeCount();
					viewHolder.thumbUpCount.setText(""
							+ likedCount);

					int disLikedCount = wall.getRank();
					viewHolder.thumbDownCount.setText(""
							+ disLikedCount);

					// Selected states mark networks the post has already been shared to; onResult
					// and the 222, 333 and 444 results set these flags and then notify the
					// adapter.
					boolean facebookShare = wall.isVisible();
					viewHolder.shareButton.setSelected(facebookShare);

					boolean twitterShare = wall.isStarred();
					viewHolder.twitterButton.setSelected(twitterShare);

					boolean googleShare = wall.isReported();
					viewHolder.shareIntentButton.setSelected(googleShare);

					boolean linkedinShare = wall.isLocked();
					viewHolder.lockButton.setSelected(linkedinShare);

					boolean tumblrShare = wall.isArchived();
					viewHolder.archiveButton.setSelected(tumblrShare);

					// Listeners are rebuilt on every bind so a recycled row never acts on the post
					// it showed before.
					viewHolder.openLayout
							.setOnClickListener(new WallOpenClick(this, wall, position));


					viewHolder.likeLayout
							.setOnClickListener(new WallLikeClick(this, wall, position));

					viewHolder.videoIcon.setOnClickListener(new WallMediaClick(
							this, wallType, wall));

					viewHolder.shareButton
							.setOnClickListener(new WallShareClick(
									this, wallType, wall, position));

					viewHolder.twitterButton
							.setOnClickListener(new WallTwitterClick(
									this, wall, position));

					viewHolder.shareIntentButton
							.setOnClickListener(new WallShareIntentClick(this,
									wall, position));

					viewHolder.mediaImage
							.setOnClickListener(new LocationOrImageClickListener(
									this, wallType, wall));

					viewHolder.locationMap
							.setOnClickListener(new LocationClickListener(
									this, wallType, wall));

					ListItem share_item1, share_item2, share_item3, share_item4;

					// The share items carry IDs 7, 8, 11 and 12 for the listener, and each icon
					// depends on whether the post was already shared there.
					if (twitterShare) {
						share_item1 = new ListItem(7, "Twitter", getResources()
								.getDrawable(R.drawable.icon_share_facebook));
					} else {
						share_item1 = new ListItem(
								7, "Twitter", getResources().getDrawable(
										R.drawable.icon_post_facebook));
					}

					if (googleShare) {
						share_item2 = new ListItem(
								8, "Google +", getResources().getDrawable(
										R.drawable.icon_shareg));
					} else {
						share_item2 = new ListItem(
								8, "Google +", getResources().getDrawable(
										R.drawable.icongg));
					}

					if (linkedinShare) {
						share_item3 = new ListItem(11, "Linkedin", getResources()
								.getDrawable(R.drawable.icon_sharelinked));
					} else {
						share_item3 = new ListItem(
								11, "Linkedin", getResources().getDrawable(
										R.drawable.iconlinkin));
					}

					if (tumblrShare) {
						share_item4 = new ListItem(12, "Tumblr", getResources()
								.getDrawable(R.drawable.icon_sharetumblr));
					} else {
						share_item4 = new ListItem(
								12, "Tumblr", getResources().getDrawable(
										R.drawable.icontur));
					}

					// A fresh menu is built on each bind. Items are added in the order 7, 8, 12,
					// 11, each only when its flag is set, and the listener receives this row's
					// wall and position.
					ActionMenu shareMenu = new ActionMenu(MyWallActivity.this,
							0);
					if (facebookEnabled)
						shareMenu.addActionItem(share_item1);
					if (twitterEnabled)
						shareMenu.addActionItem(share_item2);
					if (tumblrEnabled)
						shareMenu.addActionItem(share_item4);
					if (linkedinEnabled)
						shareMenu.addActionItem(share_item3);
					shareMenu.setOnActionItemClickListener(new ShareActionListener(this,
							shareMenu, wallType, wall, position));
					shareMenu.setOnDismissListener(new HolderNoOpDismissListener(this));

					// The share-menu button only opens the menu built above.
					viewHolder.shareMenuButton
							.setOnClickListener(new DialogClickListener2(this,
									shareMenu));

					viewHolder.menuButton
							.setOnClickListener(new WallEntryClick(this,
									wall, position, viewHolder));

					viewHolder.unlikeLayout
							.setOnClickListener(new WallUnlikeClick(
									this, wall, position));

					// The last rule for contentImage, placed last so it overrides earlier choices:
					// it shows only when the description contains "STATUS_FILES/" and is not a
					// storage-prefixed absolute link; otherwise it is hidden.
					if (wall.getDescription() == null
							|| wall.getDescription().startsWith(
									"https://storage.wallapp.example/MediaStorage//https://")
							|| !wall.getDescription().contains(
									"STATUS_FILES/")) {
						viewHolder.contentImage.setVisibility(View.GONE);
					} else {
						viewHolder.contentImage.setVisibility(View.VISIBLE);

						// Inside that case the map shows only for location posts whose two
						// coordinate values are both non-empty, and the generic image and progress
						// bar follow whether a location value exists.
						if (wallType.equalsIgnoreCase("location") && wall.getCoverUrl().length() > 0 && wall.getAddress().length() > 0) {
							viewHolder.locationMap.setVisibility(View.VISIBLE);
						} else {
							viewHolder.locationMap.setVisibility(View.GONE);
						}

						if (wall.getLocation() != null) {
							viewHolder.mediaProgress.setVisibility(View.VISIBLE);
							viewHolder.mediaImage.setVisibility(View.VISIBLE);
						} else {
							viewHolder.mediaImage.setVisibility(View.GONE);
							viewHolder.mediaProgress.setVisibility(View.GONE);
						}

						MainApplication.loadAvatar(MyWallActivity.this.context,
								wall.getDescription(), viewHolder.contentImage,
								false, false, 400, 400, viewHolder.mediaProgress);
					}
				}
			}
			// The share buttons' words lie over them in their frames: a hidden button hides its frame.
			((View) viewHolder.shareButton.getParent()).setVisibility(viewHolder.shareButton.getVisibility());
			((View) viewHolder.shareMenuButton.getParent()).setVisibility(viewHolder.shareMenuButton.getVisibility());
			return convertView;
		}
	}

	/**
	 * Holds a row's child views, stored as the row's tag so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		ImageView mediaImage, menuButton;
		private ImageView shareButton, twitterButton, shareIntentButton,
				shareMenuButton;
		private ImageView avatarImage, videoIcon, contentImage, lockButton,
				archiveButton;
		private ImageView locationMap, stickerImage;
		ProgressBar mediaProgress;
		private TextView thumbUpCount, thumbDownCount;
		TextView descriptionText;
		private TextView initialsText, dateText, commentCountText;
		private ImageView thumbUpButton, thumbDownButton;
		private LinearLayout likeLayout, unlikeLayout, mediaLayout, openLayout;
		private TextView overlayText;
		private TextView titleText;

		private ViewHolder() {
		}
	}

	/**
	 * Blocking download of an image; call it off the main thread, where Android forbids network
	 * access. Returns null on an I/O failure or when the data does not decode as an image, and the
	 * stream and connection are released in finally on success and failure alike.
	 */
	public Bitmap downloadBitmap(String url) {
		HttpURLConnection connection = null;
		InputStream input = null;
		try {
			URL link = new URL(url);
			connection = (HttpURLConnection) link
					.openConnection();
			connection.setDoInput(true);
			connection.connect();
			input = connection.getInputStream();
			Bitmap bmp = BitmapFactory.decodeStream(input);
			return bmp;
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} finally {
			BitmapUtils.closeQuietly(input);
			if (connection != null)
				connection.disconnect();
		}

		return null;
	}

	/**
	 * Inserts the bitmap into the shared image store under the title "Title" and returns the URI
	 * of the new entry.
	 */
	public Uri saveBitmap(Context context, Bitmap bitmap) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		String path = MediaStore.Images.Media.insertImage(
				context.getContentResolver(), bitmap, "Title", null);
		return Uri.parse(path);
	}

	/**
	 * Opens the detail screen with the post ID, the wall itself and its list position; request
	 * 1001 sends back an updated wall or a delete flag for that same position.
	 */
	final void openWallDetail(MyWall wall, int position) {
		if (wall != null) {
			Intent intent = new Intent(context, PostDetailActivity2.class);
			intent.putExtra("postId", wall.getWallId());
			intent.putExtra("mywall", wall);
			intent.putExtra("position", position);
			startActivityForResult(intent, 1001);

			// Slides the detail screen up over the list.
			overridePendingTransition(R.anim.slide_in_up, R.anim.disappear);
		}
	}

	/**
	 * Same run-once pattern as startLoadWalls: a like started while another is running is dropped.
	 */
	final void startLikePost(MyWall wall, int position, boolean isLike) {
		if (likeTask != null
				&& likeTask.getStatus() == AsyncTask.Status.FINISHED) {
			likeTask.cancel(true);
			likeTask = null;
		}
		if (likeTask == null)
			likeTask = new LikePostTask(wall, position, isLike);
		if (likeTask != null
				&& likeTask.getStatus() != AsyncTask.Status.RUNNING) {
			likeTask.execute(false);
		}
	}

	/**
	 * Any open dialog is dismissed first, so at most one progress dialog exists.
	 */
	private void showProgress(String message) {
		hideProgress();
		progressDialog = new LoadingDialog(context, message);
		progressDialog.show();
	}

	/**
	 * The field is cleared even when the dialog was already gone, so later calls do nothing.
	 */
	private void hideProgress() {
		if (progressDialog != null) {
			if (progressDialog.isShowing())
				progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Blocking; LikePostTask calls it. Sends Status "1" for a like and "0" otherwise to
	 * TimeLinelike. Success needs the first STATUSINFO entry's STATUS to equal "1 row inserted
	 * successfully", ignoring case; the wall object is not changed here.
	 */
	public boolean likePost(MyWall wall, int position, boolean isLiked) {
		boolean successful = false;
		String imei = ChatHelper.getImei(MyWallActivity.this);
		String mobileno = ChatHelper.getMasterContact(MyWallActivity.this);
		String wallId = "" + wall.getWallId();
		try {
			ArrayList params = new ArrayList();
			params.add(new BasicNameValuePair("IMEINo", imei));
			params.add(new BasicNameValuePair("MobileNo", mobileno));
			params.add(new BasicNameValuePair("WallId", wallId));
			params.add(new BasicNameValuePair("Status", isLiked ? "1" : "0"));

			String response = ChatHelper.postFormToService(params,
					"TimeLinelike");
			if (response != null && !TextUtils.isEmpty(response)) {
				JSONObject reply = new JSONObject(response);
				JSONObject statusObject = reply.getJSONObject("STATUSDESC");
				if (statusObject != null) {
					JSONArray statusArray = statusObject
							.getJSONArray("STATUSINFO");
					if (statusArray != null && statusArray.length() > 0) {
						JSONObject statusDetails = statusArray.getJSONObject(0);
						String status = statusDetails.getString("STATUS");
						if (status != null
								&& status
										.equalsIgnoreCase("1 row inserted successfully"))
							successful = true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return successful;
	}

	/**
	 * Redraws rows from the current list and keeps the post count in step with it, so it must run
	 * after walls changes. Errors from a torn-down view are logged.
	 */
	private void refreshAdapter() {
		try {
			if (adapter != null)
				adapter.notifyDataSetChanged();
			if (walls != null && postCountText != null)
				postCountText.setText(walls.size() + " posts");
		} catch (IllegalStateException ise) {
			ise.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds and shows a post menu anchored to menuButton. Own posts offer Forward (2), Hide (3)
	 * and Delete (4); other posts offer Forward, Hide and either Unblock (6) when blocked or Block
	 * (5). Each case hands the wall and id to its own listener class.
	 */
	final void showPostMenu(long id, int position, boolean isMine,
			MyWall wall, boolean blocked, ImageView menuButton) {
		String wallName = "";
		if (wall.isPinned()) {
			if (userName != null && !TextUtils.isEmpty(userName)) {
				wallName = userName;
			} else {
				wallName = AppUtils.getStringResource(context,
						R.string.anonymous);
			}
		} else if (wall.getTags() != null) {
			wallName = "" + wall.getTags();
		}

		if (isMine) {
			ListItem share_item = new ListItem(2, "Forward", getResources()
					.getDrawable(R.drawable.icon_share_message));
			ListItem hide_item = new ListItem(
					3, "Hide", getResources().getDrawable(
							R.drawable.icon_hide_message));
			ListItem delete_item = new ListItem(
					4, "Delete", getResources().getDrawable(
							R.drawable.icon_delete_message));

			popupMenu = new ActionMenu(MyWallActivity.this,
					0);
			popupMenu.addActionItem(share_item);
			popupMenu.addActionItem(hide_item);
			popupMenu.addActionItem(delete_item);
			popupMenu.setOnActionItemClickListener(new ForwardWallActionListener(this,
					wall, id, isMine));
			popupMenu.setOnDismissListener(new NoOpDismissListener(this));
		} else {
			if (blocked) {
				ListItem share_item = new ListItem(2, "Forward", getResources()
						.getDrawable(R.drawable.icon_share_message));
				ListItem hide_item = new ListItem(
						3, "Hide", getResources().getDrawable(
								R.drawable.icon_hide_message));
				ListItem block_item = new ListItem(
						6, "Unblock", getResources().getDrawable(
								R.drawable.icon_unblock_message));

				popupMenu = new ActionMenu(MyWallActivity.this,
						0);
				popupMenu.addActionItem(share_item);
				popupMenu.addActionItem(hide_item);
				popupMenu.addActionItem(block_item);
				popupMenu.setOnActionItemClickListener(new ReloadWallActionListener(
						MyWallActivity.this, wall, id, blocked));

			} else {
				ListItem share_item = new ListItem(2, "Forward", getResources()
						.getDrawable(R.drawable.icon_share_message));
				ListItem hide_item = new ListItem(
						3, "Hide", getResources().getDrawable(
								R.drawable.icon_hide_message));
				ListItem block_item = new ListItem(
						5, "Block", getResources().getDrawable(
								R.drawable.icon_unblock_message));

				popupMenu = new ActionMenu(MyWallActivity.this,
						0);
				popupMenu.addActionItem(share_item);
				popupMenu.addActionItem(hide_item);
				popupMenu.addActionItem(block_item);
				popupMenu.setOnActionItemClickListener(new RefreshWallActionListener(
						MyWallActivity.this, wall, id, blocked));
			}
		}
		// popupMenu is replaced each time, so only the latest menu can be dismissed on a
		// configuration change.
		popupMenu.show(menuButton);
	}

	/**
	 * The cancel helpers drop the task reference, so the next start builds a fresh task.
	 */
	private void cancelDeleteTask() {
		if (deleteTask != null) {
			deleteTask.cancel(true);
			deleteTask = null;
		}
	}

	/**
	 * Same run-once pattern; a delete started while another runs is ignored.
	 */
	void startDeletePost(String postId, int position, MyWall wall) {
		if (deleteTask != null
				&& deleteTask.getStatus() == AsyncTask.Status.FINISHED) {
			deleteTask.cancel(true);
			deleteTask = null;
		}
		if (deleteTask == null)
			deleteTask = new DeletePostTask(postId, position, wall);
		if (deleteTask != null
				&& deleteTask.getStatus() != AsyncTask.Status.RUNNING) {
			deleteTask.execute(false);
		}
	}

	/**
	 * Called from DeletePostTask.doInBackground. The wall is removed from walls in onPostExecute,
	 * before refreshAdapter. The local row is deleted only after the server reports
	 * success.
	 */
	public boolean deletePost(String postId, int position, MyWall wall) {
		boolean successful = false;

		try {
			ArrayList params = new ArrayList();
			params.add(new BasicNameValuePair("IMEINo", ChatHelper
					.getImei(MyWallActivity.this)));
			params.add(new BasicNameValuePair("MobileNo", ChatHelper
					.getMasterContact(MyWallActivity.this)));
			// postId is sent as given; the success check below accepts any STATUS containing
			// "successfully" in any case.
			params.add(new BasicNameValuePair("PostID", "" + postId));

			String response = ChatHelper.postFormToService(params,
					"DeleteMyWallPost");
			if (response != null && !TextUtils.isEmpty(response)) {
				JSONObject reply = new JSONObject(response);
				JSONObject statusObject = reply.getJSONObject("STATUSDESC");
				if (statusObject != null) {
					JSONArray statusArray = statusObject
							.getJSONArray("STATUSINFO");
					if (statusArray != null && statusArray.length() > 0) {
						JSONObject statusDetails = statusArray.getJSONObject(0);
						String status = statusDetails.getString("STATUS");
						if (status != null
								&& status.toLowerCase().contains("successfully")) {
							String sticker_Id = "" + postId;
							wallDb.deleteWall(sticker_Id);
							successful = true;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return successful;
	}

	private void cancelHideTask() {
		if (hideTask != null) {
			hideTask.cancel(true);
			hideTask = null;
		}
	}

	/**
	 * Same run-once pattern for hiding.
	 */
	void startHidePost(long id, String postId, int position, MyWall wall) {
		if (hideTask != null
				&& hideTask.getStatus() == AsyncTask.Status.FINISHED) {
			hideTask.cancel(true);
			hideTask = null;
		}
		if (hideTask == null)
			hideTask = new HidePostTask(id, postId, position, wall);
		if (hideTask != null
				&& hideTask.getStatus() != AsyncTask.Status.RUNNING) {
			hideTask.execute(false);
		}
	}

	/**
	 * Blocking; HidePostTask calls it. The server's PostID is the numeric id, not postId, and the
	 * local row is marked hidden by that id only when STATUS contains "successfully".
	 */
	public boolean hidePost(long id, String postId, int position, MyWall wall) {
		boolean successful = false;

		try {
			ArrayList params = new ArrayList();
			params.add(new BasicNameValuePair("IMEINo", ChatHelper
					.getImei(MyWallActivity.this)));
			params.add(new BasicNameValuePair("MobileNo", ChatHelper
					.getMasterContact(MyWallActivity.this)));
			params.add(new BasicNameValuePair("PostID", "" + id));
			params.add(new BasicNameValuePair("CommentID", "0"));
			params.add(new BasicNameValuePair("HideType", "post"));
			params.add(new BasicNameValuePair("Status", "hide"));

			String response = ChatHelper.postFormToService(params,
					"HideMyWall");
			if (response != null && !TextUtils.isEmpty(response)) {
				JSONObject reply = new JSONObject(response);
				JSONObject statusObject = reply.getJSONObject("STATUSDESC");
				if (statusObject != null) {
					JSONArray statusArray = statusObject
							.getJSONArray("STATUSINFO");
					if (statusArray != null && statusArray.length() > 0) {
						JSONObject statusDetails = statusArray.getJSONObject(0);
						String status = statusDetails.getString("STATUS");
						if (status != null
								&& status.toLowerCase().contains("successfully")) {
							wallDb.setWallHidden(true, id);
							successful = true;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return successful;
	}

	private void cancelBlockTask() {
		if (blockTask != null) {
			blockTask.cancel(true);
			blockTask = null;
		}
	}

	/**
	 * Same run-once pattern for blocking and unblocking.
	 */
	private void startBlockContact(String postId, int position, MyWall wall,
			boolean block) {
		if (blockTask != null
				&& blockTask.getStatus() == AsyncTask.Status.FINISHED) {
			blockTask.cancel(true);
			blockTask = null;
		}
		if (blockTask == null)
			blockTask = new BlockTask(postId, position, wall, block);
		if (blockTask != null
				&& blockTask.getStatus() != AsyncTask.Status.RUNNING) {
			blockTask.execute(false);
		}
	}

	/**
	 * Blocking; BlockTask calls it. It acts on the post author's mobile number, and returns false
	 * without a request when that is null.
	 */
	final boolean blockContact(String postId, int position, MyWall wall,
			boolean block) {
		boolean successful = false;

		try {
			String mobileno = wall.getAuthor();
			if (mobileno != null) {
				ArrayList params = new ArrayList();
				params.add(new BasicNameValuePair("masterIMEINo", ChatHelper
						.getImei(MyWallActivity.this)));
				params.add(new BasicNameValuePair("masterContact", ChatHelper
						.getMasterContact(MyWallActivity.this)));
				params.add(new BasicNameValuePair("blockedContacts", mobileno));
				// The flag is true for an unblock: true sends "UNBLOCK" and stores blocked as
				// false, false sends "BLOCK" and stores true. BlockTask calls the same flag
				// unblock.
				params.add(new BasicNameValuePair("blockType",
						block ? "UNBLOCK" : "BLOCK"));

				String response = ChatHelper.postFormToService(params,
						"UpdateMyWallBlockedContacts");
				if (response != null && !TextUtils.isEmpty(response)) {
					JSONObject reply = new JSONObject(response);
					// This service puts STATUS at the top level, unlike the like, delete and hide
					// replies; any value containing "success" counts.
					String status = reply.getString("STATUS");
					if (status != null
							&& status.toLowerCase().contains("success")) {
						wallDb.setContactWallBlocked(mobileno, !block);
						successful = true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return successful;
	}

	/**
	 * Dispatches on request code; each branch checks its own conditions, and results with other
	 * codes are ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		resultPending = false;

		// Request 1001 comes from the detail screen. A returned wall replaces the one at the same
		// position; a delete extra removes that position and refreshes the count too.
		if (requestCode == 1001 && resultCode == RESULT_OK
				&& data != null) {
			int position = data.getIntExtra("position", -1);
			if (data.hasExtra("mywall")) {
				MyWall wall = data.getParcelableExtra("mywall");
				if (position != -1 && wall != null && walls != null) {
					walls.set(position, wall);
					if (adapter != null)
						adapter.notifyDataSetChanged();
				}
			}

			if (data.hasExtra("delete")) {
				if (position != -1) {
					walls.remove(position);
					if (walls == null)
						walls = new ArrayList<MyWall>();
					refreshAdapter(); // the post count too, as after a delete here
				}
			}
		} else if (requestCode == 1002 && resultCode == RESULT_OK
				&& data != null) {
			// Request 1002 brings a new post, added at the top unless the list already holds it by
			// MyWall's equals; without an adapter the whole list is shown afresh.
			MyWall wall = data.getParcelableExtra("mywall");

			if (wall != null) {
				if (walls == null)
					walls = new ArrayList<MyWall>();

				if (walls != null && wall != null && !walls.contains(wall)) {
					walls.add(0, wall);
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					} else {
						showWalls(walls, false);
					}
				}
			}
		} else if (requestCode == 1) {
			// Request 1 returns a picked item; it is shared with its own MIME type and preset text
			// through the intent ShareIntentBuilder builds, started as request 2.
			if (resultCode == RESULT_OK) {
				Uri uri = data.getData();
				String mime = context.getContentResolver().getType(uri);

				ShareIntentHelper.ShareIntentBuilder shareIntent = new ShareIntentHelper.ShareIntentBuilder(
						context);
				shareIntent.setText((CharSequence) "hello everyone!");
				shareIntent.setStream(uri);
				shareIntent.setType(mime);

				startActivityForResult(shareIntent.getIntent(),
						2);

			}
		} else if (requestCode == 222 && resultCode == RESULT_OK) {
			// Requests 222 and 333 return the shared wall under "wallid"; it is marked visible or
			// starred respectively and put back at its position.
			if (data.hasExtra("wallid")) {
				MyWall wall = data.getParcelableExtra("wallid");
				int position = data.getIntExtra("position", -1);

				if (position != -1 && wall != null && walls != null) {
					wall.setVisible(true);
					walls.set(position, wall);
					if (adapter != null)
						adapter.notifyDataSetChanged();
				}
			}
		} else if (requestCode == 333 && resultCode == RESULT_OK) {
			if (data.hasExtra("wallid")) {
				MyWall wall = data.getParcelableExtra("wallid");
				int position = data.getIntExtra("position", -1);

				if (position != -1 && wall != null && walls != null) {
					wall.setStarred(true);
					walls.set(position, wall);
					if (adapter != null)
						adapter.notifyDataSetChanged();
				}
			}
		} else if (requestCode == 444 && resultCode == RESULT_OK
				&& pendingPosition != -1 && pendingWall != null
				&& walls != null) {
			// Request 444 uses the pending wall instead of the result data: it is marked reported,
			// stored at pendingPosition and flagged as shared in the database.
			pendingWall.setReported(true);
			walls.set(pendingPosition, pendingWall);
			wallDb.setGoogleShared(pendingWall.getWallId());
			if (adapter != null)
				adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Pairs with registerReceiver in onCreate.
		unregisterReceiver(wallReceiver);
		// Background tasks are cancelled so their onPostExecute does not run against this
		// destroyed activity.
		cancelLoadWall();

		cancelDeleteTask();
		cancelHideTask();
		cancelBlockTask();

		// Clearing the list and the view references lets those views be released sooner.
		if (wallList != null) {
			wallList.removeAllViewsInLayout();
		}

		emptyLayout = null;

		profileImage = null;

		addPostButton = null;

		nameText = null;
		phoneText = null;

		postCountText = null;

		profileLayout = null;

		initialsText = null;
	}

	/**
	 * Opens a non-empty link in any app that handles it; with no such app the error is logged.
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

	/**
	 * Shows a progress dialog, deletes through deletePost on a background thread, then on the main
	 * thread removes the wall from walls and refreshes, or shows an error message.
	 */
	class DeletePostTask extends AsyncTask<Boolean, Void, Boolean> {
		private String postId;
		private int position;
		private MyWall wall;

		public DeletePostTask(String postId, int position, MyWall wall) {
			this.postId = postId;
			this.position = position;
			this.wall = wall;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress("deleting...");
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			return deletePost(postId, position, wall);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			hideProgress();
			// Removal is by object, not by the stored position, so rows that shifted meanwhile do
			// not matter.
			if (result) {
				if (wall != null && walls != null)
					walls.remove(wall);
				refreshAdapter();
			} else {
				messageHelper.showMessage(AppUtils.getStringResource(
						context, R.string.error_processing_request));
			}
		}
	}

	/**
	 * Same shape as DeletePostTask through hidePost; a hidden post leaves the list.
	 */
	class HidePostTask extends AsyncTask<Boolean, Void, Boolean> {
		private long id;
		private String postId;
		private int position;
		private MyWall wall;

		public HidePostTask(long id, String postId, int position, MyWall wall) {
			this.id = id;
			this.postId = postId;
			this.position = position;
			this.wall = wall;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(AppUtils.getStringResource(context,
					R.string.hiding_message));
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			return hidePost(id, postId, position, wall);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			hideProgress();
			if (result) {
				if (wall != null && walls != null)
					walls.remove(wall);
				refreshAdapter();
			} else {
				messageHelper
						.showMessage(AppUtils.getStringResource(
								context,
								R.string.error_hiding_message));
			}
		}
	}

	/**
	 * Wraps blockContact; on success nothing in the list changes, and only a failure shows a
	 * message.
	 */
	class BlockTask extends AsyncTask<Boolean, Void, Boolean> {
		private String userId;
		private int position;
		private MyWall wall;
		private boolean unblock;

		public BlockTask(String userId, int position, MyWall wall, boolean unBlock) {
			this.userId = userId;
			this.position = position;
			this.wall = wall;
			this.unblock = unBlock;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (unblock) {
				showProgress("unblock...");
			} else {
				showProgress("block...");
			}
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			return blockContact(userId, position, wall, unblock);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			hideProgress();
			if (!result) {
				messageHelper
						.showMessage(AppUtils.getStringResource(
								context,
								R.string.error_processing_request));
			}
		}
	}

	/**
	 * Wraps likePost; success only redraws the rows, failure shows a toast.
	 */
	class LikePostTask extends AsyncTask<Boolean, Void, Boolean> {
		private MyWall wall;
		private int position;
		private boolean isLike;

		public LikePostTask(MyWall wall, int position, boolean isLike) {
			this.wall = wall;
			this.position = position;
			this.isLike = isLike;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is shown with an empty message.
			showProgress("");
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			return likePost(wall, position, isLike);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			hideProgress();
			if (result) {
				refreshAdapter();
			} else {
				AppUtils.showToast(context, AppUtils.getStringResource(
						getApplicationContext(), R.string.error_like_post));
			}
		}
	}

	/**
	 * Appends another page to walls, reaching every activity field through its activity reference.
	 */
	class LoadMoreTask extends AsyncTask<Boolean, Void, Boolean> {
		MyWallActivity activity;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (activity.loadingBar != null)
				activity.loadingBar.setVisibility(View.GONE);
			activity.hideProgress();

			if (activity.moreLoadingBar != null)
				activity.moreLoadingBar.setVisibility(View.VISIBLE);

		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			// Reset in the background before the fetch, so only this page's entries are appended.
			activity.loadedWalls = new ArrayList<MyWall>();

			return activity.fetchMyWalls();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			activity.hideProgress();
			if (activity.moreLoadingBar != null)
				activity.moreLoadingBar.setVisibility(View.GONE);

			if (result) {
				if (activity.loadedWalls != null
						&& activity.loadedWalls.size() > 0) {
					// Appended after the existing rows; the adapter shares the list, so
					// notifyDataSetChanged shows them.
					activity.walls.addAll(activity.loadedWalls);

					if (activity.wallList != null)
						activity.wallList.onRefreshComplete();

					if (activity.adapter != null)
						activity.adapter.notifyDataSetChanged();
					else
						activity.showWalls(activity.walls, false);
				}
			} else {
				if (activity.wallList != null)
					activity.wallList.onRefreshComplete();
			}
			// Cleared on every outcome.
			activity.loadingMore = false;
		}
	}

	/**
	 * Full load of the first page. refresh is true for a pull gesture, which shows the loading bar
	 * instead of a modal dialog.
	 */
	class LoadWallTask extends AsyncTask<Boolean, Void, Boolean> {

		private boolean refresh;

		public LoadWallTask(boolean refresh) {
			this.refresh = refresh;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!refresh) {
				showProgress("loading...");
				if (loadingBar != null)
					loadingBar.setVisibility(View.GONE);
			} else {
				hideProgress();
				if (loadingBar != null)
					loadingBar.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			// 0 asks for the first page and also triggers the row clearing in parseWalls.
			currentWallId = 0;

			return fetchMyWalls();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			hideProgress();
			if (loadingBar != null)
				loadingBar.setVisibility(View.GONE);
			// Success reloads walls from the database parseWalls just filled; on failure the old
			// list is shown again.
			if (result) {
				walls = wallDb
						.getWallsByMobile(ChatHelper.getMasterContact(context));
			}
			showWalls(walls, refresh);
		}
	}

	/**
	 * Records a share of a wall to a network on the server; the result is not used.
	 */
	class ShareTask extends AsyncTask<Boolean, Void, Boolean> {

		private String wallId, network;

		public ShareTask(String wallid, String network) {
			this.wallId = wallid;
			this.network = network;
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			return shareToNetwork(wallId, network);
		}
	}

	/**
	 * Called by StatusReceiver with the outcome of a share: code 1 is success and code 2 an error,
	 * and cloudName picks the network.
	 */
	@Override
	public void onResult(int resultCode, Bundle resultData) {
		String cloudName = resultData.getString("cloudname");
		switch (resultCode) {
		case 1:
			// On success the wall is marked shared for that network, put back at its position,
			// recorded on the server, and points are requested. LinkedIn and Tumblr request points
			// even when the wall could not be placed; Twitter does so only when it was.
			if (cloudName.equalsIgnoreCase("Facebook")) {
				MyWall wall = resultData.getParcelable("wallid");
				int position = resultData.getInt("position", -1);

				if (position != -1 && wall != null && walls != null) {
					wall.setVisible(true);
					walls.set(position, wall);
					if (adapter != null)
						adapter.notifyDataSetChanged();
					startShareTask(wall.getWallId() + "", "facebook");
					recordShare("SHARE_MEDIA_FACEBOOK");
				}
				recordShare("SHARE_MEDIA_FACEBOOK");
			} else if (cloudName.equalsIgnoreCase("Twitter")) {
				MyWall wall = resultData.getParcelable("wallid");
				int position = resultData.getInt("position", -1);

				if (position != -1 && wall != null && walls != null) {
					wall.setStarred(true);
					walls.set(position, wall);
					if (adapter != null)
						adapter.notifyDataSetChanged();
					startShareTask(wall.getWallId() + "", "twitter");
					recordShare("SHARE_MEDIA_TWITTER");
				}
			} else if (cloudName.equalsIgnoreCase("Linkedin")) {
				MyWall wall = resultData.getParcelable("wallid");
				int position = resultData.getInt("position", -1);

				if (position != -1 && wall != null && walls != null) {
					wall.setLocked(true);
					walls.set(position, wall);
					if (adapter != null)
						adapter.notifyDataSetChanged();
					startShareTask(wall.getWallId() + "", "linkedin");
				}
				recordShare("SHARE_MEDIA_LINKEDIN");
			} else if (cloudName.equalsIgnoreCase("Tumblr")) {
				MyWall wall = resultData.getParcelable("wallid");
				int position = resultData.getInt("position", -1);

				if (position != -1 && wall != null && walls != null) {
					wall.setArchived(true);
					walls.set(position, wall);
					if (adapter != null)
						adapter.notifyDataSetChanged();
					startShareTask(wall.getWallId() + "", "tumblr");
				}
				recordShare("SHARE_MEDIA_TUMBLR");
			}
			break;
		// Error results show the service's message as a short toast for any of the four network
		// names.
		case 2:
			if (cloudName.equalsIgnoreCase("Twitter")) {
				String message = resultData.getString("errormessage");
				showToast(message);
			}
			if (cloudName.equalsIgnoreCase("facebook")) {
				String message = resultData.getString("errormessage");
				showToast(message);
			}
			if (cloudName.equalsIgnoreCase("Linkedin")) {
				String message = resultData.getString("errormessage");
				showToast(message);
			}
			if (cloudName.equalsIgnoreCase("Tumblr")) {
				String message = resultData.getString("errormessage");
				showToast(message);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Same run-once pattern; a share started while another is running is dropped along with its
	 * network name.
	 */
	private void startShareTask(String wallId, String network) {
		if (shareTask != null
				&& shareTask.getStatus() == AsyncTask.Status.FINISHED) {
			shareTask.cancel(true);
			shareTask = null;
		}
		if (shareTask == null)
			shareTask = new ShareTask(wallId, network);
		if (shareTask != null
				&& shareTask.getStatus() != AsyncTask.Status.RUNNING) {
			shareTask.execute(false);
		}
	}

	/**
	 * Used only by startShareTask.
	 */
	private ShareTask shareTask;

	/**
	 * Uses the application context, so the toast does not depend on this window.
	 */
	final void showToast(final String message) {
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * Requests points for a share: the value stored under mediaForm in the "points" preferences,
	 * or "" when there is none, is sent along with "false". A long toast then tells the user the
	 * share earns points.
	 */
	private void recordShare(String mediaForm) {
		ChatHelper.updatePointsAsync(ChatHelper
				.getImei(MyWallActivity.this), ChatHelper
				.getMasterContact(MyWallActivity.this), getSharedPreferences(
				"points", Context.MODE_PRIVATE).getString(mediaForm, ""),
				"false");
		Toast.makeText(
				MyWallActivity.this.getApplicationContext(),
				AppUtils.getStringResource(MyWallActivity.this,
                        R.string.share_will_earn_points), Toast.LENGTH_LONG)
                .show();
	}

	/**
	 * Blocking; ShareTask calls it. Returns false without a request when either argument is null,
	 * and true only when the reply's STATUS contains "success".
	 */
	private boolean shareToNetwork(String wallId, String network) {
		boolean successful = false;

		if (wallId != null && network != null) {
			try {
				ArrayList params = new ArrayList();
				params.add(new BasicNameValuePair("IMEINo", ChatHelper
						.getImei(MyWallActivity.this)));
				params.add(new BasicNameValuePair("MobileNo", ChatHelper
						.getMasterContact(MyWallActivity.this)));
				params.add(new BasicNameValuePair("WallId", wallId));
				params.add(new BasicNameValuePair("SocialNetwork", network));

				String response = ChatHelper.postFormToService(params,
						"MyWallSocialNetworkShare");
				if (response != null && !TextUtils.isEmpty(response)) {
					JSONObject reply = new JSONObject(response);
					String status = reply.getString("STATUS");
					if (status != null
							&& status.toLowerCase().contains("success")) {
						successful = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return successful;
	}
}
