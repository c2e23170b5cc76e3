/*
 * Builds and refreshes one document message row in a chat list, and opens the document when asked.
 * getView inflates or reuses the row layout and caches its views in a DocRowHolder stored as the
 * view tag. It then calls styleDocument, which picks the bubble background, icon and title from
 * the file name. Next it calls bindRow, which sets padding, margins, the sender label, the
 * transfer controls and the click listeners from the message state. The holder field and the
 * isChannel and isHighlighted flags are shared between these calls, so bindRow must run after
 * getView has assigned the holder. openFile guesses a MIME type from the file extension and hands
 * the file to a viewer activity.
 */
package app.chat;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LabeledIntent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.ProgressBar;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galsano.gwc.ChatScreenActivity;
import com.galsano.gwc.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements ChatRow so a list adapter can ask it for a view, a view-type ordinal and the message
 * it shows; each instance holds one message.
 */
public class ChatDocumentRow implements ChatRow  {

	ChatData message;
	private LayoutInflater inflater;
	Context context;
	private String currentKey;
	/**
	 * Mirrors the message's isViewVisible; when true, styleDocument swaps in the highlighted
	 * bubble backgrounds and bindRow can hide the frame for group and channel rows.
	 */
	private boolean isHighlighted = false;
	private boolean isChannel = false;
	private SharedPreferences prefs;

	DocRowHolder holder;
	/**
	 * Static so the static nested DocRowHolder can apply them when it is built. Every constructor
	 * call reassigns both, so a row must be constructed before any holder is created, or the
	 * holder applies null typefaces.
	 */
	private static Typeface fontText, fontIcons;
	/**
	 * Screen density read from the "keys" preferences. It is 0 when nothing was stored, which
	 * sends bindRow to its smallest padding branch.
	 */
	private int density;
	private boolean isTablet;

	public ChatDocumentRow(final LayoutInflater layoutInflater, ChatData message, String alJid, Context context) {
		super();
		this.currentKey = alJid;
		this.message = message;
		this.inflater = layoutInflater;
		this.context = context;

		// Density is read once per row from preferences instead of from the display, so it stays
		// fixed for the life of the row.
		prefs = context.getSharedPreferences("keys", Context.MODE_PRIVATE);
		density = prefs.getInt("density", 0);
		fontText = AppUtils.getAvenirMediumTypeface(context);
		fontIcons = AppUtils.getAvenirRomanTypeface(context);

		isTablet = AppUtils.isDeviceFlagSet(context);
	}

	/**
	 * Applies per-message state to the cached views: it shows or hides the preview and title, sets
	 * padding and margins from density and chat type, sets the time and size labels, resolves the
	 * sender name for group and channel rows, and picks which transfer controls are visible. Every
	 * view it touches is set on each call, because recycled rows carry state from the previous
	 * message. The jid argument is not read here.
	 */
	public void bindRow(String jid, ChatData botDialog) {

		boolean isGroup = false;

		holder.avatar.setVisibility(View.GONE);
		holder.progressText.setVisibility(View.GONE);

		isHighlighted = botDialog.isViewVisible();

		// isChannel is a field, set here and also in styleDocument, which getView calls before
		// bindRow.
		if (botDialog.getChatType().equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())) {
			isChannel = true;
		}

		if (botDialog.getChatType().equalsIgnoreCase(ChatType.CHAT_GROUP.toString())) {
			isGroup = true;
		}
		// findViewById returns null when the inflated layout has no titleLabel view, so every use
		// of it is guarded.
		if ((holder.titleLabel == null) == false)
			holder.titleLabel.setVisibility(View.GONE);
		holder.previewImage.setVisibility(View.GONE);
		// The preview image is shown only for encrypted messages. The title is shown only when the
		// message is also encrypted and has a local file.
		if (botDialog.isEncrypted()) {
			holder.previewImage.setVisibility(View.VISIBLE);
			if (botDialog.hasLocalFile() && ((holder.titleLabel == null) == false)) {
				holder.titleLabel.setVisibility(View.VISIBLE);
			}
		}
		holder.statusLabel.setVisibility(View.VISIBLE);
		holder.frame.setVisibility(View.VISIBLE);

		if (isGroup || isChannel) {
			holder.rowBackground.setBackgroundColor(Color.parseColor("#E6F7FE"));
		}

		if (isHighlighted) {
			if (botDialog.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString())) {
			}
			else if (botDialog.getChatType().equalsIgnoreCase(ChatType.CHAT_NEARBY.toString())) {
			}
		}

		// Left padding grows with density. With the platform constants 640, 480 and 320: a stored
		// 640 gives 50, 480 gives 45, exactly 320 gives 40, and anything else, including 400 or
		// the default 0, gives 30 with a smaller top padding.
		if (density >= DisplayMetrics.DENSITY_XXXHIGH) {
			holder.contentLayout.setPadding(50, 20, 5, 20);
		}
		else if (density >= DisplayMetrics.DENSITY_XXHIGH) {
			holder.contentLayout.setPadding(45, 20, 5, 20);
		}
		else if (density == DisplayMetrics.DENSITY_XHIGH) {
			holder.contentLayout.setPadding(40, 20, 5, 20);
		}
		else {
			holder.contentLayout.setPadding(30, 10, 5, 20);
		}

		// Types other than admin, client messages, subscription, single and nearby show a
		// thumbnail. Rows with isShowPic set hide both the thumbnail and the frame.
		if ((!(botDialog.getChatType().equalsIgnoreCase(ChatType.CHAT_ADMIN.toString())))
				&& (!(botDialog.getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString())))
				&& (!(botDialog.getChatType().equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString())))
				&& (!(botDialog.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString())))
				&& (!(botDialog.getChatType().equalsIgnoreCase(ChatType.CHAT_NEARBY.toString())))) {

			if (botDialog.isShowPic()) {
				holder.thumbnail.setVisibility(View.GONE);
				holder.frame.setVisibility(View.GONE);
			}
			else {
				holder.thumbnail.setVisibility(View.VISIBLE);
			}

			// A right margin keeps the bubble off the far edge: 300 px on tablets and 50 px
			// otherwise for these chat types.
			LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) holder.contentLayout.getLayoutParams();

			if (isTablet) {
				contentParams.setMargins(0, 0, 300, 0);
			}
			else {
				contentParams.setMargins(0, 0, 50, 0);
			}

			holder.contentLayout.setLayoutParams(contentParams);

		}
		else {
			holder.thumbnail.setVisibility(View.GONE);
			holder.frame.setVisibility(View.GONE);
			LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) holder.contentLayout.getLayoutParams();
			if (isTablet) {
				// The window size in pixels decides the tablet margin. For example, 1280x800 meets
				// width < 1300 and height <= 800, so it gets 50; 1920x1200 fails both tests and
				// gets 300.
				Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
				Point size = new Point();
				display.getSize(size);
				int width = size.x;
				int height = size.y;

				WindowManager.LayoutParams params = new WindowManager.LayoutParams();
				params.copyFrom(((Activity) context).getWindow().getAttributes());

				if (((width < 1300 && height <= 800)) || ((width <= 800 && height < 1300))) {
					contentParams.setMargins(0, 0, 50, 0);
				}
				else {
					contentParams.setMargins(0, 0, 300, 0);
				}
			}
			else {
				// Phones showing admin, client-message, subscription, single or nearby rows get a
				// wider 160 px right margin, since no thumbnail sits beside the bubble.
				contentParams.setMargins(0, 0, 160, 0);
			}

			holder.contentLayout.setLayoutParams(contentParams);
		}
		// dateLabel is reused to show the formatted file size, not a date; timeLabel holds the
		// time of day.
		holder.timeLabel.setText(DateUtils.formatTimeOfDay(botDialog.getDate()));
		holder.dateLabel.setText(ChatHelper.formatFileSize(botDialog.getMediaSize()));

		if (isGroup || isChannel) {
			final ChatDatabase db = MainApplication.getDatabase(context);
			holder.statusLabel.setVisibility(View.VISIBLE);

			// The sender's number is taken from the broadcast names and looked up in the local
			// database. When no display name is found, the label is blanked so that a recycled row
			// does not show the previous sender.
			String selectedPhone = AppUtils.extractNumberPart(botDialog.getBroadcastNames());
			String name = db.getDisplayNameForNumber(selectedPhone);

			if (name != null) {
				holder.statusLabel.setText(name);
			}
			else {
				holder.statusLabel.setText("");
			}

			// A matching contact also drives the thumbnail. For channels, the contact's own name
			// replaces the display name set just above.
			final ContactData contactData = db.getContactByNumber(selectedPhone);

			if (contactData != null) {
				if (isChannel) {
					holder.statusLabel.setText(contactData.getName());
				}

				// The profile picture is shown unless the contact's flag is the string "false" in
				// any case; a null flag counts as showing it.
				boolean showPic = false;
				if (contactData.getShowProfilePic() == null) {
					showPic = true;
				}
				else if (!contactData.getShowProfilePic().equalsIgnoreCase("false")) {
					showPic = true;
				}

				loadAvatar(contactData.getProfilePic(), holder.thumbnail, contactData.getName(), holder.subtitleLabel, showPic);

			}
			else if (botDialog.getContactUid().trim().equalsIgnoreCase("05550100000")) {
				holder.thumbnail.setImageResource(R.drawable.admin);
			}
		}
		else {
			if (botDialog.getContactUid().trim().equalsIgnoreCase("05550100000")) {
				holder.thumbnail.setImageResource(R.drawable.admin);
				holder.statusLabel.setVisibility(View.GONE);
			}
			else {
				holder.statusLabel.setVisibility(View.GONE);
			}
		}

		// An empty or null document path leaves file null, which skips the missing-file branch
		// below and goes on to the progress checks.
		String fileName = ChatHelper.getDocumentPath(context, botDialog.getMessage());

		File file = null;
		if (fileName != null && !TextUtils.isEmpty(fileName)) {
			file = new File(fileName);
		}

		// isPinned selects which idle control appears: the download button when true, or the open
		// button with the type icon when false.
		boolean docType = botDialog.isPinned();

		// Transfer state picks the controls. A progress of -1 or a cancelled transfer shows the
		// idle control.
		if (botDialog.getProgress() == -1 || botDialog.isCancel()) {
			holder.avatar.setVisibility(View.GONE);
			if (docType) {
				holder.downloadButton.setVisibility(View.VISIBLE);
				holder.openButton.setVisibility(View.GONE);
				holder.iconView.setVisibility(View.GONE);
			}
			else {
				holder.openButton.setVisibility(View.VISIBLE);
				holder.downloadButton.setVisibility(View.GONE);
				holder.iconView.setVisibility(View.VISIBLE);
			}
			holder.progressText.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.GONE);
		}
		else if (file != null && !file.exists()) {
			holder.avatar.setVisibility(View.GONE);
			if (docType) {
				holder.downloadButton.setVisibility(View.VISIBLE);
				holder.openButton.setVisibility(View.GONE);
				holder.iconView.setVisibility(View.GONE);
			}
			else {
				holder.openButton.setVisibility(View.VISIBLE);
				holder.downloadButton.setVisibility(View.GONE);
				holder.iconView.setVisibility(View.VISIBLE);
			}

			holder.progressText.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.GONE);
		}
		else {
			// Only a progress strictly between 0 and 100 shows the bar and the avatar button; for
			// example, 45 shows both. A value of 0 or 100 hides every transfer control.
			if (botDialog.getProgress() > 0 && botDialog.getProgress() < 100) {
				/* show progress */
				holder.avatar.setVisibility(View.VISIBLE);
				holder.openButton.setVisibility(View.GONE);
				holder.downloadButton.setVisibility(View.GONE);
				holder.progressBar.setVisibility(View.VISIBLE);
			}
			else {
				holder.avatar.setVisibility(View.GONE);
				holder.openButton.setVisibility(View.GONE);
				holder.downloadButton.setVisibility(View.GONE);
				holder.progressText.setVisibility(View.GONE);
				holder.progressBar.setVisibility(View.GONE);
			}
		}

		// Fresh listeners are created on each bind so that a recycled view acts on the message it
		// currently shows, not on an earlier one.
		holder.openButton.setOnClickListener(new DownloadResumeClickListener(this, botDialog));
		// The bar is updated even when hidden, so it already holds the current value when the next
		// bind makes it visible.
		holder.progressBar.setProgress(botDialog.getProgress());

		// for getting highlighter
		if (botDialog.isSelected()) {
			// Selection replaces any background set earlier in this method. Unselected rows are
			// reset to transparent so that a reused view does not keep an old tint.
			holder.rowBackground.setBackgroundColor(0x9934B5E4);
		}
		else {
			holder.rowBackground.setBackgroundColor(Color.TRANSPARENT);
		}

		holder.thumbnail.setOnClickListener(new ChatOpenAltClickListener(this, botDialog));
		holder.avatar.setOnClickListener(new PlaybackToggleClickListener(this, botDialog));
		holder.downloadButton.setOnClickListener(new DownloadCancelClickListener(this, botDialog));
		// Highlighted group and channel rows hide the frame even when the chat-type branch above
		// made it visible.
		if ((isGroup || isChannel) && isHighlighted) {
			holder.frame.setVisibility(View.GONE);
		}

	}

	@Override
	public View getView(View row, int position) {

		// A null row means no view can be recycled, so the layout is inflated and its holder
		// attached as the tag. Otherwise the tag already holds the holder built for that view.
		if (row == null) {
			row = inflater.inflate(R.layout.chat_alert_list_item_right_doc, null);

			holder = new DocRowHolder(row);
			row.setTag(holder);

		}
		else {
			holder = (DocRowHolder) row.getTag();
		}

		// styleDocument runs first and sets isChannel and isHighlighted from the message, which
		// bindRow then reads.
		styleDocument(holder, message);

		holder.contentLayout.setOnClickListener(new ChatSendAltClickListener(this));

		bindRow(currentKey, message);

		return row;
	}

	final void openFile(String path, ChatData message) {
		String type = null;
		File file = new File(path);
		if (path.lastIndexOf(".") != -1) {
			String ext = path.substring(path.lastIndexOf(".") + 1);
			MimeTypeMap mime = MimeTypeMap.getSingleton();
			type = mime.getMimeTypeFromExtension(ext);
		}

		if (file.exists()) {
			if (!TextUtils.isEmpty(type)) {
				if (!TextUtils.equals(type, "*/*")) {
					Intent intent = new Intent();
					// NEW_TASK allows starting an activity from a non-activity context. The read
					// grant lets the chosen viewer open the URI returned by SharedFiles.uriFor.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.setAction(android.content.Intent.ACTION_VIEW);
					intent.setDataAndType(SharedFiles.uriFor(context, file), type);
					try {
						ChatScreenActivity.isActive = true;
						// The viewer is started only when this query finds a match. If no
						// activity matches, the file is offered as text/html through a chooser.
						final List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent, 0);
						final List<LabeledIntent> intentsList = new ArrayList<LabeledIntent>();
						if (activities.size() > 0) {
							for (int i = 0; (i < activities.size()); i++) {
								ResolveInfo app = activities.get(i);

								String packageName = app.activityInfo.packageName;
								LabeledIntent target = new LabeledIntent(intent, packageName, app.loadLabel(context.getPackageManager()), app.icon);
								intentsList.add(target);
							}
							// The plain intent is started, not a chooser, so the system resolves a
							// viewer or asks the user.
							context.startActivity(intent);
						}
						else if (intentsList.size() > 1) {
						}
						else {
							// The same file is retried as text/html through a chooser titled "Open
							// File"; a failure here only shows a toast.
							intent.setDataAndType(SharedFiles.uriFor(context, file), "text/html");
							Intent chooser = Intent.createChooser(intent, "Open File");
							try {
								context.startActivity(chooser);
							}
							catch (ActivityNotFoundException ex) {
								Toast.makeText(context, "HTML VIEWER IS DISABLED", Toast.LENGTH_SHORT).show();
							}
						}

					}
					catch (ActivityNotFoundException e) {
						// Reached when starting the matched viewer still throws. The retry uses
						// text/html and no chooser.
						intent.setDataAndType(SharedFiles.uriFor(context, file), "text/html");
						try {
							context.startActivity(intent);
						}
						catch (ActivityNotFoundException ex) {
							Toast.makeText(context, "HTML VIEWER IS DISABLED", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		}
		else {
			// Shown when the path does not point to an existing file, whether or not a type was
			// found.
			Toast.makeText(context, "File path is incorrect.", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Chooses the bubble background, type icon and document title from the message path. The first
	 * block runs only for non-channel messages. The second block runs for highlighted messages,
	 * including channel ones, and overwrites the first with the highlighted backgrounds. Each
	 * branch sets the background, padding, gravity and icon again because the views may be
	 * recycled.
	 */
	private void styleDocument(final DocRowHolder holder, final ChatData message) {

		boolean broadCastMessage = false;
		AppUtils.isConnected = true;

		isHighlighted = message.isViewVisible();
		if (message.getChatType().equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())) {
			isChannel = true;
		}

		if (message != null) {

			// Channel messages skip the normal styling and keep whatever the recycled view last
			// held, unless the highlighted block below restyles them.
			if (message.getMessage() != null && !broadCastMessage && !isChannel) {

				String filePath = message.getMessage();

				if (filePath != null) {
					// The icon box is reset to visible on every call, because the
					// generic-extension branch may have hidden it on a previous message.
					holder.iconBox.setVisibility(View.VISIBLE);
					holder.extensionBox.setVisibility(View.GONE);

					// endsWith is case-sensitive, so "REPORT.PDF" misses every named branch and
					// lands in the generic one, which shows the label "PDF".
					if (filePath.endsWith(".pdf")) {
						// PDF is the only type that uses zero right padding; every other branch
						// uses 10.
						holder.contentLayout.setBackgroundResource(R.drawable.chat_document_bg);
						holder.contentLayout.setPadding(60, 10, 0, 10);
						holder.contentLayout.setGravity(Gravity.CENTER);
						holder.iconView.setImageResource(R.drawable.chat_icon_pdf);
					}
					else if (filePath.endsWith(".doc") || filePath.endsWith(".docx")) {
						holder.contentLayout.setBackgroundResource(R.drawable.chat_document_doc_bg);
						holder.contentLayout.setPadding(60, 10, 10, 10);
						holder.contentLayout.setGravity(Gravity.CENTER);
						holder.iconView.setImageResource(R.drawable.chat_icon_doc);
					}
					else if (filePath.endsWith(".txt")) {
						holder.contentLayout.setBackgroundResource(R.drawable.chat_document_txt_bg);
						holder.contentLayout.setPadding(60, 10, 10, 10);
						holder.contentLayout.setGravity(Gravity.CENTER);
						holder.iconView.setImageResource(R.drawable.chat_icon_txt);
					}
					else if (filePath.endsWith(".csv")) {
						holder.contentLayout.setBackgroundResource(R.drawable.chat_document_txt_bg);
						holder.contentLayout.setPadding(60, 10, 10, 10);
						holder.contentLayout.setGravity(Gravity.CENTER);
						holder.iconView.setImageResource(R.drawable.chat_icon_csv);
					}
					else if (filePath.endsWith(".xls")) {
						holder.contentLayout.setBackgroundResource(R.drawable.chat_document_excel_bg);
						holder.contentLayout.setPadding(60, 10, 10, 10);
						holder.contentLayout.setGravity(Gravity.CENTER);
						holder.iconView.setImageResource(R.drawable.chat_icon_excel);
					}
					else if (filePath.endsWith(".xlsx")) {
						holder.contentLayout.setBackgroundResource(R.drawable.chat_document_excel_bg);
						holder.contentLayout.setPadding(60, 10, 10, 10);
						holder.contentLayout.setGravity(Gravity.CENTER);
						holder.iconView.setImageResource(R.drawable.chat_icon_excel);
					}
					else if (filePath.endsWith(".ppt") || filePath.endsWith(".pptx")) {
						holder.contentLayout.setBackgroundResource(R.drawable.chat_document_ppt_bg);
						holder.contentLayout.setPadding(60, 10, 10, 10);
						holder.contentLayout.setGravity(Gravity.CENTER);
						holder.iconView.setImageResource(R.drawable.chat_icon_ppt);
					}
					else if (filePath.endsWith(".zip")) {
						holder.contentLayout.setBackgroundResource(R.drawable.chat_document_txt_bg);
						holder.contentLayout.setPadding(60, 10, 10, 10);
						holder.contentLayout.setGravity(Gravity.CENTER);
						holder.iconView.setImageResource(R.drawable.chat_icon_zip);
					}
					else if (filePath.contains(".")) {
						String ext = filePath.substring(filePath.lastIndexOf(".") + 1, filePath.length());
						if (ext != null && !TextUtils.isEmpty(ext)) {
							holder.contentLayout.setBackgroundResource(R.drawable.chat_document_txt_bg);
							holder.contentLayout.setPadding(60, 10, 10, 10);
							holder.contentLayout.setGravity(Gravity.CENTER);
							holder.iconBox.setVisibility(View.GONE);
							holder.extensionBox.setVisibility(View.VISIBLE);
							holder.extensionLabel.setText("" + ext.toUpperCase());
						}
						else {
							holder.contentLayout.setBackgroundResource(R.drawable.chat_document_txt_bg);
							holder.contentLayout.setPadding(60, 10, 10, 10);
							holder.contentLayout.setGravity(Gravity.CENTER);
							holder.iconView.setImageResource(R.drawable.chat_icon_unknown);
						}
					}
					else {

						holder.contentLayout.setBackgroundResource(R.drawable.chat_document_txt_bg);
						holder.contentLayout.setPadding(60, 10, 10, 10);
						holder.contentLayout.setGravity(Gravity.CENTER);
						holder.iconView.setImageResource(R.drawable.chat_icon_unknown);
					}

					/* title to set to doc */
					String msg = message.getMessage();
					// The title keeps only the text after the last underscore and then drops the
					// last extension. For example, "17_report.final.pdf" becomes
					// "report.final.pdf" and then "report.final".
					if (msg.contains("_")) {
						msg = msg.substring(msg.lastIndexOf("_") + 1, msg.length());
					}

					if (msg.contains(".")) {
						msg = msg.substring(0, msg.lastIndexOf("."));
					}

					// Paths starting with one of these three storage prefixes keep only the second
					// underscore-separated part as the title.
					if (msg.startsWith("GoogleDrive_")) {
						msg = msg.split("_")[1];
					}

					if (msg.startsWith("Dropbox_")) {
						msg = msg.split("_")[1];
					}

					if (msg.startsWith("MicroDrive_")) {
						msg = msg.split("_")[1];
					}
					holder.iconGlyph.setText("" + msg);

					// Admin, client-message and subscription rows show their caption as the title
					// instead of the file name when the caption is not empty.
					if (message.getChatType().equalsIgnoreCase(ChatType.CHAT_ADMIN.toString()) || message.getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString()) || message.getChatType().equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString())) {
						if (message.getCaption() != null && message.getCaption().length() > 0) {
							holder.iconGlyph.setText("" + message.getCaption());
						}
					}
				}
				else {
					holder.contentLayout.setBackgroundResource(R.drawable.chat_document_txt_bg);
					holder.contentLayout.setPadding(60, 10, 10, 10);
					holder.contentLayout.setGravity(Gravity.CENTER);
					holder.iconView.setImageResource(R.drawable.chat_icon_unknown);
				}
			}
		}

		// Repeats the styling above with the highlighted background drawables; because it runs
		// second, its choices win whenever the message is highlighted.
		if (isHighlighted) {
			if (message != null) {

				if (message.getMessage() != null) {

					String filePath = message.getMessage();

					if (filePath != null) {
						holder.iconBox.setVisibility(View.VISIBLE);
						holder.extensionBox.setVisibility(View.GONE);

						if (filePath.endsWith(".pdf")) {
							holder.contentLayout.setBackgroundResource(R.drawable.chat_document_bg_highlighted);
							holder.contentLayout.setPadding(60, 10, 0, 10);
							holder.contentLayout.setGravity(Gravity.CENTER);
							holder.iconView.setImageResource(R.drawable.chat_icon_pdf);

						}
						else if (filePath.endsWith(".doc") || filePath.endsWith(".docx")) {
							holder.contentLayout.setBackgroundResource(R.drawable.chat_document_doc_bg_highlighted);
							holder.contentLayout.setPadding(60, 10, 10, 10);
							holder.contentLayout.setGravity(Gravity.CENTER);
							holder.iconView.setImageResource(R.drawable.chat_icon_doc);
						}
						else if (filePath.endsWith(".txt")) {
							holder.contentLayout.setBackgroundResource(R.drawable.chat_document_txt_bg_highlighted);
							holder.contentLayout.setPadding(60, 10, 10, 10);
							holder.contentLayout.setGravity(Gravity.CENTER);
							holder.iconView.setImageResource(R.drawable.chat_icon_txt);
						}
						else if (filePath.endsWith(".csv")) {
							holder.contentLayout.setBackgroundResource(R.drawable.chat_document_txt_bg_highlighted);
							holder.contentLayout.setPadding(60, 10, 10, 10);
							holder.contentLayout.setGravity(Gravity.CENTER);
							holder.iconView.setImageResource(R.drawable.chat_icon_csv);
						}
						else if (filePath.endsWith(".xls")) {
							holder.contentLayout.setBackgroundResource(R.drawable.chat_document_excel_bg_highlighted);
							holder.contentLayout.setPadding(60, 10, 10, 10);
							holder.contentLayout.setGravity(Gravity.CENTER);
							holder.iconView.setImageResource(R.drawable.chat_icon_excel);
						}
						else if (filePath.endsWith(".xlsx")) {
							holder.contentLayout.setBackgroundResource(R.drawable.chat_document_excel_bg_highlighted);
							holder.contentLayout.setPadding(60, 10, 10, 10);
							holder.contentLayout.setGravity(Gravity.CENTER);
							holder.iconView.setImageResource(R.drawable.chat_icon_excel);
						}
						else if (filePath.endsWith(".ppt") || filePath.endsWith(".pptx")) {
							holder.contentLayout.setBackgroundResource(R.drawable.chat_document_ppt_bg_highlighted);
							holder.contentLayout.setPadding(60, 10, 10, 10);
							holder.contentLayout.setGravity(Gravity.CENTER);
							holder.iconView.setImageResource(R.drawable.chat_icon_ppt);

						}
						else if (filePath.endsWith(".zip")) {
							holder.contentLayout.setBackgroundResource(R.drawable.chat_document_txt_bg_highlighted);
							holder.contentLayout.setPadding(60, 10, 10, 10);
							holder.contentLayout.setGravity(Gravity.CENTER);
							holder.iconView.setImageResource(R.drawable.chat_icon_zip);
						}
						else if (filePath.contains(".")) {
							String ext = filePath.substring(filePath.lastIndexOf(".") + 1, filePath.length());
							if (ext != null && !TextUtils.isEmpty(ext)) {
								holder.contentLayout.setBackgroundResource(R.drawable.chat_document_txt_bg_highlighted);
								holder.contentLayout.setPadding(60, 10, 10, 10);
								holder.contentLayout.setGravity(Gravity.CENTER);
								holder.iconBox.setVisibility(View.GONE);
								holder.extensionBox.setVisibility(View.VISIBLE);
								holder.extensionLabel.setText("" + ext.toUpperCase());
							}
							else {
								holder.contentLayout.setBackgroundResource(R.drawable.chat_document_txt_bg_highlighted);
								holder.contentLayout.setPadding(60, 10, 10, 10);
								holder.contentLayout.setGravity(Gravity.CENTER);
								holder.iconView.setImageResource(R.drawable.chat_icon_unknown);
							}
						}
						else {
							holder.contentLayout.setBackgroundResource(R.drawable.chat_document_txt_bg_highlighted);
							holder.contentLayout.setPadding(60, 10, 10, 10);
							holder.contentLayout.setGravity(Gravity.CENTER);
							holder.iconView.setImageResource(R.drawable.chat_icon_unknown);
						}
						/* title to set to doc */
						String msg = message.getMessage();
						// Same title rules as the normal block: keep the text after the last
						// underscore, then drop the last extension.
						if (msg.contains("_")) {
							msg = msg.substring(msg.lastIndexOf("_") + 1, msg.length());

						}
						if (msg.contains(".")) {
							msg = msg.substring(0, msg.lastIndexOf("."));

						}
						if (msg.startsWith("GoogleDrive_")) {
							msg = msg.split("_")[1];

						}
						if (msg.startsWith("Dropbox_")) {
							msg = msg.split("_")[1];

						}

						if (msg.startsWith("MicroDrive_")) {
							msg = msg.split("_")[1];

						}
						holder.iconGlyph.setText("" + msg);

						// The caption override applies to highlighted admin, client-message and
						// subscription rows as well.
						if (message.getChatType().equalsIgnoreCase(ChatType.CHAT_ADMIN.toString()) || message.getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString()) || message.getChatType().equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString())) {
							if (message.getCaption() != null && message.getCaption().length() > 0) {
								holder.iconGlyph.setText("" + message.getCaption());
							}
						}

					}
					else {

						holder.contentLayout.setBackgroundResource(R.drawable.chat_document_txt_bg_highlighted);
						holder.contentLayout.setPadding(60, 10, 10, 10);
						holder.contentLayout.setGravity(Gravity.CENTER);
						holder.iconView.setImageResource(R.drawable.chat_icon_unknown);
					}
				}
			}

		}

	}

	/**
	 * Looks up every child view once per inflated row so rebinding never calls findViewById.
	 * Fields left at package access are the ones that click listeners outside this class may need.
	 */
	static class DocRowHolder {

		private LinearLayout rowBackground, contentLayout, iconBox, extensionBox;
		private ImageView thumbnail, iconView, previewImage;
		TextView progressText;
		private TextView extensionLabel;
		private TextView titleLabel;
		private FontPreferenceTextView iconGlyph;

		private FontPreferenceTextView timeLabel;
		private FontPreferenceTextView dateLabel;
		private TextView statusLabel, subtitleLabel;
		ImageView avatar;
		Button openButton;
		Button downloadButton;
		ProgressBar progressBar;
		FrameLayout frame;

		public DocRowHolder(View v) {
			titleLabel = (TextView) v.findViewById(R.id.titleLabel);
			avatar = (ImageView) v.findViewById(R.id.avatar);
			openButton = (Button) v.findViewById(R.id.openButton);
			dateLabel = (FontPreferenceTextView) v.findViewById(R.id.dateLabel);
			// The date and time labels use one static typeface and the title glyph uses the other;
			// these are read when the holder is built, so a row must have been constructed first.
			dateLabel.setTypeface(fontIcons);
			timeLabel = (FontPreferenceTextView) v.findViewById(R.id.timeLabel);
			timeLabel.setTypeface(fontIcons);

			iconGlyph = (FontPreferenceTextView) v.findViewById(R.id.iconGlyph);
			iconGlyph.setTypeface(fontText);

			thumbnail = (ImageView) v.findViewById(R.id.thumbnail);
			downloadButton = (Button) v.findViewById(R.id.downloadButton);
			iconView = (ImageView) v.findViewById(R.id.iconView);
			progressBar = (ProgressBar) v.findViewById(R.id.progress);
			progressText = (TextView) v.findViewById(R.id.progress_text);
			subtitleLabel = (TextView) v.findViewById(R.id.subtitleLabel);
			frame = (FrameLayout) v.findViewById(R.id.frame);
			statusLabel = (TextView) v.findViewById(R.id.statusLabel);
			iconBox = (LinearLayout) v.findViewById(R.id.iconBox);
			rowBackground = (LinearLayout) v.findViewById(R.id.llListBackground);
			contentLayout = (LinearLayout) v.findViewById(R.id.llContent);
			extensionBox = (LinearLayout) v.findViewById(R.id.extensionBox);
			extensionLabel = (TextView) v.findViewById(R.id.extensionLabel);
			previewImage = (ImageView) v.findViewById(R.id.preview_image);
		}
	}

	@Override
	public int getViewType() {
		// The adapter uses this ordinal to hand back only views inflated from this row's layout
		// when it recycles.
		return RowType.DOCROW_LEFT.ordinal();
	}

	@Override
	public ChatData getMessage() {
		return message;
	}

	/**
	 * Passes the stored profile picture, or the placeholder "2" when it is null or empty, to the
	 * shared avatar loader at 200x200. The contact name and the subtitle view are passed along
	 * with the show flag, and the loader decides what to display.
	 */
	private void loadAvatar(String hasImage, ImageView thumbnail, String name, TextView twoWords, boolean showProfilePic) {

		if (hasImage != null && hasImage.length() > 0) {
			MainApplication.setInitialsAvatar(hasImage, thumbnail, 200, 200, twoWords, name, 2, showProfilePic);
		}
		else {
			MainApplication.setInitialsAvatar("2", thumbnail, 200, 200, twoWords, name, 2, showProfilePic);
		}
	}

}
