/*
 * Shows one contact's profile. It loads the contact by the number in the intent extras and fills
 * the screen with the name, phone, status, avatar, age and birthday. It also adds shared groups,
 * recent images, document count and optional detail rows. onCreate sets the shared state (contact,
 * chatType, contactNumber, countryCode and the flags isNearbyFlag, isInvite, isFavorite and
 * fromChatScreen). bindContact, the menu callbacks and the single onClick handler then read that
 * state. The options menu and the click handler change block, favorite, mute and snooze state
 * through the database, dialogs and services. Back, home and the open-chat icon hand control back
 * to the main screen through a global broadcast. Receivers are registered only between onResume
 * and onPause.
 */
package app.chat;

import com.bumptech.glide.Glide;

import android.support.v4.content.LocalBroadcastManager;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsano.gwc.ChatScreenActivity;
import com.galsano.gwc.ForwardTabPager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ChatActivity extends BaseActivity implements View.OnClickListener, ActivityCallbacks {

	/**
	 * Path of the vCard file that shareNameCard writes just before starting ForwardTabPager. It is
	 * static, so it outlives this activity instance.
	 */
	public static String namecardPath;
	/**
	 * Base64 text, with DEFAULT flags and so line-wrapped, of the saved vCard file's bytes. It
	 * stays null until shareNameCard succeeds once.
	 */
	public static String namecardBase64 = null;

	private ImageView profileImageView, messageButton, callIcon, filesIcon, statusImageView;
	private TextView displayNameView, birthdayLabelView, ageView, pictureNoteView, groupLabelView, birthdayView, inviteLabelView,
	blockNoticeView, membersLabelView, memberCountView, avatarLabel, muteLabelView, muteStatusView, statusLabelView, phoneValueView,
	emailValueView, websiteLabelView, aboutView, fieldLabelView, mediaCountView, field1View, field2View, field3View, field4View, field5View, field6View,
	filesLabelView, filesCountView, sectionTitleView, descriptionView, detailsLabelView;
	private LinearLayout mediaContainer, membersContainer, blockedBanner, membersRow, mediaRow, actionRow,
	mediaOpenRow, website, mediaSectionRow, detailsRow, expandRow, clearRow, addressRow, callRow;
	private LinearLayout phoneRow, field3Row, field4Row, field5Row, field6Row;
	LinearLayout blockRow;
	ImageView avatarImageView;
	private Bundle extras;
	private View phoneDivider, phoneDivider2, emailDivider, addressDivider, mediaDivider, websiteDivider;
	private Menu optionsMenu;
	MenuItem favoriteMenuItem, addContactMenuItem, muteMenuItem, moreMenuItem, deleteMenuItem, blockMenuItem;
	private Typeface regularTypeface, boldTypeface;
	ChatDatabase chatDb;
	TextView bannerView;
	private TextView phoneNumberView;
	String contactNumber, chatType, contactType;
	private String countryCode;
	private MessageDialog toaster;
	ImageView timerOffIcon, timer8hIcon, timerWeekIcon, timerYearIcon;
	private ImageView muteToggleIcon;
	private Button unblockButton;
	Context context;
	/**
	 * Request code for the system insert-contact screen; onActivityResult acts only on results
	 * carrying this code.
	 */
	public final int addContactRequestCode = 118;
	ContactData contact;
	private List<GroupData> groupMembers;
	String[] colorPalette = {"#1ABC9C", "#2ECC71", "#3498DB","#9B59B6",
			"#FFAD33", "#E67E22", "#E74C3C", "#8E85EE", "#F28C48","#F2749A"};
	/**
	 * Message ids of the contact's image messages, refilled by each showRecentMedia call.
	 */
	private List<String> mediaIds = new ArrayList<String>();
	/**
	 * Image file paths gathered by showRecentMedia, capped at five while filling. It is never
	 * cleared, so the cap also counts entries from earlier calls.
	 */
	private ArrayList<String> mediaPaths = new ArrayList<>();
	/**
	 * isNearbyFlag comes from chatDb.isSuggested and is forced false for the nearby chat type.
	 * When true, onPrepareOptionsMenu hides mute, delete and block and offers add-to-contacts.
	 * isInvite turns true for INVITE status and hides the call row. showProfileImage is false when
	 * the contact's show-picture setting is "off".
	 */
	private boolean isNearbyFlag=false, isInvite=false, showProfileImage=true;
	/**
	 * isFavorite comes from chatDb.isContactEnabled; it picks the favorite icon and the ADD or
	 * REMOVE flag sent to FavoriteService. isBlocked is a snapshot taken in onCreate for
	 * non-nearby chats.
	 */
	boolean isFavorite = false, isBlocked;
	/**
	 * True only when the "fromscreen" extra equals "chatscreen". Back and home then broadcast the
	 * contact's details instead of a bare action.
	 */
	private boolean fromChatScreen=false;
	/**
	 * Receives local "UsetStatus" broadcasts while the screen is in the foreground (registered in
	 * onResume, unregistered in onPause).
	 */
	private BroadcastReceiver statusReceiver = new UserStatusReceiver(ChatActivity.this);
	/**
	 * Action of the global broadcasts sent when leaving through back, home or the open-chat icon.
	 */
	public String mainActivityAction = "com.galsano.gwc.Appmainfragment";
	/**
	 * The contact's DOC-type messages. Their count is shown, and the documents row opens the list
	 * only when there is at least one.
	 */
	private List<ChatData> mediaFiles=new ArrayList<ChatData>();
	/**
	 * Listens for local broadcasts whose action is this class's full name, between onResume and
	 * onPause.
	 */
	BroadcastReceiver chatReceiver = new FavoriteChangeReceiver2(ChatActivity.this);

	// Reloads the contact and refreshes its status text and status image
	final void refreshContactStatus(){
		// Re-reads the contact from the database and replaces the field, so later handlers see the
		// fresh copy.
		contact = MainApplication.getDatabase(ChatActivity.this).getContactByNumber(contactNumber);
		String status = contact.getContactStatus();
		String path = contact.getAvatarUrl();
		// Only ever sets isInvite to true; a contact that is no longer INVITE leaves an earlier
		// true in place.
		if(status!=null && status.equalsIgnoreCase(ContactStatus.INVITE.toString())){
			isInvite = true;
		}
		// An empty or null status message shows a fallback string resource and hides the status
		// image. The avatar check below can show the image again.
		if(contact.getStatusMessage()!=null && contact.getStatusMessage().length()>0){
			descriptionView.setText(contact.getStatusMessage());
		}else{
			statusImageView.setVisibility(View.GONE);
			descriptionView.setText(AppUtils.getStringResource(ChatActivity.this, R.string.network_error_new));
		}
		// Builds the avatar URL only when the stored path is non-null, non-empty and not the bare
		// storage prefix. A doubled prefix collapses to one, and a prefix is added when none is
		// present. For example, "a.jpg" becomes prefix + "a.jpg", and prefix + prefix + "a.jpg"
		// becomes prefix + "a.jpg".
		if(path!=null && !path.equals("https://storage.chat.example/Storage//") && !path.equals("")){
			String fixedPath = contact.getAvatarUrl().replace("https://storage.chat.example/Storage//https://storage.chat.example/Storage//",
					"https://storage.chat.example/Storage//");
			String url = !fixedPath.contains("https://storage.chat.example/Storage//")
					? "https://storage.chat.example/Storage//" + fixedPath : fixedPath;
			statusImageView.setVisibility(View.VISIBLE);
			// The image loads with the application context, so Glide ties the request to the
			// application's lifecycle rather than this activity's.
			Glide.with(getApplicationContext()).load(url).into(statusImageView);
		}else{
			statusImageView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// context must be set before initHeaderView, which passes it to getStringResource for the
		// title.
		context = ChatActivity.this;
		// The typefaces are loaded first because almost every view lookup below, and each
		// ContactItemHolder, applies them.
		regularTypeface = AppUtils.getAvenirMediumTypeface(getApplicationContext());
		boldTypeface = AppUtils.getAvenirRomanTypeface(getApplicationContext());
		chatDb = MainApplication.getDatabase(ChatActivity.this);
		initHeaderView();
		setHomeVisible(true);

		blockRow = (LinearLayout)findViewById(R.id.clear_chat_row2);
		blockRow.setOnClickListener(this);

		avatarImageView = (ImageView)findViewById(R.id.avatarImageView);

		bannerView = (TextView)findViewById(R.id.bannerTextView);

		toaster = new MessageDialog(context);

		profileImageView = (ImageView)findViewById(R.id.contactimageview);
		displayNameView = (TextView) findViewById(R.id.textoverlay);
		displayNameView.setTypeface(regularTypeface);
		phoneNumberView = (TextView)findViewById(R.id.phonenumber);
		callIcon = (ImageView)findViewById(R.id.call_contact);

		birthdayLabelView = (TextView)findViewById(R.id.fixed_meetup_inviter_profile_age);
		ageView = (TextView) findViewById(R.id.fixed_meetup_inviter_profile_age_gender);
		pictureNoteView = (TextView) findViewById(R.id.picture_note);

		birthdayView = (TextView)findViewById(R.id.phone);

		mediaSectionRow = (LinearLayout)findViewById(R.id.fixed_meetup_details);

		mediaContainer = (LinearLayout)findViewById(R.id.mediaRow);
		mediaRow = (LinearLayout)findViewById(R.id.gward_logo);

		messageButton = (ImageView)findViewById(R.id.message);
		messageButton.setOnClickListener(this);

		fieldLabelView = (TextView) findViewById(R.id.inviter_profile_about);
		fieldLabelView.setTypeface(regularTypeface);
		mediaCountView = (TextView) findViewById(R.id.inviter_profile_location);
		mediaCountView.setTypeface(regularTypeface);
		membersLabelView = (TextView) findViewById(R.id.mediaTextView);
		membersLabelView.setTypeface(boldTypeface);
		avatarLabel = (TextView)findViewById(R.id.avatarInitials);
		statusImageView = (ImageView) findViewById(R.id.TypeIcon);
		// The status image starts hidden; the avatar-URL checks later show it only when a usable
		// path exists.
		statusImageView.setVisibility(View.GONE);
		memberCountView = (TextView) findViewById(R.id.group_edit_contacts_count);
		membersRow = (LinearLayout) findViewById(R.id.blockedBanner);
		callRow = (LinearLayout) findViewById(R.id.timerSeondaryRow);
		addressRow = (LinearLayout) findViewById(R.id.addressRow);
		addressRow.setOnClickListener(this);

		descriptionView = (TextView) findViewById(R.id.setAddressTextView);
		descriptionView.setTypeface(boldTypeface);
		detailsLabelView = (TextView) findViewById(R.id.details_label);
		detailsLabelView.setTypeface(regularTypeface);
		membersContainer = (LinearLayout) findViewById(R.id.member);
		blockedBanner = (LinearLayout) findViewById(R.id.blocked_layout);
		blockNoticeView = (TextView) findViewById(R.id.blocked_text);
		blockNoticeView.setTypeface(boldTypeface);

		unblockButton = (Button) findViewById(R.id.unblock_button);
		unblockButton.setOnClickListener(this);
		website =(LinearLayout)findViewById(R.id.secretLayout);
		detailsRow = (LinearLayout) findViewById(R.id.contactDetailsRow);
		detailsRow.setOnClickListener(this);
		expandRow = (LinearLayout) findViewById(R.id.expand_row);
		sectionTitleView = (TextView) findViewById(R.id.blockedUserText);
		sectionTitleView.setTypeface(boldTypeface);
		field1View = (TextView) findViewById(R.id.blockedMsg);
		field1View.setTypeface(boldTypeface);
		field2View = (TextView) findViewById(R.id.permanentStatus2);
		field2View.setTypeface(boldTypeface);
		field3View = (TextView) findViewById(R.id.secretStatus);
		field3View.setTypeface(boldTypeface);
		field4View = (TextView) findViewById(R.id.secretMsg2);
		field4View.setTypeface(boldTypeface);
		field5View = (TextView) findViewById(R.id.blockedMsg2);
		field5View.setTypeface(boldTypeface);
		field6View = (TextView) findViewById(R.id.blockedStatus2);
		field6View.setTypeface(boldTypeface);
		websiteLabelView = (TextView) findViewById(R.id.inviter_profile_secret_chat);
		websiteLabelView.setTypeface(boldTypeface);
		inviteLabelView = (TextView) findViewById(R.id.invite_to_chat);
		inviteLabelView.setTypeface(regularTypeface);
		groupLabelView = (TextView) findViewById(R.id.group_participant_text);
		groupLabelView.setTypeface(boldTypeface);
		clearRow = (LinearLayout)findViewById(R.id.clear_chat_row);
		clearRow.setOnClickListener(this);
		findViewById(R.id.custom_notifications_row).setOnClickListener(this);
		phoneValueView = (TextView) findViewById(R.id.notificationMsg);
		phoneValueView.setTypeface(regularTypeface);
		emailValueView = (TextView) findViewById(R.id.priorityTextView);
		emailValueView.setTypeface(regularTypeface);
		aboutView = (TextView) findViewById(R.id.signup_phoneNumberView);
		aboutView.setTypeface(regularTypeface);
		statusLabelView = (TextView) findViewById(R.id.seclectAllCb);
		statusLabelView.setTypeface(boldTypeface);
		muteLabelView = (TextView) findViewById(R.id.img_notification);
		muteLabelView.setTypeface(boldTypeface);
		muteStatusView = (TextView) findViewById(R.id.muteStatusView);
		muteStatusView.setTypeface(boldTypeface);
		phoneRow = (LinearLayout) findViewById(R.id.priority_row);
		field3Row = (LinearLayout) findViewById(R.id.secretMsgRow);
		field4Row = (LinearLayout) findViewById(R.id.blockedMsg2Row);
		field5Row = (LinearLayout) findViewById(R.id.picture_note_layout);
		field6Row = (LinearLayout) findViewById(R.id.blockedPictureRow);
		phoneDivider = findViewById(R.id.secretMsgDivider);
		phoneDivider2 = findViewById(R.id.blockedMsgDivider);
		emailDivider = findViewById(R.id.blockedMsgDivider2);
		addressDivider = findViewById(R.id.blockedUserStatusDivider);
		mediaDivider = findViewById(R.id.mediaRowDivider);
		websiteDivider = findViewById(R.id.expand_row_divider);
		actionRow = (LinearLayout)findViewById(R.id.contactdetailsRow);
		mediaOpenRow = (LinearLayout) findViewById(R.id.clearchat_row);
		mediaOpenRow.setOnClickListener(this);
		filesLabelView = (TextView) findViewById(R.id.clearChatTextView);
		filesLabelView.setTypeface(boldTypeface);
		filesCountView = (TextView)findViewById(R.id.img_share);
		filesIcon = (ImageView)findViewById(R.id.shareIcon);
		// The contact-details action row gets its own listener instead of the shared onClick.
		actionRow.setOnClickListener(new ProfileClickListener2(ChatActivity.this));

		extras = getIntent().getExtras();
		// Any exception while reading the number or contact is printed and leaves contact null,
		// which ends the activity a few steps below.
		if(extras!=null){
			try{
				contactNumber = extras.getString("contactNumber");
				contact = MainApplication.getDatabase(ChatActivity.this).getContactByNumber(contactNumber);

			}catch(NullPointerException e){
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}

			if(extras.getString("chatType")!=null){
				chatType = extras.getString("chatType");
			}

		}

		// A missing chatType extra defaults to a single chat, so chatType is never null after this
		// point.
		if(chatType==null){
			chatType = ChatType.CHAT_SINGLE.toString();
		}

		// A missing contact shows a toast and finishes; the return stops all later setup. contact
		// can only be set when extras exist, so later extras reads past this point find a non-null
		// bundle.
		if(contact==null){
			AppUtils.showToast(context, getResources().getString(R.string.profile_not_found));
			finish();
			return;
		}

		boolean isArchived = contact.isArchived();
		String dateTime = contact.getSecondaryEmail();

		// For an archived contact the secondary-email field holds an end time in milliseconds. The
		// value is parsed with Long.parseLong, so it must be plain digits.
		if(isArchived && dateTime!=null && !TextUtils.isEmpty(dateTime)){
			long archivedTime = Long.parseLong(dateTime);
			long currentTime = Calendar.getInstance().getTimeInMillis();

			// An end time equal to or after now counts as still active. The banner then shows
			// DateUtils.formatUntil text and the snooze icon. An end time that has passed clears
			// the mute, re-enables notifications and marks the contact hidden.
			if (archivedTime >= currentTime) {

				String secretTextValue = DateUtils.formatUntil(dateTime);

				if (secretTextValue!=null && !TextUtils.isEmpty(secretTextValue)) {
					bannerView.setVisibility(View.VISIBLE);
					bannerView.setText(secretTextValue);
					avatarImageView.setImageResource(R.drawable.nottorymode);
				}
			}else{
				chatDb.updateContactMute(contactNumber, "", false,"");
				chatDb.updateContactNotif(contactNumber, true);
				contact.setHidden(true);
			}
		}


		// The "contacttype" extra matters only for the nearby chat type; for every other type it
		// is overwritten by the stored status a few lines below.
		if(extras.getString("contacttype")!=null){
			contactType = extras.getString("contacttype");
		}
		// A present "fromscreen" extra with any other value leaves fromChatScreen at its initial
		// false.
		if(extras.getString("fromscreen")!=null){
			String gwardtype= extras.getString("fromscreen");
			if(gwardtype!=null && gwardtype.equals("chatscreen")){

				fromChatScreen=true;
			}
		}else{
			fromChatScreen=false;
		}


		// The suggested flag is read first and then forced false for the nearby type, so only
		// suggested contacts in other chat types count as nearby.
		if(contactNumber!=null){
			isNearbyFlag = chatDb.isSuggested(contactNumber);
		}

		if(chatType.equals(ChatType.CHAT_NEARBY.toString())){
			isNearbyFlag = false;
		}

		if(!chatType.equals(ChatType.CHAT_NEARBY.toString())){
			contactType = contact.getContactStatus();
		}

		if(contactType!=null && contactType.equalsIgnoreCase(ContactStatus.INVITE.toString())){
			isInvite = true;
		}

		// Invited contacts never get the call row. A note of "off" below also hides it, whatever
		// the invite state.
		if(isInvite){
			callRow.setVisibility(View.GONE);
		}else{
			callRow.setVisibility(View.VISIBLE);
		}

		String note = contact.getNote();
		if(note!=null && note.equalsIgnoreCase("off")){
			callRow.setVisibility(View.GONE);
		}

		if(contact!=null && contact.getShowProfilePic()!=null && contact.getShowProfilePic().equalsIgnoreCase("off")){
			showProfileImage=false;
		}


		// bindContact runs after isNearbyFlag is settled, because it uses that flag to show the
		// number in place of the name.
		bindContact(contact);

		profileImageView.setOnClickListener(this);

		callIcon.setOnClickListener(this);
		findViewById(R.id.FilesIcon).setOnClickListener(this);
		findViewById(R.id.message).setOnClickListener(this);


		// Everything in this block (groups, block state, favorite, detail rows, profile-view
		// notice, documents and avatar) applies only outside the nearby chat type.
		if(chatType!=null && !chatType.equals(ChatType.CHAT_NEARBY.toString())){
			groupMembers = MainApplication.getDatabase(ChatActivity.this).getGroupsByContactNo(contact.getNumber());

			int contactsCount = groupMembers.size();

			// Each shared group becomes a row from createMemberView with its own click listener.
			// The header shows a localized "in" string plus the contact's name and the group
			// count.
			if(contactsCount>0){
				membersRow.setVisibility(View.VISIBLE);
				if(contact != null){
					membersLabelView.setText(AppUtils.getStringResource(ChatActivity.this, R.string.common_in) + " " + contact.getName());
					memberCountView.setText(""+groupMembers.size());
				}

				for(GroupData member: groupMembers){
					View itemView = createMemberView(membersContainer, member);
					itemView.setOnClickListener(new GroupChatClickListener(ChatActivity.this,member));
					membersContainer.addView(itemView);
				}
			}else{
				membersRow.setVisibility(View.GONE);
			}

			isBlocked = contact.isBlocked();


			// A blocked contact shows the banner and makes the clear, block, documents and media
			// rows unclickable; toggleBlock and the state helpers keep these four in step.
			if(isBlocked){
				blockedBanner.setVisibility(View.VISIBLE);
				clearRow.setClickable(false);
				blockRow.setClickable(false);
				mediaOpenRow.setClickable(false);
				mediaSectionRow.setClickable(false);

			}else{
				blockedBanner.setVisibility(View.GONE);
				clearRow.setClickable(true);
				blockRow.setClickable(true);
				mediaOpenRow.setClickable(true);
				mediaSectionRow.setClickable(true);
			}

			if(contactNumber!=null){
				isFavorite = chatDb.isContactEnabled(contactNumber);
			}

			// Each non-empty optional field shows its value, its row and its divider: school,
			// company, hobbies, relationship status and places map to field2 to field6. If all
			// five are empty, the whole details row is hidden.
			boolean hasDetails = false;

			String secretID=contact.getSchool();

			if(secretID!=null && !TextUtils.isEmpty(secretID)){
				hasDetails=true;
				field2View.setText(secretID);
				phoneRow.setVisibility(View.VISIBLE);
				phoneDivider.setVisibility(View.VISIBLE);
			}
			String phoneno=contact.getCompany();

			if(phoneno!=null && !TextUtils.isEmpty(phoneno)){
				hasDetails=true;
				field3View.setText(phoneno);
				field3Row.setVisibility(View.VISIBLE);
				phoneDivider2.setVisibility(View.VISIBLE);
			}
			String notificatio=contact.getHobbies();

			if(notificatio!=null && !TextUtils.isEmpty(notificatio)){
				hasDetails=true;
				field4View.setText(notificatio);
				field4Row.setVisibility(View.VISIBLE);
				emailDivider.setVisibility(View.VISIBLE);
			}
			String showlastseen=contact.getRelationshipStatus();

			if(showlastseen!=null && !TextUtils.isEmpty(showlastseen)){
				hasDetails=true;
				field5View.setText(showlastseen);
				field5Row.setVisibility(View.VISIBLE);
				addressDivider.setVisibility(View.VISIBLE);
			}
			String namecard=contact.getPlaces();

			if(namecard!=null && !TextUtils.isEmpty(namecard)){
				hasDetails=true;
				field6View.setText(namecard);
				field6Row.setVisibility(View.VISIBLE);
				websiteDivider.setVisibility(View.VISIBLE);
			}


			if(!hasDetails){
				detailsRow.setVisibility(View.GONE);
			}

			if(contact != null){
				// Sends the profile-view notice for the contact's chat id each time the screen is
				// created.
				ChatHelper.sendViewProfile(context,contact.getUandmeId());
			}
			mediaFiles=chatDb.getMediaMessages(contact.getUandmeId(),MessageType.DOC.toString());

			// The count is written even when it is zero; only the icon and the "Files" label
			// depend on there being documents.
			if(mediaFiles!=null){
				filesCountView.setText(""+mediaFiles.size());
				if(mediaFiles.size()>0){

					filesLabelView.setText("Files");
					filesIcon.setVisibility(View.VISIBLE);
				}else{
					filesIcon.setVisibility(View.GONE);
				}
			}

			// Same URL normalization as in refreshContactStatus, applied after bindContact has
			// already done it once.
			String path = contact.getAvatarUrl();
			if(path!=null && !path.equals("https://storage.chat.example/Storage//") && !path.equals("")){

				path = contact.getAvatarUrl().replace("https://storage.chat.example/Storage//https://storage.chat.example/Storage//",
						"https://storage.chat.example/Storage//");

				if (!path.contains("https://storage.chat.example/Storage//")) {
					String homeUrl = "https://storage.chat.example/Storage//";

					path=homeUrl+path;
				}


				statusImageView.setVisibility(View.VISIBLE);
				Glide.with(getApplicationContext()).load(path).into(statusImageView);
			}else{
				statusImageView.setVisibility(View.GONE);
			}

		}


		if(chatType!=null && chatType.equals(ChatType.CHAT_NEARBY.toString())){
			// A nearby contact takes its display name from the "name" extra rather than the stored
			// contact. The details, media and group rows are hidden.
			String name = extras.getString("name");
			displayNameView.setText(name);

			if(contact==null){
				String pic = extras.getString("pic");
				MainApplication.setInitialsAvatar(pic, profileImageView,200,200, avatarLabel,name,0,true);
			}

			displayNameView.setVisibility(View.VISIBLE);
			detailsRow.setVisibility(View.GONE);

			mediaRow.setVisibility(View.GONE);
			membersRow.setVisibility(View.GONE);


		}

	}

	/**
	 * Fills the header, phone, last-seen, avatar, status, age, recent media and birthday from the
	 * given contact; a null contact changes nothing.
	 */
	public void bindContact(ContactData member){
		if(member != null){
			displayNameView.setText(member.getName());
			countryCode=member.getCountryCode();
			// Strips one kind of prefix from the country code. "+91" becomes "91" and "0044"
			// becomes "44". "++91" already matches the "+" test, whose replace removes every plus,
			// so it also becomes "91". A null or empty code becomes "".
			if(countryCode!=null && !TextUtils.isEmpty(countryCode)){
				if(countryCode.startsWith("+")){
					countryCode = countryCode.replace("+", "");
				}else if(countryCode.startsWith("++")){
					countryCode = countryCode.replace("++", "");
				}else if(countryCode.startsWith("00")){
					countryCode = countryCode.replace("00", "");
				}

			}else{
				countryCode="";
			}
			// The phone is shown as "+" + code + number; with an empty code this is just "+"
			// followed by the number.
			phoneNumberView.setText("+"+countryCode+contactNumber);
			if(isNearbyFlag){
				displayNameView.setText("+"+countryCode+" "+contactNumber);
			}
			member.getJoinedDate();

			// Last seen goes to ChatHelper.showLastSeen only when a value exists and the contact's
			// last-seen setting is "on".
			if(member.getLastSeen()!=null && member.getLastSeen().length()>0 && "on".equalsIgnoreCase(member.getShowLastSeen())){
				pictureNoteView.setVisibility(View.GONE);
				ChatHelper.showLastSeen(member.getLastSeen(), pictureNoteView);

			}else{
				pictureNoteView.setVisibility(View.GONE);
			}

			// loadProfilePicture reads the contact field, not the member argument, for the
			// picture, name and show setting.
			loadProfilePicture(member.getNumber(),avatarLabel);


			String status=member.getStatusMessage();

			if((status!=null) && (status.length()>0)){
				descriptionView.setText(member.getStatusMessage());
			}else{
				descriptionView.setText(AppUtils.getStringResource(ChatActivity.this,R.string.network_error_new));
				statusImageView.setVisibility(View.GONE);
			}

			String path = member.getAvatarUrl();
			if(path!=null && !path.equals("https://storage.chat.example/Storage//") && !path.equals("")){

				path = member.getAvatarUrl().replace("https://storage.chat.example/Storage//https://storage.chat.example/Storage//",
						"https://storage.chat.example/Storage//");

				if (!path.contains("https://storage.chat.example/Storage//")) {
					String homeUrl = "https://storage.chat.example/Storage//";

					path=homeUrl+path;
				}

				statusImageView.setVisibility(View.VISIBLE);
				Glide.with(getApplicationContext()).load(path).into(statusImageView);
			}else{
				statusImageView.setVisibility(View.GONE);
			}

			// The birth date is expected as yyyy-MM-dd. The age is the current year minus the
			// first four characters, so the month and day are ignored. A birth year ten below the
			// current year shows 10 followed by " Years", and a difference of zero or less shows
			// nothing.
			String birthDate=member.getDateOfBirth();

			SimpleDateFormat yearFormatter = new SimpleDateFormat("yyyy");
			SimpleDateFormat mergedFormatter = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat displayFormatter = new SimpleDateFormat("dd/MM/yyyy");

			if(birthDate!=null && birthDate.length()>0){
				String currentYear = yearFormatter.format(Calendar.getInstance().getTime());
				String year = birthDate.substring(0, 4);

				int currentYearInt = Integer.parseInt(currentYear);
				int yearInt = Integer.parseInt(year);

				int difference = currentYearInt - yearInt;

				if(difference>0){
					ageView.setText(AppUtils.getStringResource(getApplicationContext(), R.string.user_age)+difference+" Years");
				}else{
					ageView.setText("");
				}
			}else{
				ageView.setText("");
			}

			// Recent images are looked up by the contact's chat id, not by phone number.
			showRecentMedia(member.getUandmeId());

			if(member.getShowLastSeen()!=null){
				member.getShowLastSeen().equalsIgnoreCase("on");
			}

			// The birthday appears only when the contact's birthday setting is "on". It is
			// reparsed from yyyy-MM-dd and shown as dd/MM/yyyy, and the website row is then
			// hidden. A ParseException is printed and leaves the earlier text and the row as they
			// were.
			if(member.getShowMyBirthday()!=null && member.getShowMyBirthday().equalsIgnoreCase("on")){

				if(birthDate!=null && !TextUtils.isEmpty(birthDate)){
					try {
						birthdayLabelView.setText(AppUtils.getStringResource(getApplicationContext(), R.string.profile_birthday)+": "+displayFormatter.format(mergedFormatter.parse(birthDate)));
						birthdayView.setText(displayFormatter.format(mergedFormatter.parse(birthDate)));
						website.setVisibility(View.GONE);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}else{
					birthdayLabelView.setText("");
					birthdayView.setText("");
				}

			}else{
				birthdayLabelView.setText("");
				birthdayView.setText("");
			}
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Both receivers are registered here and unregistered in onPause, so they get broadcasts
		// only while the screen is in the foreground.
		LocalBroadcastManager.getInstance(this).registerReceiver(statusReceiver, new IntentFilter("UsetStatus"));
		LocalBroadcastManager.getInstance(this).registerReceiver(chatReceiver,new IntentFilter(ChatActivity.class.getName()));
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(chatReceiver);

		// Drops the references to views and dialog icons once the activity is destroyed.
		timerWeekIcon = null; timerOffIcon = null; timer8hIcon = null; timerYearIcon = null; muteToggleIcon = null;
		profileImageView = null; callIcon = null; displayNameView = null; bannerView = null;
		phoneNumberView = null; birthdayLabelView = null; ageView = null; pictureNoteView = null; detailsLabelView = null;
		membersRow = null; callRow = null; addressRow = null; blockedBanner = null; fieldLabelView = null;
		membersLabelView = null; descriptionView = null; memberCountView = null; mediaCountView = null; blockNoticeView = null;
		birthdayView = null; avatarLabel = null; mediaContainer = null; mediaRow = null; mediaSectionRow = null;
		messageButton = null; avatarImageView = null; membersContainer = null; website = null; detailsRow = null;
		expandRow = null; mediaOpenRow = null; phoneRow = null; field3Row = null; field4Row = null; field5Row = null;
		field6Row = null; actionRow = null; clearRow = null; sectionTitleView = null; field2View = null; field3View = null;
		field4View = null; field5View = null; field6View = null; filesLabelView = null; filesCountView = null;
		field1View = null; websiteLabelView = null; groupLabelView = null; statusLabelView = null; muteLabelView = null;
		muteStatusView = null; inviteLabelView = null; phoneValueView = null; emailValueView = null; aboutView = null;
		statusImageView = null; filesIcon = null; phoneDivider = null; phoneDivider2 = null; emailDivider = null;
		addressDivider = null; websiteDivider = null; mediaDivider = null; blockRow = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(statusReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(chatReceiver);

	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.unblock_button:
			toggleBlock();
			break;

		case R.id.contactimageview:
			// The viewer opens only for an unblocked contact whose picture value starts with
			// "http", a test that also covers "https".
			if(!contact.isBlocked()){
			String picurl = contact.getProfilePic();
			String number = contact.getNumber();

			if(picurl!=null && (picurl.startsWith("http") || picurl.startsWith("https"))){
				Intent intent = new Intent(ChatActivity.this,ImageViewerActivity.class);
				intent.putExtra("number", number);
				intent.putExtra("pic", picurl);
				startActivity(intent);
			}}
			break;

		case R.id.message:

			// Opens the media picker with this user's chat path from ChatHelper and the contact's
			// chat id; blocked contacts get nothing.
			if(!contact.isBlocked()){
				Intent intent = new Intent(ChatActivity.this,MediaPickerActivity.class);
				String uandmeid=ChatHelper.getMasterChatPath(ChatActivity.this);
				intent.putExtra("myUandMeId", uandmeid);
				intent.putExtra("toUandMeId", contact.getUandmeId());
				startActivity(intent);
			}
			break;
		case R.id.clearchat_row:
			// With no documents, the row is made unclickable and unfocusable, so later taps are
			// ignored.
			if(mediaFiles!=null && mediaFiles.size()>0){
				Intent intent = new Intent(ChatActivity.this,DocumentListActivity.class);
				intent.putExtra("id", contact.getUandmeId());
				startActivity(intent);
			}else{
				mediaOpenRow.setClickable(false);
				mediaOpenRow.setFocusable(false);
			}

			break;

		// The four timer rows only change which dialog icon is selected; nothing is written to the
		// database on these clicks.
		case R.id.seconds_2:
			updateTimerSelection("2");

			break;


		case R.id.seconds_8:

			updateTimerSelection("8");

			break;

		case R.id.seconds_week:


			updateTimerSelection("week");

			break;

		case R.id.seconds_year:

			updateTimerSelection("year");

			break;

		// The dialog's mute row writes the notification flag at once, flipping it along with the
		// icon, without waiting for OK.
		case R.id.muteUserLayout:
			if(muteToggleIcon.isSelected()){
				muteToggleIcon.setSelected(false);
				chatDb.updateContactNotif(contactNumber, false);
			}else{
				muteToggleIcon.setSelected(true);
				chatDb.updateContactNotif(contactNumber, true);
			}


			break;

		case R.id.addressRow:
			if(!contact.isBlocked()){
				if(contactNumber!=null){
					// the chat opens on the main screen, as Open chat opens it
					onClick(findViewById(R.id.FilesIcon));
				}
			}
			break;

		case R.id.clear_chat_row:

			showContactOptions(true);

			break;

		// The contact's own tone, vibration, light and popup, as the channel info screen opens them for a channel.
		case R.id.custom_notifications_row:
			startActivity(new Intent(ChatActivity.this, NotificationSettingsActivity.class)
					.putExtra("chatType", ChatType.CHAT_SINGLE.toString()).putExtra("contactNumber", contactNumber));
			break;

		case R.id.clear_chat_row2:

			// For an archived contact this row ends the snooze at once. It resets notification and
			// mute, clears the archive time and timer key, switches the icon off and hides the
			// banner. Otherwise it opens the snooze dialog with false.
			if(contact.isArchived()){
				chatDb.updateContactNotif(contactNumber, true);
				chatDb.updateContactMute(contactNumber, "", false,"");

				contact.setArchived(false);
				contact.setTertiaryEmail("");
				contact.setSecondaryEmail("");

				avatarImageView.setImageResource(R.drawable.nottorymode_off);
				contact.setHidden(true);
				bannerView.setVisibility(View.GONE);
			}else{
				showContactOptions(false);
			}

			break;

		case R.id.noteViewGroup:{
			// Opens the wall screen for this number as a non-official profile and closes the
			// profile.
			Intent intent=new Intent(context,WallActivity2.class);
			intent.putExtra("number",contactNumber);
			intent.putExtra("isoffical", false);
			intent.putExtra("pic",contact.getProfilePic());
			intent.putExtra("name",contact.getName());
			startActivity(intent);
			finish();
			break;
		}

		case R.id.contactDetailsRow:
			if(!contact.isBlocked()){
				// The expand row and its divider are always shown or hidden together.
				if(expandRow.getVisibility()==View.VISIBLE){
					expandRow.setVisibility(View.GONE);
					mediaDivider.setVisibility(View.GONE);
				}else{
					expandRow.setVisibility(View.VISIBLE);
					mediaDivider.setVisibility(View.VISIBLE);
				}}
			break;

		case R.id.call_contact:
			if(!contact.isBlocked()){
				// When CALL_PHONE is denied, the permission is requested and this tap places no
				// call. The tel URI is "tel:" + number when the code is empty, and "tel:+" + code
				// + number otherwise.
				if(PermissionUtils.checkPermission(context, Manifest.permission.CALL_PHONE)==PackageManager.PERMISSION_DENIED){
					PermissionUtils.requestPermissionsCompat(ChatActivity.this, new String[]{Manifest.permission.CALL_PHONE}, permissionRequestCode);
					break;
				}
				Intent Call_intent = new Intent(Intent.ACTION_CALL);
				if(countryCode==null || countryCode.length()==0){
					Call_intent.setData(Uri.parse("tel:"+contactNumber));
				}else{
					Call_intent.setData(Uri.parse("tel:+"+countryCode+contactNumber));
				}
				startActivity(Call_intent);
			}
			break;

		case R.id.FilesIcon:
			// Broadcasts the contact's name, the number part of its chat id and the chat type to
			// the main-screen action. It then finishes each activity in AppUtils.activityGroupSix
			// and this one. ChatScreenActivity.shouldRefresh is cleared first.
			if(!contact.isBlocked()){
				ChatScreenActivity.shouldRefresh = false;
				Intent on = new Intent(mainActivityAction);
				Bundle bundle = new Bundle();
				bundle.putString("contactName", contact.getName());
				bundle.putString("contactNumber",AppUtils.extractNumberPart(contact.getUandmeId()));
				if(chatType!=null && chatType.equals(ChatType.CHAT_NEARBY.toString())){
					bundle.putString("chatType",ChatType.CHAT_NEARBY.toString());
				}else{
					bundle.putString("chatType",ChatType.CHAT_SINGLE.toString());
				}
				on.putExtras(bundle);
				sendBroadcast(on);

				for(Activity activity : AppUtils.activityGroupSix){
					  activity.finish();
				  }

				  finish();
			}
			break;

		    default:
			break;
		}
	}


	private void showContactOptions(boolean isDialogVIsible){
		// Builds and shows the snooze dialog. The timer and mute icon fields point into this
		// newest dialog, and updateTimerSelection and the mute case in onClick act on them, so
		// those clicks need this to have run.
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.timer_options);
		dialog.show();

		timerOffIcon = (ImageView) dialog.findViewById(R.id.seconds_2_chkbox);
		timer8hIcon = (ImageView) dialog.findViewById(R.id.seconds_8_chkbox);
		timerWeekIcon = (ImageView) dialog.findViewById(R.id.seconds_week_chkbox);
		timerYearIcon = (ImageView) dialog.findViewById(R.id.seconds_year_chkbox);
		muteToggleIcon = (ImageView) dialog.findViewById(R.id.muteUserCheckBox);

		// The mute icon mirrors the contact's hidden flag. For an archived contact the stored
		// timer key ("2", "8", "week" or "year") picks the timer icon, and an unknown key leaves
		// none selected. A contact that is not archived starts with "2".
		if(contact.isHidden()){
			muteToggleIcon.setSelected(true);
		}else{
			muteToggleIcon.setSelected(false);
		}

		if(contact.isArchived()){
			String timer = contact.getTertiaryEmail();
			if(timer!=null && !TextUtils.isEmpty(timer)){
				if(timer.equals("2")){
					timerOffIcon.setSelected(true);
				}else if(timer.equals("8")){
					timer8hIcon.setSelected(true);
				}else if(timer.equals("week")){
					timerWeekIcon.setSelected(true);
				}else if(timer.equals("year")){
					timerYearIcon.setSelected(true);
				}
			}
		}else{
			timerOffIcon.setSelected(true);
		}


		TextView oktxt = (TextView) dialog.findViewById(R.id.ok);
		TextView canceltxt = (TextView) dialog.findViewById(R.id.cancel);

		LinearLayout seconds_2 = (LinearLayout) dialog.findViewById(R.id.seconds_2);
		LinearLayout seconds_8 = (LinearLayout) dialog.findViewById(R.id.seconds_8);
		LinearLayout seconds_week = (LinearLayout) dialog.findViewById(R.id.seconds_week);
		LinearLayout seconds_year = (LinearLayout) dialog.findViewById(R.id.seconds_year);
		LinearLayout muteUserLayout = (LinearLayout) dialog.findViewById(R.id.muteUserLayout);

		seconds_2.setOnClickListener(this);
		seconds_8.setOnClickListener(this);
		seconds_week.setOnClickListener(this);
		seconds_year.setOnClickListener(this);
		muteUserLayout.setOnClickListener(this);
		// OK applies the chosen timer; cancel gets isDialogVIsible unchanged.
		oktxt.setOnClickListener(new SnoozeClickListener(ChatActivity.this, dialog));
		canceltxt.setOnClickListener(new DialogResetClickListener(ChatActivity.this,dialog,isDialogVIsible));

	}

	@SuppressLint("InflateParams")
	private void initHeaderView(){
		// The header is inflated with no parent, which the lint suppression allows, and placed in
		// the toolbar; the built-in title is turned off.
		View headerView = LayoutInflater.from(this).inflate(R.layout.headerview, null);


		setToolbarContent(headerView);
		getTitleBar().setDisplayShowTitleEnabled(false);
		LinearLayout backView = (LinearLayout) headerView.findViewById(R.id.header_view_group);

		backView.setOnClickListener(this);
		TextView titleView = (TextView) headerView.findViewById(R.id.header_title);
		titleView.setText(AppUtils.getStringResource(context,R.string.profile_year));
		ImageView profileIcon = (ImageView) headerView.findViewById(R.id.header_icon);
		profileIcon.setImageResource(R.drawable.profileicon);
	}


	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The menu key opens the options menu and triggers the "more" action. Every key-up returns
		// true, whether or not a menu exists.
		if(optionsMenu!=null && keyCode == KeyEvent.KEYCODE_MENU){
			openOptionsMenu();
			optionsMenu.performIdentifierAction(R.id.action_more, 0);
			return true;
		}

		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// A contact blocked in the database gets a bare broadcast; one opened from the
				// chat screen gets a broadcast carrying its details; every other case just
				// finishes. super.onKeyDown still runs afterwards for every key.
				if(contact!=null ){
					if(chatDb.isBlocked(contact.getNumber())){
						sendBroadcast(new Intent(mainActivityAction));
						finish();
					}else if(fromChatScreen){
						Intent on = new Intent(mainActivityAction);
						Bundle bundle = new Bundle();
						bundle.putString("contactName", contact.getName());

						bundle.putString("contactNumber",AppUtils.extractNumberPart(contact.getUandmeId()));

						if(chatType!=null && chatType.equals(ChatType.CHAT_NEARBY.toString())){
							bundle.putString("chatType",ChatType.CHAT_NEARBY.toString());
						}else{
							bundle.putString("chatType",ChatType.CHAT_SINGLE.toString());
						}
						on.putExtras(bundle);
						sendBroadcast(on);
						finish();
					}else{
						finish();
					}
				}else{
					finish();
				}
				break;
			case KeyEvent.KEYCODE_MENU:
				if(optionsMenu!=null){
					optionsMenu.performIdentifierAction(R.id.action_more, 0);
				}
				break;
			default:

				break;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No menu is inflated for the nearby chat type, so optionsMenu stays null and the menu-key
		// paths do nothing. A blocked contact gets the alternate menu resource.
		if(!chatType.equalsIgnoreCase(ChatType.CHAT_NEARBY.toString())){
			try{
				MenuInflater inflater = new MenuInflater(this);

				if(!contact.isBlocked()){

					inflater.inflate(R.menu.single_chat, menu);
				}else{

					inflater.inflate(R.menu.single_chat3, menu);
				}
			}catch(Exception e){
				e.printStackTrace();
			}

			optionsMenu = menu;
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu){
		try{
			if(!chatType.equalsIgnoreCase(ChatType.CHAT_NEARBY.toString())){
				// Menu items are looked up again on every prepare, and toggleBlock and
				// onActivityResult later use these cached references. Any exception is printed and
				// the menu is shown as it is.
				moreMenuItem = menu.findItem(R.id.action_more);
				favoriteMenuItem = menu.findItem(R.id.action_favorite);
				addContactMenuItem = menu.findItem(R.id.share_text);
				muteMenuItem = menu.findItem(R.id.action_mute);
				deleteMenuItem = menu.findItem(R.id.clear_chat);
				blockMenuItem = menu.findItem(R.id.action_clear_chat);

				if(addContactMenuItem!=null){
					addContactMenuItem.setVisible(false);
				}

				// The favorite item stays visible in both cases; only its icon tells favorite from
				// non-favorite.
				if(isFavorite && favoriteMenuItem!=null){
					favoriteMenuItem.setIcon(R.drawable.red);
					favoriteMenuItem.setVisible(true);
				}else{
					if(favoriteMenuItem!=null){
						favoriteMenuItem.setIcon(R.drawable.trans);
						favoriteMenuItem.setVisible(true);
					}
				}


				// A nearby contact loses mute, delete and block and the action row;
				// add-to-contacts replaces favorite when both items exist.
				if(isNearbyFlag){
					muteMenuItem.setVisible(false);
					deleteMenuItem.setVisible(false);
					blockMenuItem.setVisible(false);

					actionRow.setVisibility(View.GONE);

					if(favoriteMenuItem!=null && addContactMenuItem!=null){
						favoriteMenuItem.setVisible(false);
						addContactMenuItem.setVisible(true);
					}
				}

				if(contactType!=null && contactType.equals("ADDED") && favoriteMenuItem!=null){
					favoriteMenuItem.setVisible(true);
				}


				// chatType is read again from the extras, so a nearby chat type always hides
				// favorite, even after the "ADDED" check above showed it.
				if(extras.getString("chatType")!=null){
					chatType = extras.getString("chatType");
				}
				if(chatType!=null && chatType.equals(ChatType.CHAT_NEARBY.toString())){
					favoriteMenuItem.setVisible(false);
				}


			}
		}catch(Exception e){
			e.printStackTrace();
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		try{
			// Any exception in the selected action is printed and finishes the activity; the
			// method always returns false.
			String favno = contact.getNumber();

			switch(item.getItemId()){
			case android.R.id.home:
				// Home sends the same broadcasts as back. The extra finish after the branches
				// means the activity closes in every case.
				if(chatDb.isBlocked(favno)){
					sendBroadcast(new Intent(mainActivityAction));
				}else if(fromChatScreen){

					Intent on = new Intent(mainActivityAction);
					Bundle bundle = new Bundle();
					bundle.putString("contactName", contact.getName());

					bundle.putString("contactNumber",AppUtils.extractNumberPart(contact.getUandmeId()));

					if(chatType.equals(ChatType.CHAT_NEARBY.toString())){
						bundle.putString("chatType",ChatType.CHAT_NEARBY.toString());
					}else{
						bundle.putString("chatType",ChatType.CHAT_SINGLE.toString());
					}
					on.putExtras(bundle);
					sendBroadcast(on);
				}else{
					finish();
				}
				finish();


				break;

			case R.id.action_favorite:
				// Favorite toggling needs an unblocked contact and a network connection; offline,
				// only a message is shown. isFavorite is not changed here.
				if(!contact.isBlocked()){
					if(AppUtils.isNetworkConnected(ChatActivity.this)){
						Intent intent = new Intent(ChatActivity.this,FavoriteService.class);
						intent.putExtra("mobileno", ChatHelper.getMasterContact(ChatActivity.this));
						intent.putExtra("imei", ChatHelper.getImei(ChatActivity.this));
						intent.putExtra("favphone", favno);
						intent.putExtra("name", contact.getName());
						String className = ChatActivity.class.getName();
						intent.putExtra("class", className);
						String flag = "";
						if(isFavorite){
							flag = "REMOVE";
						}else{
							flag = "ADD";
						}
						intent.putExtra("flag", flag);
						startService(intent);
					}else{
						toaster.showMessage(AppUtils.getStringResource(ChatActivity.this, R.string.check_connection_msg));
					}
				}
				break;
			// In this menu, action_mute shares the name card, share_text adds to device contacts,
			// action_clear_chat asks and then blocks or unblocks, and clear_chat asks and then
			// deletes the phone contact.
			case R.id.action_mute:

				shareNameCard();
				break;

			case R.id.share_text:

				addToContacts();

				break;

			case R.id.action_call:{
				// The menu call builds the same tel URI as the call icon, with the country code
				// added only when non-empty.
				Intent intent = new Intent(Intent.ACTION_CALL);
				if(countryCode==null || countryCode.length()==0){
					intent.setData(Uri.parse("tel:"+contactNumber));
				}else{
					intent.setData(Uri.parse("tel:+"+countryCode+contactNumber));
				}
				startActivity(intent);
				break;
			}

			case R.id.action_clear_chat:

				showClearChatDialog();
				break;

			case R.id.clear_chat:

				showBlockConfirm();

				break;

			default:
				break;

			}
		}catch(Exception e){
			e.printStackTrace();
			finish();
		}

		return false;
	}

	private void showBlockConfirm(){
		// Confirms deleting the contact; the callback object handles the confirmed action.
		ConfirmationDialog con=new ConfirmationDialog(context, AppUtils.getStringResource(context, R.string.delete_contact_title), AppUtils.getStringResource(context, R.string.delete_contact_message), AppUtils.getStringResource(context, R.string.delete), AppUtils.getStringResource(context, R.string.common_delete),new FinishOnSuccessCallback2(ChatActivity.this));
		con.show();
	}

	/**
	 * Finds device contacts by phone through PhoneLookup and deletes the first whose display name
	 * matches, ignoring case, by its lookup key. It returns true after that first delete. It
	 * returns false when nothing matches or an exception is printed. The cursor is closed in every
	 * case.
	 */
	public  boolean deleteDeviceContact(Context ctx, String phone, String name) {
		ChatHelper.noOpLog("deleteContact", "Name===" + name + "Num,ber======" + phone);
		Uri contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));
		Cursor cursor = ctx.getContentResolver().query(contactUri, null, null, null, null);
		try {
			if (cursor.moveToFirst()) {
				do {
					if (cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME)).equalsIgnoreCase(name)) {
						String lookupKey = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
						Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupKey);
						ctx.getContentResolver().delete(uri, null, null);
						return true;
					}

				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}




	private void showClearChatDialog(){
		String titleString = AppUtils.getStringResource(ChatActivity.this, R.string.block_contact);
		String messageString = AppUtils.getStringResource(ChatActivity.this, R.string.confirm_block);
		// For a blocked contact, the same dialog asks to unblock instead of blocking.
		if(contact.isBlocked()){
			titleString = AppUtils.getStringResource(ChatActivity.this, R.string.profile_unblock);
			messageString = AppUtils.getStringResource(ChatActivity.this, R.string.profile_unblock_msg);
		}

		// The same yes/cancel dialog and callback are used whether the action blocks or unblocks.
		ConfirmationDialog confirmBox=new ConfirmationDialog(context, ""+titleString, ""+messageString, AppUtils.getStringResource(ChatActivity.this, R.string.common_yes), AppUtils.getStringResource(ChatActivity.this, R.string.common_cancel), new RefreshCallback(ChatActivity.this));

		confirmBox.show();
	}


	/**
	 * Inverts the contact's block state in both the contact and wall tables, then updates the
	 * in-memory contact, row clickability, banner and block menu title. For example, an unblocked
	 * contact is stored as blocked, set to 1 and shown with the banner and the unblock title. The
	 * isBlocked field set in onCreate is not updated.
	 */
	protected void toggleBlock(){

		ContactData contact = this.contact;

		if(contact != null){
			boolean isBlocked = contact.isBlocked();
			String number = contact.getNumber();
			MainApplication.getDatabase(this).setBlocked(number, !isBlocked);
			chatDb.setContactWallBlocked(number,!isBlocked);

			if(!isBlocked){
				isBlocked = true;
			}else{
				isBlocked = false;
			}

			if(isBlocked){
				contact.setBlocked(1);
				clearRow.setClickable(false);
				mediaOpenRow.setClickable(false);
				blockRow.setClickable(false);
				mediaSectionRow.setClickable(false);

			}else{
				contact.setBlocked(0);
				clearRow.setClickable(true);
				mediaOpenRow.setClickable(true);
				blockRow.setClickable(true);
				mediaSectionRow.setClickable(true);
			}


			if(isBlocked){
				showBlockedState();
				// blockMenuItem is filled in onPrepareOptionsMenu, so the menu must have been
				// prepared before this call.
				blockMenuItem.setTitle(AppUtils.getStringResource(ChatActivity.this, R.string.menu_unblock));
			}else{
				showUnblockedState();
				blockMenuItem.setTitle(AppUtils.getStringResource(ChatActivity.this, R.string.menu_block));
			}
		}
	}

	public View createMemberView(LinearLayout frame, GroupData member){
		// Inflated against the container for layout parameters but not attached; the caller adds
		// it. The holder is kept as the view's tag.
		View itemLayout = LayoutInflater.from(context).inflate(R.layout.recents_list_item, frame, false);
		ContactItemHolder holder = new ContactItemHolder(itemLayout);
		itemLayout.setTag(holder);
		holder.bind(member);
		return itemLayout;
	}

	@SuppressLint("InflateParams")
	private void showRecentMedia(String contactname){

		mediaIds = chatDb.getImageMessageIds(contactname);
		if(mediaIds.size() == 0){
			mediaSectionRow.setVisibility(View.GONE);
		}else{
			mediaSectionRow.setVisibility(View.VISIBLE);
			fieldLabelView.setText(AppUtils.getStringResource(context, R.string.profile_media));
			mediaCountView.setText(""+mediaIds.size());

		for(int i = 0; mediaPaths.size() < 5 && i < mediaIds.size(); i++){

			ChatData message = chatDb.getMessageByMqttId(Long.valueOf(mediaIds.get(i)).longValue());

			String root = ChatHelper.getDirectoryPath(context);
			String imagePath;

			// Sent images are looked for under Media/Images/Sent; if that file is missing, the
			// message text itself is used as the path. Received images always use Media/Images.
			if(message.isCompose()){
				imagePath = root + "/Media/Images/Sent/" + message.getMessage();

				File file = new File(imagePath);
				if(file!=null && !file.exists())	{
					imagePath = message.getMessage();
				}
			}else{
				imagePath = root + "/Media/Images/" + message.getMessage();
			}

			String imagePath2 = null;

			// Only messages whose media type is IMAGE add a path; each id still adds a thumbnail,
			// which is loaded from mediaPaths at the same index.
			if(message.getMediaType().equals(MessageType.IMAGE.toString())){
				imagePath2 = imagePath;
			}

			if(imagePath2 != null){
				mediaPaths.add(imagePath2);
			}

			String id = mediaIds.get(i);

			View convertView4 = LayoutInflater.from(ChatActivity.this).inflate(R.layout.media_row_item, null);
			ImageView imageView = (ImageView) convertView4.findViewById(R.id.image);
			Glide.with(getApplicationContext()).load(new File(mediaPaths.get(i))).asBitmap().into(imageView);
			imageView.setOnClickListener(new OpenMediaClickListener(ChatActivity.this, id));
			mediaContainer.addView(convertView4);
		}
		}

	}

	/**
	 * Recomputes showProfileImage from the contact's setting on every call, then draws the picture
	 * or initials at 200 by 200; a null contact draws nothing.
	 */
	private void loadProfilePicture(String number, TextView label){
		if(contact != null){
			String picUrl = contact.getProfilePic();

			if(contact!=null && contact.getShowProfilePic()!=null && contact.getShowProfilePic().equalsIgnoreCase("off")){
				showProfileImage=false;
			}else{
				showProfileImage=true;
			}

			MainApplication.setInitialsAvatar(picUrl,profileImageView, 200,200,label, contact.getName(), 0,showProfileImage);
		}
	}

	private void showBlockedState(){
		blockedBanner.setVisibility(View.VISIBLE);
		clearRow.setClickable(false);
		mediaOpenRow.setClickable(false);
		blockRow.setClickable(false);
		mediaSectionRow.setClickable(false);

		String name = contact.getName();

		// Builds "You've blocked <name>." with the name in bold, then a new line and the prompt to
		// unblock.
		blockNoticeView.setText("You've blocked ");

		SpannableString span = new SpannableString(name);
		span.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, span.length(), 0);
		blockNoticeView.append(span);
		blockNoticeView.append(".");
		blockNoticeView.append("\n");
		blockNoticeView.append("Unblock to continue messaging.");

		unblockButton.setText(AppUtils.getStringResource(ChatActivity.this, R.string.blk));
	}


	/**
	 * Reverses showBlockedState: it hides the banner, makes the four rows clickable again and
	 * switches the button text.
	 */
	private void showUnblockedState(){
		blockedBanner.setVisibility(View.GONE);

		clearRow.setClickable(true);
		mediaOpenRow.setClickable(true);
		blockRow.setClickable(true);
		mediaSectionRow.setClickable(true);

		unblockButton.setText(AppUtils.getStringResource(ChatActivity.this, R.string.common_unblock_slink));
	}


	private void addToContacts(){

		// When the contacts permission is missing, it is requested and nothing else happens; the
		// user must choose the action again.
		boolean hasPermission = checkContactsPermission();
		if(hasPermission){
			return;
		}

		Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
		String countryCode = null;
		if(contactNumber!=null){
			countryCode = this.countryCode;

			// The phone is prefilled as "+" + code + number, or just the number when there is no
			// code. For example, code "91" and number "98765" give "+9198765".
			if(countryCode!=null && !TextUtils.isEmpty(countryCode)){
				countryCode = "+"+countryCode;
			}

			if(countryCode==null){
				countryCode = "";
			}

			String name = MainApplication.getDatabase(context).getContactName2(contactNumber);
			String status = chatDb.getContactStatus(contactNumber);

			// The name is prefilled only for a contact whose stored status is AROUNDME and whose
			// name is known; otherwise the name field is left blank.
			if(name!=null && status.equalsIgnoreCase(ContactStatus.AROUNDME.toString())){
				intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
			}else{
				intent.putExtra(ContactsContract.Intents.Insert.NAME, "");
			}

			intent.putExtra(ContactsContract.Intents.Insert.PHONE, countryCode+contactNumber);
		}

		intent.putExtra("com.android.contacts.action.SHOW_OR_CREATE_CONTACT", true);
		intent.putExtra("finishActivityOnSaveCompleted", true);
		startActivityForResult(intent,addContactRequestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Acts only on a successful add that returns a contact URI. It then marks the contact
		// ADDED, clears the nearby flag and hides add-to-contacts. It takes the device display
		// name from the contact with that id, then sends a global refresh and a local
		// contacts-list refresh.
		if(requestCode == addContactRequestCode && contactNumber!=null){
			if(resultCode == Activity.RESULT_OK){
				if(data!=null && data.getData()!=null && data.getData().getLastPathSegment()!=null){

					chatDb.setContactStatus(contactNumber, ContactStatus.ADDED.toString());
					isNearbyFlag = false;

					addContactMenuItem.setVisible(false);

					Uri uri = data.getData();
					String contactId = uri.getLastPathSegment();

					Cursor cursor = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null,
							"_id = " +contactId, null, null);

					if(cursor!=null){
						try{
							if(cursor.getCount()>0) {
								while (cursor.moveToNext()) {

									String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

									if(name!=null && !TextUtils.isEmpty(name)){
										displayNameView.setText(name);
										chatDb.updateContactNameAndStatus(contactNumber, name, ContactStatus.ADDED.toString());
									}
								}
							}
						}catch(Exception e){
							e.printStackTrace();
						}
					}

					if(cursor!=null && !cursor.isClosed()){
						cursor.close();
					}

					AppUtils.sendRefreshBroadcast(context, contactNumber);

					Intent intent = new Intent("com.galsano.gwc.fragment.refreshcontactslist");
					intent.putExtra("number", contactNumber);
					LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
				}
			}
		}
	}


	public void shareNameCard(){
		// The file name starts with the current time in milliseconds, so each share writes a new
		// file.
		String namecard=System.currentTimeMillis()+"_namecard.vcf";

		Cursor phones=getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);

		try {
		// Scans every device phone row. A row matches when its number, with dashes and spaces
		// removed, contains the contact's number, and the export runs once for each matching row.
		for (int i = 0; i < phones.getCount(); i++) {
			phones.moveToPosition(i);
			String data = phones.getString(phones.getColumnIndex("data1"));
			if (data.contains("-")) {
				data = data.replace("-", "");

			}

			if (data != null && data.replace(" ", "").contains(contact.getNumber())) {
				String lookup = phones.getString(phones.getColumnIndex("lookup"));
				Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, lookup);

				try {
					AssetFileDescriptor fd = ChatActivity.this.getContentResolver().openAssetFileDescriptor(uri, "r");
					FileInputStream fis = fd.createInputStream();
					// The buffer is sized from the descriptor's declared length and filled by one
					// read call.
					byte[] buf = new byte[(int) fd.getDeclaredLength()];
					try {
						fis.read(buf);
					} finally {
						fis.close();
						fd.close();
					}

					String VCard = new String(buf);

					// The vCard is written under Media/Namecard/Sent in the stored directory, read
					// back and kept as Base64 in the static field before the forward screen opens.
					namecardPath=AppUtils.getStringPreference("uandmedirectorypath", ChatActivity.this)+"/Media/Namecard/Sent/"+namecard;
					FileOutputStream stream = new FileOutputStream(namecardPath, false);

					try {
						stream.write(VCard.toString().getBytes());
					} finally {
						stream.close();
					}

					File imgFile = new File(namecardPath);
					byte[] imageData = new byte[(int) imgFile.length()];
					try {
						FileInputStream fileInputStream = new FileInputStream(imgFile);
						fileInputStream.read(imageData);
						fileInputStream.close();
					} catch (Exception e) {
						e.printStackTrace();
					}

					namecardBase64 = Base64.encodeToString(imageData, Base64.DEFAULT);
					Intent forward =new Intent(ChatActivity.this,ForwardTabPager.class);
					forward.putExtra("ContactProfile", true);
					startActivity(forward);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		} finally {
			phones.close();
		}

	}


	/**
	 * Holds one group row's views. bind shows the group name and member names and draws the group
	 * icon or initials. When the group has no icon, "2" is passed in place of an icon value.
	 */
	private class ContactItemHolder{
		public ContactItemHolder(View itemView) {
			nameView = (TextView) itemView.findViewById(R.id.displaytext);
			nameView.setTypeface(regularTypeface);
			phoneView = (TextView) itemView.findViewById(R.id.previewtext);
			phoneView.setTypeface(boldTypeface);
			avatarView = (ImageView) itemView.findViewById(R.id.thumbimage);
			badgeView = (ImageView) itemView.findViewById(R.id.contactspic);
			statusView = (TextView) itemView.findViewById(R.id.thumbInitials);
			// The badge is hidden here, so the frame image set in bind does not show; the timer
			// value is hidden as well.
			badgeView.setVisibility(View.GONE);
			itemView.findViewById(R.id.timervalue).setVisibility(View.GONE);

		}

		private TextView nameView;
		private TextView phoneView;
		private ImageView avatarView;
		private ImageView badgeView;
		private TextView statusView;
		int position=0;
		public void bind(GroupData member){
			nameView.setText(member.getGroupName());
			phoneView.setText(member.getContactNames());
			if(member.getGroupIcon()!=null){
				MainApplication.setInitialsAvatar(member.getGroupIcon(), avatarView, 200,200,statusView, member.getGroupName(), position,true);
			}else{
				MainApplication.setInitialsAvatar("2", avatarView, 200,200,statusView, member.getGroupName(), position,true);
			}

			badgeView.setImageResource(R.drawable.grounpframe);
		}
	}


	@Override
	protected int getLayoutId() {
		return R.layout.activity_contactdetails1;
	}



	/**
	 * Behaves like a radio group: a known key selects its icon and clears the other three, and any
	 * other key clears all four. The dialog icons must exist, so showContactOptions has to have
	 * run.
	 */
	private void updateTimerSelection(String type){
		if(type.equals("2")){
			if(!timerOffIcon.isSelected()){
				timerOffIcon.setSelected(true);
			}
			timer8hIcon.setSelected(false); timerWeekIcon.setSelected(false); timerYearIcon.setSelected(false);
		}else if(type.equals("8")){
			timerOffIcon.setSelected(false);
			if(!timer8hIcon.isSelected()){
				timer8hIcon.setSelected(true);
			}
			timerWeekIcon.setSelected(false); timerYearIcon.setSelected(false);
		}else if(type.equals("week")){
			timerOffIcon.setSelected(false);
			if(!timerWeekIcon.isSelected()){
				timerWeekIcon.setSelected(true);
			}
			timer8hIcon.setSelected(false); timerYearIcon.setSelected(false);
		}else if(type.equals("year")){
			timerOffIcon.setSelected(false);
			if(!timerYearIcon.isSelected()){
				timerYearIcon.setSelected(true);
			}
			timer8hIcon.setSelected(false); timerWeekIcon.setSelected(false);
		}
		else{
			timerOffIcon.setSelected(false);
			timerYearIcon.setSelected(false); timer8hIcon.setSelected(false); timerWeekIcon.setSelected(false);
		}
	}


	// Returns true when the contacts permission is missing and has been requested
	private boolean checkContactsPermission(){
		int permissionCheck = PermissionUtils.checkPermission(context, Manifest.permission.READ_CONTACTS);

		if(permissionCheck==PackageManager.PERMISSION_DENIED){
			boolean show = PermissionUtils.shouldShowRationale(ChatActivity.this, Manifest.permission.READ_CONTACTS);

			if(show){
				PermissionUtils.requestPermissionsCompat(ChatActivity.this, contactsPermissions,permissionRequestCode);
			}else{
				PermissionUtils.requestPermissionsCompat(ChatActivity.this, contactsPermissions,permissionRequestCode);
			}

			return true;
		}

		return false;
	}

	/**
	 * Permission list used for the contacts request in checkContactsPermission.
	 */
	private String[] contactsPermissions = new String[]{Manifest.permission.READ_CONTACTS};
	/**
	 * The same request code 1 is used for both the call and the contacts permission requests.
	 */
	private final int permissionRequestCode = 1;

}
