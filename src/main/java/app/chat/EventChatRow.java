package app.chat;

import android.support.v4.content.LocalBroadcastManager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import com.galsano.gwc.R;

/**
 * Row adapter for an event message: binds the shared row layout through EventViewHolder and sends
 * join, deny and maybe replies through RsvpTask.
 */
public class EventChatRow implements ChatRow, ActivityCallbacks {

	private ChatData item;
	private String channelId;
	private LayoutInflater inflater;
	private EventViewHolder holder;
	/**
	 * Written by the join, deny and maybe listeners just before an RsvpTask starts. handleResult
	 * reads it to choose which button state to apply.
	 */
	public String status;
	/**
	 * Only ever set to true, in bind, once the event time has passed. After that the listeners
	 * show a toast instead of sending a reply.
	 */
	boolean eventCompleted = false;
	ChatDatabase dataStore;
	private SimpleDateFormat displayFormat = new SimpleDateFormat(
			"dd MMM yyyy hh:mm a");
	/**
	 * Parses the date and time written with no separator between them, followed by a numeric zone
	 * offset such as +0530.
	 */
	private SimpleDateFormat parseFormat = new SimpleDateFormat(
			"dd/MM/yyyyHH:mm:ssZZZ");

	/**
	 * Each new instance overwrites the static context that the listener classes and RsvpTask read.
	 */
	public EventChatRow(LayoutInflater inflater, ChatData item,
			String channelId, BaseActivity2 context) {
		this.context = context;
		this.item = item;
		this.inflater = inflater;
		this.channelId = channelId;
		dataStore = AppState.getDatabase(context);
	}

	@Override
	public View getView(View view, int position) {
		View row;

		// Reuses the recycled row and its holder. The cast is sound because getViewType gives
		// every row of this class the same type.
		if (view == null) {
			row = (ViewGroup) this.inflater.inflate(
					R.layout.listitem_new_msg_event_row, null);
			holder = new EventViewHolder(row);
			row.setTag(holder);
		} else {
			row = view;
			holder = (EventViewHolder) row.getTag();
		}

		// bind reads resources through context, so binding is skipped while no context is set.
		if (context != null) {
			holder.bind(channelId, item);
		}
		return row;
	}

	static Context context;

	class EventViewHolder {
		/**
		 * Lets the listener classes reach eventCompleted and status, and create RsvpTask
		 * instances.
		 */
		final EventChatRow outer = EventChatRow.this;
		private LinearLayout rowLayout;
		private View divider;
		private LinearLayout statusLayout;
		private CustomTextView titleView;
		private CustomTextView subtitleView;
		private ImageView avatarView;
		private TextView groupNameView;
		private FrameLayout actionBar;
		Button joinButton;

		Button maybeButton;
		Button denyButton;

		public EventViewHolder(View row) {
			rowLayout = (LinearLayout) row
					.findViewById(R.id.chat_message_row_view);
			divider = row.findViewById(R.id.text_view_group_divider_view);
			statusLayout = (LinearLayout) row
					.findViewById(R.id.channel_row_view);
			titleView = (CustomTextView) row.findViewById(R.id.channel_row_title_view);
			Linkify.addLinks(titleView, Linkify.ALL);

			locationView = (TextView) row.findViewById(R.id.notetextview);

			subtitleView = (CustomTextView) row
					.findViewById(R.id.channel_row_subtitle_view);
			avatarView = (ImageView) row.findViewById(R.id.round_avatar_view);
			groupNameView = (TextView) row
					.findViewById(R.id.chat_message_group_name_view);
			groupAvatarView = (TextView) row.findViewById(R.id.group_round_avatar_view);
			actionBar = (FrameLayout) row.findViewById(R.id.eventActionBar);
			joinButton = (Button) row.findViewById(R.id.btn_join);
			maybeButton = (Button) row.findViewById(R.id.btn_maybe);
			denyButton = (Button) row.findViewById(R.id.btn_reject);
			timeView = (TextView) row.findViewById(R.id.tv_time);
			dayView = (TextView) row.findViewById(R.id.tv_day);
			chatButton = (Button) row.findViewById(R.id.btn_chat);
			photoView = (ImageView) row.findViewById(R.id.userPic);
			photoCaption = (TextView) row.findViewById(R.id.tv_photoCaption);

		}

		private Button chatButton;
		private ImageView photoView;
		private TextView photoCaption;
		private TextView locationView;
		TextView timeView;
		TextView dayView;
		private TextView groupAvatarView;

		public void bind(String channelId, ChatData item) {
			if (item != null) {
				// The view-visible flag is treated as "single chat" here and again at the end of
				// bind.
				boolean isSingleChat = item.isViewVisible();
				boolean isChannelChat = false;
				boolean isGroupChat = false;
				if (item.getChatType().equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())) {
					isChannelChat = true;
				}
				// Unlike the channel check above, the group type must match in exact case.
				if (item.getChatType().equals(ChatType.CHAT_GROUP.toString())) {
					isGroupChat = true;
				}
				actionBar.setVisibility(View.VISIBLE);

				if ((!isGroupChat) && (!isChannelChat)) {
					rowLayout.setBackground(context.getResources()
							.getDrawable(R.drawable.chat_message_bg));
					// setPadding takes raw pixels, not dp.
					rowLayout.setPadding(33, 20, 3, 3);
				} else {
					rowLayout.setBackgroundColor(Color.TRANSPARENT);
					statusLayout.setBackgroundColor(Color.parseColor("#E6F7FE"));
				}
				if (isSingleChat) {
					if (item.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString())) {
						rowLayout.setBackground(context.getResources()
								.getDrawable(R.drawable.chat_message_from_bg));
						rowLayout.setPadding(33, 20, 3, 3);
					}
				}

				// Extra info holds the event id. The note is shown only when that event is found
				// in the database.
				String extraInfo = item.getExtraInfo();
				if (extraInfo != null && locationView != null) {
					locationView.setVisibility(View.VISIBLE);
					EventItem eventItem = dataStore.getEventById2(extraInfo);
					if (eventItem != null) {
						locationView.setText(eventItem.getNoteValue());
					} else {
						locationView.setVisibility(View.GONE);
					}

				} else {
					locationView.setVisibility(View.GONE);
				}

				/* Hide avatar and actions for admin, client, subscription and single chats */
				if (item.getChatType().equalsIgnoreCase(ChatType.CHAT_ADMIN.toString())
						|| item.getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString())
						|| item.getChatType().equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString())
						|| item.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString())) {
					avatarView.setVisibility(View.GONE);
					actionBar.setVisibility(View.GONE);
				} else {
					if (item.isShowPic()) {
						avatarView.setVisibility(View.GONE);

					} else {
						avatarView.setVisibility(View.VISIBLE);

					}
				}
				String eventDateString = null;

				String broadcastNames = item.getBroadcastNames();
				String broadcastUids = item.getBroadcastUids();
				Date d = null;
				eventCompleted = false;
				try {
					// Turns a space back into '+', so an offset arriving as " 0530" parses as
					// "+0530".
					String modifiedDate = broadcastUids.replace(" ", "+");
					d = parseFormat.parse(modifiedDate);
					eventDateString = displayFormat.format(d);

					// Round-trips through the display format, which drops seconds and zone. The
					// comparison with now therefore uses minute precision in the device's default
					// zone.
					Date eventTime = displayFormat.parse(eventDateString);
					if (eventTime.getTime() < System.currentTimeMillis()) {

						eventCompleted = true;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				if (broadcastNames != null && broadcastNames.length() > 0) {
					broadcastNames = DateUtils.formatDateRange(broadcastNames,
							broadcastUids);
				}

				String eventTitle = item.getMessage();
				if (eventTitle == null) {
					eventTitle = "";
				}
				titleView.setText(eventTitle);
				Linkify.addLinks(titleView, Linkify.ALL);
				timeView.setText(broadcastNames);
				String formatYeartime = DateUtils.formatYearTime(item
						.getBroadcastNames());

				// Needs formatYearTime to return at least one space. Otherwise the index throws
				// outside any catch.
				dayView.setText(formatYeartime.split(" ")[1]);
				chatButton.setText("");
				subtitleView.setText(DateUtils.formatTimeOfDayFromString(item.getDate()));

				// This local shadows the status field set by the listeners.
				String status = item.getEventMessageStatus();
				// "Joined" disables Join, "DECLINE" disables Deny, and "MAYBE" disables Maybe. Any
				// other status enables all three.
				if (status != null && !TextUtils.isEmpty(status)
						&& status.equalsIgnoreCase("Joined")) {
					joinButton.setText("" + status);
					denyButton.setText("Deny");
					denyButton.setEnabled(true);
					joinButton.setEnabled(false);
					maybeButton.setEnabled(true);
				} else {
					joinButton.setEnabled(true);
					denyButton.setEnabled(true);
					maybeButton.setEnabled(true);
					joinButton.setText("Join");
					denyButton.setText("Deny");
				}
				if (status != null && !TextUtils.isEmpty(status)
						&& status.equalsIgnoreCase("DECLINE")) {
					denyButton.setText("Denied");
					joinButton.setText("Join");
					denyButton.setEnabled(false);
					joinButton.setEnabled(true);
					maybeButton.setEnabled(true);
				} else if (status != null && !TextUtils.isEmpty(status)
						&& status.equalsIgnoreCase("MAYBE")) {
					denyButton.setText("Deny");
					joinButton.setText("Join");
					denyButton.setEnabled(true);
					joinButton.setEnabled(true);
					maybeButton.setEnabled(false);
				}

				String baseThumb = item.getBaseThumb();
				if (baseThumb != null && !TextUtils.isEmpty(baseThumb)) {
					AppState.setInitialsAvatar(baseThumb, photoView, 60, 60,
							photoCaption, eventTitle, 2, true);
				} else {
					AppState.setInitialsAvatar("2", photoView, 60, 60,
							photoCaption, eventTitle, 2, true);
				}

				// The group sender's number is taken from the broadcast names and then looked up
				// for a display name and a contact.
				if (item.getChatType().equals(ChatType.CHAT_GROUP.toString())) {
					groupNameView.setVisibility(View.VISIBLE);
					/*
					 * Extract phone number from broadcast names
					 */
					String number = AppUtils.extractNumberPart(item
							.getBroadcastNames());
					String displayNameForNumber = dataStore
							.getDisplayNameForNumber(number);
					dataStore.getGroup(item.getContactUid());
					if (displayNameForNumber != null) {
						groupNameView.setText(displayNameForNumber);
					} else {
						groupNameView.setText("");
					}
					ContactData contact = dataStore.getContactByNumber(number);
					if (contact != null) {
						boolean showName = true;
						String name = contact.getName();
						String picUrl = null;
						picUrl = contact.getProfilePic();
						// A setting of "off" drops the picture in favour of initials, and "false"
						// also hides the name.
						if (contact.getShowProfilePic() != null) {
							if (contact.getShowProfilePic().equalsIgnoreCase(
									"off")) {
								picUrl = null;
							}
						}
						if (contact.getShowProfilePic() != null) {
							if (contact.getShowProfilePic().equalsIgnoreCase(
									"false")) {
								showName = false;
							}
						}
						if (picUrl != null) {
							AppState.setInitialsAvatar(picUrl, avatarView,
									200, 200, groupAvatarView, name, 2,
									showName);
						} else {
							AppState.setInitialsAvatar("2", avatarView, 200,
									200, groupAvatarView, name, 2, showName);
						}
					} else {
						// This one contact uid gets the launcher icon instead of an avatar.
						if(item.getContactUid().trim().equalsIgnoreCase("05550100000")){
							avatarView.setImageResource(R.drawable.ic_launcher);
						}
					}
				} else {
					if(item.getContactUid().trim().equalsIgnoreCase("05550100000")){
						avatarView.setImageResource(R.drawable.ic_launcher);
						groupNameView.setVisibility(View.GONE);
					}else{
						groupNameView.setVisibility(View.GONE);
					}

				}

				// 0x99 alpha is 153/255, about 60% opacity.
				if (item.isSelected()) { // selected item
					statusLayout.setBackgroundColor(0x9934B5E4);
				}else if(item.getChatType().equalsIgnoreCase(ChatType.CHAT_GROUP.toString())){
					statusLayout.setBackgroundColor(0x99EEF3F6);
				} else {
					statusLayout.setBackgroundColor(Color.TRANSPARENT);
				}

				// Set click listeners
				avatarView.setOnClickListener(new EventAvatarClickListener(this,
						item));
				// Listeners are rebound on every bind so that a recycled row acts on its current
				// item.
				joinButton.setOnClickListener(new EventJoinClickListener(this, item));
				denyButton.setOnClickListener(new EventDenyClickListener(this, item));
				maybeButton.setOnClickListener(new EventMaybeClickListener(this, item));
				statusLayout.setOnClickListener(new EventRowClickListener(this,
						item));

				// Runs last so that it overrides the action bar and group name visibility set
				// earlier.
				if ((isGroupChat || isChannelChat) && isSingleChat) {
					actionBar.setVisibility(View.GONE);
					groupNameView.setVisibility(View.VISIBLE);
				}
			}
			// Handle Selectable!
			if (!item.isSelected()) {
				titleView.setBackgroundColor(Color.TRANSPARENT);
			}
		}

	}

	@Override
	public int getViewType() {
		// Every row from this class shares one view type, which makes reusing the same holder
		// safe.
		return RowType.EVENTROW_LEFT.ordinal();
	}

	/**
	 * Compares item and channel id
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		EventChatRow other = (EventChatRow) obj;
		if (item == null) {
			if (other.item != null)
				return false;
		} else if (!item.equals(other.item))
			return false;
		if (channelId == null) {
			if (other.channelId != null)
				return false;
		} else if (!channelId.equals(other.channelId))
			return false;
		return true;
	}

	@Override
	public ChatData getMessage() {
		return this.item;
	}

	/**
	 * Params order is the notify queue id, the acceptance status or task name, the event id, the
	 * event title and the broadcast names. The listeners pass thumbnail URL, status, extra
	 * info, message and broadcast names.
	 */
	class RsvpTask extends AsyncTask<String, Void, String> {
		private String invitationId;
		private String eventTitle;
		private String broadcastNames;
		private Button joinButton;
		private Button denyButton;
		private Button maybeButton;
		private String lastStatus = "";
		private ChatData item;

		@Override
		protected String doInBackground(String... params) {
			return fetchRequest(params);
		}

		@Override
		protected void onPostExecute(String result) {
			handleResult(result);
		}

		public RsvpTask(Button joinButton, Button denyButton,
				Button maybeButton, ChatData item) {
			this.joinButton = joinButton;
			this.denyButton = denyButton;
			this.maybeButton = maybeButton;
			this.item = item;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Runs on the background thread.
		 */
		protected String fetchRequest(String... params) {
			String notifyQueueId = params[0];
			String acceptanceStatus = params[1];
			String eventId = params[2];
			eventTitle = params[3];
			broadcastNames = params[4];
			String detailsTask = "GetEventDetails";
			// Example: params starting {"q1","ACCEPT"} post
			// "InvitationId=q1&AcceptanceStatus=ACCEPT" as UpdateInvitationStatus.
			String detailsPayload = "EventId=" + notifyQueueId;
			lastStatus = params[1];
			invitationId = eventId;
			String result;
			if (acceptanceStatus.equalsIgnoreCase(detailsTask)) {
				result = ServerClient.postToService(detailsPayload, acceptanceStatus);
			} else {
				String task = "UpdateInvitationStatus";
				String payload = "InvitationId=" + notifyQueueId
						+ "&AcceptanceStatus=" + acceptanceStatus;
				result = ServerClient.postToService(payload, task);

			}
			return result;
		}

		/**
		 * Runs on the UI thread. The listeners disable all three buttons before starting; the status
		 * branches below set them again, and a failed reply restores them from the stored status.
		 */
		protected void handleResult(String result) {
			super.onPostExecute(result);

			try {
				if (result != null) {
					ChatDatabase dataStore = AppState
							.getDatabase(context);
					JSONObject json = new JSONObject(result);
					// The presence of a STATUSDESC key is the only success test. Its value is not
					// read.
					if (json.has("STATUSDESC")) {
						AppUtils.showToast(context, "Updated Successfully");
						if (lastStatus != null
								&& (lastStatus.equals("ACCEPT")
										|| lastStatus.equals("MAYBE") || lastStatus
											.equals("DECLINE"))) {
							ChatHelper.noOp(context, eventTitle, broadcastNames,
									invitationId);
							ChatHelper.saveEventId(context, invitationId);
							dataStore.updateEventAcceptanceStatus(invitationId,
									lastStatus);

							// The outer status, from the last listener to fire, picks the UI
							// update, not this task's own lastStatus.
							if (status != null && status.equals("ACCEPT")) {
								dataStore.updateChatEventStatus(invitationId,
										"Joined");
								item.setEventMessageStatus("Joined");
								if (joinButton != null) {
									joinButton.setText("Joined");
									denyButton.setText("Deny");
									maybeButton.setText("Maybe");
									joinButton.setEnabled(false);
									denyButton.setEnabled(true);
									maybeButton.setEnabled(true);
								}
							}
							if (status != null && status.equals("MAYBE")) {
								dataStore.updateChatEventStatus(invitationId,
										"MAYBE");
								item.setEventMessageStatus("MAYBE");
								if (joinButton != null) {
									joinButton.setText("Join");
									denyButton.setText("Deny");
									maybeButton.setText("Maybe");
									joinButton.setEnabled(true);
									denyButton.setEnabled(true);
									maybeButton.setEnabled(false);
								}
							}
							if (status != null && status.equals("DECLINE")) {
								dataStore.updateChatEventStatus(invitationId,
										"DECLINE");
								item.setEventMessageStatus("DECLINE");
								EventChatRow.this.dataStore.updateMessage(item);
								if (joinButton != null) {
									joinButton.setText("Join");
									denyButton.setText("Denied");
									maybeButton.setText("Maybe");
									joinButton.setEnabled(true);
									denyButton.setEnabled(false);
									maybeButton.setEnabled(true);
								}
							}

						}
						// The notification queue row is removed only after the event notification
						// was deleted.
						boolean deleteEventNotification = dataStore
								.deleteEventNotification(invitationId);

						if (deleteEventNotification) {
							dataStore.deleteNotificationQueue(invitationId);
						}
						// Other screens are notified only while pending requests remain.
						if (EventListFragment.pendingRequests.size() > 0) {
							LocalBroadcastManager manager = LocalBroadcastManager
									.getInstance(context);
							Intent intent = new Intent(
									"com.galsano.gwc.events");
							manager.sendBroadcast(intent);
						}
					} else {
						restoreButtons();
					}
				} else {
					restoreButtons();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				restoreButtons();
			}

		}

		private void restoreButtons() {
			if (joinButton != null) {
				String current = item.getEventMessageStatus();
				joinButton.setEnabled(!"Joined".equalsIgnoreCase(current));
				denyButton.setEnabled(!"DECLINE".equalsIgnoreCase(current));
				maybeButton.setEnabled(!"MAYBE".equalsIgnoreCase(current));
			}
			AppUtils.showToast(context, "Update failed");
		}
	}

}
