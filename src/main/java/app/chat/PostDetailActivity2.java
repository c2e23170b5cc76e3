/*
 * Shows one wall post with its media, author, date and counts, then loads its likes, comments and
 * unlikes from a web service. The screen also lets the user add, delete or hide comments, and
 * delete or hide the post. initViews fills the header from the MyWall passed in the launch intent
 * and starts LoadPostTask, whose background parse fills the shared lists and syncs counts into the
 * local database. Each network action runs in its own AsyncTask, which shows the shared
 * LoadingDialog before it runs and dismisses it afterwards. Leaving returns the post and its list
 * position to the caller, under "delete" after a deletion or post hide.
 */
package app.chat;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galsano.gwc.R;
import com.galsano.gwc.model.MyWall;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for clicks, row long clicks, emoji panel input and keys in the comment
 * box, so each handler below branches on the source view or key code.
 */
public class PostDetailActivity2 extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemLongClickListener,
		EmojiconGridView.OnEmojiconClickedListener,
		EmojiconsView.OnBackspaceClickedListener,
		View.OnKeyListener {

	private TextView titleText;

	private ImageView avatarImage;

	private ImageView mediaImage, favoriteIcon, likesIcon;

	private ListView wallListView;

	/**
	 * Holds at most one dialog: showProgress dismisses any current one before creating the next,
	 * and dismissProgress nulls the field afterwards.
	 */
	private LoadingDialog progressDialog;

	/**
	 * Filled by parsePost on LoadPostTask's worker thread and by addComment; comments also loses
	 * rows in deleteComment and requestHide. None of the shown methods clears these lists, so each
	 * parse appends to what is already there.
	 */
	private List<MyWall> posts, likes, comments, unlikes;

	private WallAdapter adapter;

	private TextView subtitleText, dateText, locationText, repliesText,
			likesCountText, unlikesCountText, emptyText;

	private EditText commentInput;

	/**
	 * Like the other task fields, holds at most one task; the matching start method replaces it
	 * only once it is FINISHED, and onDestroy cancels it.
	 */
	private LoadPostTask loadTask;

	private AddCommentTask addCommentTask;

	private LinearLayout likesTab, unlikesTab, commentsTab, loadingLayout,
			emojiPanel, emptyLayout;

	private FrameLayout mediaContainer;

	private ImageView playButton, emojiToggle, commentsIcon;

	/**
	 * -1 means the intent carried no postId; initViews then stops before loading. Otherwise it is
	 * sent as PostID or WallId in every service call.
	 */
	private long postId = -1;

	/**
	 * emojiShown records whether the emoji panel stands in for the keyboard; onClick flips it on
	 * each toggle and hideEmojiPanel flips it when it closes a visible panel.
	 */
	private boolean showingComments = false, emojiShown = false;

	private Typeface boldTypeface, regularTypeface;

	private View overlay;

	MessageDialog messenger;

	private InputMethodManager inputMethodManager;

	private DeletePostTask deletePostTask;

	private DeleteCommentTask deleteCommentTask;

	private String userName;

	/**
	 * Index of this post in the caller's list, taken from the intent and echoed back in every
	 * result intent; -1 when the extra is absent.
	 */
	private int position = -1;

	/**
	 * Set from post.isPinned() in initViews; both menu callbacks use it to show or hide the delete
	 * item.
	 */
	private boolean isOwner = false;

	private HideTask hideTask;

	private ChatDatabase wallDatabase;

	/**
	 * The MyWall from the intent. parsePost, addComment and deleteComment change its counts in
	 * place, and it is handed back to the caller on exit.
	 */
	private MyWall post;

	/**
	 * isBlocked is read from the database for the post author and makes the send button do
	 * nothing; isFromChat is set by the mere presence of its extra, whatever value it holds.
	 */
	private boolean isBlocked = false, isFromChat = false;

	Context context;

	/**
	 * setupHeader runs first so the toolbar content exists before resetTitle and the view lookups
	 * in initViews.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setupHeader();

		resetTitle(true);

		// Must be set before initViews, which passes context to ChatHelper, toasts, dialogs and
		// image loading; setupHeader above uses the activity reference directly instead.
		context = this;

		// Loaded before initViews because initViews applies regularTypeface to repliesText, and
		// each adapter row reuses both typefaces.
		boldTypeface = AppUtils.getAvenirMediumTypeface(getApplicationContext());
		regularTypeface = AppUtils
				.getAvenirRomanTypeface(getApplicationContext());

		initViews();
	}

	/**
	 * Binds views, reads the launch extras, fills the header from the passed post and then starts
	 * the load. Two early returns leave the screen shown without a load: no post in the extras, or
	 * no postId.
	 */
	private void initViews() {

		mediaContainer = (FrameLayout) findViewById(R.id.wall_media_container);

		// userName replaces the author name on entries this device wrote; where it is null or
		// empty those entries show "Me".
		userName = ChatHelper.getMyName(context);

		wallDatabase = MainApplication.getDatabase(PostDetailActivity2.this);

		overlay = findViewById(R.id.overlay_layer);

		emojiPanel = (LinearLayout) findViewById(R.id.emoji_panel);

		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		showingComments = false;

		messenger = new MessageDialog(PostDetailActivity2.this);

		posts = new ArrayList<MyWall>();

		likes = new ArrayList<MyWall>();

		unlikes = new ArrayList<MyWall>();

		comments = new ArrayList<MyWall>();

		avatarImage = (ImageView) findViewById(R.id.avatar_icon);

		titleText = (TextView) findViewById(R.id.title_text);

		locationText = (TextView) findViewById(R.id.location_text);

		subtitleText = (TextView) findViewById(R.id.subtitle_text);

		// Tabs and buttons all route to onClick; unlikesTab is registered too, but onClick has no
		// case for its id, so its clicks reach the default branch.
		commentsTab = (LinearLayout) findViewById(R.id.comments_tab);
		commentsTab.setOnClickListener(this);
		unlikesCountText = (TextView) findViewById(R.id.unlikes_count);

		unlikesTab = (LinearLayout) findViewById(R.id.unlikes_tab);
		unlikesTab.setOnClickListener(this);
		likesTab = (LinearLayout) findViewById(R.id.likes_tab);
		likesTab.setOnClickListener(this);
		loadingLayout = (LinearLayout) findViewById(R.id.loading_tab);
		likesCountText = (TextView) findViewById(R.id.likes_count);
		commentsIcon = (ImageView) findViewById(R.id.comments_icon);
		likesIcon = (ImageView) findViewById(R.id.likes_icon);
		wallListView = (ListView) findViewById(R.id.timeline_list);
		playButton = (ImageView) findViewById(R.id.play_button);
		playButton.setOnClickListener(this);

		wallListView.setOnItemLongClickListener(this);
		commentInput = (EditText) findViewById(R.id.commentsInput);
		commentInput.setOnKeyListener(this);
		commentInput.setCursorVisible(true);
		emptyText = (TextView) findViewById(R.id.empty_text);
		favoriteIcon = (ImageView) findViewById(R.id.favorite_icon);
		mediaImage = (ImageView) findViewById(R.id.file_image);

		mediaImage.setOnClickListener(this);

		dateText = (TextView) findViewById(R.id.date_text);
		emojiToggle = (ImageView) findViewById(R.id.emoji_toggle);
		emojiToggle.setOnClickListener(this);

		repliesText = (TextView) findViewById(R.id.replies_text);

		repliesText.setTypeface(regularTypeface);

		emptyLayout = (LinearLayout) findViewById(R.id.empty_holder);

		ImageView sendButton = (ImageView) findViewById(R.id.submitButton);
		sendButton.setOnClickListener(this);

		// Each extra is optional. postId is a long, mywall a parcelable MyWall, and position an
		// int.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("postId")) {
				postId = bundle.getLong("postId");

			}
			if (bundle.containsKey("mywall")) {
				post = (MyWall) bundle.getParcelable("mywall");
				if (post != null) {
					// Blocking is checked only when a post arrived; the check uses the post's
					// getAuthor value.
					isBlocked = wallDatabase.isContactBlocked(post.getAuthor());
				}
			}
			if (bundle.containsKey("isFromChat")) {
				isFromChat = true;
			}
			if (bundle.containsKey("position")) {
				position = bundle.getInt("position");
			}
		}

		// Listeners are already attached at this point, so the views stay clickable even though
		// nothing is filled or loaded.
		if (post == null) {
			AppUtils.showToast(context,
					AppUtils.getStringResource(PostDetailActivity2.this,
							R.string.post_not_found));
			return;
		}

		if (post != null) {

			// Opening the post clears the blocked flag stored under its wall id, then broadcasts
			// the post under the "refresh" extra so a receiver of that action can update its copy.
			wallDatabase.setChatBlocked(false, post.getWallId() + "");

			Intent intent = new Intent("com.galsano.gwc.fragment.refreshmywalllist");

			intent.putExtra("refresh", post);

			sendBroadcast(intent);

			// Whether the post belongs to this device is read from the pinned flag carried in the
			// intent, before any server data arrives.
			isOwner = post.isPinned();

			String title = post.getTags();

			// The header title comes from getTags and the subtitle from getThumbnailUrl; both keep
			// their layout defaults when empty, and the subtitle is only made visible when opened
			// from chat.
			if (title != null && !TextUtils.isEmpty(title)) {
				titleText.setText(title + "");
			}

			String subTitleString = post.getThumbnailUrl();

			if (subTitleString != null && !TextUtils.isEmpty(subTitleString)) {

				subtitleText.setText(subTitleString + "");

				if (isFromChat) {

					subtitleText.setVisibility(View.VISIBLE);
				}
			}

			// likesCountText shows the comment count here and in every later refresh. repliesText
			// shows the like count followed by the likes_txt string, e.g. 3 gives "3 " plus that
			// string, and the likes tab appears only for a count above 0.
			int likes = post.getCommentCount();

			likesCountText.setText(likes + "");

			int replies = post.getLikeCount();

			if (replies > 0) {
				repliesText.setText(replies
						+ " "
						+ AppUtils
								.getStringResource(context, R.string.likes_txt));
				likesTab.setVisibility(View.VISIBLE);
			} else
				likesTab.setVisibility(View.GONE);

			// Opening from chat overrides the branch above: the media area is forced visible and
			// the likes tab hidden.
			if (isFromChat) {
				mediaContainer.setVisibility(View.VISIBLE);
				likesTab.setVisibility(View.GONE);
			}

			// A share count of exactly 1 marks the favorite icon selected; any other value leaves
			// it as laid out.
			int favorite = post.getShareCount();

			if (favorite == 1)
				favoriteIcon.setSelected(true);

			// getNote holds the media type. "video" and the YouTube message type both crop to fill
			// and show the play button, with a YouTube icon for the latter; an empty type hides
			// the whole media area.
			String mediaType = post.getNote();

			boolean isVideo = false, isYoutube = false;

			if (mediaType != null && !TextUtils.isEmpty(mediaType)) {

				if (mediaType.equalsIgnoreCase("video")) {
					mediaImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
					isVideo = true;
					playButton.setVisibility(View.VISIBLE);
				} else {

					if (mediaType.equalsIgnoreCase(MessageType.VIDEO_YOUTUBE
							.toString())) {

						mediaImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

						isYoutube = true;

						playButton
								.setImageResource(R.drawable.ic_play_you_tube);

						playButton.setVisibility(View.VISIBLE);
					}

				}
			} else {

				mediaImage.setVisibility(View.GONE);

				mediaContainer.setVisibility(View.GONE);

			}

			// The avatar loads at 130x130 from the post's content URL, falling back to the first
			// bundled default avatar.
			String profileUrl = post.getContent();

			if (profileUrl != null && !TextUtils.isEmpty(profileUrl)) {
				MainApplication.loadAvatar(context, profileUrl, avatarImage,
						true, false, 130, 130, null);

			} else {

				avatarImage.setImageResource(MainApplication.defaultAvatars[0]);

			}

			// getImageUrl holds the date. A non-empty formatTimeAgo result replaces it, and
			// anything from the first "T" onward is dropped, so a raw "YYYY-MM-DDThh:mm:ss" shows
			// as "YYYY-MM-DD".
			String dateParts = post.getImageUrl();

			String displayDate = null;

			if (dateParts != null && !TextUtils.isEmpty(dateParts)) {

				displayDate = DateUtils.formatTimeAgo(dateParts);

				if (displayDate != null && !TextUtils.isEmpty(displayDate))
					dateParts = displayDate;

				if (dateParts.contains("T")) {
					int dateIndex = dateParts.indexOf("T");

					dateParts = dateParts.substring(0, dateIndex);

				}

				dateText.setText("" + dateParts);
			}

			// Videos and YouTube posts load their thumbnail from getVideoUrl; other types use
			// getDescription.
			String mediaUrl = post.getDescription();

			if (isVideo || isYoutube)
				mediaUrl = post.getVideoUrl();

			if (mediaType != null && mediaType.equalsIgnoreCase("image"))

				mediaImage.setScaleType(ImageView.ScaleType.FIT_START);

			// Media images load at 800x800, larger than the avatar, because they fill the media
			// area.
			if (mediaUrl != null && !TextUtils.isEmpty(mediaUrl)) {
				mediaImage.setVisibility(View.VISIBLE);

				MainApplication.loadAvatar(context, mediaUrl, mediaImage, true,
						false, 800, 800, null);

			} else {

				// With no media URL the area is hidden. Only a "location" post gets a second
				// chance: a static map built from getCoverUrl as latitude and getAddress as
				// longitude.
				mediaImage.setVisibility(View.GONE);
				mediaContainer.setVisibility(View.GONE);
				if (mediaType != null
						&& mediaType.equalsIgnoreCase("location")) {

					mediaImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
					String latitude = post.getCoverUrl();
					String longitude = post.getAddress();

					// The coordinates are appended as "lat,lng" to a fixed map image query. The
					// URL is built even when a coordinate is null, but it is loaded only when both
					// are non-null.
					String imageUrl = "http://maps.googleapis.com/maps/api/staticmap?zoom=12&size=350x150&sensor=false&maptype=roadmap&markers=color:green|"
							+ latitude + "," + longitude;

					if (latitude != null && longitude != null) {
						mediaImage.setVisibility(View.VISIBLE);

						MainApplication.loadAvatar(context, imageUrl,
								mediaImage, true, false, 130, 130, null);
						// The place name from getReplyTo is shown only when present; the location
						// view otherwise keeps its layout visibility.
						String locationName = post.getReplyTo();

						if (locationName != null) {
							locationText.setVisibility(View.VISIBLE);
							locationText.setText(locationName + "");

						}
					} else {

						mediaImage.setVisibility(View.GONE);
						mediaContainer.setVisibility(View.GONE);
					}
				}
			}

		}

		// Checked after the header is filled, so a post without an id still shows its passed data
		// but never loads likes or comments.
		if (postId == -1) {
			AppUtils.showToast(
					context,
					AppUtils.getStringResource(PostDetailActivity2.this,
							R.string.invalid_post_id));
			return;
		}

		// Without a connection no task is started and a message dialog is shown instead; the lists
		// stay empty.
		if (AppUtils.isNetworkConnected(context))

			loadPost();

		else

			messenger.showMessage(AppUtils.getStringResource(
					PostDetailActivity2.this, R.string.no_internet));
	}

	/**
	 * Dismisses first so a second task starting before the first finishes never leaves an orphaned
	 * dialog on screen.
	 */
	private void showProgress(String message) {
		dismissProgress();
		progressDialog = new LoadingDialog(context, message);
		progressDialog.show();
	}

	/**
	 * Guards on null and isShowing so it can be called from any task's onPostExecute, even when no
	 * dialog was shown.
	 */
	private void dismissProgress() {
		if (progressDialog != null) {
			if (progressDialog.isShowing())
				progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Rebinds the list view to the given list, or shows the empty text and layout when it is null
	 * or empty. It first hides the likes icon, shows the comments icon, and removes the loading
	 * row and overlay.
	 */
	private void showWalls(List<MyWall> walls) {

		showingComments = true;

		if (showingComments) {
			likesIcon.setVisibility(View.INVISIBLE);
			commentsIcon.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.GONE);
			overlay.setVisibility(View.GONE);

		} else {
			likesIcon.setVisibility(View.VISIBLE);
			commentsIcon.setVisibility(View.INVISIBLE);
			loadingLayout.setVisibility(View.VISIBLE);
			overlay.setVisibility(View.VISIBLE);
		}

		if (walls != null && walls.size() > 0) {

			emptyText.setVisibility(View.GONE);
			wallListView.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
			// A new adapter is built on every call around the list object itself, so the rows
			// reflect that list's current contents each time it is rebound.
			adapter = new WallAdapter(context, 0, walls);
			wallListView.setAdapter(adapter);
		} else {

			emptyText.setVisibility(View.VISIBLE);
			wallListView.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * Caches one row's child views in the row's tag, so getView looks them up once per inflated
	 * row rather than on each bind.
	 */
	private static class ViewHolder {

		private TextView descriptionText;

		private ImageView avatarImage;

		private ProgressBar progressBar;

		private TextView nameText, subtitleText, dateText;

	}

	/**
	 * cancel(true) may interrupt the worker thread, and a cancelled AsyncTask runs onCancelled
	 * instead of onPostExecute, so no UI code touches views after onDestroy.
	 */
	private void cancelLoad() {
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
	}

	/**
	 * An AsyncTask instance can execute only once, so a FINISHED task is discarded and replaced. A
	 * RUNNING task is left alone, so repeated calls during a load start no second request. E.g.
	 * the first call executes a new task, a call while it runs does nothing, and a call after it
	 * ends starts a fresh one.
	 */
	private void loadPost() {
		if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.FINISHED) {
			loadTask.cancel(true);
			loadTask = null;
		}

		if (loadTask == null)
			loadTask = new LoadPostTask();

		if (loadTask != null
				&& loadTask.getStatus() != AsyncTask.Status.RUNNING)
			loadTask.execute(false);
	}

	class LoadPostTask extends AsyncTask<Boolean, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			showProgress(AppUtils.getStringResource(PostDetailActivity2.this,
					R.string.loading_posts));
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			return fetchPost();
		}

		/**
		 * Runs on the UI thread after fetchPost. The comments list is shown whether or not the
		 * fetch succeeded; after a failure with no earlier data that means the empty layout.
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			dismissProgress();

			// Only on success are the two count views refreshed from the post, which parsePost
			// updated: likesCountText shows comments and unlikesCountText shows likes.
			if (result && post != null) {
				int commentsCount = post.getCommentCount();
				likesCountText.setText(commentsCount + "");
				int likesCount = post.getLikeCount();
				unlikesCountText.setText(likesCount + "");

			}
			showingComments = false;
			showWalls(comments);
		}

	}

	/**
	 * Sends the text in commentInput; addComment on the worker thread does the request and appends
	 * the new comment.
	 */
	class AddCommentTask extends AsyncTask<Boolean, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			showProgress(AppUtils.getStringResource(PostDetailActivity2.this,
					R.string.sending_comment));
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			return addComment();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// On success the input is cleared and comments rebound; the new row is already in the
			// list because addComment appended it. On failure the typed text stays so it can be
			// resent.
			super.onPostExecute(result);

			dismissProgress();

			if (result)

			{
				hideEmojiPanel();
				commentInput.setText("");
				showingComments = true;

				int commentsCount = post.getCommentCount();
				likesCountText.setText(commentsCount + "");

				showWalls(comments);
			} else
				messenger.showMessage(AppUtils.getStringResource(
						PostDetailActivity2.this, R.string.error_sending));
		}
	}

	/**
	 * Called from onDestroy; cancel(true) keeps onPostExecute from running against views that are
	 * being released.
	 */
	private void cancelAddComment() {

		if (addCommentTask != null) {
			addCommentTask.cancel(true);
			addCommentTask = null;
		}
	}

	/**
	 * Same reuse rule as loadPost: a running send blocks a second one, so repeated taps or Enter
	 * presses during a send are dropped.
	 */
	private void sendComment() {
		if (addCommentTask != null
				&& addCommentTask.getStatus() == AsyncTask.Status.FINISHED) {
			addCommentTask.cancel(true);
			addCommentTask = null;
		}

		if (addCommentTask == null)
			addCommentTask = new AddCommentTask();

		if (addCommentTask != null
				&& addCommentTask.getStatus() != AsyncTask.Status.RUNNING)
			addCommentTask.execute(false);
	}

	// fetch Post
	public boolean fetchPost() {
		// Runs on LoadPostTask's worker thread: posts PostID to GetMyWallDetails through
		// ChatHelper and hands any non-empty reply to parsePost. A null or empty reply, or any
		// exception, gives false.
		try {

			List<NameValuePair> pairs = new ArrayList<NameValuePair>();

			pairs.add(new BasicNameValuePair("PostID", postId + ""));

			String response = ChatHelper.postFormToService(pairs,
					"GetMyWallDetails");

			if (response != null && !TextUtils.isEmpty(response)) {

				boolean isParsed = parsePost(response);

				return isParsed;
			}

		} catch (Exception exception) {
			exception.printStackTrace();
		}

		return false;
	}

	/**
	 * Expects an object whose GetMywalls array holds post records, each with optional Likes,
	 * Comments and UnLikes arrays. Required keys are read with getString or getInt, which throw
	 * when the key is missing; that aborts the parse with false, but entries added before the
	 * failure stay in the lists. An empty array still returns true.
	 */
	private boolean parsePost(String source) {

		try {
			JSONObject jsonObject = new JSONObject(source);

			if (jsonObject != null) {

				JSONArray wallsArray = jsonObject.getJSONArray("GetMywalls");

				if (wallsArray != null) {

					for (int i = 0; i < wallsArray.length(); i++) {

						JSONObject object = wallsArray.getJSONObject(i);

						int wallId = object.getInt("ID");

						String date = object.getString("CREATEDDATE")
								.toString();

						String description = object.getString("DESCRIPTION")
								.toString();

						String image = object.getString("IMAGEURL").toString();

						String userId = object.getString("USERID").toString();

						String authorName = object.getString("USERNAME")
								.toString();

						String mobileNo = object.getString("MOBILENO")
								.toString();

						String imei = object.getString("IMEI_NO").toString();

						String picture = object.getString("ProfilePic")
								.toString();

						int likesCount = object.getInt("likesCount");
						int unlikesCount = object.getInt("UnlikesCount");

						int commentsCount = object.getInt("commentsCount");

						// Each record overwrites the post's counts, so with several records the
						// last one wins.
						if (post != null) {
							post.setCommentCount(commentsCount);
							post.setLikeCount(likesCount);
						}

						// Optional keys default to "" so every MyWall below gets a non-null value
						// for them.
						String mediaType = "";

						if (object.has("FileType")) {
							mediaType = object.getString("FileType");

							if (mediaType == null)
								mediaType = "";

						}

						String thumbnailUrl = "";

						if (object.has("ThumbnailUrl")) {
							thumbnailUrl = object.getString("ThumbnailUrl");

							if (thumbnailUrl == null)
								thumbnailUrl = "";

						}

						String latitude = "";

						if (object.has("Latitude")) {
							latitude = object.getString("Latitude");

							// The literal text "(null)" from the server counts as no coordinate,
							// for Latitude here and Longitude below.
							if (latitude != null && latitude.equalsIgnoreCase("(null)"))
								latitude = "";

							if (latitude == null)
								latitude = "";
						}

						String longitude = "";

						if (object.has("Longitude")) {
							longitude = object.getString("Longitude");

							if (longitude != null && longitude.equalsIgnoreCase("(null)"))
								longitude = "";
							if (longitude == null)
								longitude = "";
						}

						String address = "";

						if (object.has("Location")) {
							address = object.getString("Location");

							if (address == null)

								address = "";

						}

						// -1 stands for no IsLiked flag; it is passed on to the post entry and to
						// each comment entry.
						int userStatus = -1;

						if (object.has("IsLiked"))

							userStatus = object.getInt("IsLiked");

						if (object.has("IsHide"))

							object.getInt("IsHide");
						
						// The local database row for this wall id gets the fresh like, unlike and
						// comment counts before any entry is built.
						wallDatabase.updateLikes(wallId + "",
								likesCount,userStatus, unlikesCount);
						
						
						wallDatabase.setCommentsCount(wallId + "",
								commentsCount);

						// A server profile path is prefixed with the storage base URL; without
						// one, the local database picture for the author's number is used.
						if (picture != null && !TextUtils.isEmpty(picture))

							picture = "https://storage.example/Storage" + picture;
						else if (mobileNo != null)
							picture = wallDatabase.getProfilePic(mobileNo);

						// "MYWALL_FILES/(null)" marks a post with no file and becomes null; any
						// other non-empty path gets the storage base URL and a slash.
						if (image != null && !TextUtils.isEmpty(image)) {
							if (image.equalsIgnoreCase("MYWALL_FILES/(null)"))
								image = null;

							else
								image = "https://storage.example/Storage/" + image;
						}

						// The device IMEI, compared case-insensitively against each author's IMEI,
						// decides which entries count as this user's own.
						String myImei = ChatHelper.getImei(context);

						boolean isPinned = false;

						if (imei != null && myImei != null)
							isPinned = imei.equalsIgnoreCase(myImei);

						// Each like becomes a MyWall that shares the post's id, text, media,
						// counts and location, but carries the liker's date, id, name, number,
						// IMEI, picture and STATUS.
						if (object.has("Likes")) {

							JSONArray likesArray = object.getJSONArray("Likes");

							if (likesArray != null) {

								for (int j = 0; j < likesArray.length(); j++) {
									JSONObject temp = likesArray
											.getJSONObject(j);

									String tempDate = temp
											.getString("CREATEDDATE")
											.toString();

									String tempUserId = temp.getString("USERID")
											.toString();

									String tempUserName = temp.getString(
											"USERNAME").toString();

									String tempMobileNo = temp.getString(
											"MOBILENO").toString();

									String tempImei = temp.getString("IMEI_NO")
											.toString();

									String tempPicture = temp.getString(
											"ProfilePic").toString();

									if (tempPicture != null
											&& !TextUtils.isEmpty(tempPicture))
										tempPicture = "https://storage.example/Storage"
												+ tempPicture;

									else if (tempMobileNo != null)
										tempPicture = wallDatabase
												.getProfilePic(tempMobileNo);
									int tempUserStatus = -1;

									if (temp.has("STATUS"))

										tempUserStatus = temp.getInt("STATUS");

									boolean tempisPinned = false;

									// An entry from this device is pinned and named userName or
									// "Me". Otherwise the local display name for the number is
									// looked up; a non-empty result is then replaced by the server
									// USERNAME, so the lookup's own value stays only when it is
									// null or empty.
									if (tempImei != null && myImei != null
											&& tempImei.equalsIgnoreCase(myImei)) {
										tempisPinned = true;

										if (userName != null
												&& !TextUtils
														.isEmpty(userName))
											tempUserName = userName;
										else
											tempUserName = "Me";
									} else {
										tempUserName = wallDatabase
												.getDisplayNameForNumber(tempMobileNo);

										if (tempUserName != null
												&& !TextUtils
														.isEmpty(tempUserName))
											tempUserName = temp.getString(
													"USERNAME").toString();
									}
									// Blocking is checked only for entries whose number is "0",
									// and then by the post's userId rather than the entry's own.
									boolean isBlocked = false;

                                    if (tempMobileNo != null && tempMobileNo.equalsIgnoreCase("0"))

                                        if (userId != null)

                                            isBlocked = wallDatabase.isWallBlocked(userId);

                                    MyWall wall = new MyWall(
                                            wallId,
                                            tempDate,
                                            description,
                                            image,
                                            "",
                                            tempUserId,
                                            tempUserName,
                                            tempMobileNo,
                                            tempImei,
                                            tempPicture,
                                            "",
                                            mediaType,
                                            likesCount,
                                            commentsCount,
                                            tempUserStatus,
                                            tempisPinned, false, "", thumbnailUrl, latitude, longitude, false, address, false, unlikesCount, isBlocked);

									likes.add(wall);

								}
							}
						}

						// Each comment carries its CommentID and text in addition to the fields a
						// like carries; an own comment passes tempisPinned in both boolean slots
						// after the status.
						if (object.has("Comments")) {

							JSONArray commentsArray = object
									.getJSONArray("Comments");

							if (commentsArray != null) {

								for (int k = 0; k < commentsArray.length(); k++) {

									JSONObject temp = commentsArray
											.getJSONObject(k);

									String commentId = temp
											.getString("CommentID").toString();

									String tempDate = temp
											.getString("CREATEDDATE")
											.toString();

									String tempComment = temp.getString(
											"COMMENT").toString();

									String tempUserId = temp.getString("USERID")
											.toString();

									String tempUserName = temp.getString(
											"USERNAME").toString();

									String tempMobileNo = temp.getString(
											"MOBILENO").toString();

									String tempImei = temp.getString("IMEI_NO")
											.toString();

									String tempPicture = temp.getString(
											"ProfilePic").toString();

									if (tempPicture != null
											&& !TextUtils.isEmpty(tempPicture))
										tempPicture = "https://storage.example/Storage"
												+ tempPicture;

									else if (tempMobileNo != null)
										tempPicture = wallDatabase
												.getProfilePic(tempMobileNo);

									boolean tempisPinned = false;

									if (tempImei != null && myImei != null
											&& tempImei.equalsIgnoreCase(myImei)) {
										tempisPinned = true;

										if (userName != null
												&& !TextUtils
														.isEmpty(userName))
											tempUserName = userName;
										else
											tempUserName = "Me";
									} else {
										tempUserName = wallDatabase
												.getDisplayNameForNumber(tempMobileNo);

										if (tempUserName != null
												&& !TextUtils
														.isEmpty(tempUserName))
											tempUserName = temp.getString(
													"USERNAME").toString();
									}

									int isHide = 0;

									// the hidden flag is read from the comment
									if (temp.has("IsHide"))

										isHide = temp.getInt("IsHide");
									boolean isRecalled = false;

									// An IsHide value of 1 on the comment marks it as recalled,
									// and recalled comments are left out of the list below.
									if (isHide == 1)

										isRecalled = true;
									
									boolean isBlocked = false;

                                    if (tempMobileNo != null && tempMobileNo.equalsIgnoreCase("0"))

                                        if (userId != null)

                                            isBlocked = wallDatabase.isWallBlocked(userId);

                                    MyWall wall = new MyWall(
                                            wallId,
                                            tempDate,
                                            description,
                                            image,
                                            "",
                                            tempUserId,
                                            tempUserName,
                                            tempMobileNo,
                                            tempImei,
                                            tempPicture,
                                            tempComment,
                                            mediaType,
                                            likesCount,
                                            commentsCount,
                                            userStatus,
                                            tempisPinned,
                                            tempisPinned, commentId, thumbnailUrl, latitude, longitude, false, address, isRecalled, unlikesCount, isBlocked);

									// Recalled comments are still parsed, so their failures still
									// abort the parse, but they never reach the list.
									if(!isRecalled)
									comments.add(wall);

								}
							}
						}

						// Unlikes are built exactly like likes, with each entry's STATUS or -1,
						// and appended to unlikes.
						if (object.has("UnLikes")) {

							JSONArray unLikesArray = object
									.getJSONArray("UnLikes");

							if (unLikesArray != null) {

								for (int m = 0; m < unLikesArray.length(); m++) {
									JSONObject temp = unLikesArray
											.getJSONObject(m);

									String tempDate = temp
											.getString("CREATEDDATE")
											.toString();

									String tempUserId = temp.getString("USERID")
											.toString();

									String tempUserName = temp.getString(
											"USERNAME").toString();

									String tempMobileNo = temp.getString(
											"MOBILENO").toString();

									String tempImei = temp.getString("IMEI_NO")
											.toString();

									String tempPicture = temp.getString(
											"ProfilePic").toString();

									if (tempPicture != null
											&& !TextUtils.isEmpty(tempPicture))
										tempPicture = "https://storage.example/Storage"
												+ tempPicture;

									else if (tempMobileNo != null)
										tempPicture = wallDatabase
												.getProfilePic(tempMobileNo);

									int tempUserStatus = -1;

									if (temp.has("STATUS"))

										tempUserStatus = temp.getInt("STATUS");

									boolean tempisPinned = false;

									if (tempImei != null && myImei != null
											&& tempImei.equalsIgnoreCase(myImei)) {
										tempisPinned = true;

										if (userName != null
												&& !TextUtils
														.isEmpty(userName))
											tempUserName = userName;
										else
											tempUserName = "Me";
									} else {
										tempUserName = wallDatabase
												.getDisplayNameForNumber(tempMobileNo);

										if (tempUserName != null
												&& !TextUtils
														.isEmpty(tempUserName))
											tempUserName = temp.getString(
													"USERNAME").toString();
									}
									boolean isBlocked = false;

                                    if (tempMobileNo != null && tempMobileNo.equalsIgnoreCase("0"))

                                        if (userId != null)

                                            isBlocked = wallDatabase.isWallBlocked(userId);

                                    MyWall wall = new MyWall(
                                            wallId,
                                            tempDate,
                                            description,
                                            image,
                                            "",
                                            tempUserId,
                                            tempUserName,
                                            tempMobileNo,
                                            tempImei,
                                            tempPicture,
                                            "",
                                            mediaType,
                                            likesCount,
                                            commentsCount,
                                            tempUserStatus,
                                            tempisPinned, false, "", thumbnailUrl, latitude, longitude, false, address, false, unlikesCount, isBlocked);

									unlikes.add(wall);

								}
							}
						}
                        // The post record itself is appended to posts with the author's own data
                        // and the post-level userStatus.
                        boolean isBlocked = false;

                        if (mobileNo != null && mobileNo.equalsIgnoreCase("0"))

                            if (userId != null)

                                isBlocked = wallDatabase.isWallBlocked(userId);

                        MyWall otherWall = new MyWall(
                                wallId,
                                date,
                                description,
                                image,
                                "",
                                userId,
                                authorName,
                                mobileNo,
                                imei,
                                picture,
                                "",
                                mediaType,
                                likesCount,
                                commentsCount,
                                userStatus,
                                isPinned,
                                false,
                                "",
                                thumbnailUrl,
                                latitude,
                                longitude,
                                false,
                                address,
                                false,
                                unlikesCount, isBlocked);

                        posts.add(otherWall);
					}
				}

				// Reached after every record parsed, including when GetMywalls is empty.
				return true;

			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Inflates the channel header into the toolbar, shows the logo, hides the subtitle and online
	 * icon, and sets the title and icon. Any exception, such as a view missing from the layout, is
	 * logged so the screen still opens without a full header.
	 */
	private void setupHeader() {
		try {

			LayoutInflater inflater = LayoutInflater
					.from(PostDetailActivity2.this);

			View customNav = inflater.inflate(R.layout.channel_header, null);

			setToolbarContent(customNav);

			LinearLayout backButton = (LinearLayout) customNav
					.findViewById(R.id.back_button);
			// The header's back button goes through onClick, which returns the post to the caller
			// rather than only finishing.
			backButton.setOnClickListener(this);
			TextView titleText = (TextView) customNav
					.findViewById(R.id.header_title);

			TextView subtitleText = (TextView) customNav
					.findViewById(R.id.header_subtitle);

			subtitleText.setVisibility(View.GONE);

			ImageView logoImage = (ImageView) customNav
					.findViewById(R.id.header_logo);

			logoImage.setVisibility(View.VISIBLE);
			
			ImageView onlineIcon = (ImageView) customNav
					.findViewById(R.id.online_icon);

			onlineIcon.setVisibility(View.GONE);

			ImageView headerIcon = (ImageView) customNav
					.findViewById(R.id.header_icon);
			
			titleText.setText(AppUtils.getStringResource(
					PostDetailActivity2.this, R.string.post_title));

			headerIcon.setImageResource(R.drawable.default_channel_icon);

		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Dispatches by view id; ids without a case, such as the unlikes tab, fall to default and do
	 * nothing.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.emoji_toggle:
			// The flag is flipped first, so false here means the panel was just closed: the
			// keyboard is forced back, and the other branch hides it to show the panel.
			emojiShown = !emojiShown;
			if (!emojiShown) {
				inputMethodManager.toggleSoftInputFromWindow(
						commentInput.getApplicationWindowToken(),
						InputMethodManager.SHOW_FORCED, 0);
				emojiToggle.setImageResource(R.drawable.ic_emojis);
				emojiPanel.setVisibility(View.GONE);
			} else {
				inputMethodManager.hideSoftInputFromWindow(
						commentInput.getWindowToken(), 0);
				emojiToggle.setImageResource(R.drawable.chat_keyboard);
				emojiPanel.setVisibility(View.VISIBLE);

			}

			break;

		case R.id.submitButton:

			// Whitespace-only input is trimmed to empty and rejected with a toast before any other
			// check.
			String commentString = commentInput.getText().toString().trim();

			if ((commentString == null) || (TextUtils.isEmpty(commentString))) {

				AppUtils.showToast(context,
						AppUtils.getStringResource(PostDetailActivity2.this,
								R.string.empty_field));
				return;
			}

			// A blocked author makes the send a silent no-op: no toast and no request.
			if (isBlocked)
				return;

			if (AppUtils.isNetworkConnected(context)) {
				hideEmojiPanel();
				sendComment();
			} else
				messenger.showMessage(AppUtils.getStringResource(
						PostDetailActivity2.this, R.string.no_internet));

			break;
		// Shows the likes list parsed from the server; the list is empty until a load succeeds.
		case R.id.likes_tab:
			showingComments = true;
			showWalls(likes);
			break;

		case R.id.back_button:
			// Returns the post, with any counts updated on this screen, and its position under
			// "mywall" so the caller can refresh that row.
			Intent outIntent = new Intent();
			outIntent.putExtra("position", position);
			outIntent.putExtra("mywall", post);
			setResult(RESULT_OK, outIntent);
			finish();
			break;
		case R.id.comments_tab:
			showingComments = false;

			// With no comments the empty layout is shown directly, without rebinding the adapter,
			// so the list view hides whatever it held.
			if (comments.size() > 0) {
				showWalls(comments);
				wallListView.setVisibility(View.VISIBLE);
				emptyLayout.setVisibility(View.GONE);
			} else {
				emptyLayout.setVisibility(View.VISIBLE);
				wallListView.setVisibility(View.GONE);

			}

			break;
		case R.id.play_button:

			// isPublished picks the URL to open: getVideoUrl when set, getDescription otherwise.
			if (!post.isPublished())

				openUrl(post.getDescription());
			else

				openUrl(post.getVideoUrl());

			break;
		case R.id.file_image:

			hideEmojiPanel();

			String mediaType = post.getNote();
			String imagePath = post.getDescription();

			// Only "image" and "location" posts respond to a tap; an image needs a non-null path
			// and opens it in ImageViewerActivity.
			if (mediaType != null && !TextUtils.isEmpty(mediaType))

				if (imagePath != null && mediaType.equalsIgnoreCase("image")) {

					Intent imageViewIntent = new Intent(context,
							ImageViewerActivity.class);
					imageViewIntent.putExtra("pic", imagePath);
					startActivity(imageViewIntent);

				} else if (mediaType.equalsIgnoreCase("location")) {

					String latitude = post.getCoverUrl();
					String longitude = post.getAddress();

					// Both coordinates must be non-empty, or the tap does nothing.
					if (latitude == null || TextUtils.isEmpty(latitude))
						break;

					if (longitude == null || TextUtils.isEmpty(longitude))
						break;

					String geolocation = latitude + "," + longitude;

					// With both parts non-empty the joined string is at least three characters,
					// e.g. "1,2", so this length check passes.
					if (geolocation.trim().length() > 1) {

						String contactName = post.getReplyTo();

						if (contactName == null)
							contactName = "";

						Intent locationIntent = new Intent(context,
								LocationActivity.class);
						locationIntent.putExtra("latlng", geolocation);
						// The location screen receives a fixed "Location" label and the place
						// name, or "" when the post has none.
						locationIntent.putExtra("contactname", "Location");
						locationIntent.putExtra("lname", contactName);
						startActivity(locationIntent);
					}
				}
			break;

		default:
			break;
		}
	}

	/**
	 * Every task is cancelled before its views are released, so a late worker result cannot reach
	 * onPostExecute and touch a null view.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		cancelLoad();

		cancelAddComment();

		cancelDeletePost();

		cancelDeleteComment();

		cancelHide();

		avatarImage = null;

		favoriteIcon = null;

		likesIcon = null;

		commentsIcon = null;

		mediaImage = null;

		emojiToggle = null;

		playButton = null;

		titleText = null;

		subtitleText = null;

		unlikesCountText = null;

		likesCountText = null;

		emptyText = null;

		dateText = null;

		locationText = null;

		repliesText = null;

		unlikesTab = null;

		commentsTab = null;

		likesTab = null;

		loadingLayout = null;

		emptyLayout = null;

		emojiPanel = null;

		if (wallListView != null) {

			// Detaches the row views still held by the list; the list view itself is kept, unlike
			// the other view fields.
			wallListView.removeAllViewsInLayout();
		}

		commentInput = null;

		overlay = null;

		mediaContainer = null;
	}

	/**
	 * Inflates the shared message_screen menu, hides search and options, and shows delete only to
	 * the owner. action_hide keeps whatever visibility the menu resource gives it.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = new MenuInflater(context);
		inflater.inflate(R.menu.message_screen, menu);

		MenuItem search = menu.findItem(R.id.action_search);
		search.setVisible(false);

		MenuItem options = menu.findItem(R.id.action_options);
		options.setVisible(false); // no case handles it

		if (isOwner) {
			MenuItem deletePost = menu.findItem(R.id.action_delete);
			deletePost.setVisible(true);
		} else {
			MenuItem deletePost = menu.findItem(R.id.action_delete);
			deletePost.setVisible(false);

		}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Runs before each display of the menu and repeats the owner check, so the delete item follows
	 * the current value of isOwner.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		if (isOwner) {
			MenuItem deletePost = menu.findItem(R.id.action_delete);
			deletePost.setVisible(true);
		} else {
			MenuItem deletePost = menu.findItem(R.id.action_delete);
			deletePost.setVisible(false);

		}
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Home finishes without setting a result, unlike the back key and back button. Delete and hide
	 * each open a confirmation dialog rather than acting at once.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		switch (menuItem.getItemId()) {
		case android.R.id.home:
			finish();
			break;

		case R.id.action_delete:

			showPostOptions();

			break;

		case R.id.action_hide:

			showPostMenu();

			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(menuItem);
	}

	/**
	 * Runs on the worker thread. It sends the trimmed comment with this device's IMEI and number,
	 * and on a confirmed insert updates the post, the comments list and the database count. An
	 * empty comment, a null or empty reply, an unexpected status or any exception gives false.
	 */
	public boolean addComment() {

		String comment = commentInput.getText().toString().trim();

		if (comment == null || (TextUtils.isEmpty(comment)))
			return false;

		String imei = ChatHelper.getImei(context);
		String mobileNo = ChatHelper.getMasterContact(context);
		String profileUrl = ChatHelper.getProfilePicUrl(context);

		// The timestamp is taken on the device; the server reply supplies only the new comment id.
		String commentDate = DateUtils.currentIsoSecond();

		try {

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			nameValuePairs.add(new BasicNameValuePair("IMEINo", imei));
			nameValuePairs.add(new BasicNameValuePair("MobileNo", mobileNo));
			nameValuePairs.add(new BasicNameValuePair("WallId", postId + ""));

			nameValuePairs.add(new BasicNameValuePair("Comment", comment));

			String response = ChatHelper.postFormToService(nameValuePairs,
					"TimeLineComment");

			if (response != null && !TextUtils.isEmpty(response)) {

				JSONObject jsonObject = new JSONObject(response);

				JSONObject statusDesc = jsonObject.getJSONObject("STATUSDESC");

				JSONArray statusInfoArray = statusDesc
						.getJSONArray("STATUSINFO");

				// STATUS and the new ID are both read from the first STATUSINFO entry; an empty
				// array throws and lands in the catch.
				JSONObject statusInfo = statusInfoArray.getJSONObject(0);

				String resultStatus = statusInfo.getString("STATUS");

				JSONObject commentInfo = statusInfoArray.getJSONObject(0);

				String commentId = commentInfo.getString("ID");

				// Only this exact status text, ignoring case, counts as success, unlike the delete
				// and hide calls, which accept any status containing "successfully".
				if (resultStatus != null
						&& resultStatus
								.equalsIgnoreCase("1 row inserted successfully")) {

					// Counts are read before the increment, so a post with 4 comments is stored
					// with 5 and the new entry carries 5.
					int liked = post.getLikeCount();

					int commentCount = post.getCommentCount();

					int favorite = post.getRank();

					int notyeticons = post.getShareCount();

					boolean isPinned = post.isPinned();

					post.setCommentCount(commentCount + 1);

					String displayName = userName != null
							&& !TextUtils.isEmpty(userName) ? userName : "Me";

					// The local entry is built from this user's data and the returned comment id,
					// with true in the slot after isPinned; the rank goes in the slot where
					// parsePost passes the unlike count.
					MyWall wall = new MyWall(postId, commentDate, "", "", "",
							"", displayName, mobileNo, imei, profileUrl, comment,
							"", liked, commentCount + 1, notyeticons, isPinned,
							true, commentId, "", "", "", false, "", false,
							favorite, false);

					comments.add(wall);

					// Only the comment count is written locally; the like and unlike counts in the
					// database are left as parsePost stored them.
					wallDatabase
							.setCommentsCount(postId + "", commentCount + 1);

					return true;
				}
			}

		} catch (Exception e) {

			e.printStackTrace();
		}

		return false;
	}

	/**
	 * The first Back press closes an open emoji panel and returns false; only a press with the
	 * panel closed returns the post to the caller and finishes.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (null != emojiPanel && emojiPanel.isShown()) {
				emojiShown = !emojiShown;
				emojiToggle.setImageResource(R.drawable.emoji_button);
				emojiPanel.setVisibility(View.GONE);
				return false;
			}

			Intent intent = new Intent();
			intent.putExtra("position", position);
			intent.putExtra("mywall", post);
			setResult(RESULT_OK, intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The row index is looked up in comments. A comment whose isLiked is true gets the owner menu
	 * with hide and delete, any other gets hide only. A comment id and a network connection are
	 * both needed. It returns false, so the long click is not consumed.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (comments != null && comments.size() > 0) {

			MyWall post = comments.get(position);

			if (post != null && post.isLiked()) {
				String commentId = post.getPhotoUrl();

				if (commentId != null && !TextUtils.isEmpty(commentId)) {

					if (AppUtils.isNetworkConnected(context))

						showCommentMenu(commentId, position, true, post);

					else
						messenger.showMessage(AppUtils.getStringResource(
								PostDetailActivity2.this,
								R.string.no_internet));
				}
			} else {
				if (post != null) {
					String commentId = post.getPhotoUrl();

					if (commentId != null && !TextUtils.isEmpty(commentId)) {

						if (AppUtils.isNetworkConnected(context))

							showCommentMenu(commentId, position, false, post);

						else
							messenger.showMessage(AppUtils.getStringResource(
									PostDetailActivity2.this,
									R.string.no_internet));
					}
				}
			}
		}
		return false;

	}

	/**
	 * Does nothing unless the panel is on screen, so emojiShown is flipped only when it really
	 * changes.
	 */
	private void hideEmojiPanel() {
		if (null != emojiPanel && emojiPanel.isShown()) {
			emojiShown = !emojiShown;
			emojiToggle.setImageResource(R.drawable.emoji_button);
			emojiPanel.setVisibility(View.GONE);
		}
	}

	/**
	 * Backspace and emoji taps both edit commentInput at its cursor through the emoji view
	 * helpers.
	 */
	@Override
	public void onEmojiconBackspaceClicked(View view) {
		EmojiconsView.backspace(commentInput);
	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		EmojiconsView.input(commentInput, emojicon);
	}

	/**
	 * Asks for confirmation with delete and cancel labels; what happens on confirm is left to
	 * ShareSuccessCallback.
	 */
	private void showPostOptions() {

		new ConfirmationDialog(context, AppUtils.getStringResource(
				PostDetailActivity2.this, R.string.delete_message_txt),
				AppUtils.getStringResource(PostDetailActivity2.this,
						R.string.delete_contact_text), AppUtils
						.getStringResource(PostDetailActivity2.this,
								R.string.delete_txt), AppUtils
						.getStringResource(PostDetailActivity2.this,
								R.string.cancel_txt),
				new ShareSuccessCallback(PostDetailActivity2.this)).show();
	}

	class DeletePostTask extends AsyncTask<Boolean, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			showProgress(AppUtils.getStringResource(PostDetailActivity2.this,
					R.string.deleting_post_txt));
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {

			return requestDeletePost();

		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			dismissProgress();

			// On success the post goes back under "delete" instead of "mywall", so the caller can
			// drop the row rather than refresh it.
			if (result) {
				Intent outIntent = new Intent();
				outIntent.putExtra("position", position);
				outIntent.putExtra("delete", post);
				setResult(RESULT_OK, outIntent);
				finish();
			} else

				messenger.showMessage(AppUtils.getStringResource(
						PostDetailActivity2.this, R.string.unable_delete));
		}
	}

	/**
	 * Called from onDestroy, like the other cancel methods.
	 */
	private void cancelDeletePost() {
		if (deletePostTask != null) {
			deletePostTask.cancel(true);
			deletePostTask = null;
		}
	}

	/**
	 * Package-visible entry point for starting a post delete; it follows the same single-task rule
	 * as loadPost.
	 */
	final void startDeletePost() {
		if (deletePostTask != null
				&& deletePostTask.getStatus() == AsyncTask.Status.FINISHED) {
			deletePostTask.cancel(true);
			deletePostTask = null;
		}

		if (deletePostTask == null)
			deletePostTask = new DeletePostTask();

		if (deletePostTask != null
				&& deletePostTask.getStatus() != AsyncTask.Status.RUNNING)
			deletePostTask.execute(false);
	}

	/**
	 * Sends IMEI, number and PostID to DeleteMyWallPost. Any status containing "successfully",
	 * ignoring case, also deletes the local wall row; anything else, or an exception, gives false.
	 */
	public boolean requestDeletePost() {

		try {

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			nameValuePairs
					.add(new BasicNameValuePair("IMEINo", ChatHelper
							.getImei(context)));

			nameValuePairs.add(new BasicNameValuePair("MobileNo",
					ChatHelper.getMasterContact(context)));

			nameValuePairs.add(new BasicNameValuePair("PostID", postId + ""));

			String response = ChatHelper.postFormToService(nameValuePairs,
					"DeleteMyWallPost");

			if (response != null && !TextUtils.isEmpty(response)) {

				JSONObject jsonObject = new JSONObject(response);

				JSONObject statusDesc = jsonObject.getJSONObject("STATUSDESC");

				JSONArray statusInfoArray = statusDesc
						.getJSONArray("STATUSINFO");

				JSONObject statusInfo = statusInfoArray.getJSONObject(0);

				String resultStatus = statusInfo.getString("STATUS");

				if (resultStatus != null
						&& resultStatus.toLowerCase().contains("successfully")) {

					wallDatabase.deleteWall(postId + "");

					return true;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;

	}

	/**
	 * Enter sends the comment like the send button, after the same empty-text and network checks.
	 * It returns false, so the EditText still receives every key.
	 */
	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_ENTER:
			String commentString = commentInput.getText().toString().trim();

			if ((commentString == null) || (TextUtils.isEmpty(commentString))) {

				AppUtils.showToast(context,
						AppUtils.getStringResource(PostDetailActivity2.this,
								R.string.empty_field));
				return false;
			}

			if (AppUtils.isNetworkConnected(context)) {
				hideEmojiPanel();
				sendComment();
			} else
				messenger.showMessage(AppUtils.getStringResource(
						PostDetailActivity2.this, R.string.no_internet));
			break;

		default:
			break;
		}

		return false;
	}

	/**
	 * Carries the comment id for the request and the row index for the local removal into the
	 * worker thread.
	 */
	class DeleteCommentTask extends AsyncTask<Boolean, Void, Boolean> {

		private String commentId;

		private int position;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			showProgress(AppUtils.getStringResource(PostDetailActivity2.this,
					R.string.deleting_comment_txt));
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			return deleteComment(commentId, position);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			dismissProgress();

			// Success handling matches AddCommentTask: the cleared input, updated count and
			// rebound list reflect the removal deleteComment already made.
			if (result)

			{
				hideEmojiPanel();
				commentInput.setText("");
				showingComments = true;

				int commentsCount = post.getCommentCount();
				likesCountText.setText(commentsCount + "");

				showWalls(comments);
			} else
				messenger.showMessage(AppUtils.getStringResource(
						PostDetailActivity2.this, R.string.unable_delete));
		}

		public DeleteCommentTask(String commentId, int position) {
			this.commentId = commentId;
			this.position = position;

		}
	}

	private void cancelDeleteComment() {
		if (deleteCommentTask != null) {
			deleteCommentTask.cancel(true);
			deleteCommentTask = null;
		}
	}

	/**
	 * Arguments reach only a newly created task. While a delete is running, a request for another
	 * comment is dropped, because only a FINISHED task is replaced.
	 */
	final void startDeleteComment(String commentId, int position) {
		if (deleteCommentTask != null
				&& deleteCommentTask.getStatus() == AsyncTask.Status.FINISHED) {
			deleteCommentTask.cancel(true);
			deleteCommentTask = null;
		}

		if (deleteCommentTask == null)
			deleteCommentTask = new DeleteCommentTask(commentId, position);

		if (deleteCommentTask != null
				&& deleteCommentTask.getStatus() != AsyncTask.Status.RUNNING)
			deleteCommentTask.execute(false);
	}

	/**
	 * The owner flag decides the options: hide and delete, or hide alone. The title is this user's
	 * name or "Me" for a pinned comment, otherwise getTags, and "Post" when that is null.
	 */
	private void showCommentMenu(String commentId, int position,
			boolean isOwner, MyWall comment) {

		String[] optionsArray;
		if (isOwner)

			optionsArray = new String[] {

			AppUtils.getStringResource(PostDetailActivity2.this,
					R.string.hide_txt),
					AppUtils.getStringResource(PostDetailActivity2.this,
							R.string.delete_message_txt) };
		else
			optionsArray = new String[] { AppUtils.getStringResource(
					PostDetailActivity2.this, R.string.hide_txt) };

		String title = "Post";

		if (comment.isPinned()) {
			title = userName != null && !TextUtils.isEmpty(userName) ? userName
					: "Me";
		} else {
			if (comment.getTags() != null)

				title = comment.getTags() + "";
		}

		// The chosen option is handled by CommentTypeCallback, which receives the comment id and
		// row index.
		new OptionsDialog(context, title, null, optionsArray,
				new CommentTypeCallback(PostDetailActivity2.this, commentId,
						position)).show();

	}

	/**
	 * Runs on the worker thread. It sends PostID and CommentID to DeleteMyWallComment and, on a
	 * status containing "successfully", lowers the comment count and removes the row. Any
	 * exception, including a bad index in remove, gives false.
	 */
	public boolean deleteComment(String commentId, int position) {

		try {

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			nameValuePairs
					.add(new BasicNameValuePair("IMEINo", ChatHelper
							.getImei(context)));

			nameValuePairs.add(new BasicNameValuePair("MobileNo",
					ChatHelper.getMasterContact(context)));

			nameValuePairs.add(new BasicNameValuePair("PostID", postId + ""));

			nameValuePairs.add(new BasicNameValuePair("CommentID", commentId));

			String response = ChatHelper.postFormToService(nameValuePairs,
					"DeleteMyWallComment");

			if (response != null && !TextUtils.isEmpty(response)) {

				JSONObject jsonObject = new JSONObject(response);

				JSONObject statusDesc = jsonObject.getJSONObject("STATUSDESC");

				JSONArray statusInfoArray = statusDesc
						.getJSONArray("STATUSINFO");

				JSONObject statusInfo = statusInfoArray.getJSONObject(0);

				String resultStatus = statusInfo.getString("STATUS");

				if (resultStatus != null
						&& resultStatus.toLowerCase().contains("successfully")) {

					int commentCount = post.getCommentCount();

					// The count never drops below zero: 3 becomes 2, 1 becomes 0, and 0 stays 0.
					if (commentCount > 0)
						commentCount--;
					else
						commentCount = 0;

					post.setCommentCount(commentCount);

					wallDatabase
							.setCommentsCount(postId + "", commentCount);

					// position is the row index from onItemLongClick; -1 skips the removal while
					// keeping the count change.
					if (position != -1)

					{
						if (comments != null)
							comments.remove(position);

					}

					if (comments == null)

						comments = new ArrayList<MyWall>();

					return true;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;

	}

	/**
	 * A null URL is ignored. Otherwise the URL opens through an ACTION_VIEW intent, and a missing
	 * handler or any other exception is only logged.
	 */
	private void openUrl(String url) {

		if (url != null) {

			try {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent();
				intent.setAction(android.content.Intent.ACTION_VIEW);
				intent.setData(uri);
				startActivity(intent);

			} catch (ActivityNotFoundException exception) {

				exception.printStackTrace();

			} catch (NullPointerException exception) {

				exception.printStackTrace();

			} catch (Exception exception) {

				exception.printStackTrace();
			}
		}
	}

	/**
	 * Confirms hiding the whole post; the confirmed action is left to PostSuccessCallback2.
	 */
	private void showPostMenu() {

		new ConfirmationDialog(context, AppUtils.getStringResource(
				PostDetailActivity2.this, R.string.hide_txt),
				AppUtils.getStringResource(PostDetailActivity2.this,
						R.string.post_hide_confirm), AppUtils
						.getStringResource(PostDetailActivity2.this,
								R.string.hide_txt), AppUtils
						.getStringResource(PostDetailActivity2.this,
								R.string.cancel_txt),
				new PostSuccessCallback2(PostDetailActivity2.this)).show();
	}

	private void cancelHide() {
		if (hideTask != null) {
			hideTask.cancel(true);
			hideTask = null;
		}
	}

	/**
	 * Same single-task rule as startDeleteComment: the first call's id, type and position are used
	 * until that task finishes.
	 */
	final void startHide(String commentId, String type, int position) {
		if (hideTask != null
				&& hideTask.getStatus() == AsyncTask.Status.FINISHED) {
			hideTask.cancel(true);
			hideTask = null;
		}

		if (hideTask == null)
			hideTask = new HideTask(commentId, type, position);

		if (hideTask != null
				&& hideTask.getStatus() != AsyncTask.Status.RUNNING)
			hideTask.execute(false);
	}

	/**
	 * The type string decides the outcome: "comment", ignoring case, hides one comment; any other
	 * type hides the post.
	 */
	class HideTask extends AsyncTask<Boolean, Void, Boolean> {

		private String commentId;

		private String hideType;

		private int position;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			showProgress(AppUtils.getStringResource(PostDetailActivity2.this,
					R.string.hiding_txt));
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			return requestHide(commentId, hideType, position);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			dismissProgress();

			if (result) {
				// A hidden comment refreshes the list in place; a hidden post closes the screen
				// and returns the post under "delete", as a post deletion does.
				if (hideType.equalsIgnoreCase("comment")) {

					hideEmojiPanel();
					commentInput.setText("");
					showingComments = true;

					int commentsCount = post.getCommentCount();
					likesCountText.setText(commentsCount + "");

					showWalls(comments);
				} else {
					Intent outIntent = new Intent();
					// Qualified because this task's own position field, a comment row index,
					// shadows the activity's list position.
					outIntent.putExtra("position", PostDetailActivity2.this.position);
					outIntent.putExtra("delete", post);
					setResult(RESULT_OK, outIntent);
					finish();
				}
			} else
				messenger.showMessage(AppUtils.getStringResource(
						PostDetailActivity2.this, R.string.hide_unsuccessful));
		}

		public HideTask(String commentId, String hideType, int position) {
			this.commentId = commentId;
			this.hideType = hideType;
			this.position = position;

		}
	}

	/**
	 * Runs on the worker thread and sends the ids, HideType and a fixed "hide" status to
	 * HideMyWall. On a status containing "successfully" a comment hide removes the row at
	 * position, and any other type marks the wall hidden in the database.
	 */
	public boolean requestHide(String commentId, String type, int position) {

		try {

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			nameValuePairs
					.add(new BasicNameValuePair("IMEINo", ChatHelper
							.getImei(context)));

			nameValuePairs.add(new BasicNameValuePair("MobileNo",
					ChatHelper.getMasterContact(context)));

			nameValuePairs.add(new BasicNameValuePair("PostID", postId + ""));

			nameValuePairs
					.add(new BasicNameValuePair("CommentID", commentId + ""));

			nameValuePairs.add(new BasicNameValuePair("HideType", type + ""));

			nameValuePairs.add(new BasicNameValuePair("Status", "hide"));

			String response = ChatHelper.postFormToService(nameValuePairs,
					"HideMyWall");

			if (response != null && !TextUtils.isEmpty(response)) {

				JSONObject jsonObject = new JSONObject(response);

				JSONObject statusDesc = jsonObject.getJSONObject("STATUSDESC");

				JSONArray statusInfoArray = statusDesc
						.getJSONArray("STATUSINFO");

				JSONObject statusInfo = statusInfoArray.getJSONObject(0);

				String resultStatus = statusInfo.getString("STATUS");

				if (resultStatus != null
						&& resultStatus.toLowerCase().contains("successfully")) {

					if (type.equalsIgnoreCase("comment"))

					{
						if (position != -1)

						{
							if (comments != null)
								comments.remove(position);

						}

						if (comments == null)

							comments = new ArrayList<MyWall>();

					} else {

						 wallDatabase.setWallHidden(true,
	                             postId);
					}
					return true;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;

	}

	/**
	 * Supplies the content layout; the views looked up in initViews and the header slot for
	 * setupHeader must exist in it.
	 */
	@Override
	protected int getLayoutId() {
		return R.layout.activity_post_detail2;
	}

	/**
	 * Ten hex color strings, in order.
	 */
	String[] avatarColors = { "#1ABC9C", "#2ECC71", "#3498DB", "#9B59B6",
			"#FFAD33", "#E67E22", "#E74C3C", "#8E85EE", "#F28C48", "#F2749A" };

	/**
	 * Binds MyWall rows to timeline_item views for the likes, comments or unlikes list passed to
	 * showWalls.
	 */
	private class WallAdapter extends ArrayAdapter {

		private Context context;

		private List<MyWall> items;

		/**
		 * Returns the MyWall at the position through getWall, with the same bounds as the backing
		 * list.
		 */
		@Override
		public Object getItem(int position) {
			return getWall(position);
		}

		public WallAdapter(Context context, int resource, List<MyWall> items) {
			super(context, resource, items);

			// A null list becomes an empty one, so getCount returns 0 rather than throwing.
			this.items = items == null ? new ArrayList<MyWall>() : items;
			this.context = context;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		public MyWall getWall(int position) {
			return items.get(position);
		}

		/**
		 * Row ids are just positions, so an id changes when earlier rows are removed.
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates and caches views only for a new row and rebinds a recycled row from its tag.
		 * The avatar, name and date are filled from the MyWall at the position.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.timeline_item, null);

				holder.avatarImage = (ImageView) convertView
						.findViewById(R.id.comment_avatar);

				holder.nameText = (TextView) convertView
						.findViewById(R.id.title_text);
				holder.nameText.setTypeface(boldTypeface);

				holder.subtitleText = (TextView) convertView
						.findViewById(R.id.comment_priority);
				holder.subtitleText.setTypeface(regularTypeface);

				holder.descriptionText = (TextView) convertView
						.findViewById(R.id.description_text);
				holder.descriptionText.setTypeface(regularTypeface);

				holder.dateText = (TextView) convertView
						.findViewById(R.id.comment_tag);
				holder.dateText.setTypeface(regularTypeface);

				holder.progressBar = (ProgressBar) convertView
						.findViewById(R.id.small_progress);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MyWall post = items.get(position);

			if (post != null) {

				// The subtitle is hidden first so a recycled row does not keep the previous row's
				// subtitle when this entry has none.
				holder.subtitleText.setVisibility(View.GONE);

				String userName = post.getTags();

				if (userName != null && !TextUtils.isEmpty(userName))
					holder.nameText.setText(userName);

				String subtitleString = post.getContentType();

				if (subtitleString != null && !TextUtils.isEmpty(subtitleString) && holder.subtitleText != null) {

					holder.subtitleText.setVisibility(View.VISIBLE);
					holder.subtitleText.setText(subtitleString);

				
				}

				String profileUrl = post.getContent();

				// The contact is looked up by the author's number. Its picture is suppressed only when
				// the stored flag equals "false", ignoring case.
				ContactData contact = wallDatabase.getContactByNumber(post
						.getAuthor());

				// the contact may have chosen not to show a profile picture
				boolean showProfilePic = true;

				if (contact != null) {
					if (contact.getShowProfilePic() != null)

						if (contact.getShowProfilePic().equalsIgnoreCase(
								"false"))
							showProfilePic = false;
				}

				// All three branches hide the progress bar and make the same setInitialsAvatar
				// call, passing the picture URL, name, row position and picture flag.
				if (profileUrl != null && !TextUtils.isEmpty(profileUrl))

				{
					if (profileUrl.startsWith("http://")
							|| profileUrl.startsWith("https://")) {

						holder.progressBar.setVisibility(View.GONE);

						MainApplication.setInitialsAvatar(profileUrl,
								holder.avatarImage, 200, 200,
								holder.descriptionText, post.getTags(),
								position, showProfilePic);

					} else {

						holder.progressBar.setVisibility(View.GONE);

						MainApplication.setInitialsAvatar(profileUrl,
								holder.avatarImage, 200, 200,
								holder.descriptionText, post.getTags(),
								position, showProfilePic);

					}
				} else {

					holder.progressBar.setVisibility(View.GONE);

					MainApplication.setInitialsAvatar(profileUrl,
							holder.avatarImage, 200, 200,
							holder.descriptionText, post.getTags(), position,
							showProfilePic);

				}
				// Same date rule as the header, except that an empty string is still formatted and
				// shown; e.g. "YYYY-MM-DDThh:mm:ss" with no time-ago text shows "YYYY-MM-DD".
				String dateParts = post.getImageUrl();

				String displayDate = null;

				if (dateParts != null) {

					displayDate = DateUtils.formatTimeAgo(dateParts);

					if (displayDate != null && !TextUtils.isEmpty(displayDate))
						dateParts = displayDate;

					if (dateParts.contains("T")) {
						int dateIndex = dateParts.indexOf("T");

						dateParts = dateParts.substring(0, dateIndex);

					}
					holder.dateText.setText("" + dateParts);
				}
			}

			return convertView;
		}

	}

}
