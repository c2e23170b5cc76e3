/*
 * Chat-screen fragment logic. It builds a sized options popup, asks before leaving a channel, and
 * posts block or unblock requests in the background, writing the local result only when the server
 * reports success. It turns stored notification rows into dismissible banners and toggles the
 * blocked-contact bar. It also handles favourite add and remove results and re-sends selected
 * messages with fresh ids. Many fields are static, so the current chat's ids, adapter and input
 * box are shared by every instance and by any other class that reads them. loadNotifications fills
 * attachmentList, which showNotifications then reads by index, so the former must run first.
 */
package com.galsano.gwc;

import android.support.v4.content.LocalBroadcastManager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import app.chat.AppConstants;
import app.chat.AppUtils;
import app.chat.ChannelDetails;
import app.chat.ChatAdapter;
import app.chat.ChatData;
import app.chat.ChatDatabase;
import app.chat.ChatHelper;
import app.chat.ChatListFragment;
import app.chat.ChatTopic;
import app.chat.ConfirmationDialog;
import app.chat.ContactData;
import app.chat.DateUtils;
import app.chat.FreeSmsActivity;
import app.chat.FriendsFragment;
import app.chat.GroupChatActivity2;
import app.chat.HttpPostTask;
import app.chat.HttpRequestListener;
import app.chat.IntNotifier;
import app.chat.InvitationActivity;
import app.chat.MainApplication;
import app.chat.MessageAction;
import app.chat.MessageEditText;
import app.chat.MessageStatus;
import app.chat.MessageType;
import app.chat.PermissionUtils;
import app.chat.ProfilesettingActivity;
import app.chat.ResultCallback;
import app.chat.SimpleListenerHolder;
import app.chat.StickerActivity;
import app.chat.StickerData;
import app.chat.TextRecord;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static fields describe the one chat currently open; instance fields hold this screen's views and
 * working lists.
 */
public class ChatScreenActivity extends Fragment implements AppConstants, View.OnClickListener,
		SimpleListenerHolder.SimpleListener,IntNotifier.IntListener,
		HttpRequestListener,PermissionUtils.PermissionCallback {

	public static String chatId;
	public static String channelName;
	public static MessageEditText messageInput;
	public static String contactName;
	public static String groupName;
	public static String chatType;
	/**
	 * Used as the channel topic key for channel lookups and as the chat key for mention searches.
	 */
	public static String chatId2;
	public static String currentChatName;
	/**
	 * Cast to Activity when building the popup, so it must be the hosting activity, not an
	 * application context.
	 */
	static Context appContext;
	public static ChatAdapter chatAdapter;
	public static List<StickerData> chatItems2 = new ArrayList<StickerData>();
	public static List<ChatTopic> chatItems3 = new ArrayList<ChatTopic>();
	public static boolean isActive = false;
	public static ChatData selectedMessage = null;
	/**
	 * Cleared by openScreen just before another screen is started.
	 */
	public static boolean shouldRefresh = true;
	public static int maxMessages = 100;
	public static int unreadCount = 0;
	public static boolean isBlocked2 = false;
	private ContactData contact;
	private MenuItem blockMenuItem;
	ChatDatabase chatDatabase;
	private ConfirmationDialog confirmDialog;
	private LinearLayout layoutSearch;
	private Button actionButton;
	private ListView bottomListView;
	private LinearLayout actionLayout;
	private TextView leaveText;
	private String contactId;
	int pendingCount;
	private HttpPostTask errorReporter;
	private String contactDisplayName;
	private List<ContactData> mentionList;
	/**
	 * Rebuilt on each loadNotifications call; showNotifications indexes it up to the count it is
	 * given.
	 */
	private ArrayList<TextRecord> attachmentList;
	private View divider_view;
	/**
	 * Stores the last message id handed out, under the key "mqttid".
	 */
	private SharedPreferences.Editor prefsEditor;
	private Toolbar toolbar;
	private TextView blockedText;
	View headerView;
	private PopupWindow optionsPopup;
	private View rootView;
	public boolean isFirstRun;
	/**
	 * Action broadcast locally after a notification is deleted, whether by a tap or by its close
	 * icon.
	 */
	public String chatBroadcastAction;
	/**
	 * Ids of messages picked in the list; emptied once they have been re-sent.
	 */
	private HashSet<Long> selectedMessageIds;
	private boolean isBlocked3;
	/**
	 * Chooses which notification category matches this screen: group chat when true, single chat
	 * when false.
	 */
	private boolean groupScreen;
	private boolean hasBlockMenu;
	/**
	 * Filled in place by updateScreenSize, so it must be non-null before that call.
	 */
	public Point screenSize;
	public final int pageSize;
	BroadcastReceiver updateReceiver;
	AdapterView.OnItemClickListener itemClickListener;
	Handler uiHandler;
	String dropboxTokenUrl;
	/**
	 * Single handler shared by every popup row; it must tell the rows apart by view id.
	 */
	View.OnClickListener clickListener3;
	BroadcastReceiver refreshReceiver;


	/**
	 * Width starts at the full display width and is narrowed only when the device flag is set.
	 */
	@SuppressLint("InflateParams")
	public void showOptionsPopup2() {

		DisplayMetrics displaymetrics = new DisplayMetrics();
		((Activity) appContext).getWindowManager().getDefaultDisplay()
				.getMetrics(displaymetrics);
		int width = displaymetrics.widthPixels;

		if (AppUtils.isDeviceFlagSet(getActivity())) {
			Display display = getActivity().getWindowManager()
					.getDefaultDisplay();
			WindowManager.LayoutParams layoutParams = getActivity()
					.getWindow().getAttributes();
			Point size = new Point();
			display.getSize(size);
			int width2 = size.x;
			int height = size.y;
			// Small displays get half the width, others sixty percent. For example 1280x800 passes
			// the first test, so a 1280-pixel width gives 640. At 1920x1080 neither test passes,
			// so 1920 gives 1152.
			if ((width2 < 1300 && height <= 800)
					|| (width2 <= 800 && height < 1300))
				width = (int) (displaymetrics.widthPixels * 0.5);
			else
				width = (int) (displaymetrics.widthPixels * 0.6);
		}

        View optionsPopupLayout;
    	// More than one camera selects the rear layout, which adds a resolution row wired to the
    	// shared handler.
    	if(Camera.getNumberOfCameras() > 1 )
        {   
    		optionsPopupLayout = LayoutInflater.from(appContext).inflate(
				R.layout.options_menu_rear_popup, null);

	    	LinearLayout layoutSpinner = (LinearLayout) optionsPopupLayout

	    	.findViewById(R.id.resolution);

	        layoutSpinner.setOnClickListener(clickListener3);
        }
        else {
        	optionsPopupLayout = LayoutInflater.from(appContext).inflate(
				R.layout.options_menu_popup, null);
        }
		
		optionsPopup = new PopupWindow(optionsPopupLayout, width,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// The anchor is searched in the activity's view tree, which is one more reason appContext
		// must be the activity.
		View anchor = ((Activity) appContext).findViewById(R.id.opt_popup_anchor);

		optionsPopup.setContentView(optionsPopupLayout);
		optionsPopup.setTouchable(true);

		if (!optionsPopup.isShowing())
			optionsPopup.showAsDropDown(anchor);

		LinearLayout l1 = (LinearLayout) optionsPopupLayout

		.findViewById(R.id.layout0);
		LinearLayout l2 = (LinearLayout) optionsPopupLayout

		.findViewById(R.id.layout4);
		LinearLayout l3 = (LinearLayout) optionsPopupLayout

		.findViewById(R.id.layout5);
		LinearLayout l4 = (LinearLayout) optionsPopupLayout

		.findViewById(R.id.layout2);
		LinearLayout l5 = (LinearLayout) optionsPopupLayout

		.findViewById(R.id.layout8);
		LinearLayout l6 = (LinearLayout) optionsPopupLayout

		.findViewById(R.id.layout11);
		LinearLayout l7 = (LinearLayout) optionsPopupLayout

		.findViewById(R.id.layout6);
		LinearLayout l8 = (LinearLayout) optionsPopupLayout

		.findViewById(R.id.layout3);
		Button l9 = (Button) optionsPopupLayout

		.findViewById(R.id.layout12);

		LinearLayout l10 = (LinearLayout) optionsPopupLayout

		.findViewById(R.id.layout13);
		LinearLayout layoutCloudOn = (LinearLayout) optionsPopupLayout

				.findViewById(R.id.layoutCloudOn);
		
		String masterChatPath2 = ChatHelper.getMasterChatPath(appContext);
		String googleStatus = ChatHelper.getGoogleDrive(appContext);
		String dropBoxStatus = ChatHelper.getDropbox(appContext);
		// The cloud row shows when any of the three settings reads "true", ignoring case.
		// INVISIBLE keeps its space in the layout. Each getter must return non-null here.
		if (googleStatus.equalsIgnoreCase("true") || dropBoxStatus.equalsIgnoreCase("true") || masterChatPath2.equalsIgnoreCase("true"))
			layoutCloudOn.setVisibility(View.VISIBLE);
		else
			layoutCloudOn.setVisibility(View.INVISIBLE);

		LinearLayout layout_music = (LinearLayout) optionsPopupLayout
				.findViewById(R.id.layout_music);
		LinearLayout layout_profile = (LinearLayout) optionsPopupLayout
				.findViewById(R.id.layout_profile);
		LinearLayout layout_settings = (LinearLayout) optionsPopupLayout
				.findViewById(R.id.layout_settings);
		
		
		// This is the same view as l1. Because onTouch returns true and consumes the event,
		// touching it only dismisses the popup and the click listener set below is not reached by
		// touch.
		LinearLayout s10 = (LinearLayout) optionsPopupLayout.findViewById(R.id.layout0);
        TextView txtTyping= (TextView) optionsPopupLayout.findViewById(R.id.txtStartSetting);
        
        // Two bold, differently coloured spans form the label.
        txtTyping.setText(Html.fromHtml("<font color=\"#2184C7\">&nbsp;<b>Cloud</font></b><font color=\"#94C045\"><b>On</font></b>"));

		s10.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if (optionsPopup != null && optionsPopup.isShowing()) {
					optionsPopup.dismiss();
				}

				return true;
			}
		});
		// All rows share one handler, so adding a row means handling its id there too.
		layout_settings.setOnClickListener(clickListener3);
		layoutCloudOn.setOnClickListener(clickListener3);
		l1.setOnClickListener(clickListener3);
		l2.setOnClickListener(clickListener3);
		l3.setOnClickListener(clickListener3);
		l4.setOnClickListener(clickListener3);
		l5.setOnClickListener(clickListener3);
		l6.setOnClickListener(clickListener3);
		l7.setOnClickListener(clickListener3);
		l8.setOnClickListener(clickListener3);
		l9.setOnClickListener(clickListener3);
		l10.setOnClickListener(clickListener3);
		layout_music.setOnClickListener(clickListener3);
		layout_profile.setOnClickListener(clickListener3);

	}

	/**
	 * Does nothing when there is no channel topic or the database has no info for it.
	 */
	public  void confirmExitChannel() {

		final String channelTopic = chatId2;
		if (channelTopic != null) {

			final HashMap<String,String> channelDetails = chatDatabase.getChannelInfo(channelTopic);

			if(channelDetails != null && channelDetails.size() > 0){
				String channelName = channelDetails.get("channel_name");


				if(channelName == null){
					channelName = "";
				}

				StringBuffer builder = new StringBuffer(channelName);
				builder.insert(0, '"');
				builder.insert(builder.length(), '"');
				String name = builder.toString();

				String title = AppUtils.getStringResource(appContext, R.string.exit_channel_title);
				String mainTitle = "" + title;
				String message = AppUtils.getStringResource(appContext, R.string.exit_channel_msg);
				String yesBtnStr = AppUtils.getStringResource(appContext, R.string.dialog_yes_btn);
				String noBtnStr = AppUtils.getStringResource(appContext, R.string.dialog_no_btn);

				// On yes, the channel is re-read by topic and its tags, currency and publisher are
				// passed to the exit task in that order. No is a no-op.
				ConfirmationDialog confirmDialog = new ConfirmationDialog(appContext, mainTitle, message, yesBtnStr, noBtnStr, new ResultCallback() {

					@Override
					public void onSuccess() {
						ChannelDetails channelProduct = chatDatabase.getChannelByTopic(channelTopic);

						new ChatScreenActivity().new ExitFromChannelAsync()
								.execute(channelProduct.getTags(), channelProduct.getCurrency(), channelProduct.getPublisher());
					}

					@Override
					public void onFailure() {
					}
				});

				confirmDialog.show();

			}
		}
	}


	/**
	 * Returns at once when offline, so no request is made and local state is unchanged.
	 */
	private void setContactBlocked(final String userNum, final boolean oldUnblocked){
			if (AppUtils.isNetworkConnected(appContext) == false) {
				return;
			}
			new AsyncTask<Void, Void, Void>() {
			    @Override
                protected Void doInBackground(Void... params) {
			    	
					List<NameValuePair> nameValuePairs = null;
					try {
						if (userNum != null) {
							nameValuePairs = new ArrayList<NameValuePair>();
							nameValuePairs
									.add(new BasicNameValuePair(
											"masterIMEINo", ChatHelper
													.getImei(appContext)));

							nameValuePairs
									.add(new BasicNameValuePair(
											"masterContact", ChatHelper
													.getMasterContact(appContext)));

							nameValuePairs
									.add(new BasicNameValuePair(
											"blockedContacts", userNum));

							// oldUnblocked true sends "UNBLOCK" and false sends "BLOCK".
							nameValuePairs.add(new BasicNameValuePair(
									"blockType", (oldUnblocked ? "UNBLOCK" : "BLOCK")));
							
							String response = ChatHelper.postFormToService(nameValuePairs,
									"UpdateMyWallBlockedContacts");

							if (response != null	&& !TextUtils.isEmpty(response)) {

								JSONObject jsonObject = new JSONObject(response);
								String value = jsonObject.getString("STATUS");

								// STATUS is lowercased before the check, so "Success" or "SUCCESS"
								// both count. The stored flag then becomes the opposite of
								// oldUnblocked.
								if (value != null && value.toLowerCase().contains("success")) {
									chatDatabase.setContactWallBlocked(userNum, !oldUnblocked);
								}
							}
						}
					} catch (Exception e) {
						// A missing STATUS key throws from getString and ends here, leaving the
						// local flag as it was.
						e.printStackTrace();
					}

			    	
					return null;
				}

			}.execute();
	}


	/**
	 * Clears the banners first, so with zero rows the container simply stays empty.
	 */
	public void loadNotifications(){
		
		if(layoutSearch != null)
			layoutSearch.removeAllViews();
		
		Cursor cursor  = chatDatabase.getNotifications();
		attachmentList = new ArrayList<TextRecord>();
		
		 try {
		     if (cursor != null && cursor.getCount() > 0 ) {
			     		if(cursor != null)
			            cursor.moveToFirst();
			          do {
			        	  	int nTitle = cursor.getColumnIndex("Message");
		                    int nTextSize = cursor.getColumnIndex("Description");
		                    int miTextMsgId = cursor.getColumnIndex("MessageId"); 
		                    int miCatText = cursor.getColumnIndex("CategoryName");
		                    int miImage = cursor.getColumnIndex("Path");
		                    int nNavigation = cursor.getColumnIndex("Navigation");
		                    
		                    TextRecord myTextRecord = new TextRecord();
		                    
		                    // Column mapping: Message to body, Description to footer, MessageId to
		                    // caption, CategoryName to hint, Path to header, Navigation to
		                    // headline. showNotifications reads these same slots.
		                    myTextRecord.setBody(cursor.getString(nTitle));
		                    myTextRecord.setFooter(cursor.getString(nTextSize));
		                    myTextRecord.setCaption(cursor.getString(miTextMsgId));
		                    myTextRecord.setHint(cursor.getString(miCatText));
		                    myTextRecord.setHeader(cursor.getString(miImage));
		                    myTextRecord.setHeadline(cursor.getString(nNavigation));
		                   
		                    attachmentList.add(myTextRecord);             
			          } while (cursor.moveToNext());
		          }
             
        }catch (Exception e) {
         	e.printStackTrace();
        } finally {
            // Closed in finally so the cursor is released even when a row read throws.
            if (cursor != null)
            {
            	
                cursor.close();
            }
        } 
		 
		 // Only rows read before any exception are counted, so a partly read cursor still shows
		 // what it got.
		 if(attachmentList.size() > 0){
			 showNotifications(attachmentList.size());
		 }
	}

	/**
	 * Each pass inflates a banner for one stored row, but only a banner whose category matches
	 * this screen is attached.
	 */
	public void showNotifications(int numberOfNotifications){
		layoutSearch.removeAllViews();
		LayoutInflater li = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		for ( int i = 0; i < numberOfNotifications; i++) {	
			
			
			LinearLayout mainLayout =(LinearLayout) li.inflate(R.layout.layout_notification, null);
			final TextView txt = (TextView) mainLayout.findViewById(R.id.txtBroadCast);
			final TextView txtBottomText = (TextView) mainLayout.findViewById(R.id.txtBottomText);	        
			final ImageView imgClose = (ImageView) mainLayout.findViewById(R.id.imgCloseIcon);
			final LinearLayout notificationLayout =  (LinearLayout) mainLayout.findViewById(R.id.mainLayout);
			final ImageView imgLogo =  (ImageView) mainLayout.findViewById(R.id.icon_frame);
			
			final String message = attachmentList.get(i).getBody();
			final String messageId = attachmentList.get(i).getCaption();
			final String navigation = attachmentList.get(i).getHeadline();
			
			txt.setText(message);
			
			String text = attachmentList.get(i).getFooter();
			final String  header = attachmentList.get(i).getHeader();
			txtBottomText.setText(text);
			
			// A non-empty path loads a remote image at 130x130 and hides the default icon; an
			// empty path shows the default icon.
			if(!header.equalsIgnoreCase("") ){
				String urlHeader = "";
				urlHeader = "https://storage.chat.example/FileStorage/"+header;
				MainApplication.loadAvatar(appContext, urlHeader, imgLogo, false, false, 130, 130, null);
				imgLogo.setVisibility(View.VISIBLE);
				((ImageView)mainLayout.findViewById(R.id.icon)).setVisibility(View.GONE);
			}else{
				imgLogo.setVisibility(View.GONE);
				((ImageView)mainLayout.findViewById(R.id.icon)).setVisibility(View.VISIBLE);
			}
				
			
			notificationLayout.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view) {
					
					
					// Navigation names are compared ignoring case. An unknown value opens nothing,
					// but the notification is still deleted and the broadcast still sent.
					if(navigation.equalsIgnoreCase("Broadcast")){
						openScreen(FriendsFragment.class);
					}else if(navigation.equalsIgnoreCase("Free SMS")){
						openScreen(FreeSmsActivity.class);
					}else if(navigation.equalsIgnoreCase("Group Chat")){
						openScreen(GroupChatActivity2.class);
					}else if(navigation.equalsIgnoreCase("Invitation")){
						openScreen(InvitationActivity.class);
					}else if(navigation.equalsIgnoreCase("Profile pic")){
						openScreen(ProfilesettingActivity.class);
					}else if(navigation.equalsIgnoreCase("Single Chat")){
						openScreen(ChatListFragment.class);
					}else if(navigation.equalsIgnoreCase("Status Update")){
						openScreen(ProfilesettingActivity.class);
					}else if(navigation.equalsIgnoreCase("Stickers")){
						openScreen(StickerActivity.class);
					}
						

					chatDatabase.deleteNotification(messageId);
					
					final Intent intent = new Intent(chatBroadcastAction);
					LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);


				}

			});
			
			// Closing deletes the row and broadcasts without opening any screen.
			imgClose.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view) {
					

					chatDatabase.deleteNotification(messageId);
					final Intent intent = new Intent(chatBroadcastAction);
					LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
					
					
				}

			});
			
			// Categories are a comma list matched whole and ignoring case. "group chat
			// screen,single chat screen" matches on either screen, while a space after the comma
			// would stop the second name from matching.
			String category = attachmentList.get(i).getHint();
			String[] pages = category.split(",");
			
			// Only the first notification meant for this kind of screen is shown.
			for ( int k = 0; k < pages.length; k++) {	
					if(pages[k].equalsIgnoreCase("group chat screen") && groupScreen){
						layoutSearch.addView(mainLayout);
						return;
					}else if(pages[k].equalsIgnoreCase("single chat screen") && !groupScreen){
						layoutSearch.addView(mainLayout);
						return;
					}
				
			}
			
		}
		
		
	}	
	
	/**
	 * cls is started through an explicit intent. shouldRefresh is cleared first so the flag is
	 * already false when this screen is paused.
	 */
	public void openScreen(Class<?> cls){
		Intent intent;
		shouldRefresh = false;
		intent = new Intent(appContext, cls);
		startActivity(intent);
	}

	/**
	 * Nulls the field after dismissing, so a later dialog is always built fresh.
	 */
	private void dismissPopup() {
		if (confirmDialog != null) {
			if (confirmDialog.isShowing()) {
				confirmDialog.dismiss();
			}

			confirmDialog = null;
		}
	}


	/**
	 * Sets isBlocked3 and hides the block menu item while the unblock bar is shown.
	 * hideBlockedState reverses each step.
	 */
	private void showBlockedState() {
		actionLayout.setVisibility(View.VISIBLE);
		isBlocked3 = true;


		if (hasBlockMenu && blockMenuItem != null) {
			blockMenuItem
					.setVisible(false);
		}

		blockedText.setText("You've blocked ");
		// The whole name is bolded, giving for example "You've blocked Ana." then a new line and
		// the unblock hint. currentChatName must be non-null here.
		SpannableString boldName = new SpannableString(currentChatName);
		boldName.setSpan(new StyleSpan(Typeface.BOLD), 0, boldName.length(), 0);
		blockedText.append(boldName);
		blockedText.append(".");
		blockedText.append("\n");
		blockedText.append("Unblock to continue messaging.");

		actionButton.setText(AppUtils.getStringResource(appContext, R.string.unblock));
	}

	private void hideBlockedState() {
		isBlocked3 = false;


		if (hasBlockMenu && blockMenuItem != null) {
			blockMenuItem.setVisible(true);
		}

		// The bar is looked up again from rootView, so rootView must already be inflated.
		actionLayout = (LinearLayout) rootView.findViewById(R.id.action_layout);
		actionLayout.setVisibility(View.GONE);
		actionButton.setText(AppUtils.getStringResource(appContext, R.string.send));
	}

	private void setStatusText(boolean isBlocked) {
		if (isBlocked)
			leaveText.setText(AppUtils.getStringResource(appContext,
					R.string.you_blocked));
		else
			leaveText.setText(AppUtils.getStringResource(appContext,
					R.string.you_left));

	}

	/**
	 * Tag "10" means favourite added and "11" means removed. "111" is ignored, and any other tag
	 * shows the reporter's error text. A null result does nothing.
	 */
	@Override
	public void onResult(Object result, String tag) {
			if (result != null) {
				if(tag.equals("10")){
					// This check is case-sensitive. The toast and contact-list refresh happen only
					// when the database update also returns true.
					if(result.toString().contains("success")){
						boolean status = chatDatabase.setContactFavorite(contactId, true);
						if(status){
							AppUtils.showToast(appContext, contactDisplayName + " added as favourite");
							Intent intent = new Intent("com.galsano.gwc.fragment.refreshcontactslist");
							intent.putExtra("number", "");
							LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
						}
					}
				}else if(tag.equals("11")){
					if(result.toString().contains("success")){
						boolean status = chatDatabase.setContactFavorite(contactId, false);
						if(status){
							AppUtils.showToast(appContext, contactDisplayName+" removed from favourite");							
							Intent intent = new Intent("com.galsano.gwc.fragment.refreshcontactslist");
							intent.putExtra("number", "");
							LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
						}
					}
				}else if(!tag.equals("111")) {
					AppUtils.showToast(appContext, errorReporter.getErrorMessage());
				}
			}

	}

	/**
	 * Below API 13 the older width and height getters are used; otherwise getSize fills
	 * screenSize. Any exception leaves screenSize as it was.
	 */
	public void updateScreenSize(final Context context) {
		try {
			final WindowManager windowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			if (windowManager != null) {
				final Display display = windowManager.getDefaultDisplay();
				if (display != null) {
					if (Build.VERSION.SDK_INT < 13) {
						screenSize.set(display.getWidth(), display.getHeight());
					} else {
						display.getSize(screenSize);
					}
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public Context getContext(){
		return null;
	}
	
	/**
	 * Writes one clear-chat marker for the current chat, delivered and stamped with the current
	 * minute, using the current millisecond as its id.
	 */
	private void addClearChatMessage() {

		try {
			Long mqttMsgId = System.currentTimeMillis();
			String date = DateUtils.currentIsoMinute();

			ChatData message = new ChatData(mqttMsgId.longValue(), chatId, "", date, chatType, MessageType.CLEAR_CHAT.toString(),
					1, 1, 0, 0, 0L, MessageStatus.DELIVERED.toString(), "", "", "", 0L);

			// Older markers of this type are removed first, so repeated clears do not pile up
			// markers.
			chatDatabase.deleteMessagesOfType(MessageType.CLEAR_CHAT.toString());
			ChatData dummyMessage = chatDatabase
					.getMessageByMqttId(mqttMsgId.longValue());

			// Insertion is skipped if a message already has this id, for example after two calls
			// within the same millisecond.
			if (dummyMessage == null) {
				chatDatabase.insertMessage(message);
			}


		} catch (Exception e) {
			e.printStackTrace();
		}
		

	}
	
	/**
	 * Both sender fields carry the master contact, and the recipient is the contact's company
	 * email. Returns true only when STATUS equals "success" ignoring case; any exception or other
	 * reply gives false.
	 */
	private boolean sendChatMail(final String message, final long mqttMsgId){
		
		boolean success = false;
		try {
			String toMailId = contact.getCmpyEmailId();
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("fromMobile",ChatHelper.getMasterContact(appContext)));
			nameValuePairs.add(new BasicNameValuePair("fromUserName",ChatHelper.getMasterContact(appContext)));
			nameValuePairs.add(new BasicNameValuePair("toMail",toMailId));
			nameValuePairs.add(new BasicNameValuePair("msgType", "text"));
			nameValuePairs.add(new BasicNameValuePair("message", message));
			nameValuePairs.add(new BasicNameValuePair("filepath", ""));	
			String response = ChatHelper.postFormToService(nameValuePairs, "SendChatmail");

			if (response != null && !TextUtils.isEmpty(response)) {
				final JSONObject json = new JSONObject(response);
				if (json != null && json.length() > 0 && json.has("STATUS")) {
					final String statusCode = json.getString("STATUS");
					if (statusCode != null && statusCode.equalsIgnoreCase("success")) {
						success = true;
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return success;
	}
	
	/**
	 * The suggestion list is hidden first and shown again only when the search finds contacts.
	 */
	protected void filterContacts() {
		
		mentionList = new ArrayList<ContactData>();
		bottomListView.setVisibility(View.GONE);


		try {
			String name = messageInput.getText().toString().trim();
			String tempStr = null;

			// With spaces, the text after the first '@' in the first word containing one is used,
			// so "hi @jo there" searches "jo". If no word has '@', the whole text such as "hi
			// there" is searched.
			if (name.contains(" ")) {
				String[] mainStrArray = name.split(" ");

				if (mainStrArray != null) {
					for (int i = 0; i < mainStrArray.length; i++) {

						tempStr = mainStrArray[i];
						if (tempStr.contains("@")) {
							name = tempStr.substring(
									tempStr.indexOf("@") + 1, tempStr.length());
							break;
						}
					}
				}
			} else {
				// Without a space, text after the first '@' is used. With no '@', indexOf gives -1
				// and substring starts at 0, so "jo" searches "jo".
				name = name.substring(name.indexOf("@") + 1, name.length());
			}

				mentionList  = chatDatabase.searchContacts(chatId2, name);

				if (mentionList != null && mentionList.size() > 0){

					bottomListView.setVisibility(View.VISIBLE);
					CreateListAdapter adapter = new CreateListAdapter(appContext, 0, mentionList);
					bottomListView.setAdapter(adapter);

				}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Selected messages are re-sent in sorted id order as new database rows. An exception stops
	 * the loop, and messages already inserted stay.
	 */
	private void sendPendingMessages() {
		try {
			long[] ids = getSortedIds();
			long lastMqttId = 0L;
			for (int index = 0; index < ids.length; index++) {
				ChatData message = chatAdapter.getMessage(ids[index]);
				// This clears the adapter's copy; the line below replaces the local with the
				// stored copy, which is what gets re-sent.
				message.setIsSelected(false);		

				message = chatDatabase.getMessageById(message.getId());
				// The status is WAITING when offline and SENT when online; only the online case is
				// transmitted now.
				message.setMessageStatus(!AppUtils
						.isNetworkConnected(appContext) ? MessageStatus.WAITING
						.toString() : MessageStatus.SENT.toString());

				// Ids strictly increase even within one millisecond: three messages at time 5000
				// get 5000, 5001 and 5002.
				Long mqttMsgId = Math.max(System.currentTimeMillis(), lastMqttId + 1);
				lastMqttId = mqttMsgId;
				message.setMqttMessageId(mqttMsgId.longValue());
				message.setDate(DateUtils.currentIsoMinute());
				message.setIsEncrypted(false);
				// The payload is kept in the static groupName and sent to chatId only when online.
				groupName = ChatHelper.buildMessagePayloadWithParams(channelName, message,currentChatName, chatId2);
				long rowId = chatDatabase.insertMessage(message);
				message.setId(rowId);

				prefsEditor.putLong("mqttid", mqttMsgId);
				prefsEditor.commit();
				if (AppUtils.isNetworkConnected(appContext)) {
					finishSend(groupName, chatId);
				}
				AppUtils.broadcastChatMessage(appContext, chatId2, rowId, message,MessageAction.ADD_TEXT_MSG);
			}
			// After the loop, the selection is emptied and the toolbar's divider and header are
			// removed before buildHeader rebuilds it.
			selectedMessageIds.clear();
			if (headerView != null) {
				toolbar.removeView(divider_view);
			}
			if (headerView != null) {
				toolbar.removeView(headerView);
			}
			buildHeader();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
