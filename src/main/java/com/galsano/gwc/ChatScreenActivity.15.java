/*
 * A chat-screen fragment that runs one conversation's lifecycle, voice-note recording, message
 * selection and leaving a group chat. Many fields are static, so the open chat id, adapter, list
 * view and flags are shared by every instance, including the static instance field. onPause saves
 * the draft and drops pending rows. onStop clears the active-chat markers, sends a typing-stopped
 * notice, reports daily points, then collapses the first open panel or selection it finds.
 * onDestroy releases handlers, receivers, bitmaps, dialogs and tasks. Recording runs from
 * startVoiceRecording to stopVoiceRecording, which share the recorder, output path and
 * chronometer.
 */
package com.galsano.gwc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import app.chat.AppConstants;
import app.chat.AppUtils;
import app.chat.ChatAdapter;
import app.chat.ChatData;
import app.chat.ChatDatabase;
import app.chat.ChatHelper;
import app.chat.ChatListFragment;
import app.chat.ChatRow;
import app.chat.ChatTopic;
import app.chat.ChatType;
import app.chat.ConfirmationDialog;
import app.chat.EmojiconEditText;
import app.chat.HttpRequestListener;
import app.chat.IntNotifier;
import app.chat.LoadingDialog;
import app.chat.MainActivity;
import app.chat.MainApplication;
import app.chat.MessageAction;
import app.chat.MessageStatus;
import app.chat.MessageType;
import app.chat.MqttService;
import app.chat.MqttServiceController;
import app.chat.PermissionUtils;
import app.chat.PlayerRegistry;
import app.chat.ResultCallback;
import app.chat.SimpleListenerHolder;
import app.chat.StickerData;

import app.chat.u14fc;
import app.chat.u1d4c;
import app.chat.u698;
import app.chat.ue43;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, notifier, HTTP and permission listener, so callbacks for those interfaces
 * arrive on this fragment.
 */
public class ChatScreenActivity extends Fragment implements AppConstants,
		View.OnClickListener, SimpleListenerHolder.SimpleListener,
		IntNotifier.IntListener, HttpRequestListener,
		PermissionUtils.PermissionCallback {

	public final int pageSize;
	private InputMethodManager imm;
	public String draftText2;

	Bitmap avatarBitmap;

	private Handler delayHandler;
	private Handler handler;

	private LinearLayout attachmentLayout2;
	View headerView;
	private RelativeLayout attachPanel;

	protected boolean isLoading;
	private int messageCount;

	private TextView selectionCountText;
	private TextView nameView;

	private LinearLayout filterLayout, emptyLayout;

	ChatDatabase chatDatabase;
	private View dividerView;
	private LinearLayout layoutFooter;
	private String phoneNumber;
	private Chronometer recordTimer;

	private ImageView emojiButton;
	private boolean isEmojiOpen;
	private Runnable ackTimeoutTask;

	private String searchQuery;

	private SharedPreferences preferences;

	/**
	 * isHolding is true while a recording is in progress; isLocked is set by stopVoiceRecording to
	 * record whether the last clip was long enough to keep.
	 */
	private boolean isHolding;
	private boolean isCancelled;
	private boolean isLocked;
	private LinearLayout actionLayout;
	/**
	 * Holds the length in milliseconds of the last recording, measured in stopVoiceRecording.
	 */
	private Long lastMessageId2;

	/**
	 * Used as the MediaRecorder maximum duration in milliseconds.
	 */
	private int listOffset;
	private SharedPreferences pointsPrefs;

	/**
	 * The progress dialog owned by showProgressDialog and dismissProgressDialog; at most one is
	 * referenced at a time.
	 */
	private LoadingDialog cursorAdapter;
	private LoadingDialog contactCursor;

	private MediaRecorder mediaRecorder;
	/**
	 * Output file path of the current voice recording; reset to empty at the start of each
	 * recording.
	 */
	private String conversationId;

	private LinearLayout layoutOptions;
	private LinearLayout attachmentPanel;

	public final int REQUEST_CONTACTS_UNUSED;

	public static String currentChatName;
	public static String currentMessage;
	public static EmojiconEditText messageInput;
	static Context appContext;

	private Handler refreshHandler;
	private static ListView chatListView;
	public static ChatAdapter chatAdapter;
	String photoPath;
	public static String chatId;
	public static String chatType;
	public static String channelName;
	public static String chatId2;
	public static String contactName;
	/**
	 * Static, so the list outlives one fragment; onDestroy clears it.
	 */
	public static List<StickerData> chatItems2 = new ArrayList<StickerData>();
	public static List<ChatTopic> chatItems3 = new ArrayList<ChatTopic>();
	private List<ChatData> chatItems;
	private List<ChatData> selectedMessages;
	public static boolean isActive = false;
	public static ChatData selectedMessage = null;
	public static boolean shouldRefresh = true;
	static ChatScreenActivity instance = new ChatScreenActivity();
	/**
	 * Reset to 100 in onDestroy, so every new chat screen starts from the same limit.
	 */
	public static int maxMessages = 100;
	int offset;

	public static int pendingCount;
	public static int unreadCount = 0;
	private boolean isFirstLoad = true;
	public boolean isFirstRun;
	public static boolean isBlocked2 = false;

	private MediaRecorder.OnErrorListener recorderErrorListener;
	private MediaRecorder.OnInfoListener recorderInfoListener;
	BroadcastReceiver chatNameChangedReceiver, messageArrivedReceiver,
			networkReceiver, batteryReceiver, statusReceiver,
			broadcastReceiver;
	/**
	 * Adapter positions picked through toggleMessageSelection. They are kept apart from
	 * selectedMessageIds, which holds message ids used by selectMessage and onStop.
	 */
	private HashSet<Integer> selectedPositions;
	private HashSet<Long> selectedMessageIds;

	private boolean hasUnread;
	private PopupWindow menuPopup;
	private PopupWindow attachPopup;
	private PopupWindow optionsPopup;
	private ImageView ivStar;
	private Toolbar toolbar;
	View.OnClickListener clickListener, clickListener2;
	AdapterView.OnItemClickListener itemClickListener;
	ArrayList<Long> messageIds;
	public static boolean hasLinkPreview;

	private SharedPreferences cachePrefs;
	/**
	 * Each non-null entry is used in onPause as an image path, and the matching stored message is
	 * deleted.
	 */
	ArrayList<String> pendingSendIds;
	Bitmap avatarBitmap2;

	/**
	 * Sets unreadCount to the compose-chat count for channelName and works out a daily total. A
	 * points report goes out only when that total reaches 50. Worked example, same day: count 60,
	 * stored remove 10, stored totalNum 5 gives 60 - 10 + 5 = 55, so 55 - 5 = 50 is sent. On a
	 * different day the stored values are not subtracted: 60 - 5 = 55 is sent.
	 */
	private void updateDailyPoints() {
		if (null == pointsPrefs) {
			pointsPrefs = appContext.getSharedPreferences("points",
					Context.MODE_PRIVATE);
		}
		int totlNum = 0;
		int remove1 = 0;

		messageCount = chatDatabase.getComposeChatCount(channelName);
		unreadCount = messageCount;
		ChatHelper.noOpLog("Final Total Msg==", "Final Total Msg else =="
				+ unreadCount);

		// totlNum is still 0 here, so grandTotal starts as messageCount, the value used when the
		// stored date is not today.
		int grandTotal = totlNum + messageCount;
		String currentDate = new SimpleDateFormat("dd-MMM-yyyy")
				.format(new Date());
		// The default is today's date, so a missing "date" key counts as the same day.
		String prefdate = pointsPrefs.getString("date", currentDate);
		totlNum = pointsPrefs.getInt("totalNum", 0);
		remove1 = pointsPrefs.getInt("remove", 0);
		if (null != prefdate && null != currentDate
				&& currentDate.equalsIgnoreCase(prefdate)) {
			grandTotal = messageCount - remove1 + totlNum;
		}
		// Negative totals, from a large stored remove value, are flipped to their absolute value
		// before the 50 threshold check.
		if (grandTotal < 0) {
			grandTotal = -1 * grandTotal;
		}
		ChatHelper.noOpLog("Final Total Msg==", "grandTotal out side=="
				+ grandTotal);
		if (grandTotal >= 50) {
			int diff = grandTotal - totlNum;
			ChatHelper.noOpLog("Final Total Msg==", "grandTotal in side=="
					+ diff);
			if (diff < 0) {
				diff = -1 * diff;
			}
			ChatHelper.updatePointsAsyncAlt(ChatHelper.getImei(appContext),
					ChatHelper.getMasterContact(appContext), appContext
							.getSharedPreferences("points",
									Context.MODE_PRIVATE)
							.getString("DAILY_CHAT", ""), "" + diff);
		}
	}

	/**
	 * Publishes a "typing stoped" status over MQTT to chatId, only for single chats. A
	 * JSONException from building the payload is printed and no message is sent.
	 */
	private void sendTypingStopped() {
		try {
			if (null != chatType
					&& chatType.equals(ChatType.CHAT_SINGLE.toString())) {
				MqttServiceController
						.sendMessage(
								appContext,
								chatId,
								ChatHelper.buildTypingStatus(searchQuery,
										"typing stoped").getBytes());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Clears the markers that name the open chat, such as "gid", "toid", the chat user name and
	 * currentChatName. It then broadcasts a badge refresh and recomputes daily points before
	 * undoing on-screen state. The panel checks below are tried in order, and the first visible
	 * one returns early. Because of that, the drawer unlock and loading-dialog cleanup at the end
	 * run only when none of those early branches is taken.
	 */
	@Override
	public void onStop() {
		super.onStop();
		if (null != cachePrefs) {
			cachePrefs.edit().putString("gid", "").commit();
		}

		isActive = false;
		AppUtils.saveStringPreference("chatusername", "", getActivity());
		currentChatName = null;
		preferences.edit().putString("toid", "").commit();
		MainActivity.reloadPending = false;

		if (null != dividerView) {
			toolbar.removeView(dividerView);
		}

		ChatScreenActivity.resetChatState();
		sendTypingStopped();
		shouldRefresh = false;

		ChatListFragment.skipReload = false;

		u1d4c.getInstance(appContext).sendBroadcast(new Intent("refreshbadgecount"));
		updateDailyPoints();

		// When the attach panel is open in selection mode, every selected message is cleared and
		// the header rebuilt, and the method returns at once.
		if (null != attachPanel && attachPanel.isShown() && isLoading) {
			attachPanel.setVisibility(View.GONE);
			hasUnread = !hasUnread;

			// Each id is removed from selectedMessageIds only if the adapter still holds that
			// message.
			long[] sorted = getSortedIds();
			if (null != chatAdapter) {
				for (int index = 0; index < sorted.length; index++) {
					ChatData msg = chatAdapter.getMessage(sorted[index]);
					if (null != msg) {
						selectedMessageIds.remove(sorted[index]);
						msg.setIsSelected(false);
					}

				}
				chatAdapter.notifyDataSetChanged();
			}

			buildHeader();
			return;
		}
		if (null != attachPanel && attachPanel.isShown()) {
			attachPanel.setVisibility(View.GONE);
			hasUnread = !hasUnread;
			return;
		}
		// Closing the emoji panel also flips isEmojiOpen and puts the emoji icon back.
		if (null != attachmentPanel && attachmentPanel.isShown()) {
			isEmojiOpen = !isEmojiOpen;
			emojiButton.setImageResource(R.drawable.emoji);
			attachmentPanel.setVisibility(View.GONE);
			return;
		}
		if (null != layoutOptions && layoutOptions.isShown()) {
			layoutOptions.setVisibility(View.GONE);
			return;
		}
		// These popups are dismissed without returning, so the checks below still run.
		if (null != optionsPopup && optionsPopup.isShowing()) {
			optionsPopup.dismiss();
		}
		if (null != menuPopup && menuPopup.isShowing()) {
			menuPopup.dismiss();
		}
		if (null != attachmentLayout2
				&& attachmentLayout2.getVisibility() == View.VISIBLE) {
			attachmentLayout2.setVisibility(View.GONE);
			layoutFooter.setVisibility(View.GONE);
			if (null != attachPopup && attachPopup.isShowing()) {
				attachPopup.dismiss();
			}
		} else if (isLoading) {

			long[] sorted = getSortedIds();
			if (null != chatAdapter) {
				for (int index = 0; index < sorted.length; index++) {
					ChatData msg = chatAdapter.getMessage(sorted[index]);
					if (null != msg) {
						selectedMessageIds.remove(sorted[index]);
						msg.setIsSelected(false);
					}

				}
				chatAdapter.notifyDataSetChanged();
			}

			buildHeader();

		} else {

			shouldRefresh = false;

		}
		// Reached only when no earlier branch returned, so the navigation drawer is unlocked only
		// in those cases.
		MainActivity.drawerLayout
				.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		if (null != contactCursor) {
			if (contactCursor.isShowing()) {
				contactCursor.dismiss();
			}
			contactCursor = null;
		}
	}

	/**
	 * Runs before onStop in the fragment lifecycle, so shouldRefresh here still holds the value
	 * from before onStop sets it to false.
	 */
	@Override
	public void onPause() {
		super.onPause();
		ChatListFragment.isAttached = true;
		AppUtils.isSending = false;

		preferences.edit().putBoolean("sent_read", true).commit();
		preferences.edit().putBoolean("screenopend", false).commit();

		// The draft is stored under the chat id as key, so each conversation keeps its own unsent
		// text.
		if (null != messageInput) {
			preferences.edit()
					.putString(chatId, messageInput.getText().toString())
					.commit();
		}
		// Releases any shared audio player so playback does not go on after the screen is paused.
		PlayerRegistry.getPlayer(null).release();
		if (null != pendingSendIds && pendingSendIds.size() > 0) {
			for (int index = 0; index < pendingSendIds.size(); index++) {
				if (null != pendingSendIds.get(index)) {
					chatDatabase.deleteMessageByImagePath(""
							+ pendingSendIds.get(index));
				}

			}
		}
		// Drops the pending acknowledgement timeout so it cannot fire after the screen is hidden.
		handler.removeCallbacks(ackTimeoutTask);
		if (shouldRefresh) {
			actionLayout = null;
			if (null != refreshHandler) {
				refreshHandler.removeCallbacksAndMessages(null);

			}
		}
	}

	/**
	 * Resets static chat state so the next chat screen starts clean. Everything from the bitmap
	 * recycle onward sits inside one try block, so an exception there skips the rest of that
	 * teardown.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		chatItems2.clear();
		maxMessages = 100;
		selectedMessage = null;
		actionLayout = null;
		if (null != refreshHandler) {
			refreshHandler.removeCallbacksAndMessages(null);
		}
		// unregisterReceiver throws if the receiver is not registered, so the call is wrapped and
		// the failure only printed.
		try {
			getActivity().unregisterReceiver(networkReceiver);
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		if (null != chatAdapter) {
			chatAdapter.clear();
		}
		// chatAdapter is static, so it is nulled to stop other code from reaching a destroyed
		// screen's adapter.
		chatAdapter = null;
		delayHandler.removeCallbacksAndMessages(null);
		if (null != chatListView) {
			chatListView.removeAllViewsInLayout();

		}

		try {
			if (null != avatarBitmap && !avatarBitmap.isRecycled()) {

				avatarBitmap.recycle();
				avatarBitmap = null;

			}

			unregisterPhoneListener();
			if (null != imm) {
				imm.hideSoftInputFromWindow(messageInput.getWindowToken(),
						InputMethodManager.HIDE_IMPLICIT_ONLY);
			}

			cancelJoinTask();
			u1d4c.getInstance(appContext).unregisterReceiver(messageArrivedReceiver);
			u1d4c.getInstance(appContext).unregisterReceiver(statusReceiver);
			u1d4c.getInstance(appContext).unregisterReceiver(chatNameChangedReceiver);
			u1d4c.getInstance(appContext).unregisterReceiver(batteryReceiver);

			if (null != chatItems) {
				chatItems.clear();
			}

			// broadcastReceiver is unregistered in its own try, so a failure there does not end
			// the outer teardown.
			try {
				u1d4c.getInstance(appContext).unregisterReceiver(broadcastReceiver);
			} catch (Exception e) {

				e.printStackTrace();
			}

			isBlocked2 = false;
			cancelJoinTask();
			u1d4c.getInstance(appContext).unregisterReceiver(statusReceiver);
			u1d4c.getInstance(appContext).unregisterReceiver(chatNameChangedReceiver);
			if (null != chatItems) {
				chatItems.clear();
			}
			dismissProgressDialog();
			try {
				u1d4c.getInstance(appContext).unregisterReceiver(broadcastReceiver);
			} catch (Exception e) {

				e.printStackTrace();
			}
			dismissRetryDialog();
			dismissPopup();
			dismissSettingsDialog();
			cancelDeleteGroup();
			cancelUnJoinGroup();
			cancelPendingTasks();
			ChatHelper.cancelNotification(appContext, 0);
			MqttService.updateBadgeCount(appContext);
			if (null != avatarBitmap2) {
				avatarBitmap2.recycle();
				avatarBitmap2 = null;
			}
			clearViews();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the compose controls again after a recording fails or is too short.
	 */
	private void showComposeControls() {
		filterLayout.setVisibility(View.VISIBLE);
		emptyLayout.setVisibility(View.VISIBLE);
		ivStar.setVisibility(View.VISIBLE);
		emojiButton.setVisibility(View.VISIBLE);

	}

	/**
	 * Hides the compose controls and focuses the input; used after a recording long enough to
	 * keep.
	 */
	private void hideComposeControls() {
		filterLayout.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.GONE);
		ivStar.setVisibility(View.GONE);
		emojiButton.setVisibility(View.GONE);
		messageInput.requestFocus();

	}

	/**
	 * Layout used while recording. emptyLayout is made visible only if ivStar was not already
	 * showing.
	 */
	private void showTextComposer() {
		filterLayout.setVisibility(View.GONE);
		emojiButton.setVisibility(View.GONE);
		messageInput.requestFocus();
		if (!ivStar.isShown()) {
			emptyLayout.setVisibility(View.VISIBLE);
		}
		ivStar.setVisibility(View.VISIBLE);

	}

	/**
	 * Records microphone audio as 3GP with AAC to a fresh path from ChatHelper.newSentAudioPath.
	 * Any exception resets isHolding and shows the compose controls again.
	 */
	private void startVoiceRecording() {
		mediaRecorder = new MediaRecorder();
		conversationId = "";
		PlayerRegistry.getPlayer(null).release();
		showTextComposer();

		try {
			synchronized (this) {

				isHolding = true;
				showTextComposer();

				conversationId = ChatHelper.newSentAudioPath(appContext);
				// Releases the recorder made a few lines above, so only the freshly configured
				// instance stays referenced.
				releaseRecorder();
				mediaRecorder = new MediaRecorder();
				// MediaRecorder needs this order: source, then output format, then encoder and
				// file, then prepare before start. Otherwise it throws IllegalStateException.
				mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				mediaRecorder
						.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
				mediaRecorder
						.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
				mediaRecorder.setOutputFile(conversationId);
				mediaRecorder.setOnErrorListener(recorderErrorListener);
				mediaRecorder.setOnInfoListener(recorderInfoListener);

				// Caps the clip at listOffset milliseconds; reaching the cap is reported through
				// recorderInfoListener.
				mediaRecorder.setMaxDuration(listOffset);

				// The chronometer base is the start time that stopVoiceRecording subtracts to get
				// the clip length.
				recordTimer.setBase(SystemClock.elapsedRealtime());
				recordTimer.start();
				mediaRecorder.prepare();
				mediaRecorder.start();

			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
			isHolding = false;
			showComposeControls();
		} catch (IOException e) {
			isHolding = false;
			showComposeControls();
			e.printStackTrace();
		} catch (Exception e) {
			isHolding = false;
			showComposeControls();
			e.printStackTrace();
		}

	}

	/**
	 * Stops and frees the recorder, then decides from the elapsed time whether the clip is kept.
	 * Example: base 10000 and now 11500 give 1500 ms, under 2000, so the toast shows and isLocked
	 * becomes false unless isCancelled is set. A 2500 ms clip hides the controls and sets isLocked
	 * true.
	 */
	private void stopVoiceRecording() {
		try {
			recordTimer.stop();

			if (null != mediaRecorder) {
				// MediaRecorder.stop throws a RuntimeException when no valid data was captured,
				// such as a stop right after start. The catches below then release the recorder.
				mediaRecorder.stop();
				mediaRecorder.reset();
				mediaRecorder.release();
				mediaRecorder = null;
			}

			isHolding = false;

			lastMessageId2 = SystemClock.elapsedRealtime()
					- recordTimer.getBase();
			// Recordings shorter than two seconds are discarded
			if (lastMessageId2 < 2000 && !isCancelled) {
				showComposeControls();
				Toast.makeText(appContext,
						AppUtils.getStringResource(appContext, R.string.hold),
						Toast.LENGTH_SHORT).show();

				isLocked = false;
				messageInput.requestFocus();

			} else {
				hideComposeControls();
				isLocked = true;
			}

		} catch (IllegalStateException e) {
			e.printStackTrace();
			releaseRecorder();
			isHolding = false;
			showComposeControls();
		} catch (Exception exception) {
			exception.printStackTrace();
			releaseRecorder();

			isHolding = false;
			showComposeControls();
		}

	}

	/**
	 * Can be called more than once; after the first call the field is null and nothing happens.
	 */
	private void releaseRecorder() {
		if (null != mediaRecorder) {
			mediaRecorder.release();
			mediaRecorder = null;
		}
	}

	/**
	 * Toggles a message in the position-based selection. Only messages with status SENT or OFFLINE
	 * can be added, while any selected position can be removed. The title shows the running count,
	 * for example "3 messages selected".
	 */
	private void toggleMessageSelection(int position, View view) {
		if (null != chatAdapter) {

			ChatData message = ((ChatRow) chatAdapter.getItem(position))
					.getChatData();
			if (message == null)
				return;

			if (null == selectedPositions
					|| !selectedPositions.contains(position)) {
				if (message.getMessageStatus().equals(
						MessageStatus.SENT.toString())
						|| message.getMessageStatus().equals(
								MessageStatus.OFFLINE.toString())) {

					selectedPositions.add(position);
					message.setIsSelected(true);
					selectedMessages.add(message);
					view.setBackgroundColor(0x9934B5E4);
					nameView.setText(selectedMessages.size()
							+ " messages selected");

				}

			}

			else {

				selectedPositions.remove(position);

				message.setIsSelected(false);
				selectedMessages.remove(message);
				nameView.setText(selectedMessages.size()
						+ " messages selected");
				view.setBackgroundColor(Color.TRANSPARENT);
			}

		}

	}

	/**
	 * Toggles a message in the id-based selection and highlights its row. Event messages and the
	 * user's own messages are ignored. When the last id is removed, the header view is taken off
	 * the toolbar, the header is rebuilt and the list refreshed. Otherwise the count text and
	 * message menu are updated for this message's type and status.
	 */
	public void selectMessage(int position, View view) {
		if (null != chatAdapter) {

			ChatData message = ((ChatRow) chatAdapter.getItem(position))
					.getChatData();
			if (message == null)
				return;

			if (message.getMediaType().equals(MessageType.EVENT.toString())) {

				return;
			}

			if (message.isFromMe()) {
				return;
			}

			if (selectedMessageIds != null
					&& selectedMessageIds.contains(message.getId())) {
				selectedMessageIds.remove(message.getId());
				message.setIsSelected(false);
				view.setBackgroundColor(Color.TRANSPARENT);
				if (null != headerView) {
					toolbar.removeView(dividerView);
				}

			} else {
				selectedMessageIds.add(message.getId());
				message.setIsSelected(true);
				view.setBackgroundColor(0x9934B5E4);
			}

			if (isSelectionEmpty()) {
				if (null != headerView) {
					toolbar.removeView(headerView);
				}
				buildHeader();
				chatAdapter.notifyDataSetChanged();
			} else {
				if (null != selectionCountText
						&& null != selectedMessageIds) {
					selectionCountText.setText(" "
							+ selectedMessageIds.size());
					updateMessageMenu(message.getMediaType(),
							message.getMessageStatus());
				}
				if (!isLoading) {
					updateMessageMenu(message.getMediaType(),
							message.getMessageStatus());
				}
			}
		}
	}

	/**
	 * A null set counts as empty, so callers need not check for null first.
	 */
	private boolean isSelectionEmpty() {
		return null == selectedMessageIds || selectedMessageIds.size() == 0;
	}

	/**
	 * Sends one contact, this chat's number, code and name, to the "RefreshContacts" endpoint with
	 * the device IMEI and master number. It returns true only when the response parses as a JSON
	 * object with an "UandMeContacts" key. Empty or non-JSON output, or any exception, gives
	 * false.
	 */
	private boolean refreshContacts() {
		boolean saveData = false;
		JSONArray jsonArray = new JSONArray();
		JSONObject jsonObj = new JSONObject();
		try {

			jsonObj.put("STATUS", "");
			jsonObj.put("NUMBER", chatId2);
			jsonObj.put("CODE", phoneNumber);
			jsonObj.put("NAME", contactName);

			jsonArray.put(jsonObj);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {

			// The array is empty only if building the contact object threw before it was added,
			// and then no request is sent.
			if (null != jsonArray && jsonArray.length() > 0) {

				ArrayList<org.apache.http.NameValuePair> activityObject = new ArrayList<org.apache.http.NameValuePair>();
				activityObject.add(new BasicNameValuePair("IMEI_NO",
						ChatHelper.getImei(appContext)));
				activityObject.add(new BasicNameValuePair("MOBILE_NO",
						ChatHelper.getMasterContact(appContext)));
				activityObject.add(new BasicNameValuePair("jsonContacts",
						jsonArray.toString()));
				String output = ChatHelper.postFormWithLogging(activityObject,
						"RefreshContacts");

				if (null != output && !TextUtils.isEmpty(output)) {
					JSONObject responseObj = new JSONObject(output);

					if (null != responseObj
							&& responseObj.has("UandMeContacts")) {
						saveData = true;
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return saveData;
	}

	/**
	 * Asks for confirmation before leaving the group. On confirm it calls unJoinGroup only when a
	 * network connection is present, and shows a busy-network toast otherwise. Cancel does
	 * nothing.
	 */
	private void confirmUnJoinGroup() {
		final ConfirmationDialog alertDialog = new ConfirmationDialog(
				appContext,
				AppUtils.getStringResource(appContext,
						R.string.confirm_join_members_txt),
				AppUtils.getStringResource(appContext,
						R.string.chat_screen_clear_confirmation),
				"Ok",
				"Cancel",
				new ResultCallback() {

					@Override
					public void onSuccess() {
						if (AppUtils.isNetworkConnected(appContext)) {
							unJoinGroup();
						} else {
							Toast.makeText(
									appContext,
									AppUtils.getStringResource(
											appContext,
											R.string.toast_text_network_might_be_busy),
									Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onFailure() {

					}
				});
		alertDialog.show();
	}

	/**
	 * Dismisses any earlier dialog first, so a new one never leaves an old one on screen.
	 */
	private void showProgressDialog(String message) {
		dismissProgressDialog();
		cursorAdapter = new LoadingDialog(appContext, message);
		cursorAdapter.show();
	}

	private void dismissProgressDialog() {
		if (null != cursorAdapter) {
			if (cursorAdapter.isShowing()) {
				cursorAdapter.dismiss();
			}

			cursorAdapter = null;
		}
	}

	/**
	 * Posts a JSON body with ContactNumber, GroupId and JoinStatus "UNJOINED" through the
	 * application's request queue, showing a progress dialog meanwhile. The replies "success",
	 * "group deleted" and "Invalid ContactNumber", matched ignoring case, all count as left. Each
	 * of them unsubscribes from the chat topic, flags the chat list for refresh and broadcasts a
	 * DELETE for the group id.
	 */
	private void unJoinGroup() {
		showProgressDialog(AppUtils.getStringResource(appContext,
				R.string.un_join_group));
		Map<String, String> params = new HashMap<String, String>();
		params.put("ContactNumber", ChatHelper.getMasterContact(appContext));
		params.put("GroupId", chatId2);
		params.put("JoinStatus", "UNJOINED");
		u14fc jsonObjReq = new u14fc(
				"https://api.example/ChatService/GroupService.svc/UpdateGroupJoinStatus",
				new JSONObject(params),
				new u698.u2ca<JSONObject>() {

					@Override
					public void onResponse(JSONObject jsonObject) {
						dismissProgressDialog();
						try {

							if (null != jsonObject && jsonObject.length() > 0
									&& jsonObject.has("status")) {
								String status = jsonObject
										.getString("status");

								if (null != status
										&& (status
												.equalsIgnoreCase("success")
												|| status
														.equalsIgnoreCase("group deleted") || status
													.equalsIgnoreCase("Invalid ContactNumber"))) {

									MqttServiceController
											.unsubscribe(appContext, chatId);
									ChatListFragment.isRefreshing = true;
									// Long.valueOf throws NumberFormatException for a non-numeric
									// chatId2; the surrounding catch prints it and skips the
									// broadcast.
									AppUtils.broadcastChatMessage(appContext,
											"",
											Long.valueOf(chatId2),
											null,
											MessageAction.DELETE);

								}
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}, new u698.if_() {
					@Override
					public void onErrorResponse(ue43 error) {
						dismissProgressDialog();
						// On failure the progress dialog is closed and the toast text ends with
						// the contact name.
						Toast.makeText(
								appContext,
								AppUtils.getStringResource(appContext,
										R.string.fail_to_unjoin_group)
										+ contactName, Toast.LENGTH_SHORT)
								.show();
					}
				});

		// Adding request to request queue
		MainApplication.getInstance().addToRequestQueue(jsonObjReq, "jobj_req");
	}

	private void cancelDeleteGroup() {
		if (null != deleteGroupTask) {

			deleteGroupTask.cancel(true);
			deleteGroupTask = null;

		}
	}

	private DeleteGroup deleteGroupTask;

	/**
	 * An AsyncTask runs only once, so a FINISHED task is dropped and a new one is made. The task
	 * is started unless it is already RUNNING, so repeated calls while it runs do nothing. It is
	 * started with the single argument false.
	 */
	private void startUnJoinGroup() {

		if (null != leaveGroupTask
				&& leaveGroupTask.getStatus() == AsyncTask.Status.FINISHED) {
			leaveGroupTask.cancel(true);
			leaveGroupTask = null;
		}
		if (null == leaveGroupTask) {
			leaveGroupTask = new UnJoinFromGroup();
		}
		if (null != leaveGroupTask
				&& leaveGroupTask.getStatus() != AsyncTask.Status.RUNNING) {

			leaveGroupTask.execute(new Boolean[] { false });
		}

	}

	/**
	 * Cancels with interruption allowed and drops the reference, so the next startUnJoinGroup
	 * builds a new task.
	 */
	private void cancelUnJoinGroup() {
		if (null != leaveGroupTask) {

			leaveGroupTask.cancel(true);
			leaveGroupTask = null;

		}
	}

	private UnJoinFromGroup leaveGroupTask;
}
