/*
 * Feeds a RecyclerView list of chat summaries. Each ChatOverview row gets a name, a time, a
 * last-message preview, an unread badge and an avatar, and a tap turns the item into a Bundle that
 * opens the chat screen. The constructor stores the context and database in static fields that the
 * ViewHolder and every bind read, so an adapter must exist before any row is inflated.
 * onBindViewHolder calls bindChatRow, which sets names and group or channel details and then calls
 * setPreviewText. Afterwards it overwrites parts of that preview (colours, type icon, media text),
 * so the order of steps inside bindChatRow decides what a row finally shows. bindChatRow also sets
 * each item's hasDraft flag, which openChat later sends as chatIsBlocked.
 */
package app.chat;

import com.bumptech.glide.Glide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class ChatListAdapter extends RecyclerView.Adapter<ChatListAdapter.ViewHolder> {

    /**
     * Caches every row view once per inflated row so binds don't repeat findViewById; the fields
     * are open because the adapter writes to them on every bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView messageView;
        public TextView timeView;
        public TextView statusView;
        public TextView unreadCountView;
        public ImageView typeIconView;
        public ImageView avatarView;
        public ImageView checkView;
        public ImageView groupIconView;
        public ImageView optionsView;
        public ImageView deleteView;
        public ProgressBar progressBar;
        public ImageView blockedIconView;
        public RelativeLayout rowLayout;
        public View divider;
        public ImageView senderAvatarView;
        public ImageView mentionView;
        LinearLayout contentLayout;
        /**
         * Left padding from the layout, read once when the row is created so each bind can put it
         * back after a media preview has replaced it.
         */
        int messagePaddingLeft;
		/**
		 * The bold name typeface below is already set when this body runs, because Java runs field
		 * initialisers right after super(v) and before the rest of the constructor.
		 */
		public ViewHolder(View v) {
			super(v);

			nameView = (TextView) v.findViewById(R.id.name_tv);
			nameView.setTypeface(titleTypeface, Typeface.BOLD);

			messageView = (TextView) v.findViewById(R.id.message_tv);
			messagePaddingLeft = messageView.getPaddingLeft();

			timeView = (TextView) v.findViewById(R.id.time_tv);
			timeView.setTypeface(titleTypeface);
			statusView = (TextView) v.findViewById(R.id.status_tv);
			unreadCountView = (TextView) v.findViewById(R.id.unread_message_count_tv);
			typeIconView = (ImageView) v.findViewById(R.id.last_message_type_iv);
			avatarView = (ImageView) v.findViewById(R.id.contact_imageview);
			checkView = (ImageView) v.findViewById(R.id.contact_check);
			groupIconView = (ImageView) v.findViewById(R.id.group_iv);
			optionsView = (ImageView) v.findViewById(R.id.options_iv);
			deleteView = (ImageView) v.findViewById(R.id.exit_iv);
			progressBar = (ProgressBar) v.findViewById(R.id.loader_pb);
			blockedIconView = (ImageView) v.findViewById(R.id.blocked_iv);
			rowLayout = (RelativeLayout) v.findViewById(R.id.main_rl);
			divider = v.findViewById(R.id.divider);
			senderAvatarView = (ImageView) v.findViewById(R.id.sender_avatar_iv);
			contentLayout = (LinearLayout) v.findViewById(R.id.content_ll);
			mentionView = (ImageView) v.findViewById(R.id.mention_iv);
		}


		/**
		 * Read from the static adapter context, so an adapter must have been constructed, and that
		 * context set, before the first row is created.
		 */
		private Typeface titleTypeface = AppUtils.getGravityBoldTypeface(ChatListAdapter.context);
		private Typeface lightTypeface = AppUtils.getGravityLightTypeface(ChatListAdapter.context);

	}

	/**
	 * Backing list for every position; the constructor stores a de-duplicated copy, and setItems
	 * refills this same list object instead of replacing it.
	 */
	public List<ChatOverview> items = new ArrayList<>();

	public boolean selectable = true;

	private int lastPosition = -1;

	/**
	 * When true, openChat finishes the hosting activity before opening the chat, which requires
	 * context to be an Activity.
	 */
	public boolean finishOnSelect;
	/**
	 * Static, so the context of the most recently constructed adapter is the one every adapter and
	 * ViewHolder uses.
	 */
	public static Context context;
	/**
	 * Static database handle, reset by each constructor from AppState; the bind, avatar and open
	 * paths all query it.
	 */
	public static ChatDatabase database;
	/**
	 * Search text; when it is non-empty, names are drawn through AppUtils.highlightForegroundText
	 * instead of setText.
	 */
	private String highlightText;
	/**
	 * Refreshed from AppUtils.getSelectedChatId on every bind and compared with each item's
	 * display name.
	 */
	String currentUserId;
	/**
	 * Overwritten with the group's name each time a group row is bound, so it holds the last group
	 * bound.
	 */
	private String groupName;

	/**
	 * A null list becomes an empty one, and duplicates are dropped before storing, so the adapter
	 * holds a fresh ArrayList and not the caller's list.
	 */
	public ChatListAdapter(Context context, List<ChatOverview> items, String highlightText, boolean finishOnSelect) {
		this.finishOnSelect = finishOnSelect;
		ChatListAdapter.context = context;
		if (items == null) {
			items = new ArrayList<>();
		}
		items = removeDuplicates(items);
		this.items = items;
		database = AppState.getDatabase(context);
		this.highlightText = highlightText;
	}

	/**
	 * Builds a new list in the original order; membership goes through ChatOverview's equals and
	 * hashCode via the HashSet, so [A, B, A] yields [A, B]. The input list is not changed.
	 */
	ArrayList<ChatOverview> removeDuplicates(List<ChatOverview> list) {

		ArrayList<ChatOverview> newList = new ArrayList<ChatOverview>();
		Set<ChatOverview> seen = new HashSet<>();

		// Keep only the first occurrence of each item
		for (ChatOverview element : list) {

			if (!seen.contains(element)) {

				newList.add(element);
				seen.add(element);
			}
		}

		return newList;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		// attachToRoot is false because RecyclerView adds the row to the parent itself.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_chat_item, parent, false);


		ViewHolder vh = new ViewHolder(view);
		return vh;
	}

	@SuppressLint("NewApi")
	@Override
	public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

		final int pos = position;

		// Reset before binding because bindChatRow hides the status view for some chat types, and
		// a recycled row would otherwise keep it hidden.
		viewHolder.statusView.setVisibility(View.VISIBLE);

		// Listeners are recreated on every bind with the current position, so a recycled row gets
		// listeners for the item it now shows.
		viewHolder.rowLayout.setOnClickListener(new ChatItemClickListener(ChatListAdapter.this, pos));
		viewHolder.rowLayout.setOnLongClickListener(new ChatItemLongClickListener(ChatListAdapter.this, pos));

		// currentUserId must be non-null whenever an item is not loaded, since equals is then
		// called on it.
		currentUserId = AppUtils.getSelectedChatId(context);
		viewHolder.rowLayout.setBackgroundColor(context.getResources().getColor(R.color.ant_index_light));
		// A position past the end of items leaves the row without content instead of throwing.
		if (pos <= items.size() - 1) {

			// A loaded item, or one whose display name matches the stored selection, is marked
			// selected and its display name stored as the selection.
			if (items.get(pos).isLoaded() || currentUserId.equals(items.get(pos).getDisplayName())) {
				AppUtils.storeStringPref("selectedchatid", items.get(pos).getDisplayName(), context);
				viewHolder.rowLayout.setSelected(true);
				bindChatRow(items.get(pos), pos, viewHolder);
				viewHolder.rowLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selection_bar1));

			} else {
				viewHolder.rowLayout.setSelected(false);
				viewHolder.statusView.setVisibility(View.VISIBLE);
				bindChatRow(items.get(pos), pos, viewHolder);
				viewHolder.rowLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selection_bar1));

			}
		}

	}

	@Override
	public int getItemCount() {
		// A null list counts as empty.
		return items == null ? 0 : items.size();
	}

	/** Redraws every row from the current items. */
	public void refresh() {
		notifyDataSetChanged();
	}

	/**
	 * Null is ignored. Unlike the constructor, this keeps duplicates. Clearing and refilling keeps
	 * the same list object, so any reference held to items sees the new contents.
	 */
	public void setItems(List<ChatOverview> items) {
		if (items != null) {
			this.items.clear();
			this.items.addAll(items);
			notifyDataSetChanged();
		}
	}

	/**
	 * Turns the tapped item into a Bundle for MainActivity.instance.showChatScreen, choosing keys
	 * by chat type; nearby requests instead start NearbyRequestActivity and return early.
	 */
	public void openChat(ChatOverview chatItem) {

		if (finishOnSelect) {
			((Activity) context).finish();
		}

		// Static flags read elsewhere, set before the chat screen opens.
		ChatListFragment.skipReload = false;
		MainActivity.reloadPending = true;

		Bundle chatBundle = new Bundle();

		// For a broadcast, lastSeenText holds comma-separated recipient ids; contactNumber gets
		// the ids of those whose stored contact exists and is not suggested.
		if (chatItem.getChatName().equals(ChatType.CHAT_BROADCAST.toString())) {
			chatBundle.putString("contactName", chatItem.getContactName());

			List<String> broadCastList = new ArrayList<String>();
			if (chatItem.getLastSeenText() != null) {
				// A null lastSeenText leaves this list empty, and the loop adds nothing.
				broadCastList = Arrays.asList(chatItem.getLastSeenText().split(","));
			}
			List<String> contactList = new ArrayList<String>();
			for (int i = 0; i < broadCastList.size(); i++) {
				ContactData contact = database.getContactByUandMeId(broadCastList.get(i));
				// Ids with no stored contact are skipped as well, since the inner check needs a
				// contact.
				if (contact == null || !database.isSuggested(contact.getNumber())) {
					if (contact != null)
						contactList.add(contact.getUandmeId());
				}
			}

			// A second pass over the same ids; here lastSeenText must be non-null, since split is
			// called on it without a check.
			String uandmeids = chatItem.getLastSeenText();
			List<String> uandmeidList = new ArrayList<String>();
			uandmeidList = Arrays.asList(uandmeids.split(","));
			// The case-insensitive TreeSet drops ids that differ only in case and sorts the rest:
			// for "b/2,A/1,a/1" it keeps "A/1" (added first) and "b/2", in that order.
			Set<String> set = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
			set.addAll(uandmeidList);
			List<String> finaluandmeId = new ArrayList<String>(set);
			StringBuffer strbuff = new StringBuffer();
			for (int i = 0; i < finaluandmeId.size(); i++) {
				// Each id must contain a '/', since index 1 of the split is the number checked
				// against suggestions; "A/1" gives "1". Kept ids are joined, each followed by a
				// comma.
				String number = finaluandmeId.get(i).split("/")[1];
				if (!database.isSuggested(number)) {
					strbuff.append(finaluandmeId.get(i)).append(",");
				}
			}
			uandmeids = strbuff.toString();
			// contactNumber lists stored non-suggested contacts, while bcUandMeId lists
			// non-suggested ids from the raw text, so the two lists can differ.
			chatBundle.putString("contactNumber", AppUtils.joinWithComma(contactList));
			chatBundle.putString("toUandMeId", chatItem.getDisplayName());
			// This drops the trailing comma left by the loop. An empty buffer gives an empty
			// string.
			chatBundle.putString("bcUandMeId", uandmeids.isEmpty() ? "" : uandmeids.substring(0, uandmeids.length() - 1));
			chatBundle.putString("chatType", ChatType.CHAT_BROADCAST.toString());

		} else if (chatItem.getChatName().equals(ChatType.CHAT_SINGLE.toString())) {
			chatBundle.putString("contactName", chatItem.getContactName());
			chatBundle.putString("contactNumber", AppUtils.extractNumberPart(chatItem.getDisplayName()));
			chatBundle.putString("contactProfilePic", "");
			chatBundle.putString("chatType", ChatType.CHAT_SINGLE.toString());
			chatBundle.putString("contacttype", chatItem.getContactStatus());

		} else if (chatItem.getChatName().equals(ChatType.CHAT_NEARBY.toString())) {
			chatBundle.putString("contactName", chatItem.getContactName());
			chatBundle.putString("contactNumber", AppUtils.extractNumberPart(chatItem.getDisplayName()));
			chatBundle.putString("contactProfilePic", "");
			chatBundle.putString("chatType", ChatType.CHAT_NEARBY.toString());
			chatBundle.putString("contacttype", chatItem.getContactStatus());

		} else if (chatItem.getChatName().equalsIgnoreCase(ChatType.CHAT_GROUP.toString())) {
			// Strips the "Group/" prefix to get the id the database knows the group by; "Group/42"
			// gives "42".
			String groupId = chatItem.getDisplayName().replace("Group/", "");
			chatBundle.putString("contactName", database.getGroupName(groupId));
			chatBundle.putString("contactNumber", groupId);
			chatBundle.putString("contactProfilePic", "");
			chatBundle.putString("chatType", ChatType.CHAT_GROUP.toString());
			// hasDraft is set by bindChatRow when the user's own contact is absent from the group
			// members, so this flag reflects the last bind of this item.
			chatBundle.putBoolean("chatIsBlocked", chatItem.hasDraft());

		} else if (chatItem.getChatName().equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())) {
			String channelId = chatItem.getDisplayName();
			chatBundle.putString("contactName", database.getChannelName(channelId));
			chatBundle.putString("contactNumber", channelId);
			chatBundle.putString("contactProfilePic", "");
			chatBundle.putString("chatType", ChatType.CHAT_CHANNEL.toString());
			// For channels, bindChatRow sets hasDraft when the channel status is "false".
			chatBundle.putBoolean("chatIsBlocked", chatItem.hasDraft());

		} else if (chatItem.getChatName().equals(ChatType.CHAT_SUBSCRIPTION.toString())) {
			chatBundle.putString("toUandMeId", chatItem.getDisplayName());
			chatBundle.putString("contactName", chatItem.getContactName());
			chatBundle.putString("contactNumber", chatItem.getDisplayName());
			// For subscriptions the picture comes from lastSeenText rather than getProfilePic.
			chatBundle.putString("contactProfilePic", chatItem.getLastSeenText());
			chatBundle.putString("chatType", ChatType.CHAT_SUBSCRIPTION.toString());

		} else if (chatItem.getChatName().equals(ChatType.CHAT_ADMIN.toString()) || chatItem.getChatName().equals(ChatType.CHAT_CLIENT_MESSAGES.toString())) {
			chatBundle.putString("contactName", chatItem.getContactName());
			chatBundle.putString("contactNumber", chatItem.getDisplayName());
			chatBundle.putString("MSGID", chatItem.getLastMessage());
			chatBundle.putString("contactProfilePic", chatItem.getProfilePic());
			chatBundle.putString("chatType", chatItem.getChatName());

		} else if (chatItem.getChatName().equals(ChatType.CHAT_NEARBY_REQ.toString())) {
			// Nearby requests reset the unread count and open their own activity with draftText as
			// the request id; the return skips showChatScreen.
			database.updateUnreadCount("0", chatItem.getDisplayName());
			Intent nearBy = new Intent(context, NearbyRequestActivity.class);
			nearBy.putExtra("reqid", chatItem.getDraftText());
			context.startActivity(nearBy);
			return;

		} else {
			// Any other chat name sends only the name, the display name and the chat name.
			chatBundle.putString("contactName", chatItem.getContactName());
			chatBundle.putString("contactNumber", chatItem.getDisplayName());
			chatBundle.putString("chatType", chatItem.getChatName());
		}

		// Needs MainActivity.instance to be set whenever a row is tapped.
		MainActivity.instance.showChatScreen(chatBundle);
	}

	/**
	 * Resets per-row state left by a previous bind (mention icon, padding, check mark), sets the
	 * name by chat type, then fills group details, time, preview, unread styling and avatar, and
	 * overrides the preview for media subtitles. Later steps overwrite earlier ones, so reordering
	 * them changes what the row shows.
	 */
	public void bindChatRow(ChatOverview chatItem, int position, final ViewHolder viewHolder) {
		viewHolder.mentionView.setVisibility(View.GONE);
		// Restores the layout's left padding, which media previews set to 15 px.
		viewHolder.messageView.setPadding(viewHolder.messagePaddingLeft, viewHolder.messageView.getPaddingTop(), viewHolder.messageView.getPaddingRight(), viewHolder.messageView.getPaddingBottom());
		// The first row has no divider above it.
		if (position == 0) {
			viewHolder.divider.setVisibility(View.GONE);
		} else {
			viewHolder.divider.setVisibility(View.VISIBLE);
		}

		viewHolder.checkView.setVisibility(View.GONE);
		// Broadcast rows hide the status line; the name is highlighted only when lastSeenText is
		// present and there is search text.
		if (chatItem.getChatName().equalsIgnoreCase(ChatType.CHAT_BROADCAST.toString())) {
			String receiverNo = chatItem.getLastSeenText();
			if (viewHolder.statusView != null) {
				viewHolder.statusView.setVisibility(View.GONE);
			}
			if (receiverNo != null && highlightText != null && !TextUtils.isEmpty(highlightText)) {
				AppUtils.highlightForegroundText(context, viewHolder.nameView, chatItem.getContactName(), highlightText);
			} else {
				viewHolder.nameView.setText(chatItem.getContactName());
			}
		} else if (chatItem.getChatName().equalsIgnoreCase(ChatType.CHAT_ADMIN.toString())) {
			// Admin rows prefer the contact name and fall back to lastSeenText when the contact
			// name is null or empty.
			String adminName = chatItem.getLastSeenText();
			String chatName = chatItem.getContactName();
			if (chatName != null && !TextUtils.isEmpty(chatName)) {
				adminName = chatName;
			}
			if (adminName != null && highlightText != null && !TextUtils.isEmpty(highlightText)) {
				AppUtils.highlightForegroundText(context, viewHolder.nameView, adminName, highlightText);
			} else {
				viewHolder.nameView.setText(adminName);
			}

		} else if (chatItem.getChatName().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString())) {

			// Single chats take the name from the database by contact number, not from the item;
			// if the lookup gives null, setText shows an empty name.
			String contactName = database.getDisplayName2(chatItem.getContactNumber());
			try {
				String picUrl = chatItem.getProfilePic();
				if (picUrl != null && !TextUtils.isEmpty(picUrl)) {
					if (picUrl.contains("/")) {
						// The file name keeps its leading slash: "a/b/pic.jpg" gives "/pic.jpg",
						// so the path ends in "/Profile Pictures/pic.jpg". A download starts only
						// when that file is missing, so each bind checks the disk again.
						String fileName = picUrl.substring(picUrl.lastIndexOf("/"), picUrl.length());
						String profilePicPath = AppUtils.getStringPreference("uandmedirectorypath", context) + "/Profile Pictures" + fileName;

						File file = new File(profilePicPath);
						if (file == null || !file.exists()) {
							AppUtils.startSendTask(picUrl, profilePicPath, "image/*", context, true);

						}
					}
				}
			} catch (Exception e2) {
				// A failure here only skips the download; the name is still set below.
				e2.printStackTrace();
			}
			if (contactName != null && highlightText != null && !TextUtils.isEmpty(highlightText)) {
				AppUtils.highlightForegroundText(context, viewHolder.nameView, contactName, highlightText);
			} else {
				viewHolder.nameView.setText(contactName);
			}
		} else {
			// Other types use the item's own contact name; highlighting needs both a name and
			// non-empty search text.
			String contactName = chatItem.getContactName();
			if (contactName != null && highlightText != null) {
				if (highlightText != null && !TextUtils.isEmpty(highlightText)) {
					AppUtils.highlightForegroundText(context, viewHolder.nameView, contactName, highlightText);
				} else {
					viewHolder.nameView.setText(contactName);
				}
			} else {
				viewHolder.nameView.setText(contactName);
			}
		}

		ImageView avatarView = viewHolder.avatarView;
		boolean isGroup = false;
		// Starts true and turns false only for a group whose joined value is "0"; setPreviewText
		// then shows the "you left" text.
		boolean isMute = true;
		// For groups, set to the creator's name and passed to setPreviewText.
		String senderNo = null;

		String chatIdentifier = chatItem.getChatName();
		if (chatIdentifier != null && chatIdentifier.equalsIgnoreCase(ChatType.CHAT_GROUP.toString())) {
			isGroup = true;
			viewHolder.groupIconView.setVisibility(View.VISIBLE);
			// Same local-file check and download as for single chats.
			try {
				String picUrl = chatItem.getProfilePic();
				if (picUrl != null && !TextUtils.isEmpty(picUrl)) {
					if (picUrl.contains("/")) {
						String fileName = picUrl.substring(picUrl.lastIndexOf("/"), picUrl.length());
						String profilePicPath = AppUtils.getStringPreference("uandmedirectorypath", context) + "/Profile Pictures" + fileName;

						File file = new File(profilePicPath);
						if (file == null || !file.exists()) {
							AppUtils.startSendTask(picUrl, profilePicPath, "image/*", context, true);

						}

					}
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}

			if (chatItem.getContactNumber() != null) {
				// Group details come from the database by contact number; a missing group leaves
				// the name set above and the flags at their defaults.
				GroupData member = database.getGroup(chatItem.getContactNumber());
				if (member != null) {
					String senderId = member.getCreatedBy();
					if (senderId != null) {
						senderNo = database.getContactName3(senderId);
					}
					groupName = member.getGroupName();
					if (groupName != null && !TextUtils.isEmpty(groupName)) {
						if (highlightText != null && !TextUtils.isEmpty(highlightText)) {
							AppUtils.highlightForegroundText(context, viewHolder.nameView, groupName, highlightText);
						} else {
							viewHolder.nameView.setText("" + groupName);
						}
					 }
					String isHidden = member.getJoined();
					if (isHidden != null && isHidden.equalsIgnoreCase("0"))
						isMute = false;
					try {
						// hasDraft is cleared, then set when the master contact is not found in
						// the members string. This is a substring match, and openChat sends the
						// result as chatIsBlocked.
						chatItem.setHasDraft(false);
						String contactNos = member.getContactNos();
						String selectedContact = ChatHelper.getMasterContact(context);
						if (selectedContact != null && contactNos != null && !contactNos.contains(selectedContact)) {
							chatItem.setHasDraft(true);
						}
						// The mention icon shows while auto-download is on and popupNotif, a time
						// in milliseconds, is not yet past; a non-numeric value is caught below
						// and leaves the icon hidden.
						boolean notif = member.isAutoDownload();
						String lastNotifyTime = member.getPopupNotif();
						if (notif && lastNotifyTime != null && !TextUtils.isEmpty(lastNotifyTime)) {
							if (Long.parseLong(lastNotifyTime) >= Calendar.getInstance().getTimeInMillis()) {
								viewHolder.mentionView.setVisibility(View.VISIBLE);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} else
			viewHolder.groupIconView.setVisibility(View.GONE);
		try {
			// Sort keys containing "T" are parsed and shown as a smart date; any other key, a null
			// key or a parse failure falls back to getDate().
			String dt = chatItem.getSortKey();
			if (dt.contains("T")) {
				String str = DateUtils.formatSmartDate(DateUtils.parseFlexibleDate(dt));
				viewHolder.timeView.setText(str);

			} else {
				viewHolder.timeView.setText(chatItem.getDate());
			}
		} catch (Exception e) {
			viewHolder.timeView.setText(chatItem.getDate());

		}
		// The preview is written here, before the unread styling and media overrides below, which
		// can replace its colour, icon and text.
		setPreviewText(chatItem, isGroup, isMute, senderNo, viewHolder);

		// The unread count sets the final colours of the time and the preview, overriding the
		// colour setPreviewText chose: a count of 3 shows "3" and blue text, and zero hides the
		// badge.
		if (chatItem.getUnreadCount() > 0) {
			viewHolder.unreadCountView.setText("" + chatItem.getUnreadCount());
			viewHolder.unreadCountView.setVisibility(View.VISIBLE);
			viewHolder.timeView.setTextColor(Color.rgb(20, 125, 174));
			viewHolder.messageView.setTextColor(Color.rgb(20, 125, 174));
			// Bold or normal is applied on top of the time view's current typeface.
			viewHolder.timeView.setTypeface(viewHolder.timeView.getTypeface(), Typeface.BOLD);
		} else {
			viewHolder.unreadCountView.setVisibility(View.GONE);
			viewHolder.timeView.setTextColor(context.getResources().getColor(R.color.contact_number_text));
			viewHolder.messageView.setTextColor(context.getResources().getColor(R.color.contact_number_text));
			viewHolder.timeView.setTypeface(viewHolder.timeView.getTypeface(), Typeface.NORMAL);

		}
		// Hides any type icon that setPreviewText showed; the media checks further down show it
		// again for their types.
		viewHolder.typeIconView.setVisibility(View.GONE);
		if (isGroup) {
			viewHolder.typeIconView.setVisibility(View.GONE);
		} else {
			if (chatItem.isOnline()) {
				viewHolder.blockedIconView.setVisibility(View.GONE);
				viewHolder.typeIconView.setVisibility(View.GONE);

			}
		}
		// Single, nearby and nearby-request chats take their avatar from the stored contact; all
		// other chats go through loadChatAvatar, and broadcasts get the default picture.
		if (!chatItem.getChatName().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString()) && !chatItem.getChatName().equalsIgnoreCase(ChatType.CHAT_NEARBY.toString()) && !chatItem.getChatName().equalsIgnoreCase(ChatType.CHAT_NEARBY_REQ.toString())) {
			if (chatItem.getChatName().equalsIgnoreCase(ChatType.CHAT_BROADCAST.toString())) {

				Glide.with(context.getApplicationContext()).load(R.drawable.default_contact).into(avatarView);

			} else {
				loadChatAvatar(chatItem, position, isGroup, viewHolder, true);
			}
		} else {
			String picUrl = chatItem.getProfilePic();

			String number = chatItem.getContactNumber();
			String name = chatItem.getContactName();
			ContactData contact = database.getContactByUid(number);
			if (contact != null) {
				// A contact whose showProfilePic is "off" passes "0" instead of its picture, so
				// loadAvatarImage still takes its non-empty-url branch.
				if (contact.getShowProfilePic() != null && contact.getShowProfilePic().equalsIgnoreCase("off")) {

					loadAvatarImage("0", avatarView, position, false, number, viewHolder.statusView, contact.getName(), chatItem.isReady(), viewHolder, true);

				} else {

					loadAvatarImage(contact.getProfilePic(), avatarView, position, false, number, viewHolder.statusView, contact.getName(), chatItem.isReady(), viewHolder, true);
				}
			}

			// An unknown number (no stored contact) keeps the name the item carries.
			if (contact != null && (chatItem.getChatName().equalsIgnoreCase(ChatType.CHAT_NEARBY.toString()) || chatItem.getChatName().equalsIgnoreCase(ChatType.CHAT_NEARBY_REQ.toString()))) {
				viewHolder.nameView.setText(contact.getName());

			}
			if (contact != null) {
				// Same mention rule as for groups, here from isArchived and a millisecond time in
				// getSecondaryEmail; a non-numeric time is caught and ignored.
				boolean notif = contact.isArchived();
				String lastNotifyTime = contact.getSecondaryEmail();
				if (notif && lastNotifyTime != null && !TextUtils.isEmpty(lastNotifyTime)) {
					try {
						if (Long.parseLong(lastNotifyTime) >= Calendar.getInstance().getTimeInMillis()) {
							viewHolder.mentionView.setVisibility(View.VISIBLE);
						}
					} catch (NumberFormatException nfe) {
						nfe.printStackTrace();
					}
				}
			}
		}

		// Recommended and around-me contacts load their avatar again after the step above, so this
		// call decides the final image; here a showProfilePic of "false" turns the picture off.
		// getContactStatus must be non-null.
		if (chatItem.getContactStatus().equalsIgnoreCase(ContactStatus.RECOMMENDED.toString()) || chatItem.getContactStatus().equalsIgnoreCase(ContactStatus.AROUNDME.toString())) {
			String picUrl = chatItem.getProfilePic();

			String number = chatItem.getContactNumber();
			// Without a stored contact, the number is also used as the name.
			String name = number;
			boolean showProfilePic = true;
			ContactData contactInfo = database.getContactByUid(number);
			if (contactInfo != null) {
				name = contactInfo.getName();
				if (contactInfo.getShowProfilePic() != null && contactInfo.getShowProfilePic().equalsIgnoreCase("false"))
					showProfilePic = false;
			}

			if (!chatItem.getChatName().equalsIgnoreCase(ChatType.CHAT_BROADCAST.toString())) {

				loadAvatarImage(picUrl, avatarView, position, false, number, viewHolder.statusView, name, chatItem.isReady(), viewHolder, showProfilePic);
			}
		}
		// Sender name shown before media labels: only groups and channels set it, never for the
		// user's own messages (the master contact), and not for membership or update notices.
		String senderName = null;
		if (isGroup) {
			String subTitle = chatItem.getSubtitle().toString();

			if (subTitle == null || !subTitle.equalsIgnoreCase(MessageType.GROUPUPDATED.toString())) {
				if (!subTitle.equalsIgnoreCase(MessageType.GROUP_USERS.toString()) &&
						!subTitle.equalsIgnoreCase(MessageType.JOINED.toString()) &&
						!subTitle.equalsIgnoreCase(MessageType.UNJOINED.toString())) {

					if (chatItem.getLastSeenText() != null) {
						String number = AppUtils.extractNumberPart(chatItem.getLastSeenText());
						String master = ChatHelper.getMasterContact(context);
						if (number != null && master != null) {
							if (number.equalsIgnoreCase(master))
								number = null;
						}
						if (number != null) {
							// Groups resolve the sender with getDisplayName2; channels below use
							// getContactName2.
							String name = database.getDisplayName2(number);
							if (name != null)
								senderName = name;
						}
					}
				}
			}
		} else if (chatIdentifier.equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())) {
			String subTitle = chatItem.getSubtitle().toString();

			if (subTitle == null || !subTitle.equalsIgnoreCase(MessageType.CHANNEL_USERS.toString())) {
				if (!subTitle.equalsIgnoreCase(MessageType.CLEAR_CHAT.toString())) {

					if (chatItem.getLastSeenText() != null) {
						String number = AppUtils.extractNumberPart(chatItem.getLastSeenText());
						String master = ChatHelper.getMasterContact(context);
						if (number != null && master != null) {
							if (number.equalsIgnoreCase(master))
								number = null;
						}
						if (number != null) {
							String name = database.getContactName2(number);
							if (name != null)
								senderName = name;
						}
					}
				}
			}

			// A muted channel shows the mention icon.
			if (database.isChannelMuted(chatItem.getContactNumber())) {
				viewHolder.mentionView.setVisibility(View.VISIBLE);
			}
			String status = database.getChannelStatus(chatItem.getContactNumber());
			// A channel status of "false" sets hasDraft, which openChat sends as chatIsBlocked;
			// for channels this bind never clears it.
			if (status != null && status.equalsIgnoreCase("false")) {
				chatItem.setHasDraft(true);
			}
		}
		// Media subtitles replace the preview text from setPreviewText with a type label, an
		// optional sender prefix, an icon and a 15 px left padding; with sender name S, an image
		// reads "S : " followed by the IMAGE label.
		if (chatItem.getSubtitle().equals(MessageType.AUDIO_RECORD.toString())) {

			viewHolder.typeIconView.setVisibility(View.VISIBLE);
			viewHolder.typeIconView.setBackgroundResource(R.drawable.ic_audio);
			if (senderName != null) {
				viewHolder.messageView.setText(senderName + " : " + "Voice Chat");

			} else {
				viewHolder.messageView.setText("Voice Chat");

			}
			// The 15 px left padding is undone at the start of the next bind.
			viewHolder.messageView.setPadding(15, 0, 0, 0);

		}
		if (chatItem.getSubtitle().equals(MessageType.IMAGE.toString())) {
			viewHolder.typeIconView.setVisibility(View.VISIBLE);
			viewHolder.typeIconView.setBackgroundResource(R.drawable.ic_photo);
			if (senderName != null) {
				viewHolder.messageView.setText(senderName + " : " + MessageType.IMAGE.toString());

			} else {
				viewHolder.messageView.setText(MessageType.IMAGE.toString());
			}
			viewHolder.messageView.setPadding(15, 0, 0, 0);

		}
		if (chatItem.getSubtitle().equals(MessageType.AUDIO.toString())) {
			viewHolder.typeIconView.setVisibility(View.VISIBLE);
			viewHolder.typeIconView.setBackgroundResource(R.drawable.ic_audio);
			if (senderName != null) {
				viewHolder.messageView.setText(senderName + " : " + MessageType.AUDIO.toString());

			} else {
				viewHolder.messageView.setText(MessageType.AUDIO.toString());
			}
			viewHolder.messageView.setPadding(15, 0, 0, 0);

		}

		if (chatItem.getSubtitle().equals(MessageType.VIDEO.toString())) {
			viewHolder.typeIconView.setVisibility(View.VISIBLE);
			viewHolder.typeIconView.setBackgroundResource(R.drawable.ic_video);

			if (senderName != null) {
				viewHolder.messageView.setText(senderName + " : " + MessageType.VIDEO.toString());

			} else {
				viewHolder.messageView.setText(MessageType.VIDEO.toString());
			}
			viewHolder.messageView.setPadding(15, 0, 0, 0);

		}

		if (chatItem.getSubtitle().equals(MessageType.LOCATION.toString())) {
			viewHolder.typeIconView.setVisibility(View.VISIBLE);
			viewHolder.typeIconView.setBackgroundResource(R.drawable.ic_location);
			if (senderName != null) {
				viewHolder.messageView.setText(senderName + " : " + MessageType.LOCATION.toString());

			} else {
				viewHolder.messageView.setText(MessageType.LOCATION.toString());
			}
			viewHolder.messageView.setPadding(15, 0, 0, 0);

		}
		if (chatItem.getSubtitle().equals(MessageType.VIDEO_YOUTUBE.toString())) {
			viewHolder.typeIconView.setVisibility(View.VISIBLE);
			viewHolder.typeIconView.setBackgroundResource(R.drawable.ic_video);

			if (senderName != null) {
				viewHolder.messageView.setText(senderName + " : Youtube Video");

			} else {
				viewHolder.messageView.setText("Youtube Video");
			}
			viewHolder.messageView.setPadding(15, 0, 0, 0);

		}
		// VCARD changes only the text; it sets no icon and no padding.
		if (chatItem.getSubtitle().equals(MessageType.VCARD.toString())) {

			if (senderName != null) {
				viewHolder.messageView.setText(senderName + " : " + MessageType.VCARD.toString());

			} else {
				viewHolder.messageView.setText(MessageType.VCARD.toString());
			}
		}

		// The option and delete listeners get the item itself, not the position.
		viewHolder.optionsView.setOnClickListener(new GroupOpenClickListener(ChatListAdapter.this, chatItem, viewHolder));

		viewHolder.deleteView.setOnClickListener(new GroupJoinClickListener(ChatListAdapter.this, chatItem));

	}

	/**
	 * Draws the avatar for chats that are not contact-based: broadcasts get the default drawable,
	 * admin and client-message chats an initials avatar at 200x200 with the status hidden, and
	 * groups and the rest go through loadAvatarImage.
	 */
	public void loadChatAvatar(ChatOverview chatItem, int position, boolean isGroup, final ViewHolder viewHolder, boolean showProfileAvatar) {
		if (chatItem == null)
			return;
		if (chatItem.getChatName().equalsIgnoreCase(ChatType.CHAT_BROADCAST.toString())) {

			Glide.with(context.getApplicationContext()).load(R.drawable.default_contact).into(viewHolder.avatarView);

		} else {

			String url = chatItem.getProfilePic();
			String name = chatItem.getContactName();
			if (chatItem.getChatName().equals(ChatType.CHAT_SINGLE.toString()) || chatItem.getChatName().equals(ChatType.CHAT_NEARBY.toString())) {
				// Single and nearby chats take the name from the stored contact, which must exist
				// here.
				ContactData contact = database.getContactByUid(chatItem.getContactNumber());
				name = contact.getName();
			}
			// With no picture url nothing is loaded, so the view keeps whatever image it held from
			// an earlier bind.
			if (url == null || TextUtils.isEmpty(url))
				return;

			if (chatItem.getChatName().equalsIgnoreCase(ChatType.CHAT_ADMIN.toString())) {

				viewHolder.statusView.setVisibility(View.GONE);
				AppState.setInitialsAvatar(url, viewHolder.avatarView, 200, 200, viewHolder.statusView, name, position, showProfileAvatar);
			} else if (chatItem.getChatName().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString())) {
				viewHolder.statusView.setVisibility(View.GONE);
				AppState.setInitialsAvatar(url, viewHolder.avatarView, 200, 200, viewHolder.statusView, name, position, showProfileAvatar);
			} else if (isGroup) {
				// Groups pass the contact name where the others pass the number, and always allow
				// the picture.
				loadAvatarImage(url, viewHolder.avatarView, position, isGroup, chatItem.getContactName(), viewHolder.statusView, name, chatItem.isReady(), viewHolder, true);
			} else {
				loadAvatarImage(url, viewHolder.avatarView, position, isGroup, chatItem.getContactNumber(), viewHolder.statusView, name, chatItem.isReady(), viewHolder, showProfileAvatar);
			}
		}
	}

	/**
	 * Picks one preview by priority: left group first, then typing, then a saved draft (isOnline),
	 * then a voice recording, then the last message by subtitle. Any exception is printed, and the
	 * row keeps what was set so far.
	 */
	private void setPreviewText(ChatOverview chatItem, boolean isGroup, boolean isMute, String senderNo, ViewHolder viewHolder) {
		String senderName = null;
		try {
			String info = null;
			if (!isMute) {

				viewHolder.messageView.setTextColor(Color.rgb(20, 125, 174));
				viewHolder.messageView.setText(AppUtils.getStringResource(context, R.string.you_left));
			} else if (chatItem.isTyping()) {

				viewHolder.messageView.setTextColor(Color.rgb(20, 125, 174));
				// Single chats show a green bold "typing" label unless the number is blocked; a
				// blocked chat keeps its old text with only the colour changed. A null number
				// counts as not blocked.
				if ((chatItem.getContactNumber() != null ? !database.isBlocked(chatItem.getContactNumber()) : true) && !isGroup) {
					viewHolder.messageView.setTypeface(null, Typeface.NORMAL);
					SpannableString res = new SpannableString(AppUtils.getStringResource(context, R.string.typing));
					res.setSpan(new ForegroundColorSpan(Color.parseColor("#458c6b")), 0, res.length(), 0);
					res.setSpan(new StyleSpan(Typeface.BOLD), 0, res.length(), 0);
					viewHolder.messageView.setText(res);
				}
				// Groups put the typer's display name and a colon before the label, unless the
				// typer is the user's own number.
				if (isGroup) {
					String number = AppUtils.extractNumberPart(chatItem.getLastSeenText());

					String master = ChatHelper.getMasterContact(context);
					if (number != null && master != null) {
						if (number.equalsIgnoreCase(master))
							number = null;
					}
					if (number != null) {
						number = database.getDisplayName2(number);
					}

					viewHolder.messageView.setTypeface(null, Typeface.NORMAL);
					SpannableString res = new SpannableString(AppUtils.getStringResource(context, R.string.typing));
					res.setSpan(new ForegroundColorSpan(Color.parseColor("#458c6b")), 0, res.length(), 0);
					res.setSpan(new StyleSpan(Typeface.BOLD), 0, res.length(), 0);
					viewHolder.messageView.setText(number != null ? TextUtils.concat(number + ":", res) : res);
				}
			} else if (chatItem.isOnline()) {
				viewHolder.blockedIconView.setVisibility(View.GONE);
				// Drafts ending with either removal string are shown as they are; other drafts go
				// through AppUtils.formatDraftText.
				String text = chatItem.getDraftText();
				if (text != null && text.endsWith(AppUtils.getStringResource(context, R.string.attachment_remove))) {
					viewHolder.messageView.setText(text);

				} else if (text != null && text.endsWith(AppUtils.getStringResource(context, R.string.image_remove1))) {
					viewHolder.messageView.setText(text);
				} else {
					viewHolder.messageView.setTextColor(context.getResources().getColor(R.color.tab_text_indicator));
					viewHolder.messageView.setText(AppUtils.formatDraftText(context, chatItem.getSubtitle(), chatItem.getDraftText()));

					if (chatItem.getSubtitle().equals(MessageType.AUDIO_RECORD.toString())) {
						viewHolder.typeIconView.setVisibility(View.VISIBLE);
						viewHolder.typeIconView.setBackgroundResource(R.drawable.ic_audio);
					}
				}
				// Hides the type icon again, so the audio icon shown just above does not remain
				// after this branch.
				viewHolder.typeIconView.setVisibility(View.GONE);
			} else if (chatItem.getSubtitle().equals(MessageType.AUDIO_RECORD.toString())) {
				viewHolder.typeIconView.setVisibility(View.VISIBLE);
				viewHolder.typeIconView.setBackgroundResource(R.drawable.ic_audio);

			} else {
				viewHolder.messageView.setTextColor(context.getResources().getColor(R.color.tab_text_indicator));
				viewHolder.blockedIconView.setVisibility(View.GONE);
				// Same sender rule as in bindChatRow, computed again for this method's own text.
				if (isGroup) {
					String subTitle = chatItem.getSubtitle().toString();

					if (subTitle == null || !subTitle.equalsIgnoreCase(MessageType.GROUPUPDATED.toString())) {
						if (!subTitle.equalsIgnoreCase(MessageType.GROUP_USERS.toString()) &&
								!subTitle.equalsIgnoreCase(MessageType.JOINED.toString()) &&
								!subTitle.equalsIgnoreCase(MessageType.UNJOINED.toString())) {

							if (chatItem.getLastSeenText() != null) {
								String number = AppUtils.extractNumberPart(chatItem.getLastSeenText());
								String master = ChatHelper.getMasterContact(context);
								if (number != null && master != null) {
									if (number.equalsIgnoreCase(master))
										number = null;
								}
								if (number != null) {
									String name = database.getDisplayName2(number);
									if (name != null)
										senderName = name;
								}
							}
						}
					}
				} else if (chatItem.getChatName().equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())) {
					String subTitle = chatItem.getSubtitle().toString();

					if (subTitle == null || !subTitle.equalsIgnoreCase(MessageType.CHANNEL_USERS.toString())) {
						if (!subTitle.equalsIgnoreCase(MessageType.CLEAR_CHAT.toString())) {

							if (chatItem.getLastSeenText() != null) {
								String number = AppUtils.extractNumberPart(chatItem.getLastSeenText());
								String master = ChatHelper.getMasterContact(context);
								if (number != null && master != null) {
									if (number.equalsIgnoreCase(master))
										number = null;
								}
								if (number != null) {
									String name = database.getContactName2(number);
									if (name != null)
										senderName = name;
								}
							}
						}
					}
				}
				// Unread rows get blue text; read rows get the normal colour and a normal
				// typeface. bindChatRow sets these colours again afterwards.
				if (chatItem.isOnline() && chatItem.getUnreadCount() > 0) {

					viewHolder.messageView.setTextColor(Color.rgb(20, 125, 174));
				} else if (chatItem.getUnreadCount() > 0) {

					viewHolder.messageView.setTextColor(Color.rgb(20, 125, 174));
				} else {

					viewHolder.messageView.setTextColor(context.getResources().getColor(R.color.contact_number_text));
					viewHolder.messageView.setTypeface(viewHolder.messageView.getTypeface(), Typeface.NORMAL);

				}

				if (chatItem.getSubtitle().equalsIgnoreCase(MessageType.STICKER.toString())) {
					if (senderName != null) {
						viewHolder.messageView.setText(senderName + " : " + AppUtils.getStringResource(context, R.string.sticker));

					} else {
						viewHolder.messageView.setText(AppUtils.getStringResource(context, R.string.sticker));

					}
				} else if (chatItem.getSubtitle().equalsIgnoreCase(MessageType.EVENT.toString())) {
					if (senderName != null) {
						viewHolder.messageView.setText(senderName + " : " + "Event Invitation");

					} else {
						viewHolder.messageView.setText("Event Invitation");

					}

				} else if (chatItem.getSubtitle().equals(MessageType.TEXT.toString()) || chatItem.getSubtitle().equals(MessageType.GROUP_USERS.toString()) || chatItem.getSubtitle().equalsIgnoreCase(MessageType.NEARBY.toString()) || chatItem.getSubtitle().equals(MessageType.CHANNEL_USERS.toString())) {
					// For broadcasts with a non-empty lastSeenText, the draft is first shown split
					// at "&:&" into picture and text. The second block below runs as well, and its
					// result is what stays.
					if (chatItem.getChatName().equalsIgnoreCase(ChatType.CHAT_BROADCAST.toString())) {
						if (chatItem.getLastSeenText().length() != 0) {
							// A message may carry the sender's picture before the "&:&" separator
							String message = chatItem.getDraftText();
							if (chatItem.getDraftText().contains("&:&")) {
								String profilePic = message.split("&:&")[0];
								// The -1 limit keeps a trailing empty part, so "pic&:&" gives an
								// empty message instead of an index error; "pic&:&hi" gives
								// picture "pic" and text "hi".
								String messageFinal = message.split("&:&", -1)[1];
								viewHolder.senderAvatarView.setVisibility(View.VISIBLE);
								Glide.with(context.getApplicationContext()).load(profilePic).into(viewHolder.senderAvatarView);
								viewHolder.messageView.setText(messageFinal);

							} else {
								viewHolder.messageView.setText(chatItem.getDraftText());
								viewHolder.senderAvatarView.setVisibility(View.GONE);

							}

						}
						// An empty draft falls back to lastSeenText; a draft that starts with
						// "&:&" is shown whole because it has no picture part.
						if (chatItem.getDraftText().length() == 0) {
							viewHolder.messageView.setText(chatItem.getLastSeenText());
						} else {
							String message = chatItem.getDraftText();
							if (chatItem.getDraftText().contains("&:&") && !chatItem.getDraftText().startsWith("&:&")) {
								String profilePic = message.split("&:&")[0];
								String messageFinal = message.split("&:&", -1)[1];
								viewHolder.senderAvatarView.setVisibility(View.VISIBLE);
								Glide.with(context.getApplicationContext()).load(profilePic).into(viewHolder.senderAvatarView);
								viewHolder.messageView.setText(messageFinal);
							} else {
								viewHolder.messageView.setText(chatItem.getDraftText());
								viewHolder.senderAvatarView.setVisibility(View.GONE);
							}

						}
					} else {
						// Nearby requests preview lastSeenText.
						if (chatItem.getChatName().equalsIgnoreCase(ChatType.CHAT_NEARBY_REQ.toString())) {
							viewHolder.messageView.setText(chatItem.getLastSeenText());

						} else {
							// With a sender name, the draft is shown after it without splitting at
							// the separator.
							if (senderName != null) {
								viewHolder.messageView.setText(senderName + " : " + chatItem.getDraftText());

							} else {
								String message = chatItem.getDraftText();
								if (chatItem.getDraftText().contains("&:&") && !chatItem.getDraftText().startsWith("&:&")) {
									String profilePic = message.split("&:&")[0];
									String messageFinal = message.split("&:&", -1)[1];
									viewHolder.senderAvatarView.setVisibility(View.VISIBLE);
									Glide.with(context.getApplicationContext()).load(profilePic).into(viewHolder.senderAvatarView);
									viewHolder.messageView.setText(messageFinal);
								} else {
									viewHolder.messageView.setText(chatItem.getDraftText());
									viewHolder.senderAvatarView.setVisibility(View.GONE);
								}

							}
						}
					}

				} else if (chatItem.getSubtitle().equals(MessageType.IMAGE.toString())) {
					if (senderName != null) {
						viewHolder.messageView.setText(senderName + " : " + MessageType.IMAGE.toString());

					} else {
						viewHolder.messageView.setText(MessageType.IMAGE.toString());

						viewHolder.typeIconView.setVisibility(View.VISIBLE);
						viewHolder.typeIconView.setBackgroundResource(R.drawable.ic_photo);

					}

				} else if (chatItem.getSubtitle().equals(MessageType.AUDIO.toString())) {
					if (senderName != null) {
						viewHolder.messageView.setText(senderName + " : " + MessageType.AUDIO.toString());

					} else {
						viewHolder.messageView.setText(MessageType.AUDIO.toString());

						viewHolder.typeIconView.setVisibility(View.VISIBLE);
						viewHolder.typeIconView.setBackgroundResource(R.drawable.ic_audio);

					}
				} else if (chatItem.getSubtitle().equals(MessageType.AUDIO_RECORD.toString())) {
					if (senderName != null) {
						viewHolder.messageView.setText(senderName + " : " + "Voice Chat");

					} else {
						viewHolder.messageView.setText("Voice Chat");
						viewHolder.typeIconView.setVisibility(View.VISIBLE);
						viewHolder.typeIconView.setBackgroundResource(R.drawable.ic_audio);
					}

				} else if (chatItem.getSubtitle().equals(MessageType.DOC.toString())) {
					if (senderName != null) {
						viewHolder.messageView.setText(senderName + " : " + "Document");

					} else {
						viewHolder.messageView.setText("Document");
					}

				} else if (chatItem.getSubtitle().equals(MessageType.LOCATION.toString())) {
					if (senderName != null) {
						viewHolder.messageView.setText(senderName + " : " + MessageType.LOCATION.toString());

					} else {
						viewHolder.messageView.setText(MessageType.LOCATION.toString());
						viewHolder.typeIconView.setVisibility(View.VISIBLE);
						viewHolder.typeIconView.setBackgroundResource(R.drawable.ic_location);
					}

				} else if (chatItem.getSubtitle().equals(MessageType.VCARD.toString())) {
					if (senderName != null) {
						viewHolder.messageView.setText(senderName + " : " + MessageType.VCARD.toString());

					} else {
						viewHolder.messageView.setText(MessageType.VCARD.toString());
					}

				} else if (chatItem.getSubtitle().equals(MessageType.VIDEO.toString())) {
					if (senderName != null) {
						viewHolder.messageView.setText(senderName + " : " + MessageType.VIDEO.toString());

					} else {
						viewHolder.messageView.setText(MessageType.VIDEO.toString());
						viewHolder.typeIconView.setVisibility(View.VISIBLE);
						viewHolder.typeIconView.setBackgroundResource(R.drawable.ic_video);
					}
				} else if (chatItem.getSubtitle().equals(MessageType.VIDEO_YOUTUBE.toString())) {
					if (senderName != null) {
						viewHolder.messageView.setText(senderName + " : " + AppUtils.getStringResource(context, R.string.youtube));

					} else {
						viewHolder.messageView.setText(AppUtils.getStringResource(context, R.string.youtube));
						viewHolder.typeIconView.setVisibility(View.VISIBLE);
						viewHolder.typeIconView.setBackgroundResource(R.drawable.ic_video);
					}
				} else if (chatItem.getSubtitle().equals(MessageType.CLEAR_CHAT.toString())) {
					// Cleared chats show nothing, except broadcasts, which keep their draft.
					if (chatItem.getChatName().equalsIgnoreCase(ChatType.CHAT_BROADCAST.toString())) {
						viewHolder.messageView.setText(chatItem.getDraftText());
					} else {
						viewHolder.messageView.setText("");
					}

				} else if (chatItem.getSubtitle().equals(MessageType.GROUP_USERS.toString())) {
					String message = chatItem.getDraftText();

					if (chatItem.getDraftText().contains("&:&")) {
						String profilePic = message.split("&:&")[0];
						String messageFinal = message.split("&:&", -1)[1];
						viewHolder.senderAvatarView.setVisibility(View.VISIBLE);
						Glide.with(context.getApplicationContext()).load(profilePic).into(viewHolder.senderAvatarView);
						viewHolder.messageView.setText(messageFinal);

					} else {
						viewHolder.messageView.setText(chatItem.getDraftText());
						viewHolder.senderAvatarView.setVisibility(View.GONE);

					}

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A non-empty url goes to the initials avatar, with 2 passed in place of the position. A group
	 * without a url gets initials only when its name, stripped of non-word characters, is all
	 * ASCII letters; otherwise it gets the default group picture. A non-group without a url is
	 * left as it was.
	 */
	private void loadAvatarImage(String url, ImageView imageView, int position, boolean isGroup, String number, TextView statusView, String name, boolean ready, ViewHolder viewHolder, boolean showProfilePic) {

		if (url != null && url.length() > 0) {
			AppState.setInitialsAvatar(url, imageView, 200, 200, statusView, name, 2, showProfilePic);
		} else if (isGroup) {

			String groupName = name;

			// "My Team" becomes "MyTeam" and gets initials; "Team 1" becomes "Team1", fails the
			// letters-only match and gets the default picture, as does a name left empty after
			// stripping. name must be non-null here.
			String tempName = groupName.replaceAll("[^\\w]", "");

			if (tempName.matches("[a-zA-Z]+")) {
				AppState.setInitialsAvatar("2", imageView, 200, 200, statusView, name, position, showProfilePic);
			} else
				imageView.setImageResource(R.drawable.default_group);

		}
	}

}
