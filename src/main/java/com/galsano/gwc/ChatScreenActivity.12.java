/*
 * Handles taps on a chat screen fragment. One click handler switches on the tapped view's id and
 * runs the matching action: leaving the screen, group and contact actions, sending a recorded
 * clip, bulk work on selected messages (clear, star, copy, share, forward, delete), mute choices,
 * stepping through search hits, and confirming a wallpaper. Most bulk actions share one pattern:
 * take ids from getSortedIds, look each one up in chatAdapter, change it, notify the adapter,
 * clear selectedMessageIds and rebuild the toolbar through buildHeader. Static fields such as
 * appContext, chatId, chatAdapter and etMessage, and instance fields such as searchResults and
 * backgroundResIds, must already be set before the clicks that read them arrive.
 */
package com.galsano.gwc;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import app.chat.AppConstants;
import app.chat.AppUtils;
import app.chat.ChatAdapter;
import app.chat.ChatData;
import app.chat.ChatDatabase;
import app.chat.ChatHelper;
import app.chat.ChatOverview;
import app.chat.EmojiconEditText;
import app.chat.HttpRequestListener;
import app.chat.IntNotifier;
import app.chat.MainActivity;
import app.chat.MainApplication;
import app.chat.MessageAction;
import app.chat.MessageType;
import app.chat.PermissionUtils;
import app.chat.ScaledBitmapDrawable;
import app.chat.SimpleListenerHolder;
import app.chat.StickerData;

public class ChatScreenActivity extends Fragment implements AppConstants, View.OnClickListener,
		SimpleListenerHolder.SimpleListener, IntNotifier.IntListener, HttpRequestListener,
		PermissionUtils.PermissionCallback {

	public static 	String 				contactName;
	public static 	String 				contactNumber;
	// The input box in which user types a message
	public static 	EmojiconEditText 	etMessage;
	/**
	 * Set to 1 when the back button is tapped.
	 */
	public static 	int 				pendingCount;
	public 		static 	String 		currentChatName;
	public static String 				chatId;
	// The list view that shows the messages
	private 	static	ListView 		chatView;
	public	   static  	Display 				display;
	public static 	String 				lastSeenText;
	// The context of the activity
	static Context 				appContext;
	public static 	ChatAdapter 			chatAdapter;
	/**
	 * Static, so one list is shared by every instance of this fragment.
	 */
	public static 			List<StickerData> 			chatItems2 = new ArrayList<StickerData>();
	/**
	 * Starts true and is set to false before leaving the screen or opening the share chooser.
	 */
	public static boolean shouldRefresh = true;
	public    static    int 					unreadCount =0;
	/**
	 * Adapter position of the last search hit scrolled to, or -1 if the hit had no position. The
	 * next and previous buttons compare against it to detect that the search did not move.
	 */
	private 		int lastFoundPosition;
	// List to hold the chat messages
	private List<ChatData> 					chatItems;
	ChatDatabase chatDatabase;
	private    			LinearLayout 				attachmentLayout2;
	private    			LinearLayout 				inputBarLayout;
	public String accountId;
	public MainActivity 			headerBinding;
	private boolean isReadOnly;
	private	ImageView				doneIcon;
	private 			SharedPreferences 			preferences;
	private	View					dividerView;
	private				View				searchBarView;
	private    			LinearLayout 				bannerLayout;
	private EditText			etSearch;
	private Toolbar 						toolbar;
	View					headerView;
	private   		   	PopupWindow 				attachPopup;
	private   		   	PopupWindow 				menuPopup;
	private 			RelativeLayout 				backgroundLayout;
	/**
	 * Position inside searchResults, kept between 0 and size - 1 by the next and previous
	 * branches.
	 */
	private 		int searchIndex;
	/**
	 * Message ids of search hits, mapped to list positions through chatAdapter.indexOfItem.
	 * Stepping through hits does nothing while this is null or empty.
	 */
	private 	List<Long> searchResults;
	/**
	 * Wallpaper picked but not yet confirmed. It is copied into backgroundIndex and stored only
	 * when btn_send_now is tapped.
	 */
	private int pendingBackgroundIndex;
	/**
	 * Index into backgroundResIds of the wallpaper currently applied.
	 */
	private 			int 						backgroundIndex;
	/**
	 * Bitmap behind the current background drawable. It is recycled when a different wallpaper
	 * replaces it.
	 */
	private Bitmap currentBackgroundBitmap;
	// path of the last audio recording
	private  			String 						conversationId;
	/**
	 * Ids of the selected messages. Every bulk action clears it when done.
	 */
	private  			HashSet<Long> 				selectedMessageIds;
	private 			ArrayList<Integer> 			backgroundResIds;
	private boolean isBlocked3;
	/**
	 * Together with isBlocked3, canPost and canChat, decides whether the input bar comes back
	 * after search is cancelled and how the join or leave item behaves.
	 */
	private   			boolean 					isGroupMode;
	private boolean canPost;
	private boolean  isGroupCreator;
	private boolean 				canChat;
	// length of the last audio recording in milliseconds
	private Long timeLimit;
	/**
	 * Blank final field, so Java requires it to be assigned exactly once in every constructor.
	 */
	public final int galleryRequestCode;
	public final int cameraRequestCode;
	BroadcastReceiver statusReceiver;
	int pageNo;
	BroadcastReceiver networkReceiver;
	String status;
	View.OnClickListener menuClickListener;

	@Override
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onClick(View v) {
		// Runs before the switch, so it happens for every click, including ids that fall to
		// default.
		clearPendingState();
		switch (v.getId()) {
		case R.id.chat_left_button:
			shouldRefresh = false;
			// Sent before leaving, together with shouldRefresh = false, so other receivers can
			// refresh their adapter for this chat.
			AppUtils.broadcastChatMessage(appContext, chatId, 1L, (ChatData) null, MessageAction.REFRESH_ADAPTER);
			((Activity)appContext).setResult(Activity.RESULT_OK);
			pendingCount = 1;
			AppUtils.hideKeyboard(appContext, etMessage);

			// The pager frame comes back and the fragment container is hidden only when
			// AppUtils.isDeviceFlagSet is false. Otherwise the layout is left as it is.
			if (!AppUtils.isDeviceFlagSet(appContext)) {
				headerBinding.pagerFrame.setVisibility(View.VISIBLE);
				headerBinding.fragmentContainer.setVisibility(View.GONE);
			}

			break;

		// Two view ids share one branch. The numeric ids in this switch are compared with
		// v.getId() exactly as written.
		case 2131624221:
		case 2131624236:
			showAttachmentOptions();
			break;

		case 2131624378:
			toggleMute();
			break;

		case R.id.leave_group:
			// Leave, block and delete each need a chatId. With a null chatId the tap does nothing.
			if (chatId != null) {
				confirmExitGroup();
			}
			break;
		case R.id.block_user:
			if (chatId != null) {
				confirmBlockContact();
			}
			break;

		case R.id.delete_chat:
			if (chatId != null) {
				confirmDeleteConversation();
			}
			break;

		case R.id.split_mute:
			toggleMute();
			break;

		case R.id.split_join:
			// A blocked user in group mode with canPost set only gets a toast. The menu popup is
			// dismissed and the method returns. Otherwise, in group mode with a chatId, the group
			// creator gets the un-join confirmation and everyone else joins. Outside group mode
			// nothing happens.
			if (isBlocked3 && isGroupMode && canPost) {
				Toast.makeText(appContext, AppUtils.getStringResource(appContext, R.string.action_block), Toast.LENGTH_SHORT).show();
				menuPopup.dismiss();
				return;
			} else {
				if (isGroupMode && chatId != null) {
					if (isGroupCreator) {
						confirmUnJoinGroup();
					} else {
						performJoin();
					}
				}
			}
			break;

		case R.id.btn_report:
			// The spam flag is stored per chat under "spam_group" + chatId. commit() writes it
			// synchronously before the banner is hidden.
			preferences.edit().putBoolean("spam_group" + chatId, true).commit();
			bannerLayout.setVisibility(View.GONE);
			break;

		case R.id.btn_record_cancel:
			discardRecording();
			break;

		case R.id.btn_record_send:
			// conversationId holds the recording's file path. It is cleared to "" after sending,
			// so a second tap skips this block.
			if(conversationId!=null&&!TextUtils.isEmpty(conversationId)) {
				appContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
						Uri.parse("file://" + conversationId)));
				File audioFile = new File(conversationId);
				// Integer division drops milliseconds. For example, 4500 ms gives a duration of 4
				// seconds.
				long duration = timeLimit / 1000L;
				if (audioFile != null && audioFile.exists()) {
					sendAudioMessage(MessageType.AUDIO_RECORD.toString(),
							AppUtils.loadBitmapResource(getResources(),R.drawable.chat_audio),
							audioFile.getName(), audioFile.getAbsolutePath(),
							duration);
				}
				conversationId="";
			}
			// The compose controls are restored and sendRecording runs even when there was no
			// recording path.
			showComposeControls();
			sendRecording();
			break;

		case R.id.add_contact:
			addToContacts();
			break;

		case R.id.text_cancel:
			try {
				toolbar.removeView(searchBarView);
				etSearch.setText("");
				// After search closes, the message bar stays hidden when the user is blocked,
				// canPost is set or chatting is not allowed. Otherwise it is shown and focused.
				if (isBlocked3 || canPost || !canChat) {
					inputBarLayout.setVisibility(View.GONE);
					AppUtils.hideKeyboard(appContext, etMessage);
				} else {
					inputBarLayout.setVisibility(View.VISIBLE);
					etMessage.requestFocus();
				}
				// The toolbar is emptied and given only headerView, which drops the search bar. An
				// exception in any step is caught and logged, and the toolbar may then be left
				// half rebuilt.
				toolbar.removeAllViews();
				toolbar.addView(headerView);
				currentChatName = "";
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			break;

		case 2131625516: {
            // Only unselects the messages, with no change to the database.
            long[] arr = getSortedIds();
            for (int i = 0; i < arr.length; i++) {
                // reset selection
                chatAdapter.getMessage(arr[i]).setIsSelected(false);
            }
            chatAdapter.notifyDataSetChanged();
            selectedMessageIds.clear();
            if (headerView != null) toolbar.removeView(dividerView);
            if (headerView != null) toolbar.removeView(headerView);
            buildHeader();
            AppUtils.hideKeyboard(appContext, etMessage);
            break;
        }

		case 2131625520: {
            long[] arr = getSortedIds();
            for (int i = 0; i < arr.length; i++) {
                ChatData item = chatAdapter.getMessage(arr[i]);
                // The star flag is written to the database through updateMessage, item by item,
                // before the adapter refreshes.
                item.setStarred(1);
                item.setIsSelected(false);
                chatDatabase.updateMessage(item);
            }
            chatAdapter.notifyDataSetChanged();
            selectedMessageIds.clear();
            if (headerView != null) toolbar.removeView(dividerView);
            if (headerView != null) toolbar.removeView(headerView);
            buildHeader();
            AppUtils.showToast(appContext, AppUtils.getStringResource(appContext, 2131165404));
            break;
        }

		case 2131625522:
			showMessageInfo();
			break;

		case 2131625525:
			replyToMessage();
			break;

		case R.id.text_as_star: {
            long[] arr = getSortedIds();
            // Joins the text of every selected TEXT message in sorted-id order, with newlines
            // between them. For example, "hi" and "ok" become "hi\nok". Only text items are
            // unselected here. If no text message was selected, temp_string stays null.
            int sdkVersion = Build.VERSION.SDK_INT;
            String temp_string = null;
            if (chatAdapter != null) {
                int size = arr.length;
                for (int i = 0; i < size; i++) {
                    ChatData item = chatAdapter.getMessage(arr[i]);
                    boolean isTextMessage = item != null && item.getMediaType().equalsIgnoreCase(MessageType.TEXT.toString());
                    if (isTextMessage) {
                        if (temp_string == null) {
                            temp_string = item.getMessage();
                        } else {
                            temp_string += "\n" + item.getMessage();
                        }
                        item.setIsSelected(false);
                    }
                }
                chatAdapter.notifyDataSetChanged();
            }

            selectedMessageIds.clear();
            // ClipboardManager.setPrimaryClip with ClipData exists from API 11. Older devices only
            // get the unable_to_copy toast.
            if (sdkVersion >= 11) {
                ((ClipboardManager) appContext.getSystemService(
                        Context.CLIPBOARD_SERVICE)).setPrimaryClip(
                        ClipData.newPlainText("simple text", temp_string));
                Toast.makeText(appContext, AppUtils.getStringResource(appContext, R.string.text_fault), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(appContext, AppUtils.getStringResource(appContext, R.string.unable_to_copy), Toast.LENGTH_SHORT).show();
            }
            selectedMessageIds.clear();
            if (headerView != null) toolbar.removeView(dividerView);
            if (headerView != null) toolbar.removeView(headerView);
            buildHeader();
            break;
        }

        case R.id.text_as_share: {
            ArrayList<Uri> fileUris = new ArrayList<Uri>();
            // Base directory for media files, read from a string preference.
            String uAndMeDirectoryPath = AppUtils.getStringPreference("uandmedirectorypath", appContext);
            long[] arr = getSortedIds();
            // firstcode becomes 1 once any selected media file is missing on disk. pcode counts
            // how many are missing, and together they choose the toast when nothing can be shared.
            int firstcode=0;
            boolean isImageExists = false;
            boolean isAudioExists = false;
            boolean isVideoExists = false;
            int pcode=0;
            String filePath = null;
            for (int i = 0; i < arr.length; i++) {
                String name = "";
                ChatData item = chatAdapter.getMessage(arr[i]);
                item.setIsSelected(false);
                if (item.getMediaType().equals(MessageType.IMAGE.toString())) {
                    isImageExists = true;
                    name = item.getMessage();
                    name = name == null || TextUtils.isEmpty(name) ? "" : name;
                    // Sent items (isCompose) live in a Sent subfolder. For example, a sent image
                    // named a.jpg resolves to base + "/Media/Images/Sent/a.jpg", and a received
                    // one to base + "/Media/Images/a.jpg".
                    if (item.isCompose()) {
                        filePath = uAndMeDirectoryPath + "/Media/Images/Sent/" + name;
                        File file = new File(filePath);
                        if (file != null && file.exists()) {
                            fileUris.add(Uri.fromFile(file));
                        }else {
							firstcode=1;
							pcode=pcode+1;
						}
                    } else {
                        filePath = uAndMeDirectoryPath + "/Media/Images/" + name;
                        File file = new File(filePath);
                        if (file != null && file.exists()) {
                            fileUris.add(Uri.fromFile(file));
                        }else {
							firstcode=1;
							pcode=pcode+1;
						}
                    }
                } else if (item.getMediaType().equals(MessageType.AUDIO.toString()) || item.getMediaType().equals(MessageType.AUDIO_RECORD.toString())) {
                    isAudioExists = true;
                    name = item.getMessage();
                    name = name == null || TextUtils.isEmpty(name) ? "" : name;
                    if (item.isCompose()) {
                        filePath = uAndMeDirectoryPath + "/Media/Audio/Sent/" + name;
                        File file = new File(filePath);
                        if (file != null && file.exists()) {
                            fileUris.add(Uri.fromFile(file));
                        }else {
							firstcode=1;
							pcode=pcode+1;
						}
                    } else {
                        filePath = uAndMeDirectoryPath + "/Media/Audio/" + name;
                        File file = new File(filePath);
                        if (file != null && file.exists()) {
                            fileUris.add(Uri.fromFile(file));
                        }else {
							firstcode=1;
							pcode=pcode+1;
						}
                    }
                } else if (item.getMediaType().equals(MessageType.VIDEO.toString())) {
                    isVideoExists = true;
                    name = item.getMessage();
                    name = name == null || TextUtils.isEmpty(name) ? "" : name;
                    if (item.isCompose()) {
                        // A video name that contains "storage/emulated" is used as a full path as
                        // it stands. Otherwise it is joined to the Video folders.
                        filePath = name.contains("storage/emulated") ? name : uAndMeDirectoryPath + "/Media/Video/Sent/" + name;
                        File file = new File(filePath);
                        if (file != null && file.exists()) {
                            fileUris.add(Uri.fromFile(file));
                        }else {
							firstcode=1;
							pcode=pcode+1;
						}
                    } else {
                        filePath = name.contains("storage/emulated") ? name : uAndMeDirectoryPath + "/Media/Video/" + name;
                        File file = new File(filePath);
                        if (file != null && file.exists()) {
                            fileUris.add(Uri.fromFile(file));
                        }else {
							firstcode=1;
							pcode=pcode+1;
						}
                    }
                }
            }
            // Any files found are shared, and missing ones are skipped without notice. Text and
            // other media types are never added.
            if (fileUris != null && fileUris.size() > 0) {
                try {
                    shouldRefresh = false;
                    Intent shareIntent = null;
                    // Every found file is shared. The MIME type follows the selected category,
                    // or is generic when more than one category was selected.
                    if (isImageExists && !isAudioExists && !isVideoExists) {
                        shareIntent = new Intent();
                        putStreams(shareIntent, fileUris);
                        shareIntent.setType("image/*");
                        startActivity(Intent.createChooser(shareIntent, "Share images to.."));
                    } else if (isAudioExists && !isImageExists && !isVideoExists) {
                        shareIntent = new Intent();
                        putStreams(shareIntent, fileUris);
                        shareIntent.setType("audio/*");
                        startActivity(Intent.createChooser(shareIntent, "Share audio to.."));
                    } else if (isVideoExists && !isImageExists && !isAudioExists) {
                        shareIntent = new Intent();
                        putStreams(shareIntent, fileUris);
                        shareIntent.setType("video/*");
                        startActivity(Intent.createChooser(shareIntent, "Share video to.."));
                    } else {
                        shareIntent = new Intent();
                        putStreams(shareIntent, fileUris);
                        shareIntent.setType("*/*");
                        startActivity(Intent.createChooser(shareIntent, "Share files to.."));
                    }
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    AppUtils.showToast(appContext, AppUtils.getStringResource(appContext, R.string.no_such_operation));
                }
            } else {
                // Nothing could be shared. If more than one file was missing, for example two
                // images with pcode 2, the no_filesuesjkf toast shows. If exactly one was missing,
                // file_not_found shows. If none were missing because no media was selected,
                // please_select_ImageSh shows.
                if(firstcode==1){
					if(pcode>1)
                    AppUtils.showToast(appContext,AppUtils.getStringResource(appContext,R.string.no_filesuesjkf));
					else
						AppUtils.showToast(appContext,AppUtils.getStringResource(appContext,R.string.file_not_found));
                }else{
                    AppUtils.showToast(appContext,AppUtils.getStringResource(appContext,R.string.please_select_ImageSh));
                }
            }
            chatAdapter.notifyDataSetChanged();
            // Hides the divider in addition to rebuilding the header, which the earlier bulk
            // actions do not do.
            if (dividerView != null) dividerView.setVisibility(View.GONE);
            if (headerView != null) toolbar.removeView(dividerView);
            if (headerView != null) toolbar.removeView(headerView);
            buildHeader();
            break;
        }

		// Sends the selected message ids as strings, in sorted order, to ForwardTabPager under the
		// "FwdMsgIdS" extra.
		case R.id.text_done_to_forward: {
            long[] arr = getSortedIds();
            ArrayList<String> list = new ArrayList<String>();
            for (int i = 0; i < arr.length; i++) {
                ChatData item = chatAdapter.getMessage(arr[i]);
                list.add(item.getId() + "");
                // reset selection
                item.setIsSelected(false);
            }
            Intent intent;
            intent = new Intent(appContext, ForwardTabPager.class);
            intent.putStringArrayListExtra("FwdMsgIdS", list);
            startActivity(intent);
            chatAdapter.notifyDataSetChanged();
            selectedMessageIds.clear();
            if (headerView != null) toolbar.removeView(dividerView);
            if (headerView != null) toolbar.removeView(headerView);
            buildHeader();
            break;
        }
        case R.id.btn_delete: {
            long[] arr = getSortedIds();
            int len = arr.length;
            if (chatAdapter != null) {
                // Walks the sorted selection from last to first.
                for (int i = len - 1; i >= 0; i--) {
                    try {
                        ChatData item = chatAdapter.getMessage(arr[i]);
                        // In read-only mode the message is marked deleted and saved. Otherwise
                        // removeLike runs with the message's MQTT id. In both cases the row leaves
                        // the adapter and chatItems only when the database call returned true,
                        // while the queue entry is deleted either way.
                        if (isReadOnly) {
                            item.setDeleted(1);
                            if (chatDatabase.updateMessage(item)) {
                                chatAdapter.removeMessage(arr[i]);
                                chatItems.remove(item);
                            }
                            chatDatabase.deleteQueueById(item.getId());
                        } else {
                            boolean likeRemoved = chatDatabase.removeLike(item.getMqttMessageId());
                            if (likeRemoved) {
                                chatAdapter.removeMessage(arr[i]);
                                chatItems.remove(item);
                            }
                            chatDatabase.deleteQueueById(item.getId());
                        }
                        // update the chat overview list
                        ChatOverview chatListItem = ChatHelper.buildChatListItem(
                                chatDatabase.getLastContactChat("" + item.getContactUid()),
                                chatDatabase);
                        // update chat list table
                        chatDatabase.insertChatOverview(chatListItem);
                        // notify others
                        AppUtils.broadcastChatOverview(MainApplication.context, "",12L, chatListItem,
                                MessageAction.ADD_TEXT_MSG_CHATLIST);
                    } catch (IndexOutOfBoundsException e) {
                        // An IndexOutOfBoundsException is caught per item, so the loop goes on
                        // with the remaining selections.
                        e.printStackTrace();
                    }
                }
            }
            selectedMessageIds.clear();
            if (headerView != null) toolbar.removeView(dividerView);
            if (headerView != null) toolbar.removeView(headerView);
            buildHeader();
            if (chatAdapter != null) {
                chatAdapter.notifyDataSetChanged();
            }
            if (dividerView != null) {
                dividerView.setVisibility(View.GONE);
            }
            break;
        }

		// Each mute id passes its own duration key to muteFor: "2", "8", "week" or "year".
		case 2131625552:
			muteFor("2");
			break;
		case 2131625554:
			muteFor("8");
			break;
		case 2131625556:
			muteFor("week");
			break;
		case 2131625558:
			muteFor("year");
			break;

		case R.id.btn_mute_select: {
            // Flips the done icon's selected state and stores the matching group notification
            // flag. The early return only skips the break.
            if (doneIcon.isSelected()) {
                doneIcon.setSelected(false);
                chatDatabase.setGroupNotif(chatId, false);
                return;
            }
            doneIcon.setSelected(true);
            chatDatabase.setGroupNotif(chatId, true);
            break;
        }

        case R.id.img_next:
            try {
                String searchText=etSearch.getText().toString().trim();
                if(searchText!=null&&!TextUtils.isEmpty(searchText)&&searchResults!=null&&searchResults.size()>0) {
                    int size=searchResults.size();
                    // Advances one hit and clamps at the last hit. For example, with 3 hits and
                    // index -1, it becomes 0 and then 1. At 2, it goes to 3 and is clamped back to
                    // 2.
                    if(searchIndex<0) {
                        searchIndex=0;
                    }
                    searchIndex++;
                    if(searchIndex>=size){
                        searchIndex=size-1;
                    }
                    long id=searchResults.get(searchIndex);
                    int index=chatAdapter.indexOfItem(id);
                    // At the last hit, when the position equals the previous one, the search
                    // cannot move and shows "Not found." A position of -1 is recorded, but nothing
                    // scrolls.
                    if(searchIndex>=size-1&&index==lastFoundPosition){
                        AppUtils.showToast(appContext,"Not found.");
                    }else{
                        lastFoundPosition=index;
                        if(index!=-1)
                            chatView.smoothScrollToPosition(index);
                    }
                }
                AppUtils.hideKeyboard(appContext,etSearch);
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;

        case R.id.img_prev:
            try {
                String searchText=etSearch.getText().toString().trim();
                if(searchText!=null&&!TextUtils.isEmpty(searchText)&&searchResults!=null&&searchResults.size()>0) {
                    int size=searchResults.size();
                    // Mirror of the next branch. It steps back and clamps at 0, and reports "Not
                    // found." when it stays on the first hit at the same position.
                    searchIndex--;
                    if(searchIndex<0){
                        searchIndex=0;
                    }
                    if(searchIndex>=size){
                        searchIndex=size-1;
                    }
                    long id=searchResults.get(searchIndex);
                    int index=chatAdapter.indexOfItem(id);
                    if(searchIndex<=0&&index==lastFoundPosition){
                        AppUtils.showToast(appContext,"Not found.");
                    }else{
                        lastFoundPosition=index;
                        if(index!=-1)
                            chatView.smoothScrollToPosition(index);
                    }
                }
                AppUtils.hideKeyboard(appContext,etSearch);
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;

        case R.id.btn_send_not_now:
            if(attachPopup!=null&&attachPopup.isShowing()){
                attachPopup.dismiss();
            }
            // Dismisses the popup and drops the pending wallpaper choice without storing it.
            cancelWallpaperSelection();
            attachmentLayout2.setVisibility(View.GONE);
            break;

        case R.id.btn_send_now: {
            // Commits the pending choice. Groups store the index as a string through chatDatabase,
            // and single contacts through the application database.
            backgroundIndex = pendingBackgroundIndex;
            if (isGroupMode) {
                chatDatabase.setWallpaper(chatId, "" + pendingBackgroundIndex);
            } else {
                MainApplication.getDatabase(appContext).setContactWallpaper(chatId, "" + pendingBackgroundIndex);
            }

            if (backgroundLayout != null) {
                // Decodes the resource at backgroundIndex, so backgroundResIds must hold that
                // index or get() throws.
                Bitmap decodeResource = BitmapFactory.decodeResource(getResources(), backgroundResIds.get(backgroundIndex));
                ScaledBitmapDrawable bgDrawable = new ScaledBitmapDrawable(getResources(), decodeResource);
                // setBackground exists only from API 16. Older versions use setBackgroundDrawable.
                if (Build.VERSION.SDK_INT < 16) {
                    // not preferred, but backward compatibility
                    backgroundLayout.setBackgroundDrawable(bgDrawable);
                } else {
                    backgroundLayout.setBackground(bgDrawable);
                }
                // The old bitmap is recycled only after the new drawable is applied, and only if
                // it is a different bitmap that is not already recycled, so the view never draws a
                // recycled bitmap.
                Bitmap previousBitmap = currentBackgroundBitmap;
                currentBackgroundBitmap = decodeResource;
                if(previousBitmap!=null&&previousBitmap!=decodeResource&&!previousBitmap.isRecycled())
                    previousBitmap.recycle();
            }
             if(attachPopup!=null&&attachPopup.isShowing()){
                 attachPopup.dismiss();
             }
             attachmentLayout2.setVisibility(View.GONE);
            break;

        }

        default:
            break;
		}
	}

	/**
	 * Uses ACTION_SEND_MULTIPLE with the whole list when there is more than one URI, and
	 * ACTION_SEND with the first one otherwise. The list must not be empty, which the caller
	 * checks with size() > 0.
	 */
	private static void putStreams(Intent shareIntent, ArrayList<Uri> fileUris) {
		if (fileUris.size() > 1) {
			shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
			shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileUris);
		} else {
			shareIntent.setAction(Intent.ACTION_SEND);
			shareIntent.putExtra(Intent.EXTRA_STREAM, fileUris.get(0));
		}
	}


}
