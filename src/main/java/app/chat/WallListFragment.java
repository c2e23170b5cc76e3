/*
 * Shows the posts that the local database marks as hidden, in a list where each row can be opened,
 * shown again, deleted, liked or shared. onCreate reads the per-network share settings into flags,
 * builds the views and calls populateList. populateList loads the hidden posts into wallItems and
 * wraps that same list in a WallAdapter, whose getView binds each row and attaches listeners built
 * with this screen. Those listeners lead to startHideTask, startDeleteTask, startLikeTask,
 * openPost and the other package-level methods. Each task calls a web service off the main thread,
 * updates the database on success, and then removes the row from wallItems on the UI thread or
 * refreshes the list. Share outcomes arrive through onResult, which flags the post as shared,
 * starts a SocialShareTask and records points.
 */
package app.chat;

import com.bumptech.glide.Glide;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
 * Acts as the click listener for the back layout in the toolbar header, and as the StatusReceiver
 * callback through which share results reach onResult.
 */
public class WallListFragment extends HeaderController implements View.OnClickListener, StatusReceiver.Callback {
	/**
	 * Set to this in onCreate before anything else reads it, and later cast to Activity to reach
	 * the window manager.
	 */
	Context context;
	boolean isTablet;
	WallAdapter adapter;
	/**
	 * This is the same list instance the adapter displays, because WallAdapter keeps the list it
	 * is given. Removing a post here and then calling notifyAdapter therefore drops its row
	 * without a reload.
	 */
	List<MyWall> wallItems;
	/**
	 * Holds the last menu built by showPostMenu, which onConfigurationChanged shows again whenever
	 * this is non-null.
	 */
	ActionMenu popupMenu;
	/**
	 * Its listener is this screen, so any result it delivers lands in onResult.
	 */
	StatusReceiver statusReceiver;
	private ListView listView;
	private TextView emptyView;
	private ChatDatabase wallDatabase;
	MessageDialog toaster;
	private String userName;
	private LoadingDialog progressDialog;
	private SharedPreferences prefs;
	/**
	 * Each of these three fields holds at most one task at a time; its start method swaps out a
	 * finished task for a new one.
	 */
	private LikeTask likeTask;
	private HideTask hideTask;
	private DeleteTask deleteTask;
	private Typeface typefaceNormal;
	private Typeface typefaceLight;
	/**
	 * The window size in pixels, read once in onCreate and used only to pick map image widths on
	 * tablets.
	 */
	int screenWidth;
	int screenHeight;
	/**
	 * Each flag is true only when the matching AppUtils setting string equals "true", ignoring
	 * case. shareButtonsVisible takes its value from the Facebook setting.
	 */
	boolean twitterEnabled;
	boolean googlePlusEnabled;
	boolean linkedinEnabled;
	boolean tumblrEnabled;
	boolean shareButtonsVisible;
	private SocialShareTask shareTask;
	/**
	 * The first four values are ListItem ids for the share menu entries. The last two are the
	 * result codes that onResult switches on, and they must stay constant expressions because they
	 * are used as case labels.
	 */
	private final int twitterId = 7, googlePlusId = 8, linkedinId = 11, tumblrId = 12, shareSuccessCode = 1,
			shareErrorCode = 2;
	private Toolbar toolbar;

	/**
	 * The order of steps matters here. context must be set before the AppUtils calls, the toolbar
	 * must be found before addToolbarHeader, and initViews must run before populateList because
	 * populateList uses the database, the list view and the empty view.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wall_list_fragment);
		// This is paired with unregisterReceiver in onDestroy. The action string must match
		// whatever sends the refresh broadcast.
		registerReceiver(refreshReceiver, new IntentFilter("com.galsano.gwc.fragment.refreshmywalllist"));
		context = this;
		isTablet = AppUtils.isTablet(context);
		typefaceNormal = AppUtils.getTypeface(context);
		// Both typefaces come from the same AppUtils.getTypeface call, so the "light" and "normal"
		// text look the same.
		typefaceLight = AppUtils.getTypeface(context);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setupToolbar(toolbar);
		getActionBarCompat().setHomeButtonEnabled(true);
		getActionBarCompat().setDisplayHomeAsUpEnabled(true);
		getActionBarCompat().setTitle("");
		addToolbarHeader();
		// The cast works because context is this activity.
		Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		screenWidth = size.x;
		screenHeight = size.y;
		initViews();
		// A Handler created with no arguments binds to the looper of the current thread, which is
		// the main thread during onCreate.
		statusReceiver = new StatusReceiver(new Handler());
		statusReceiver.setListener(this);
		prefs = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
		// Any value other than "true" (for example "false" or "") turns the network off.
		if (AppUtils.getTwitterSetting(context).equalsIgnoreCase("true")) {
			twitterEnabled = true;
		} else {
			twitterEnabled = false;
		}
		if (AppUtils.getFacebookSetting(context).equalsIgnoreCase("true")) {
			shareButtonsVisible = true;
		} else {
			shareButtonsVisible = false;
		}

		if (AppUtils.getLinkedinSetting(context).equalsIgnoreCase("true")) {
			linkedinEnabled = true;
		} else {
			linkedinEnabled = false;
		}
		if (AppUtils.getGooglePlusSetting(context).equalsIgnoreCase("true")) {
			googlePlusEnabled = true;
		} else {
			googlePlusEnabled = false;
		}
		if (AppUtils.getTumblrSetting(context).equalsIgnoreCase("true")) {
			tumblrEnabled = true;
		} else {
			tumblrEnabled = false;
		}
		// This is the first load. onResume skips its own reload until after a pause, so the list
		// is not loaded twice on start.
		populateList();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The up arrow closes the screen; the item is still passed to super afterwards.
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (wasPaused) {
			populateList();
		}
	}

	/**
	 * Set in onPause and never reset, so once the screen has been paused, every later resume
	 * reloads the list.
	 */
	private boolean wasPaused = false;

	@Override
	protected void onPause() {
		super.onPause();
		wasPaused = true;
	}

	/**
	 * Cancels the delete and like tasks, unregisters the receiver registered in onCreate, and
	 * drops the view references held in fields.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		cancelDeleteTask();
		cancelLikeTask();
		unregisterReceiver(refreshReceiver);
		if (listView != null) {
			listView.removeAllViewsInLayout();
		}
		toolbar = null;
		emptyView = null;
	}

	private void initViews() {
		// Cached here so that showPostMenu can use the user's name without reading the setting
		// again.
		userName = AppUtils.getUserName(context);
		listView = (ListView) findViewById(R.id.wall_listview);
		emptyView = (TextView) findViewById(R.id.emptyText);
		emptyView.setTypeface(typefaceNormal);
		// The empty text is fixed to the no-hidden-posts message, and the second, green empty text
		// is hidden.
		emptyView.setText(AppUtils.getString(context, R.string.no_hidden_posts) + "");
		TextView textView = (TextView) findViewById(R.id.emptyGreenText);
		emptyView.setTypeface(typefaceNormal);
		textView.setVisibility(View.GONE);
		toaster = new MessageDialog(context);
		// The database comes from MainApplication, so every method in this class that reads or
		// writes posts uses that one instance.
		wallDatabase = MainApplication.getDatabase(this);
	}

	/**
	 * Builds a new adapter on every call, so a reload replaces rows and listeners completely. A
	 * null or empty result hides the list and shows the empty text; for example, zero hidden posts
	 * gives list GONE and empty text VISIBLE.
	 */
	private void populateList() {
		wallItems = wallDatabase.getHiddenWalls();
		if (wallItems != null && wallItems.size() > 0) {
			emptyView.setVisibility(View.GONE);
			adapter = new WallAdapter(context, 0, wallItems);
			listView.setVisibility(View.VISIBLE);
			listView.setAdapter(adapter);
		} else {
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Re-shows the last post menu before the configuration change reaches super.
		if (popupMenu != null) {
			popupMenu.show();
		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Opens the detail screen with request code 1001. isHiddenPost tells that screen the post
	 * comes from the hidden list. A null post does nothing.
	 */
	final void openPost(MyWall myWall, int position) {
		if (myWall != null) {
			Intent intent = new Intent(context, PostDetailActivity.class);
			intent.putExtra("postId", myWall.getWallId());
			intent.putExtra("mywall", myWall);
			intent.putExtra("isHiddenPost", true);
			intent.putExtra("position", position);
			startActivityForResult(intent, 1001);
			overridePendingTransition(R.anim.from_center, R.anim.from_center2);
		}
	}

	/**
	 * For pinned posts the menu has Show (id 1) and Delete (id 2), handled by WallActionCallback.
	 * Any other post gets only Show (id 1), handled by WallPostCallback. The menu is kept in
	 * popupMenu and anchored to the row's button.
	 */
	final void showPostMenu(long postId, int position, MyWall wall, ImageView itemButton) {
		// name is filled in from the user name, the "you" string or the tags, depending on the
		// branch below.
		String name = "", text = "Show";
		if (wall.isPinned()) {
			if (userName != null && !TextUtils.isEmpty(userName)) {
				name = userName;
			} else {
				name = AppUtils.getString(context, R.string.social_activity_you);
			}
			text = "Show";
			ListItem showPost = new ListItem(1, text, getResources().getDrawable(R.drawable.eye2));
			ListItem unpinPost = new ListItem(2, "Delete", getResources().getDrawable(R.drawable.delete));
			popupMenu = new ActionMenu(this, 0);
			popupMenu.addItem(showPost);
			popupMenu.addItem(unpinPost);
			popupMenu.setActionListener(new WallActionCallback(this, postId, position, wall));
			popupMenu.setDismissListener(new WallCancelCallback(this));
		} else {
			if (wall.getTags() != null) {
				name = wall.getTags() + "";
			}
			text = "Show";
			ListItem unpinPost = new ListItem(1, text, getResources().getDrawable(R.drawable.eye2));
			popupMenu = new ActionMenu(this, 0);
			popupMenu.addItem(unpinPost);
			popupMenu.setActionListener(new WallPostCallback(this, postId, position, wall));
			popupMenu.setDismissListener(new WallDismissCallback(this));
		}
		popupMenu.show(itemButton);
	}

	final void playVideo(String videoUrl) {
		if (videoUrl != null) {
			try {
				Uri uri = Uri.parse(videoUrl);
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setDataAndType(uri, "video/*");
				startActivity(intent);
			} catch (android.content.ActivityNotFoundException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Opens a YouTube link in whatever app handles it. A null URL does nothing.
	 */
	final void playYoutubeVideo(String url) {
		if (url != null) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
			} catch (android.content.ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Field initializers run when the object is constructed, before onCreate, so this receiver
	 * already exists when onCreate registers it.
	 */
	BroadcastReceiver refreshReceiver = new WallUpdateReceiver2(this);

	/**
	 * Does nothing when no adapter has been created yet, and exceptions from the refresh are only
	 * logged.
	 */
	private void notifyAdapter() {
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
	 * Dismisses any earlier dialog first, so this field refers to at most one dialog that is still
	 * showing.
	 */
	private void showProgress(String message) {
		hideProgress();
		progressDialog = new LoadingDialog(context, message);
		progressDialog.show();
	}

	/**
	 * Safe to call when no dialog exists. The field is cleared so that a second call does nothing.
	 */
	private void hideProgress() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = null;
		}
	}

	/**
	 * cancel(true) may interrupt the background thread if it is already running.
	 */
	private void cancelDeleteTask() {
		if (deleteTask != null) {
			deleteTask.cancel(true);
			deleteTask = null;
		}
	}

	/**
	 * An AsyncTask can execute only once, so a finished task is dropped and a new one built with
	 * the new arguments. While a task is RUNNING, the new request is ignored; for example, a
	 * second delete tapped during the first does not start.
	 */
	final void startDeleteTask(String id, int position, MyWall wall) {
		if (deleteTask != null && deleteTask.getStatus() == AsyncTask.Status.FINISHED) {
			deleteTask.cancel(true);
			deleteTask = null;
		}

		if (deleteTask == null) {
			deleteTask = new DeleteTask(id, position, wall);
		}
		if (deleteTask != null && (deleteTask.getStatus() != AsyncTask.Status.RUNNING)) {
			// The Boolean argument is not read by doInBackground. It exists only to satisfy the
			// AsyncTask parameter type.
			deleteTask.execute(false);
		}
	}

	/**
	 * Runs from DeleteTask.doInBackground, off the main thread. wallItems is the list backing the
	 * adapter, so the post leaves it only in onDeleteResult, on the UI thread, with the notice.
	 */
	public boolean deleteWallPost(String id, int position, MyWall wall) {
		try {
			String imei = AppUtils.getImei(context);
			String mobileNumber = AppUtils.getMobileNumber(context);
			List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
			values.add(new BasicNameValuePair("IMEINo", imei));
			values.add(new BasicNameValuePair("MobileNo", mobileNumber));
			values.add(new BasicNameValuePair("PostID", id + ""));
			String response = AppUtils.callWebService(values, "DeleteMyWallPost");
			// A null or empty response skips parsing and returns false.
			if (response != null && !TextUtils.isEmpty(response)) {
				JSONObject jsonObject = new JSONObject(response);
				JSONObject statusDesc = jsonObject.getJSONObject("STATUSDESC");
				JSONArray statusArray = statusDesc.getJSONArray("STATUSINFO");
				// The status is read from STATUSDESC.STATUSINFO[0].STATUS. A missing key, an empty
				// array or malformed JSON throws, which the catch below turns into false.
				JSONObject statusObject = statusArray.getJSONObject(0);
				String status = statusObject.getString("STATUS");
				// The check is case-insensitive and looks for "successfully" anywhere in the
				// message, so any message containing that word counts as success.
				if (status != null && status.toLowerCase().contains("successfully")) {
					// The local row is removed only after the server confirms, so a failed call
					// leaves the database unchanged.
					wallDatabase.deleteWall(id + "");
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Follows the same single-task rule as startDeleteTask: a finished task is replaced, and a
	 * running one makes this call a no-op.
	 */
	final void startHideTask(long postId, String title, int position, MyWall wall) {
		if (hideTask != null && hideTask.getStatus() == AsyncTask.Status.FINISHED) {
			hideTask.cancel(true);
			hideTask = null;
		}
		if (hideTask == null) {
			hideTask = new HideTask(postId, title, position, wall);
		}
		if (hideTask != null && (hideTask.getStatus() != AsyncTask.Status.RUNNING)) {
			hideTask.execute(false);
		}
	}

	/**
	 * Asks the server to show the post again: HideType "post", CommentID "0", Status "show". On
	 * success the local row is marked not hidden, and the post leaves wallItems in onHideResult,
	 * since this screen lists only hidden posts.
	 */
	public boolean hideWallPost(long postId, String title, int position, MyWall wall) {
		try {
			String imei = AppUtils.getImei(context);
			String mobileNumber = AppUtils.getMobileNumber(context);
			String hideType = "post";
			String status = "show";
			String commentId = "0";
			List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
			values.add(new BasicNameValuePair("IMEINo", imei));
			values.add(new BasicNameValuePair("MobileNo", mobileNumber));
			values.add(new BasicNameValuePair("PostID", postId + ""));
			values.add(new BasicNameValuePair("CommentID", commentId + ""));
			values.add(new BasicNameValuePair("HideType", hideType));
			values.add(new BasicNameValuePair("Status", status));
			String response = AppUtils.callWebService(values, "HideMyWall");
			// Any exception while calling or parsing returns false, which leads HideTask to show
			// the cannot-hide message.
			if (response != null && !TextUtils.isEmpty(response)) {
				JSONObject jsonObject = new JSONObject(response);
				JSONObject statusDesc = jsonObject.getJSONObject("STATUSDESC");
				JSONArray statusArray = statusDesc.getJSONArray("STATUSINFO");
				JSONObject statusObject = statusArray.getJSONObject(0);
				String statusMessage = statusObject.getString("STATUS");
				if (statusMessage != null && statusMessage.toLowerCase().contains("successfully")) {
					wallDatabase.setWallHidden(false, postId);
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Runs one delete. onPreExecute shows the progress dialog on the UI thread, doInBackground
	 * calls deleteWallPost off the main thread, and onPostExecute updates the list back on the UI
	 * thread.
	 */
	class DeleteTask extends AsyncTask<Boolean, Void, Boolean> {
		private String wallId;
		private int position;
		private MyWall wall;

		public DeleteTask(String id, int position, MyWall wall) {
			wallId = id;
			this.position = position;
			this.wall = wall;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(AppUtils.getString(WallListFragment.this, R.string.deleting_post));
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			return deleteWallPost(wallId, position, wall);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			onDeleteResult(result);
		}

		/**
		 * result is never null, because doInBackground boxes the primitive boolean returned by
		 * deleteWallPost. remove(wall) drops the first element that equals the post, so the stored
		 * position plays no part in the removal.
		 */
		protected void onDeleteResult(Boolean result) {
			super.onPostExecute(result);
			hideProgress();
			if (result) {
				if (wall != null && wallItems != null)
					wallItems.remove(wall);
				notifyAdapter();
			} else {
				toaster.showMessage(AppUtils.getString(context, R.string.cannot_delete_posts));
			}
		}
	}

	/**
	 * Runs one show-again request in the same three steps as DeleteTask. The title argument is
	 * kept as hideKind and passed through unchanged to hideWallPost.
	 */
	class HideTask extends AsyncTask<Boolean, Void, Boolean> {
		private long postId;
		private String hideKind;
		private int position;
		private MyWall wall;

		public HideTask(long id, String title, int position, MyWall wall) {
			postId = id;
			hideKind = title;
			this.position = position;
			this.wall = wall;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(AppUtils.getString(WallListFragment.this, R.string.updating_posts));
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			return hideWallPost(postId, hideKind, position, wall);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			onHideResult(result);
		}

		/**
		 * On success the post leaves wallItems and the list refreshes; on failure the cannot-hide
		 * message is shown.
		 */
		protected void onHideResult(Boolean result) {
			super.onPostExecute(result);
			hideProgress();
			if (result) {
				if (wall != null && wallItems != null)
					wallItems.remove(wall);
				notifyAdapter();
			} else {
				toaster.showMessage(AppUtils.getString(context, R.string.cannot_hide_post));
			}
		}
	}

	/**
	 * Draws the author's initials avatar. A contact whose lastSeenVisible is "false" (ignoring
	 * case) gets showLastSeen false. When the author number is the device's own mobile number, the
	 * user's name and a fixed position of 2 replace colorChar and the row position.
	 */
	private void loadAuthorImage(String name, ImageView avatarImage, TextView txtAvatar, String colorChar, int position,
			String authorNumber) {
		boolean showLastSeen = true;
		String lastSeenHide = "";
		ContactData data = wallDatabase.getContactByNumber(authorNumber);
		if (data != null) {
			lastSeenHide = data.getLastSeenVisible();
			if (lastSeenHide != null && lastSeenHide.equalsIgnoreCase("false")) {
				showLastSeen = false;
			}
		}
		if (authorNumber.equals(AppUtils.getMobileNumber((Context) this))) {
			MainApplication.setInitialsAvatar(name, avatarImage, 200, 200, txtAvatar, AppUtils.getUserName(this), 2, showLastSeen);
		} else {
			MainApplication.setInitialsAvatar(name, avatarImage, 200, 200, txtAvatar, colorChar, position, showLastSeen);
		}

	}

	private void addToolbarHeader() {
		// Inflates a new header each time it is called and adds it to the toolbar. The back layout
		// inside it routes to onClick, and its title is set to the hidden-posts string.
		View  header = LayoutInflater.from(this).inflate(R.layout.normal_title_bar, null);
		toolbar.removeView(header);
		toolbar.addView(header);
		LinearLayout backLayout = (LinearLayout) header.findViewById(R.id.back_layout);
		backLayout.setOnClickListener(this);
		TextView titleText = (TextView) header.findViewById(R.id.textIndicator);
		titleText.setText(AppUtils.getString(context, R.string.hidden_posts));
	}

	@Override
	public void onClick(View view) {
		// Only the header's back layout is handled; clicks from any other view fall through.
		switch (view.getId()) {
		case R.id.back_layout:
			finish();
			break;
		}
	}

	/**
	 * walls is the list passed in, or an empty list when null is passed. getCount and getItem read
	 * walls, so a null list gives zero rows. Item ids are simply row positions.
	 */
	@SuppressWarnings("deprecation")
	class WallAdapter extends ArrayAdapter<MyWall> {
		final WallListFragment fragment = WallListFragment.this;
		Context context;
		private List<MyWall> walls;

		@Override
		public int getCount() {
			return walls.size();
		}

		public WallAdapter(Context context, int resource, List<MyWall> objects) {
			super(context, resource, objects);
			walls = objects == null ? new ArrayList<MyWall>() : objects;
			this.context = context;
		}

		@Override
		public MyWall getItem(int position) {
			return getWall(position);
		}

		public MyWall getWall(int index) {
			return walls.get(index);
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		/**
		 * Uses the holder pattern, storing a ViewHolder in each row's tag. Every optional view is
		 * reset at the start of each bind, because a recycled row still carries the visibility and
		 * state of the post it last showed.
		 */
		@Override
		public View getView(final int position, View rowView, ViewGroup parent) {
			ViewHolder holder;
			if (rowView == null) {
				holder = new ViewHolder();
				LayoutInflater inflater = LayoutInflater.from(this.context);
				rowView = inflater.inflate(R.layout.chat_mywall_list_item2, null);
				holder.avatarImage = (ImageView) rowView.findViewById(R.id.groupImage);
				holder.mainImage = (ImageView) rowView.findViewById(R.id.statusImage);
				holder.mapImage = (ImageView) rowView.findViewById(R.id.mapImage);
				holder.likeButton = (ImageView) rowView.findViewById(R.id.attachedImage);
				holder.actionText = (TextView) rowView.findViewById(R.id.headerTitle);
				holder.actionText.setTypeface(typefaceNormal);
				holder.bodyText = (TextView) rowView.findViewById(R.id.descriptionText);
				holder.bodyText.setTypeface(typefaceLight);
				holder.likeCount = (TextView) rowView.findViewById(R.id.headerSubtitle);
				holder.likeCount.setTypeface(typefaceLight);
				holder.nameText = (TextView) rowView.findViewById(R.id.circularcontactImageTitle);
				holder.dislikeCount = (TextView) rowView.findViewById(R.id.statusTitle);
				holder.dislikeCount.setTypeface(typefaceLight);
				holder.shareCount = (TextView) rowView.findViewById(R.id.lastMessageTime);
				holder.shareCount.setTypeface(typefaceLight);
				holder.dateText = (TextView) rowView.findViewById(R.id.lastMessageDate);
				holder.dateText.setTypeface(typefaceLight);
				holder.videoIcon = (ImageView) rowView.findViewById(R.id.videoIcon);
				holder.readMoreText = (TextView) rowView.findViewById(R.id.readMoreText);
				holder.readMoreText.setTypeface(typefaceNormal);
				holder.moreButton = (ImageView) rowView.findViewById(R.id.saveButton);
				holder.facebookButton = (ImageView) rowView.findViewById(R.id.facebookButton);
				holder.twitterButton = (ImageView) rowView.findViewById(R.id.twitterButton);
				holder.googlePlusButton = (ImageView) rowView.findViewById(R.id.googleplusButton);
				holder.headerLayout = (LinearLayout) rowView.findViewById(R.id.header_layout);
				holder.footerLayout = (LinearLayout) rowView.findViewById(R.id.footerLayout);
				holder.itemLayout = (LinearLayout) rowView.findViewById(R.id.linearlayout1);
				holder.statusLayout = (LinearLayout) rowView.findViewById(R.id.status_layout);
				holder.dislikeButton = (ImageView) rowView.findViewById(R.id.dislikeButton);
				holder.shareIcon = (ImageView) rowView.findViewById(R.id.imageview4);
				holder.shareButton = (ImageView) rowView.findViewById(R.id.shareButton);
				holder.tumblrButton = (ImageView) rowView.findViewById(R.id.tumblrButton);
				holder.linkedinButton = (ImageView) rowView.findViewById(R.id.linkedinButton);
				holder.attachedImage = (ImageView) rowView.findViewById(R.id.sticker);
				holder.attachedImage.setVisibility(View.GONE);
				holder.stickerImage = (ImageView) rowView.findViewById(R.id.likeButton);
				holder.progressBar = (ProgressBar) rowView.findViewById(R.id.avatarProgressBar);
				rowView.setTag(holder);
			} else {
				holder = (ViewHolder) rowView.getTag();
			}
			// These resets must come before the per-post branches, which turn on only the parts
			// that the current post needs.
			holder.mainImage.setVisibility(View.GONE);
			holder.statusLayout.setVisibility(View.GONE);
			holder.mapImage.setVisibility(View.GONE);
			holder.stickerImage.setVisibility(View.GONE);
			holder.readMoreText.setVisibility(View.GONE);
			if (shareButtonsVisible) {
				holder.facebookButton.setVisibility(View.VISIBLE);
			} else {
				holder.facebookButton.setVisibility(View.GONE);
			}

			// The generic share button appears only when all four networks are enabled; if any one
			// is off, it is hidden.
			if (twitterEnabled && googlePlusEnabled && linkedinEnabled && tumblrEnabled) {
				holder.shareButton.setVisibility(View.VISIBLE);
			} else {
				holder.shareButton.setVisibility(View.GONE);
			}
			holder.twitterButton.setVisibility(View.GONE);
			holder.googlePlusButton.setVisibility(View.GONE);

			if (walls != null && walls.size() > 0) {
				MyWall item = walls.get(position);
				if (item != null) {
					holder.readMoreText.setVisibility(View.GONE);
					String text = item.getThumbnailUrl();
					if (text != null && !TextUtils.isEmpty(text)) {
						// Long text is cut to its first 199 characters and "..Continue Reading" is
						// appended. The clickable span covers indices 201 up to the end, which is
						// exactly "Continue Reading". For example, a 250-character text becomes a
						// 217-character display with a 16-character link.
						if (text.length() >= 200) {
							holder.bodyText.setText(text);
							Spannable s = Spannable.Factory.getInstance().newSpannable(
									text.substring(0, 199) + "..Continue Reading");
							s.setSpan(new ClickableTextSpan(this, holder, text), 201, s.length(),
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							holder.bodyText.setText(s);
							holder.bodyText.setMovementMethod(LinkMovementMethod.getInstance());
							holder.bodyText.setVisibility(View.VISIBLE);
						} else {
							holder.bodyText.setText(text);
						}
						holder.bodyText.setVisibility(View.VISIBLE);
					} else {
						holder.bodyText.setVisibility(View.GONE);
					}

					// These flags decide later output. hideImage skips the generic image block;
					// hideMail marks location posts for the "at" suffix; isGroupImage marks a
					// profile-picture change; hideStatus marks a status change.
					boolean hideImage = false;
					boolean hideMail = false;
					boolean isGroupImage = false;
					boolean hideStatus = false;
					String note = item.getNote();
					// url starts as the description. It is replaced by the video URL for video
					// posts, and by a static map URL for location posts that have coordinates.
					String url = item.getDescription();
					String thumbUrl = item.getLocation();
					holder.videoIcon.setVisibility(View.GONE);
					if (note != null && !TextUtils.isEmpty(note)) {
						if (note.equalsIgnoreCase(MessageType.PROFILE_PIC.toString())) {
							isGroupImage = true;
						} else if (note.equalsIgnoreCase(MessageType.STATUS.toString())) {
							hideImage = true;
							hideStatus = true;
						} else if (note.equalsIgnoreCase("video") || note.equalsIgnoreCase(MessageType.VIDEO_YOUTUBE.toString())) {
							holder.videoIcon.setVisibility(View.VISIBLE);
							url = item.getVideoUrl();
						} else if (note.equalsIgnoreCase("location")) {
							hideImage = true;
							hideMail = true;
							item.getReplyTo();
							String latitude = item.getCoverUrl();
							String longitude = item.getAddress();
							if (latitude != null && longitude != null) {
								// The latitude comes from getCoverUrl and the longitude from
								// getAddress. If either is null, url stays the description.
								url = "http://maps.googleapis.com/maps/api/staticmap?zoom=12&size=350x150&sensor=false&maptype=roadmap&markers=color:green|"
										+ latitude + "," + longitude;
							}
							holder.mainImage.setVisibility(View.GONE);
							holder.statusLayout.setVisibility(View.GONE);
							holder.stickerImage.setVisibility(View.GONE);
							holder.mapImage.setVisibility(View.VISIBLE);
							holder.mainImage.setImageResource(R.drawable.map_icon);
							try {
								holder.mapImage.setVisibility(View.VISIBLE);
								// Only tablets have the width overridden. For example, 1280x800
								// matches the first test and gets 600px, while 1920x1200 fails
								// both tests and gets 1000px.
								if (isTablet) {
									if ((screenWidth < 1300 && screenHeight <= 800)
											|| (screenWidth <= 800 && screenHeight < 1300)) {
										holder.mapImage.getLayoutParams().width = 600;
									} else {
										holder.mapImage.getLayoutParams().width = 1000;
									}
								}
								MainApplication.loadAvatar(context, url, holder.mapImage, false, false, 400, 200, null);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (note.equalsIgnoreCase("sticker")) {
							hideImage = true;
							holder.mainImage.setVisibility(View.GONE);
							holder.statusLayout.setVisibility(View.GONE);
							holder.stickerImage.setVisibility(View.VISIBLE);
							holder.mapImage.setVisibility(View.GONE);
							// Stickers load straight into stickerImage and set hideImage, so the
							// generic image block below skips them.
							Glide.with(getApplicationContext()).load(url).into(holder.stickerImage);
						}
						// show normal image, where the post has one (a text post has no media address)
						if (!hideImage && url != null && !TextUtils.isEmpty(url)) {
							holder.mainImage.setVisibility(View.VISIBLE);
							holder.statusLayout.setVisibility(View.VISIBLE);
							holder.stickerImage.setVisibility(View.GONE);
							// Profile-picture posts and other posts load through different Glide
							// listeners, each of which is given this row's holder.
							if (isGroupImage) {
								Glide.with(getApplicationContext()).load(url).asBitmap().listener(new WallImageLoadListener(this,holder)).into(holder.mainImage);
							} else {
								try {
									Glide.with(getApplicationContext()).load(url).asBitmap().listener(new WallThumbLoadListener(this,holder)).into(holder.mainImage);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
					// Shows the attached image whenever getLocation is non-null. The STATUS_FILES
					// check near the end of getView can still override this.
					if (thumbUrl != null) {
						holder.attachedImage.setVisibility(View.VISIBLE);
						MainApplication.loadAvatar(context, item.getLocation(), holder.attachedImage, false, false, 400, 400, holder.progressBar);
					} else {
						holder.attachedImage.setVisibility(View.GONE);
					}
					// Pinned posts start the header with the user's bold name, or the "you" string
					// when no name is set. Other posts use the tags as the bold name and get a
					// header only when the tags are non-empty.
					if (item.isPinned()) {
						String name = AppUtils.getUserName(context);
						if (name == null || TextUtils.isEmpty(name)) {
							name = AppUtils.getString(context, R.string.social_activity_you);
						}
						SpannableString creator = new SpannableString(name);
						creator.setSpan(new StyleSpan(Typeface.BOLD), 0, creator.length(), 0);
						holder.actionText.setText(creator);
						if (isGroupImage) {
							holder.actionText.append(" changed profile picture");
						} else if (hideStatus) {
							holder.actionText.append(" changed status");
							String image = item.getDescription();
							if (image != null) {
								holder.attachedImage.setVisibility(View.VISIBLE);
								holder.progressBar.setVisibility(View.GONE);
								MainApplication.loadAvatar(context, item.getDescription(), holder.attachedImage, false, false, 400, 400, holder.progressBar);
							}
						} else if (hideMail) {
							// For a pinned location post, the text after "at" is the part of
							// replyTo before the first ';'. If there is no ';', it is the part
							// before the first ','; for example, replyTo "Main St, Town" gives "
							// Main St" to formatLocation.
							String str = " " + item.getReplyTo();
							if (str != null && !TextUtils.isEmpty(str.trim())) {
								String tokens[] = str.split(";");
								holder.actionText.append(" " + "at".toString());
								if (tokens.length == 1) {
									tokens = str.split(",");
									holder.actionText.append(AppUtils.formatLocation(tokens[0]));
								}
								else {
									holder.actionText.append(AppUtils.formatLocation(tokens[0]));
								}
							}
						}
					} else {
						String users = item.getTags();
						if (users != null && !TextUtils.isEmpty(users)) {
							SpannableString creator = new SpannableString(users);
							creator.setSpan(new StyleSpan(Typeface.BOLD), 0, creator.length(), 0);
							holder.actionText.setText(creator);
							if (isGroupImage) {
								holder.actionText.append(" changed profile picture");
							} else if (hideStatus) {
								holder.actionText.append(" changed status");
								String image = item.getDescription();
								if (image != null) {
									holder.attachedImage.setVisibility(View.VISIBLE);
									holder.progressBar.setVisibility(View.GONE);
									MainApplication.loadAvatar(context, item.getDescription(), holder.attachedImage, false, false, 400, 400, holder.progressBar);
								}
							} else if (hideMail) {
								// Unlike the pinned branch, this one splits only on ';', so a
								// comma-separated place is passed whole.
								String str = " " + item.getReplyTo();
								if (str != null && !TextUtils.isEmpty(str.trim())) {
									String tokens[] = str.split(";");
									holder.actionText.append(" " + "at".toString());
									holder.actionText.append(AppUtils.formatLocation(tokens[0]));
								}
							}
						}
					}
					// status_mood posts override the earlier choices: they show the status layout
					// and load the description into the attached image instead of the main or map
					// image.
					if (note != null && note.equalsIgnoreCase("status_mood")) {
						holder.statusLayout.setVisibility(View.VISIBLE);
						holder.mainImage.setVisibility(View.GONE);
						holder.mapImage.setVisibility(View.GONE);
						holder.attachedImage.setVisibility(View.VISIBLE);
						holder.progressBar.setVisibility(View.GONE);
						MainApplication.loadAvatar(context, item.getDescription(), holder.attachedImage, false, false, 400, 400, holder.progressBar);
					}
					// The post's time comes from getImageUrl. formatTimeAgo's text is used when it
					// is non-empty, otherwise the raw value. Anything from the first 'T' onward is
					// cut off, so a yyyy-MM-ddTHH:mm:ss value keeps only its date part.
					String name = item.getContent();
					String data = item.getImageUrl();
					if (data != null && !TextUtils.isEmpty(data)) {
						String dateStr = DateUtils.formatTimeAgo(data);
						if (dateStr != null && !TextUtils.isEmpty(dateStr)) {
							data = dateStr;
						}
						if (data.contains("T")) {
							data = data.substring(0, data.indexOf("T"));
						}
						holder.dateText.setText(data + "");
					}
					loadAuthorImage(name, holder.avatarImage, holder.nameText, item.getTags(), position,
							item.getAuthor());
					// getShareCount carries the like state: 1 selects the like side, 0 selects the
					// dislike side, and any other value selects neither.
					int isLike = item.getShareCount();
					if (isLike == 1) {
						holder.likeButton.setSelected(true);
						holder.dislikeButton.setSelected(false);
						holder.likeCount.setSelected(true);
						holder.dislikeCount.setSelected(false);
					} else if (isLike == 0) {
						holder.likeButton.setSelected(false);
						holder.dislikeButton.setSelected(true);
						holder.likeCount.setSelected(false);
						holder.dislikeCount.setSelected(true);
					} else {
						holder.likeButton.setSelected(false);
						holder.dislikeButton.setSelected(false);
						holder.likeCount.setSelected(false);
						holder.dislikeCount.setSelected(false);
					}
					// isShared is reused for three counters in turn: the comment count (also
					// driving the share icon's selected state), then the like count, then the rank
					// shown as the dislike count.
					int isShared = item.getCommentCount();
					if (isShared > 0) {
						holder.shareCount.setSelected(true);
						holder.shareIcon.setSelected(true);
					} else {
						holder.shareCount.setSelected(false);
						holder.shareIcon.setSelected(false);
					}
					holder.shareCount.setText(isShared + "");
					isShared = item.getLikeCount();
					holder.likeCount.setText(isShared + "");
					isShared = item.getRank();
					holder.dislikeCount.setText(isShared + "");
					// Per-network shared flags are read from these getters. onResult sets the same
					// flags: setVisible for Facebook, setStarred for Twitter, setLocked for
					// LinkedIn and setArchived for Tumblr.
					boolean facebookShared = item.isVisible();
					holder.facebookButton.setSelected(facebookShared);
					boolean twitterShared = item.isStarred();
					holder.twitterButton.setSelected(twitterShared);
					boolean googlePlusShared = item.isReported();
					holder.googlePlusButton.setSelected(googlePlusShared);
					boolean tumblrShared = item.isArchived();
					holder.tumblrButton.setSelected(tumblrShared);
					boolean linkedinShared = item.isLocked();
					holder.linkedinButton.setSelected(linkedinShared);
					// The variable names do not match their contents: tumblrMenu holds the
					// LinkedIn entry with linkedinId, and optionItem holds the Tumblr entry with
					// tumblrId.
					ListItem twitterMenu = null, optionItem = null, googlePlusMenu = null, tumblrMenu = null;
					if (twitterShared) {
						twitterMenu = new ListItem(twitterId, "Twitter", getResources().getDrawable(
								R.drawable.twitter_selected));
					} else {
						twitterMenu = new ListItem(twitterId, "Twitter", getResources().getDrawable(R.drawable.twitter));
					}
					if (googlePlusShared) {
						googlePlusMenu = new ListItem(googlePlusId, "Google +", getResources().getDrawable(
								R.drawable.tumblr_normal));
					} else {
						googlePlusMenu = new ListItem(googlePlusId, "Google +",
								getResources().getDrawable(R.drawable.googleplus));
					}
					if (linkedinShared) {
						tumblrMenu = new ListItem(linkedinId, "Linkedin", getResources().getDrawable(
								R.drawable.linkedin_selected));
					} else {
						tumblrMenu = new ListItem(linkedinId, "Linkedin", getResources().getDrawable(R.drawable.linkedin));
					}
					if (tumblrShared) {
						optionItem = new ListItem(tumblrId, "Tumblr", getResources().getDrawable(
								R.drawable.tumblr_selected));
					} else {
						optionItem = new ListItem(tumblrId, "Tumblr", getResources().getDrawable(R.drawable.tumblr));
					}
					// A new share menu is built on every bind. It holds only the enabled networks,
					// in the order Twitter, Google+, Tumblr, LinkedIn.
					ActionMenu shareMenu = new ActionMenu(WallListFragment.this, 0);
					if (twitterEnabled) {
						shareMenu.addItem(twitterMenu);
					}
					if (googlePlusEnabled) {
						shareMenu.addItem(googlePlusMenu);
					}
					if (tumblrEnabled) {
						shareMenu.addItem(optionItem);
					}
					if (linkedinEnabled) {
						shareMenu.addItem(tumblrMenu);
					}
					// Listeners are created again on each bind, so a recycled row acts on its
					// current post and position rather than on the one it showed before.
					shareMenu.setActionListener(new WallShareListener(this, shareMenu, note, item, position));
					shareMenu.setDismissListener(new EmptyDismissCallback(this));
					holder.shareButton.setOnClickListener(new ShareDialogClickListener(this, shareMenu));
					holder.facebookButton.setOnClickListener(new FacebookShareClickListener2(this, note, item, position));
					holder.videoIcon.setOnClickListener(new WallLinkClickListener2(this, note, item));
					holder.mapImage.setOnClickListener(new LocationClickListener4(this, note, item));
					holder.mainImage.setOnClickListener(new WallMediaClickListener2(this, note, item));
					holder.moreButton.setOnClickListener(new WallItemClickListener2(this, item, position, holder));
				}
				// These three layout listeners are attached to the row whether or not the post is
				// null.
				holder.itemLayout.setOnClickListener(new WallDeleteClickListener(this, item, position));
				holder.headerLayout.setOnClickListener(new WallLikeClickListener(this, item, position));
				holder.footerLayout.setOnClickListener(new WallUnlikeClickListener(this, item, position));
				// This check comes last, so it has the final say on attachedImage. A location that
				// contains "/STATUS_FILES/" and does not start with the excluded storage prefix
				// shows the image; every other post hides it. The main image and progress bar
				// follow whether the description is non-null.
				if (item.getLocation() != null
						&& !item.getLocation().startsWith(" https://storage.example/FileStorage//https://")
						&& item.getLocation().contains("/STATUS_FILES/")) {
					holder.attachedImage.setVisibility(View.VISIBLE);
					if (item.getDescription() != null) {
						holder.progressBar.setVisibility(View.VISIBLE);
						holder.mainImage.setVisibility(View.VISIBLE);
					} else {
						holder.mainImage.setVisibility(View.GONE);
						holder.progressBar.setVisibility(View.GONE);
					}
					MainApplication.loadAvatar(context, item.getLocation(), holder.attachedImage, false, false, 400, 400, holder.progressBar);
				} else {
					holder.attachedImage.setVisibility(View.GONE);
				}
			}
			// The Facebook and share buttons' words lie over them in their frames: a hidden button hides its frame.
			((View) holder.facebookButton.getParent()).setVisibility(holder.facebookButton.getVisibility());
			((View) holder.shareButton.getParent()).setVisibility(holder.shareButton.getVisibility());
			return rowView;
		}


	}

	/**
	 * One holder is created per inflated row and stored in its tag. Its fields are filled once at
	 * inflation and reused on every later bind.
	 */
	static class ViewHolder {
		private ImageView avatarImage;
		private ImageView mapImage;
		ImageView mainImage;
		private ImageView attachedImage;
		private TextView actionText;
		TextView bodyText;
		private TextView likeCount;
		private TextView dislikeCount;
		private TextView dateText;
		private TextView nameText;
		private TextView shareCount;
		private TextView readMoreText;
		ImageView moreButton;
		private ImageView facebookButton;
		private ImageView twitterButton;
		private ImageView googlePlusButton;
		private ImageView likeButton;
		private ImageView dislikeButton;
		private ImageView shareButton;
		private ImageView tumblrButton;
		private ImageView linkedinButton;
		private ImageView shareIcon;
		private ImageView videoIcon;
		private ImageView stickerImage;
		private LinearLayout statusLayout;
		private LinearLayout itemLayout;
		private LinearLayout headerLayout;
		private LinearLayout footerLayout;
		ProgressBar progressBar;

		private ViewHolder() {
		}
	}

	/**
	 * Follows the same single-task rule as the other start methods; a request made while a share
	 * task is running is dropped.
	 */
	private void startShareTask(String id, String title) {
		if (shareTask != null && shareTask.getStatus() == AsyncTask.Status.FINISHED) {
			shareTask.cancel(true);
			shareTask = null;
		}
		if (shareTask == null) {
			shareTask = new SocialShareTask(id, title);
		}
		if (shareTask != null && (shareTask.getStatus() != AsyncTask.Status.RUNNING)) {
			shareTask.execute(false);
		}
	}

	/**
	 * Has no onPostExecute, so the result of shareToNetwork is never shown to the user.
	 */
	class SocialShareTask extends AsyncTask<Boolean, Void, Boolean> {
		private String wallId;
		private String socialNetwork;

		public SocialShareTask(String id, String title) {
			wallId = id;
			socialNetwork = title;
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			return shareInBackground(params);
		}

		protected Boolean shareInBackground(Boolean... params) {
			return shareToNetwork(wallId, socialNetwork);
		}
	}

	/**
	 * A null id or network returns false without any call. Success is judged from a top-level
	 * STATUS containing "success" (ignoring case), unlike the nested STATUSDESC layout that the
	 * delete, hide and like calls read.
	 */
	private boolean shareToNetwork(String id, String network) {
		if (id != null && network != null) {
			try {
				List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
				values.add(new BasicNameValuePair("IMEINo", AppUtils.getImei(getApplicationContext())));
				values.add(new BasicNameValuePair("MobileNo", AppUtils.getMobileNumber(getApplicationContext())));
				values.add(new BasicNameValuePair("WallId", id));
				values.add(new BasicNameValuePair("SocialNetwork", network));
				String response = AppUtils.callWebService(values, "MyWallSocialNetworkShare");
				if (response != null && !TextUtils.isEmpty(response)) {
					JSONObject jsonObject = new JSONObject(response);
					String status = jsonObject.getString("STATUS");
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
	 * On success it only refreshes the list and does not change the post. On failure it shows the
	 * cannot-connect message.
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
			return likeInBackground(params);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			onLikeResult(result);
		}

		protected Boolean likeInBackground(Boolean... params) {
			return likeWallPost(wall, position, liked);
		}

		protected void onLikeResult(Boolean result) {
			super.onPostExecute(result);
			hideProgress();
			if (result) {
				notifyAdapter();
			} else {
				AppUtils.showMessage(context, AppUtils.getString(context, R.string.cant_connect_to_server));
			}
		}
	}

	/**
	 * liked true sends Status "1", and false sends "0". Success needs the exact message "1 row
	 * inserted successfully", ignoring case; any other message, an empty response or an exception
	 * returns false.
	 */
	public boolean likeWallPost(MyWall wall, int position, boolean liked) {
		String imei = AppUtils.getImei(context);
		String mobileNumber = AppUtils.getMobileNumber(context);
		String id = wall.getWallId() + "";
		String likeValue = "0";
		if (liked) {
			likeValue = "1";
		}
		try {
			List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
			values.add(new BasicNameValuePair("IMEINo", imei));
			values.add(new BasicNameValuePair("MobileNo", mobileNumber));
			values.add(new BasicNameValuePair("WallId", id));
			values.add(new BasicNameValuePair("Status", likeValue));
			String response = AppUtils.callWebService(values, "TimeLinelike");
			if (response != null && !TextUtils.isEmpty(response)) {
				JSONObject jsonObject = new JSONObject(response);
				JSONObject statusDesc = jsonObject.getJSONObject("STATUSDESC");
				JSONArray statusArray = statusDesc.getJSONArray("STATUSINFO");
				JSONObject statusObject = statusArray.getJSONObject(0);
				String statusMessage = statusObject.getString("STATUS");
				if (statusMessage != null && statusMessage.equalsIgnoreCase("1 row inserted successfully")) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private void cancelLikeTask() {
		if (likeTask != null) {
			likeTask.cancel(true);
			likeTask = null;
		}
	}

	/**
	 * Follows the same single-task rule as startDeleteTask.
	 */
	final void startLikeTask(MyWall wall, int position, boolean liked) {
		if (likeTask != null && likeTask.getStatus() == AsyncTask.Status.FINISHED) {
			likeTask.cancel(true);
			likeTask = null;
		}

		if (likeTask == null) {
			likeTask = new LikeTask(wall, position, liked);
		}

		if (likeTask != null && (likeTask.getStatus() != AsyncTask.Status.RUNNING)) {
			likeTask.execute(false);
		}
	}

	/**
	 * A null or empty URL is ignored. If no app can open the URL, the error is only logged.
	 */
	final void openUrl(String url) {
		try {
			if (url != null && !TextUtils.isEmpty(url)) {
				Intent myIntent = new Intent(Intent.ACTION_VIEW);
				myIntent.setData(Uri.parse(url));
				startActivity(myIntent);
			}
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResult(int resultCode, Bundle resultData) {
		// The network name comes from "cloudname"; each comparison below ignores case.
		String name = resultData.getString("cloudname");
		switch (resultCode) {
		// For each network, a post and a position other than -1 lead to setting that network's
		// shared flag, refreshing the list and sending the share to the server. A missing position
		// (default -1) or a null post skips those steps.
		case shareSuccessCode:
			if (name.equalsIgnoreCase("Facebook")) {
				MyWall item = (MyWall) resultData.getParcelable("wallid");
				int pos = resultData.getInt("position", -1);
				if (pos != -1) {
					if (item != null) {
						if (item != null) {
							item.setVisible(true);
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
							startShareTask(item.getWallId() + "", "facebook");
							String network = "SHARE_MEDIA_FACEBOOK";
							recordShare(network);
						}
					}
				}
				String network = "SHARE_MEDIA_FACEBOOK";
				recordShare(network);
			} else if (name.equalsIgnoreCase("Twitter")) {
				MyWall item = (MyWall) resultData.getParcelable("wallid");
				int pos = resultData.getInt("position", -1);
				if (pos != -1) {
					if (item != null) {
						if (item != null) {
							item.setStarred(true);
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
							startShareTask(item.getWallId() + "", "twitter");
							String network = "SHARE_MEDIA_TWITTER";
							recordShare(network);
						}
					}
				}
			} else if (name.equalsIgnoreCase("Linkedin")) {
				MyWall item = (MyWall) resultData.getParcelable("wallid");
				int pos = resultData.getInt("position", -1);
				if (pos != -1) {
					if (item != null) {
						if (item != null) {
							item.setLocked(true);
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
							startShareTask(item.getWallId() + "", "linkedin");
						}
					}
				}
				String network = "SHARE_MEDIA_LINKEDIN";
				recordShare(network);
			} else if (name.equalsIgnoreCase("Tumblr")) {
				MyWall item = (MyWall) resultData.getParcelable("wallid");
				int pos = resultData.getInt("position", -1);
				if (pos != -1) {
					if (item != null) {
						if (item != null) {
							item.setArchived(true);
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
							startShareTask(item.getWallId() + "", "tumblr");
						}
					}
				}
				String network = "SHARE_MEDIA_TUMBLR";
				recordShare(network);
			}
			break;
		// For each of the four networks, the error text from "errormessage" is shown as a short
		// toast.
		case shareErrorCode:
			if (name.equalsIgnoreCase("Twitter")) {
				showToast(resultData.getString("errormessage"));
			}
			if (name.equalsIgnoreCase("facebook")) {
				showToast(resultData.getString("errormessage"));
			}
			if (name.equalsIgnoreCase("Linkedin")) {
				showToast(resultData.getString("errormessage"));
			}
			if (name.equalsIgnoreCase("Tumblr")) {
				showToast(resultData.getString("errormessage"));
			}
			break;
		}
	}

	/**
	 * Uses the application context, so the toast does not hold a reference to this activity.
	 */
	final void showToast(String message) {
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The points value is read from the "points" preferences under the network key, defaulting to
	 * "". It is passed to updatePoints together with the IMEI (held in phoneNumber) and the mobile
	 * number, and then a thank-you toast is shown.
	 */
	private void recordShare(String network) {
		String phoneNumber = AppUtils.getImei(this);
		String mobileNUmber = AppUtils.getMobileNumber((Context) this);
		SharedPreferences settings = getSharedPreferences("points", MODE_PRIVATE);
		String points = settings.getString(network, "");
		AppUtils.updatePoints(phoneNumber, mobileNUmber, points, "false");
		Toast.makeText(getApplicationContext(), AppUtils.getString(this, R.string.thanks_for_sharing), Toast.LENGTH_LONG)
				.show();
	}

	/**
	 * The bitmap is stored in the MediaStore with the title "Title", and the content URI string
	 * that insertImage returns is parsed and returned.
	 */
	public Uri saveBitmap(Context context, Bitmap bmp) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		return Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), bmp, "Title", null));
	}

	/**
	 * Opens a blocking HTTP connection on the calling thread, so it must not run on the main
	 * thread. An IOException returns null, and so does a stream that BitmapFactory cannot decode.
	 */
	public Bitmap downloadBitmap(String url) {
		try {
			URL newUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) newUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream input = conn.getInputStream();
			Bitmap myBitmap = BitmapFactory.decodeStream(input);
			return myBitmap;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
