/*
 * Shows the user's starred (liked) messages as a selectable list and acts on the selection.
 * onCreate builds the title header, reads the liked chats from the database, and loadChats turns
 * each one into a ChatOverview row through toChatItem. StarredAdapter draws each row: it passes
 * the message content to bindMessage, bindDocument and bindLocation, and the avatar to setAvatar.
 * A long press calls toggleSelection, which swaps the title header for a selection toolbar whose
 * buttons route into onClick to copy, forward, unstar or delete. The searching flag decides
 * whether a row position indexes chats or filteredChats, and every selection action ends by
 * clearing both selection sets and restoring the header and menu.
 */
package app.chat;

import com.bumptech.glide.Glide;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galsano.gwc.ForwardTabPager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own long-click and click listener, so the header buttons and every
 * selection-toolbar button reach onClick and are told apart by view id.
 */
public class ChatInfoActivity extends BaseActivity implements
		AdapterView.OnItemLongClickListener, View.OnClickListener,
		AppConstants {

	/**
	 * Database handle from MainApplication. It supplies the liked chats and the contact, group and
	 * channel lookups, and it performs unstar and delete.
	 */
	private ChatDatabase store;


	/**
	 * Action bar that the selection bar is added to and removed from as selection mode starts and
	 * ends.
	 */
	private Toolbar toolbar;

	Context context;
	ListView listView;
	StarredAdapter adapter;
	/**
	 * Rows built from starredMessages. The adapter shows this list unless a search is active.
	 */
	List<ChatOverview> chats;
	/**
	 * Search results. They are cleared and refilled on every filter call, and rows are indexed
	 * into this list while searching is true.
	 */
	List<ChatOverview> filteredChats;

	EditText searchEdit;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_single_pane;
	}

	/**
	 * True while the selection toolbar is shown. onItemLongClick only starts a selection when this
	 * is false.
	 */
	protected boolean selectionMode;
	private Menu menu;
	private View selectionBar;
	View headerView;
	private TextView emptyText;

	private LinearLayout emptyLayout;
	/**
	 * Set to true when the list has no rows, and no line here sets it back to false. It keeps the
	 * search and more menu items hidden in onPrepareOptionsMenu and updateMenuVisibility.
	 */
	private boolean noStarredMessages = false;
	/**
	 * Raw liked messages as read from the database. Unstar and delete remove entries here
	 * alongside their rows.
	 */
	private List<ChatData> starredMessages;
	/**
	 * Selected row positions. toggleSelection keeps this set and selectedItems in step, one
	 * position per selected row object.
	 */
	private HashSet<Integer> selectedPositions = new HashSet<>();
	private HashSet<ChatOverview> selectedItems = new HashSet<>();
	private TextView selectedCountText;

	@Override
	protected void onCreate(Bundle savedBundle) {
		super.onCreate(savedBundle);
		setupHeader();
		getTitleBar().setDisplayShowTitleEnabled(false);
		resetTitle(true);
		context = this;

		toolbar = findViewById(R.id.action_bar);
		// The store must be assigned before starredMessages is read a few lines below.
		store = MainApplication.getDatabase(this);
		listView = findViewById(R.id.list);
		emptyText = findViewById(R.id.text1);
		emptyLayout = findViewById(R.id.emptyLayout);
		starredMessages = store.getLikedChats();
		listView.setOnItemLongClickListener(this);
		// loadChats runs last because it uses listView, emptyLayout, emptyText and
		// starredMessages, all assigned above.
		loadChats();
	}

	/**
	 * Rebuilds both row lists from starredMessages. When there are no liked messages, it shows the
	 * empty layout and attaches no adapter, so adapter stays null. Otherwise every message that
	 * toChatItem rejects is dropped. For example, five liked messages where one has null text and
	 * one belongs to a group with a blank name give three rows.
	 */
	private void loadChats() {
		chats = new ArrayList<>();
		filteredChats = new ArrayList<>();

		if (starredMessages.size() < 1) {
			noStarredMessages = true;
			emptyLayout.setVisibility(View.VISIBLE);
			emptyText
					.setText("Tap and hold on any message in any chat to priority it, so you can easily find it later.");
		} else {

			for (ChatData chat : starredMessages) {
				ChatOverview chatItem = toChatItem(chat);

				if (null != chatItem) {
					chats.add(chatItem);
				}
			}

			adapter = new StarredAdapter(this, chats, null);
			listView.setAdapter(adapter);
		}
	}

	/**
	 * A long press only acts outside selection mode. It then toggles the pressed row and consumes
	 * the event. In selection mode it returns false and changes nothing.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

		if (!selectionMode) {

			toggleSelection(position, view);
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View view) {
		// Dispatches by view id. The header's back and close views and the five selection-bar
		// buttons all register this activity as their listener.
		switch (view.getId()) {

			case R.id.closeView:
			case R.id.backbtn:
				finish();
				break;
			// Cancel rebuilds the adapter so every row is bound again. It then empties both
			// selection sets, detaches the bar, and shows the title header again.
			case R.id.cancelBtn:
				refreshAdapter();
				selectedPositions.clear();
				selectedItems.clear();
				// The bar exists only after enterSelectionMode has inflated it at least once.
				if (selectionBar != null)
					toolbar.removeView(selectionBar);
				selectionMode = false;
				if (headerView != null) {
					headerView.setVisibility(View.VISIBLE);

				}
				updateMenuVisibility();
				break;
			// Forward collects the selected chat ids as strings and passes them to ForwardTabPager
			// under the extra "FwdMsgIdS". getSelectedItems returns a copy, so the ids survive the
			// clearing of the sets that follows.
			case R.id.forwardBtn:
				ArrayList<String> fwList = new ArrayList<String>();
				List<ChatOverview> item2 = getSelectedItems();
				for (int i = 0; i < item2.size(); i++) {

					ChatOverview chatItem = item2.get(i);
					fwList.add(chatItem.getChatId() + "");
				}

				refreshAdapter();
				selectedPositions.clear();
				selectedItems.clear();
				selectionMode = false;
				if (selectionBar != null)
					toolbar.removeView(selectionBar);
				if (headerView != null) {
					headerView.setVisibility(View.VISIBLE);

				}
				updateMenuVisibility();
				// The selection state is fully reset before the forward screen starts, so
				// returning here shows the normal header.
				Intent intent1 = new Intent(context, ForwardTabPager.class);
				intent1.putStringArrayListExtra("FwdMsgIdS", fwList);
				startActivity(intent1);

				break;
			// Copy joins the text of every selected TEXT message with newlines, in HashSet
			// iteration order rather than the order of selection. For example, selected texts "hi"
			// and "ok" become "hi\nok" or "ok\nhi". Other media types are skipped. If no TEXT
			// message is selected, textMsg stays null.
			case R.id.copyBtn:

				try {
					List<ChatOverview> item = getSelectedItems();
					String textMsg = null;
					int currentapiVersion1 = Build.VERSION.SDK_INT;

					for (int i = 0; i < item.size(); i++) {

						ChatData selectedItem = item.get(i).getChat();
						if (selectedItem != null) {
							if (selectedItem.getMediaType().equalsIgnoreCase(
									MessageType.TEXT.toString())) {
								if (textMsg == null) {
									textMsg = selectedItem.getMessage();
								} else {
									textMsg = textMsg + "\n"
											+ selectedItem.getMessage();
								}
							}
						}

					}

					// The android.content clipboard classes exist from Honeycomb (API 11) onward.
					// Below that level nothing is copied and a failure toast is shown.
					if (currentapiVersion1 >= android.os.Build.VERSION_CODES.HONEYCOMB) {
						android.content.ClipboardManager clipboard = (android.content.ClipboardManager) this.context
								.getSystemService(this.context.CLIPBOARD_SERVICE);
						android.content.ClipData clip = android.content.ClipData
								.newPlainText("simple text", textMsg);
						clipboard.setPrimaryClip(clip);
						Toast.makeText(
								ChatInfoActivity.this.context,
								AppUtils.getStringResource(
										ChatInfoActivity.this.context,
										R.string.text_copied),
								Toast.LENGTH_SHORT).show();
					} else {

						Toast.makeText(
								ChatInfoActivity.this.context,
								AppUtils.getStringResource(
										ChatInfoActivity.this.context,
										R.string.text_copy_failed),
								Toast.LENGTH_SHORT).show();
					}

					// The reset sits inside the try, so an exception while building the clip
					// leaves selection mode active.
					selectedPositions.clear();
					selectedItems.clear();
					selectionMode = false;
					if (selectionBar != null)
						toolbar.removeView(selectionBar);
					if (headerView != null) {
						headerView.setVisibility(View.VISIBLE);

					}
					updateMenuVisibility();
					refreshAdapter();
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			// Unstar removes each selected row, clears its liked flag in the database, and drops
			// its raw message. Each item has its own try, so one failure does not stop the rest.
			// chats.remove finds the row because selected items are the same objects held in
			// chats; filteredChats holds references taken from chats.
			case R.id.unfavBtn:
				List<ChatOverview> item = getSelectedItems();
				for (int i = 0; i < item.size(); i++) {
					try {
						ChatOverview chatItem = item.get(i);
						chats.remove(chatItem);
						store.setLiked(chatItem.getChatId(), false);
						starredMessages.remove(chatItem.getChat());

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// refreshAdapter always binds chats, so after unstarring during a search the
				// remaining full list is shown.
				refreshAdapter();
				selectedPositions.clear();
				selectedItems.clear();
				if (selectionBar != null)
					toolbar.removeView(selectionBar);
				selectionMode = false;
				if (headerView != null) {
					headerView.setVisibility(View.VISIBLE);

				}
				updateMenuVisibility();
				break;
			// Delete removes each message from the database, then rebuilds the conversation
			// overview entry from that contact's latest remaining message, so the chat list
			// matches the deletion. Any failure for one item is caught and the loop continues.
			case R.id.deleteBtn:
				List<ChatOverview> delItem = getSelectedItems();
				for (int i = 0; i < delItem.size(); i++) {
					try {
						ChatOverview chatItem = delItem.get(i);
						chats.remove(chatItem);
						store.deleteMessage(chatItem.getChatId());
						starredMessages.remove(chatItem.getChat());

						ChatData lastMsg = store.getLastContactChat(""
								+ chatItem.getChat().getContactUid());
						store.insertChatOverview(ChatHelper.buildChatListItem(
								lastMsg, store));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				refreshAdapter();
				selectedPositions.clear();
				selectedItems.clear();
				if (selectionBar != null)
					toolbar.removeView(selectionBar);
				selectionMode = false;
				if (headerView != null) {
					headerView.setVisibility(View.VISIBLE);

				}
				updateMenuVisibility();
				break;
			default:
				break;
		}
	}

	/**
	 * Rebinds a new adapter over chats. When chats is empty it only shows the empty layout and
	 * sets noStarredMessages; the list view keeps its current adapter.
	 */
	private void refreshAdapter() {
		if (null == chats) {
			chats = new ArrayList<>();
		}
		if (chats.size() < 1) {
			noStarredMessages = true;
			emptyLayout.setVisibility(View.VISIBLE);
			emptyText
					.setText("Tap and hold on any message in any chat to star it, so you can easily find it later.");
		} else {
			adapter = new StarredAdapter(this, chats, null);
			listView.setAdapter(adapter);
		}
	}

	/**
	 * The search field lives in the action view of menu_search. Its watcher calls filter on every
	 * edit, and searchEdit is kept so the keyboard can be hidden before the list is cleared.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(R.menu.favourite_action, menu);
		MenuItem item = menu.findItem(R.id.menu_search);
		View fav = item.getActionView();
		EditText search = (EditText) fav.findViewById(R.id.searchmessage);
		searchEdit = search;
		search.addTextChangedListener(searchWatcher);
		return true;
	}

	TextWatcher searchWatcher = new TextWatcher() {

		// searching is set before filter runs, and filter sets it back to false when the text is
		// empty.
		public void afterTextChanged(Editable s) {
			searching = true;
			filter(s.toString());
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
		}
	};

	boolean searching = false;

	/**
	 * With empty text the full chats list is bound again. Otherwise a new adapter is bound to
	 * filteredChats first and filled afterward, which is why notifyDataSetChanged runs at the end.
	 * Both branches assign adapter, so that call always has one.
	 */
	protected void filter(String strSearch) {
		filteredChats.clear();
		if (strSearch.length() == 0) {
			searching = false;
			adapter = new StarredAdapter(this, chats, null);
			listView.setAdapter(adapter);
		} else {
			adapter = new StarredAdapter(this, filteredChats, null);
			listView.setAdapter(adapter);
			strSearch = strSearch.toLowerCase();
			for (ChatOverview c : chats) {
				// A row matches only when its whole contact number equals the query, ignoring
				// case. For example, the query "12345" keeps a row numbered "12345" but not one
				// numbered "123456".
				if (null != c.getContactNumber() && c.getContactNumber().equalsIgnoreCase(strSearch)) {
					filteredChats.add(c);
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Stores the menu for hideMenuItems, updateMenuVisibility and clearStarred, which all
	 * dereference it. This method only hides items; it never shows them again.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		this.menu = menu;
		if (noStarredMessages) {
			menu.findItem(R.id.menu_search).setVisible(false);
			menu.findItem(R.id.menu_more).setVisible(false);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

			case android.R.id.home:
				finish();
				break;
			// Hides the keyboard from the search field, then wipes all starred messages.
			case R.id.clear_favorite:
				AppUtils.hideKeyboard(context, searchEdit);
				clearStarred();
				break;

		}
		// The result of super is returned even for the items handled above.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Resets selection mode and installs the custom title view. It wires the back and close views
	 * to onClick and sets the title to two string resources joined by a space.
	 */
	private void setupHeader() {
		selectionMode = false;
		headerView = LayoutInflater.from(this).inflate(
				R.layout.conversation_title_customlayout, null);
		setToolbarContent(headerView);
		LinearLayout back = headerView.findViewById(R.id.backbtn);
		back.setOnClickListener(this);
		TextView senderName = headerView.findViewById(R.id.title_name);
		senderName.setText(AppUtils.getStringResource(this,
				R.string.tabs_favourite)
				+ " "
				+ AppUtils.getStringResource(this, R.string.tabs_info));

		ImageView closeView = headerView.findViewById(R.id.closeView);
		closeView.setVisibility(View.VISIBLE);
		closeView.setImageResource(R.drawable.ic_action_cut);
		closeView.setOnClickListener(this);
	}

	/**
	 * Binds one message's content into a row. It first hides every content container so a reused
	 * row never keeps parts of the previous message, then shows only what this media type needs.
	 * TEXT, GROUP_USERS and BIRTHDAY_WISH go to the text branch at the end. broadText is text to
	 * highlight inside the message. Any exception is printed, leaving the row partly bound.
	 */
	public void bindMessage(final MessageViewHolder holder, final ChatData message, final String broadText) {

		try {
			holder.imageContainer.setVisibility(View.GONE);
			holder.mediaImage.setVisibility(View.GONE);
			holder.messageText.setVisibility(View.GONE);
			holder.textContainer.setVisibility(View.GONE);
			holder.playIcon.setVisibility(View.GONE);
			holder.audioContainer.setVisibility(View.GONE);
			holder.docContainer.setVisibility(View.GONE);
			holder.extensionContainer.setVisibility(View.GONE);
			holder.extensionText.setVisibility(View.GONE);
			holder.locationContainer.setVisibility(View.GONE);
			holder.vcardContainer.setVisibility(View.GONE);
			holder.stickerContainer.setVisibility(View.GONE);
			holder.stickerImage.setVisibility(View.GONE);

			if (!message.getMediaType().equals(MessageType.TEXT.toString()) && !message.getMediaType().equals(MessageType.GROUP_USERS.toString()) && !message.getMediaType().equals(MessageType.BIRTHDAY_WISH.toString())) {

				if (message.getMediaType().equals(MessageType.IMAGE.toString())) {

					// Image rows clear any click listener left on the reused view.
					holder.mediaImage.setOnClickListener(null);
					holder.mediaImage.setClickable(false);
					holder.imageContainer.setVisibility(View.VISIBLE);
					holder.mediaImage.setVisibility(View.VISIBLE);
					String imageUrl = null;
					String appdir = ChatHelper.getDirectoryPath(context);
					// Sent images live under Media/Images/Sent and received ones under
					// Media/Images. The stored message text is the file name.
					if (message.isCompose()) {

						imageUrl = appdir + "/Media/Images/Sent/"
								+ message.getMessage();
					} else {
						imageUrl = appdir + "/Media/Images/"
								+ message.getMessage();
					}

					// A local file is used when present. Files over 2097152 bytes (2 × 1024 ×
					// 1024) are decoded at 100×100 and kept out of the memory cache. When there is
					// no local file, the same name is loaded from the remote storage address.
					if (new File(imageUrl).exists()) {
						if (message.getMediaSize() > 2097152) {
							Glide.with(getApplicationContext()).load(new File(imageUrl)).centerCrop().override(100, 100).skipMemoryCache(true).into(holder.mediaImage);
						} else {
							Glide.with(getApplicationContext()).load(new File(imageUrl)).centerCrop().into(holder.mediaImage);
						}

					} else {
						imageUrl = "https://files.example/Storage/CHAT_FILES/"
								+ message.getMessage();

						Glide.with(getApplicationContext()).load(imageUrl).centerCrop().into(holder.mediaImage);

					}


				} else if (message.getMediaType().equals(
						MessageType.AUDIO.toString())) {
					// For audio, the title is the stored name with everything up to the first
					// underscore removed, then everything from the last dot removed. For example,
					// "1699_song.final.mp3" becomes "song.final.mp3" and then "song.final".
					holder.audioContainer.setVisibility(View.VISIBLE);
					holder.recordIcon.setVisibility(View.GONE);
					holder.audioIcon.setVisibility(View.VISIBLE);

					try {
						String audioTitle = message.getMessage();
						if (audioTitle != null && !TextUtils.isEmpty(audioTitle)) {

							if (audioTitle.contains("_")) {
								int pos = audioTitle.indexOf('_');
								audioTitle = audioTitle.substring(pos + 1,
										audioTitle.length());
							}
							if (audioTitle.contains(".")) {
								audioTitle = audioTitle.substring(0,
										audioTitle.lastIndexOf("."));
							}
							holder.audioTitle.setText(audioTitle);
						}

						String fileSize = ChatHelper.formatFileSize(message.getMediaSize());
						holder.audioDuration.setText(fileSize);

						// The duration is stored in seconds and converted to milliseconds. When
						// the formatted value reads "00:00", both time labels are hidden.
						String durationStr = ChatHelper.formatDuration(message.getDuration() * 1000L);

						if (durationStr.equalsIgnoreCase("00:00")) {
							holder.currentTime.setVisibility(View.GONE);
							holder.totalTime.setVisibility(View.GONE);

						} else {
							holder.currentTime.setVisibility(View.VISIBLE);
							holder.totalTime.setVisibility(View.VISIBLE);
							holder.currentTime.setText("00:00");
							holder.totalTime.setText(durationStr);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				} else if (message.getMediaType().equals(
						MessageType.AUDIO_RECORD.toString())) {
					// A voice recording binds like audio but shows the record icon instead of the
					// audio icon.
					holder.audioContainer.setVisibility(View.VISIBLE);
					try {
						holder.recordIcon.setVisibility(View.VISIBLE);
						holder.audioIcon.setVisibility(View.GONE);
						String audioTitle = message.getMessage();
						if (audioTitle != null && !TextUtils.isEmpty(audioTitle)) {
							if (audioTitle.contains("_")) {
								int pos = audioTitle.indexOf('_');
								audioTitle = audioTitle.substring(pos + 1,
										audioTitle.length());
							}
							if (audioTitle.contains(".")) {
								audioTitle = audioTitle.substring(0,
										audioTitle.lastIndexOf("."));
							}
							holder.audioTitle.setText(audioTitle);
						}

						String fileSize = ChatHelper.formatFileSize(message.getMediaSize());
						holder.audioDuration.setText(fileSize);

						String durationStr = ChatHelper.formatDuration(message.getDuration() * 1000L);
						if (durationStr.equalsIgnoreCase("00:00")) {
							holder.currentTime.setVisibility(View.GONE);
							holder.totalTime.setVisibility(View.GONE);

						} else {
							holder.currentTime.setVisibility(View.VISIBLE);
							holder.totalTime.setVisibility(View.VISIBLE);
							holder.currentTime.setText("00:00");
							holder.totalTime.setText(durationStr);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}


				} else if (message.getMediaType().equals(
						MessageType.DOC.toString())) {

					bindDocument(holder, message);

				} else if (message.getMediaType().equals(
						MessageType.LOCATION.toString())) {
					bindLocation(holder, message);

				} else if (message.getMediaType().equals(
						MessageType.VIDEO.toString())) {
					// The stored video name may already be a full path under the app directory,
					// and then it is used as is. Otherwise it is joined to the Sent or received
					// video folder, depending on who composed it.
					String appdir = ChatHelper.getDirectoryPath(context);
					String videoUrl = null;
					String fileName = message.getMessage();
					if (message.isCompose()) {
						if (fileName != null
								&& fileName.startsWith(appdir)) {

							videoUrl = message.getMessage();
						} else {

							videoUrl = appdir + "/Media/Video/Sent/"
									+ message.getMessage();
						}

					} else {

						if (fileName != null && fileName.startsWith(appdir)) {
							videoUrl = message.getMessage();

						} else {
							videoUrl = appdir + "/Media/Video/"
									+ message.getMessage();

						}

					}

					holder.imageContainer.setVisibility(View.VISIBLE);
					holder.playIcon.setVisibility(View.VISIBLE);
					holder.mediaImage.setVisibility(View.VISIBLE);
					File vidFile = new File(videoUrl);
					// The thumbnail comes from the local video file when present, and otherwise
					// from the stored base thumbnail.
					if (vidFile.exists()) {

						Glide.with(getApplicationContext()).load(vidFile).centerCrop().into(holder.mediaImage);

					} else {
						Glide.with(getApplicationContext()).load(message.getBaseThumb()).centerCrop().into(holder.mediaImage);


					}

					holder.mediaImage.setOnClickListener(new FileOpenClickListener(
							ChatInfoActivity.this, vidFile, videoUrl));


				} else if (message.getMediaType().equals(
						MessageType.VIDEO_YOUTUBE.toString())) {
					holder.messageText.setVisibility(View.VISIBLE);
					holder.messageText.setText(AppUtils.getStringResource(this, R.string.youtube_video_message));
				} else if (message.getMediaType().equals(
						MessageType.STICKER.toString())) {
					// An http(s) sticker address is kept as is. A name without "STICKER_FILES"
					// gets the sticker folder prefix; one that already contains it gets only the
					// storage root. For example, "a.png" gets the folder prefix and
					// "STICKER_FILES/a.png" gets the root prefix. Nothing is shown when the
					// thumbnail is empty.
					String imageUrl = message.getBaseThumb();

					if (imageUrl != null && !TextUtils.isEmpty(imageUrl)) {
						if (imageUrl.startsWith("http")) {
							imageUrl = imageUrl;

						} else if (!imageUrl.contains("STICKER_FILES")) {

							imageUrl = "https://files.example/Storage/STICKER_FILES/"
									+ imageUrl;
						} else {
							imageUrl = "https://files.example/Storage/"
									+ imageUrl;
						}

						holder.stickerContainer.setVisibility(View.VISIBLE);
						holder.stickerImage.setVisibility(View.VISIBLE);

							Glide.with(getApplicationContext()).load(imageUrl).centerCrop().into(holder.stickerImage);


					}
				} else if (message.getMediaType().equals(
						MessageType.GROUP_USERS.toString())) {
					holder.messageText.setVisibility(View.VISIBLE);
					String info = message.getMessage();

					holder.messageText.setText(info);

					if (broadText != null && !TextUtils.isEmpty(broadText)) {

						AppUtils.highlightBackgroundText(context,
								holder.messageText, info, broadText);

					}

				} else if (message.getMediaType().equals(
						MessageType.VCARD.toString())) {
					// Parses the stored contact card and shows its name. It shows the primary
					// number, falls back to the secondary number, and shows an empty string when
					// neither is set.
					holder.vcardContainer.setVisibility(View.VISIBLE);
					ChatDatabase.ContactDetails contactModel = store.importSyncFile(
							message.getMessage(), true, context);
					String mobileNo = contactModel.getPrimaryNumber();
					if (mobileNo == null || TextUtils.isEmpty(mobileNo)) {
						mobileNo = contactModel.getSecondaryNumber();
						if (mobileNo == null || TextUtils.isEmpty(mobileNo))
							mobileNo = "";
					}
					holder.vcardName.setText(contactModel.getName());
					holder.vcardNumber.setText(mobileNo);
				}

			} else {

				holder.messageText.setVisibility(View.VISIBLE);
				holder.textContainer.setVisibility(View.VISIBLE);
				String info = message.getMessage();
				// "&:&" separates an avatar address from the body, unless the text starts with it.
				// For example, "pic.png&:&Hello" shows avatar "pic.png" and body "Hello". The
				// limit -1 keeps a trailing empty part, so "pic.png&:&" gives an empty body
				// instead of an index error.
				if (info.contains("&:&") && !message.getMessage().startsWith("&:&")) {
					String profileUrl = info.split("&:&")[0];
					String messageBody = info.split("&:&", -1)[1];
					holder.groupAvatar.setVisibility(View.VISIBLE);

					Glide.with(getApplicationContext()).load(profileUrl).into(holder.groupAvatar);
					holder.messageText.setText(messageBody);
				} else {
					holder.groupAvatar.setVisibility(View.GONE);

					holder.messageText.setText(info);
				}

				if (broadText != null && !TextUtils.isEmpty(broadText)) {

					AppUtils.highlightBackgroundText(context,
							holder.messageText, info, broadText);

				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Shows a document row. It picks background, icon and padding by file extension, checked in
	 * order with case-sensitive suffix tests. For example, "report.PDF" misses ".pdf" and falls to
	 * the general branch, which hides the icon and shows the extension text "PDF".
	 */
	private void bindDocument(final MessageViewHolder holder, final ChatData message) {
		holder.docContainer.setVisibility(View.VISIBLE);
		String filenameStr;
		String appdir = ChatHelper.getDirectoryPath(context);
		if (message.isCompose()) {
			filenameStr = appdir + "/Media/Documents/Sent/"
					+ message.getMessage();
		} else {
			filenameStr = appdir + "/Media/Documents/"
					+ message.getMessage();

		}

		File docFile = new File(filenameStr);
		String fileName = message.getMessage();

		if (fileName != null) {

			holder.docIcon.setVisibility(View.VISIBLE);
			holder.docContainer.setBackgroundColor(Color.TRANSPARENT);

			if (fileName.endsWith(".pdf")) {

				holder.docContainer.setBackgroundResource(R.drawable.pdf_bg);
				holder.docContainer.setPadding(15, 10, 30, 10);
				holder.docIcon.setImageResource(R.drawable.app_pdf);
				holder.docContainer.setGravity(Gravity.CENTER);

			} else if (fileName.endsWith(".doc") || fileName.endsWith(".docx")) {
				holder.docContainer.setBackgroundResource(R.drawable.doc_bg);
				holder.docContainer.setPadding(15, 10, 30, 10);
				holder.docIcon.setImageResource(R.drawable.app_doc);
				holder.docContainer.setGravity(Gravity.CENTER);

			} else if (fileName.endsWith(".txt")) {

				holder.docContainer.setBackgroundResource(R.drawable.bubble_gray);
				holder.docContainer.setPadding(15, 10, 30, 10);
				holder.docContainer.setGravity(Gravity.CENTER);
				holder.docIcon.setImageResource(R.drawable.app_text);

			} else if (fileName.endsWith(".xls")) {

				holder.docContainer.setBackgroundResource(R.drawable.excel_bg);
				holder.docContainer.setPadding(15, 10, 30, 10);
				holder.docContainer.setGravity(Gravity.CENTER);
				holder.docIcon.setImageResource(R.drawable.app_excel);

			} else if (fileName.endsWith(".xlsx")) {

				holder.docContainer.setBackgroundResource(R.drawable.excel_bg);
				holder.docContainer.setPadding(15, 10, 30, 10);
				holder.docContainer.setGravity(Gravity.CENTER);
				holder.docIcon.setImageResource(R.drawable.app_excel);

			} else if (fileName.endsWith(".ppt") || fileName.endsWith(".pptx")) {

				holder.docContainer.setBackgroundResource(R.drawable.ppt_bg);
				holder.docContainer.setPadding(15, 10, 30, 10);
				holder.docContainer.setGravity(Gravity.CENTER);
				holder.docIcon.setImageResource(R.drawable.app_ppt);

			} else if (fileName.endsWith(".csv")) {
				holder.docContainer.setBackgroundResource(R.drawable.bubble_gray);
				holder.docContainer.setPadding(15, 10, 30, 10);
				holder.docContainer.setGravity(Gravity.CENTER);
				holder.docIcon.setImageResource(R.drawable.app_csv);

			} else if (fileName.endsWith(".zip")) {
				holder.docContainer.setBackgroundResource(R.drawable.bubble_gray);
				holder.docContainer.setPadding(15, 10, 30, 10);
				holder.docContainer.setGravity(Gravity.CENTER);
				holder.docIcon.setImageResource(R.drawable.app_zip);

			} else if (fileName.contains(".")) {
				String extensionTxt = fileName.substring(
						fileName.lastIndexOf(".") + 1, fileName.length());

				if (extensionTxt != null && !TextUtils.isEmpty(extensionTxt)) {

					holder.docContainer.setBackgroundResource(R.drawable.bubble_gray);
					holder.docContainer.setPadding(15, 10, 30, 10);
					holder.docContainer.setGravity(Gravity.CENTER);
					holder.docIcon.setVisibility(View.GONE);
					holder.extensionContainer.setVisibility(View.VISIBLE);
					holder.extensionText.setVisibility(View.VISIBLE);
					holder.extensionText.setText(extensionTxt.toUpperCase()
							+ "");

				} else {
					holder.docContainer.setBackgroundResource(R.drawable.bubble_gray);
					holder.docContainer.setPadding(15, 10, 30, 10);
					holder.docContainer.setGravity(Gravity.CENTER);
					holder.docIcon.setImageResource(R.drawable.app_file);
				}

			} else {
				holder.docContainer.setBackgroundResource(R.drawable.bubble_gray);
				holder.docContainer.setPadding(15, 10, 30, 10);
				holder.docContainer.setGravity(Gravity.CENTER);
				holder.docIcon.setImageResource(R.drawable.app_file);
			}

			// The display name is the text after the last underscore, with its extension removed.
			// For example, "171_q3 report.pdf" becomes "q3 report". With no underscore,
			// lastIndexOf returns -1, so the whole name is kept.
			String fName = message.getMessage();
			String tempFileName = fName.substring(fName.lastIndexOf("_") + 1,
					fName.length());
			if (tempFileName.contains(".")) {
				tempFileName = tempFileName.substring(0,
						tempFileName.lastIndexOf("."));
			}
			holder.fileNameText.setVisibility(View.VISIBLE);
			holder.fileNameText.setText(tempFileName + "");

		} else {
			holder.docContainer.setBackgroundResource(R.drawable.bubble_gray);
			holder.docContainer.setPadding(15, 10, 30, 10);
			holder.docContainer.setGravity(Gravity.CENTER);
			holder.docIcon.setImageResource(R.drawable.app_file);
		}

	}

	/**
	 * Detaches the list's child views and drops view references once the activity is destroyed.
	 */
	@Override
	protected void onDestroy() {

		super.onDestroy();
		if (null != listView) {
			listView.removeAllViewsInLayout();
		}
		emptyText = null;
		selectedCountText = null;
		searchEdit = null;
		emptyLayout = null;
		selectionBar = null;
		headerView = null;
	}

	/**
	 * Maps one liked message to a list row, or returns null so loadChats skips it. The chat type
	 * decides where name, number, picture and the last-seen text come from. A row is rejected when
	 * the message text is null, a lookup finds nothing, or the resolved name is blank. Spaces in
	 * picture paths become %20 so they can be used as URLs.
	 */
	private ChatOverview toChatItem(ChatData chat) {
		if (chat.getMessage() == null) {
			return null;
		}
		String uid = chat.getContactUid();
		String profilePath = "";
		String status = "";
		String name = "";
		String number;
		String lstSeen = "";
		boolean online = false;

		if (chat.getChatType().equals(ChatType.CHAT_GROUP.toString())) {
			// Group ids carry a "Group/" prefix that is stripped before the lookups. The stripped
			// id is also used for the unread count below.
			uid = uid.replace("Group/", "").trim();
			profilePath = store.getGroupIcon(uid);
			if (profilePath != null) {
				profilePath = profilePath.replace(" ", "%20");
			}
			name = store.getGroupName(uid);
			number = uid;

			online = false;
			lstSeen = chat.getBroadcastNames();

			if (name == null || name.trim().length() == 0) {
				return null;
			}

		} else if (chat.getChatType().equals(ChatType.CHAT_CHANNEL.toString())) {
			// Channels take their picture from the subtitle and their name from getUpdatedAt of
			// the topic lookup.
			ProductDetails chatDetails = store.getChannelByTopic(uid);
			profilePath = chatDetails.getSubtitle();
			if (profilePath != null) {
				profilePath = profilePath.replace(" ", "%20");
			}
			name = chatDetails.getUpdatedAt();
			number = uid;
			online = false;
			lstSeen = chat.getBroadcastNames();

			if (name == null || name.trim().length() == 0) {
				return null;
			}

		} else if (chat.getChatType().equals(ChatType.CHAT_BROADCAST.toString())) {
			// Broadcast rows keep the recipient ids in lstSeen, which openChat later sends as the
			// broadcast target.
			name = chat.getBroadcastNames();
			uid = chat.getContactUid();
			number = AppUtils.extractNumberParts(chat.getContactUid());
			lstSeen = chat.getBroadcastUids();
		} else if (chat.getChatType().equals(ChatType.CHAT_ADMIN.toString()) || chat.getChatType().equals(ChatType.CHAT_CLIENT_MESSAGES.toString())) {
			// Admin and client-message rows read the name and picture from the broadcast columns
			// of the message itself.
			name = chat.getBroadcastUids();
			number = chat.getContactUid();
			profilePath = chat.getBroadcastNames();
			if (profilePath != null) {
				profilePath = profilePath.replace(" ", "%20");
			}
			online = false;

			if (name == null || name.trim().length() == 0) {
				return null;
			}

		} else if (chat.getChatType().equals(ChatType.CHAT_SUBSCRIPTION.toString())) {

			String broadcastUids = chat.getBroadcastUids();

			// Subscription rows are looked up by id and category; a missing match is skipped.
			ProductInfo subCategory = store.getSubscriptionByCategory(uid, broadcastUids);

			if (subCategory != null) {
				name = subCategory.getMaterial();
				number = subCategory.getWeight();
				profilePath = subCategory.getOrigin();
				if (profilePath != null) {
					profilePath = profilePath.replace(" ", "%20");
				}
				online = false;
			} else {
				return null;
			}

			if (name == null || name.trim().length() == 0) {
				return null;
			}

		} else {


			// Any other chat type is treated as a single contact. Contacts flagged as not in
			// broadcast are skipped.
			if (store.isContactNotInBroadcast(uid)) {
				return null;
			}

			ContactData cData = store.getContactByUandMeId(uid);
			// The team account is not stored as a contact and is built in place
			if (uid != null && uid.trim().equalsIgnoreCase("05550100000")) {
				cData = AppUtils.createTeamUser();

			} else if (cData == null) {
				return null;
			}


			// Recommended contacts are named by their full phone number instead of their saved
			// name.
			if (cData.getContactStatus().equals(
					ContactStatus.RECOMMENDED.toString())) {
				name = AppUtils.buildFullPhoneNumber(cData);
			} else {
				name = cData.getName();
			}

			profilePath = cData.getProfilePic();
			// A contact with profile picture display turned off gets a null picture, so setAvatar
			// draws initials instead.
			if(cData != null && cData.getShowProfilePic() != null && cData.getShowProfilePic().equalsIgnoreCase("off")){
				profilePath = null;
			}


			online = cData.isOnline();
			number = cData.getNumber();
			status = cData.getContactStatus();


		}

		String message = chat.getMessage();

		// The message is already known to be non-null here, so draftMsg equals it.
		String draftMsg = (message == null) ? "" : message;

		int unreadCount = store.countUnreadForChat(uid,
				chat.getChatType());

		ChatOverview item = new ChatOverview(number, name, profilePath, unreadCount, online,
				chat, status);

		// The chat type is stored as the chat name, and getView reads it back as the row type.
		item.setChatName(chat.getChatType());
		// For groups and channels this holds the sender text that getView parses for a number. For
		// broadcasts it holds the recipient ids.
		item.setLastSeenText(lstSeen);
		item.setDraftText(draftMsg);
		item.setChatId(chat.getId());

		return item;
	}


	/**
	 * Caches the child views of one chat_item row. getView stores it as the row's tag under the
	 * key R.id.chat_item.
	 */
	static class MessageViewHolder {

		private ImageView avatar;
		private TextView subtitle;
		private TextView senderName;
		private TextView messageText;
		private LinearLayout textContainer;
		private TextView dateText;

		private TextView initialsText;


		private ImageView mediaImage;
		private ImageView playIcon;


		private LinearLayout audioContainer;
		private TextView audioDuration;
		ImageView playButton, pauseButton;
		private TextView audioTitle;

		SeekBar audioSeekBar;
		FontPreferenceTextView currentTime;
		FontPreferenceTextView totalTime;

		private LinearLayout docContainer;
		private ImageView docIcon;
		private LinearLayout extensionContainer;
		private FontPreferenceTextView fileNameText;
		private TextView extensionText;
		private ImageView audioIcon, recordIcon;

		private LinearLayout locationContainer;
		private ImageView mapImage;
		private FontPreferenceTextView locationName, locationAddress;

		private LinearLayout contactContainer;
		private LinearLayout shareContainer;
		private LinearLayout copyContainer;

		private LinearLayout vcardContainer;

		private TextView vcardName, vcardNumber;

		private LinearLayout stickerContainer;
		private LinearLayout imageContainer;
		private ImageView stickerImage;

		private TextView timeText;

		private ImageView groupAvatar;


		public MessageViewHolder(View view) {
			avatar = view.findViewById(R.id.avatar);
			subtitle = view.findViewById(R.id.subtitle);
			senderName = view.findViewById(R.id.name);
			messageText = view.findViewById(R.id.message_text);
			textContainer = view.findViewById(R.id.textContainer);
			dateText = view.findViewById(R.id.timeRow);
			initialsText = view.findViewById(R.id.initialsText);

			mediaImage = view.findViewById(R.id.mediaImage);
			playIcon = view.findViewById(R.id.playVideo);
			audioContainer = view.findViewById(R.id.audioMain);
			audioDuration = view.findViewById(R.id.audioDuration);
			playButton = view.findViewById(R.id.playButton);
			pauseButton = view.findViewById(R.id.pauseButton);
			audioTitle = view.findViewById(R.id.audio_title);

			audioSeekBar = view.findViewById(R.id.seekProgress);
			currentTime = view.findViewById(R.id.audio_currentTime);
			totalTime = view.findViewById(R.id.audio_totalTime);

			docContainer = view.findViewById(R.id.docMain);
			docIcon = view.findViewById(R.id.docIcon);
			extensionContainer = view.findViewById(R.id.extensionContainer);
			fileNameText = view.findViewById(R.id.doc_filename);
			extensionText = view.findViewById(R.id.extensionTxt);
			audioIcon = view.findViewById(R.id.audioIcon);
			recordIcon = view.findViewById(R.id.recordIcon);

			locationContainer = view.findViewById(R.id.locationMain);
			mapImage = view.findViewById(R.id.location_map);
			locationName = view.findViewById(R.id.location_title);
			locationAddress = view.findViewById(R.id.location_address);

			contactContainer = view.findViewById(R.id.contactMain);
			shareContainer = view.findViewById(R.id.shareContainer);
			copyContainer = view.findViewById(R.id.copyContainer);

			vcardContainer = view.findViewById(R.id.vcardMain);
			vcardName = view.findViewById(R.id.vcardName);
			vcardNumber = view.findViewById(R.id.vcardNumber);

			stickerContainer = view.findViewById(R.id.stickerContainer);
			imageContainer = view.findViewById(R.id.imageContainer);
			stickerImage = view.findViewById(R.id.stickerImage);

			timeText = view.findViewById(R.id.time);
			groupAvatar = view.findViewById(R.id.groupAvatar);


		}
	}

	/**
	 * Palette for initials backgrounds. setAvatar uses a numeric picture value as an index, index
	 * 6 when that fails, and index 0 when there is no picture.
	 */
	String[] colors = new String[]{"#1ABC9C", "#2ECC71", "#3498DB", "#9B59B6", "#FFAD33", "#E67E22", "#E74C3C", "#8E85EE", "#F28C48", "#F2749A"};

	/**
	 * Binds rows from the list it was given, either chats or filteredChats. It keeps the same list
	 * object, so removals from that list are what it shows after a rebind.
	 */
	public class StarredAdapter extends ArrayAdapter<ChatOverview> {

		Context context;
		private LayoutInflater inflater;
		private List<ChatOverview> items;
		private String groupName;
		final ChatInfoActivity owner = ChatInfoActivity.this;

		public StarredAdapter(Context context, List<ChatOverview> items, String groupNameStr) {
			super(context, 0, items);
			this.context = context;
			this.items = items;
			this.groupName = groupNameStr;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Row ids are simply positions.
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		/**
		 * Inflates a row once and reuses its cached holder afterward. It then sets the sender,
		 * subtitle, date, content, avatar and click listeners for the row at this position.
		 */
		@Override
		public View getView(final int position, View reusedView, ViewGroup parent) {
			MessageViewHolder holder;

			if (reusedView == null) {
				reusedView = inflater.inflate(
						R.layout.chat_item, null);

				holder = new MessageViewHolder(reusedView);

				reusedView.setTag(R.id.chat_item, holder);
			} else {
				holder = (MessageViewHolder) reusedView
						.getTag(R.id.chat_item);
			}
			try {

				ChatOverview chatItem = items.get(position);

				String mobileNo = chatItem.getContactName();
				String uandMeId = chatItem.getContactNumber();
				String type = chatItem.getChatName();


				// Group and channel rows show the sender parsed from lastSeenText. The sender
				// shows as "You" when that number matches the owner's number, and the subtitle
				// holds the conversation name.
				if (type != null && type.equalsIgnoreCase(ChatType.CHAT_GROUP.toString()) || type.equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())) {
					String number = AppUtils.extractNumberPart(chatItem.getLastSeenText());
					String owner = ChatHelper.getMasterContact(context);
					if (number != null && owner != null && number.equalsIgnoreCase(owner)) {

						holder.senderName.setText("You");

					} else {

						if (type.equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())) {
							String channelName = store.getContactName(number);
							holder.senderName.setText(channelName);
						} else if (number != null) {
							String senderName;
							if (type.equalsIgnoreCase(ChatType.CHAT_NEARBY.toString())) {

								senderName = store.getContactName(number);

							} else {
								senderName = store.getDisplayNameWithoutSuffix(number);
							}

							holder.senderName.setText(senderName);

						}
					}

					holder.subtitle.setText(mobileNo);
				} else {

					// Other rows show "You" as sender for messages the user composed, with the
					// conversation as subtitle. For received messages the contact's resolved name
					// is the sender and "You" is the subtitle.
					if (chatItem.isChatComposing()) {
						holder.senderName.setText("You");
						if (type.equalsIgnoreCase(ChatType.CHAT_NEARBY.toString())) {
							String senderName = store.getContactName(uandMeId);

							holder.subtitle.setText(senderName);
						} else {
							holder.subtitle.setText(mobileNo);
						}


					} else {
						String name;
						if (type.equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString())) {
							name = mobileNo;
						} else if (type.equalsIgnoreCase(ChatType.CHAT_NEARBY.toString())) {
							name = store.getContactName(uandMeId);

						} else {
							name = store.getDisplayNameWithoutSuffix(uandMeId);
						}
						holder.senderName.setText(name);
						holder.subtitle.setText("You");
					}
				}

				ChatData message = chatItem.getChat();

				// The formatted date is split on spaces. "Yesterday" values and values with a
				// slash show the first token as the date and the next two joined as the time; for
				// example, "Yesterday 9:15 PM" shows "Yesterday" and "9:15 PM". Values without a
				// slash are shown whole, with the time hidden.
				String date = DateUtils.formatRelativeDateNoToday(DateUtils.parseFlexibleDate(message.getDate()));
				String[] parts = date.split(" ");
				String newDate = parts[0];

				if(date.contains("Yesterday")){
					holder.dateText.setText(newDate);
					holder.timeText.setVisibility(View.VISIBLE);
					String newTime = parts[1] + " " + parts[2];
					holder.timeText.setText(newTime);
				}else if(!date.contains("/")){
					holder.dateText.setText(date);
					holder.timeText.setVisibility(View.GONE);
				}
				else{
					holder.dateText.setText(newDate);
					holder.timeText.setVisibility(View.VISIBLE);
					String newTime = parts[1] + " " + parts[2];
					holder.timeText.setText(newTime);
				}

				// groupName is passed as the highlight text. Every adapter built in this class
				// passes null for it.
				bindMessage(holder, message, groupName);
				holder.avatar.setPadding(5, 5, 5, 5);
				setAvatar(chatItem.getProfilePic(), holder.avatar, holder.initialsText, chatItem.getContactName());
				// Listeners are rebuilt on every bind so a reused row carries the current position
				// and message.
				reusedView
						.setOnClickListener(new MessageItemClickListener(this, position));
				holder.mapImage
						.setOnClickListener(new LocationOpenClickListener(this,
								message));
				holder.playButton.setOnClickListener(new AudioPlayClickListener(
						this, message, holder));
				holder.pauseButton.setOnClickListener(new AudioPauseClickListener(
						this, message, holder));


				holder.copyContainer.setOnClickListener(new LocationWriteClickListener(
						this, message));
				holder.shareContainer.setOnClickListener(new LocationReadClickListener(
						this, message));
				holder.contactContainer
						.setOnClickListener(new LocationDeleteClickListener(this,
								message));
				holder.vcardContainer
						.setOnClickListener(new StorageOpenClickListener(this,
								message));

			} catch (Exception e) {

				e.printStackTrace();

			}

			return reusedView;
		}
	}

	/**
	 * Builds initials from the first letter of the first two words. For example, "Ann Lee" gives
	 * "AL", while "Ann" throws on parts[1] and falls back to "A". An http(s) picture is loaded as
	 * an image and the initials are hidden. Any other picture value picks a background color from
	 * the palette: "3" gives "#9B59B6", and "x" or "12" end in index 6. The avatar background must
	 * be a GradientDrawable.
	 */
	private void setAvatar(String profilePic, ImageView senderAvatar, TextView initialsText, String name) {

		String[] parts = name.split(" ");
		String nameStr;
		try {
			nameStr = String.valueOf(parts[0].charAt(0)) + String.valueOf(parts[1].charAt(0));
			nameStr = nameStr.toUpperCase();
		} catch (Exception e) {
			nameStr = String.valueOf(name.charAt(0));
			nameStr = nameStr.toUpperCase();
		}

		GradientDrawable avatarBackground = (GradientDrawable) senderAvatar.getBackground();

		if (profilePic != null && !TextUtils.isEmpty(profilePic)) {
			if (profilePic.startsWith("http://") || profilePic.startsWith("https://")) {

				initialsText.setVisibility(View.GONE);
				MainApplication.loadAvatarWithBar(this, profilePic, senderAvatar, true, false, 130, 130, null);
			} else {
				int colorPosition;
				try {
					// Try to parse the string as an integer
					colorPosition = Integer.parseInt(profilePic);
					avatarBackground.setColor(Color.parseColor(colors[colorPosition]));
				} catch (NumberFormatException e) {
					// If it's not an integer, use the default color
					e.printStackTrace();
					avatarBackground.setColor(Color.parseColor(colors[6]));
				} catch (Exception e) {

					e.printStackTrace();
					avatarBackground.setColor(Color.parseColor(colors[6]));
				}
				senderAvatar.setBackground(avatarBackground);
				initialsText.setText(nameStr);
				initialsText.setVisibility(View.VISIBLE);
			}
		} else {
			avatarBackground.setColor(Color.parseColor(colors[0]));
			senderAvatar.setBackground(avatarBackground);
			initialsText.setText(nameStr);
			initialsText.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Clears starred messages in the database, hides the list, shows the empty text, and hides the
	 * search and more items. The menu must already have been captured by onPrepareOptionsMenu.
	 */
	private void clearStarred() {
		store.clearStarredMessages();
		listView.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.VISIBLE);
		emptyText
				.setText("Tap and hold on any message in any chat to star it, so you can easily find it later.");
		menu.findItem(R.id.menu_search).setVisible(false);
		menu.findItem(R.id.menu_more).setVisible(false);
	}

	/**
	 * Adds or removes the row at this position from the selection. The position indexes
	 * filteredChats while searching and chats otherwise. A selected row is flagged through
	 * setIsBroadcast and tinted with ARGB 0x9934B5E4, where alpha 0x99 is about 60 percent. An
	 * empty selection ends selection mode; any other selection updates the count and shows the
	 * bar.
	 */
	public void toggleSelection(int position, View view) {
		try {
			ChatOverview item = searching ? filteredChats.get(position) : chats.get(position);
			if (selectedPositions != null && selectedPositions.contains(position)) {
				selectedPositions.remove(position); // deselect
				selectedItems.remove(item);
				item.setIsBroadcast(false);
				view.setBackgroundColor(Color.TRANSPARENT); // reset background
				if (selectionBar != null)
					toolbar.removeView(selectionBar);
			} else {
				selectedPositions.add(position); // select
				selectedItems.add(item);
				item.setIsBroadcast(true);
				view.setBackgroundColor(0x9934B5E4); // highlight background
			}

			// If no items are selected, exit selection mode
			if (isSelectionEmpty()) {
				selectionMode = false;
				if (headerView != null) {
					headerView.setVisibility(View.VISIBLE);
				}
			} else {
				if (null != selectedCountText) {
					if (null != selectedPositions) {
						selectedCountText.setText(" " + selectedPositions.size());
						enterSelectionMode();
					}
				}
				if (!selectionMode) {
					enterSelectionMode();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean isSelectionEmpty() {
		return null == selectedPositions || selectedPositions.size() == 0;
	}

	/**
	 * Inflates the selection bar once and reuses it after that. It hides the title header and menu
	 * items, attaches the bar to the toolbar, wires its buttons to onClick, and hides the star and
	 * reply buttons. It needs headerView and menu to be set.
	 */
	private void enterSelectionMode() {

		selectionMode = true;
		if (selectionBar == null) {
			selectionBar = LayoutInflater.from(context).inflate(
					R.layout.custom_chat_toolbar, null);
		}
		headerView.setVisibility(View.GONE);
		hideMenuItems();
		toolbar.addView(selectionBar);
		ImageView cancelBtn = selectionBar.findViewById(R.id.cancelBtn);
		cancelBtn.setOnClickListener(this);

		ImageView copyBtn = selectionBar.findViewById(R.id.copyBtn);
		copyBtn.setOnClickListener(this);

		ImageView fwdBtn = selectionBar.findViewById(R.id.forwardBtn);
		fwdBtn.setOnClickListener(this);

		ImageView forwardBtn = selectionBar.findViewById(R.id.deleteBtn);
		forwardBtn.setOnClickListener(this);

		ImageView unfavBtn = selectionBar.findViewById(R.id.unfavBtn);
		unfavBtn.setBackgroundResource(R.drawable.round_rectangle_bg);
		unfavBtn.setOnClickListener(this);
		selectedCountText = (TextView) selectionBar
				.findViewById(R.id.selectCount);
		((LinearLayout) selectionBar.findViewById(R.id.starBtnBg)).setVisibility(View.GONE);
		((LinearLayout) selectionBar.findViewById(R.id.replyBtnBg)).setVisibility(View.GONE);

	}

	/**
	 * Returns a copy, so callers can keep iterating while the selection sets are cleared.
	 */
	private List<ChatOverview> getSelectedItems() {
		List<ChatOverview> selected = new ArrayList<>(selectedItems);
		return selected;

	}

	private void hideMenuItems() {
		menu.findItem(R.id.menu_search).setVisible(false);
		menu.findItem(R.id.menu_more).setVisible(false);
	}

	/**
	 * Shows search and more again after a selection ends, unless the list has been marked empty.
	 */
	private void updateMenuVisibility() {
		if (noStarredMessages) {
			menu.findItem(R.id.menu_search).setVisible(false);
			menu.findItem(R.id.menu_more).setVisible(false);
		} else {
			menu.findItem(R.id.menu_search).setVisible(true);
			menu.findItem(R.id.menu_more).setVisible(true);
		}
	}

	/**
	 * getPageNumber is read as the current playback position in milliseconds. The seek bar maximum
	 * is the duration in seconds times 1000; for example, 90 s gives 90000.
	 */
	final void bindAudioProgress(final MessageViewHolder holder,
								 final ChatData message) {

		// A paused message hides the pause button and shows the play button. Any other state
		// shows pause and hides play.
		if (PlaybackState.PAUSED.toString().equals(message.getTransferStateName())) {
			holder.pauseButton.setVisibility(View.GONE);
			holder.playButton.setVisibility(View.VISIBLE);
		} else {
			holder.playButton.setVisibility(View.GONE);
			holder.pauseButton.setVisibility(View.VISIBLE);
		}

		holder.currentTime.setText(""
				+ message.getPageNumber());

		holder.audioSeekBar.setProgress(message.getPageNumber());

		holder.audioSeekBar.setMax((int) (message.getDuration() * 1000L));
		updateAudioTime(message, holder);

	}

	/**
	 * The cast applies before the multiply, so the duration is truncated to whole seconds and then
	 * scaled. For example, 125 s gives 125000 ms, which is 2 min 5 s, and a position of 30500 ms
	 * gives 0:30. The result is formatted as "00:30 / 02:05". Splitting on "/" keeps the spaces
	 * around each half. Rows of an hour or more use the three-field format instead.
	 */
	private void updateAudioTime(final ChatData message,
								 final MessageViewHolder holder) {
		int totalLength = (int) message.getDuration() * 1000;
		int currentTime = message.getPageNumber();
		int seconds = (totalLength / 1000) % 60;
		int minutes = (totalLength / (1000 * 60)) % 60;
		int hours = (totalLength / (1000 * 60 * 60)) % 24;
		int secondsD = (currentTime / 1000) % 60;
		int minutesD = (currentTime / (1000 * 60)) % 60;
		int hoursD = (currentTime / (1000 * 60 * 60)) % 24;

		if (hours == 0) {
			holder.currentTime.setVisibility(View.VISIBLE);
			holder.totalTime.setVisibility(View.VISIBLE);
			String durationStr = String.format("%02d:%02d / %02d:%02d",
					minutesD, secondsD, minutes, seconds);
			String[] parts = durationStr.split("/");
			holder.currentTime.setText(parts[0]);
			holder.totalTime.setText(parts[1]);
		} else {
			holder.currentTime.setVisibility(View.VISIBLE);
			holder.totalTime.setVisibility(View.VISIBLE);
			String durationStr = String.format(
					"%02d:%02d:%02d / %02d:%02d:%02d", hoursD, minutesD,
					secondsD, hours, minutes, seconds);
			String[] parts = durationStr.split("/");
			holder.currentTime.setText(parts[0]);
			holder.totalTime.setText(parts[1]);
		}
	}

	/**
	 * Reads "locationobject" from the message JSON, builds a static map image address from its
	 * "lati" and "longi" values, and shows "locationname" in bold above "locationaddress". On a
	 * JSON error, any fields not yet set keep what the reused row showed before.
	 */
	private void bindLocation(final MessageViewHolder holder, final ChatData message) {
		holder.locationContainer.setVisibility(View.VISIBLE);

		try {

			JSONObject jObject = new JSONObject(message.getMessage());

			String mapUrl = "http://maps.googleapis.com/maps/api/staticmap?zoom=15&size=140x130&sensor=false&maptype=roadmap"
					+ "&markers=" + "color:red" + "|"
					+ jObject.getJSONObject("locationobject").getString("lati")
					+ "," + jObject.getJSONObject("locationobject").getString("longi");

			if (mapUrl != null) {
				MainApplication.loadAvatar(context, mapUrl, holder.mapImage, false, false, 200, 200, null);
			}
			holder.locationName.setText(jObject
					.getJSONObject("locationobject").getString("locationname"));

			holder.locationName.setTypeface(holder.locationName.getTypeface(), Typeface.BOLD);

			holder.locationAddress.setText(jObject
					.getJSONObject("locationobject").getString("locationaddress"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}


	/**
	 * Opens the conversation for a tapped row in MainActivity. The row comes from filteredChats
	 * while searching and from chats otherwise. The chat type decides how the contactName,
	 * contactNumber and contactProfilePic extras are filled. Single chats send the number part of
	 * the contact uid, admin chats send the uid itself, and broadcasts send the recipient ids as
	 * bcUandMeId, toUandMeId and contactNumber. Unknown types send empty name and number. Every
	 * intent also carries chatType, chatId and isfromFavorite.
	 */
	void openChat(int position) {
		ChatOverview chatData;
		try {
			if (searching) {
				chatData = filteredChats.get(position);
			} else {
				chatData = chats.get(position);
			}

			if (null == chatData) {
				return;
			}
			Intent intent = new Intent(this, MainActivity.class);

			String contactNameStr = "", contactNumberStr = "";

			if (chatData != null && chatData.getChat().getChatType().equalsIgnoreCase(ChatType.CHAT_GROUP.toString())) {
				String contactNumber = chatData.getContactName();
				String contactName = chatData.getProfilePic();
				String lastSeen = chatData.getContactNumber();

				contactNameStr = contactNumber;
				contactNumberStr = lastSeen;
				intent.putExtra("contactProfilePic", contactName);
			} else if (chatData != null && chatData.getChat().getChatType().equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())) {
				String contactNumber = chatData.getContactName();
				String contactName = chatData.getProfilePic();
				String lastSeen = chatData.getContactNumber();

				contactNameStr = contactNumber;
				contactNumberStr = lastSeen;
				intent.putExtra("contactProfilePic", contactName);
			} else if (chatData != null && chatData.getChat().getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString())) {
				contactNumberStr = AppUtils.extractNumberPart(chatData.getChatContactUid());
				contactNameStr = chatData.getContactName();
			} else if (chatData != null && chatData.getChat().getChatType().equalsIgnoreCase(ChatType.CHAT_ADMIN.toString())) {
				String contactNumber = chatData.getContactName();
				String contactName = chatData.getChatContactUid();

				contactNameStr = contactNumber;
				contactNumberStr = contactName;
				intent.putExtra("contactProfilePic", chatData.getProfilePic());
			} else if (chatData != null && chatData.getChat().getChatType().equalsIgnoreCase(ChatType.CHAT_NEARBY.toString())) {
				String contactNumber = chatData.getContactName();
				String contactName = chatData.getProfilePic();
				String lastSeen = chatData.getContactNumber();


				contactNameStr = contactNumber;
				contactNumberStr = lastSeen;
				intent.putExtra("contactProfilePic", contactName);
			} else if (chatData.getChat().getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString())) {
				String contactNumber = chatData.getContactName();
				String contactName = chatData.getProfilePic();
				String lastSeen = chatData.getContactNumber();

				contactNameStr = contactNumber;
				contactNumberStr = lastSeen;
				intent.putExtra("contactProfilePic", contactName);
			} else if (chatData != null && chatData.getChat().getChatType().equalsIgnoreCase(ChatType.CHAT_BROADCAST.toString())) {
				intent.putExtra("bcUandMeId", chatData.getLastSeenText());
				intent.putExtra("toUandMeId", chatData.getLastSeenText());
				contactNumberStr = chatData.getLastSeenText();
				contactNameStr = chatData.getContactName();
			} else {
				intent.putExtra("contactProfilePic", "");
			}

			intent.putExtra("contactName", contactNameStr);
			intent.putExtra("contactNumber", contactNumberStr);
			intent.putExtra("chatType", chatData.getChat().getChatType());
			intent.putExtra("isfromFavorite", true);
			intent.putExtra("chatId", chatData.getChatId());

			startActivity(intent);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
