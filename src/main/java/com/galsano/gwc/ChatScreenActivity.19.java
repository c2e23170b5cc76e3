/*
 * Chat screen fragment logic for several jobs: loading a channel's member list and saving it as
 * local contacts, re-sending selected messages, muting the group for a chosen time, and requesting
 * runtime permissions before starting camera, voice, location and attachment screens. Much of the
 * state is shared through static fields such as chatId, chatId2, channelName, contactName,
 * chatAdapter and appContext, and all of them must be set before these methods run. Selection in
 * selectedMessageIds drives the resend and retry flows, which rebuild the toolbar header when they
 * finish. Each permission request code sent from a request helper is routed back through
 * onRequestPermissionsResult, which then starts the matching activity.
 */
package com.galsano.gwc;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import app.chat.AppConstants;
import app.chat.AppUtils;
import app.chat.AttachmentActivity;
import app.chat.AttachmentPicker;
import app.chat.AudioPicker;
import app.chat.CameraActivity;
import app.chat.ChatAdapter;
import app.chat.ChatData;
import app.chat.ChatDatabase;
import app.chat.ChatHelper;
import app.chat.ChatTopic;
import app.chat.ConfirmationDialog;
import app.chat.ContactData;
import app.chat.ContactStatus;
import app.chat.DateUtils;
import app.chat.HttpRequestListener;
import app.chat.IntNotifier;
import app.chat.MainActivity;
import app.chat.MainApplication;
import app.chat.MessageAction;
import app.chat.MessageEditText;
import app.chat.MessageStatus;
import app.chat.ResultCallback;
import app.chat.SimpleListenerHolder;
import app.chat.StickerData;
import app.chat.VenueSearchActivity;
import app.chat.aux;
import app.chat.u5d5;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The chat screen fragment.
 */
public class ChatScreenActivity extends Fragment implements AppConstants,
		View.OnClickListener, SimpleListenerHolder.SimpleListener,
		IntNotifier.IntListener, HttpRequestListener, aux.if_ {
	ChatDatabase chatDatabase;
	private ImageView statusIcon;
	private ImageView eightHourOptionView;
	private ImageView voiceIcon;
	private ImageView previewIcon;
	private ImageView doneIcon;
	/**
	 * Adapter ids of the messages the user has selected; sendQueuedMessages and the retry dialog's
	 * "no" branch both empty it once they are done.
	 */
	private HashSet<Long> selectedMessageIds;

	public static String currentChatName;
	private boolean isMuted;
	public static boolean isActive = false;
	public static String channelName;
	/**
	 * Destination passed to finishSend for outgoing payloads, while chatId2 is the key for
	 * database rows and the "contactnum" extra.
	 */
	public static String chatId;
	public static String chatId2;
	public static String chatType;
	/**
	 * Set to false just before leaving for an outside screen, such as app settings or video
	 * capture.
	 */
	public static boolean shouldRefresh = true;
	public static String contactName;
	public static List<StickerData> chatItems2 = new ArrayList<>();
	public static List<ChatTopic> chatItems3 = new ArrayList<>();
	public static MessageEditText messageInput;
	private HashMap<String, String> groupInfo2;
	public static ChatAdapter chatAdapter;
	/**
	 * Holds the last message payload built by sendQueuedMessages, which is then handed to
	 * finishSend.
	 */
	public static String chatBroadcastAction;

	private View dividerView;
	/**
	 * Must be initialised before sendQueuedMessages runs, because that method writes the latest
	 * "mqttid" through it on every loop.
	 */
	private SharedPreferences.Editor prefsEditor;
	View.OnClickListener primaryClickListener;
	View.OnClickListener secondaryClickListener;
	static Context appContext;
	public MainActivity hostActivity;
	public boolean isFirstRun;
	public String pendingText;
	BroadcastReceiver refreshReceiver;
	BroadcastReceiver statusReceiver;
	private List<ContactData> mentionList;

	boolean isOwner;
	String dropboxAppKey;
	String dropboxAppSecret;
	String dropboxRedirectUri;

	/**
	 * Blocking network call that the GetChannelMembers task runs off the main thread. It posts
	 * this device's country code, IMEI and number together with the channel id to
	 * "GetChannelMembers". It returns true only when the reply has a Status of "success" (compared
	 * without case) and the members were handed to saveChannelMembers. An empty reply, a parse
	 * failure or any exception all return false.
	 */
	public boolean requestChannelMembers(String topic) {
		boolean isValid = false;
		String response = "";
		try {
			JSONObject params = new JSONObject();
			params.put("countryCode", ChatHelper.getCountryCode(appContext));
			params.put("imeiNo", ChatHelper.getImei(appContext));
			params.put("mobileNo", ChatHelper.getMasterContact(appContext));
			params.put("ChannelId", topic);
			response = ChatHelper.postJsonLegacy(params, "GetChannelMembers");
			if (response != null && !TextUtils.isEmpty(response)) {
				JSONObject apiResponse = new JSONObject(response);
				if (apiResponse != null && apiResponse.length() > 0) {
					if (apiResponse.has("Status")) {
						String status = apiResponse.getString("Status");
						// A Status of "SUCCESS" or "Success" is accepted as well. Any other status
						// leaves isValid false and saves nothing.
						if (status != null && status.equalsIgnoreCase("success")) {
							isValid = true;
							saveChannelMembers(topic, apiResponse);
						}
					}
				}
			}
		} catch (JSONException jsonEx) {
			// unsuccessful parse
			jsonEx.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isValid;
	}

	/**
	 * Writes each member of the reply into the contacts database and links it to the current chat.
	 * Null input or an empty reply returns at once.
	 */
	private void saveChannelMembers(String topic, JSONObject apiResponse) {
		try {
			if (topic == null || apiResponse == null
					|| apiResponse.length() <= 0) {
				return;
			}
			if (apiResponse.has("Members")) {
				JSONArray members = apiResponse.getJSONArray("Members");
				if (members != null && members.length() > 0) {
					for (int i = 0; i < members.length(); i++) {
						JSONObject obj = members.getJSONObject(i);
						if (obj != null && obj.length() > 0) {
							// getString throws if any of these five keys is missing. The outer
							// catch then stops the loop, so members later in the array are not
							// saved.
							String countryCode = obj.getString("CountryCode");
							String imeiNo = obj.getString("ImeiNo");
							String mobileNo = obj.getString("MobileNo");
							String profilePic = obj.getString("ProfilePic");
							String userName = obj.getString("UserName");
							if (mobileNo != null
									&& !TextUtils.isEmpty(mobileNo)) {
								// insert the user into the contacts database
								ContactData existingContact = chatDatabase
										.getContactByNumber(mobileNo);
								// A known number only gains the channel link. The link uses the
								// static chatId2, not the topic argument.
								if (existingContact != null) {
									chatDatabase.updateChannelIds(mobileNo,
											chatId2, false);
								} else {
									long cid = 0;
									String imgThumb = "";
									String imgProfile = "";
									String imgBig = profilePic;
									String countryName = "";
									// New contacts get a unique id built as imei + "/" + mobile,
									// so IMEI "a1" and number "555" give "a1/555". They are marked
									// RECOMMENDED, and the profile picture is stored as the big
									// image only.
									String uniqueId = imeiNo + "/" + mobileNo;
									int friendListId = 0;
									String alias = "";
									String rankNumber = "";
									String status = ContactStatus.RECOMMENDED
											.toString();
									String latestMessage = null;
									String blockList = mobileNo;
									String popUpNotifications = "on";
									String contactSync = "off";
									String callerTune = "on";
									String profileUpdate = "on";
									String devType = "Android";
									int cid2 = 0;
									String jid = "";
									ContactData contact = new ContactData(cid,
											userName, mobileNo, imgThumb,
											countryCode, countryName,
											imgProfile, uniqueId, friendListId,
											imgBig, alias, status, rankNumber,
											latestMessage, blockList,
											popUpNotifications, contactSync,
											callerTune, profileUpdate, devType,
											cid2, jid);
									// The contact row must exist before updateChannelIds can link
									// its number to the channel.
									chatDatabase.insertContact(contact);
									chatDatabase.updateChannelIds(mobileNo,
											chatId2, false);
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * These values match the literal codes checked in onRequestPermissionsResult: 2 camera, 3
	 * audio, 4 location, 5 storage, 9 write storage, 1 contacts.
	 */
	public final int REQUEST_CONTACTS = 1;
	public final int REQUEST_CAMERA = 2;
	public final int REQUEST_AUDIO = 3;
	public final int REQUEST_LOCATION = 4;
	public final int REQUEST_STORAGE = 5;
	public final int REQUEST_WRITE_STORAGE = 9;
	private String attachType;

	/**
	 * Background wrapper around requestChannelMembers for one topic. The Boolean passed to execute
	 * is not read, and the result is not used in this class.
	 */
	class GetChannelMembers extends AsyncTask<Boolean, String, Boolean> {

		String topic;

		public GetChannelMembers(String topic) {
			this.topic = topic;
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			return requestChannelMembers(topic);

		}
	}

	private GetChannelMembers channelMembersTask;
	private ListView bottomListView;

	/**
	 * Cancels the task with interruption allowed and drops the reference so the next start creates
	 * a new one.
	 */
	private void cancelChannelMembersTask() {
		if (channelMembersTask != null) {
			channelMembersTask.cancel(true);
			channelMembersTask = null;
		}
	}

	/**
	 * An AsyncTask can only be executed once. A finished task is therefore thrown away and
	 * replaced, a pending one is executed, and a running one is left alone, keeping the topic it
	 * already has.
	 */
	private void startChannelMembersTask(String topic) {

		if (channelMembersTask != null
				&& channelMembersTask.getStatus() == AsyncTask.Status.FINISHED) {
			channelMembersTask.cancel(true);
			channelMembersTask = null;
		}

		if (channelMembersTask == null) {
			channelMembersTask = new GetChannelMembers(topic);
		}

		if (channelMembersTask != null
				&& channelMembersTask.getStatus() != AsyncTask.Status.RUNNING) {
			Boolean[] isDirty = new Boolean[1];
			isDirty[0] = false;
			channelMembersTask.execute(isDirty);
		}
	}

	/**
	 * Chooses the capture mode once camera permission (code 2) is granted: "selfie", "video", or
	 * any other value for a full-size photo.
	 */
	private String pendingError;

	/**
	 * Re-sends every selected message. For each one it recalls the old copy from the server, then
	 * stores a fresh copy with a new message id and date, sends it if online, and broadcasts
	 * ADD_TEXT_MSG so views add it. With no network it only shows a toast and leaves the selection
	 * as it is.
	 */
	private void sendQueuedMessages() {
		try {
			if (AppUtils.isNetworkAvailable(appContext)) {
				// Sorted ids make the copies go out in a stable order, which matters for the
				// increasing ids set below.
				long[] sortedIds = getSortedIds();
				long lastMqttId = 0;
				for (int i = 0; i < sortedIds.length; i++) {
					ChatData chatSession = chatAdapter
							.getMessage(sortedIds[i]);
					chatSession.setIsSelected(false);
					chatSession.setIsEncrypted(true);
					chatDatabase.setMessageReadState(
							chatSession.getMqttMessageId(),
							chatSession.getLastUpdated(), true);
					// The recall payload uses the old mqtt id, so it has to be sent before the
					// copy is given a new one.
					sendMessageRecall(chatSession);
					// A fresh copy is read from the database so that the new row does not share an
					// object with the adapter's item.
					ChatData session = chatDatabase.getMessageById(chatSession
							.getId());
					// Status is WAITING when the network dropped during the loop, and SENT
					// otherwise.
					session.setMessageStatus(!AppUtils.isNetworkAvailable(appContext) ? MessageStatus.WAITING
							.toString() : MessageStatus.SENT.toString());
					// Keeps ids strictly increasing within one batch. If the clock reads 1000 for
					// two messages in a row, the first gets 1000 and the second max(1000, 1001) =
					// 1001.
					Long mqttId = Math.max(System.currentTimeMillis(), lastMqttId + 1);
					lastMqttId = mqttId;
					session.setMqttMessageId(mqttId);
					session.setIsEncrypted(true);
					session.setIsStarred(true);
					session.setDate(DateUtils.currentIsoMinute());

					// The payload is built before the insert, so it carries the session as it is
					// before setId.
					chatBroadcastAction = ChatHelper.buildMessagePayloadWithParams(
							channelName, session, contactName, chatId2);
					// Inserted as a new row. The returned row id becomes the session id and is
					// used in the broadcast.
					long insertId = chatDatabase.insertMessage(session);
					session.setId(insertId);
					// commit writes synchronously, so the last used id is saved before the next
					// loop.
					prefsEditor.putLong("mqttid", mqttId);
					prefsEditor.commit();
					if (AppUtils.isNetworkAvailable(appContext)) {
						finishSend(chatBroadcastAction, chatId);
					}

					AppUtils.broadcastChatMessage(appContext, chatId2,
							insertId, session, MessageAction.ADD_TEXT_MSG);
				}
				// Ending selection mode: the header and its divider come out of the toolbar, and
				// buildHeader puts the normal header back.
				selectedMessageIds.clear();
				if (headerView != null) {
					toolbar.removeView(dividerView);
				}
				if (headerView != null) {
					toolbar.removeView(headerView);
				}
				buildHeader();
			} else {
				AppUtils.showToast(appContext, AppUtils.getStringResource(
						appContext, R.string.no_internet_connection));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds {"MessageRecall": {...}} naming the message by its mqtt id, the sender path, media
	 * type, chat type, and lastUpdated as "multimediaId". If it fails partway, the payload is
	 * still sent with whatever fields were added.
	 */
	private void sendMessageRecall(ChatData session) {
		JSONObject payload = new JSONObject();
		JSONObject delInfo = new JSONObject();
		try {

			delInfo.put("messageId", session.getMqttMessageId());
			delInfo.put("from", ChatHelper
					.getMasterChatPath(appContext));
			delInfo.put("type", session.getMediaType());
			delInfo.put("chattype", session.getChatType());
			delInfo.put("multimediaId", session.getLastUpdated());
			payload.put("MessageRecall", delInfo);

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		String requestMessage = payload.toString();
		// Without a network the recall is not sent or queued here.
		if (AppUtils.isNetworkAvailable(appContext)) {
			finishSend(requestMessage, chatId);
		}
	}

	private Toolbar toolbar;
	View headerView;

	/**
	 * Draws an initials avatar of 200 by 200 through MainApplication. Any failure is only logged,
	 * so the view keeps whatever it showed before.
	 */
	private void loadThumbnail(String name, ImageView thumbnail,
			String tileColor, TextView initialsTextView,
			int tileHexValColorPosition, boolean isStatus) {
		try {
			MainApplication.setInitialsAvatar(name, thumbnail, 200, 200,
					initialsTextView, tileColor, tileHexValColorPosition,
					isStatus);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * When already muted, one tap unmutes right away: notifications are turned on and the mute row
	 * is cleared. Otherwise a dialog lets the user pick a duration, and Done stores the end time.
	 */
	private void showMuteDialog() {
		if (isMuted) {
			isMuted = !isMuted;
			chatDatabase.updateGroupNotif(chatId2, true);
			chatDatabase.updateGroupMute(chatId2, "", false, "");
		} else {
			// Dialog views are kept in fields so that updateMuteSelection and the Done handler can
			// read and switch the options later.
			final Dialog dialog = new Dialog(appContext);

			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.mute_message_dialog);

			dialog.show();
			statusIcon = (ImageView) dialog.findViewById(R.id.for_two_hours);
			eightHourOptionView = (ImageView) dialog
					.findViewById(R.id.for_eight_hour);
			voiceIcon = (ImageView) dialog
					.findViewById(R.id.until_next_week);
			previewIcon = (ImageView) dialog
					.findViewById(R.id.for_one_year);

			doneIcon = (ImageView) dialog.findViewById(R.id.done);

			doneIcon.setSelected(true);

			if (isMuted) {
				String muteSelected = groupInfo2.get("muteSelected");

				if (muteSelected != null
						&& !TextUtils.isEmpty(muteSelected)) {
					if (muteSelected.equals("2")) {
						statusIcon.setSelected(true);
					} else if (muteSelected.equals("8")) {
						eightHourOptionView.setSelected(true);
					} else if (muteSelected.equals("week")) {
						voiceIcon.setSelected(true);
					} else if (muteSelected.equals("year")) {
						previewIcon.setSelected(true);
					}
				}
			} else {
				// The two-hour option starts selected and notifications are turned on, before the
				// user picks anything.
				statusIcon.setSelected(true);
				doneIcon.setSelected(true);
				chatDatabase.updateGroupNotif(chatId2, true);
			}

			// set up buttons
			TextView cancelBtn = (TextView) dialog
					.findViewById(R.id.cancel);
			TextView doneBtn = (TextView) dialog
					.findViewById(R.id.done_button);
			LinearLayout for_two_hours = (LinearLayout) dialog
					.findViewById(R.id.two_hours);
			LinearLayout eight_hours = (LinearLayout) dialog
					.findViewById(R.id.eight_hours);
			LinearLayout untill_next_week = (LinearLayout) dialog
					.findViewById(R.id.untill_next_week);
			LinearLayout for_a_year = (LinearLayout) dialog
					.findViewById(R.id.for_a_year);
			LinearLayout until_I_change_it = (LinearLayout) dialog
					.findViewById(R.id.until_I_change_it);
			// The five option rows report back to this fragment's onClick.
			for_two_hours.setOnClickListener(this);
			eight_hours.setOnClickListener(this);
			untill_next_week.setOnClickListener(this);
			for_a_year.setOnClickListener(this);
			until_I_change_it.setOnClickListener(this);
			// Cancel also turns notifications on and clears any mute end time.
			cancelBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					chatDatabase.updateGroupNotif(chatId2, true);
					chatDatabase.updateGroupMute(chatId2, "", false, "");
				}
			});

			// The end time is now plus the chosen span, saved in milliseconds as a string along
			// with the label ("2", "8", "week" or "year"). The label is what is later read back
			// from "muteSelected".
			doneBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					isMuted = !isMuted;
					Calendar futureTime = Calendar.getInstance();
					if (statusIcon.isSelected()) {
						futureTime.add(Calendar.HOUR, 2);
						chatDatabase.updateGroupMute(chatId2,
								"" + futureTime.getTimeInMillis(), true, "2");
					} else if (eightHourOptionView.isSelected()) {
						futureTime.add(Calendar.HOUR, 8);
						chatDatabase.updateGroupMute(chatId2,
								"" + futureTime.getTimeInMillis(), true, "8");
					} else if (voiceIcon.isSelected()) {
						// Adding 1 to DAY_OF_WEEK_IN_MONTH moves the Calendar forward by seven
						// days.
						futureTime.add(Calendar.DAY_OF_WEEK_IN_MONTH, 1);
						chatDatabase
								.updateGroupMute(chatId2,
										"" + futureTime.getTimeInMillis(),
										true, "week");
					} else if (previewIcon.isSelected()) {
						futureTime.add(Calendar.YEAR, 1);
						chatDatabase.updateGroupMute(chatId2,
								"" + futureTime.getTimeInMillis(), true, "year");
					}

				}
			});
		}
	}

	/**
	 * Keeps exactly one of the four duration icons selected for a known label. Any other label,
	 * such as the open-ended option, clears all four. muteSelected must not be null, and the
	 * dialog must have been shown first so the icon fields exist.
	 */
	private void updateMuteSelection(String muteSelected) {
		if (muteSelected.equals("2")) {
			if (!statusIcon.isSelected())
				statusIcon.setSelected(true);
			eightHourOptionView.setSelected(false);
			voiceIcon.setSelected(false);
			previewIcon.setSelected(false);
		} else if (muteSelected.equals("8")) {
			statusIcon.setSelected(false);
			if (!eightHourOptionView.isSelected()) {
				eightHourOptionView.setSelected(true);
			}
			voiceIcon.setSelected(false);
			previewIcon.setSelected(false);
		} else if (muteSelected.equals("week")) {
			statusIcon.setSelected(false);
			if (!voiceIcon.isSelected()) {
				voiceIcon.setSelected(true);
			}
			eightHourOptionView.setSelected(false);
			previewIcon.setSelected(false);
		} else if (muteSelected.equals("year")) {
			statusIcon.setSelected(false);
			if (!previewIcon.isSelected()) {
				previewIcon.setSelected(true);
			}
			eightHourOptionView.setSelected(false);
			voiceIcon.setSelected(false);
		} else {
			statusIcon.setSelected(false);
			previewIcon.setSelected(false);
			eightHourOptionView.setSelected(false);
			voiceIcon.setSelected(false);
		}
	}

	private ConfirmationDialog retryDialog;

	/**
	 * Replaces any open retry dialog with a new one. "Yes" re-sends the selected messages; "no"
	 * clears the selection and restores the normal header without sending.
	 */
	private void showRetryDialog() {
		dismissRetryDialog();

		retryDialog = new ConfirmationDialog(appContext, getResources().getString(
				R.string.app_name), getResources().getString(
				R.string.resend_description), AppUtils.getStringResource(
				appContext, R.string.action_yes), AppUtils
				.getStringResource(appContext, R.string.action_no),
				new ResultCallback() {

					@Override
					public void onSuccess() {
						sendQueuedMessages();
					}

					// Each selected item's flag is reset before the adapter refresh, so the list
					// redraws without highlights.
					@Override
					public void onFailure() {
						retryDialog.dismiss();
						long[] sortedIds = getSortedIds();
						for (int i = 0; i < sortedIds.length; i++) {
							ChatData chatSession = chatAdapter
									.getMessage(sortedIds[i]);
							// Remove message selection
							chatSession.setIsSelected(false);
						}
						// Update message adapter
						chatAdapter.notifyDataSetChanged();
						selectedMessageIds.clear();
						if (headerView != null) {
							toolbar.removeView(dividerView);
						}
						if (headerView != null) {
							toolbar.removeView(headerView);
						}
						buildHeader();
					}
				});
		retryDialog.show();
	}

	/**
	 * Drops the reference even if the dialog is already hidden, so later checks see no dialog.
	 */
	private void dismissRetryDialog() {
		if (retryDialog != null) {
			if (retryDialog.isShowing()) {
				retryDialog.dismiss();
			}
			retryDialog = null;
		}
	}

	private boolean isAttaching;
	private boolean isCompressing;
	/**
	 * type must be "voice" or "gallery". dismissSettingsDialog leaves the field null, and only
	 * those two branches create the dialog that settingsDialog.show() needs.
	 */
	private void showPermissionSettingsDialog(String type) {
		dismissSettingsDialog();

		if (type.equals("voice")) {
			settingsDialog = new ConfirmationDialog(appContext,
					AppUtils.getStringResource(appContext,
							R.string.app_name),
					"Santai needs access to your microphone so that you can send voice messages.",
					AppUtils.getStringResource(appContext,
							R.string.action_settings_upper),
					AppUtils.getStringResource(appContext,
							R.string.action_cancel_upper), new ResultCallback() {

						@Override
						public void onSuccess() {
							// The flags are cleared before opening this app's details page in
							// system settings, where the user can grant the permission by hand.
							ChatScreenActivity.shouldRefresh = false;
							AppUtils.isEnabled = false;
							Intent intent = new Intent();
							intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
							Uri uri = Uri.fromParts("package", getActivity()
									.getPackageName(), null);
							intent.setData(uri);
							startActivity(intent);
						}

						@Override
						public void onFailure() {
						}
					});
		} else if (type.equals("gallery")) {
			settingsDialog = new ConfirmationDialog(
					appContext,
					AppUtils.getStringResource(appContext,
							R.string.app_name),
					"Santai needs access to your storage so that you can send and save photos, videos, music and other media.",
					AppUtils.getStringResource(appContext,
							R.string.action_settings_upper),
					AppUtils.getStringResource(appContext,
							R.string.action_cancel_upper), new ResultCallback() {

						@Override
						public void onSuccess() {
							ChatScreenActivity.shouldRefresh = false;
							AppUtils.isEnabled = false;
							Intent intent = new Intent();
							intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
							Uri uri = Uri.fromParts("package", getActivity()
									.getPackageName(), null);
							intent.setData(uri);
							startActivity(intent);
						}

						@Override
						public void onFailure() {
						}
					});
		}

		settingsDialog.show();
	}

	private void dismissSettingsDialog() {
		if (settingsDialog != null) {
			if (settingsDialog.isShowing()) {
				settingsDialog.dismiss();
			}
			settingsDialog = null;
		}
	}

	private ConfirmationDialog settingsDialog;
	private File cacheFile;

	/**
	 * Called after a permission prompt. The code says which helper asked; a zero grant result is
	 * PackageManager.PERMISSION_GRANTED. Each granted case starts its screen with its own result
	 * code: 500 selfie, 18 video, 586 photo, 15 venue, 12 document, 10 audio, 13 attachment.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		if (requestCode == 2) {
			if (AppUtils.allZero(grantResults)) {
				// pendingError must be set before the camera request, since equalsIgnoreCase is
				// called on it.
				if (pendingError.equalsIgnoreCase("selfie")) {
					startActivityForResult(new Intent(appContext,
							CameraActivity.class), 500);
				} else if (pendingError.equalsIgnoreCase("video")) {
					isOwner = true;
					AppUtils.isEnabled = false;
					shouldRefresh = false;
					Intent intent2 = new Intent("android.media.action.VIDEO_CAPTURE");
					intent2.putExtra("mime_type", "video/mp4");
					startActivityForResult(intent2, 18);
				} else {
					AppUtils.isEnabled = false;
					Intent cameraIntent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					String imageName = AppUtils.buildPrefixedName("IMG.jpg",
							appContext);
					String folderPath = AppUtils.getStringPreference(
							"uandmedirectorypath", appContext);
					// The photo file goes under the folder saved in "uandmedirectorypath", in
					// Media/Images/Sent. cacheFile keeps that path so the result code 586 can find
					// the image.
					String path = folderPath + "/Media/Images/Sent/" + imageName;
					cacheFile = new File(path);
					cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(cacheFile));
					startActivityForResult(cameraIntent, 586);
				}
			}
		} else if (requestCode == 3) {
			if (AppUtils.allZero(grantResults)) {
				// Voice needs two permissions in turn: once audio is granted, write storage is
				// requested next under code 9. Code 9 falls through to super here.
				requestWriteStoragePermission();
			} else {
				showPermissionSettingsDialog("voice");
			}
		} else if (requestCode == 4) {
			if (AppUtils.allZero(grantResults)) {
				// Permission alone is not enough here: network location must also be on, otherwise
				// the enable-location dialog is shown.
				if (AppUtils.isNetworkLocationEnabled(appContext)) {
					Intent venueIntent = new Intent(appContext,
							VenueSearchActivity.class);
					venueIntent.putExtra("contactnum", chatId2);
					startActivityForResult(venueIntent, 15);
				} else {
					AppUtils.showEnableLocationDialog(appContext, false);
				}
			}
		} else if (requestCode == 5) {
			if (AppUtils.allZero(grantResults)) {
				// attachType picks the picker: "doc", "audio", or anything else for the general
				// attachment screen. It must be set before the storage request.
				if (attachType.equalsIgnoreCase("doc")) {
					Intent intent = new Intent(appContext,
							AttachmentPicker.class);
					intent.putExtra("contactnum", chatId2);
					startActivityForResult(intent, 12);
				} else if (attachType.equalsIgnoreCase("audio")) {
					Intent in = new Intent(appContext, AudioPicker.class);
					startActivityForResult(in, 10);
				} else {
					Intent intent = new Intent();
					intent.setClass(appContext, AttachmentActivity.class);
					intent.putExtra("contactnum", chatId2);
					intent.putExtra("contactName", contactName);
					intent.putExtra("chatType", chatType);
					startActivityForResult(intent, 13);
				}
			} else {
				showPermissionSettingsDialog("gallery");
			}
		} else {
			// Codes 1 and 9, and any others, are passed to the base Fragment.
			super.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
		}
	}

	private String[] cameraPermissions;
	private String[] audioPermissions;
	private String[] locationPermissions;
	private String[] storagePermissions;
	private String[] writeStoragePermissions;

	/**
	 * Returns true when a request was started because permission is denied, and false when it is
	 * already granted so the caller can go on. Both rationale branches make the same request.
	 */
	private boolean requestCameraPermission() {
		int permission = u5d5.checkSelfPermission(appContext,
				Manifest.permission.CAMERA);

		if (permission == PackageManager.PERMISSION_DENIED) {
			if (aux.shouldShowRequestPermissionRationale(hostActivity,
					Manifest.permission.CAMERA)) {
				requestPermissions(cameraPermissions, 2);
			} else {
				requestPermissions(cameraPermissions, 2);
			}
			return true;
		}

		return false;
	}

	private boolean requestAudioPermission() {
		// The flag is set on the first request and is not cleared in this class. After that, the
		// method returns false without checking permission.
		if (!isAttaching) {
			int permission = u5d5.checkSelfPermission(appContext,
					Manifest.permission.RECORD_AUDIO);
			if (permission == PackageManager.PERMISSION_DENIED) {
				if (aux.shouldShowRequestPermissionRationale(hostActivity,
						Manifest.permission.RECORD_AUDIO)) {
					isAttaching = true;
					requestPermissions(audioPermissions, 3);
				} else {
					isAttaching = true;
					requestPermissions(audioPermissions, 3);
				}
				return true;
			}
		}
		return false;
	}

	private boolean requestLocationPermission() {
		int permission = u5d5.checkSelfPermission(appContext,
				Manifest.permission.ACCESS_FINE_LOCATION);

		if (permission == PackageManager.PERMISSION_DENIED) {
			if (aux.shouldShowRequestPermissionRationale(hostActivity,
					Manifest.permission.ACCESS_FINE_LOCATION)) {
				requestPermissions(locationPermissions, 4);
			} else {
				requestPermissions(locationPermissions, 4);
			}
			return true;
		}

		return false;
	}

	private boolean requestStoragePermission() {
		int permission = u5d5.checkSelfPermission(appContext,
				Manifest.permission.READ_EXTERNAL_STORAGE);

		if (permission == PackageManager.PERMISSION_DENIED) {
			if (aux.shouldShowRequestPermissionRationale(hostActivity,
					Manifest.permission.READ_EXTERNAL_STORAGE)) {
				requestPermissions(storagePermissions, 5);
			} else {
				requestPermissions(storagePermissions, 5);
			}
			return true;
		}

		return false;
	}

	private boolean requestWriteStoragePermission() {
		// Same once-only guard as requestAudioPermission, using isCompressing for the write
		// storage request under code 9.
		if (!isCompressing) {
			int permission = u5d5.checkSelfPermission(appContext,
					Manifest.permission.WRITE_EXTERNAL_STORAGE);
			if (permission == PackageManager.PERMISSION_DENIED) {
				if (aux.shouldShowRequestPermissionRationale(hostActivity,
						Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					isCompressing = true;
					requestPermissions(writeStoragePermissions, 9);
				} else {
					isCompressing = true;
					requestPermissions(writeStoragePermissions, 9);
				}
				return true;
			}
		}
		return false;
	}

	private String[] contactsPermissions;

	/**
	 * Unlike the other helpers, this check and request go through aux with hostActivity, not
	 * through the fragment's own requestPermissions.
	 */
	private boolean requestContactsPermission() {
		int permission = aux.checkSelfPermission(appContext,
				Manifest.permission.READ_CONTACTS);

		if (permission == PackageManager.PERMISSION_DENIED) {
			if (aux.shouldShowRequestPermissionRationale(hostActivity,
					Manifest.permission.READ_CONTACTS)) {
				aux.requestPermissions(hostActivity, contactsPermissions, 1);
			} else {
				aux.requestPermissions(hostActivity, contactsPermissions, 1);
			}
			return true;
		}

		return false;
	}

	/**
	 * Shows contacts of this chat that match the text after "@". The list is hidden first and
	 * shown again only when there are matches.
	 */
	protected void showMentionSuggestions() {
		mentionList = new ArrayList<>();
		bottomListView.setVisibility(View.GONE);
		try {
			String msg = messageInput.getText().toString().trim();

			// With spaces, the first token holding "@" gives the text after its first "@". For
			// example, "hi @jo there" gives "jo". If no token has "@", the whole trimmed text is
			// used.
			if (msg.contains(" ")) {
				String[] tokens = msg.split(" ");
				if (tokens != null) {
					for (int i = 0; i < tokens.length; i++) {
						String token = tokens[i];
						if (token.contains("@")) {
							msg = token.substring(token.indexOf("@") + 1,
									token.length());
							break;
						}
					}
				}
			} else {
				// indexOf returns -1 when there is no "@", so the substring starts at 0 and the
				// whole text is used. For "@ann" it gives "ann".
				msg = msg.substring(msg.indexOf("@") + 1, msg.length());
			}

			// Matches are looked up by chatId2. A null or empty result leaves the list hidden.
			mentionList = chatDatabase.getContactMessages(chatId2, msg);
			if (mentionList != null && mentionList.size() > 0) {
				bottomListView.setVisibility(View.VISIBLE);
				CreateListAdapter mentionAdapter = new CreateListAdapter(appContext, 0,
						mentionList);
				bottomListView.setAdapter(mentionAdapter);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
