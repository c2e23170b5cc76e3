/*
 * Shows the image messages of one conversation from the chat database as swipeable full-screen
 * pages, with a header, a caption, an options menu and posting to the user's wall. onCreate takes
 * a message id from the intent extras, finds that message's conversation and its list of image
 * message ids, and gives the list to the inner ImagePagerAdapter, which builds each page and draws
 * the image with Glide from a local file or from the server. The activity's position, id list, id
 * mode (hasChatId) and current message are shared with the adapter, and listener objects are given
 * this activity. Menu actions build a file path from the directory preference, and the wall post
 * runs upload then post inside PostToMywallTask, off the main thread.
 */
package com.galsano.gwc.attachments;

import app.chat.ChatHelper;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.Glide;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galsano.gwc.ChatScreenActivity;
import com.galsano.gwc.ForwardTabPager;
import com.galsano.gwc.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import app.chat.ActivityCallbacks;
import app.chat.AppUtils;
import android.support.v4.view.PagerAdapter;
import app.chat.ChatDatabase;
import app.chat.ChatData;
import app.chat.ChatType;
import app.chat.CloseClickListener2;
import app.chat.ContactData;
import app.chat.ContactInfo;
import app.chat.DateUtils;
import app.chat.MainApplication;
import app.chat.MediaPageChangeListener;
import app.chat.MediaPickerActivity;
import app.chat.MediaShareClickListener;
import app.chat.MediaType;
import app.chat.MediaVideoClickListener;
import app.chat.MediaViewerBlankClickListener;
import app.chat.MediaViewerIdleClickListener;
import app.chat.MediaViewerStubClickListener;
import app.chat.MessageStatus;
import app.chat.OptionsMenuClickListener;
import app.chat.ProductInfo;
import app.chat.TransferState;
import app.chat.ToolbarClickListener;
import app.chat.ServerClient;
import app.chat.SharedFiles;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MediaViewer extends Activity implements ActivityCallbacks {
	public static int pageIndex;
	private ViewPager viewPager;
	public TextView pageIndicator;
	private String storageRootPath;
	/**
	 * Relative folders placed after the stored directory path: messages the user composed live
	 * under the Sent folder, and received ones live directly under Media/Images.
	 */
	private String sentImagesPath;
	private String imagesPath;
	/**
	 * Index of the opened message within messageIds, taken from indexOf, so it is -1 when the id
	 * is not in the list.
	 */
	private int currentPosition;
	public TextView captionView;
	private TextView headerText;
	private TextView positionLabel;
	private LinearLayout bottomBar;
	TextView groupNameView;
	private ImageView thumbnailView;
	private ImageView previousButton;
	private ImageView nextButton;
	private ImageView infoButton;
	private LinearLayout toolbarLayout;

	private ChatDatabase dataManager;
	private RelativeLayout overlayLayout;
	Bundle intentExtras;
	private String conversationId;
	private String currentMsgId;
	/**
	 * Message ids kept as strings and parsed with Long.valueOf when used; they are row ids when
	 * hasChatId is true and MQTT ids otherwise.
	 */
	private List<String> messageIds;
	public ChatData currentMessage;
	/**
	 * Request code passed to the Set As chooser.
	 */
	private int setAsRequestCode = 123;
	private String chatId;
	private ImagePagerAdapter pagerAdapter = null;
	public boolean fromFavorite = false;
	public boolean isPendingPost = false;

	private Context appContext;
	public int selectedIndex;
	private String groupName;
	/**
	 * True only when a non-empty chatId extra arrived; every lookup then uses getMessageById
	 * instead of getMessageByMqttId, and the id list comes from getImageMediaIds.
	 */
	public boolean hasChatId;
	private List<ContactInfo> contactInfos = new ArrayList<ContactInfo>();
	/**
	 * Set in onCreate if any slide contact's phone equals "mywall", ignoring case;
	 * onPrepareOptionsMenu reads it to show or hide the PostToMywall item.
	 */
	private boolean isMyWall = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before any findViewById call below, or those calls return null.
		setContentView(R.layout.media_viewer);
		appContext = this;

		// Must run before the favorites branch below, which hides the actionBar field that this
		// call assigns.
		setupActionBar();

		previousButton = (ImageView) findViewById(R.id.previousImage);
		toolbarLayout = (LinearLayout) findViewById(R.id.linearLayout1);
		bottomBar = (LinearLayout) findViewById(R.id.thumbnailLayout);
		viewPager = (ViewPager) findViewById(R.id.viewPager1);
		positionLabel = (TextView) findViewById(R.id.overView);
		headerText = (TextView) findViewById(R.id.headerTxt);
		nextButton = (ImageView) findViewById(R.id.nextImage);
		infoButton = (ImageView) findViewById(R.id.info);
		thumbnailView = (ImageView) findViewById(R.id.shareImage);
		pageIndicator = (TextView) findViewById(R.id.pageIndicator);
		captionView = (TextView) findViewById(R.id.imageCaption);
		groupNameView = (TextView) findViewById(R.id.txtgroupName);
		captionView.setVisibility(View.VISIBLE);
		overlayLayout = (RelativeLayout) findViewById(R.id.topBar);

		intentExtras = getIntent().getExtras();
		dataManager = MainApplication.getDatabase(this);
		storageRootPath = AppUtils.getStringPreference(
				"uandmedirectorypath", MediaViewer.this);
		sentImagesPath = "Media/Images/Sent";
		imagesPath = "Media/Images";
		hasChatId = false;

		// A msgId extra is required, and without one the activity closes at once; the id must
		// parse as a long and must match a stored message, because its contact uid is read
		// straight away.
		if (intentExtras != null && intentExtras.containsKey("msgId")) {
			currentMsgId = intentExtras.getString("msgId");
			ChatData item = dataManager.getMessageByMqttId(Long
					.valueOf(currentMsgId));
			conversationId = item.getContactUid();
			// A non-empty chatId replaces currentMsgId, so the indexOf further down searches the
			// row-id list that hasChatId selects.
			if (intentExtras.containsKey("chatId")) {
				chatId = intentExtras.getString("chatId");
				if (chatId != null) {
					if (!TextUtils.isEmpty(chatId)) {
						hasChatId = true;
						currentMsgId = chatId;
					}
				}

			}

		} else {
			finish();
			return;
		}

		fromFavorite = intentExtras.getBoolean("isfromFavorite", false);
		if (hasChatId)
			messageIds = dataManager.getImageMediaIds(conversationId);
		else
			messageIds = dataManager.getImageMessageIds(conversationId);
		// For example, ids [10, 11, 12] with currentMsgId 11 give position 1.
		currentPosition = messageIds.indexOf(currentMsgId);

		// From favorites, both bars are hidden and the adapter gets a one-element list, so only
		// the opened image can be shown; currentPosition still indexes the full list for the page
		// indicator.
		if (fromFavorite) {
			actionBar.hide();

			bottomBar.setVisibility(View.GONE);

			// Only the opened image is paged when coming from favorites
			ArrayList<String> singleMessageId = new ArrayList<String>();
			// Assumes currentMsgId is present in messageIds, because indexOf returning -1 would
			// make get throw.
			singleMessageId.add(messageIds.get(messageIds.indexOf(currentMsgId)));

			pagerAdapter = new ImagePagerAdapter(appContext, singleMessageId);
			viewPager.setAdapter(pagerAdapter);
		} else {
			pagerAdapter = new ImagePagerAdapter(appContext, messageIds);
			viewPager.setAdapter(pagerAdapter);
			// The second argument makes the pager scroll smoothly to the opened page instead of
			// jumping to it.
			viewPager.setCurrentItem(currentPosition, true);
		}


		// Caption and header for the first page are read from the full list at currentPosition and
		// fetched again by row id when hasChatId is set, matching how the adapter loads the same
		// page.
		String msgId = messageIds.get(currentPosition);
		ChatData chatMsg = dataManager.getMessageByMqttId(Long
				.valueOf(msgId));
		if (hasChatId) {
			chatMsg = dataManager.getMessageById(Long.valueOf(msgId));
		}
		String imageCaption = chatMsg.getCaption();
		// A caption stored as the literal text "null" is treated the same as a missing caption.
		if (imageCaption != null && imageCaption.length() > 0
				&& !imageCaption.equals("null")) {
			captionView.setText(imageCaption);
		} else {
			captionView.setText("");
		}

		bindMessageHeader(chatMsg);

		// One-based display; position 2 in a list of 5 shows "3 of 5".
		pageIndicator.setText((currentPosition + 1) + " of "
				+ messageIds.size());
		currentMessage = chatMsg;

		// Each listener object is given this activity, and the static accessors below let it reach
		// the private state.
		viewPager.setOnPageChangeListener(new MediaPageChangeListener(this));

		overlayLayout.setOnClickListener(new MediaViewerIdleClickListener(this));

		nextButton.setOnClickListener(new MediaViewerBlankClickListener(this));

		infoButton.setOnClickListener(new MediaViewerStubClickListener(this));

		previousButton.setOnClickListener(new OptionsMenuClickListener(this));

		pageIndicator.setOnClickListener(new CloseClickListener2(this));

        // Stops at the first slide whose phone is "mywall"; an empty slide list leaves isMyWall
        // false.
        contactInfos = dataManager.getSlides();
        for (int i = 0; i < contactInfos.size(); i++) {
            if (contactInfos.get(i).getPhone().equalsIgnoreCase("mywall")) {
                isMyWall = true;
                break;
            }
        }

	}

	/**
	 * Picks a sender name and time by comparing the chat type string with ChatType constants, then
	 * passes them to setHeaderText. Composed single chats use the user's own name, and other
	 * single chats use the stored contact's name, or an empty string if none is found.
	 * Client-message chats use the broadcast uids, subscriptions use the product material looked
	 * up by conversation and category, admin chats use a profile built from the broadcast names,
	 * and broadcasts use the broadcast names. Any other type is handled as a group: the groupName
	 * field is filled, and the sender is resolved from the number in the broadcast names, or "You
	 * " if composed.
	 */
	public void bindMessageHeader(ChatData chatMsg) {
		String memberName = "";
		String time;
		if (chatMsg.getChatType().equals(
				ChatType.CHAT_SINGLE.toString())) {
			if (chatMsg.isCompose()) {

				String imageKey = ChatHelper.getProfilePicKey(this);
				if (imageKey != null && !TextUtils.isEmpty(imageKey)) {

				} else {

					String imagePath = ChatHelper.getProfilePicUrl(this);
				}
				memberName = ChatHelper.getMyName(getApplicationContext());

			} else {
				ContactData contact = MediaViewer.this.dataManager.getContactByUandMeId(
						chatMsg.getContactUid());
				if (contact != null) {
					if (contact != null && contact.getShowProfilePic() != null
							&& contact.getShowProfilePic().equalsIgnoreCase(
									"off")) {
					}
					String imagePath = contact.getProfilePic();

					memberName = contact.getName();
				}
			}

			time = DateUtils.formatTimeOfDayFromString(chatMsg.getDate());
		} else if (chatMsg
				.getChatType()
				.equals(ChatType.CHAT_CLIENT_MESSAGES.toString())) {

			time = DateUtils.formatTimeOfDayFromString(chatMsg.getDate());
			memberName = chatMsg.getBroadcastUids();
			String members = chatMsg.getBroadcastNames();

		} else if (chatMsg.getChatType().equals(
				ChatType.CHAT_SUBSCRIPTION.toString())) {
			time = DateUtils.formatTimeOfDayFromString(chatMsg.getDate());
			String category = chatMsg.getBroadcastUids();
			ProductInfo product = MediaViewer.this.dataManager
					.getSubscriptionByCategory(conversationId, category);
			memberName = product.getMaterial();
			String message = product.getOrigin();

		} else if (chatMsg.getChatType().equals(
				ChatType.CHAT_ADMIN.toString())) {
			time = DateUtils.formatTimeOfDayFromString(chatMsg.getDate());
			ContactData contact = AppUtils.createUserProfile(
					chatMsg.getBroadcastNames(), chatMsg.getContactUid());
			memberName = contact.getName();
			String imagePath = contact.getProfilePic();
		} else if (chatMsg.getChatType().equals(
				ChatType.CHAT_BROADCAST.toString())) {
			memberName = chatMsg.getBroadcastNames();
			time = DateUtils.formatTimeOfDayFromString(chatMsg.getDate());
		} else {
			HashMap<String, String> groupDetails = MediaViewer.this.dataManager
					.getGroupDetails(conversationId);

			// Only this branch writes the groupName field, and the value stays in place for later
			// calls.
			groupName = groupDetails.get("GroupName");
			String from = AppUtils
					.extractNumberPart(chatMsg.getBroadcastNames());
			memberName = MediaViewer.this.dataManager.getNameByNumber(from);
			if (chatMsg.isCompose()) {
				memberName = "You ";
			}
			time = DateUtils.formatTimeOfDayFromString(chatMsg.getDate());
			String imagePath = groupDetails.get("GroupIcon");
		}

		setHeaderText(memberName, time, groupName);
	}

	/**
	 * Static accessors that give other classes the activity's private context, position, pager, id
	 * list and database.
	 */
	public static Context getAppContext(MediaViewer mediaViewer) {
		return mediaViewer.appContext;
	}

	public static int getCurrentPosition(MediaViewer mediaViewer) {
		return mediaViewer.currentPosition;
	}

	public static ViewPager getViewPager(MediaViewer mediaViewer) {
		return mediaViewer.viewPager;
	}

	public static List<String> getMessageIds(MediaViewer mediaViewer) {
		return mediaViewer.messageIds;
	}

	public static ChatDatabase getDataManager(MediaViewer mediaViewer) {
		return mediaViewer.dataManager;
	}

	public ActionBar actionBar;
	public Menu optionsMenu;


	/**
	 * Inflates a custom action bar layout and sets it as the only content shown, on a white
	 * background, with no title, logo or home button. It hides the copy icon and shows the option
	 * icon.
	 */
	private void setupActionBar() {
		actionBar = getActionBar();
		LayoutInflater inflater = LayoutInflater.from(this);
		View customActionBarView = inflater.inflate(
				R.layout.activity_chat_actionbar, null);
		LinearLayout actionBarBg = (LinearLayout) customActionBarView.findViewById(R.id.actionbarbg);

		getActionBar().setCustomView(customActionBarView);

		getActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.gwc_white));

		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(false);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayUseLogoEnabled(false);
		getActionBar().setHomeButtonEnabled(false);
		getActionBar().setIcon(android.R.color.transparent);
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		((LinearLayout) customActionBarView.findViewById(2131623990))
				.setOnClickListener(actionBarClickListener);

		ImageView actionbar_copy = (ImageView) customActionBarView.findViewById(R.id.actionbar_copy);
		actionbar_copy.setVisibility(View.GONE);
		ImageView actionbar_optionIcon = (ImageView) customActionBarView.findViewById(R.id.actionbar_optionIcon);
		actionbar_optionIcon.setVisibility(View.VISIBLE);
	}

	/**
	 * Created with this activity at construction time, so the field is set before setupActionBar
	 * reads it.
	 */
	View.OnClickListener actionBarClickListener = new ToolbarClickListener(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 6666 carries a new msgId in the returned data: the viewer switches to that
		// message's conversation in MQTT-id mode, rebuilds the adapter and jumps to the new
		// position.
		if (resultCode == 6666) {
			hasChatId = false;
			currentMsgId = data.getStringExtra("msgId");

			ChatData item = dataManager.getMessageByMqttId(Long
					.valueOf(currentMsgId));
			conversationId = item.getContactUid();
			messageIds = dataManager.getImageMessageIds(conversationId);
			currentPosition = messageIds.indexOf(currentMsgId);

			pagerAdapter = new ImagePagerAdapter(appContext, messageIds);
			viewPager.setAdapter(pagerAdapter);
			viewPager.setCurrentItem(currentPosition);
			// Writes the "n of total" text to positionLabel using the same one-based counting as
			// onCreate.
			positionLabel
					.setText((currentPosition + 1) + " of " + messageIds.size());
		} else if (resultCode == 100) {
			Toast.makeText(appContext, "rest", 1000).show();
		}
		int setAsCode = setAsRequestCode;

	}

	/**
	 * Every action works on currentMessage, whose file path is built first. A composed message
	 * uses the directory preference, then the Sent folder, then the stored message value. A
	 * received message uses only the last path segment, so "x/y/pic.jpg" becomes
	 * "<dir>/Media/Images/pic.jpg". Returns true for every item, including ones it does not
	 * recognize.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		ChatData message = currentMessage;
		String filePath = "";

		String directoryPath = AppUtils.getStringPreference(
				"uandmedirectorypath", this);
		if (message.isCompose()) {
			filePath = directoryPath + "/" + sentImagesPath + "/"
					+ message.getMessage();
		} else {
			filePath = directoryPath + "/" + imagesPath + "/"
					+ fileNameOf(message.getMessage());
		}

		switch (item.getItemId()) {
		// When the viewer was opened from a chat it just closes. Otherwise it opens the media
		// picker for result 6666, but only if the conversation still has image messages; if it has
		// none, a toast is shown instead.
		case R.id.action_send:
			boolean fromChat = getIntent().getExtras().getBoolean("fromChat", false);
			if (fromChat)
			{
				finish();
			}else{
				Intent mediaPicker = new Intent(MediaViewer.this,MediaPickerActivity.class);
				mediaPicker.putExtra("myUandMeId", ChatHelper.getMasterChatPath(this));
				mediaPicker.putExtra("toUandMeId", getIntent().getExtras().getString("toUandMeId"));
				mediaPicker.putExtra("fromMedia", true);

				List<String> imageUrl = dataManager
						.getImageMessageIds(conversationId);

				if (imageUrl.size() > 0) {
					startActivityForResult(mediaPicker, 6666);
				} else {
					Toast.makeText(
							MediaViewer.this,
							AppUtils.getStringResource(MediaViewer.this,
									R.string.no_images_available),
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		// Forwards by the message's row id, sent as a one-element string list.
		case R.id.forward:
			Intent forwardIntent;
			forwardIntent = new Intent(MediaViewer.this, ForwardTabPager.class);

			ArrayList<String> forwardMessageList = new ArrayList<String>();
			forwardMessageList.add( ""+message.getId());
			forwardIntent.putStringArrayListExtra("FwdMsgIdS",forwardMessageList);
			startActivity(forwardIntent);
			break;
		// Stores the file URI as the chat wallpaper path, announces the change, shows a toast and
		// closes the viewer.
		case R.id.setAswall: {
				Uri imageFile = Uri.fromFile(new File(filePath));
				ChatHelper.setImagePath(appContext,imageFile.toString());

				AppUtils.broadcastWallpaperChange(this);
				AppUtils.showToast(getApplicationContext(),AppUtils.getStringResource(this, R.string.wallpaper_set));
				finish();
			}
			break;
		case R.id.setAs:
			// The file is shared through a SharedFiles URI with a read grant, so the app that is
			// chosen can open it.
			Uri imageFile = SharedFiles.uriFor(this, new File(filePath));
			Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setDataAndType(imageFile, "image/jpg");
			intent.putExtra("mimeType", "image/jpg");
			startActivityForResult(
					Intent.createChooser(intent, "Set As"),
					setAsRequestCode);
			break;
		case R.id.viewOptions:
			Uri imageUri = SharedFiles.uriFor(this, new File(filePath));
			Intent viewIntent = new Intent(Intent.ACTION_VIEW);
			viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			viewIntent.setDataAndType(imageUri, "image/*");
			startActivity(viewIntent);
			break;
		case R.id.shareOptions:
			shareImage();
			break;
			// The upload is only started while a network is connected; the task receives the
			// caption, with null turned into an empty string.
			case R.id.PostToMywall:
				boolean isOnline = AppUtils.isNetworkConnected(this);
				if (isOnline) {
					new PostToMywallTask(message.getCaption())
							.execute(filePath);
				} else {
					AppUtils.showToast(
							this,
							AppUtils.getStringResource(this,
									R.string.no_internet_access));
				}

			break;
		case R.id.action_close_mediaviewer:
			finish();
			break;

		default:
			break;
		}
		return true;
	}

	/**
	 * Unlike the menu actions, this reads the message at the pager's current index in messageIds
	 * and follows the same id mode as the adapter. The path is built the same way as in
	 * onOptionsItemSelected. A missing file, or no app able to handle ACTION_SEND, ends in a toast
	 * instead of the chooser.
	 */
	private void shareImage() {
		ChatData chatMesage = dataManager.getMessageByMqttId(Long
				.valueOf(messageIds.get(viewPager.getCurrentItem())));

		if (hasChatId) {
			chatMesage = MediaViewer.this.dataManager
					.getMessageById(Long.valueOf(messageIds.get(viewPager
							.getCurrentItem())));
		}
		String filePath = "";
		String directoryPath = AppUtils.getStringPreference(
				"uandmedirectorypath", MediaViewer.this);
		if (chatMesage.isCompose()) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/*");
			filePath = directoryPath + "/" + sentImagesPath + "/"
					+ chatMesage.getMessage();
			File imageFile = new File(filePath);
			if (imageFile != null && imageFile.exists()) {
				try {
					Uri uri = SharedFiles.uriFor(MediaViewer.this, imageFile);
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.putExtra(Intent.EXTRA_STREAM, uri);
					startActivityForResult(
							Intent.createChooser(intent, "Share image to..."),
							100);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
					AppUtils.showToast(appContext,
							AppUtils.getStringResource(appContext, R.string.no_app_share));
				}
			} else {
				AppUtils.showToast(appContext,
						AppUtils.getStringResource(appContext, R.string.no_file_share));
			}
		} else {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/*");
			filePath = directoryPath + "/" + imagesPath + "/"
					+ fileNameOf(chatMesage.getMessage());
			File imageFile = new File(filePath);
			if (imageFile != null && imageFile.exists()) {
				try {
					Uri uri = SharedFiles.uriFor(MediaViewer.this, imageFile);
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.putExtra(Intent.EXTRA_STREAM, uri);
					startActivityForResult(
							Intent.createChooser(intent, "Share image to..."),
							100);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
					AppUtils.showToast(appContext,
							AppUtils.getStringResource(appContext, R.string.no_app_share));
				}
			} else {
				AppUtils.showToast(appContext,
						AppUtils.getStringResource(appContext, R.string.no_file_share));
			}

		}
	}

	/**
	 * Returns the last path segment, so "a/b/c.jpg" gives "c.jpg", and a null input gives null.
	 */
	private static String fileNameOf(String name) {
		return name == null ? null : new File(name).getName();
	}

	/**
	 * Text is "You at <time>" when the name matches the user's own name, ignoring case, and
	 * "<name> at <time>" otherwise. The group label is only written when a group name is present,
	 * so otherwise it keeps its earlier text.
	 */
	public void setHeaderText(String text1, String text2, String groupname) {

		if (text1.equalsIgnoreCase(ChatHelper.getMyName(this)))
			MediaViewer.this.headerText.setText("You at "
					+ text2 );
		else
			MediaViewer.this.headerText.setText(text1 + " at "
					+ text2);
		if (groupname != null && groupName.length() > 0) {
			groupNameView.setText(groupname);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Lets the chat screen know every time this viewer pauses.
		ChatScreenActivity.onMediaViewerPaused();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.media_slide_show,menu);
		// The menu is kept so that other classes given this activity can reach it.
		optionsMenu = menu;
		return true;
	}

	/**
	 * Runs each time before the menu is shown: the wall item follows isMyWall, while send and
	 * forward are always made visible.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem send = menu.findItem(R.id.action_send);
		MenuItem forward = menu.findItem(R.id.forward);
        MenuItem postWall = menu.findItem(R.id.PostToMywall);

            if (isMyWall) {
                postWall.setVisible(true);
            }
        else postWall.setVisible(false);

			send.setVisible(true);
			forward.setVisible(true);

		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Posts a private image entry to the PostMywall form service, where FileUrl is only the file
	 * name of the uploaded file. It succeeds only when the response's
	 * STATUSDESC.STATUSINFO[0].STATUS is above zero. A null or empty response, a missing JSON key,
	 * or any other exception returns false.
	 */
	public boolean postToMywall(String filePath, String description) {
		String imei = ChatHelper.getImei(appContext);
		String mobileNo = ChatHelper.getMasterContact(appContext);
		String imagePath = ChatHelper.getProfilePicUrl(appContext);
		String date = DateUtils.currentIsoSecond();
		String name = ChatHelper.getMyName(appContext);


		try {
			List<NameValuePair> commentsList = new ArrayList<NameValuePair>();
			commentsList.add(new BasicNameValuePair("IMEINo", imei));
			commentsList.add(new BasicNameValuePair("MobileNo", mobileNo));
			commentsList.add(new BasicNameValuePair("Description", description));
			commentsList.add(new BasicNameValuePair("FileUrl", new File(
					filePath).getName()));
			commentsList.add(new BasicNameValuePair("PostType", "private"));
			commentsList.add(new BasicNameValuePair("FileType", "image"));
			commentsList.add(new BasicNameValuePair("FriendsList", ""));
			commentsList.add(new BasicNameValuePair("Latitude", ""));
			commentsList.add(new BasicNameValuePair("Longitude", ""));
			commentsList.add(new BasicNameValuePair("LocationName", ""));
			commentsList.add(new BasicNameValuePair("LocationAddress", ""));

			String result = ChatHelper.postFormToService(commentsList,
					"PostMywall");
			if (result != null && !TextUtils.isEmpty(result)) {
				JSONObject jsonObject = new JSONObject(result);
				JSONObject jsonObject1 = jsonObject.getJSONObject("STATUSDESC");
				JSONArray jsonArray = jsonObject1.getJSONArray("STATUSINFO");
				JSONObject jsonObject2 = jsonArray.getJSONObject(0);
				int postId = jsonObject2.getInt("STATUS");
				if (postId > 0) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public String uploadMywallFile(String path) {
		String response = null;
		try {
			SimpleDateFormat dateStr = new SimpleDateFormat("ddMMyyyyHHmmssSSS");
			String date = dateStr.format(Calendar.getInstance().getTime());
			String mywallFileName = "wall_"
					+ ChatHelper.getImei(appContext)
					+ "_"
					+ ChatHelper.getMasterContact(appContext)
					+ "_"
					+ date + ".jpg";
			String destpath = AppUtils.getStringPreference(
					"uandmedirectorypath", appContext)
					+ "/" + sentImagesPath + "/" + mywallFileName;

			File srcFile = new File(path);
			File destFile = new File(destpath);
			try {

				ChatHelper.notifyChatMessage(appContext,
						srcFile.getAbsolutePath(), destFile.getAbsolutePath());

				if (destFile != null && destFile.exists()) {
					response = ServerClient.uploadFile(destFile,
							"/service.asmx/UploadMywallFile", "MywallFile");
					if (response != null && response.length() > 0
							&& response.equalsIgnoreCase("success")) {
						return destFile.getName() + "-" + response;
					}
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// Runs after the default back handling, setting the pager back to the position that was
		// opened.
		viewPager.setCurrentItem(currentPosition);
	}

	/**
	 * The progress dialog is shown on the UI thread before the work starts, upload and post run on
	 * a background thread, and onPostExecute closes the dialog and reports success or failure from
	 * the posted flag.
	 */
	public class PostToMywallTask extends AsyncTask<String, Integer, String> {
		ProgressDialog progressDialog;
		boolean posted = false;
		private String description;

		public PostToMywallTask(String caption) {
			if (caption != null) {
				description = caption;
			} else {
				description = "";
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(MediaViewer.getAppContext(MediaViewer.this), null,
					"Loading");
		}

		@Override
		protected String doInBackground(String... params) {
			return uploadAndPost(params);
		}

		/**
		 * Splits the upload result on "-", so "wall_A_B_T.jpg-success" gives the file name at
		 * index 0 and the response at index 1; the post runs only when index 1 contains "success".
		 * It always returns null, and the outcome is carried in posted.
		 */
		protected String uploadAndPost(String... fileurl) {
			String result = uploadMywallFile(fileurl[0]);
			if (result != null) {
				String[] resultStr = result.split("-");
				if (resultStr != null && resultStr[1].contains("success")) {
					posted = postToMywall(resultStr[0], description);

				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			showResult(result);
		}

		/**
		 * Runs on the UI thread from onPostExecute, so the dialog and the toast are safe to touch
		 * here.
		 */
		protected void showResult(String result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			if (posted) {
				AppUtils.showToast(MediaViewer.this, "Posted on wall successfully");
			} else {
				AppUtils.showToast(MediaViewer.this, "Unable to post on Mywall");
			}
		}

	}

	/**
	 * Builds one page for each id in its own list, which is a one-element list in favorites mode.
	 * currentMessage is overwritten every time a page is created, and since ViewPager also creates
	 * neighbouring pages ahead of time, it holds the page built last, not always the visible one.
	 */
	public class ImagePagerAdapter extends PagerAdapter {
		public final MediaViewer activity = MediaViewer.this;
		private ChatData currentMessage;
		private List<String> messageIds;
		private Context context;

		public ImagePagerAdapter(Context context, List<String> imageursl) {
			this.messageIds = imageursl;
			this.context = context;
		}

		/**
		 * Static accessors that give other classes the adapter's context, last built message and
		 * id list.
		 */
		public static Context getAdapterContext(ImagePagerAdapter adapter) {
			return adapter.context;
		}

		public static ChatData getCurrentMessage(ImagePagerAdapter adapter) {
			return adapter.currentMessage;
		}

		public static List<String> getMessageIdList(ImagePagerAdapter adapter) {
			return adapter.messageIds;
		}

		@Override
		public int getCount() {
			return messageIds.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == ((RelativeLayout) object);
		}

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public Object instantiateItem(final ViewGroup container,
				final int position) {
			View view = null;
			Button btnShare;
			ImageView imageView;
			ContactData contact;

			String messageId = messageIds.get(position);

			currentMessage = MediaViewer.this.dataManager
					.getMessageByMqttId(Long.valueOf(messageId));
			if (hasChatId) {
				currentMessage = MediaViewer.this.dataManager
						.getMessageById(Long.valueOf(messageId));
			}

			try {
				view = LayoutInflater.from(context).inflate(
						R.layout.gwc_media_viewer_item, null);

				if (currentMessage.isCompose()) {
					btnShare = (Button) view
							.findViewById(R.id.btnMediaViewerSend);

				} else {
					btnShare = (Button) view
							.findViewById(R.id.btnMediaViewerSent);
				}
				imageView = (ImageView) view.findViewById(R.id.mediaImages);

				ChatData chatMsg = currentMessage;
				if (currentMessage.getChatType().equals(
						ChatType.CHAT_SINGLE.toString())) {
					if (chatMsg.isCompose()) {
						String imageKey = ChatHelper.getProfilePicKey(context);
						if (imageKey != null && !TextUtils.isEmpty(imageKey)) {
						} else {
							String imagePath = ChatHelper.getProfilePicUrl(context);
						}
						ChatHelper.getMyName(getApplicationContext());
					} else {
						contact = MediaViewer.this.dataManager
								.getContactByUandMeId(chatMsg.getContactUid());
						if (contact != null) {
							if (contact != null
									&& contact.getShowProfilePic() != null
									&& contact.getShowProfilePic()
											.equalsIgnoreCase("off")) {
							}
							String imagePath = contact.getProfilePic();
							String name = contact.getName();
						}
					}
					String time = DateUtils
							.formatTimeOfDayFromString(chatMsg.getDate());
				} else if (currentMessage
						.getChatType()
						.equals(ChatType.CHAT_CLIENT_MESSAGES.toString())) {

					String memberIds = chatMsg.getBroadcastUids();
					String names = chatMsg.getBroadcastNames();
				} else if (currentMessage.getChatType().equals(
						ChatType.CHAT_SUBSCRIPTION.toString())) {
					String category = chatMsg.getBroadcastUids();
					ProductInfo product = MediaViewer.this.dataManager
							.getSubscriptionByCategory(conversationId, category);
					String memberName = product.getMaterial();
					String message = product.getOrigin();
				} else if (currentMessage.getChatType().equals(
						ChatType.CHAT_ADMIN.toString())) {

					ContactData adminProfile = AppUtils.createUserProfile(
							chatMsg.getBroadcastNames(),
							chatMsg.getContactUid());
					String memberName = adminProfile.getName();
					String imagePath = adminProfile.getProfilePic();
				} else if (currentMessage.getChatType().equals(
						ChatType.CHAT_BROADCAST.toString())) {
					String memberName = chatMsg.getBroadcastNames();
					String time = "You at "
							+ DateUtils.formatTimeOfDayFromString(chatMsg.getDate());
				} else {
					HashMap<String, String> groupDetails = MediaViewer.this.dataManager
							.getGroupDetails(conversationId);
					String groupTitle = groupDetails.get("GroupName");
					String time = DateUtils
							.formatTimeOfDayFromString(chatMsg.getDate());
					System.out.println(time);
					String groupIcon = groupDetails.get("GroupIcon");
				}

				String directoryPath = ChatHelper.getDirectoryPath(context);
				String filePath;
				// A composed image whose file is missing under the Sent folder falls back to the
				// raw message value as its path.
				if (currentMessage.isCompose()) {
					filePath = directoryPath + "/" + sentImagesPath + "/"
							+ currentMessage.getMessage();
					File imageFile = new File(filePath);
					// A sent image that is not stored locally keeps its plain message value
					if (imageFile != null && !imageFile.exists()) {
						filePath = currentMessage.getMessage();
					}
				} else {
					filePath = directoryPath + "/" + imagesPath + "/"
							+ fileNameOf(currentMessage.getMessage());
				}
				if (currentMessage.getMediaType().equalsIgnoreCase(
						MediaType.IMAGE.toString())) {
					// Messages that are no longer WAITING hide the action button and load with
					// Glide's full disk caching.
					if (!currentMessage.getMessageStatus().equalsIgnoreCase(
							MessageStatus.WAITING.toString())) {
						btnShare.setVisibility(View.GONE);
						if (currentMessage.getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString())) {
							// The limit is 2,097,152 bytes: a client-message image of 3,000,000
							// bytes is loaded as a 100x100 center-cropped bitmap, while a
							// 1,000,000-byte one loads at full size.
							if (currentMessage.getMediaSize() > 2 * 1024 * 1024 /* 2 MB */) {
								Glide.with(getApplicationContext()).load(new File(filePath)).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).override(100,100).centerCrop().into(imageView);
							} else {
								Glide.with(getApplicationContext()).load(new File(filePath)).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
							}
						} else {
							ChatHelper.noOpLog("File Path====","Image File path=====" + filePath);
							File file = new File(filePath);
							// Uses the local file when it exists, and otherwise loads the image by
							// its message value from the server.
							if (file.exists()){
								Glide.with(getApplicationContext()).load(new File(filePath)).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
							}else {
								// Not stored locally: load the image from the server
								Glide.with(getApplicationContext()).load("https://files.example/Storage/chat_files/" + currentMessage.getMessage()).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
							}
						}
					} else {
						// WAITING messages load the local file and keep the button wired to
						// MediaShareClickListener, which is given this adapter and the button.
						Glide.with(getApplicationContext()).load(new File(filePath)).asBitmap().into(imageView);
						if (MediaViewer.this.dataManager.isQueueItemActive(currentMessage.getId(),TransferState.PENDING) || currentMessage.getMessageStatus().equalsIgnoreCase(MessageStatus.WAITING.toString())) {
							btnShare.setVisibility(View.VISIBLE);
						}

						btnShare.setOnClickListener(new MediaShareClickListener(this,btnShare));
					}
				}
				// Every page's image gets a click listener that knows the page's position.
				imageView
						.setOnClickListener(new MediaVideoClickListener(this, position));

				((ViewPager) container).addView(view, 0);

			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((RelativeLayout) object);
		}
	}
}
