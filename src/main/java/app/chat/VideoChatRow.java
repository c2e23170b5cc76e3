/*
 * Builds and binds one chat-list row for a video message. getView inflates one of two layouts
 * based on chat type, caches the child views in a VideoRowHolder stored as the view's tag, then
 * calls bindRow to set visibility, sizes, text, thumbnails, transfer state and click listeners
 * from the ChatData. The constructor reads screen width and density from the "keys" preferences
 * and fills static fields (typeface, menu setting, wall flag) that the holder constructor and
 * bindRow read. A row must therefore be constructed before its view is built. The row can also
 * play the video in a player activity, and can post the message to a wall service from a
 * background task that reports the outcome by toast.
 */
package app.chat;

import com.bumptech.glide.Glide;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsano.gwc.ChatScreenActivity;
import com.galsano.gwc.R;
import com.galsano.gwc.attachments.MediaViewer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class VideoChatRow implements ChatRow,
		ActivityCallbacks {
	/**
	 * Static, so every row shares it. Each constructor call reloads it, and the holder constructor
	 * applies it to the description text.
	 */
	private static Typeface typeface;
	/**
	 * Also static and reset by every constructor. It is compared, ignoring case, with "false" and
	 * "true" to decide whether the menu button, the footer and the first popup item appear.
	 */
	private static String menuSetting;

	public Context context;
	public boolean largeScreen;
	private ChatData message;
	private LayoutInflater inflater;
	private String sourceId;
	private ImageLoader imageLoader;
	ActionMenu popupMenu;
	ChatDatabase chatRepository;
	/**
	 * Ids given to the two popup menu items built at the end of bindRow.
	 */
	int shareItemId = 1;
	int deleteItemId = 1;
	private List<ContactInfo> chatItems = new ArrayList<ContactInfo>();
	/**
	 * Static and set true when any slide's phone equals "mywall", ignoring case. Nothing in this
	 * class sets it back to false, so once one row finds the entry, all later rows keep it.
	 */
	private static boolean hasMyWall = false;
	private SharedPreferences prefs;
	/**
	 * Screen width in pixels from preferences, or 200 when absent. bindRow derives description,
	 * caption and thumbnail widths from it.
	 */
	private int width;
	/**
	 * Density from preferences, or 0 when absent. It is compared with 640, 480 and 320 to pick
	 * bubble padding and thumbnail container height, so 0 falls to the smallest branch.
	 */
	private int density;


	/**
	 * Loads the database, preferences and shared static settings. It must run before getView,
	 * because the holder constructor reads the static typeface and menu setting.
	 */
	public VideoChatRow(LayoutInflater inflater, ChatData message,
			String sourceId, Context context, ImageLoader imageLoader) {
		super();
		this.message = message;
		this.inflater = inflater;
		this.sourceId = sourceId;
		this.imageLoader = imageLoader;
		this.context = context;
		chatRepository = AppState.getDatabase(context);
		prefs = context.getSharedPreferences("keys", Context.MODE_PRIVATE);
		width = prefs.getInt("width", 200);
		density = prefs.getInt("density", 0);
		largeScreen = AppUtils.isDeviceFlagSet(context);

		typeface = AppUtils.getAvenirMediumTypeface(context);
		menuSetting = ChatHelper.getFacebook(context);

		// Each row construction queries the database for slides. The loop stops at the first phone
		// equal to "mywall", ignoring case.
		chatItems = chatRepository.getSlides();
		for (int i = 0; i < chatItems.size(); i++) {
			if (chatItems.get(i).getPhone()
					.equalsIgnoreCase("mywall")) {
				hasMyWall = true;
				break;
			}
		}
	}

	@Override
	public View getView(View convertView, int position) {
		// Only a fresh view is inflated. A recycled convertView keeps its holder in its tag, so
		// each layout stays paired with the holder built for it.
		if (convertView == null) {
			// Admin, client-message and subscription types use the single-message layout. Every
			// other type, including a null type, uses the multi-message layout.
			if (this.message.getChatType() != null
					&& (this.message.getChatType().equalsIgnoreCase(
							ChatType.CHAT_ADMIN.toString())
							|| this.message.getChatType().equalsIgnoreCase(
									ChatType.CHAT_CLIENT_MESSAGES.toString()) || this.message
							.getChatType().equalsIgnoreCase(
									ChatType.CHAT_SUBSCRIPTION.toString()))) {
				convertView = (ViewGroup) inflater.inflate(
						R.layout.media_info_single_message_left, null);
			} else {
				convertView = (ViewGroup) inflater.inflate(
						R.layout.media_info_multi_message_left, null);
			}
			holder = new VideoRowHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (VideoRowHolder) convertView.getTag();
		}

		// bindRow reads the holder assigned just above, so it must follow that step. With a null
		// context the view is returned unbound.
		if (context != null)
			bindRow(sourceId, message, imageLoader);

		return convertView;
	}

	/* holder to hold Ui elements for each row of the media chat screen */
	static class VideoRowHolder {
		ProgressBar progressBar;
		Button sendButton;
		Button resendButton;
		TextView timestampText;
		ImageView progressIcon;
		ImageView playIcon;
		FrameLayout videoContainer;

		private TextView headerText;
		private ImageView checkIcon;
		private CustomTextView avatarLeft;
		private ImageView videoThumb;
		private CustomTextView avatarRight;
		private ImageView avatarImage;
		private LinearLayout footerLayout;
		private RelativeLayout rowBackground;
		private ImageView downloadButton;
		private ImageView deleteButton;
		private ImageView forwardButton;
		private ImageView linkThumb;
		private TextView nameText;
		private TextView subtitleText;
		private LinearLayout messageBubble;
		private FrameLayout imageContainer;
		private TextView descriptionText;
		private TextView captionText;
		private ImageView menuButton;

		/**
		 * findViewById returns null for ids absent from the inflated layout. bindRow null-checks
		 * only the header, image container, description and caption views.
		 */
		public VideoRowHolder(View row) {
			headerText = (TextView) row
					.findViewById(R.id.media_info_row_single_header_text);
			checkIcon = (ImageView) row
					.findViewById(R.id.media_info_row_single_header_checkmark);
			progressIcon = (ImageView) row
					.findViewById(R.id.media_info_row_single_header_progress);
			sendButton = (Button) row
					.findViewById(R.id.media_info_header_send_button);
			resendButton = (Button) row
					.findViewById(R.id.media_info_row_single_header_error);
			avatarLeft = (CustomTextView) row
					.findViewById(R.id.media_info_single_message_avatar_left);
			videoThumb = (ImageView) row
					.findViewById(R.id.media_info_single_message_picture);
			imageContainer = (FrameLayout) row
					.findViewById(R.id.media_info_row_single_middle_layout);
			// Starts the thumbnail at a fixed 300 by 300 pixels. bindRow replaces these params for
			// service-style rows and for video rows whose thumbnail is shown.
			videoThumb.setLayoutParams(new FrameLayout.LayoutParams(
					300, 300));
			videoContainer = (FrameLayout) row
					.findViewById(R.id.media_info_row_single_message_middle_image_layout);
			avatarRight = (CustomTextView) row
					.findViewById(R.id.media_info_multi_message_avatar_right);
			avatarImage = (ImageView) row
					.findViewById(R.id.multi_message_avatar_image);
			footerLayout = (LinearLayout) row
					.findViewById(R.id.media_info_single_message_footer_layout);
			progressBar = (ProgressBar) row
					.findViewById(R.id.media_info_row_multi_header_progress_bar);
			timestampText = (TextView) row
					.findViewById(R.id.media_info_row_single_message_timestamp_text);
			rowBackground = (RelativeLayout) row
					.findViewById(R.id.media_info_single_message_background_layout);
			playIcon = (ImageView) row
					.findViewById(R.id.media_info_single_play_icon);
			deleteButton = (ImageView) row
					.findViewById(R.id.media_info_footer_delete_button);
			forwardButton = (ImageView) row
					.findViewById(R.id.media_info_footer_forward_button);
			nameText = (TextView) row
					.findViewById(R.id.media_info_row_single_message_name_text);
			subtitleText = (TextView) row
					.findViewById(R.id.media_info_row_single_message_subtitle_text);
			messageBubble = (LinearLayout) row
					.findViewById(R.id.media_info_row_multi_message_linearlayout);
			downloadButton = (ImageView) row
					.findViewById(R.id.media_info_footer_message_download_button);
			descriptionText = (TextView) row
					.findViewById(R.id.text_message_multi_description_text);
			// Uses the static typeface, so a row's constructor must have run before any holder is
			// built.
			if(descriptionText != null)
				descriptionText.setTypeface(typeface);
			captionText = (TextView) row
					.findViewById(R.id.text_message_multi_time_text);
			menuButton = (ImageView) row
					.findViewById(R.id.text_multi_message_right_menu_button);
			linkThumb = (ImageView) row
					.findViewById(R.id.text_message_multi_description_thumb);

			// INVISIBLE keeps the button's space in the layout. The button is hidden only when
			// menuSetting is "false" and no wall entry was found.
			if (menuSetting.equalsIgnoreCase("false") && !hasMyWall)
				menuButton.setVisibility(View.INVISIBLE);
			else
				menuButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Assigned by getView for the view being returned and read throughout bindRow, so bindRow is
	 * only valid after getView has set it for the current view.
	 */
	VideoRowHolder holder;

	@Override
	public int getViewType() {
		// Returns the enum ordinal as the view-type id. Adapters reuse a convertView only between
		// rows of the same type, which keeps the tag a VideoRowHolder.
		return RowType.VIDEOROW_LEFT.ordinal();
	}

	/**
	 * This method is used to bind Ui elements to the holders to be displayed on
	 * screen
	 * 
	 * @param sourceId
	 * @param message2
	 * @param imageLoader
	 */
	public void bindRow(String sourceId, final ChatData message2,
			ImageLoader imageLoader) {
		// Pinned messages later show the send button instead of the resend button when the file is
		// absent or the transfer failed.
		boolean isPinned = message2.isPinned();
		boolean isBroadcasted = false;
		// Channel messages count as broadcast and are styled like group messages further down.
		if (ChatType.CHAT_CHANNEL.toString().equalsIgnoreCase(
				message2.getChatType()))
			isBroadcasted = true;
		// hide the progress and download views
		holder.progressBar.setVisibility(View.GONE);
		holder.downloadButton.setVisibility(View.GONE);
		holder.progressIcon.setVisibility(View.GONE);
		holder.timestampText.setVisibility(View.GONE);

		boolean showSender = message2.isViewVisible();
		boolean isGroup = false;
		if (ChatType.CHAT_GROUP.toString().equalsIgnoreCase(
				message2.getChatType()))
			isGroup = true;

		if (holder.headerText != null)
			holder.headerText.setVisibility(View.GONE);
		holder.checkIcon.setVisibility(View.GONE);
		// The check icon shows only for encrypted messages, and the header text only when such a
		// message is also starred.
		if (message2.isEncrypted()) {
			holder.checkIcon.setVisibility(View.VISIBLE);
			if (message2.isStarred()) {
				if (holder.headerText != null)
					holder.headerText.setVisibility(View.VISIBLE);
			}
		}
		holder.imageContainer.setVisibility(View.VISIBLE);
		holder.nameText.setVisibility(View.VISIBLE);

		// Group and broadcast rows get a transparent bubble over a tinted row background. All
		// other types get the bubble drawable.
		if (isGroup || isBroadcasted) {
			holder.messageBubble.setBackgroundColor(Color.TRANSPARENT);
			holder.rowBackground.setBackgroundColor(Color.parseColor("#E6F7FE"));
		} else {
			holder.messageBubble.setBackground(context.getResources().getDrawable(
					R.drawable.story_small_bg));
		}

		// For single and nearby chats with a visible sender, this replaces the bubble drawable set
		// just above with another drawable given by its resource id.
		if (showSender) {
			if (ChatType.CHAT_SINGLE.toString()
					.equalsIgnoreCase(message2.getChatType())
					|| ChatType.CHAT_NEARBY.toString()
							.equalsIgnoreCase(
									message2.getChatType())) {
				holder.messageBubble.setBackground(context.getResources().getDrawable(
						2130839436));
			}
		}

		// Left padding grows with density: 60 at 640 or more, 55 at 480 or more, 35 at 320 or
		// more, else 30. Top, right and bottom stay 10, 13 and 12 in every case.
		if (density >= 640)
			holder.messageBubble.setPadding(60, 10, 13, 12);
		else if (density >= 480)
			holder.messageBubble.setPadding(55, 10, 13, 12);
		else if (density >= 320)
			holder.messageBubble.setPadding(35, 10, 13, 12);
		else
			holder.messageBubble.setPadding(30, 10, 13, 12);

		// Direct and service-style chats always hide the sender avatar and its container. Other
		// types show the avatar unless the message is blocked, in which case the container is
		// hidden too.
		if (ChatType.CHAT_ADMIN.toString()
				.equalsIgnoreCase(message2.getChatType())
				|| ChatType.CHAT_CLIENT_MESSAGES.toString()
						.equalsIgnoreCase(
								message2.getChatType())
				|| ChatType.CHAT_SUBSCRIPTION.toString().equalsIgnoreCase(
						message2.getChatType())
				|| ChatType.CHAT_SINGLE.toString().equalsIgnoreCase(
						message2.getChatType())
				|| ChatType.CHAT_NEARBY.toString().equalsIgnoreCase(
						message2.getChatType())) {
			holder.avatarImage.setVisibility(View.GONE);
			if (holder.imageContainer != null)
				holder.imageContainer.setVisibility(View.GONE);
			if (message2.getChatType()
					.equalsIgnoreCase(ChatType.CHAT_SINGLE.toString())
					&& message2.getChatType().equalsIgnoreCase(
							ChatType.CHAT_NEARBY.toString()))
				holder.footerLayout.setVisibility(View.VISIBLE);
			else
				holder.footerLayout.setVisibility(View.GONE);
		} else {
			if (message2.isBlocked()) {
				holder.avatarImage.setVisibility(View.GONE);
				if (holder.imageContainer != null)
					holder.imageContainer.setVisibility(View.GONE);
			} else
				holder.avatarImage.setVisibility(View.VISIBLE);

			holder.footerLayout.setVisibility(View.VISIBLE);

		}

		// The footer's final visibility is decided here by the same rule as the menu button, after
		// the chat-type checks above.
		if (menuSetting.equalsIgnoreCase("false") && !hasMyWall)
			holder.footerLayout.setVisibility(View.GONE);
		else
			holder.footerLayout.setVisibility(View.VISIBLE);
		// bind the values to the holder
		holder.avatarRight.setText(DateUtils.formatTimeOfDayFromString(message2
				.getDate()));
		holder.deleteButton.setVisibility(View.GONE);
		holder.forwardButton.setVisibility(View.GONE);
		holder.subtitleText.setVisibility(View.VISIBLE);
		// The formatted media size appears both as the subtitle and as the resend button's label.
		holder.subtitleText.setText("  "
				+ ChatHelper.formatFileSize(message2.getMediaSize()));
		holder.resendButton.setText(ChatHelper.formatFileSize(message2
				.getMediaSize()));
		if (ChatType.CHAT_ADMIN.toString().equals(message2.getChatType()))
			holder.nameText.setVisibility(View.GONE);

		if (isGroup || isBroadcasted) {
			holder.nameText.setVisibility(View.VISIBLE);
			// The sender's number is pulled out of the broadcast names field. It is used both to
			// look up the display name and to fetch the stored contact.
			String senderUid = AppUtils.extractNumberPart(message2.getBroadcastNames());
			String senderName = chatRepository.getDisplayNameForNumber(senderUid);
			if (senderName != null)
				holder.nameText.setText(senderName);
			else
				holder.nameText.setText("");
			ContactData contactFromDB = chatRepository
					.getContactByNumber(senderUid);
			if (contactFromDB != null) {
				// For channel messages, the stored contact name replaces the display name set just
				// above.
				if(isBroadcasted)
					holder.nameText.setText(contactFromDB.getName());
				String imageUrl = contactFromDB.getProfilePic();
				// A setting of "off", ignoring case, drops the url so loadImage takes its default
				// branch.
				if (contactFromDB.getShowProfilePic() != null
						&& contactFromDB.getShowProfilePic().equalsIgnoreCase(
								"off"))
					imageUrl = null;
				boolean isProfilePicHidden = false;
				// The flag is true when the setting is null or anything other than "false"
				// ignoring case, so "off" also yields true.
				if (contactFromDB.getShowProfilePic() == null
						|| !contactFromDB.getShowProfilePic()
								.equalsIgnoreCase("false")) {
					isProfilePicHidden = true;
				}
				loadImage(imageUrl, holder.avatarImage,
						contactFromDB.getName(), holder.subtitleText,
						isProfilePicHidden);
			} else if (message2.getContactUid().trim()
					.equalsIgnoreCase("05550100000")) {
				// This one contact uid gets a fixed drawable avatar. The same happens in the
				// non-group branch below.
				holder.avatarImage.setImageResource(R.drawable.t);
			}
		} else {
			if (message2.getContactUid().trim()
					.equalsIgnoreCase("05550100000")) {
				holder.avatarImage.setImageResource(R.drawable.t);
				holder.nameText.setVisibility(View.GONE);
			} else
				holder.nameText.setVisibility(View.GONE);
		}

		// Listeners are reattached on every bind, because a recycled view may still hold listeners
		// built for a different message.
		holder.videoThumb.setOnClickListener(new ItemClickListener2(this,
				message2, sourceId));

		holder.deleteButton.setOnClickListener(new VideoClickListener(this,
				message2));

		holder.forwardButton.setOnClickListener(new TwitterShareListener(this,
				message2));

		// Any exception in the caption, thumbnail and transfer-state logic is printed and
		// swallowed. The listener and menu setup after the catch still runs.
		try {
			if (holder.descriptionText != null
					&& message2.getCaption() != null
					&& message2.getCaption().length() > 0
					&& !message2.getCaption().equals("null")) {
				holder.descriptionText.setVisibility(View.VISIBLE);
				// Example with width 1080 on a normal screen: a group row gets 1080 - 360 = 720
				// pixels, and other rows get 1080 - 216 = 864. Large screens use a fixed 600 or
				// 800.
				int screenPx = 0;
				if (ChatType.CHAT_GROUP.toString().equalsIgnoreCase(
						message2.getChatType())) {
					if (largeScreen)
						screenPx = 600;
					else
						screenPx = width - (width / 3);
				} else {
					if (largeScreen)
						screenPx = 800;
					else
						screenPx = width - (width / 5);
				}
				holder.descriptionText.setWidth(screenPx);
				String statusText = message2.getCaption();
				// A caption of the form "link&:&text" shows the link as a thumbnail and the text
				// below it. For example, "a.jpg&:&Hi" loads "a.jpg" and shows "Hi". Parts after a
				// second separator are dropped. With nothing after the separator, the text is empty.
				if (message2.getCaption().contains("&:&")) {
					String link = statusText.split("&:&")[0];
					String msg = statusText.split("&:&", -1)[1];
					holder.linkThumb.setVisibility(View.VISIBLE);
					Glide.with(context.getApplicationContext()).load(link)
							.into(holder.linkThumb);
					holder.descriptionText.setText(msg);
					ChatHelper.noOpLog("*****Statuslink*****", msg+"");
				} else {
					holder.linkThumb.setVisibility(View.GONE);
					holder.descriptionText.setText(message2.getCaption());
				}
			} else if (holder.descriptionText != null) {
				holder.descriptionText.setVisibility(View.GONE);
				holder.linkThumb.setVisibility(View.GONE);
			}

			// The thumbnail url is shown as text. Unlike the description, this width has no
			// large-screen override.
			if (message2.getThumbnailUrl() != null
					&& message2.getThumbnailUrl().length() > 0) {
				holder.captionText.setVisibility(View.VISIBLE);
				int screenPx = 0;
				if (ChatType.CHAT_GROUP.toString().equalsIgnoreCase(
						message2.getChatType()))
					screenPx = width - (width / 3);
				else
					screenPx = width - (width / 5);
				holder.captionText.setWidth(screenPx);
				holder.captionText.setText(message2.getThumbnailUrl());
			} else if (holder.captionText != null) {
				holder.captionText.setVisibility(View.GONE);
			}

			holder.videoThumb.setVisibility(View.VISIBLE);
			// ChatHelper supplies the root folder here. A message already holding a path under it
			// is kept as is.
			String rootDir = ChatHelper.getDirectoryPath(context);
			ChatHelper.noOpLog(
					"chatMsgImg===== Video Url==", message2.getBaseThumb());

			// Otherwise the name is placed under Media/Video/Sent for composed messages or under
			// Media/Video for received ones. For example, a received "clip.mp4" becomes root +
			// "/Media/Video/clip.mp4".
			String videoPath = message2.getMessage();
			if (message2.isCompose()) {
				if (videoPath != null && videoPath.startsWith(rootDir))
					videoPath = message2.getMessage();
				else
					videoPath = rootDir + "/Media/Video/Sent/"
							+ message2.getMessage();
			} else {
				if (videoPath != null && videoPath.startsWith(rootDir))
					videoPath = message2.getMessage();
				else
					videoPath = rootDir + "/Media/Video/"
							+ message2.getMessage();
			}

			File fileObj = null;

			if (videoPath != null && !TextUtils.isEmpty(videoPath)) {
				fileObj = new File(videoPath);
			}

			// Service-style chats get a thumbnail as wide as the description, with wrapped height,
			// loaded through imageLoader from the base thumb and the local path.
			if (message2.getChatType() != null
					&& (message2.getChatType().equalsIgnoreCase(
							ChatType.CHAT_ADMIN.toString())
							|| message2.getChatType().equalsIgnoreCase(
									ChatType.CHAT_CLIENT_MESSAGES.toString()) || message2
							.getChatType().equalsIgnoreCase(
									ChatType.CHAT_SUBSCRIPTION.toString()))) {
				// Shadows the field of the same name; the field is read through this.width.
				int width;
				if (largeScreen)
					width = 800;
				else
					width = this.width - (this.width / 5);
				holder.videoThumb.setVisibility(View.VISIBLE);
				holder.nameText.setVisibility(View.GONE);

				holder.videoThumb.setLayoutParams(new FrameLayout.LayoutParams(
						width, LinearLayout.LayoutParams.WRAP_CONTENT));
				holder.videoContainer.setLayoutParams(new LinearLayout.LayoutParams(
						width, LinearLayout.LayoutParams.WRAP_CONTENT));
				imageLoader.loadImage(message2.getBaseThumb(), videoPath,
						holder.videoThumb);
			} else if (message2.getMediaType().equalsIgnoreCase(
					MediaType.VIDEO.toString())) {
				int width;

				if (ChatType.CHAT_GROUP.toString().equalsIgnoreCase(
						message2.getChatType())) {
					if (largeScreen)
						width = 700;
					else
						width = this.width - (this.width / 3);
				} else {
					if (largeScreen)
						width = 700;
					else
						width = this.width - (this.width / 5);
				}

				// The thumbnail stays hidden when the base thumb is a path starting with
				// "/storage/". Otherwise it is shown 600 pixels tall.
				holder.videoThumb.setVisibility(View.GONE);
				if (message2.getBaseThumb() == null
						|| !message2.getBaseThumb().startsWith("/storage/")) {
					holder.videoThumb.setVisibility(View.VISIBLE);
					holder.videoThumb.setLayoutParams(new FrameLayout.LayoutParams(
							width, 600));
					// Container height follows screen and density: 550 on large screens, 600 at
					// density 640 or more, 500 at 480 or more, else 300.
					if (largeScreen)
						holder.videoContainer
								.setLayoutParams(new LinearLayout.LayoutParams(
										width, 550));
					else if (density >= 640) {
						holder.videoContainer
								.setLayoutParams(new LinearLayout.LayoutParams(
										width, 600));
					} else if (density >= 480) {
						holder.videoContainer
								.setLayoutParams(new LinearLayout.LayoutParams(
										width, 500));
					} else {
						holder.videoContainer
								.setLayoutParams(new LinearLayout.LayoutParams(
										width, 300));
					}

					// ".mov" files and messages without a base thumb show a fixed drawable through
					// Glide. All other videos go through imageLoader.
					if (message2.getBaseThumb() != null) {
						if (message2.getMessage().endsWith(".mov"))
							Glide
									.with(context
											.getApplicationContext())
									.load(R.drawable.aero_globe)
									.into(holder.videoThumb);
						else
							imageLoader.loadImage(message2.getBaseThumb(),
									videoPath, holder.videoThumb);
					} else {
						Glide
								.with(context.getApplicationContext())
								.load(R.drawable.aero_globe)
								.into(holder.videoThumb);
					}
				}

			}
			// Only video media sets this flag, and only then can the play icon appear in the idle
			// state below.
			boolean isVideoOrProfile = false;
			if (message2.getMediaType().equals(MediaType.VIDEO.toString())) {
				holder.downloadButton.setVisibility(View.GONE);
				isVideoOrProfile = true;
				holder.forwardButton.setVisibility(View.GONE);
			} else {
				holder.playIcon.setVisibility(View.GONE);
				holder.forwardButton.setVisibility(View.GONE);
			}

			// The transfer state is checked against a path rebuilt from the folder and file name
			// alone, without the already-full-path case used for the thumbnail.
			if (message2.isCompose()) {
				videoPath = rootDir + "/Media/Video/Sent/"
						+ message2.getMessage();
			} else {
				videoPath = rootDir + "/Media/Video/" + message2.getMessage();

			}
			fileObj = null;
			if (videoPath != null && !TextUtils.isEmpty(videoPath)) {
				fileObj = new File(videoPath);
			}

			// A missing file, a progress of -1 or a cancel flag all show send for pinned messages
			// or resend otherwise, with the play and progress views hidden.
			if (((fileObj != null && !fileObj.exists()))) {
				holder.playIcon.setVisibility(View.GONE);
				holder.progressIcon.setVisibility(View.GONE);
				if (isPinned) {
					holder.sendButton.setVisibility(View.VISIBLE);
					holder.resendButton.setVisibility(View.GONE);
				} else {
					holder.resendButton.setVisibility(View.VISIBLE);
					holder.sendButton.setVisibility(View.GONE);
				}
				holder.timestampText.setVisibility(View.GONE);
				holder.progressBar.setVisibility(View.GONE);
			} else {
				if ((message2.getProgress() == -1 || message2.isCancel())) {
					holder.playIcon.setVisibility(View.GONE);
					holder.progressIcon.setVisibility(View.GONE);
					if (isPinned) {
						holder.sendButton.setVisibility(View.VISIBLE);
						holder.resendButton.setVisibility(View.GONE);
					} else {
						holder.resendButton.setVisibility(View.VISIBLE);
						holder.sendButton.setVisibility(View.GONE);
					}
					holder.timestampText.setVisibility(View.GONE);
					holder.progressBar.setVisibility(View.GONE);
				} else if (chatRepository.isQueueItemActive(message2.getId(),
						TransferState.ONGOING)
						&& (message2.getMessageStatus().equals(
								MessageStatus.WAITING.toString()) || isPinned)
						&& (message2.getProgress() > 0 && message2
								.getProgress() < 100)) {

					// Reached only when the queue reports an ongoing transfer for this id, the
					// status is WAITING or the message is pinned, and progress lies strictly
					// between 0 and 100. In any other case the row is idle.
					holder.playIcon.setVisibility(View.GONE);
					holder.progressIcon.setVisibility(View.VISIBLE);
					holder.resendButton.setVisibility(View.GONE);
					holder.sendButton.setVisibility(View.GONE);
					holder.progressBar.setVisibility(View.VISIBLE);
				} else {
					if (isVideoOrProfile)
						holder.playIcon.setVisibility(View.VISIBLE);
					holder.progressIcon.setVisibility(View.GONE);
					holder.resendButton.setVisibility(View.GONE);
					holder.sendButton.setVisibility(View.GONE);
					holder.timestampText.setVisibility(View.GONE);
					holder.progressBar.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		holder.resendButton
				.setOnClickListener(new DownloadClickListener5(this, message2, message2));

		// Progress is set even while the bar is hidden, so the value is current whenever the bar
		// shows.
		holder.progressBar.setProgress(message2.getProgress());

		// Selected rows get a fixed colour value. Others are reset to transparent so a recycled
		// view does not keep an earlier highlight.
		if (message2.isSelected()) {
			holder.rowBackground
					.setBackgroundColor(-1724598812);
		} else {
			holder.rowBackground.setBackgroundColor(Color.TRANSPARENT);
		}

		holder.avatarImage
				.setOnClickListener(new ChannelClickListener(this, message2));

		holder.downloadButton.setOnClickListener(new RetryClickListener(this, message2));

		holder.progressIcon.setOnClickListener(new ShowViewsListener(this, message2, isPinned));

		// Here the root comes from the "uandmedirectorypath" preference, and paths containing
		// "/mounted/" are used as they are. When that file exists, the progress bar is hidden
		// regardless of the state chosen above.
		String rootDir = null;
		rootDir = AppUtils.getStringPreference("uandmedirectorypath",
				context);
		String videoPath = null;

		if (message2.getMessage().contains("/mounted/"))
			videoPath = message2.getMessage();
		else
			videoPath = rootDir + "/Media/Video/" + message2.getMessage();

		File mediaFile = new File(videoPath);

		if (mediaFile.exists()) {
			holder.progressBar.setVisibility(View.GONE);
		}

		holder.sendButton.setOnClickListener(new DownloadRetryListener(this, message2, message2));

		holder.menuButton.setOnClickListener(new ViewDelegateListener(this));

		// The popup menu is rebuilt on every bind. The first item is added only when menuSetting
		// is "true" and the second only when a wall entry was found, so the menu can end up empty.
		ListItem sendMail = new ListItem(shareItemId, "Facebook",
				context.getResources().getDrawable(R.drawable.send_to_mywwall));
		ListItem saveImage = new ListItem(deleteItemId, "Facebook",
				context.getResources().getDrawable(R.drawable.delete_text));

		popupMenu = new ActionMenu(context, 0);
		if (menuSetting.equalsIgnoreCase("true"))
			popupMenu.addItem(sendMail);
		if (hasMyWall)
			popupMenu.addItem(saveImage);

		popupMenu.setActionListener(new ShareChoiceListener(this, message2));

		// Runs last so it overrides earlier visibility: group or broadcast rows with a visible
		// sender hide both the name and the avatar container.
		if ((isGroup || isBroadcasted) && showSender) {
			holder.nameText.setVisibility(View.GONE);
			holder.imageContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs sendToMywall for a fixed message on a background thread, then reports the outcome on
	 * the UI thread with a success or failure toast.
	 */
	class ShareStatusTask extends AsyncTask<Boolean, String, Boolean> {
		private ChatData message;

		public ShareStatusTask(ChatData message) {
			super();
			this.message = message;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			return sendInBackground(params);
		}

		protected Boolean sendInBackground(Boolean... params) {
			return sendToMywall(message);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// onPostExecute runs on the UI thread, where showing a toast is allowed.
			showResult(result);
		}

		protected void showResult(Boolean result) {
			super.onPostExecute(result);
			// The result comes from a primitive boolean, so unboxing it here never meets null.
			if (result) {
				if (context != null)
					AppUtils.showToast(
							context,
							AppUtils.getStringResource(context,
									R.string.send_to_mywall_success_text));
			} else {
				if (context != null)
					AppUtils.showToast(
							context,
							AppUtils.getStringResource(context,
									R.string.send_to_mywall_failed_text));
			}
		}

	}

	/**
	 * This method is used share a video file to MyWall
	 * 
	 * @param message
	 * @return true if successful, else false
	 */
	public boolean sendToMywall(ChatData message) {
		// Stays false unless every step succeeds. A null message, an empty url or type, an empty
		// response, missing JSON keys or any exception all yield false.
		boolean isSuccess = false;
		if (message != null) {
			try {
				String imageUrl = message.getMessage();
				String mediaType = message.getMediaType();
				String description = message.getCaption();
				if (description == null)
					description = "";

				if (imageUrl != null && !TextUtils.isEmpty(imageUrl)
						&& mediaType != null && !TextUtils.isEmpty(mediaType)) {
					String imeiValue = ChatHelper.getImei(context);
					String contact = ChatHelper.getMasterContact(context);
					// The file url is the message text itself, the post type is fixed to private,
					// and the friends and location fields are sent empty.
					final List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("IMEINo",
							imeiValue));
					nameValuePairs.add(new BasicNameValuePair(
							"MobileNo", contact));
					nameValuePairs.add(new BasicNameValuePair(
							"Description", description));
					nameValuePairs.add(new BasicNameValuePair(
							"FileUrl", imageUrl));
					nameValuePairs.add(new BasicNameValuePair(
							"PostType", "private"));
					nameValuePairs.add(new BasicNameValuePair(
							"FileType", mediaType));
					nameValuePairs.add(new BasicNameValuePair(
							"FriendsList", ""));
					nameValuePairs.add(new BasicNameValuePair(
							"Latitude", ""));
					nameValuePairs.add(new BasicNameValuePair(
							"Longitude", ""));
					nameValuePairs.add(new BasicNameValuePair(
							"LocationName", ""));
					nameValuePairs.add(new BasicNameValuePair(
							"LocationAddress", ""));
					// Called from ShareStatusTask.doInBackground, off the UI thread.
					String result = ChatHelper.postFormToService(nameValuePairs,
							"ChatToMywall");
					// Expects a body shaped like {"STATUSDESC":{"STATUSINFO":[{"STATUS":1}]}}.
					// Only the first entry is read, and a STATUS above 0 counts as success, so 0
					// or a negative value fails.
					if (result != null && !TextUtils.isEmpty(result)) {
						JSONObject mainObject = new JSONObject(result);
						JSONObject statusDescription = mainObject
								.getJSONObject("STATUSDESC");
						JSONArray array = statusDescription
								.getJSONArray("STATUSINFO");
						JSONObject statusObject = array.getJSONObject(0);
						int status = statusObject.getInt("STATUS");
						if (status > 0) {
							isSuccess = true;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return isSuccess;
	}

	/**
	 * This method is used to build the url path for sending the media file
	 * 
	 * @param message
	 * @param mediaType
	 * @param compose2
	 * @param context
	 * @return the full path of the media file
	 */
	final String buildMediaPath(String message, String mediaType,
			boolean compose2, Context context) {
		// Only video and image types set the folder names. For any other type they stay null and
		// the contains calls below throw, so callers must pass one of those two types.
		String composeTypePath = null;
		String typePath = null;
		if (mediaType.equals(MediaType.VIDEO.toString())) {
			composeTypePath = "Media/Video/Sent";
			typePath = "Media/Video";
		} else if (mediaType.equals(MediaType.IMAGE.toString())) {
			composeTypePath = "Media/Images/Sent";
			typePath = "Media/Images";
		}
		String rootPath = AppUtils.getStringPreference(
				"uandmedirectorypath", context);
		// A message already containing the folder is returned unchanged. Example: "a.mp4" of video
		// type with compose true gives root + "/Media/Video/Sent/a.mp4"; with compose false it
		// gives root + "/Media/Video/a.mp4".
		if (compose2) {
			if (!message.contains(composeTypePath)) {
				message = rootPath + "/" + composeTypePath + "/" + message;
			}
		} else {
			if (!message.contains(typePath)) {
				message = rootPath + "/" + typePath + "/" + message;
			}
		}
		return message;
	}

	/**
	 * Sets the avatar of a contact, using the default image when the url is
	 * empty.
	 * 
	 * @param imageUrl
	 *            The image url of the contact
	 * @param imageView
	 *            The imageview to hold the image
	 * @param contactName
	 *            The name of the contact
	 * @param nameView
	 *            The view which holds the contact name
	 * @param isVisible
	 *            boolean variable to indicate whether the profile picture
	 *            should be hidden or shown
	 */
	private void loadImage(String imageUrl, ImageView imageView,
			String contactName, TextView nameView, boolean isVisible) {
		// Both branches pass a 200 by 200 size and the same trailing arguments. A null or empty
		// url is replaced by the fixed string "2".
		if (imageUrl != null && imageUrl.length() > 0) {
			// Load image from given url
			AppState.setInitialsAvatar(imageUrl, imageView,
					200, 200, nameView,
					contactName, 2, isVisible);
		} else {
			// if url is empty, then load default image
			AppState.setInitialsAvatar("2", imageView,
					200, 200, nameView,
					contactName, 2, isVisible);
		}
	}

	/**
	 * This method is used to play a video
	 * 
	 * @param message
	 * @param sourceId
	 */
	public void playVideo(ChatData message, String sourceId) {
		// Sets two static fields on ChatScreenActivity first, even when the media type is not
		// video and nothing is played.
		ChatScreenActivity.maxMessages = 101;
		ChatScreenActivity.shouldRefresh = false;
		if (message.getMediaType().equalsIgnoreCase(
				MediaType.VIDEO.toString())) {
			try {
				String rootDir = AppUtils.getStringPreference(
						"uandmedirectorypath", context);

				String videoFilePath = null;
				// A path containing "/mounted/" is taken as complete. Otherwise the name is joined
				// under Media/Video of the preference root.
				if (message.getMessage().contains("/mounted/"))
					videoFilePath = message.getMessage();
				else
					videoFilePath = rootDir + "/Media/Video/"
							+ message.getMessage();
				ChatHelper.noOpLog("video path to play", "Video Url====="
						+ message.getMessage());
				String checkPath = videoFilePath;
				// Only "/mounted/" paths are checked for existence. A missing one shows an error
				// toast and returns without starting the player.
				if (checkPath != null && checkPath.contains("/mounted/")
						&& !new File(checkPath).exists()) {
					AppUtils.showToast(
							context,
							AppUtils.getStringResource(context,
									R.string.video_path_error_text));
					return;
				}

				if (videoFilePath != null
						&& (videoFilePath.startsWith("https://") || videoFilePath
								.startsWith("http://")))
					videoFilePath = videoFilePath;

				// Sets the static connection flag, then launches VideoPlayerActivity with the path
				// in the "path" extra.
				AppUtils.isConnected = true;
				Intent intent = new Intent(context, VideoPlayerActivity.class);
				intent.putExtra("path", videoFilePath);
				context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				AppUtils.showToast(
						context,
						AppUtils.getStringResource(context,
								R.string.no_video_player_error_text));
				e.printStackTrace();
				AppUtils.doNothing((MediaViewer.class.getName()) + " -> "
						+ "Video Playing" + " -> " + e.getMessage(), "Exception");
			}
		}
	}

	/**
	 * Uses the same two fields as equals, so rows that are equal by message and sourceId hash
	 * alike; views and settings are ignored.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((message == null) ? 0 : message.hashCode());
		result = prime * result
				+ ((sourceId == null) ? 0 : sourceId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		VideoChatRow other = (VideoChatRow) obj;
		if (message == null) {
			if (other.message != null)
				return false;
		} else if (!message.equals(other.message))
			return false;
		if (sourceId == null) {
			if (other.sourceId != null)
				return false;
		} else if (!sourceId.equals(other.sourceId))
			return false;
		return true;
	}

	@Override
	public ChatData getMessage() {
		// Returns the message given to the constructor. bindRow works on its argument rather than
		// on this field.
		return message;
	}

}
