/*
 * Lists the user's chats from the chat database and, when one is tapped, opens a bottom dialog
 * offering to export that chat as a text file, with or without its media. onItemClick stores the
 * chosen chat's id, jid, display name and group flag in fields that exportChat reads later, so a
 * row must be tapped before an export button has a chat to work on. exportChat writes the
 * database's export text to a .txt file in the external download directory and passes it, with any
 * media uris, to a share chooser. createEmailChooser narrows that chooser to the listed email apps
 * when any are installed. The nested ChatListAdapter binds each row's name, status line and avatar
 * from the same list the click handler indexes into.
 */
package app.chat;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as both the row click listener for the list and the click listener for the dialog buttons
 * and the header back layout.
 */
public class EmailComposeActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener{

	private RelativeLayout	summaryLayout, emptyLayout;

	private ListView	listView;
	/**
	 * Static, so it is shared by every instance; onDestroy clears it only when its context is this
	 * activity, so a newer instance's adapter survives an older instance being destroyed.
	 */
	public static ChatListAdapter adapter;
	ChatDatabase chatRepository;
	/**
	 * The same list object handed to the adapter, so a row position from onItemClick indexes
	 * straight into it.
	 */
	List<ChatOverview> items;
	private Dialog optionsDialog;
	private Button sendButton, cancelButton, extraButton;
	private TextView  titleText;
    private PlainTextView headerText;
    /**
     * Written by onItemClick and read by exportChat; a null chatJid means no row has been chosen,
     * and exportChat then shows the export_chat_error toast.
     */
    private String  chatJid, chatId, fileName;
    private BasicTextView loadingView;
    /**
     * Makes exportChat query by chatId and use the stored group name, instead of querying by
     * chatJid.
     */
    private boolean isGroup;
    
    /**
     * At most one progress dialog exists at a time, because showProgress dismisses any earlier one
     * before creating its own.
     */
    private ProgressDialog progressDialog;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_email_compose;
	}

	/**
	 * The database handle is assigned before loadChatItems runs, and the options dialog is built
	 * before the list gets its click listener, so a tap always finds a dialog to show.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupHeader();
		resetTitle(true);
		chatRepository = MainApplication.getDatabase(this);
		
		items = new ArrayList<ChatOverview>();
		summaryLayout = (RelativeLayout) findViewById(R.id.chat_summary_layout);
		listView = (ListView) findViewById(R.id.chat_summary_list_view);
		emptyLayout = (RelativeLayout) findViewById(R.id.empty_layout);
		emptyLayout.setVisibility(View.GONE);
		summaryLayout.setVisibility(View.GONE);
		items = loadChatItems();
		
		setupOptionsDialog();		
		adapter = new ChatListAdapter(this, items);
		listView.setAdapter(adapter);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setItemsCanFocus(false);
		listView.setOnItemClickListener(this);

	}
	
	@Override
	public void onResume() {
		adapter.notifyDataSetChanged();
		super.onResume();
	}
	
	
	/**
	 * Builds one ChatOverview per stored chat summary, in the database's order. Group chats are
	 * resolved through the group table, and every other chat type, broadcast included, goes
	 * through the contact lookup. Chats that cannot be resolved are skipped rather than shown with
	 * blank fields.
	 */
	private List<ChatOverview> loadChatItems() {
		 List<ChatData> chats = chatRepository.getChatSummaries();
		
		List<ChatOverview> items = new ArrayList<ChatOverview>();
		for (ChatData chat : chats) {
			
			//skip team member 
			if (chat.getContactUid().equalsIgnoreCase("01234567890")) continue;
			
			//temp holders
			String contactNumber, contactStatus, contactName, profilePic;
			boolean contactOnline;
			
			String contactUid = chat.getContactUid();
			
			//is this a group or broadcast or normal chat
			if (chat.getChatType().equals(ChatType.CHAT_GROUP.toString())) {
				
				// Group uids carry a "Group/" prefix; for example "Group/abc " becomes "abc"
				// before the group lookup.
				contactUid = contactUid.replace("Group/", "");
				contactUid = contactUid.trim();
				GroupData group = chatRepository.getGroup(contactUid);
				if (group == null) continue;
				contactNumber = group.getGroupId();
				contactName = group.getGroupName();
				contactOnline = false;	
				profilePic = group.getGroupIcon();
				// Spaces in the icon path are encoded as %20 so that a remote icon path can be
				// loaded as a URL.
				profilePic = profilePic.replace(" ", "%20");
				contactStatus = group.getJoined();
				// A group whose name is null or only whitespace is dropped even though its other
				// fields were read.
				if (contactName == null || contactName.trim().length() == 0) continue;
			}
			else {
				
				ContactData contact = chatRepository.getContactByUid(contactUid);
				//special case for the team account
				if (contactUid != null && contactUid.trim().equalsIgnoreCase("01234567890")) {
					contact = AppUtils.createTeamUser();
				}
				else {
					
					//When contact not available in the contact table except group and Team member
					if (contact == null) {
						continue;
					}
				}
					
		
				//if this is a recommendation the name should be the phone number
				if (contact.getContactStatus().equals(ContactStatus.RECOMMENDED.toString())) {
					contactName = AppUtils.buildFullPhoneNumber(contact);
				}
				else
				{
					contactName = contact.getName();
				}
				
				
				contactNumber = contact.getNumber();
				profilePic = contact.getProfilePic();
				contactOnline = contact.isOnline();
				contactStatus = contact.getContactStatus();
				
				if (contact.isCoworkerInvite()) {
					contactName = contact.getName();
				}
			}
			
			
			// For group chats this count uses the uid with its prefix already stripped, because
			// contactUid was reassigned above.
			int unread = chatRepository.countUnreadForChat(contactUid, chat.getChatType());
			ChatOverview summary = new ChatOverview(
					contactNumber,
					contactName, 
					profilePic, 
					unread, 
					contactOnline,
					chat,
					contactStatus);
			
			
			items.add(summary);
		}
	
		return items;
	}
	

	/**
	 * The tapped position selects the summary, and the dialog is shown first; the fields below are
	 * still filled in synchronously, before any dialog button can be pressed. Group chats rebuild
	 * the jid as "Group/" plus the trimmed id and take the file name from the group table. Single
	 * chats use the number part of the uid as their id.
	 */
	@Override
	public void onItemClick(AdapterView<?> listView, View itemView, int pos, long id) {
		if (items != null && items.size() > 0) {
			ChatOverview summary = items.get(pos);
			if (summary != null) {
				optionsDialog.show();		
				
				//if it is a group chat
				if(summary.getChat().getChatType().equals(ChatType.CHAT_GROUP.toString())){
					chatId = summary.getChatContactUid().replace("Group/", "").trim();
					fileName = chatRepository.getGroupName(chatId);
					isGroup = true;
					chatJid = "Group/"+chatId;
				}
				else if (summary.getChat().getChatType().equals(ChatType.CHAT_BROADCAST.toString())){
					//if it is a broadcast chat
					
					List<String> broadList = new ArrayList<String>(); 
					// Broadcast uids are comma separated. Each one with a stored contact maps to its contact's user id
					// and the ids are rejoined, e.g. "u1,u2" becomes "id1,id2". A null list gives
					// an empty join.
					if (summary.getChat().getBroadcastUids() != null) {
						String[] list  = summary.getChat().getBroadcastUids().split(",");
						broadList = Arrays.asList(list);
					}
					
					List<String> phoneList = new ArrayList<String>();
					for (int i = 0; i < broadList.size(); i++) {
						ContactData member = chatRepository.getContactByUid(broadList.get(i));
						if (member != null) {
							phoneList.add(member.getUserId());
						}
					}

					// Broadcast members with no stored contact are left out, so chatId can hold
					// fewer ids than the broadcast has uids.
					chatId = AppUtils.joinWithComma(phoneList); 
					fileName = summary.getContactName();
					chatJid = summary.getChatContactUid();
					isGroup = false;
				}
				else{
					//if it is a single chat
					chatId = AppUtils.extractNumberPart(summary.getChatContactUid());
					fileName = summary.getContactName();
					chatJid = summary.getChatContactUid();
					isGroup = false;
				}			
				
				
			}
		}
	}	
	

	/**
	 * Reuses the image-send dialog layout. The send button exports with media and the cancel
	 * button exports without; each is labelled for what it does. The dialog
	 * sits at the bottom at full width and ignores outside touches.
	 */
	private void setupOptionsDialog() {
		// The title feature is turned off before setContentView, because window features have to
		// be requested before content is set.
		optionsDialog = new Dialog(this);
		optionsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		optionsDialog.setContentView(R.layout.dialog_image_send_options);
		Window window = optionsDialog.getWindow();

		// set gravity
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.gravity = Gravity.BOTTOM;
		window.setAttributes(wlp);

		// set animation
		optionsDialog.getWindow().getAttributes().windowAnimations = R.style.BottomToTop_dialog_animation;

		// set layout width
		optionsDialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
		optionsDialog.setCanceledOnTouchOutside(false);

		// set custom background
		optionsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		sendButton = (Button) optionsDialog
				.findViewById(R.id.dialog_image_send_send_button);
		cancelButton = (Button) optionsDialog
				.findViewById(R.id.dialog_image_send_cancel_button);
		extraButton = (Button) optionsDialog
				.findViewById(R.id.dialog_image_send_edit_button);
		titleText = (TextView) optionsDialog
				.findViewById(R.id.dialog_image_send_title);

		sendButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		extraButton.setOnClickListener(this);

		// Set localized title
		titleText.setText(AppUtils.getStringResource(this,
				R.string.email_chat_title));
		sendButton.setText(AppUtils.getStringResource(this,
				R.string.email_chat_with_media));
		cancelButton.setText(AppUtils.getStringResource(this,
				R.string.email_chat_without_media));

	}

	/**
	 * The header back layout, registered in setupHeader, closes the screen; each export button
	 * dismisses the options dialog before the export starts.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.dialog_image_send_send_button:
			optionsDialog.dismiss();
			exportChat(true);
			break;
		case R.id.dialog_image_send_cancel_button:
			optionsDialog.dismiss();
			exportChat(false);
			break;
		case R.id.header_back_layout:
			finish();
			break;	
		}

	}

	/**
	 * Home closes the screen; every item, whether handled here or not, is still passed on to the
	 * superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	
	/**
	 * Shows progress, writes the chat's export text to "<fileName>.txt" under the external
	 * download directory, and then starts a chooser. If the text is non-empty, the file is sent
	 * alone, or together with the chat's media. If the text is empty, only media can be sent; with
	 * no media, or with media not requested, a toast is shown. ActivityNotFoundException shows the
	 * export_chat_error toast, and any other exception is only printed. The finally block always
	 * dismisses progress and closes the writer.
	 */
	private void exportChat(boolean includeMedia) {
		PrintWriter pw = null;
		
		try{
			showProgress();

			File sd = Environment.getExternalStorageDirectory();

			File dir = new File(sd.getAbsolutePath() + "/download");
			// The directory is created only when it is missing.
			if (!dir.exists() && !dir.isDirectory()) { 
				dir.mkdirs();
			}

			File file = new File(dir, fileName+".txt");
			// Requiring the directory path plus a separator as the prefix rejects names that
			// resolve elsewhere, including sibling folders. For example, with dir /sd/download,
			// "chat" gives /sd/download/chat.txt and passes, while "../x" resolves to /sd/x and
			// throws, and the catch below only prints it.
			if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
				throw new IOException("Invalid export file name");
			}
			// A leftover file from an earlier export is removed so the new text replaces it rather
			// than sitting beside older content.
			if(file.exists())
				file.delete();

			if (chatJid != null) {
				
				String nameForSharing = fileName;

				// When no display name was stored, the chat id is used as the share name.
				if (fileName == null) {
					nameForSharing = chatId;
				}

				FileOutputStream fOut = new FileOutputStream(file);
				pw = new PrintWriter(fOut);
				
				String idToQuery = null;
				// Group exports are keyed by the bare group id and renamed to the group's stored
				// name, while other chats are keyed by their full jid.
				if (isGroup) {
					idToQuery = chatId;
					nameForSharing = chatRepository.getGroupName(chatId);
				}
				else {
					idToQuery = chatJid;
				}

				
				String data = chatRepository.getChatExportText(idToQuery);

				if (data != null && data.length() > 0) {
					// Progress is dismissed before the chooser opens; the second dismissal in the
					// finally block does nothing, because dismissProgress has already dropped the
					// dialog.
					dismissProgress();
								

					pw.println(data);
					pw.flush();
					pw.close();
					fOut.close();
					Intent emailIntent = null;
					if (includeMedia) {

						emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
						emailIntent.setType("plain/text");
						// Add data to the intent, the receiving app will decide
						// 	what to do with it.
						emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {});
						emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Kalmo chat conversation with "
								+ nameForSharing);
						emailIntent.putExtra(Intent.EXTRA_TEXT, "Download the attached file to see your chat conversation");
						emailIntent.setType("plain/text");
						
						Uri uri = SharedFiles.uriFor(this, file);

						ArrayList<Uri> uris = SharedFiles.urisFor(this, chatRepository.getMediaUris(idToQuery));
						// The text file is appended after the media uris, so it is the last
						// attachment.
						uris.add(uri);

						// Grants the receiving app read access to the uris attached to the intent.
						emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						emailIntent.putParcelableArrayListExtra(android.content.Intent.EXTRA_STREAM, uris);
						String title = "Choose an Email client :";
						Intent chooser = createEmailChooser(emailIntent, title);     
						startActivity(chooser);

					} else {

						emailIntent = new Intent(Intent.ACTION_SEND);
						emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {});
						emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Kalmo chat conversation with "
								+ nameForSharing);
						emailIntent.putExtra(Intent.EXTRA_TEXT, "Download the attached file to see your chat conversation");
						emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						emailIntent.putExtra(Intent.EXTRA_STREAM,SharedFiles.uriFor(this, file));
						emailIntent.setType("plain/text");
						String title = "Choose an Email client :";
						Intent chooser = createEmailChooser(emailIntent, title);     
						startActivity(chooser);
					}

				} 

				else {

					if (includeMedia) {
						
						Intent sharingIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
						sharingIntent.setType("plain/text");
						// Add data to the intent, the receiving app will decide
						//	what to do with it.
						sharingIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {});
						sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Kalmo chat conversation with "
								+ nameForSharing);
						sharingIntent.putExtra(Intent.EXTRA_TEXT, "Download the attached file to see your chat conversation");
						sharingIntent.setType("plain/text");
						
						// The media uris are fetched for the same id used for the export text.
						ArrayList<Uri> uris = SharedFiles.urisFor(this, chatRepository.getMediaUris(idToQuery));
						
						dismissProgress();
						
						// A null or empty media list ends the media-only export with the
						// export_connect_error toast instead of a chooser.
						if (uris != null && uris.size() > 0) {
							sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							sharingIntent.putParcelableArrayListExtra(android.content.Intent.EXTRA_STREAM, uris);
							String title ="Choose an Email client :";
							Intent chooser = createEmailChooser(sharingIntent, title);         
							startActivity(chooser);
						} else {
							Toast toast = Toast.makeText(this, AppUtils.getStringResource(this, R.string.export_connect_error), Toast.LENGTH_SHORT);
							toast.show();
						}

					} else {
						Toast toast = Toast.makeText(this, AppUtils.getStringResource(this, R.string.export_connect_error), Toast.LENGTH_SHORT);
						toast.show();
					}
				}

			} else {
				Toast toast = Toast.makeText(this, AppUtils.getStringResource(this, R.string.export_chat_error), Toast.LENGTH_SHORT);
				toast.show();
			}

		} catch (ActivityNotFoundException a) {
			a.printStackTrace();
			Toast toast = Toast.makeText(this, AppUtils.getStringResource(this, R.string.export_chat_error), Toast.LENGTH_SHORT);
			toast.show();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch(Exception ex ){
			ex.printStackTrace();
		} finally {
			dismissProgress();
			if (pw != null) {
				pw.close();
			}
		}
	}
	
	
	/**
	 * Finds every activity that handles the intent's action and type, keeps only the two listed
	 * email packages, sorts them by label, and pins a clone of the full intent to each one. The
	 * last sorted clone becomes the chooser's main target and the rest are added as initial
	 * intents. For example, apps labelled "A" and "B" give a chooser over B with A as an extra
	 * entry. If no listed app matches, a plain chooser over the original intent is returned, which
	 * lists every capable app.
	 */
	private Intent createEmailChooser(Intent emailIntent, String title){
		final String[] EMAIL_APP_PACKAGES = {"com.google.android.gm", "com.android.email"};
		final List<Intent> targetedShareIntents = new ArrayList<Intent>();
		final Intent chooserIntent;
		List<HashMap<String, String>> appInfoList = new ArrayList<HashMap<String,String>>();
		
		// The query intent carries only the action and the type, so matching does not depend on
		// the extras.
		Intent tempIntent = new Intent(emailIntent.getAction());
		tempIntent.setType(emailIntent.getType());
		List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(tempIntent, 0);
		if (!resInfo.isEmpty()){
		    for (ResolveInfo resolveInfo : resInfo) {
		        // only offer the listed email apps
		        if (resolveInfo.activityInfo != null && !Arrays.asList(EMAIL_APP_PACKAGES).contains(resolveInfo.activityInfo.packageName))
		            continue;
		         
		        HashMap<String, String> info = new HashMap<String, String>();
		        info.put("packageName", resolveInfo.activityInfo.packageName);
		        info.put("className", resolveInfo.activityInfo.name);
		        info.put("simpleName", String.valueOf(resolveInfo.activityInfo.loadLabel(getPackageManager())));
		        appInfoList.add(info);
		    }
		    // sort the apps by label name
		    if (!appInfoList.isEmpty()){
		        Collections.sort(appInfoList, new AppLabelComparator(this));
		         
		        // create the custom intent list
		        for (HashMap<String, String> appInfo : appInfoList) {
		            // Each clone keeps the original's extras, flags and stream uris, and only its
		            // target component changes.
		            Intent targetedShareIntent = (Intent) emailIntent.clone();
		            targetedShareIntent.setPackage(appInfo.get("packageName"));
		            targetedShareIntent.setClassName(appInfo.get("packageName"), appInfo.get("className"));
		            targetedShareIntents.add(targetedShareIntent);
		        }
	
		        // The main target is removed from the list so it does not also appear among the
		        // initial intents.
		        chooserIntent = Intent.createChooser(targetedShareIntents.remove(targetedShareIntents.size() - 1), title);
		        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[] {}));
		        return chooserIntent;
		    }
		}
	
		return Intent.createChooser(emailIntent, title);
	}
	
	
	/**
	 * Any progress dialog still showing is cancelled when the activity leaves the foreground.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		dismissProgress();
	}
	
	
	/**
	 * The static adapter is cleared only when it was built for this instance; the view references
	 * are dropped and the list's child views are removed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissProgress();
		if (adapter != null && adapter.getContext() == this) {
			adapter = null;
		}
		summaryLayout = null;
		emptyLayout = null;
		
		if (listView != null) {
			listView.removeAllViewsInLayout();
		}
		
		sendButton = null;
		cancelButton = null;
		extraButton = null;
		titleText = null;
		headerText = null;
		loadingView = null;
	}
	
	/**
	 * Cancels the dialog if it is showing and always drops the reference, so a second call does
	 * nothing and the next showProgress creates a fresh dialog.
	 */
	private void dismissProgress(){
		if(progressDialog != null){
			if (progressDialog.isShowing()) 
				progressDialog.cancel();
			progressDialog = null;
		}
	}
	
	private void showProgress(){
		dismissProgress();
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("loading...");
		progressDialog.show();
	}
	
	
	/**
	 * Caches a row's subviews; getView stores it under the R.id.viewholder_id tag so recycled rows
	 * skip the findViewById lookups.
	 */
	private static class ViewHolder {
		TextView nameText, statusText;
		ImageView avatar;
		CheckBox checkBox;

		public ViewHolder(View view) {
			avatar = (ImageView) view.findViewById(R.id.avatar);
			nameText = (TextView) view.findViewById(R.id.conversation_name);
			statusText = (TextView) view.findViewById(R.id.conversation_status);
			checkBox = (CheckBox) view.findViewById(R.id.new_chat_checkbox);
		}
	}	
	
	
	/**
	 * An inner class, so row binding can use the activity's chatRepository and string resources;
	 * its items field refers to the activity's own list.
	 */
	public class ChatListAdapter extends ArrayAdapter<ChatOverview> {

		private LayoutInflater inflater;
		List<ChatOverview> items;
		Context context;

		public ChatListAdapter(Context context, List<ChatOverview> objects) {
			super(context, 0, objects);
			this.context = context;
			this.items = objects;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Recycled rows reuse their cached holder, and the checkbox is always hidden. The avatar
		 * comes from the summary's profile pic only for group chats, or for contacts whose
		 * show-profile-pic setting equals "on" in any case. The special team uid always gets the
		 * default user drawable, and everyone else gets the default avatar.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_item_conversation, parent, false);
				holder = new ViewHolder(convertView);
				convertView.setTag(R.id.viewholder_id, holder);
			} else {
				holder = (ViewHolder) convertView.getTag(R.id.viewholder_id);
			}

			// let's prepare our view by getting elements
			ChatOverview summary = items.get(position);

			// bind the name / contact
			holder.nameText.setText(summary.getContactName());

			// status - typing / status / last seen/ location,
			bindStatus(holder.statusText, summary);

			holder.checkBox.setVisibility(View.GONE);

			if (summary.getChatContactUid().equalsIgnoreCase("01234567890"))
				holder.avatar.setImageResource(R.drawable.user_default);
			else {

				// if status is group pic let's avoid call to database
				if (summary.getChat().getChatType().equals(ChatType.CHAT_GROUP.toString())
						|| (chatRepository.getShowProfilePicByUid(summary.getChatContactUid()) != null && chatRepository.getShowProfilePicByUid(summary.getChatContactUid()).equalsIgnoreCase("on"))) {

					try {
						if (null != holder.avatar && null != summary && null != summary.getProfilePic()) {
							String path = summary.getProfilePic();
							loadAvatar(path, holder.avatar, summary.getContactNumber());
						}
						else if (null != holder.avatar) {
							loadAvatar(null, holder.avatar, null);
						}
					} 
					catch (NullPointerException e) {

						e.printStackTrace();
					} 
					catch (Exception e) {
						e.printStackTrace();
					}
				} 
				else {
					// default image
					loadAvatar(null, holder.avatar, null);

				}
			}
			

			return convertView;
		}

		/**
		 * Picks the status line by priority: typing first, then the presence text when the contact
		 * is online with nothing unread, and otherwise the last message. The last message is shown
		 * as its text for text-like types, or as the media type's name, with the YouTube type
		 * using its own string. Blue marks online contacts, and everyone else uses the text_status
		 * colour. A media type outside the listed ones sets no text.
		 */
		private void bindStatus(TextView statusText, ChatOverview summary) {

			// if we have typing then this is what we should display
			if (summary.isTyping()) {
				// typing overrides everything else
				statusText.setTextColor(Color.rgb(20, 125, 174)); // blue text
				statusText.setText(AppUtils.getStringResource(EmailComposeActivity.this, R.string.status_is_typing_a_message));

			}
			else {

				// online with nothing unread shows the presence
				if (summary.isOnline() && summary.getUnreadCount() == 0) {
					statusText.setTextColor(Color.rgb(20, 125, 174));

					statusText.setText(PresenceType.Online.toString());
				} else {

					// otherwise do normal case
					if (summary.isOnline() && summary.getUnreadCount() > 0) {
						statusText.setTextColor(Color.rgb(20, 125, 174)); // blue text
					} else {
						statusText.setTextColor(context.getResources()
														.getColor(R.color.text_status));
					}

					if (summary.getChat().getMediaType().equals(MessageType.TEXT.toString()) || summary.getChat().getMediaType().equals(MessageType.GROUP_USERS.toString()) || summary.getChat().getMediaType().equals(MessageType.BIRTHDAY_WISH.toString())) {
						statusText.setText(summary.getChatMessage());
					}

					else if (summary.getChat().getMediaType().equals(MessageType.IMAGE.toString())) {
						statusText.setText(MessageType.IMAGE.toString());
					} 
					else if(summary.getChat().getMediaType().equals(MessageType.AUDIO.toString())){
						statusText.setText(MessageType.AUDIO.toString());
					} 
					else if(summary.getChat().getMediaType().equals(MessageType.DOC.toString())){
						statusText.setText(MessageType.DOC.toString());
					} 
					else if(summary.getChat().getMediaType().equals(MessageType.LOCATION.toString())){
						statusText.setText(MessageType.LOCATION.toString());
					}
					else if(summary.getChat().getMediaType().equals(MessageType.VCARD.toString())){
						statusText.setText(MessageType.VCARD.toString());
					}
					else if(summary.getChat().getMediaType().equals(MessageType.VIDEO.toString())){
						statusText.setText(MessageType.VIDEO.toString());
					}
					else if(summary.getChat().getMediaType().equals(MessageType.VIDEO_YOUTUBE.toString())){
						statusText.setText(AppUtils.getStringResource(EmailComposeActivity.this, R.string.status_youtube_video));
					}

				}
			}

		}

		/**
		 * Row ids are simply the row positions.
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}
	}	
	
	
	/**
	 * The back layout's clicks go to onClick, which finishes the screen; the loading label and
	 * drawer icon are hidden and the overflow menu is shown.
	 */
	private void setupHeader(){
		
		View view = LayoutInflater.from(this).inflate(R.layout.layout_toolbar_generic_header, null);	
		setToolbarContent(view);		
		LinearLayout backButton = (LinearLayout) view.findViewById(R.id.header_back_layout);
		backButton.setOnClickListener(this);

		headerText = (PlainTextView) view.findViewById(R.id.header_title_text);
		loadingView = (BasicTextView) view.findViewById(R.id.header_loading_status_text);
		loadingView.setVisibility(View.GONE);

		ImageView menu = (ImageView) view.findViewById(R.id.header_overflow_menu);
		menu.setVisibility(View.VISIBLE);
		
		ImageView drawerIcon = (ImageView) view.findViewById(R.id.header_drawer_icon);
		drawerIcon.setVisibility(View.GONE);

		ImageView icon = (ImageView) view.findViewById(R.id.header_icon);		
		headerText.setText(AppUtils.getStringResource(this, R.string.title_email));
		icon.setImageResource(R.drawable.user_default);
	}
	
	
	
	//load default avatars
	private void loadAvatar(String path, ImageView avatar, String contactNumber){		
		// A null or empty path gives defaultAvatars[6]. An http or https path is trimmed, has its
		// spaces encoded and is loaded remotely at 200 by 200. Any other path is read as an index
		// into defaultAvatars, so "3" gives defaultAvatars[3]. A path that is not a number, or any
		// other failure such as an out-of-range index, falls back to index 6.
		if(path == null || TextUtils.isEmpty(path)){
			//load default images
			avatar.setImageResource(MainApplication.defaultAvatars[6]);
		}
		else if(path.startsWith("http://") || path.startsWith("https://")){
			path = path.trim();
			path = path.replace(" ", "%20");
			MainApplication.loadAvatarWithBar(this, path, avatar, true, false, 200, 200, null);
		}
		else{
			try{
				//convert string to int
				int value = Integer.parseInt(path);
				//get index
				 avatar.setImageResource(MainApplication.defaultAvatars[value]);
			}
			catch(NumberFormatException nfe){
				nfe.printStackTrace();
				avatar.setImageResource(MainApplication.defaultAvatars[6]);
			}
			catch(Exception e){
				e.printStackTrace();
				avatar.setImageResource(MainApplication.defaultAvatars[6]);
			}
		}
	}
}
