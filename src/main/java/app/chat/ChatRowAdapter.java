/*
 * Renders one document-attachment row in a chat list and opens the attached file on request.
 * getView inflates or reuses the document layout, caches its child views in a ViewHolder kept in
 * the view's tag, then calls bindAttachment and bindRow in that order. bindAttachment picks the
 * file-type icon, background and display name from the message text. bindRow sets the visibility
 * of sender, avatar, download, retry and progress controls and of the header or footer, based on
 * chat type, sender and transfer progress. openFile maps the file extension to a MIME type and
 * starts a view intent on a content URI, falling back to text/html.
 */
package app.chat;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ProgressBar;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One instance serves one message row; it keeps the message, the chat id and the holder most
 * recently bound by getView.
 */
public class ChatRowAdapter implements ChatRow {

	private LayoutInflater		inflater;
    /**
     * When true, bindAttachment widens the file container's right margin to 300.
     */
    private boolean isLargeScreen;
	/**
	 * Both typefaces are static, so every constructor call overwrites them for all instances.
	 * ViewHolder reads them when it is built, so an adapter must be constructed before any
	 * ViewHolder.
	 */
	private static Typeface				boldTypeface;
	private static Typeface				regularTypeface;
	/**
	 * Set by getView before binding; bindRow reads this field rather than a parameter, so it must
	 * only run after getView has assigned it.
	 */
	ViewHolder		holder;
	ChatData 		message;
	private String 		chatId;
	Context context;
	
	/**
	 * Each construction reloads the two typefaces and the large-screen flag from AppUtils.
	 */
	public ChatRowAdapter(LayoutInflater inflater, ChatData message, String chatId, Context context) {
		this.chatId = chatId;
		this.message = message;
		this.inflater = inflater;
		this.context  = context;
		isLargeScreen = AppUtils.isDeviceFlagSet(context);
		boldTypeface  = AppUtils.getAvenirMediumTypeface(context);
		regularTypeface  = AppUtils.getAvenirRomanTypeface(context);
	}

	/**
	 * Caches the child views of document_layout so recycled rows skip the findViewById lookups;
	 * getView stores it in the row's tag.
	 */
	static class ViewHolder {
		private ImageView senderImage;
		private TextView senderView;
		ImageView thumbnail;
		Button downloadButton;
		private FontPreferenceTextView  titleView;
		private FontPreferenceTextView  dateView;
		private FontPreferenceTextView  sizeView;
		private ImageView      	statusIcon;
		private ImageView      	typeIcon;
		ProgressBar    progressBar;
		private TextView		timeView;

		TextView        progressText;
		FrameLayout		contentFrame;
		private TextView		messageView;
		private LinearLayout imageContainer;
		private LinearLayout bubbleLayout;
		private LinearLayout fileContainer;
		private LinearLayout extensionContainer;
		private TextView extensionText;
		private FontPreferenceTextView headerView;
		private RelativeLayout footer;
		Button retryButton;

		public ViewHolder(View view) {
			senderView = (TextView) view.findViewById(R.id.senderView);
			senderImage = (ImageView)view.findViewById(R.id.senderImage);
			thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
			downloadButton = (Button) view.findViewById(R.id.download_button);
			titleView = (FontPreferenceTextView) view.findViewById(R.id.title_view);
			// Despite its name, titleView receives the formatted file size in bindRow, while
			// sizeView receives the display name in bindAttachment.
			titleView.setTypeface(regularTypeface);
			dateView = (FontPreferenceTextView) view.findViewById(R.id.date_view);
			// Passing the current typeface with BOLD keeps the family and only asks for the bold
			// style.
			dateView.setTypeface(dateView.getTypeface(), Typeface.BOLD);
			sizeView = (FontPreferenceTextView) view.findViewById(R.id.size_view);
			sizeView.setTypeface(boldTypeface);
			statusIcon = (ImageView) view.findViewById(R.id.statusIcon);
			typeIcon = (ImageView) view.findViewById(R.id.typeIcon);
			progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
			progressText = (TextView) view.findViewById(R.id.progress_text);
			timeView = (TextView) view.findViewById(R.id.timeView);
			contentFrame = (FrameLayout) view.findViewById(R.id.contentFrame);
			messageView =  (TextView) view.findViewById(R.id.messageView);
			messageView.setTypeface(boldTypeface, Typeface.BOLD);
			imageContainer = (LinearLayout) view.findViewById(R.id.img_container);
			bubbleLayout = (LinearLayout)view.findViewById(R.id.bubbleLayout);
			fileContainer = (LinearLayout)view.findViewById(R.id.fileContainer);
			extensionContainer		 = (LinearLayout) view.findViewById(R.id.extensionContainer);
			extensionText 			=  (TextView) view.findViewById(R.id.extension_text);
			headerView = (FontPreferenceTextView) view.findViewById(R.id.headerView);
			headerView.setTypeface(dateView.getTypeface(), Typeface.BOLD);
			footer = (RelativeLayout)view.findViewById(R.id.darkonglegends);
			retryButton = (Button) view.findViewById(R.id.retry_button);


		}
	}

	public void bindRow(String chatId, ChatData message) {
		// Recycled rows keep the previous message's visibility, so these views are reset before
		// the new state is applied.
		holder.thumbnail.setVisibility(View.GONE);
		holder.dateView.setVisibility(View.VISIBLE);
		holder.progressText.setVisibility(View.GONE);
		// isViewVisible marks a message from someone else; bindAttachment reads the same flag as
		// otherUser.
		boolean  isCurrentUser = true;
		if(message.isViewVisible()) {
			isCurrentUser = false;
		}
		boolean isCurrentChannel = false;
		if(message.getChatType().equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())) {
			isCurrentChannel = true;
		}
		boolean isSecretType = false;
		// A CHAT_GROUP chat is what this method calls the secret type; group and channel share
		// most of the styling below.
		if(message.getChatType().equalsIgnoreCase(ChatType.CHAT_GROUP.toString())) {
			isSecretType = true;
		}
		holder.contentFrame.setVisibility(View.VISIBLE);
		holder.messageView.setVisibility(View.VISIBLE);
		// senderView is null-checked everywhere in this method, unlike the other views, so a
		// layout without it still binds.
		if(holder.senderView!= null) {
			holder.senderView.setVisibility(View.GONE);
		}
		holder.senderImage.setVisibility(View.GONE);
		// An encrypted message shows the sender image; the sender name also appears only when the
		// message has a local file.
		if(message.isEncrypted()) {
			holder.senderImage.setVisibility(View.VISIBLE);
			if(message.hasLocalFile()) {
				if(holder.senderView!= null) {
					holder.senderView.setVisibility(View.VISIBLE);
				}
			}
		}
		// The padding is the same in every branch; only group and channel chats also show the
		// footer and get the light blue bubble tint.
		if (!isSecretType && !isCurrentChannel) {
			holder.fileContainer.setPadding(15, 20,  15, 10);
		} else {
			holder.footer.setVisibility(View.VISIBLE);
			holder.fileContainer.setPadding(15, 20,  15, 10);
			holder.bubbleLayout.setBackgroundColor(Color.parseColor("#E6F7FE"));

		}
		if(!isCurrentUser && message.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString())){
			holder.fileContainer.setPadding(15, 20,  15, 10);
		}
		// Admin, client-message, subscription and single chats never show the status icon or
		// content frame. Other types show the status icon unless isShowPic is set, in which case
		// both are hidden.
		if(message.getChatType().equalsIgnoreCase(ChatType.CHAT_ADMIN.toString()) || message.getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString()) || message.getChatType().equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString()) || message.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString())) {
			holder.statusIcon.setVisibility(View.GONE);
			holder.contentFrame.setVisibility(View.GONE);
		} else {
			if (message.isShowPic()) {
				holder.statusIcon.setVisibility(View.GONE);
				holder.contentFrame.setVisibility(View.GONE);
			}
			else {
				holder.statusIcon.setVisibility(View.VISIBLE);
			}
		}
		holder.dateView.setText(DateUtils.formatTimeOfDay(message.getDate()));
		holder.headerView.setText(DateUtils.formatTimeOfDay(message.getDate()));
		holder.titleView.setText(ChatHelper.formatFileSize(message.getMediaSize()));
		// For group and channel rows, the sender's number is taken from the broadcast names and
		// used to look up a display name and contact record.
		if(isSecretType || isCurrentChannel) {

			ChatDatabase database = MainApplication.getDatabase(context);
			holder.messageView.setVisibility(View.VISIBLE);
			String number = AppUtils.extractNumberPart(message.getBroadcastNames());
			String name = database.getDisplayNameForNumber(number);
			if(name != null) {
				holder.messageView.setText(name);
			}
			else {
				holder.messageView.setText("");
			}
			ContactData contactData = database.getContactByNumber(number);
			if(contactData != null) {
				// In a channel, the contact's own name replaces the display name set just above.
				if(isCurrentChannel) {
					holder.messageView.setText(contactData.getName());
				}
				String url = contactData.getProfilePic();
				// The two checks differ. "off" clears the URL but keeps showProfile true, so
				// loadAvatar gets the placeholder. "false" keeps the URL but passes showProfile
				// false. Any other value, or null, keeps both.
				if (!TextUtils.isEmpty(contactData.getShowProfilePic()) && contactData.getShowProfilePic().equalsIgnoreCase("off")) {
					url = null;
				}
				boolean isProfileVisible = false;
				if (contactData.getShowProfilePic() == null || !contactData.getShowProfilePic().equalsIgnoreCase("false")) {
					isProfileVisible = true;
				} else {
					isProfileVisible = false;
				}
				loadAvatar(url, holder.statusIcon,contactData.getName(), holder.timeView, isProfileVisible);
			}
			else {
				// With no contact record, one fixed contact UID gets a bundled drawable as its
				// status icon; other UIDs keep whatever image the recycled view had.
				if(message.getContactUid().trim().equalsIgnoreCase("04066070000")) {
					holder.statusIcon.setImageResource(R.drawable.payumoney_profile_pic);
				}
			}
		} else {
			if(message.getContactUid().trim().equalsIgnoreCase("04066070000")) {
				holder.statusIcon.setImageResource(R.drawable.payumoney_profile_pic);
			}
			holder.messageView.setVisibility(View.GONE);
		}
		// The local path is derived from the message text; a null or empty result leaves
		// mediaFilePath null, which skips the missing-file branch below.
		String filePath = ChatHelper.getDocumentPath(context, message
				.getMessage());
		File mediaFilePath = null;
		if (filePath != null && !TextUtils.isEmpty(filePath)) {
			mediaFilePath = new File(filePath);
		}
		boolean isPinned = message.isPinned();
		// The branches are checked in order, so the first match wins. Progress -1 or a cancel
		// means not started or stopped, and a pinned message then offers retry instead of
		// download. A missing local file is handled the same way, even at progress 50, because
		// this check comes before the progress range. Progress 1 to 99 shows the thumbnail and
		// bar. Everything else, such as 0 or 100 with the file present, shows only the type icon.
		if (message.getProgress() == -1 || message.isCancel()) {
			holder.thumbnail.setVisibility(View.GONE);
			if (isPinned) {
				holder.retryButton.setVisibility(View.VISIBLE);
				holder.downloadButton.setVisibility(View.GONE);
				holder.typeIcon.setVisibility(View.GONE);
			} else {
				holder.downloadButton.setVisibility(View.VISIBLE);
				holder.retryButton.setVisibility(View.GONE);
				holder.typeIcon.setVisibility(View.VISIBLE);
			}

			holder.progressText.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.GONE);
		} else if (mediaFilePath != null && !mediaFilePath.exists()) {

			holder.thumbnail.setVisibility(View.GONE);
			if (isPinned) {
				holder.retryButton.setVisibility(View.VISIBLE);
				holder.downloadButton.setVisibility(View.GONE);
				holder.typeIcon.setVisibility(View.GONE);
			} else {
				holder.downloadButton.setVisibility(View.VISIBLE);
				holder.retryButton.setVisibility(View.GONE);
				holder.typeIcon.setVisibility(View.VISIBLE);
			}
			holder.progressText.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.GONE);


		} else if (message.getProgress() > 0 && message.getProgress() < 100) {
			holder.thumbnail.setVisibility(View.VISIBLE);
			holder.downloadButton.setVisibility(View.GONE);
			holder.retryButton.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.VISIBLE);
		} else {
			holder.thumbnail.setVisibility(View.GONE);
			holder.downloadButton.setVisibility(View.GONE);
			holder.retryButton.setVisibility(View.GONE);
			holder.progressText.setVisibility(View.GONE);
			holder.typeIcon.setVisibility(View.VISIBLE);
			holder.progressBar.setVisibility(View.GONE);
		}
		// Listeners are recreated on every bind so they capture the current message, not the one a
		// recycled view showed before.
		holder.downloadButton
				.setOnClickListener(new DownloadQueueClickListener(this, message));
		holder.progressBar.setProgress(message.getProgress());
		// A selected row's highlight overrides the group or channel tint applied earlier;
		// otherwise that tint is reapplied, since a recycled row may still carry the highlight.
		if (message.isSelected()) {
			holder.bubbleLayout.setBackgroundColor(0x9934b5e4);
		} else {
			if(!isSecretType && !isCurrentChannel) {
				holder.bubbleLayout.setBackgroundColor(Color.TRANSPARENT);
			} else {
				holder.bubbleLayout.setBackgroundColor(Color.parseColor("#E6F7FE"));
			}
		}
		holder.statusIcon.setOnClickListener(new ChatOpenClickListener(this,
				message));
		holder.thumbnail.setOnClickListener(new PlaybackShowClickListener(this,
				message));
		holder.retryButton.setOnClickListener(new DownloadRetryClickListener(this,
				message));
		// This runs last and overrides earlier visibility. In group and channel chats, the current
		// user's rows show the footer. Other users' rows shrink to the header alone, hiding
		// content frame, message name, footer and date.
		if(isSecretType || isCurrentChannel) {
			if(isCurrentUser) {
				holder.headerView.setVisibility(View.GONE);
				holder.footer.setVisibility(View.VISIBLE);

			}
			else {
				holder.contentFrame.setVisibility(View.GONE);
				holder.messageView.setVisibility(View.GONE);
				holder.footer.setVisibility(View.GONE);
				holder.headerView.setVisibility(View.VISIBLE);
				holder.dateView.setVisibility(View.GONE);

			}
		} else {
			holder.headerView.setVisibility(View.GONE);
			holder.footer.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public View getView(View convertView, int pos) {
		// The layout is inflated with no parent, and the new holder goes into the tag so later
		// calls with this view reuse it.
		if (convertView == null) {
			convertView = (ViewGroup) inflater.inflate(
					R.layout.document_layout, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// bindRow runs second and resets contentFrame to VISIBLE before deciding, so its
		// visibility choices take precedence over those bindAttachment made.
		bindAttachment(holder, message);
		// This listener receives only the adapter, so it reaches the message through getMessage or
		// the field.
		holder.fileContainer.setOnClickListener(new ChatSendClickListener(this));
		bindRow(chatId, message);
		return convertView;
	}


	/**
	 * Does nothing when no MIME type can be found. It shows a toast only when the file is missing
	 * and its transfer was neither unstarted nor cancelled.
	 */
	protected void openFile(String filePath, ChatData message) {
		File file = new File(filePath);
		Intent intent = null;
		String extension = null;
		String type = null;
		// The extension is whatever follows the last dot, e.g. "report.final.pdf" gives "pdf"; a
		// path with no dot leaves type null, so no intent is started.
		if (filePath.lastIndexOf(".") != -1) {
			extension = filePath.substring(filePath.lastIndexOf(".") + 1);
			MimeTypeMap mime = MimeTypeMap.getSingleton();
			type = mime.getMimeTypeFromExtension(extension);
		}
		if (file.exists()) {
			// An empty or wildcard MIME type leaves the branch empty, so nothing is launched.
			if (TextUtils.isEmpty(type)
					|| TextUtils.equals(type, "*/*")) {
			} else {
				intent = new Intent();
				// NEW_TASK lets a non-activity context start the viewer, and the read grant lets
				// it open the content URI from SharedFiles.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.setAction(Intent.ACTION_VIEW);
				intent.setDataAndType(SharedFiles.uriFor(context, file), type);
				try {
					context.startActivity(intent);
					// The resolver list is queried only after the intent has already been started.
					List<ResolveInfo> resolveInfo = context.getPackageManager()
							.queryIntentActivities(intent, 0);
					final List<Intent> intentList = new ArrayList<Intent>();
					if (resolveInfo.size() > 0) {
						for (int i = 0; i < resolveInfo.size(); i++) {
							ResolveInfo ri = resolveInfo.get(i);
							String packgName = ri.activityInfo.packageName;
							intentList.add(new LabeledIntent(intent, packgName,
									ri.loadLabel(context.getPackageManager()),
									ri.icon));
						}
					} else if (intentList.size() > 1) {
					} else {
						// Reached only when no activity resolves the intent; the data is retyped
						// as text/html and offered through a chooser.
						intent.setDataAndType(SharedFiles.uriFor(context, file), "text/html");
						Intent intentd = Intent.createChooser(intent,
								"Open File");
						try {
							context.startActivity(intentd);
						} catch (ActivityNotFoundException e) {
							// The cast below assumes context is an Activity; any other context
							// type would throw here.
							Toast.makeText(context, "HTML VIEWER IS DISABLED",
									Toast.LENGTH_SHORT).show();
							((Activity) context).finish();
						}
					}
				} catch (ActivityNotFoundException e) {
					// If no viewer handles the real MIME type, one more attempt is made as
					// text/html before showing the toast and finishing the activity.
					intent.setDataAndType(SharedFiles.uriFor(context, file), "text/html");

					try {
						context.startActivity(intent);
					} catch (ActivityNotFoundException ex) {
						Toast.makeText(context, "HTML VIEWER IS DISABLED",
								Toast.LENGTH_SHORT).show();
						((Activity) context).finish();
					}

				}
			}
		} else if (this.message.getProgress() == -1 || this.message.isCancel()) {
		} else {
			// Reached when the file is absent and the message shows neither a progress of -1 nor a
			// cancel.
			Toast.makeText(context, "File path is incorrect.", Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Styles the file container by extension and sets the display name. A null message or null
	 * text leaves the row untouched.
	 */
	private void bindAttachment(ViewHolder holder, ChatData messageItem) {
		if(messageItem != null && messageItem.getMessage() != null) {
			String message = messageItem.getMessage();
			boolean otherUser = messageItem.isViewVisible();
            boolean isCurrentGroup = false;
			boolean isCurrentChannel = false;
			// Unlike bindRow, this group test is case-sensitive, while the channel test below
			// ignores case.
			if(messageItem.getChatType().equals(ChatType.CHAT_GROUP.toString())) {
                isCurrentGroup = true;
            }
			if(messageItem.getChatType().equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())) {
				isCurrentChannel = true;
			}
			// The group-or-channel block and the other-user block apply identical styling. A group
			// message from another user runs both, and the second simply rewrites the same values.
			if(isCurrentGroup || isCurrentChannel) {
				if (message != null) {
					holder.imageContainer.setVisibility(View.VISIBLE);
					holder.extensionContainer.setVisibility(View.GONE);
					// endsWith is case-sensitive, so "REPORT.PDF" skips this branch and ends in
					// the generic extension badge showing "PDF". Only the PDF background uses a
					// right padding of 0.
					if (message.endsWith(".pdf")) {
						holder.fileContainer
								.setBackgroundResource(R.drawable.pdf_bg);
						holder.fileContainer.setPadding(20, 10, 0, 10);
						holder.fileContainer.setGravity(Gravity.CENTER);

						holder.typeIcon
								.setImageResource(R.drawable.icon_chat_file_pdf_o);

					} else if (message.endsWith(".doc")
							|| message.endsWith(".docx")) {
						holder.fileContainer
								.setBackgroundResource(R.drawable.text_doc_bg);
						holder.fileContainer.setPadding(20, 10, 10, 10);
						holder.fileContainer.setGravity(Gravity.CENTER);

						holder.typeIcon
								.setImageResource(R.drawable.icon_chat_file_doc_o);

					} else if (message.endsWith(".txt")) {
						holder.fileContainer.setBackgroundResource(R.drawable.plain_bg);
						holder.fileContainer.setPadding(20, 10, 10, 10);
						holder.fileContainer.setGravity(Gravity.CENTER);

						holder.typeIcon
								.setImageResource(R.drawable.icon_chat_file_txt_o);

					} else if (message.endsWith(".csv")) {
						holder.fileContainer.setBackgroundResource(R.drawable.plain_bg);
						holder.fileContainer.setPadding(20, 10, 10, 10);
						holder.fileContainer.setGravity(Gravity.CENTER);

						holder.typeIcon
								.setImageResource(R.drawable.icon_chat_file_csv_o);

					} else if (message.endsWith(".xls")) {
						holder.fileContainer
								.setBackgroundResource(R.drawable.excel_bg);
						holder.fileContainer.setPadding(20, 10, 10, 10);
						holder.fileContainer.setGravity(Gravity.CENTER);

						holder.typeIcon
								.setImageResource(R.drawable.icon_chat_file_excel_o);

					} else if (message.endsWith(".xlsx")) {
						holder.fileContainer
								.setBackgroundResource(R.drawable.excel_bg);
						holder.fileContainer.setPadding(20, 10, 10, 10);
						holder.fileContainer.setGravity(Gravity.CENTER);

						holder.typeIcon
								.setImageResource(R.drawable.icon_chat_file_excel_o);

					} else if (message.endsWith(".ppt")
							|| message.endsWith(".pptx")) {
						holder.fileContainer
								.setBackgroundResource(R.drawable.point_presntation_bg);
						holder.fileContainer.setPadding(20, 10, 10, 10);
						holder.fileContainer.setGravity(Gravity.CENTER);

						holder.typeIcon
								.setImageResource(R.drawable.icon_chat_file_powerpoint_o);

					} else if (message.endsWith(".zip")) {
						holder.fileContainer.setBackgroundResource(R.drawable.plain_bg);
						holder.fileContainer.setPadding(20, 10, 10, 10);
						holder.fileContainer.setGravity(Gravity.CENTER);

						holder.typeIcon
								.setImageResource(R.drawable.icon_chat_file_zip_o);

					} else if(message.contains(".")) {
						String extension = message.substring(message.lastIndexOf(".") + 1,
                                message.length());
						if(extension != null && !TextUtils.isEmpty(extension)) {
							holder.fileContainer.setBackgroundResource(R.drawable.plain_bg);
							holder.fileContainer.setPadding(20, 10, 10, 10);
							holder.fileContainer.setGravity(Gravity.CENTER);
							holder.imageContainer.setVisibility(View.GONE);
							holder.extensionContainer.setVisibility(View.VISIBLE);
							holder.extensionText.setText(""+extension.toUpperCase());
						} else {
							holder.fileContainer.setBackgroundResource(R.drawable.plain_bg);
							holder.fileContainer.setPadding(20, 10, 10, 10);
							holder.fileContainer.setGravity(Gravity.CENTER);

							holder.typeIcon
									.setImageResource(R.drawable.icon_chat_file_default_o);
						}

					} else {

						holder.fileContainer.setBackgroundResource(R.drawable.plain_bg);
						holder.fileContainer.setPadding(20, 10, 10, 10);
						holder.fileContainer.setGravity(Gravity.CENTER);

						holder.typeIcon
								.setImageResource(R.drawable.icon_chat_file_default_o);
					}
					// The cast assumes fileContainer's parent in the layout is a RelativeLayout.
					if (isLargeScreen) {
						RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.fileContainer
								.getLayoutParams();
						layoutParams.setMargins(5, 0, 300, 0);
						holder.fileContainer.setLayoutParams(layoutParams);
					}
					// display name: drop the prefix up to the first underscore, the extension and any cloud source prefix
					String fileName = messageItem.getMessage();
					// With no underscore, indexOf returns -1, so substring(0) keeps the whole
					// name; "notes.txt" becomes "notes" after the extension is dropped.
					fileName = fileName.substring(fileName.indexOf("_") + 1,
							fileName.length());
					if(fileName.contains(".")) {
						fileName = fileName.substring(0, fileName.lastIndexOf("."));
					}
					// Everything after the source prefix is kept, e.g.
					// "7_GoogleDrive_my_plan.pdf" becomes "GoogleDrive_my_plan" and then "my_plan".
					if(fileName.startsWith("GoogleDrive_")) {
						fileName = fileName.substring(fileName.indexOf("_") + 1);
					}
					if(fileName.startsWith("Dropbox_")) {
						fileName = fileName.substring(fileName.indexOf("_") + 1);
					}
					if(fileName.startsWith("MicroDrive_")) {
						fileName = fileName.substring(fileName.indexOf("_") + 1);
					}
					holder.sizeView.setText("" + fileName);
				}else {

					holder.fileContainer.setBackgroundResource(R.drawable.plain_bg);
					holder.fileContainer.setPadding(20, 10, 10, 10);
					holder.fileContainer.setGravity(Gravity.CENTER);

					holder.typeIcon
							.setImageResource(R.drawable.icon_chat_file_default_o);
				}
			}
			// Runs independently of the group or channel block above, so it also styles other
			// users' messages in single and other chat types.
			if(otherUser) {
				if (message != null) {
					holder.imageContainer.setVisibility(View.VISIBLE);
					holder.extensionContainer.setVisibility(View.GONE);
					if (message.endsWith(".pdf")) {
						holder.fileContainer
								.setBackgroundResource(R.drawable.pdf_bg);
						holder.fileContainer.setPadding(20, 10, 0, 10);
						holder.fileContainer.setGravity(Gravity.CENTER);

						holder.typeIcon
								.setImageResource(R.drawable.icon_chat_file_pdf_o);

					} else if (message.endsWith(".doc")
							|| message.endsWith(".docx")) {
						holder.fileContainer
								.setBackgroundResource(R.drawable.text_doc_bg);
						holder.fileContainer.setPadding(20, 10, 10, 10);
						holder.fileContainer.setGravity(Gravity.CENTER);

						holder.typeIcon
								.setImageResource(R.drawable.icon_chat_file_doc_o);

					} else if (message.endsWith(".txt")) {
						holder.fileContainer
								.setBackgroundResource(R.drawable.plain_bg);
						holder.fileContainer.setPadding(20, 10, 10, 10);
						holder.fileContainer.setGravity(Gravity.CENTER);

						holder.typeIcon
								.setImageResource(R.drawable.icon_chat_file_txt_o);

					} else if (message.endsWith(".csv")) {
						holder.fileContainer
								.setBackgroundResource(R.drawable.plain_bg);
						holder.fileContainer.setPadding(20, 10, 10, 10);
						holder.fileContainer.setGravity(Gravity.CENTER);

						holder.typeIcon
								.setImageResource(R.drawable.icon_chat_file_csv_o);

					} else if (message.endsWith(".xls")) {
						holder.fileContainer
								.setBackgroundResource(R.drawable.excel_bg);
						holder.fileContainer.setPadding(20, 10, 10, 10);
						holder.fileContainer.setGravity(Gravity.CENTER);

						holder.typeIcon
								.setImageResource(R.drawable.icon_chat_file_excel_o);

					} else if (message.endsWith(".xlsx")) {
						holder.fileContainer
								.setBackgroundResource(R.drawable.excel_bg);
						holder.fileContainer.setPadding(20, 10, 10, 10);
						holder.fileContainer.setGravity(Gravity.CENTER);

						holder.typeIcon
								.setImageResource(R.drawable.icon_chat_file_excel_o);

					} else if (message.endsWith(".ppt")
							|| message.endsWith(".pptx")) {

						holder.fileContainer
								.setBackgroundResource(R.drawable.point_presntation_bg);
						holder.fileContainer.setPadding(20, 10, 10, 10);
						holder.fileContainer.setGravity(Gravity.CENTER);

						holder.typeIcon
								.setImageResource(R.drawable.icon_chat_file_powerpoint_o);

					} else if (message.endsWith(".zip")) {
						holder.fileContainer
								.setBackgroundResource(R.drawable.plain_bg);
						holder.fileContainer.setPadding(20, 10, 10, 10);
						holder.fileContainer.setGravity(Gravity.CENTER);

						holder.typeIcon
								.setImageResource(R.drawable.icon_chat_file_zip_o);

					}  else if(message.contains(".")) {
						String extension = message.substring(message.lastIndexOf(".") + 1,
                                message.length());
						if(extension != null && !TextUtils.isEmpty(extension)) {
							holder.fileContainer.setBackgroundResource(R.drawable.plain_bg);
							holder.fileContainer.setPadding(20, 10, 10, 10);
							holder.fileContainer.setGravity(Gravity.CENTER);
							holder.imageContainer.setVisibility(View.GONE);
							holder.extensionContainer.setVisibility(View.VISIBLE);
							holder.extensionText.setText(""+extension.toUpperCase());
						} else {
							holder.fileContainer.setBackgroundResource(R.drawable.plain_bg);
							holder.fileContainer.setPadding(20, 10, 10, 10);
							holder.fileContainer.setGravity(Gravity.CENTER);

							holder.typeIcon
									.setImageResource(R.drawable.icon_chat_file_default_o);
						}

					} else {

						holder.fileContainer
								.setBackgroundResource(R.drawable.plain_bg);
						holder.fileContainer.setPadding(20, 10, 10, 10);
						holder.fileContainer.setGravity(Gravity.CENTER);

						holder.typeIcon
								.setImageResource(R.drawable.icon_chat_file_default_o);
					}
					if (isLargeScreen) {
						RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.fileContainer
								.getLayoutParams();
						layoutParams.setMargins(5, 0, 300, 0);
						holder.fileContainer.setLayoutParams(layoutParams);
					}
					// display name: drop the prefix up to the first underscore, the extension and any cloud source prefix
					String fileName = messageItem.getMessage();
					// Same trimming as the group or channel block: strip through the first
					// underscore, drop the extension, then drop one known cloud source prefix.
					fileName = fileName.substring(fileName.indexOf("_") + 1,
							fileName.length());
					if(fileName.contains(".")) {
						fileName = fileName.substring(0, fileName.lastIndexOf("."));
					}
					if(fileName.startsWith("GoogleDrive_")) {
						fileName = fileName.substring(fileName.indexOf("_") + 1);
					}
					if(fileName.startsWith("Dropbox_")) {
						fileName = fileName.substring(fileName.indexOf("_") + 1);
					}
					if(fileName.startsWith("MicroDrive_")) {
						fileName = fileName.substring(fileName.indexOf("_") + 1);
					}
					holder.sizeView.setText(""+fileName);
				}else {

					holder.fileContainer.setBackgroundResource(R.drawable.plain_bg);
					holder.fileContainer.setPadding(20, 10, 10, 10);
					holder.fileContainer.setGravity(Gravity.CENTER);

					holder.typeIcon
							.setImageResource(R.drawable.icon_chat_file_default_o);
				}
			}
			// Hides the content frame for every group row and for channel rows from other users;
			// bindRow runs afterwards and may show it again.
			if(isCurrentGroup || (isCurrentChannel && otherUser)) {
				holder.contentFrame.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public int getViewType() {
		return RowType.DOCROW_LEFT.ordinal();
	}
	@Override
	public ChatData getMessage() {
		return message;
	}
	/**
	 * A non-empty URL is passed through. Otherwise the literal "2" goes in its place, so
	 * setInitialsAvatar always receives a non-null first argument along with the name, the 200 by
	 * 200 size and the visibility flag.
	 */
	private void loadAvatar(String url, ImageView avatarImage, String name, TextView user, boolean showProfile) {
		if(url != null && url.length() > 0) {
			MainApplication.setInitialsAvatar(url, avatarImage, 200, 200, user,name, 2, showProfile);
		}
		else {
			MainApplication.setInitialsAvatar("2", avatarImage, 200, 200, user, name, 2, showProfile);
		}
	}
}
