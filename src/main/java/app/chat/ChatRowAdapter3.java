/*
 * Builds and binds one chat-list row for an outgoing media message, usually a video, using the
 * video_mess_row_right layout. The constructor caches display preferences, a typeface, a feature
 * flag and whether any stored slide has the phone "mywall". getView inflates or reuses the row,
 * keeps a ViewHolder in the view's tag, and then calls bindRow, which drives every visibility,
 * size, image, listener and popup item from the message's type, status and transfer state.
 * postToMywall sends the media to a remote form service and runs off the main thread through
 * PostTask. bindRow must run before postToMywall because it sets mediaBasePath. The static fields
 * must be set by a constructor before any ViewHolder is built.
 */
package app.chat;

import com.bumptech.glide.Glide;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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

/**
 * A row object for a single message. equals and hashCode compare only the message and rowKey, so
 * two rows for the same message and key count as the same row.
 */
public class ChatRowAdapter3 implements ChatRow, AppConstants {

	/**
	 * This list is replaced in the constructor by the stored slides. It is only scanned to find an
	 * entry whose phone is "mywall".
	 */
	private List<ContactInfo> items = new ArrayList<ContactInfo>();
	private final int viewTypeCount = 1;
	private final int rowTypeCount = 1;
	/**
	 * getView assigns this before it calls bindRow. bindRow dereferences it without a null check,
	 * so bindRow must not run on its own before getView.
	 */
	ViewHolder holder;
	public Context context;
	public ChatDatabase transferQueue;
	private ChatData message;
	private ImageLoader imageLoader;
	private String rowKey;
	private SharedPreferences prefs;
	/**
	 * The default is 200 when no "width" preference exists. Caption and link text are set to four
	 * fifths of this value, so 200 gives 160.
	 */
	private int savedWidth;
	/**
	 * The default of 0 falls through to the smallest padding branch in bindRow.
	 */
	private int density;
	public boolean tablet;
	/**
	 * The typeface is static, so every constructor overwrites it for all rows. ViewHolder applies
	 * it to messageText.
	 */
	private static Typeface typeface;
	private LayoutInflater inflater;
	ActionMenu popupMenu;
	/**
	 * Only the constructor assigns this, and only to true. Once any instance finds a mywall slide,
	 * every later row keeps the flag.
	 */
	private static boolean hasMywall = false;
	/**
	 * This holds a string that is compared to "true" when building the popup and to "false" when
	 * deciding whether the lock icon shows. It must be non-null before a ViewHolder is built.
	 */
	private static String featureEnabled;
	/**
	 * bindRow recomputes this on every bind, and postToMywall reads it to strip the Sent directory
	 * prefix.
	 */
	String mediaBasePath;

	public ChatRowAdapter3(LayoutInflater inflater, ChatData message,
			String status, Context context, ImageLoader imageLoader) {
		// The status argument is kept as the row key. getView passes it back into bindRow, and
		// equals and hashCode use it.
		this.rowKey = status;
		this.message = message;
		this.inflater = inflater;
		this.context = context;
		transferQueue = MainApplication.getDatabase(context);
		this.imageLoader = imageLoader;
		// These values come from the private "keys" preferences, so rows size themselves from the
		// stored width and density rather than measuring views.
		prefs = this.context.getSharedPreferences("keys", Context.MODE_PRIVATE);
		savedWidth = prefs.getInt("width", 200);
		density = prefs.getInt("density", 0);
		tablet = AppUtils.isDeviceFlagSet(this.context);
		ChatRowAdapter3.typeface = AppUtils.getAvenirMediumTypeface(context);
		featureEnabled = ChatHelper.getFacebook(context);
		// The match is case-insensitive, and the loop stops at the first match because the flag
		// can only become true.
		items = transferQueue.getSlides();
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getPhone().equalsIgnoreCase("mywall")) {
				hasMywall = true;
				break;
			}
		}
	}

	/**
	 * This method sets every view on the reused holder for this message. The message and
	 * imageLoader parameters shadow the fields of the same name. Because the view may be recycled
	 * from another message, each conditional view is reset first and then turned on case by case.
	 */
	public void bindRow(String status, final ChatData message,
			ImageLoader imageLoader) {

		boolean messageInServer = false;
		// These views are reset first because a recycled holder still shows the previous message's
		// state.
		holder.cancelIcon.setVisibility(View.GONE);
		holder.timeText.setVisibility(View.GONE);

		boolean viewShown = message.isViewVisible();

		boolean isGroup = message.getChatType().equalsIgnoreCase(
				ChatType.CHAT_GROUP.toString());
		boolean isChannel = message.getChatType().equalsIgnoreCase(
				ChatType.CHAT_CHANNEL.toString());
		if (holder.senderName != null) {
			holder.senderName.setVisibility(View.GONE);
		}

		holder.editIcon.setVisibility(View.GONE);

		if (message.isCompose()) {
			holder.editIcon.setVisibility(View.VISIBLE);
			if (message.isStarred()) {
				if (holder.senderName != null) {
					holder.senderName.setVisibility(View.VISIBLE);
				}
			}
		}

		// All chat types get the plain purple bubble. Group and channel rows also get a white
		// footer until the selection check further down sets the footer color.
		if (!isGroup && !isChannel) {
			holder.bubble.setBackground(context.getResources().getDrawable(
					R.drawable.purple_bubble));
		} else {
			holder.bubble.setBackground(context.getResources().getDrawable(
					R.drawable.purple_bubble));
			holder.footer.setBackgroundColor(Color.WHITE);

		}

		// A one-to-one message whose view is flagged visible swaps in the selected bubble
		// drawable.
		if (viewShown) {
			if (message.getChatType().equalsIgnoreCase(
					ChatType.CHAT_SINGLE.toString())) {
				holder.bubble.setBackground(context.getResources().getDrawable(
						R.drawable.purple_bubble_selected));
			}

		}
		// Right padding grows with the stored density. For example, a density of 480 gives padding
		// of 10, 10, 55, 15, and an unset density of 0 gives 10, 10, 30, 10.
		if (density >= 640) {
			holder.bubble.setPadding(10, 10, 60, 15);
		} else if (density >= 480) {
			holder.bubble.setPadding(10, 10, 55, 15);
		} else if (density >= 320) {
			holder.bubble.setPadding(10, 10, 35, 15);
		} else {
			holder.bubble.setPadding(10, 10, 30, 10);
		}

		// The pending icon is hidden for the listed chat types and shown for any other type. The
		// action bar ends up visible on every path.
		if (message.getChatType().equalsIgnoreCase(
				ChatType.CHAT_ADMIN.toString())
				|| message.getChatType().equalsIgnoreCase(
						ChatType.CHAT_CLIENT_MESSAGES.toString())
				|| message.getChatType().equalsIgnoreCase(
						ChatType.CHAT_SUBSCRIPTION.toString())
				|| message.getChatType().equalsIgnoreCase(
						ChatType.CHAT_SINGLE.toString())
				|| message.getChatType().equalsIgnoreCase(
						ChatType.CHAT_NEARBY.toString()) || isGroup
				|| isChannel) {

			holder.pendingIcon.setVisibility(View.GONE);
			if (message.getChatType().equalsIgnoreCase(
					ChatType.CHAT_SINGLE.toString())
					&& message.getChatType().equalsIgnoreCase(
							ChatType.CHAT_NEARBY.toString())) {
				holder.actionBar.setVisibility(View.VISIBLE);

			} else {
				holder.actionBar.setVisibility(View.VISIBLE);

			}
		} else {
			holder.pendingIcon.setVisibility(View.VISIBLE);
			holder.actionBar.setVisibility(View.VISIBLE);
		}

		holder.readIcon.setVisibility(View.GONE);
		holder.deliveryIcon.setVisibility(View.GONE);
		holder.mediaPlayerView.setVisibility(View.VISIBLE);

		// The formatted media size is shown with a two-space prefix. The same text goes on
		// deleteButton, which is hidden here and only reappears if the transfer-state checks below
		// show it.
		holder.mediaPlayerView.setText("  "+ChatHelper.formatFileSize(
				message.getMediaSize()));
		holder.deleteButton.setText(ChatHelper.formatFileSize(
				message.getMediaSize()));

		holder.deleteButton.setVisibility(View.GONE);

		// Listeners are attached on every bind so a recycled view acts on the current message
		// rather than the previous one.
		holder.thumbnail.setOnClickListener(new AccessListener(this,message, status));
		holder.readIcon.setOnClickListener(new MarkReadListener(this,message));
		holder.deliveryIcon.setOnClickListener(new TwitterShareListener2(this,message));

		mediaBasePath = ChatHelper.getDirectoryPath(context);
		boolean isVideo = false;
		boolean isImage = false;
		String mediaPath = "";
		File mediaFile = null;
		// A pinned message is treated as a warning. This makes the retry button appear instead of
		// the delete button in the transfer checks below.
		boolean isWarning = message.isPinned();

		// Media types are compared case-sensitively, unlike the chat-type checks above, which
		// ignore case.
		if (message.getMediaType().equals(MessageType.VIDEO.toString())) {
			isVideo = true;

			holder.deliveryIcon.setVisibility(View.GONE);
		} else {
			if (message.getMediaType().equals(MessageType.IMAGE.toString())) {
				isImage = true;
			}
			holder.broadcastIcon.setVisibility(View.GONE);
			holder.deliveryIcon.setVisibility(View.GONE);
		}

		// Encrypted messages resolve into the Sent subfolders. A video path that already starts
		// with the base directory is used as is. For example, with base "/b", an encrypted video
		// "v.mp4" becomes "/b/Media/Video/Sent/v.mp4". Types other than image and video leave
		// mediaPath empty.
		String msgPath = message.getMessage();
		if (message.isEncrypted()) {
			if (isImage) {
				mediaPath = mediaBasePath + "/Media/Images/Sent/"
						+ msgPath;
			} else if (isVideo) {
				if (msgPath != null && msgPath.startsWith(mediaBasePath)) {
					mediaPath = message.getMessage();
				} else {
					mediaPath = mediaBasePath + "/Media/Video/Sent/"
							+ message.getMessage();
				}
			}
		} else {
			if (isImage) {
				mediaPath = mediaBasePath + "/Media/Images/"
						+ msgPath;
			} else if (isVideo) {
				if (msgPath != null
						&& msgPath.startsWith(mediaBasePath)) {
					mediaPath = message.getMessage();

				} else {
					mediaPath = mediaBasePath
							+ "/Media/Video/" + message.getMessage();
				}
			}
		}

		// The storage icon comes from a substring of the local path, and the first match in this
		// order wins. A null local path hides the icon.
		if (message.getLocalPath() != null
				&& message.getLocalPath().contains("GoogleDrive_")) {
			holder.driveIcon.setVisibility(View.VISIBLE);
			holder.driveIcon.setImageResource(R.drawable.share_googledrive);
		} else if (message.getLocalPath() != null
				&& message.getLocalPath().contains("Dropbox_")) {
			holder.driveIcon.setVisibility(View.VISIBLE);
			holder.driveIcon
					.setImageResource(R.drawable.share_dropbox);
		} else if (message.getLocalPath() != null
				&& message.getLocalPath().contains("MicroDrive_")) {
			holder.driveIcon.setVisibility(View.VISIBLE);
			holder.driveIcon
					.setImageResource(R.drawable.share_google_plus);
		} else {
			holder.driveIcon.setVisibility(View.GONE);
		}

		// A caption may hold "link&:&text". The link loads into the preview image and the text
		// goes to messageText. For example, "u.png&:&hi" shows "hi". Split with a limit of -1
		// keeps a trailing empty part, so "u.png&:&" still has an index 1 and shows empty text.
		if (holder.messageText != null && message.getCaption() != null
				&& message.getCaption().length() > 0) {

			// The text width is four fifths of the saved width. For example, 200 minus 40 gives
			// 160.
			int fWidth = savedWidth - (savedWidth / 5);
			holder.messageText.setWidth(fWidth);
			holder.messageText.setVisibility(View.VISIBLE);
			String Slide_status = message.getCaption();

			// A caption that is exactly "&:&" hides the text. A caption of only whitespace skips
			// link parsing and is shown unchanged.
			if (Slide_status.trim().length() > 0
					&& !Slide_status.equalsIgnoreCase("&:&")) {
				if (Slide_status.contains("&:&")) {
					String[] statusArr = Slide_status.split("&:&", -1);
					String link = statusArr[0];
					String TextStatus = statusArr[1];
					holder.linkPreview.setVisibility(View.VISIBLE);
					Glide.with(
							context.getApplicationContext()).load(link)
							.into(holder.linkPreview);
					holder.messageText.setText(TextStatus);
					ChatHelper.noOpLog("*****Statuslink*****", ""
							+ TextStatus);
				} else {
					holder.linkPreview.setVisibility(View.GONE);
					holder.messageText.setText(Slide_status);
				}
			} else {
				holder.linkPreview.setVisibility(View.GONE);
				if (Slide_status.equalsIgnoreCase("&:&"))
					holder.messageText.setVisibility(View.GONE);
				else
					holder.messageText.setText(Slide_status);
			}
		} else {
			if (holder.messageText != null)
				holder.messageText.setVisibility(View.GONE);
			holder.linkPreview.setVisibility(View.GONE);
		}

		// The link text shows the message's thumbnail URL at the same four-fifths width. It is
		// hidden when that URL is null or empty.
		if (holder.linkText != null && message.getThumbnailUrl() != null
				&& message.getThumbnailUrl().length() > 0) {
			int fWidth = savedWidth - (savedWidth / 5);
			holder.linkText.setWidth(fWidth);
			holder.linkText.setVisibility(View.VISIBLE);
			holder.linkText.setText(message.getThumbnailUrl());
		} else if (holder.linkText != null) {
			holder.linkText.setVisibility(View.GONE);
		}

		holder.thumbnail.setVisibility(View.VISIBLE);
		// The context is cast to Activity, so the adapter must be created with an Activity context
		// or a ClassCastException is thrown here.
		Display display = ((Activity) context).getWindowManager()
				.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int mObjWidth = size.x;
		int mObjHeight = size.y;

		WindowManager.LayoutParams loParam = new WindowManager.LayoutParams();
		Window w = ((Activity) context).getWindow();
		loParam.copyFrom(w.getAttributes());
		// width of the media row, the screen size itself is still needed below
		int rowWidth;
		// A tablet whose screen is under 1300 by 800 in either orientation gets a 400 px row, and
		// a larger tablet gets 700. A phone gets four fifths of the screen width, so 1080 gives
		// 864.
		if (tablet) {

			if ((mObjWidth < 1300 && mObjHeight <= 800 || mObjWidth <= 800
					&& mObjHeight < 1300)) {
				rowWidth = 400;
			} else {
				rowWidth = 700;
			}
		} else {
			rowWidth = mObjWidth - (mObjWidth / 5);
		}

		// A non-empty base thumbnail is treated as a local file path and is preferred when that
		// file exists.
		String baseThumb = message.getBaseThumb();
		if (baseThumb != null && !TextUtils.isEmpty(baseThumb)) {
			mediaFile = new File(baseThumb);
		}

		holder.thumbnail.setVisibility(View.VISIBLE);
		// The thumbnail is always 600 px tall at the row width. Only the surrounding media frame
		// height changes with tablet size or density below.
		holder.thumbnail.setLayoutParams(new FrameLayout.LayoutParams(
				rowWidth,600));
		if (tablet) {

			if ((mObjWidth < 1300 && mObjHeight <= 800 || mObjWidth <= 800
					&& mObjHeight < 1300)) {
				holder.thumbnail.setLayoutParams(new FrameLayout.LayoutParams(
						rowWidth, 600));
				holder.mediaFrame.setLayoutParams(new LinearLayout.LayoutParams(
						rowWidth, 400));
			} else {
				holder.mediaFrame.setLayoutParams(new LinearLayout.LayoutParams(
						rowWidth, 550));
			}

		} else {
			// Phone frame height follows density: at least 640 gives 600, at least 480 gives 500,
			// and anything lower gives 300.
			if (density >= 640) {
				holder.mediaFrame.setLayoutParams(new LinearLayout.LayoutParams(
						rowWidth, 600));
			} else if (density >= 480) {
				holder.mediaFrame.setLayoutParams(new LinearLayout.LayoutParams(
						rowWidth, 500));
			} else {

				holder.mediaFrame.setLayoutParams(new LinearLayout.LayoutParams(
						rowWidth, 300));
			}
		}
		
		// Loading order is as follows. An existing local thumbnail file is loaded with Glide.
		// Otherwise a known base thumbnail goes through imageLoader along with mediaPath, except
		// for ".mov" messages, which show the corrupt-video icon. A null base thumbnail also shows
		// that icon.
		if (mediaFile != null && mediaFile.exists()) {
			Glide.with(context.getApplicationContext()).load(new File(baseThumb))
					.into(holder.thumbnail);
		} else {
			try {
				if (message.getBaseThumb() != null) {

					String value = message.getMessage();

					if (value.endsWith(".mov")) {
						Glide.with(
								context.getApplicationContext()).load(
								R.drawable.ic_corrupt_video_icon).into(
								holder.thumbnail);
					} else {
						try {
							if (holder.thumbnail != null){
								imageLoader.loadImage(message.getBaseThumb(), mediaPath, holder.thumbnail);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					Glide.with(context.getApplicationContext())
							.load(R.drawable.ic_corrupt_video_icon).into(
									holder.thumbnail);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// mediaView receives the message's time of day, not the media size.
		CharSequence time = DateUtils.formatTimeOfDay(message.getDate());

		holder.mediaView.setText(time);
		String messageStatus = message.getMessageStatus();

		// Each known status picks its own icon, and sent, delivered and read videos hide the
		// avatar. Any other status shows the waiting icon and sets messageInServer, which the
		// broadcast block below uses to keep that icon for group and channel rows.
		if (messageStatus.equals(MessageStatus.SENT.toString())) {
			holder.statusIcon.setImageResource(R.drawable.sent_icon);
			if (isVideo) {
				holder.avatar.setVisibility(View.GONE);
			}

		} else if (messageStatus.equals(MessageStatus.DELIVERED.toString())) {
			holder.statusIcon.setImageResource(R.drawable.delivered_icon);
			if (isVideo) {
				holder.avatar.setVisibility(View.GONE);
			}
		} else if (messageStatus.equals(MessageStatus.READ.toString())) {
			holder.statusIcon.setImageResource(R.drawable.read_icon);
			if (isVideo) {
				holder.avatar.setVisibility(View.GONE);
			}
		} else if (messageStatus.equals(MessageStatus.SMS.toString())) {
			holder.statusIcon.setImageResource(R.drawable.sms_icon);
		} else if (messageStatus.equals(MessageStatus.OFFLINE.toString())) {
			holder.statusIcon
					.setImageResource(R.drawable.offline_layer_icon_small);
		} else {
			messageInServer = true;
			holder.statusIcon.setImageResource(R.drawable.waiting_icon); // waiting
		}
		// The selection color overrides the footer color set earlier, including the white used for
		// group and channel rows. SMS messages never get the selected color.
		if (message.isSelected()
				&& !messageStatus.equals(MessageStatus.SMS.toString())) {
			holder.footer.setBackgroundColor(0x9934b5e4);
			if (messageStatus.equals(MessageStatus.OFFLINE.toString())) {
				holder.statusIcon
						.setImageResource(R.drawable.offline_layer_icon_small);
			}
		} else {
			holder.footer.setBackgroundColor(Color.TRANSPARENT);
		}
		File vFile = null;

		if (mediaPath != null) {
			vFile = new File(mediaPath);
		}
		// The downloading flag is refreshed from the database by MQTT message id on every bind, so
		// it reflects the stored transfer state.
		message.setIsDownloading(transferQueue.isChatDownloading(message
				.getMqttMessageId()));

		// The first matching branch wins. A waiting or pinned message with progress -1 shows
		// delete or retry. An ongoing transfer with progress between 1 and 99 shows cancel and the
		// progress bar. A missing local image or video for a message on the server shows delete or
		// retry. Otherwise all controls are hidden. A waiting message with progress 0 matches
		// neither of the first two branches.
		if ((message.getMessageStatus().equals(MessageStatus.WAITING.toString()) || isWarning)
				&& message.getProgress() == -1) {
			holder.cancelIcon.setVisibility(View.GONE);
			if (isWarning) {
				holder.retryButton.setVisibility(View.VISIBLE);
				holder.deleteButton.setVisibility(View.GONE);
			} else {
				holder.deleteButton.setVisibility(View.VISIBLE);
				holder.retryButton.setVisibility(View.GONE);
			}
			holder.broadcastIcon.setVisibility(View.GONE);
			holder.timeText.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.GONE);
		} else if (transferQueue.isQueueItemActive(message.getId(),
				TransferState.ONGOING)
				&& ((message.getMessageStatus().equals(MessageStatus.WAITING
						.toString()) || isWarning))
				&& (message.getProgress() > 0 && message.getProgress() < 100)) {
			holder.cancelIcon.setVisibility(View.VISIBLE);
			holder.deleteButton.setVisibility(View.GONE);
			holder.retryButton.setVisibility(View.GONE);

			holder.broadcastIcon.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.VISIBLE);
		} else if (transferQueue.isQueueItemActive(message.getId(),
				TransferState.ONGOING)
				&& message.getChatType().equals(ChatType.CHAT_BROADCAST.toString())
				&& message.getMessageStatus().equals(MessageStatus.SENT.toString())
				&& (message.getProgress() > 0 && message.getProgress() < 100)) {
			holder.cancelIcon.setVisibility(View.VISIBLE);
			holder.deleteButton.setVisibility(View.GONE);
			holder.retryButton.setVisibility(View.GONE);

			holder.broadcastIcon.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.VISIBLE);
		} else if (((isVideo && vFile != null && !vFile.exists()))
				&& message.isInServer()) {
			holder.cancelIcon.setVisibility(View.GONE);
			if (isWarning) {
				holder.retryButton.setVisibility(View.VISIBLE);
				holder.deleteButton.setVisibility(View.GONE);
			} else {
				holder.deleteButton.setVisibility(View.VISIBLE);
				holder.retryButton.setVisibility(View.GONE);
			}
			holder.broadcastIcon.setVisibility(View.GONE);
			holder.timeText.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.GONE);
		} else if (((isImage && vFile != null && !vFile.exists()))
				&& message.isInServer()) {
			holder.cancelIcon.setVisibility(View.GONE);
			if (isWarning) {
				holder.retryButton.setVisibility(View.VISIBLE);
				holder.deleteButton.setVisibility(View.GONE);
			} else {
				holder.deleteButton.setVisibility(View.VISIBLE);
				holder.retryButton.setVisibility(View.GONE);
			}
			holder.broadcastIcon.setVisibility(View.GONE);
			holder.timeText.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.GONE);
		} else {
			holder.cancelIcon.setVisibility(View.GONE);
			holder.deleteButton.setVisibility(View.GONE);
			holder.retryButton.setVisibility(View.GONE);
			holder.timeText.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.GONE);
			if (isVideo) {
				holder.broadcastIcon.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * code for Displaying Broadcast Icon and Status Icon for Broadcast
		 */
		if (message.getBroadcastUids() != null
				&& message.getBroadcastUids().length() != 0) {

			if (message.getChatType().equalsIgnoreCase(
					ChatType.CHAT_BROADCAST.toString())) {

				if (!messageStatus.equals(MessageStatus.WAITING.toString())) {
					holder.playIcon.setVisibility(View.GONE);
					holder.statusIcon.setImageResource(R.drawable.sent_icon);
					holder.pendingIcon.setVisibility(View.GONE);

				} else {
					holder.playIcon.setVisibility(View.GONE);
					holder.statusIcon.setImageResource(R.drawable.waiting_icon);
					holder.pendingIcon.setVisibility(View.GONE);

				}

			} else {
				if (!(message.getChatType().equalsIgnoreCase(ChatType.CHAT_GROUP
						.toString()) || message.getChatType().equalsIgnoreCase(
						ChatType.CHAT_CHANNEL.toString()))) {

					holder.playIcon.setVisibility(View.VISIBLE);
					holder.deleteButton.setVisibility(View.GONE);
					holder.timeText.setVisibility(View.GONE);
					holder.progressBar.setVisibility(View.GONE);

				} else {
					holder.playIcon.setVisibility(View.GONE);
					if (!messageInServer) {
						holder.statusIcon
								.setImageResource(R.drawable.sent_icon);
					}

				}
			}

		} else {
			holder.playIcon.setVisibility(View.GONE);
		}

		// Progress is set even when the bar is hidden, so it is already current when a later bind
		// shows it.
		holder.progressBar.setProgress(message.getProgress());
		holder.deleteButton
				.setOnClickListener(new ChatActionListener(this,message));

		// This check runs after the broadcast block, which may have hidden the pending icon. When
		// the icon is still visible, the thumbnail is replaced by the profile picture key loaded
		// through Glide.
		if (holder.pendingIcon.getVisibility() == View.VISIBLE) {
			String profileKey = ChatHelper.getProfilePicKey(context);
			Glide.with(context.getApplicationContext())
					.load(profileKey).into(holder.thumbnail);
		}

		holder.avatar.setOnClickListener(new RetryClickListener2(this,message));
		holder.cancelIcon.setOnClickListener(new ShowViewsListener2(this,message,
				isWarning));
		holder.retryButton.setOnClickListener(new ItemActionListener(this,message));
		holder.lockIcon.setOnClickListener(new ViewDelegateListener2(this));
		// Both items carry the label "Facebook" and are told apart by ids 1 and 2. Each is added
		// only when its flag allows, and a new menu is built on every bind.
		ListItem item = new ListItem(1, "Facebook", context.getResources().getDrawable(
				R.drawable.yellow_star));
		ListItem item1 = new ListItem(2, "Facebook", context.getResources().getDrawable(
				R.drawable.mywall_icon));

		popupMenu = new ActionMenu(context, 0);

		if (featureEnabled.equalsIgnoreCase("true")) {
			popupMenu.addItem(item);
		}
		if (hasMywall) {
			popupMenu.addItem(item1);
		}

		popupMenu.setOnItemClickListener(new ShareChoiceListener2(this,message));

	}

	/**
	 * This method performs a blocking network post on the calling thread, which is why PostTask
	 * calls it from doInBackground. It returns true only when the service reports a status greater
	 * than 0. A null message, empty fields, an empty response or any exception all give false.
	 */
	public boolean postToMywall(ChatData message) {

		if (message != null) {
			try {
				String filePath = message.getMessage();

				String sentDir = null;

				// The Sent directory prefix is stripped so that only the file name is posted. For
				// example, "/b/Media/Video/Sent/v.mp4" becomes "v.mp4". This relies on
				// mediaBasePath having been set by bindRow.
				if (filePath.contains(mediaBasePath + "/Media/Video/Sent/"))
					sentDir = mediaBasePath + "/Media/Video/Sent/";
				if (sentDir != null) {
					filePath = filePath.split(sentDir)[1];
				}
				String fileType = message.getMediaType();

				String message_text = message.getCaption();
				if (message_text == null) {
					message_text = "";
				}

				// A missing file path or media type returns false before any network call.
				if (filePath == null || TextUtils.isEmpty(filePath)
						|| fileType == null || TextUtils.isEmpty(fileType)) {
					return false;
				}

				// The form identifies the device and master contact, posts privately, and leaves
				// the friend and location fields empty.
				String IMEINo = ChatHelper.getImei(context);
				String MasterContact = ChatHelper.getMasterContact(context);
				List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("IMEINo", IMEINo));
				nameValuePairs.add(new BasicNameValuePair("MobileNo",
						MasterContact));
				nameValuePairs.add(new BasicNameValuePair("Description",
						message_text));
				nameValuePairs.add(new BasicNameValuePair("FileUrl", filePath));
				nameValuePairs.add(new BasicNameValuePair("PostType", "private"));
				nameValuePairs.add(new BasicNameValuePair("FileType", fileType));
				nameValuePairs.add(new BasicNameValuePair("FriendsList", ""));

				nameValuePairs.add(new BasicNameValuePair("Latitude", ""));
				nameValuePairs.add(new BasicNameValuePair("Longitude", ""));
				nameValuePairs.add(new BasicNameValuePair("LocationName", ""));
				nameValuePairs
						.add(new BasicNameValuePair("LocationAddress", ""));

				String response = ChatHelper.postFormToService(nameValuePairs,
						"ChatToMywall");
				if (response != null && !TextUtils.isEmpty(response)) {

					// The expected reply shape is STATUSDESC.STATUSINFO[0].STATUS. A missing key
					// or bad JSON throws, is caught below, and results in false.
					JSONObject statusobj = new JSONObject(response);
					JSONArray jvalue1 = statusobj.getJSONObject("STATUSDESC")
							.getJSONArray("STATUSINFO");

					JSONObject statusObj = jvalue1.getJSONObject(0);
					int status = statusObj.getInt("STATUS");

					if (status > 0) {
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
		}

		return false;
	}

	/**
	 * This task runs postToMywall on a background thread and shows a toast with the outcome on the
	 * main thread. The Boolean arguments passed to execute are ignored.
	 */
	class PostTask extends
			AsyncTask<Boolean, Void, Boolean> {
		private ChatData message;

		public PostTask(ChatData message) {
			this.message = message;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		protected Boolean doInBackground(Boolean... result2) {
			return postToMywall(message);

		}

		@Override
		protected void onPostExecute(Boolean result) {
			showResult(result);
		}

		/**
		 * The result comes from postToMywall's primitive boolean, so unboxing it here cannot meet
		 * a null. No toast appears if the context has been cleared.
		 */
		protected void showResult(Boolean result) {

			super.onPostExecute(result);

			if (result) {
				if (context != null) {
					AppUtils.showToast(context, AppUtils.getStringResource(context, R.string.video_shared));
				}
			} else {
				if (context != null) {

					AppUtils.showToast(context, AppUtils.getStringResource(context, R.string.video_not_shared));
				}
			}
		}
	}

	/**
	 * A new row inflates the layout and stores its holder in the view tag. A recycled view reuses
	 * the tagged holder. Either way the stored message and rowKey are bound again, so the row
	 * always reflects this adapter's message.
	 */
	@Override
	public View getView(View convertView, int parent) {
		if (convertView == null) {
			ViewGroup v = (ViewGroup) inflater.inflate(
					R.layout.video_mess_row_right, null);
			holder = new ViewHolder(v);
			convertView = v;
			v.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		bindRow(rowKey, message, imageLoader);
		return convertView;
	}

	@Override
	public ChatData getMessage() {
		return message;
	}

	@Override
	public int getViewType() {
		// The adapter uses this constant to recycle views, so only views with the same video
		// layout are passed back as convertView.
		return RowType.VIDEOROW_RIGHT.ordinal();
	}

	/**
	 * The holder caches every subview of the row layout. Its constructor reads the outer static
	 * typeface, featureEnabled and hasMywall, so a ChatRowAdapter3 constructor must have run
	 * first.
	 */
	static class ViewHolder {

		private LinearLayout bubble;

		private ImageView thumbnail, driveIcon, playIcon, readIcon,
				statusIcon;
		private ImageView deliveryIcon;
		ImageView cancelIcon;
		private FontPreferenceTextView mediaPlayerView, mediaView;
		private View divider;

		private TextView linkText, messageText;
		private ImageView linkPreview;

		ImageView broadcastIcon;
		private ImageView pendingIcon, avatar, lockIcon, editIcon;
		private TextView senderName;
		ProgressBar progressBar;

		private RelativeLayout footer;
		FrameLayout mediaFrame;
		private LinearLayout actionBar;
		Button deleteButton, retryButton;
		TextView timeText;
		@SuppressWarnings("deprecation")
		public ViewHolder(View v) {

			senderName = (TextView) v.findViewById(R.id.tv_sendrName);
			bubble = (LinearLayout) v.findViewById(R.id.bubble);
			avatar = (ImageView) v.findViewById(R.id.avatar);

			cancelIcon = (ImageView) v
					.findViewById(R.id.cancel_button);
			retryButton = (Button) v.findViewById(R.id.retry_button);
			avatar = (ImageView) v.findViewById(R.id.avatar);

			driveIcon = (ImageView) v
					.findViewById(R.id.drive_icon);
			driveIcon.setVisibility(View.GONE);
			deleteButton = (Button) v.findViewById(R.id.delete_button);
			mediaPlayerView = (FontPreferenceTextView) v.findViewById(R.id.media_player_view);
			thumbnail = (ImageView) v.findViewById(R.id.image_view);
			// The thumbnail starts at 300 by 300 until bindRow resizes it for the screen.
			thumbnail.setLayoutParams(new FrameLayout.LayoutParams(
					300, 300));
			mediaFrame = (FrameLayout) v.findViewById(R.id.media_frame);
			
			mediaView = (FontPreferenceTextView) v.findViewById(R.id.media_length);
			playIcon = (ImageView) v.findViewById(R.id.play_icon);
			statusIcon = (ImageView) v.findViewById(R.id.status_indicator);
			pendingIcon = (ImageView) v.findViewById(R.id.duration_view);
			actionBar = (LinearLayout) v.findViewById(R.id.action_bar);
			progressBar = (ProgressBar) v
					.findViewById(R.id.progress_bar);
			timeText = (TextView) v.findViewById(R.id.time_text);
			footer = (RelativeLayout) v.findViewById(R.id.footer1);

			broadcastIcon = (ImageView) v
					.findViewById(R.id.broadcast_icon);

			readIcon = (ImageView) v.findViewById(R.id.read_icon);
			deliveryIcon = (ImageView) v.findViewById(R.id.delivery_icon);
			messageText = (TextView) v.findViewById(R.id.message_text);
			messageText.setTypeface(typeface);
			linkText = (TextView) v.findViewById(R.id.link_text);

			lockIcon = (ImageView) v.findViewById(R.id.lockImageView);
			divider = v.findViewById(R.id.divider);
			linkPreview = (ImageView) v
					.findViewById(R.id.link_image);
			editIcon = (ImageView) v.findViewById(R.id.edit_status);
			// The lock icon is hidden only when the flag is "false", in any case, and no mywall
			// slide exists. Any other flag value keeps it visible, even though the popup only adds
			// the star item for "true".
			if (featureEnabled.equalsIgnoreCase("false") && !hasMywall) {
				lockIcon.setVisibility(View.INVISIBLE);
			} else {
				lockIcon.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * The hash uses the same two fields as equals, with the usual factor of 31, and treats null as
	 * 0.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((message == null) ? 0 : message.hashCode());
		result = prime * result + ((rowKey == null) ? 0 : rowKey.hashCode());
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
		ChatRowAdapter3 other = (ChatRowAdapter3) obj;
		if (message == null) {
			if (other.message != null)
				return false;
		} else if (!message.equals(other.message))
			return false;
		if (rowKey == null) {
			if (other.rowKey != null)
				return false;
		} else if (!rowKey.equals(other.rowKey))
			return false;
		return true;
	}

	/**
	 * This method prefixes the stored directory unless the path already contains the target
	 * folder. For example, an encrypted video "v.mp4" with base "/d" becomes
	 * "/d/Media/Video/Sent/v.mp4". Unlike bindRow, it reads the base from the
	 * "uandmedirectorypath" preference.
	 */
	final String resolveMediaPath(String message, String type,
			boolean isEncrypted, Context context) {
		String targetDir = null;
		String baseDir = null;

		if (type.equals(MessageType.VIDEO.toString())) {
			targetDir = "Media/Video/Sent";
			baseDir = "Media/Video";
		} else if (type.equals(MessageType.IMAGE.toString())) {
			targetDir = "Media/Images/Sent";
			baseDir = "Media/Images";
		}

		String MediaDirPath = AppUtils.getStringPreference("uandmedirectorypath",
				context);
		if (isEncrypted) {
			// Sent images==> MediaDirPath + targetDir + Filename
			if (!message.contains(targetDir)) {
				message = MediaDirPath + "/" + targetDir + "/" + message;
			}
		} else {
			// Received Images==> MediaDirPath + baseDir + Filename
			if (!message.contains(baseDir)) {
				message = MediaDirPath + "/" + baseDir + "/" + message;
			}
		}

		return message;
	}

	/**
	 * This method clears the chat screen's refresh flag, then refuses with a toast while the
	 * item's upload is ongoing. Only video messages are opened. The player starts only when the
	 * resolved file exists, and otherwise only the path is logged.
	 */
	void openAttachment(ChatData mediaItem,String conferenceName) {
		ChatScreenActivity.shouldRefresh = false;
		if (MainApplication.getDatabase(context).isQueueItemOf(
				mediaItem.getId(), DownloadQueueType.UPLOAD_QUEUE,
				TransferState.ONGOING)) {
			AppUtils.showToast(context, AppUtils.getStringResource(context,R.string.in_progress));
			return;
		}
		if (mediaItem.getMediaType().equalsIgnoreCase(
				MessageType.VIDEO.toString())) {
			ChatScreenActivity.maxMessages = 101;
			try {
				String UandMDir = AppUtils.getStringPreference("uandmedirectorypath",
						context);
				String path = "";
				// A path containing "/mounted/" is treated as already absolute. Any other path is
				// resolved under the preference directory's Sent video folder.
				if (mediaItem.getMessage().contains("/mounted/")) {
					path = mediaItem.getMessage();
				} else {
					path = UandMDir + "/Media/Video/Sent/"
							+ mediaItem.getMessage();
				}
				AppUtils.isConnected = true;
				File file = null;
				if (path != null) {
					file = new File(path);
				}
				if (file != null && file.exists()) {
					Intent intent = new Intent(context,
							VideoPlayerActivity.class);
					intent.putExtra("path", path);
					context.startActivity(intent);
				}
				ChatHelper.noOpLog("File Path to play Video", "Video Path==="
						+ path);
			} catch (ActivityNotFoundException e) {
				AppUtils.showToast(context, AppUtils.getStringResource(context, R.string.no_app));
				e.printStackTrace();
				AppUtils.doNothing(MediaViewer.class.getName()
						+ " -> Video Playing -> " + e.getMessage(), "Exception");

			}
		}
	}

	/**
	 * This method records a PENDING download-queue entry and then starts the media download. An
	 * exception from either step is printed and swallowed, so the caller gets no failure signal.
	 */
	final void queueDownload(ChatData message) {
		try {
			QueueData queueItem = new QueueData(message.getId(),
					message.getContactUid(),
					DownloadQueueType.DOWNLOAD_QUEUE, TransferState.PENDING,
					message.getMediaType());
			transferQueue.queueMessage(queueItem);
			ChatHelper.downloadMedia(context, message.getChatType(),
					message.getMediaType(), message.getMessage(), message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
