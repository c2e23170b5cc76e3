/*
 * A chat-screen fragment that turns action-bar menu choices into guarded actions on the open
 * conversation. Most menu cases first check the blocked and removed-member flags and show a toast
 * instead of acting; otherwise they open another activity, start a service, or show a
 * ConfirmationDialog whose ResultCallback makes the database change. State is shared through many
 * static fields (chat ids, chat type, the input box, the refresh flag) that other classes can
 * read, and through instance flags that must be set before a menu item is handled. A separate
 * helper slides a right-hand panel in or out over the chat.
 */
package com.galsano.gwc;

import android.animation.Animator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.chat.ChatAdapter;
import app.chat.ChatData;
import app.chat.ChatTopic;
import app.chat.ChatType;
import app.chat.ChatDatabase;
import app.chat.ChatHelper;
import app.chat.ChatListFragment;
import app.chat.AppUtils;
import app.chat.AppConstants;
import app.chat.ConfirmationDialog;
import app.chat.EmojiconEditText;
import app.chat.FavoriteService;
import app.chat.GroupSettingsActivity;
import app.chat.HttpRequestListener;
import app.chat.IntNotifier;
import app.chat.MainActivity;
import app.chat.MainApplication;
import app.chat.MediaPickerActivity;
import app.chat.MessageDialog;
import app.chat.MessageType;
import app.chat.PermissionUtils;
import app.chat.ResultCallback;
import app.chat.SimpleListenerHolder;
import app.chat.StickerData;

public class ChatScreenActivity extends Fragment implements
		AppConstants, View.OnClickListener,
		SimpleListenerHolder.SimpleListener, IntNotifier.IntListener,
		HttpRequestListener, PermissionUtils.PermissionCallback {

	/**
	 * Static, so one value is shared by every instance and other classes read them as
	 * ChatScreenActivity.chatId and so on. The handlers use chatId2 for groups, admin checks and
	 * most dialogs, and chatId for one-to-one media lookup, clearing and the unread reset of
	 * single chats.
	 */
	public static String chatId, currentChatName, channelName,
			broadcastUandMeId, chatType, chatId2, contactName;
	/**
	 * Static input box; the keyboard-hiding calls and the panel animation reach it through this
	 * field.
	 */
	public static EmojiconEditText messageInput;
	static Context appContext;
	public static ChatAdapter chatAdapter;

	/**
	 * Static lists owned by the class rather than by one fragment, so their contents outlive a
	 * single screen.
	 */
	public static List<StickerData> chatItems2 = new ArrayList<>();
	public static List<ChatTopic> chatItems3 = new ArrayList<>();

	public static boolean isActive = false;
	/**
	 * Static refresh flag. Handlers here only ever clear it, just before they leave for another
	 * screen or drop the chat.
	 */
	public static boolean shouldRefresh = true;

	public static int unreadCount = 0;

	private ImageView emojiButton;
	private HashMap<String, String> groupInfo2;
	private String phoneNumber;

	private List<ChatData> chatItems;

	ChatDatabase chatDatabase;
	private String chatKey;

	private LinearLayout attachmentLayout2;
	private RelativeLayout attachPanel;
	private LinearLayout inputBarLayout;

	private MessageDialog alertPresenter;

	/**
	 * Host activity; its pagerFrame and fragmentContainer are swapped on phones to return from the
	 * chat to the list.
	 */
	public MainActivity headerBinding;

	private LinearLayout groupBar;
	private boolean isFromNotif;
	private LinearLayout attachmentPanel;

	private InputMethodManager inputMethodManager;
	private String draftId;

	private View leftPanel, rightPanel;
	private PopupWindow optionsPopup, attachPopup;

	private boolean isFirstLoad = true;

	/**
	 * Guard flags read by nearly every menu case. isBlocked3 with isGroup and isMemberRemoved
	 * selects the "member removed" toast instead of "user blocked".
	 */
	private boolean isBlocked3, isPendingJoin, isGroup, isFavorite,
			isMemberRemoved;
	private boolean isEmojiOpen = false;
	private boolean hasBlockMenu, isGroupCreator, hasUnread, isHolding;

	/**
	 * Screen size in pixels; screenSize.x is the slide distance for the right panel.
	 */
	public Point screenSize;
	public int layoutId;

	BroadcastReceiver updateReceiver;

	int lastIndex;

	BroadcastReceiver refreshReceiver;
	AdapterView.OnItemLongClickListener itemLongClickListener;
	String selectedValue;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Cases that return true consume the event early. Cases that break fall through to the
		// Fragment default call at the end of the method.
		switch (item.getItemId()) {

		case R.id.info_menu_item:

			if (optionsPopup != null && optionsPopup.isShowing()) {
				optionsPopup.dismiss();

			}

			AppUtils.hideKeyboard(appContext, messageInput);
			break;

		// A blocked group member who was removed gets the removed message; any other blocked chat
		// gets the blocked message and nothing opens.
		case R.id.media_menu:
			if (isBlocked3) {
				if (isGroup && isMemberRemoved) {
					Toast.makeText(
							appContext,
							AppUtils.getStringResource(appContext,
									R.string.member_removed), Toast.LENGTH_SHORT)
							.show();
					return true;
				}
				Toast.makeText(
						appContext,
						AppUtils.getStringResource(appContext,
								R.string.user_blocked), Toast.LENGTH_SHORT)
						.show();
				return true;
			}
			shouldRefresh = false;

			String id = null;
			Intent intent2 = new Intent(appContext, MediaPickerActivity.class);
			intent2.putExtra("fromMedia", false);

			// Picks whose media to browse. For example, a group chat passes chatId2 as toUandMeId,
			// while a plain one-to-one chat without the block menu passes chatId.
			if (isGroup || hasBlockMenu) {
				id = chatId2;
			} else {
				id = chatId;
			}
			intent2.putExtra("myUandMeId", channelName);
			intent2.putExtra("toUandMeId", id);

			// The picker opens only when the database holds at least one image message for that
			// id; an empty result shows the no-media toast instead.
			if (chatDatabase.getImageMessageIds(id).size() > 0)
				startActivity(intent2);
			else
				Toast.makeText(
						appContext,
						AppUtils.getStringResource(appContext,
								R.string.doc_no_media_msg), Toast.LENGTH_SHORT)
						.show();

			break;

		case R.id.groupprofile: {
			if (isBlocked3 && isGroup && isMemberRemoved) {
				Toast.makeText(
						appContext,
						AppUtils.getStringResource(appContext,
								R.string.member_removed), Toast.LENGTH_SHORT)
						.show();
				return true;
			}

			if (isBlocked3) {
				Toast.makeText(
						appContext,
						AppUtils.getStringResource(appContext,
								R.string.user_blocked), Toast.LENGTH_SHORT)
						.show();
				return true;
			}

			shouldRefresh = false;
			Intent intent = new Intent(appContext, GroupSettingsActivity.class);
			intent.putExtra("ClassType", "chat");
			intent.putExtra("chattype", isGroup);
			intent.putExtra("admin", hasBlockMenu);
			intent.putExtra("name", chatId2);
			// Request code 7777 lets the result handler recognise the return from group settings.
			startActivityForResult(intent, 7777);
			break;
		}

		case R.id.delete_conversation_menu:
			if (isBlocked3) {
				Toast.makeText(
						appContext,
						AppUtils.getStringResource(appContext,
								R.string.user_blocked), Toast.LENGTH_SHORT)
						.show();
				return true;
			}
			// Treats a null list, an empty list, or a list whose only entry is the CLEAR_CHAT
			// marker as having nothing to delete. The null test in the first clause is evaluated
			// before get(0), so a null list cannot reach it.
			if ((chatItems != null && chatItems.size() == 1 && chatItems.get(0)
					.getMediaType().equals(MessageType.CLEAR_CHAT.toString()))
					|| chatItems == null || chatItems.size() == 0)
				Toast.makeText(appContext, "Conversation not found",
						Toast.LENGTH_SHORT).show();
			else
				confirmDeleteChat(chatId);
			break;

		case R.id.clear_menu_item:
			// Unlike the other cases, the removed-member check here does not also require isGroup.
			if (isBlocked3 && isMemberRemoved) {
				Toast.makeText(
						appContext,
						AppUtils.getStringResource(appContext,
								R.string.member_removed), Toast.LENGTH_SHORT)
						.show();
				return true;
			}
			if (isBlocked3) {
				Toast.makeText(
						appContext,
						AppUtils.getStringResource(appContext,
								R.string.user_blocked), Toast.LENGTH_SHORT)
						.show();
				return true;
			}
			if ((chatItems != null && chatItems.size() == 1 && chatItems.get(0)
					.getMediaType().equals(MessageType.CLEAR_CHAT.toString()))
					|| chatItems == null || chatItems.size() == 0)
				Toast.makeText(appContext, "Conversation not found",
						Toast.LENGTH_SHORT).show();
			else
				confirmClearChat();
			break;

		case R.id.delete_menu_item:
			if (isBlocked3) {
				Toast.makeText(
						appContext,
						AppUtils.getStringResource(appContext,
								R.string.user_blocked), Toast.LENGTH_SHORT)
						.show();
				return true;
			}
			deleteChat();
			break;

		case R.id.delete_menu:
			if (isBlocked3 && isGroup && isMemberRemoved) {
				Toast.makeText(
						appContext,
						AppUtils.getStringResource(appContext,
								R.string.member_removed), Toast.LENGTH_SHORT)
						.show();
				return true;
			}

			if (isBlocked3) {
				Toast.makeText(
						appContext,
						AppUtils.getStringResource(appContext,
								R.string.user_blocked), Toast.LENGTH_SHORT)
						.show();
				return true;
			}

			// Groups and non-broadcast chats go to the delete confirmation with chatId2; a null
			// chatType also takes that path. A broadcast chat is unsubscribed instead.
			if (isGroup) {
				confirmDeleteChat(chatId2);
			} else {
				if (chatType != null) {
					if (chatType
							.equalsIgnoreCase(ChatType.CHAT_BROADCAST
									.toString())) {
						unsubscribeBroadcast();
					} else {
						confirmDeleteChat(chatId2);
					}
				} else
					confirmDeleteChat(chatId2);
			}
			break;

		case R.id.active_menu:
			if (isBlocked3) {
				Toast.makeText(
						appContext,
						AppUtils.getStringResource(appContext,
								R.string.user_blocked), Toast.LENGTH_SHORT)
						.show();
				return true;
			}

			// The favourite toggle runs only when the device flag is set; otherwise a message
			// dialog explains why. The "flag" extra is REMOVE when the chat is already a favourite
			// and ADD otherwise.
			if (AppUtils.isDeviceFlagSet(appContext)) {
				Intent profileIntent = new Intent(appContext,
						FavoriteService.class);
				profileIntent.putExtra("mobileno",
						ChatHelper.getMasterContact(appContext));
				profileIntent.putExtra("imei", ChatHelper.getImei(appContext));
				profileIntent.putExtra("favphone", chatId2);
				profileIntent.putExtra("name", contactName);
				profileIntent.putExtra("class",
						ChatScreenActivity.class.getName());
				profileIntent.putExtra("flag", (isFavorite) ? "REMOVE" : "ADD");
				appContext.startService(profileIntent);
			} else
				alertPresenter.showMessage(AppUtils.getStringResource(
						appContext, R.string.block_device_flag_message));
			break;

		case R.id.addtocontact_menu:
			// Cleared before the guards, so the flag stays false even when a blocked chat returns
			// early.
			shouldRefresh = false;
			if (isBlocked3 && isGroup && isMemberRemoved) {
				Toast.makeText(
						appContext,
						AppUtils.getStringResource(appContext,
								R.string.member_removed), Toast.LENGTH_SHORT)
						.show();
				return true;
			}
			if (isBlocked3) {
				Toast.makeText(
						appContext,
						AppUtils.getStringResource(appContext,
								R.string.user_blocked), Toast.LENGTH_SHORT)
						.show();
				return true;
			}

			addToContacts();
			break;

		case R.id.unjoin_menu:
			if (isBlocked3 && isGroup && isMemberRemoved) {
				Toast.makeText(
						appContext,
						AppUtils.getStringResource(appContext,
								R.string.member_removed), Toast.LENGTH_SHORT)
						.show();
				return true;
			}

			// Only groups with a known chatId2 react. The creator must confirm through a dialog,
			// while any other member leaves directly; a blocked but not removed member is not
			// stopped here.
			if (isGroup && chatId2 != null) {
				if (isGroupCreator) {
					confirmUnJoinGroup();
				} else {
					leaveGroup();
				}
			}
			break;

		case R.id.mute_menu_item_group:
			if (isBlocked3 && isGroup && isMemberRemoved) {
				Toast.makeText(
						appContext,
						AppUtils.getStringResource(appContext,
								R.string.member_removed), Toast.LENGTH_SHORT)
						.show();
				return true;
			}

			showMuteDialog();
			break;
		case R.id.mute_menu_item:
			if (isBlocked3 && isGroup && isMemberRemoved) {
				Toast.makeText(
						appContext,
						AppUtils.getStringResource(appContext,
								R.string.member_removed), Toast.LENGTH_SHORT)
						.show();
				return true;
			}
			// In a group this opens the mute dialog; in a one-to-one chat it opens the
			// confirmDeleteConversation dialog, whose confirm runs toggleMute.
			if (isGroup) {
				showMuteDialog();
			} else {
				if (chatId2 != null) {
					confirmDeleteConversation();
				}
			}
			break;
		case R.id.unmute_menu:
			if (chatId2 != null)
				confirmDeleteConversation();
			break;

		case R.id.leave_chat_menu:
			// Cleared before the blocked check, as in the add-to-contact case.
			shouldRefresh = false;
			if (isBlocked3) {
				Toast.makeText(
						appContext,
						AppUtils.getStringResource(appContext,
								R.string.user_blocked), Toast.LENGTH_SHORT)
						.show();
				return true;
			}
			confirmLeaveChat();
			break;

		case R.id.shortcut_menu:
			if (isBlocked3) {
				Toast.makeText(
						appContext,
						AppUtils.getStringResource(appContext,
								R.string.user_blocked), Toast.LENGTH_SHORT)
						.show();
				return true;
			}
			addShortcut(contactName, chatId2);
			break;

		case R.id.optionMenu:
			// A group whose "IsJoined" entry is "0" shows the join confirmation and skips the rest
			// of this case. groupInfo2 must be non-null for any group chat reaching this point.
			if (isGroup) {
				String isJoined = groupInfo2.get("IsJoined");
				if (isJoined != null && isJoined.equals("0")) {
					String Displayname = chatDatabase.getContactName3(chatKey);
					showConfirmDialog(chatId2, Displayname);
					break;
				}
			}

			// Closes every open input panel before the options popup is shown. Closing the emoji
			// panel flips isEmojiOpen and restores the emoji icon; closing attachPanel flips
			// hasUnread.
			if (null != attachmentPanel && attachmentPanel.isShown()) {
				isEmojiOpen = !isEmojiOpen;
				emojiButton.setImageResource(R.drawable.ic_emoj);
				attachmentPanel.setVisibility(View.GONE);
			}
			if (null != attachPanel && attachPanel.isShown()) {
				attachPanel.setVisibility(View.GONE);
				hasUnread = !hasUnread;

			}
			if (inputMethodManager != null) {
				inputMethodManager.hideSoftInputFromWindow(
						messageInput.getWindowToken(), 0);

			}

			if (attachmentLayout2 != null && attachmentLayout2.isShown()) {
				attachmentLayout2.setVisibility(View.GONE);
			}

			if (attachPopup != null && attachPopup.isShowing())
				attachPopup.dismiss();

			if (isBlocked3) {

				// For a blocked group, the user counts as removed when draftId is set and is not
				// contained in the "GroupContactNos" string. For example, if that string contains
				// draftId, the user gets the pending-unblock or not-joined toast instead.
				if (isGroup) {
					String allcontactNos = groupInfo2.get("GroupContactNos");
					if ((draftId != null && allcontactNos != null && !allcontactNos
							.contains(draftId))) {
						Toast.makeText(
								appContext,
								AppUtils.getStringResource(appContext,
										R.string.member_removed),
								Toast.LENGTH_SHORT).show();

					} else {
						if (isPendingJoin) {
							Toast.makeText(
									appContext,
									AppUtils.getStringResource(appContext,
											R.string.user_unblock_pending),
									Toast.LENGTH_SHORT).show();

						} else {
							Toast.makeText(
									appContext,
									AppUtils.getStringResource(appContext,
											R.string.notjoinedgroup),
									Toast.LENGTH_SHORT).show();
						}
					}

				} else {

					Toast.makeText(
							appContext,
							AppUtils.getStringResource(appContext,
									R.string.user_blocked), Toast.LENGTH_SHORT)
							.show();
				}
				break;
			}

			// A second press closes an open options popup instead of opening another one.
			if (optionsPopup != null && optionsPopup.isShowing()) {
				optionsPopup.dismiss();
			} else {
				showOptionsPopup2();
			}
			break;

		case android.R.id.home:
			shouldRefresh = false;
			// Single chats reset the unread count under chatId and every other type under chatId2,
			// so the list shows zero for this conversation.
			ChatListFragment.skipReload = false;
			if (chatType != null
					&& chatType.equals(ChatType.CHAT_SINGLE.toString())) {
				chatDatabase.updateUnreadCount("0", ChatScreenActivity.chatId);
			} else {
				chatDatabase.updateUnreadCount("0", chatId2);
			}

			// The input bar is hidden together with the keyboard only when the input box is
			// activated and the bar is visible.
			if (messageInput != null && messageInput.isActivated()
					&& inputBarLayout != null
					&& inputBarLayout.getVisibility() == View.VISIBLE) {
				inputBarLayout.setVisibility(View.GONE);
				AppUtils.hideKeyboard(appContext, messageInput);
			}

			// When the screen was opened from a notification, MainActivity is relaunched with
			// CLEAR_TOP, NEW_TASK and CLEAR_TASK so back navigation does not fall out of the app. This case
			// always returns true.
			if (isFromNotif) {
				Intent intent = new Intent(appContext, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Asks before clearing only when getContactTotal reports a nonzero count; a count of 0 clears
	 * at once with false.
	 */
	private void confirmClearChat() {

		if (isGroup) {

			if (chatDatabase.getContactTotal(chatId2) == 0) {
				clearChatHistory(false);
				return;
			}

		} else {

			if (chatDatabase.getContactTotal(chatId) == 0) {
				clearChatHistory(false);
				return;
			}

		}
		// onSuccess calls clearChatHistory(true) and onFailure calls clearChatHistory(false).
		// Either outcome of the dialog clears the history; they differ only in the flag.
		new ConfirmationDialog(
				appContext,
				AppUtils.getStringResource(appContext,
						R.string.dialog_sure_to_clear_chat),
				AppUtils.getStringResource(appContext,
						R.string.dialog_clear_message),
				AppUtils.getStringResource(appContext,
						R.string.dialog_clear_star), AppUtils
						.getStringResource(appContext,
								R.string.dialog_do_not_clear_star),
				new ResultCallback() {
					@Override
					public void onSuccess() {
						clearChatHistory(true);

					}

					@Override
					public void onFailure() {
						clearChatHistory(false);

					}

				}).show();
	}

	/**
	 * On confirm, deletes through deleteUnlikedChats for chatId, tells other screens to refresh
	 * through a broadcast, and on phones hides the chat container so the list pager is visible
	 * again. Cancel does nothing.
	 */
	private void deleteChat() {

		new ConfirmationDialog(appContext, AppUtils.getStringResource(appContext,
				R.string.delete_chats), AppUtils.getStringResource(appContext,
				R.string.delete_chats_alert), AppUtils.getStringResource(
				appContext, R.string.delete), AppUtils.getStringResource(
				appContext, R.string.cancel), new ResultCallback() {

			@Override
			public void onSuccess() {

				chatDatabase.deleteUnlikedChats(chatId);
				Toast.makeText(
						appContext,
						AppUtils.getStringResource(appContext,
								R.string.deleted_chats_successfully),
						Toast.LENGTH_SHORT).show();
				AppUtils.broadcastRefreshAdapter(appContext);
				if (!AppUtils.isTablet(appContext)) {
					headerBinding.pagerFrame.setVisibility(View.VISIBLE);
					headerBinding.fragmentContainer.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailure() {

			}

		}).show();

	}

	/**
	 * Requires leftPanel, rightPanel, groupBar and screenSize to be set first. When isHolding is
	 * true, the right panel is shown over the group bar; otherwise it is hidden. The left panel's
	 * left margin is reset to a scaled 30 and its alpha to 1 in both directions.
	 */
	private void animatePanelSwitch() {
		if (isHolding) {
			rightPanel.setVisibility(View.VISIBLE);
			groupBar.setVisibility(View.GONE);

			if (Build.VERSION.SDK_INT > 13) {
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) leftPanel
						.getLayoutParams();
				layoutParams.leftMargin = ChatHelper.scaleDimension(30);
				leftPanel.setLayoutParams(layoutParams);
				leftPanel.setAlpha(1);
				// Places the panel one screen width to the right, then animates translationX to 0
				// over 300 ms. For example, with screenSize.x of 1080, the panel enters from x
				// 1080.
				rightPanel.setX(screenSize.x);

				rightPanel.animate()
						.setInterpolator(new AccelerateDecelerateInterpolator())
						.setListener(new Animator.AnimatorListener() {
							@Override
							public void onAnimationStart(Animator animation) {
							}

							@Override
							public void onAnimationEnd(Animator animation) {
								// Pins the final position with setX so the panel rests exactly at
								// the left edge once the slide ends.
								rightPanel.setX(0f);
							}

							@Override
							public void onAnimationCancel(Animator animation) {
							}

							@Override
							public void onAnimationRepeat(Animator animation) {
							}
						}).setDuration(300).translationX(0).start();
			}
		} else {

			if (Build.VERSION.SDK_INT > 13) {

				// Slides the panel off by one screen width. Hiding it and restoring the group bar
				// and cursor wait for onAnimationEnd, so the bar does not reappear under a panel
				// that is still moving.
				rightPanel.animate()
						.setInterpolator(new AccelerateDecelerateInterpolator())
						.setListener(new Animator.AnimatorListener() {
							@Override
							public void onAnimationStart(Animator animation) {
							}

							@Override
							public void onAnimationEnd(Animator animation) {
								FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) leftPanel
										.getLayoutParams();
								layoutParams.leftMargin = ChatHelper
										.scaleDimension(30);
								leftPanel.setLayoutParams(layoutParams);
								leftPanel.setAlpha(1);
								rightPanel.setVisibility(View.GONE);
								groupBar.setVisibility(View.VISIBLE);
								messageInput.setCursorVisible(true);
								messageInput.setFocusable(true);
							}

							@Override
							public void onAnimationCancel(Animator animation) {
							}

							@Override
							public void onAnimationRepeat(Animator animation) {
							}
						}).setDuration(300).translationX(screenSize.x).start();
			} else {
				// On API level 13 and below, hiding swaps visibility with no animation, and the
				// show branch above changes visibility only.
				rightPanel.setVisibility(View.GONE);
				groupBar.setVisibility(View.VISIBLE);
				messageInput.setCursorVisible(true);
				messageInput.setFocusable(true);
			}
		}
	}

	/**
	 * On confirm, removes the broadcast chat stored under chatId, triggers a list refresh, clears
	 * shouldRefresh and, on phones, returns to the list pager. Cancel does nothing.
	 */
	private void unsubscribeBroadcast() {

		new ConfirmationDialog(
				appContext,
				AppUtils.getStringResource(appContext, R.string.unsubscribe),
				AppUtils.getStringResource(appContext, R.string.unsubscribemsg),
				AppUtils.getStringResource(appContext, R.string.unsubscribe2),
				AppUtils.getStringResource(appContext, R.string.cancel_unsubscribe),
				new ResultCallback() {

					@Override
					public void onSuccess() {

						chatDatabase.deleteBroadcastChat(chatId);
						Toast.makeText(
								appContext,
								AppUtils.getStringResource(appContext,
										R.string.unsubscribe_message),
								Toast.LENGTH_SHORT).show();
						AppUtils.broadcastRefreshAdapter(appContext);
						shouldRefresh = false;

						if (!AppUtils.isTablet(appContext)) {
							headerBinding.pagerFrame.setVisibility(View.VISIBLE);
							headerBinding.fragmentContainer
									.setVisibility(View.GONE);
						}

					}

					@Override
					public void onFailure() {
					}
				}).show();

	}

	/**
	 * Confirming starts startClearChatTask; cancelling leaves the chat unchanged.
	 */
	private void confirmDeleteChat(final String cid) {

		new ConfirmationDialog(appContext, AppUtils.getStringResource(appContext,
				R.string.delete_chats), AppUtils.getStringResource(appContext,
				R.string.delete_chats_alert), AppUtils.getStringResource(
				appContext, R.string.delete), AppUtils.getStringResource(
				appContext, R.string.cancel), new ResultCallback() {

			@Override
			public void onSuccess() {
				startClearChatTask();
			}

			@Override
			public void onFailure() {
			}

		}).show();

	}

	/**
	 * chatType may be null here; a null chatType is not treated as an admin chat. An admin-blocked
	 * admin chat changes only the message; a blocked chat changes both the header and the message.
	 */
	private void confirmDeleteConversation() {

		String headerMgs = AppUtils.getStringResource(appContext,
				R.string.dialog_sure_you_want_to_delete);
		String dialogMessage = AppUtils.getStringResource(appContext,
				R.string.dialog_delete_chat_message);

		if (ChatType.CHAT_ADMIN.toString().equalsIgnoreCase(chatType)
				&& MainApplication.getDatabase(appContext).isAdminBlocked(
						chatId2, contactName)) {
			dialogMessage = AppUtils.getStringResource(appContext,
					R.string.unblock_admin_msg);
		} else if (isBlocked3) {
			headerMgs = AppUtils.getStringResource(appContext,
					R.string.unblock_msg);
			dialogMessage = AppUtils.getStringResource(appContext,
					R.string.unblock_admin_msg);
		}

		// onSuccess runs toggleMute and onFailure does nothing. The "" + prefix turns each text
		// into a String, so a null value arrives as the text "null".
		new ConfirmationDialog(appContext, "" + headerMgs, "" + dialogMessage,
				AppUtils.getStringResource(appContext,
						R.string.delete), AppUtils
						.getStringResource(appContext, R.string.unblock2),
				new ResultCallback() {
					@Override
					public void onSuccess() {

						toggleMute();
					}

					@Override
					public void onFailure() {

					}
				}).show();

	}

	/**
	 * Chooses the header and message the same way as confirmDeleteConversation, but starts from
	 * the exit-chat message. chatType must be non-null here, because equalsIgnoreCase is called on
	 * it directly.
	 */
	private void confirmExitGroup() {

		String headerMgs = AppUtils.getStringResource(appContext,
				R.string.dialog_sure_you_want_to_delete);
		String dialogMessage = AppUtils.getStringResource(appContext,
				R.string.dialog_exit_chat_message);

		if (chatType.equalsIgnoreCase(ChatType.CHAT_ADMIN.toString())
				&& MainApplication.getDatabase(appContext).isAdminBlocked(
						chatId2, contactName)) {
			dialogMessage = AppUtils.getStringResource(appContext,
					R.string.unblock_admin_msg);
		} else if (isBlocked3) {
			headerMgs = AppUtils
					.getStringResource(appContext, R.string.unblock_msg);
			dialogMessage = AppUtils.getStringResource(appContext,
					R.string.unblock_admin_msg);
		}

		// Confirming runs toggleMute; cancelling does nothing.
		new ConfirmationDialog(appContext, "" + headerMgs, "" + dialogMessage,
				AppUtils.getStringResource(appContext, R.string.delete),
				AppUtils.getStringResource(appContext, R.string.unblock2),
				new ResultCallback() {
					@Override
					public void onSuccess() {

						toggleMute();
					}

					@Override
					public void onFailure() {

					}
				}).show();

	}

	/**
	 * Uses the same header and message choice as the delete dialog, but the text names the number
	 * to block. chatType must be non-null, because equalsIgnoreCase is called on it.
	 */
	private void confirmBlockContact() {

		String headerMgs = AppUtils.getStringResource(appContext,
				R.string.dialog_sure_you_want_to_delete);
		String dialogMessage = AppUtils.getStringResource(appContext,
				R.string.dialog_delete_chat_message);
		if (chatType.equalsIgnoreCase(ChatType.CHAT_ADMIN.toString())
				&& MainApplication.getDatabase(appContext).isAdminBlocked(
						chatId2, contactName)) {
			dialogMessage = AppUtils.getStringResource(appContext,
					R.string.unblock_admin_msg);
		} else if (isBlocked3) {
			headerMgs = AppUtils
					.getStringResource(appContext, R.string.unblock_msg);
			dialogMessage = AppUtils.getStringResource(appContext,
					R.string.unblock_admin_msg);
		}
		String myNumber = this.phoneNumber;
		// Adds a leading plus when it is missing, for example "123" becomes "+123"; a null number
		// becomes empty so that "null" is never printed.
		if (myNumber != null && !TextUtils.isEmpty(myNumber)) {
			if (!myNumber.startsWith("+")) {
				myNumber = "+" + myNumber;
			}
		}
		if (myNumber == null) {
			myNumber = "";
		}
		// The body reads "Block " + number + chatId2 + "? " followed by the chosen message, so an
		// empty number leaves just chatId2 after "Block ". Confirming runs toggleMute.
		new ConfirmationDialog(appContext, "" + headerMgs, "Block " + myNumber
				+ chatId2 + "? " + dialogMessage, AppUtils.getStringResource(
				appContext, R.string.delete), AppUtils
				.getStringResource(appContext, R.string.unblock2),
				new ResultCallback() {
					@Override
					public void onSuccess() {
						toggleMute();
					}

					@Override
					public void onFailure() {
					}
				}).show();

	}

}
