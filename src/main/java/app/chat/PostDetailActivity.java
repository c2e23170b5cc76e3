/*
 * Shows one wall post with its likes and comments, and lets the user comment on it, delete it or
 * hide it. The post arrives as a parcelable extra, and initViews fills the header from it.
 * LoadDetailTask then runs fetchWallDetails off the UI thread, which parses the service reply into
 * the likes, likesList, unlikes and comments lists and updates the local store, and showComments
 * draws the result. Sending a comment, deleting a comment, deleting the post and hiding the post
 * or a comment each use their own AsyncTask. These tasks share one loading dialog, the wall
 * object, postId and the comments list that the adapter reads.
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
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galsano.gwc.model.MyWall;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, long-click, key and emoji-panel listener, so every view and callback
 * registered in initViews comes back to the methods of this class.
 */
public class PostDetailActivity extends BaseActivity
        implements View.OnClickListener, AdapterView.OnItemLongClickListener,
        EmojiconsView.BackspaceListener,
        EmojiconsView.EmojiconSelectedListener, View.OnKeyListener {

    private View emptyView;
    /**
     * -1 means no id was passed in the extras. initViews stops before any network call in that
     * case, and every service request sends this value as PostID or WallId.
     */
    private long postId = -1;
    private FrameLayout mediaFrame;
    private PlainTextView headerText;
    /**
     * Gates sending a comment with the Enter key. onKey clears it before it checks the text, and
     * AddCommentTask sets it again after both success and failure.
     */
    boolean canComment;
    /**
     * Chooses which of the reload and loading icons showComments makes visible. Every caller in
     * this class sets it to false just before it calls showComments.
     */
    private boolean loading = false;
    /**
     * Flipped by the emoji button, and by hideEmojiPanel and the back key only while the panel is
     * actually shown, so it tracks the panel's visibility.
     */
    private boolean emojiVisible = false;
    String[] avatarColors;
    private WallAdapter adapter;

    private ImageView avatarImage;
    private TextView captionText;
    private TextView subtitleText;

    private ImageView loadingIcon;
    private ImageView reloadIcon;
    private LinearLayout loadingContainer;
    private ExpandableHeightListView commentList;
    private TextView likesLabel;
    private TextView likesCountView;
    private ImageView favoriteIcon;
    private LinearLayout likesButton;
    private LinearLayout unlikesTab;
    private LinearLayout commentsTab;
    private LinearLayout emojiPanel;
    private TextView commentsCountView;
    private ImageView playIcon;
    private ImageView mediaImage;
    private ImageView attachmentImage;
    private TextView locationText;
    private EditText commentInput;
    private TextView dateText;
    private ImageView emojiToggle;
    private LinearLayout emptyLayout;
    private TextView emptyText;
    /**
     * Media URL picked in initViews: the description for image posts, the video URL for video or
     * YouTube posts, or a built static-map URL for location posts. The likes button passes it on
     * as "wallimage".
     */
    private String imageUrl;
    private LoadDetailTask detailTask;
    private AddCommentTask addCommentTask;
    MessageDialog toaster;
    /**
     * Gets one entry per element of the service's GetMywalls array, built from the post's own
     * fields. It is appended to on each fetch and never cleared.
     */
    private List<MyWall> likes;
    private List<MyWall> unlikes;
    /**
     * Comments from the last fetch plus any added or removed here. The WallAdapter holds this same
     * list reference, so changes to it appear on the next redraw.
     */
    private List<MyWall> comments;
    private Typeface titleTypeface;
    private Typeface bodyTypeface;
    private String postType;
    private LoadingDialog loadingDialog;
    Context appContext;
    int position = -1;
    /**
     * Set from wall.isPinned() in initViews. It decides whether the options menu gets any items at
     * all.
     */
    private boolean isOwnPost = false;
    /**
     * True when the store reports the post's author as blocked. Both the send button and the Enter
     * key then return before a comment is posted, with no message.
     */
    private boolean commentsDisabled = false;
    /**
     * Set whenever the extras contain the key, whatever value the key holds. It hides the
     * subtitle, the media frame and the likes button.
     */
    private boolean isFromChat = false;
    private boolean isHiddenPost = false;
    /**
     * Written on the UI thread just before AddCommentTask starts, and read by postComment on the
     * background thread. Clearing the input box therefore does not lose the text being sent.
     */
    String commentText = "";
    private String userName;
    private InputMethodManager inputMethodManager;
    private MyWall wall;
    private DeletePostTask deleteTask;
    private DeleteCommentTask deleteCommentTask;
    /**
     * Filled from the "Likes" array of each fetched post and handed whole to ContactWallActivity
     * when the likes button is tapped.
     */
    private List<MyWall> likesList;
    private HideWallTask hideTask;
    /**
     * Local store used for blocked checks, contact names and profile pictures, and for keeping
     * like, comment and hidden state in step with the server.
     */
    private ChatDatabase wallStore;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        canComment = true;
        avatarColors = new String[] {
                "#1ABC9C", "#2ECC71",
                "#3498DB", "#9B59B6",
                "#FFAD33", "#E67E22",
                "#E74C3C", "#8E85EE",
                "#F28C48", "#F2749A"
        };
        appContext = this;
        titleTypeface = AppUtils.getAvenirMediumTypeface(getApplicationContext());
        bodyTypeface = AppUtils.getAvenirRomanTypeface(getApplicationContext());
        setTitle(R.string.post_detail_title);

        initViews();
    }

    /**
     * Binds the views and registers listeners, reads the extras, and fills the header from the
     * passed post. It then starts loading the details. It returns early, with a toast, when no
     * post was passed or when postId is still -1.
     */
    private void initViews() {
        mediaFrame = (FrameLayout) findViewById(R.id.media_frame);

        userName = ChatHelper.getMyName(appContext);

        wallStore = MainApplication.getDatabase(this);
        emptyView = findViewById(R.id.empty_view);
        emojiPanel = (LinearLayout) findViewById(R.id.detail_emoji_panel);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        loading = false;
        toaster = new MessageDialog(this);

        likes = new ArrayList<MyWall>();
        likesList = new ArrayList<MyWall>();
        unlikes = new ArrayList<MyWall>();
        comments = new ArrayList<MyWall>();

        avatarImage = (ImageView) findViewById(R.id.my_avatar);
        captionText = (TextView) findViewById(R.id.my_caption);
        locationText = (TextView) findViewById(R.id.location_text);
        subtitleText = (TextView) findViewById(R.id.my_sub_caption);
        commentsTab = (LinearLayout) findViewById(R.id.tab_comments);
        commentsTab.setOnClickListener(this);
        likesCountView = (TextView) findViewById(R.id.tab_likes_text);
        unlikesTab = (LinearLayout) findViewById(R.id.tab_unlikes);
        unlikesTab.setOnClickListener(this);
        likesButton = (LinearLayout) findViewById(R.id.likes_button);
        likesButton.setOnClickListener(this);
        loadingContainer = (LinearLayout) findViewById(R.id.loading_container);
        commentsCountView = (TextView) findViewById(R.id.tab_comments_text);
        loadingIcon = (ImageView) findViewById(R.id.loading_indicator);
        reloadIcon = (ImageView) findViewById(R.id.reload);
        commentList = (ExpandableHeightListView) findViewById(R.id.comments_list);
        commentList.setExpanded(true);
        playIcon = (ImageView) findViewById(R.id.play);
        playIcon.setOnClickListener(this);
        commentList.setOnItemLongClickListener(this);
        commentInput = (EditText) findViewById(R.id.comment_input);
        // IME_ACTION_SEND asks the keyboard for a send action. The key listener set next is what
        // turns the Enter key into a send.
        commentInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_SEND);
        commentInput.setOnKeyListener(this);
        commentInput.setCursorVisible(true);
        commentInput.setOnClickListener(this);
        commentInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_SEND);
        emptyText = (TextView) findViewById(R.id.empty);
        favoriteIcon = (ImageView) findViewById(R.id.tab_likes_icon);
        mediaImage = (ImageView) findViewById(R.id.my_image);
        mediaImage.setOnClickListener(this);
        dateText = (TextView) findViewById(R.id.my_date);
        emojiToggle = (ImageView) findViewById(R.id.emoji);
        emojiToggle.setOnClickListener(this);
        likesLabel = (TextView) findViewById(R.id.tab_likes_label);

        emptyLayout = (LinearLayout) findViewById(R.id.empty_container);

        attachmentImage = (ImageView) findViewById(R.id.attachment_icon);
        attachmentImage.setVisibility(View.GONE);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        ImageView sendButton = (ImageView) findViewById(R.id.send);
        sendButton.setOnClickListener(this);
        // Known keys are isHiddenPost, postId, mywall, isFromChat and position. Any key that is
        // absent leaves its field at the value it was given when declared.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            isHiddenPost = extras.getBoolean("isHiddenPost");
            if (extras.containsKey("postId")) {
                postId = extras.getLong("postId");
            }
            if (extras.containsKey("mywall")) {
                wall = extras.getParcelable("mywall");
                if (wall != null) {
                    // The blocked check uses the author from the passed post, so commentsDisabled
                    // is fixed for the life of this screen.
                    commentsDisabled = wallStore.isContactBlocked(wall.getAuthor());
                }
            }
            if (extras.containsKey("isFromChat")) {
                isFromChat = true;
                setTitle(AppUtils.getStringResource(this, R.string.status));

            }
            if (extras.containsKey("position")) {
                position = extras.getInt("position");
            }
        }
        // Without a post nothing else can be drawn or fetched, so the method shows a message and
        // returns before the network step. The screen stays mostly empty.
        if (wall == null) {
            AppUtils.showToast(appContext,
                    AppUtils.getStringResource(PostDetailActivity.this, R.string.no_post));
            return;
        } else {

            if (wall != null) {
                // The attachment is shown only when the location value is non-null, contains
                // "STATUS_FILES/", and does not begin with the storage prefix followed by a second
                // absolute URL. It is loaded at 400 by 400 with the progress bar handed to the
                // loader.
                if (wall.getLocation() != null
                        && !wall.getLocation().startsWith("https://storage.wallapp.example/AppStorage//https://")
                        && wall.getLocation().contains("STATUS_FILES/")) {
                    attachmentImage.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    MainApplication.loadAvatar(appContext, wall.getLocation(), attachmentImage,
                            false, false, 400, 400, progressBar);
                } else {
                    attachmentImage.setVisibility(View.GONE);
                }

                isOwnPost = wall.isPinned();
                // Clears the post's new-comment flag in the store, then broadcasts the post under
                // "refresh" so that any receiver of that action can redraw its list entry.
                wallStore.setWallCommentNew(false, "" + wall.getWallId());
                Intent intent = new Intent("com.galsano.gwc.fragment.refreshmywalllist");
                intent.putExtra("refresh", wall);
                sendBroadcast(intent);

                // The caption text comes from getTags and the subtitle from getThumbnailUrl. Each
                // view is set only when its value is non-empty, otherwise the layout's text stays.
                String userName = wall.getTags();

                if (userName != null && !TextUtils.isEmpty(userName)) {

                    userName = userName + "";
                    captionText.setText(userName);
                }
                String contentType = wall.getThumbnailUrl();

                if (contentType != null && !TextUtils.isEmpty(contentType)) {
                    contentType = contentType + "";
                    subtitleText.setText(contentType);
                    if (isFromChat) {
                        subtitleText.setVisibility(View.GONE);
                    }
                }

                // This first shows the count carried by the passed post. LoadDetailTask overwrites
                // it with the server count after a successful fetch.
                int commentCount = wall.getCommentCount();
                commentsCountView.setText(commentCount + "");

                int likeCount = wall.getLikeCount();
                // A like count above zero shows the likes button and the media image. At zero,
                // both are hidden together with the frame and attachment.
                if (likeCount > 0) {
                    likesLabel.setText(likeCount + " " + AppUtils.getStringResource(appContext,
                            R.string.likes));
                    likesButton.setVisibility(View.VISIBLE);
                    mediaImage.setVisibility(View.VISIBLE);
                    mediaFrame.setVisibility(View.GONE);
                    // Uses the same location test as the earlier attachment check, so the
                    // attachment's visibility here agrees with what was loaded above.
                    if (wall.getLocation() != null
                            && !wall.getLocation().startsWith("https://storage.wallapp.example/AppStorage//https://")
                            && wall.getLocation().contains("STATUS_FILES/")) {
                        attachmentImage.setVisibility(View.VISIBLE);
                    } else {
                        attachmentImage.setVisibility(View.GONE);
                    }
                } else {
                    likesButton.setVisibility(View.GONE);
                    mediaImage.setVisibility(View.GONE);
                    mediaFrame.setVisibility(View.GONE);
                    attachmentImage.setVisibility(View.GONE);
                }

                // Applied after the like-count branch, so a screen opened from chat never shows
                // the media frame or the likes button, whatever the count.
                if (isFromChat) {
                    mediaFrame.setVisibility(View.GONE);
                    likesButton.setVisibility(View.GONE);
                }

                int shareCount = wall.getShareCount();
                // The favourite icon is marked selected only when the share count is exactly 1.
                // Any other value, 0 or 2 for example, leaves it unselected.
                if (shareCount == 1) {
                    favoriteIcon.setSelected(true);
                }

                // The post type comes from getNote. Plain "video" uses the standard play icon,
                // while the YouTube type swaps in the YouTube play drawable. Both crop the preview
                // to fill.
                postType = wall.getNote();
                boolean hasVideo = false;
                boolean hasYouTube = false;
                if (postType != null && !TextUtils.isEmpty(postType)) {

                    if (postType.equalsIgnoreCase("video")) {
                        mediaImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        hasVideo = true;
                        playIcon.setVisibility(View.VISIBLE);
                    } else if (postType.equalsIgnoreCase(MessageType.VIDEO_YOUTUBE.toString())) {
                        mediaImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        hasYouTube = true;
                        playIcon.setImageResource(R.drawable.youtube_play);
                        playIcon.setVisibility(View.VISIBLE);
                    }
                }

                // A non-empty value loads the header avatar at 130 by 130; empty or null falls
                // back to the first built-in default avatar.
                String profilePicUrl = wall.getContent();

                if (profilePicUrl != null && !TextUtils.isEmpty(profilePicUrl)) {

                    MainApplication.loadAvatar(appContext, profilePicUrl, avatarImage, true, false,
                            130, 130, null);

                } else {

                    avatarImage
                            .setImageResource(MainApplication.defaultAvatars[0]);

                }

                // The getImageUrl value is turned into relative time. If the formatter returns
                // null or empty the raw value is kept, and any text from the first "T" onward is
                // cut off, so "dayTtime" shows as "day".
                String dateString = wall.getImageUrl();
                if (dateString != null && !TextUtils.isEmpty(dateString)) {
                    String newDate = DateUtils.formatTimeAgo(dateString);

                    if (newDate != null && !TextUtils.isEmpty(newDate)) {
                        dateString = newDate;
                    }

                    String dateTime = dateString;
                    if (dateTime.contains("T")) {
                        dateTime = dateString.substring(0, dateTime.indexOf("T"));

                    }
                    dateText.setText(dateTime + "");
                }

                // Video and YouTube posts replace the description URL with the video URL, so the
                // preview loaded below is the one that value points to.
                imageUrl = wall.getDescription();
                if (hasVideo || hasYouTube) {
                    imageUrl = wall.getVideoUrl();
                }

                // Image posts keep the top-left of the picture, FIT_START, instead of the crop
                // used for videos.
                if (postType != null && postType.equalsIgnoreCase("image")) {
                    mediaImage.setScaleType(ImageView.ScaleType.FIT_START);
                }
                // A media URL wins over the location map. A location post only gets a map when it
                // has no description or video URL.
                if (imageUrl != null && !TextUtils.isEmpty(imageUrl)) {
                    mediaImage.setVisibility(View.VISIBLE);

                    MainApplication.loadStatusImage(appContext, imageUrl, mediaImage, false, false,
                            800, 800, null);
                } else {

                    if (postType != null
                            && postType.equalsIgnoreCase("location")) {
                        mediaImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        // Latitude and longitude are read from getCoverUrl and getAddress and
                        // joined as "lat,lng" into the marker part of the static-map URL. The
                        // place name from getReplyTo is shown under the map when it is non-null.
                        String latitude = wall.getCoverUrl();
                        String longitude = wall.getAddress();
                        if (latitude != null && longitude != null) {
                            mediaImage.setVisibility(View.VISIBLE);
                            imageUrl = "http://maps.googleapis.com/maps/api/staticmap?zoom=12&size=350x150&sensor=false&maptype=roadmap&markers=color:green|"
                                    + latitude + "," + longitude;
                            MainApplication.loadAvatar(appContext, imageUrl, mediaImage, true, false,
                                    130, 130, null);
                            String location = wall.getReplyTo();

                            if (location != null) {
                                location = location + "";
                                locationText.setVisibility(View.VISIBLE);
                                locationText.setText(location);
                            }
                        }
                    }
                }
            }

            // With a post but no id, the header stays drawn and no details are fetched.
            if (postId == -1) {
                AppUtils.showToast(appContext,
                        AppUtils.getStringResource(PostDetailActivity.this, R.string.show_post));
                return;
            }
        }
        // The network is checked once here. When offline the user is told so, and nothing retries
        // the load later.
        if (AppUtils.isNetworkConnected(appContext)) {
            startLoadDetail();
        } else {
            toaster.showMessage(AppUtils.getStringResource(this, R.string.internet_check));
        }
    }

    /**
     * Any earlier dialog is dismissed first, so only one loading dialog is ever held. Every task
     * here shows and hides this same one.
     */
    private void showLoadingDialog(String message) {
        hideLoadingDialog();
        loadingDialog = new LoadingDialog(appContext, message);
        loadingDialog.show();
    }

    /**
     * Safe to call when nothing is showing. Dropping the reference lets the next show start fresh.
     */
    private void hideLoadingDialog() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

    /**
     * Redraws the comment area from the given list. When loading is false, reload is shown and the
     * loading icon hidden. A non-empty list gets a new WallAdapter on every call, and the media
     * and attachment views are reset from postType, because earlier steps may have changed them.
     */
    private void showComments(List<MyWall> comments) {

        if (loading) {
            reloadIcon.setVisibility(View.INVISIBLE);

            loadingIcon.setVisibility(View.VISIBLE);

            loadingContainer.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        } else {
            reloadIcon.setVisibility(View.VISIBLE);
            loadingIcon.setVisibility(View.INVISIBLE);

            loadingContainer.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }

        if (comments != null && comments.size() > 0) {
            emptyText.setVisibility(View.GONE);
            commentList.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);

            adapter = new WallAdapter(appContext, 0, comments);

            commentList.setAdapter(adapter);

            if (postType != null) {
                // Lists the post types that keep the media image visible: location, image, video,
                // YouTube, sticker and profilepic.
                if (postType != null
                        && postType.equalsIgnoreCase("location")
                        || postType.equalsIgnoreCase("image")
                        || postType.equalsIgnoreCase("video")
                        || postType.equalsIgnoreCase(MessageType.VIDEO_YOUTUBE.toString())
                        || postType.equalsIgnoreCase("sticker")
                        || postType.equalsIgnoreCase("profilepic")) {
                    mediaImage.setVisibility(View.VISIBLE);
                    mediaFrame.setVisibility(View.GONE);
                    // In this branch every path hides the attachment.
                    if ((subtitleText.getText().toString()) != null
                            && (attachmentImage.getDrawable() != null)) {
                        attachmentImage.setVisibility(View.GONE);
                    } else {

                        if (attachmentImage.getDrawable() != null) {
                            attachmentImage.setVisibility(View.GONE);
                        } else {
                            attachmentImage.setVisibility(View.GONE);
                        }
                    }
                } else {
                    mediaImage.setVisibility(View.GONE);
                    mediaFrame.setVisibility(View.GONE);
                    // Relies on wall being non-null. That holds because initViews returns before
                    // any load when no post was passed.
                    if (wall.getLocation() != null
                            && !wall.getLocation().startsWith("https://storage.wallapp.example/AppStorage//https://")
                            && wall.getLocation().contains("STATUS_FILES/")) {
                        attachmentImage.setVisibility(View.VISIBLE);
                    } else {
                        attachmentImage.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            // Runs when there are no comments. The media rules match the non-empty branch, and
            // then the empty text and layout replace the list.
            if (postType != null && (postType.equalsIgnoreCase("location")
                    || postType.equalsIgnoreCase("image")
                    || postType.equalsIgnoreCase("video")
                    || postType.equalsIgnoreCase(MessageType.VIDEO_YOUTUBE.toString())
                    || postType.equalsIgnoreCase("sticker")
                    || postType.equalsIgnoreCase("profilepic"))) {
                mediaImage.setVisibility(View.VISIBLE);
                mediaFrame.setVisibility(View.GONE);
                if ((subtitleText.getText().toString()) != null
                        && (attachmentImage.getDrawable() != null)) {
                    attachmentImage.setVisibility(View.GONE);
                } else {

                    if (attachmentImage.getDrawable() != null) {
                        attachmentImage.setVisibility(View.VISIBLE);
                    } else {
                        attachmentImage.setVisibility(View.GONE);
                    }
                }
            } else {
                mediaImage.setVisibility(View.GONE);
                mediaFrame.setVisibility(View.GONE);
                if (wall.getLocation() != null
                        && !wall.getLocation().startsWith("https://storage.wallapp.example/AppStorage//https://")
                        && wall.getLocation().contains("STATUS_FILES/")) {
                    attachmentImage.setVisibility(View.VISIBLE);
                } else {
                    attachmentImage.setVisibility(View.GONE);
                }
            }
            emptyText.setVisibility(View.VISIBLE);
            commentList.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called from onDestroy. A cancelled AsyncTask runs onCancelled instead of onPostExecute, so
     * no view is touched after the activity is gone.
     */
    private void cancelLoadDetail() {
        if (detailTask != null) {
            detailTask.cancel(true);
            detailTask = null;
        }
    }

    /**
     * An AsyncTask instance can execute only once, so a finished task is dropped and a new one is
     * made. A task that is still running is left alone, which stops a second parallel load.
     */
    private void startLoadDetail() {
        if (detailTask != null && detailTask.getStatus() == AsyncTask.Status.FINISHED) {
            detailTask.cancel(true);
            detailTask = null;
        }
        if (detailTask == null) {
            detailTask = new LoadDetailTask();
        }
        if (detailTask != null && detailTask.getStatus() != AsyncTask.Status.RUNNING) {
            detailTask.execute(new Boolean[] {
                false
            });
        }
    }

    /**
     * Gets the timeline details
     * 
     * @return true if the operation was successful
     */
    public boolean fetchWallDetails() {

        try {

            List<NameValuePair> params = new ArrayList<NameValuePair>();

            // Runs on LoadDetailTask's background thread. Only PostID is sent. A null or empty
            // reply, or any exception, makes the method return false.
            params.add(new BasicNameValuePair("PostID", postId + ""));

            // Retrive timeline details
            String response = ChatHelper.postFormToService(params, "GetMyWallDetails");

            if (response != null && !TextUtils.isEmpty(response)) {

                return parseWallDetails(response);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Expects a root object with a "GetMywalls" array. Each element yields the post, its likes,
     * comments and unlikes as MyWall entries, updates the passed post and the store, and appends
     * to the lists. It returns true even for an empty array; any parse error returns false, but
     * entries appended before it remain.
     */
    private boolean parseWallDetails(String jsonString) {

        try {
            JSONObject jsonRoot = new JSONObject(jsonString);
            int wallId, commentCount, likesCount, unlikesCount;
            JSONArray jsonContacts;
            if (jsonRoot != null) {
                jsonContacts = jsonRoot.getJSONArray("GetMywalls");
                if (jsonContacts != null) {
                    for (int i = 0; i < jsonContacts.length(); i++) {
                        JSONObject wallDetail = jsonContacts.getJSONObject(i);
                        // These keys are required. A missing one throws a JSONException, which
                        // ends the whole parse with false.
                        wallId = wallDetail.getInt("ID");
                        String timeStamp = wallDetail.getString("CREATEDDATE").toString();
                        String message = wallDetail.getString("DESCRIPTION").toString();
                        String imageUrl = wallDetail.getString("IMAGEURL").toString();
                        String masterContact = wallDetail.getString("USERID").toString();
                        String userName = wallDetail.getString("USERNAME").toString();
                        String userNumber = wallDetail.getString("MOBILENO").toString();
                        String userImei = wallDetail.getString("IMEI_NO").toString();
                        String userPic = wallDetail.getString("ProfilePic").toString();
                        likesCount = wallDetail.getInt("likesCount");
                        unlikesCount = wallDetail.getInt("UnlikesCount");
                        commentCount = wallDetail.getInt("commentsCount");

                        // The passed post takes its counts from each element in turn, so with
                        // several elements the last one wins.
                        if (wall != null) {
                            wall.setCommentCount(commentCount);
                            wall.setLikeCount(likesCount);
                        }

                        // Optional keys default to an empty string when absent or null, so the
                        // MyWall constructors below never get null for them.
                        String fileType = "";
                        if (wallDetail.has("FileType")) {
                            fileType = wallDetail.getString("FileType");
                            if (fileType == null) {
                                fileType = "";
                            }
                        }

                        String thumbnailUrl = "";
                        if (wallDetail.has("ThumbnailUrl")) {
                            thumbnailUrl = wallDetail.getString("ThumbnailUrl");
                            if (thumbnailUrl == null) {
                                thumbnailUrl = "";
                            }
                        }

                        String latitude = "";
                        if (wallDetail.has("Latitude")) {
                            latitude = wallDetail.getString("Latitude");
                            // The literal text "(null)" for a coordinate is treated as no value.
                            // For example, Latitude "(null)" becomes "", the same as a missing
                            // key.
                            if (latitude != null && latitude.equalsIgnoreCase("(null)")) {
                                latitude = "";
                            }
                            if (latitude == null) {
                                latitude = "";
                            }
                        }

                        String longitude = "";
                        if (wallDetail.has("Longitude")) {
                            longitude = wallDetail.getString("Longitude");
                            if (longitude != null && longitude.equalsIgnoreCase("(null)")) {
                                longitude = "";
                            }
                            if (longitude == null) {
                                longitude = "";
                            }
                        }

                        String location = "";
                        if (wallDetail.has("Location")) {
                            location = wallDetail.getString("Location");
                            if (location == null) {
                                location = "";
                            }
                        }

                        // -1 stands for an IsLiked key that is absent. This value is stored in the
                        // store and on the post entry.
                        int isLiked = -1;
                        if (wallDetail.has("IsLiked")) {
                            isLiked = wallDetail.getInt("IsLiked");
                        }

                        int isHide = 0;
                        if (wallDetail.has("IsHide")) {
                            isHide = wallDetail.getInt("IsHide");
                        }

                        // Store rows are keyed by the wall id as text, so the list screens see the
                        // fresh like and comment counts.
                        wallStore.updateLikes("" + wallId, likesCount, isLiked, unlikesCount);
                        wallStore.setCommentsCount("" + wallId, commentCount);

                        // A non-empty server path gets the storage base prepended with no
                        // separator added. An empty one falls back to the picture stored for the
                        // mobile number, which may itself be null.
                        if (userPic != null && !TextUtils.isEmpty(userPic)) {
                            userPic = "https://storage.wallapp.example/AppStorage" + userPic;
                        } else {
                            if (userNumber != null) {
                                userPic = wallStore.getProfilePic(userNumber);
                            }
                        }

                        // The exact value "MYWALL_FILES/(null)" (case-insensitive) means no image
                        // and becomes null. Any other non-empty path gets the storage base plus
                        // "/" prepended.
                        if (imageUrl != null && !TextUtils.isEmpty(imageUrl)) {
                            if (imageUrl.equalsIgnoreCase("MYWALL_FILES/(null)")) {
                                imageUrl = null;
                            } else {
                                imageUrl = "https://storage.wallapp.example/AppStorage/" + imageUrl;
                            }

                        }

                        // Ownership is a case-insensitive match between the IMEI in the reply and
                        // this device's IMEI. It is read once and reused for likes, comments and
                        // unlikes.
                        String userImei2 = ChatHelper.getImei(appContext);

                        boolean isOwnPost = false;

                        if (userImei != null && userImei2 != null
                                && userImei.equalsIgnoreCase(userImei2)) {
                            isOwnPost = true;
                        }
                        MyWall entry;
                        // Each like's display name is this user's own name, or "Me", for the
                        // device's own like. Otherwise it is the store's display name for the
                        // number, and failing that the server's USERNAME.
                        if (wallDetail.has("Likes")) {

                            JSONArray jsonWall = wallDetail.getJSONArray("Likes");
                            if (jsonWall != null) {
                                for (int j = 0; j < jsonWall.length(); j++) {

                                    JSONObject likeEntry = jsonWall.getJSONObject(j);

                                    String likeTimestamp = likeEntry.getString("CREATEDDATE")
                                            .toString();
                                    String likeMasterContact = likeEntry.getString("USERID")
                                            .toString();
                                    String likeUserName = likeEntry.getString("USERNAME")
                                            .toString();
                                    String likeUserNumber = likeEntry.getString("MOBILENO")
                                            .toString();
                                    String likeUserImei = likeEntry.getString("IMEI_NO")
                                            .toString();
                                    String likeUserPic = likeEntry.getString("ProfilePic")
                                            .toString();

                                    if (likeUserPic != null && !TextUtils.isEmpty(likeUserPic)) {
                                        likeUserPic = "https://storage.wallapp.example/AppStorage" + likeUserPic;
                                    } else {
                                        if (likeUserNumber != null) {
                                            likeUserPic = wallStore.getProfilePic(likeUserNumber);
                                        }
                                    }

                                    int status = -1;
                                    if (likeEntry.has("STATUS")) {
                                        status = likeEntry.getInt("STATUS");
                                    }

                                    boolean isOwnLike = false;

                                    if (likeUserImei != null && userImei2 != null
                                            && likeUserImei.equalsIgnoreCase(userImei2)) {
                                        isOwnLike = true;
                                        if (this.userName != null && !TextUtils.isEmpty(this.userName)) {
                                            likeUserName = this.userName;
                                        } else {
                                            likeUserName = "Me";
                                        }
                                    } else {
                                        String existUserName = wallStore
                                                .getDisplayNameForNumber(likeUserNumber);
                                        if (existUserName != null
                                                && !TextUtils.isEmpty(existUserName)) {
                                            likeUserName = existUserName;
                                        } else {
                                            likeUserName = likeEntry.getString("USERNAME")
                                                    .toString();
                                        }
                                    }
                                    // The mute lookup uses the post owner's USERID, and only when
                                    // the like's number is exactly "0".
                                    boolean isMuted = false;
                                    if (likeUserNumber != null
                                            && likeUserNumber.equalsIgnoreCase("0")
                                            && masterContact != null) {
                                        isMuted = wallStore.isWallBlocked(masterContact);
                                    }
                                    // Like entries carry an empty comment text and id, and pass
                                    // the like's STATUS in the slot where comment entries pass
                                    // isLiked.
                                    entry = new MyWall(wallId, likeTimestamp, message,
                                            imageUrl, imageUrl, likeMasterContact, likeUserName,
                                            likeUserNumber, likeUserImei, likeUserPic, "", fileType,
                                            likesCount, commentCount, status, isOwnLike, false, "",
                                            thumbnailUrl, latitude, longitude, false, location, false,
                                            unlikesCount, isMuted);

                                    likesList.add(entry);

                                }
                            }
                        }
                        // Comment entries put the post's description in the message slot and the
                        // comment text in the comment slot, and carry CommentID.
                        if (wallDetail.has("Comments")) {
                            JSONArray jsonWallComments = wallDetail.getJSONArray("Comments");
                            if (jsonWallComments != null) {
                                for (int j = 0; j < jsonWallComments.length(); j++) {

                                    JSONObject commentDetail = jsonWallComments.getJSONObject(j);
                                    String commentId = commentDetail.getString("CommentID")
                                            .toString();
                                    String timeStampC = commentDetail.getString("CREATEDDATE")
                                            .toString();
                                    String message2 = commentDetail.getString("COMMENT").toString();
                                    String masterContact2 = commentDetail.getString("USERID")
                                            .toString();
                                    String userName2 = commentDetail.getString("USERNAME")
                                            .toString();
                                    String userNumber2 = commentDetail.getString("MOBILENO")
                                            .toString();
                                    String userImei3 = commentDetail.getString("IMEI_NO")
                                            .toString();
                                    String userPic2 = commentDetail.getString("ProfilePic")
                                            .toString();

                                    if (userPic2 != null && !TextUtils.isEmpty(userPic2)) {
                                        userPic2 = "https://storage.wallapp.example/AppStorage" + userPic2;
                                    } else {
                                        if (userNumber2 != null) {
                                            userPic2 = wallStore.getProfilePic(userNumber2);
                                        }
                                    }

                                    boolean isOwnComment = false;

                                    if (userImei3 != null && userImei2 != null
                                            && userImei3.equalsIgnoreCase(userImei2)) {
                                        isOwnComment = true;
                                        if (this.userName != null && !TextUtils.isEmpty(this.userName)) {
                                            userName2 = this.userName;
                                        } else {
                                            userName2 = "Me";
                                        }
                                    } else {
                                        String existUserName = wallStore
                                                .getDisplayNameForNumber(userNumber2);
                                        if (existUserName != null
                                                && !TextUtils.isEmpty(existUserName)) {
                                            userName2 = existUserName;
                                        } else {
                                            userName2 = commentDetail.getString("USERNAME")
                                                    .toString();
                                        }

                                    }
                                    int isRemoved = 0;
                                    if (commentDetail.has("IsHide")) {
                                        isRemoved = commentDetail.getInt("IsHide");
                                    }

                                    // IsHide equal to 1 marks the comment removed. Such an entry
                                    // is built but never added, so hidden comments do not appear.
                                    // Any other value, 0 for example, keeps it.
                                    boolean isRemoved2 = false;
                                    if (isRemoved == 1) {
                                        isRemoved2 = true;
                                    } else {
                                        isRemoved2 = false;
                                    }
                                    boolean isMuted = false;
                                    if (userNumber2 != null && userNumber2.equalsIgnoreCase("0")
                                            && masterContact != null) {
                                        isMuted = wallStore.isWallBlocked(masterContact);
                                    }
                                    // isOwnComment fills two flags, so the device's own comments
                                    // are marked in both places.
                                    entry = new MyWall(wallId, timeStampC, message, imageUrl,
                                            imageUrl, masterContact2, userName2, userNumber2,
                                            userImei3, userPic2, message2, fileType, likesCount,
                                            commentCount, isLiked, isOwnComment, isOwnComment,
                                            commentId, thumbnailUrl, latitude, longitude, false,
                                            location, isRemoved2, unlikesCount, isMuted);

                                    if (!isRemoved2)
                                        comments.add(entry);
                                }
                            }
                        }

                        // Parsed like "Likes", with the same name, picture and mute rules, but
                        // collected into unlikes.
                        if (wallDetail.has("UnLikes")) {

                            JSONArray jsonWallUnlikes = wallDetail.getJSONArray("UnLikes");
                            if (jsonWallUnlikes != null) {
                                for (int j = 0; j < jsonWallUnlikes.length(); j++) {

                                    JSONObject likeEntry = jsonWallUnlikes.getJSONObject(j);

                                    String likeTimestamp = likeEntry.getString("CREATEDDATE")
                                            .toString();
                                    String likeMasterContact = likeEntry.getString("USERID")
                                            .toString();
                                    String likeUserName = likeEntry.getString("USERNAME")
                                            .toString();
                                    String likeUserNumber = likeEntry.getString("MOBILENO")
                                            .toString();
                                    String likeUserImei = likeEntry.getString("IMEI_NO")
                                            .toString();
                                    String likeUserPic = likeEntry.getString("ProfilePic")
                                            .toString();

                                    if (likeUserPic != null && !TextUtils.isEmpty(likeUserPic)) {
                                        likeUserPic = "https://storage.wallapp.example/AppStorage" + likeUserPic;
                                    } else {
                                        if (likeUserNumber != null) {
                                            likeUserPic = wallStore.getProfilePic(likeUserNumber);
                                        }
                                    }

                                    int status = -1;
                                    if (likeEntry.has("STATUS")) {
                                        status = likeEntry.getInt("STATUS");
                                    }

                                    boolean isOwnUnlike = false;

                                    if (likeUserImei != null && userImei2 != null
                                            && likeUserImei.equalsIgnoreCase(userImei2)) {
                                        isOwnUnlike = true;
                                        if (this.userName != null && !TextUtils.isEmpty(this.userName)) {
                                            likeUserName = this.userName;
                                        } else {
                                            likeUserName = "Me";
                                        }
                                    } else {
                                        String existUserName = wallStore
                                                .getDisplayNameForNumber(likeUserNumber);
                                        if (existUserName != null
                                                && !TextUtils.isEmpty(existUserName)) {
                                            likeUserName = existUserName;
                                        } else {
                                            likeUserName = likeEntry.getString("USERNAME")
                                                    .toString();
                                        }
                                    }
                                    boolean isMuted = false;
                                    if (likeUserNumber != null
                                            && likeUserNumber.equalsIgnoreCase("0")
                                            && masterContact != null) {
                                        isMuted = wallStore.isWallBlocked(masterContact);
                                    }
                                    entry = new MyWall(wallId, likeTimestamp, message,
                                            imageUrl, imageUrl, likeMasterContact, likeUserName,
                                            likeUserNumber, likeUserImei, likeUserPic, "", fileType,
                                            likesCount, commentCount, status, isOwnUnlike, false, "",
                                            thumbnailUrl, latitude, longitude, false, location, false,
                                            unlikesCount, isMuted);

                                    unlikes.add(entry);

                                }
                            }
                        }

                        // The post itself is added to likes last, with isOwnPost from the IMEI
                        // match above. This local shadows the field set in initViews.
                        boolean isMuted = false;
                        if (userNumber != null && userNumber.equalsIgnoreCase("0")
                                && masterContact != null) {

                            isMuted = wallStore.isWallBlocked(masterContact);
                        }
                        entry = new MyWall(wallId, timeStamp, message, imageUrl, imageUrl,
                                masterContact, userName, userNumber, userImei, userPic, "", fileType,
                                likesCount, commentCount, isLiked, isOwnPost, false, "", thumbnailUrl,
                                latitude, longitude, false, location, false, unlikesCount, isMuted);

                        likes.add(entry);

                    }
                }
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        // Every clickable view registered in initViews comes through here and is told apart by its
        // id.
        switch (v.getId()) {

            // Hands the position and the updated post back to the caller as RESULT_OK. The
            // toolbar's android home item is handled in onOptionsItemSelected, and finishes with
            // no result.
            case R.id.home:

                Intent intent = new Intent();
                intent.putExtra("position", position);
                intent.putExtra("mywall", wall);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.my_image:
                hideEmojiPanel();
                // These locals re-read the post and shadow the fields. For image posts, imageUrl
                // here is always the description, never the video URL.
                String postType = wall.getNote();
                String imageUrl = wall.getDescription();
                if (postType != null && !TextUtils.isEmpty(postType)) {
                    if (imageUrl != null && postType.equalsIgnoreCase("image")) {
                        Intent imageintent = new Intent(appContext, ImageViewerActivity.class);
                        imageintent.putExtra("pic", imageUrl);
                        startActivity(imageintent);
                    } else {
                        if (postType.equalsIgnoreCase("location")) {
                            String latitude = wall.getCoverUrl();
                            String longitude = wall.getAddress();
                            if (latitude != null && !TextUtils.isEmpty(latitude) && longitude != null
                                    && !TextUtils.isEmpty(longitude)) {
                                // Coordinates are passed as "lat,lng". For example "12.5,77.1"
                                // reaches LocationActivity under "latlng", with the place name or
                                // "" under "lname".
                                String pos = latitude + "," + longitude;
                                if (pos.trim().length() > 1) {
                                    String locationName = wall.getReplyTo();

                                    if (locationName == null) {
                                        locationName = "";
                                    }

                                    Intent mapIntent = new Intent(appContext, LocationActivity.class);
                                    mapIntent.putExtra("latlng", pos);
                                    mapIntent.putExtra("contactname", "Location");
                                    mapIntent.putExtra("lname", locationName);
                                    startActivity(mapIntent);
                                }
                            }
                        }
                    }
                }
                break;

            case R.id.play:
                // Unpublished posts open the description URL and published ones open the video
                // URL, in whatever app handles ACTION_VIEW.
                if (!wall.isPublished()) {
                    openUrl(wall.getDescription());
                } else {
                    openUrl(wall.getVideoUrl());
                }
                break;
            case R.id.send:
                // The text is trimmed, so input made only of spaces counts as empty and only shows
                // a prompt. Blocked authors return with no message.
                commentText = commentInput.getText().toString().trim();

                if (commentText == null || TextUtils.isEmpty(commentText)) {
                    AppUtils.showToast(appContext,
                            AppUtils.getStringResource(PostDetailActivity.this,
                                    R.string.enter_comment));
                    return;
                }
                if (commentsDisabled) {
                    return;
                }
                if (AppUtils.isNetworkConnected(appContext)) {
                    // The box is cleared only when the network is up, so text typed offline stays
                    // for another try.
                    commentInput.setText("");
                    hideEmojiPanel();
                    startAddComment();
                } else {
                    toaster.showMessage(AppUtils.getStringResource(this, R.string.internet_check));
                }
                break;

            case R.id.tab_comments:

                loading = false;
                // With comments, the list is redrawn through showComments; otherwise only the
                // empty layout is shown and the adapter is left as it was.
                if (comments.size() > 0) {
                    showComments(comments);
                    commentList.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                    commentList.setVisibility(View.GONE);
                }

                break;
            case R.id.likes_button:
                Intent intents = new Intent(getApplicationContext(), ContactWallActivity.class);

                // The cast holds because likesList is always created as an ArrayList in initViews.
                intents.putParcelableArrayListExtra("likesList", (ArrayList<MyWall>) likesList);
                intents.putExtra("wallimage", this.imageUrl);
                intents.putExtra("mywall", wall);
                startActivity(intents);
                overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
                break;

            case R.id.emoji:
                // Showing the panel hides the keyboard and switches the icon to a keyboard. Hiding
                // it forces the keyboard back, so the two never cover each other.
                emojiVisible = !emojiVisible;
                if (emojiVisible) {
                    inputMethodManager.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
                    emojiToggle.setImageResource(R.drawable.keyboard);
                    emojiPanel.setVisibility(View.VISIBLE);
                } else {
                    inputMethodManager.toggleSoftInputFromWindow(
                            commentInput.getApplicationWindowToken(),
                            InputMethodManager.SHOW_FORCED, 0);
                    emojiToggle.setImageResource(R.drawable.ic_emoji);
                    emojiPanel.setVisibility(View.GONE);
                }
                break;

            case R.id.comment_input:
                hideEmojiPanel();
                break;

            default:
                break;
        }
    }

    /**
     * Also closes the shared dialog, because the task's own onPostExecute will not run once it is
     * cancelled.
     */
    private void cancelAddComment() {
        hideLoadingDialog();
        if (addCommentTask != null) {
            addCommentTask.cancel(true);
            addCommentTask = null;
        }
    }

    /**
     * Same single-use pattern as startLoadDetail. While a post is running, a second send leaves
     * the running task alone.
     */
    private void startAddComment() {
        if (addCommentTask != null && addCommentTask.getStatus() == AsyncTask.Status.FINISHED) {
            addCommentTask.cancel(true);
            addCommentTask = null;
        }
        if (addCommentTask == null) {
            addCommentTask = new AddCommentTask();
        }
        if (addCommentTask != null && addCommentTask.getStatus() != AsyncTask.Status.RUNNING) {
            addCommentTask.execute(new Boolean[] {
                false
            });
        }
    }

    /**
     * Posts the typed comment to the timeline entry
     * 
     * @return true if the operation was successful
     */
    public boolean postComment() {
        // Runs on AddCommentTask's background thread and reads commentText as it was at send time.
        // Empty text returns false before any request.
        String tempComment = commentText;
        if (tempComment == null || TextUtils.isEmpty(tempComment)) {
            return false;
        }
        String phImei = ChatHelper.getImei(appContext);
        String myNumber = ChatHelper.getMasterContact(appContext);
        String myAvatarUrl = ChatHelper.getProfilePicUrl(appContext);
        String date = DateUtils.currentIsoSecond();
        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();

            // The service gets the device IMEI, own number, the post id as WallId and the trimmed
            // comment.
            params.add(new BasicNameValuePair("IMEINo", phImei));
            params.add(new BasicNameValuePair("MobileNo", myNumber));
            params.add(new BasicNameValuePair("WallId", postId + ""));
            params.add(new BasicNameValuePair("Comment", tempComment));

            String response = ChatHelper.postFormToService(params, "TimeLineComment");

            if (response != null && !TextUtils.isEmpty(response)) {
                JSONObject jsonRoot = new JSONObject(response);
                JSONObject statusObject = jsonRoot.getJSONObject("STATUSDESC");
                JSONArray statusCodesObject = null;
                JSONArray timeLineArray = null;
                statusCodesObject = statusObject.getJSONArray("STATUSINFO");

                timeLineArray = statusCodesObject;
                // Both the status and the new comment id come from the first STATUSINFO entry.
                // Success needs the exact text "1 row inserted successfully", ignoring case,
                // whereas delete and hide accept any status containing "successfully".
                String message = statusCodesObject.getJSONObject(0).getString("STATUS");
                String commentId = timeLineArray.getJSONObject(0).getString("ID");

                if (message != null && message.equalsIgnoreCase("1 row inserted successfully")) {

                    int likesCount = wall.getLikeCount();
                    int commentCount = wall.getCommentCount();
                    int unlikesCount = wall.getRank();
                    int shareCount = wall.getShareCount();
                    boolean isLiked = wall.isPinned();
                    // The count goes up by one on the passed post and in the store. For example, 4
                    // becomes 5, and that is what AddCommentTask then shows.
                    commentCount = commentCount + 1;
                    wall.setCommentCount(commentCount);
                    String userName2 = "Me";

                    if (userName != null && !TextUtils.isEmpty(userName)) {
                        userName2 = userName;
                    }
                    // Built locally with the send time and the server's comment id, so it can be
                    // shown at once without refetching. It marks the comment as the user's own.
                    MyWall comment = new MyWall(postId, date, tempComment, "", "", "", userName2,
                            myNumber, phImei, myAvatarUrl, tempComment, "", likesCount,
                            commentCount, shareCount, isLiked, true, commentId, "", "", "", false,
                            "", false, unlikesCount, false);
                    // The list shared with the adapter; the new comment appears when onPostExecute
                    // calls showComments.
                    comments.add(comment);

                    int unCommentCount = commentCount;
                    wallStore.setCommentsCount("" + postId, unCommentCount);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open emoji panel and stays on the screen. Otherwise it returns the
        // position and post as RESULT_OK, the same as the home view.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (null != emojiPanel && emojiPanel.isShown()) {
                emojiVisible = !emojiVisible;
                emojiToggle.setImageResource(R.drawable.emoji);
                emojiPanel.setVisibility(View.GONE);
                return false;
            } else {
                Intent intent = new Intent();
                intent.putExtra("position", position);
                intent.putExtra("mywall", wall);
                setResult(RESULT_OK, intent);
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (comments != null && comments.size() > 0) {
            MyWall comment = comments.get(position);

            if (comment != null && comment.isLiked()) {
                String profilePicUrl = comment.getPhotoUrl();
                if (profilePicUrl != null && !TextUtils.isEmpty(profilePicUrl)) {
                    if (!AppUtils.isNetworkConnected(appContext)) {
                        toaster.showMessage(AppUtils.getStringResource(this,
                                R.string.internet_check));
                    }
                }
            } else if (comment != null) {
                String profilePicUrl = comment.getPhotoUrl();
                if (profilePicUrl != null && !TextUtils.isEmpty(profilePicUrl)) {
                    if (!AppUtils.isNetworkConnected(appContext)) {
                        toaster.showMessage(AppUtils.getStringResource(this,
                                R.string.internet_check));
                    }
                }
            }
        }
        return false;
    }

    /**
     * hides the emoji panel
     */
    private void hideEmojiPanel() {
        // Acts only while the panel is shown, so emojiVisible is flipped just when it was true.
        if (null != emojiPanel && emojiPanel.isShown()) {
            emojiVisible = !emojiVisible;
            emojiToggle.setImageResource(R.drawable.emoji);
            emojiPanel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        // Emoji keys edit the comment box directly, so emoji sent by the panel go through the same
        // send path as typed text.
        EmojiconsView.backspace(commentInput);
    }

    @Override
    public void onEmojiconSelected(Emojicon emojicon) {
        EmojiconsView.input(commentInput, emojicon);
    }

    /**
     * Caches a row's views in its tag, so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        private ImageView avatarView;
        private TextView nameText;
        private ProgressBar loadingBar;
        private TextView messageText;
        private TextView detailText;
        private TextView dateText;

    }

    @Override
    protected void onDestroy() {
        // All five tasks are cancelled so none of their onPostExecute methods runs on a destroyed
        // screen. The view fields are then dropped.
        super.onDestroy();
        cancelLoadDetail();
        cancelAddComment();
        cancelDeletePost();
        cancelDeleteComment();
        cancelHideWall();
        avatarImage = null;
        loadingIcon = null;
        reloadIcon = null;
        favoriteIcon = null;
        mediaImage = null;
        emojiToggle = null;
        playIcon = null;
        attachmentImage = null;
        captionText = null;
        subtitleText = null;
        likesCountView = null;
        commentsCountView = null;
        emptyText = null;
        dateText = null;
        locationText = null;
        likesLabel = null;
        commentsTab = null;
        unlikesTab = null;
        loadingContainer = null;
        emojiPanel = null;
        likesButton = null;
        emptyLayout = null;
        if (commentList != null) {
            commentList.removeAllViewsInLayout();
        }
        commentInput = null;
        emptyView = null;
        mediaFrame = null;
        headerText = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_post_detail;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is built only for posts where isOwnPost is true; for all others no items are
        // added. The inner check always passes, so delete is always shown when the menu exists.
        if (isOwnPost) {
            MenuInflater inflater = new MenuInflater(appContext);
            inflater.inflate(R.menu.menu_post, menu);
            MenuItem showWall = menu.findItem(R.id.action_showwall);
            showWall.setVisible(false);
            MenuItem pinwall = menu.findItem(R.id.action_pinwall);
            pinwall.setVisible(true);
            if (isOwnPost) {
                menu.findItem(R.id.action_delete).setVisible(true);
            } else {
                menu.findItem(R.id.action_delete).setVisible(false);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Runs before each display. For own posts, the unhide item is hidden when the screen was
        // opened for a post already marked hidden.
        if (isOwnPost) {
            if (isOwnPost) {
                menu.findItem(R.id.action_delete).setVisible(true);
            } else {
                menu.findItem(R.id.action_delete).setVisible(false);
            }
            if (isHiddenPost) {
                menu.findItem(R.id.action_unhidewall).setVisible(false);
            } else {
                menu.findItem(R.id.action_unhidewall).setVisible(true);
            }
        }
        return super.onPrepareOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home item finishes without setting a result, unlike the back key and the
        // home view.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_delete:
                showDeleteDialog();
                break;

            case R.id.action_unhidewall:
                showHideDialog();
                break;

            case R.id.action_pinwall:
                startActivity(new Intent(appContext, MyWallActivity.class));
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the dialog, fetches on a background thread, then on the UI thread updates the counts
     * when the fetch succeeded. It calls showComments even on failure, so the list or empty state
     * is always redrawn.
     */
    class LoadDetailTask extends AsyncTask<Boolean, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog(AppUtils.getStringResource(PostDetailActivity.this,
                    R.string.progress_posts));
        }

        protected Boolean doInBackground(Boolean... param) {
            return fetchWallDetails();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            hideLoadingDialog();
            if (result) {
                if (wall != null) {
                    int commentCount = wall.getCommentCount();
                    commentsCountView.setText(commentCount + "");

                    int likeCount = wall.getLikeCount();
                    likesCountView.setText(likeCount + "");
                }
            }
            loading = false;
            showComments(comments);
        }
    }

    /**
     * After a successful post, the count text is set from the incremented count on the post and
     * the list is redrawn. A failure shows a message and keeps the typed text in commentText only.
     */
    class AddCommentTask extends AsyncTask<Boolean, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog(AppUtils.getStringResource(PostDetailActivity.this,
                    R.string.progress_add_comment));
        }

        @Override
        protected Boolean doInBackground(Boolean... param) {
            return postComment();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            hideLoadingDialog();
            if (result) {
                hideEmojiPanel();
                loading = false;
                int commentCount = wall.getCommentCount();
                commentsCountView.setText(commentCount + "");
                showComments(comments);
                canComment = true;

            } else {
                toaster.showMessage(AppUtils.getStringResource(PostDetailActivity.this,
                        R.string.progress_comment_failed));
                // let the Enter key send again after a failed post
                canComment = true;
            }
        }
    }

    /**
     * Uses the activity's comments list directly rather than a copy, and replaces a null list with
     * an empty one. getCount and getItem always read that list.
     */
    private class WallAdapter extends ArrayAdapter {
        private List<MyWall> wallItems;

        private Context itemContext;

        @Override
        public Object getItem(int position) {
            return getWallAt(position);
        }

        public WallAdapter(Context context, int textViewResourceId,
                List<MyWall> wallItems) {
            super(context, textViewResourceId, wallItems);
            this.wallItems = wallItems == null ? new ArrayList<MyWall>()
                    : wallItems;
            this.itemContext = context;
        }

        @Override
        public int getCount() {
            return wallItems.size();
        }

        public MyWall getWallAt(int position) {
            return wallItems.get(position);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int index, View view, ViewGroup vg) {
            ViewHolder viewHolder;

            if (view == null) {
                viewHolder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(itemContext);
                view = inflater.inflate(R.layout.wall_comment_list_item2, null);
                viewHolder.avatarView = (ImageView) view.findViewById(R.id.comment_avatar);
                viewHolder.nameText = (TextView) view.findViewById(R.id.my_caption);
                viewHolder.nameText.setTypeface(titleTypeface);
                viewHolder.detailText = (TextView) view.findViewById(R.id.comment_sub_caption);
                viewHolder.detailText.setTypeface(bodyTypeface);
                viewHolder.messageText = (TextView) view.findViewById(R.id.initials_text);

                viewHolder.messageText.setTypeface(bodyTypeface);

                viewHolder.dateText = (TextView) view.findViewById(R.id.comment_date);
                viewHolder.dateText.setTypeface(bodyTypeface);
                viewHolder.loadingBar = (ProgressBar) view.findViewById(R.id.comment_progress);
                view.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            MyWall wall = wallItems.get(index);

            if (wall != null) {
                viewHolder.detailText.setVisibility(View.GONE);
                String userName = wall.getTags();

                if (userName != null && !TextUtils.isEmpty(userName)) {

                    userName = userName + "";
                    viewHolder.nameText.setText(userName);
                }
                String contentType = wall.getContentType();

                if (contentType != null && !TextUtils.isEmpty(contentType)
                        && viewHolder.detailText != null) {
                    viewHolder.detailText.setVisibility(View.VISIBLE);
                    contentType = contentType + "";
                    viewHolder.detailText.setText(contentType);
                }

                // The contact is looked up for the comment author, and isShowPic stays true unless
                // the stored flag equals "false", ignoring case.
                String profilePicUrl = wall.getContent();

                // The contact is looked up by the author's number. A stored "false" in
                // isShowProfilePic makes setInitialsAvatar hide the picture.
                ContactData contactData = wallStore.getContactByNumber(wall.getAuthor());
                boolean isShowPic = true;
                if (contactData != null && contactData.isShowProfilePic() != null
                        && contactData.isShowProfilePic().equalsIgnoreCase("false")) {

                    isShowPic = false;
                }
                // All three branches hide the progress bar and make the same call, passing the row
                // index and the name used for the initials.
                if (profilePicUrl != null && !TextUtils.isEmpty(profilePicUrl)) {
                    if (profilePicUrl.startsWith("http://") || profilePicUrl.startsWith("https://")) {

                        viewHolder.loadingBar.setVisibility(View.GONE);

                        MainApplication.setInitialsAvatar(profilePicUrl, viewHolder.avatarView, 200,
                                200, viewHolder.messageText, wall.getTags(), index, isShowPic);
                    } else {

                        viewHolder.loadingBar.setVisibility(View.GONE);

                        MainApplication.setInitialsAvatar(profilePicUrl, viewHolder.avatarView, 200,
                                200, viewHolder.messageText, wall.getTags(), index, isShowPic);
                    }

                } else {

                    viewHolder.loadingBar.setVisibility(View.GONE);

                    MainApplication.setInitialsAvatar(profilePicUrl, viewHolder.avatarView, 200,
                            200, viewHolder.messageText, wall.getTags(), index, isShowPic);

                }

                // Uses the detailed relative-time format, with the same "T" cut-off as the header
                // date.
                String dateString = wall.getImageUrl();
                if (dateString != null) {
                    String newDate = DateUtils.formatTimeAgoDetailed(dateString);

                    if (newDate != null && !TextUtils.isEmpty(newDate)) {
                        dateString = newDate;
                    }

                    String dateTime = dateString;
                    if (dateTime.contains("T")) {
                        dateTime = dateString.substring(0, dateTime.indexOf("T"));

                    }
                    viewHolder.dateText.setText(dateTime + "");

                }
            }
            return view;
        }
    }

    /**
     * Sends the typed comment when the Enter key is pressed
     */
    @Override
    public boolean onKey(View view, int key, KeyEvent event) {

        switch (key) {
            case KeyEvent.KEYCODE_ENTER:
                if (canComment == true) {
                    canComment = false;
                    commentText = commentInput.getText().toString().trim();
                    if (commentText == null || TextUtils.isEmpty(commentText)) {
                        AppUtils.showToast(appContext,
                                AppUtils.getStringResource(PostDetailActivity.this,
                                        R.string.enter_comment));
                        return true;
                    }

                    if (commentsDisabled) {
                        return true;
                    }

                    if (AppUtils.isNetworkConnected(appContext)) {
                        commentInput.setText("");
                        hideEmojiPanel();

                        startAddComment();



                    } else {
                        toaster.showMessage(AppUtils.getStringResource(this, R.string.internet_check));
                    }
                    break;
                }
            default:
        }

        return false;

    }

    private void cancelDeleteComment() {
        if (deleteCommentTask != null) {
            deleteCommentTask.cancel(true);
            deleteCommentTask = null;
        }
    }

    /**
     * Works through its owner field rather than the enclosing instance. It deletes the comment
     * with the stored id and index, then clears the input and redraws the count and list.
     */
    class DeleteCommentTask extends AsyncTask<Boolean, Void, Boolean> {
        PostDetailActivity owner;
        private String commentId;
        private int commentIndex;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            owner.showLoadingDialog(AppUtils.getStringResource(owner, R.string.progress_delete));
        }

        @Override
        protected Boolean doInBackground(Boolean... param) {
            return owner.deleteComment(commentId, commentIndex);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            owner.hideLoadingDialog();
            if (result) {
                owner.hideEmojiPanel();

                owner.commentInput.setText("");
                owner.loading = false;
                int commentCount = owner.wall.getCommentCount();
                owner.commentsCountView.setText(commentCount + "");
                owner.showComments(owner.comments);
            } else {
                owner.toaster.showMessage(AppUtils.getStringResource(owner,
                        R.string.delete_failed));
            }
        }
    }

    /**
     * Runs off the UI thread. Any STATUS containing "successfully" counts as success. The count is
     * lowered but never below zero (3 becomes 2, 0 stays 0), and the comment at commentIndex is
     * removed unless the index is -1.
     */
    public boolean deleteComment(String commentId, int commentIndex) {
        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();

            params.add(new BasicNameValuePair("IMEINo", ChatHelper.getImei(appContext)));
            params.add(new BasicNameValuePair("MobileNo", ChatHelper.getMasterContact(appContext)));
            params.add(new BasicNameValuePair("PostID", postId + ""));
            params.add(new BasicNameValuePair("CommentID", commentId));

            String response = ChatHelper
                    .postFormToService(params, "DeleteMyWallComment");

            if (response != null && !TextUtils.isEmpty(response)) {
                JSONObject jsonRoot = new JSONObject(response);
                JSONObject statusObject = jsonRoot.getJSONObject("STATUSDESC");
                JSONArray statusCodesObject = null;
                statusCodesObject = statusObject.getJSONArray("STATUSINFO");
                String message = statusCodesObject.getJSONObject(0).getString("STATUS");

                if (message != null && message.toLowerCase().contains("successfully")) {

                    int unCommentCount = wall.getCommentCount();
                    if (unCommentCount > 0) {

                        unCommentCount = unCommentCount - 1;
                    } else {
                        unCommentCount = 0;
                    }
                    wall.setCommentCount(unCommentCount);
                    wallStore.setCommentsCount("" + postId, unCommentCount);
                    if (commentIndex != -1 && comments != null) {
                        comments.remove(commentIndex);
                    }
                    if (comments == null) {
                        comments = new ArrayList<MyWall>();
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
     * Null URLs are ignored. A missing handler or a parse error is only printed, and the user sees
     * no message.
     */
    private void openUrl(String url) {
        if (url != null) {

            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(uri);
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

    private void showDeleteDialog() {
        // Asks with OK and Cancel labels, handing this activity to SaveSuccessCallback, which
        // receives the user's answer.
        ConfirmationDialog dialog = new ConfirmationDialog(appContext, AppUtils.getStringResource(this,
                R.string.action_delete), AppUtils.getStringResource(this,
                R.string.post_delete_confirm), AppUtils.getStringResource(this, R.string.ok),
                AppUtils.getStringResource(this, R.string.cancel), new SaveSuccessCallback(this));
        dialog.show();
    }

    /**
     * On success it returns the post under "delete" rather than "mywall", so the caller can tell a
     * deletion from a normal return.
     */
    class DeletePostTask extends AsyncTask<Boolean, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog(AppUtils.getStringResource(PostDetailActivity.this,
                    R.string.progress_deleting_post));
        }

        protected Boolean doInBackground(Boolean... param) {
            return deletePost();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            hideLoadingDialog();
            if (result) {
                Intent intent = new Intent();
                intent.putExtra("position", position);
                intent.putExtra("delete", wall);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                toaster.showMessage(AppUtils.getStringResource(PostDetailActivity.this,
                        R.string.delete_failed));
            }
        }
    }

    private void cancelDeletePost() {
        if (deleteTask != null) {
            deleteTask.cancel(true);
            deleteTask = null;
        }
    }

    /**
     * Package-private and final, so classes in the same package can start the delete. It uses the
     * same single-use task pattern as the other starters.
     */
    final void startDeletePost() {
        if (deleteTask != null && deleteTask.getStatus() == AsyncTask.Status.FINISHED) {
            deleteTask.cancel(true);
            deleteTask = null;
        }
        if (deleteTask == null) {
            deleteTask = new DeletePostTask();
        }
        if (deleteTask != null && deleteTask.getStatus() != AsyncTask.Status.RUNNING) {
            deleteTask.execute(new Boolean[] {
                false
            });
        }
    }

    /**
     * Success removes the post from the store by its id, and DeletePostTask then closes the
     * screen.
     */
    public boolean deletePost() {
        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("IMEINo", ChatHelper.getImei(appContext)));
            params.add(new BasicNameValuePair("MobileNo", ChatHelper.getMasterContact(appContext)));
            params.add(new BasicNameValuePair("PostID", postId + ""));

            String response = ChatHelper.postFormToService(params, "DeleteMyWallPost");

            if (response != null && !TextUtils.isEmpty(response)) {
                JSONObject jsonRoot = new JSONObject(response);
                JSONObject statusObject = jsonRoot.getJSONObject("STATUSDESC");
                JSONArray statusCodesObject = null;
                statusCodesObject = statusObject.getJSONArray("STATUSINFO");
                String message = statusCodesObject.getJSONObject(0).getString("STATUS");

                if (message != null && message.toLowerCase().contains("successfully")) {
                    wallStore.deleteWall("" + postId);

                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Its own position field shadows the activity's. onPostExecute names
     * PostDetailActivity.this.position so that the result carries the list position of the post.
     */
    class HideWallTask extends AsyncTask<Boolean, Void, Boolean> {
        private String commentId;
        private String hideType;
        private int position;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog(AppUtils.getStringResource(PostDetailActivity.this,
                    R.string.progress_hide));
        }

        public HideWallTask(String commentId2, String hideType2, int commentIndex) {
            this.commentId = commentId2;
            this.hideType = hideType2;
            this.position = commentIndex;

        }

        @Override
        protected Boolean doInBackground(Boolean... param) {
            return hideWall(commentId, hideType, position);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            hideLoadingDialog();
            if (result) {

                // A comment hide redraws this screen. Any other hide type closes it and returns
                // the post under "delete", the same as a deletion.
                if (hideType.equalsIgnoreCase("comment")) {
                    hideEmojiPanel();
                    commentInput.setText("");
                    loading = false;
                    int commentCount = wall.getCommentCount();
                    commentsCountView.setText(commentCount + "");
                    showComments(comments);

                } else {
                    Intent intent = new Intent();
                    intent.putExtra("position", PostDetailActivity.this.position);
                    intent.putExtra("delete", wall);
                    setResult(RESULT_OK, intent);
                    finish();
                }

            } else {
                toaster.showMessage(AppUtils.getStringResource(PostDetailActivity.this,
                        R.string.wall_hide_failed));
            }
        }
    }

    private void cancelHideWall() {
        if (hideTask != null) {
            hideTask.cancel(true);
            hideTask = null;
        }
    }

    final void startHideWall(String commentId, String hideType, int position) {
        if (hideTask != null && hideTask.getStatus() == AsyncTask.Status.FINISHED) {
            hideTask.cancel(true);
            hideTask = null;
        }
        if (hideTask == null) {
            hideTask = new HideWallTask(commentId, hideType, position);
        }
        if (hideTask != null && hideTask.getStatus() != AsyncTask.Status.RUNNING) {
            hideTask.execute(new Boolean[] {
                false
            });
        }
    }

    /**
     * Sends Status "hide" with the given type. "" + commentId turns a null id into the text
     * "null". On success a "comment" type removes that index from comments, and any other type
     * marks the post hidden in the store.
     */
    public boolean hideWall(String commentId, String hideType, int index) {

        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("IMEINo", ChatHelper.getImei(appContext)));
            params.add(new BasicNameValuePair("MobileNo", ChatHelper.getMasterContact(appContext)));
            params.add(new BasicNameValuePair("PostID", postId + ""));
            params.add(new BasicNameValuePair("CommentID", "" + commentId));
            params.add(new BasicNameValuePair("HideType", "" + hideType));
            params.add(new BasicNameValuePair("Status", "hide"));

            String response = ChatHelper.postFormToService(params, "HideMyWall");

            if (response != null && !TextUtils.isEmpty(response)) {
                JSONObject jsonRoot = new JSONObject(response);
                JSONObject statusObject = jsonRoot.getJSONObject("STATUSDESC");
                JSONArray statusCodesObject = null;
                statusCodesObject = statusObject.getJSONArray("STATUSINFO");
                String message = statusCodesObject.getJSONObject(0).getString("STATUS");

                if (message != null && message.toLowerCase().contains("successfully")) {
                    if (hideType.equalsIgnoreCase("comment")) {
                        if (index != -1 && comments != null) {
                            comments.remove(index);
                        }
                        if (comments == null) {
                            comments = new ArrayList<MyWall>();
                        }
                    } else {
                        wallStore.setWallHidden(true, postId);
                    }
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void showHideDialog() {
        // Uses the hide title and message with OK and Cancel labels, and hands this activity to
        // PostSuccessCallback.
        ConfirmationDialog dialog = new ConfirmationDialog(appContext, AppUtils.getStringResource(this,
                R.string.hide), AppUtils.getStringResource(this,
                R.string.post_hide_confirm), AppUtils.getStringResource(this, R.string.ok),
                AppUtils.getStringResource(this, R.string.cancel), new PostSuccessCallback(this));
        dialog.show();
    }

}
