/*
 * RecyclerView adapter that shows contacts as rows of the contact_item2 layout. The constructor
 * flattens favorites and contacts into items. When groupId is null, each non-empty list is
 * preceded by a header entry that has only a name. bindItem treats entries named "Favorites" or
 * "U&Me Friends" as section headers and every other entry as a contact row. Each bind sets an
 * initials avatar, a first-letter divider, the name or header label with a count, an optional
 * photo loaded through Glide, and the status line. It also attaches a ContactClickListener for
 * that position, which reads items and writes chatId and currentUserId back on the adapter.
 */
package app.chat;

import com.bumptech.glide.Glide;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ChatListAdapter2 extends RecyclerView.Adapter {

	/**
	 * Kept so the "U&Me Friends" header can show how many contacts follow it.
	 */
	private List<ContactData> contacts = new ArrayList<ContactData>();
	/**
	 * Kept so the "Favorites" header can show how many favorites follow it.
	 */
	private List<ContactData> favorites = new ArrayList<ContactData>();
	/**
	 * When non-null, the constructor adds no header entries. When non-empty, bindItem passes each
	 * name with it to AppUtils.highlightForegroundText.
	 */
	private String groupId;
	boolean showFavoritesOnly;
	int unreadCount = 0;
	int pendingCount = 0;
	Context context;
	private Typeface regularTypeface;
	private Typeface boldTypeface;
	/**
	 * Flattened row list that getItemCount, bindItem and ContactClickListener all index by the
	 * same position.
	 */
	List<ContactData> items = new ArrayList<ContactData>();
	/**
	 * Written by ContactClickListener on each click with the chat id found for the clicked number.
	 */
	String chatId;
	String currentUserId;
	/**
	 * Used by ContactClickListener as the action of the broadcast Intent it sends.
	 */
	public String chatActivityClassName = "com.galsano.gwc.Appmainfragment";
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		// All rows share one layout, so createContactViewHolder ignores the view type.
		return createContactViewHolder(viewGroup, i);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		// The cast holds because onCreateViewHolder only ever returns ContactViewHolder.
		bindItem((ContactViewHolder) viewHolder, position);
	}

	/**
	 * Example with groupId null, favorites [A, B] and contacts [C]: items becomes [Favorites, A,
	 * B, U&Me Friends, C], giving 5 rows. With a non-null groupId it is [A, B, C].
	 */
	public ChatListAdapter2(Context context, List<ContactData> contacts, List<ContactData> favoritescontact, boolean showFavoritesOnly, String groupId){

		this.context = context;
		regularTypeface = AppUtils.getAvenirMediumTypeface(context);
		boldTypeface = AppUtils.getAvenirRomanTypeface(context);
		this.contacts = contacts;
		this.favorites = favoritescontact;
		this.showFavoritesOnly = showFavoritesOnly;
		this.groupId = groupId;
		// A null or empty list adds nothing, not even its header.
		if(favoritescontact != null && favoritescontact.size()>0){
			if(groupId == null){
				ContactData contactData = new ContactData("Favorites", null, null, null);
				items.add(contactData);
			}
			items.addAll(favoritescontact);
		}
		if(contacts != null && contacts.size()>0){
			if(groupId == null){
				ContactData contactData = new ContactData("U&Me Friends", null, null, null);
				items.add(contactData);
			}
			items.addAll(contacts);
		}
	}
	@Override
	public int getItemCount() {
		return items.size();
	}

	/**
	 * Fills a recycled holder for items[i]. Every view whose state depends on the row is set in
	 * each branch, so values left over from a previous row do not show through.
	 */
	public void bindItem(ContactViewHolder holder , int i){
		ContactData contactData = items.get(i);
		if(contactData != null) {
			String loadPath = contactData.getProfilePic();
			String desc = contactData.getName();
			// When the contact has switched its picture "off", the row position is passed as the
			// avatar key in place of the picture path.
			if (contactData.getShowProfilePic() != null && contactData.getShowProfilePic().equalsIgnoreCase("off")) {
				this.loadAvatar("" + i, holder.avatarView, true, holder.loadingBar, contactData.getNumber(),desc,holder.statusText,i,true);
			} else {
				this.loadAvatar(loadPath, holder.avatarView, true, holder.loadingBar, contactData.getNumber(),desc,holder.statusText,i,true);
			}
			// Show the section divider when the first letter changes
			if (i != 0 && !TextUtils.isEmpty(items.get(i - 1).getName()) && !TextUtils.isEmpty(contactData.getName())) {
				// A row next to an empty name gets no divider. Example: "Anna" then "Ben" shows the
				// divider. "Favorites" then "Bob" does not, and neither does any row that is the
				// Friends header.
				String prevdata = items.get(i - 1).getName();
				// Only the first character is compared, and case matters. "Anna" followed by
				// "adam" still shows the divider, because 'A' differs from 'a'.
				if (prevdata.charAt(0) != contactData.getName().charAt(0) && !prevdata.equals("Favorites") && !prevdata.equals("U&Me Friends")  && !contactData.getName().equals("U&Me Friends")) {
					holder.sectionHeader.setVisibility(View.VISIBLE);
				} else {
					holder.sectionHeader.setVisibility(View.INVISIBLE);
				}
			} else {
				holder.sectionHeader.setVisibility(View.INVISIBLE);
			}
		}
		// Fonts are reapplied on every bind.
		holder.nameText.setTypeface(regularTypeface);
		holder.numberText.setTypeface(boldTypeface);
		holder.lastMessageText.setTypeface(boldTypeface);


		if(contactData != null) {

			String globalNo = contactData.getGlobalNumber();
			String countryCode = contactData.getCountryCode();



			if(globalNo != null  && globalNo.startsWith("00")){
				globalNo = globalNo.replaceFirst("00","");
			}
			else {
				if((globalNo != null  && globalNo.startsWith("+")) || (globalNo != null  && globalNo.startsWith("++"))) {
					globalNo = globalNo;
				}
				else if(countryCode != null && !TextUtils.isEmpty(countryCode)){
					globalNo = "+"+countryCode;
				}
			}
			// Named header entries are not built when groupId is non-null, so every row here is a
			// contact whose name gets highlighted.
			if(groupId != null && !TextUtils.isEmpty(groupId)) {
				String fullName = contactData.getName();
				AppUtils.highlightForegroundText(context, holder.nameText, fullName, groupId);
			}
			else{
				// Headers are recognised by their name. The count comes from the source list's
				// size, so three favorites show "3". The Friends header is labelled "Contacts".
				if(contactData.getName().equals("Favorites")){
					holder.sectionLabel.setVisibility(View.VISIBLE);
					holder.sectionLabel.setText("Favorites");
					holder.countText.setVisibility(View.VISIBLE);
					holder.countText.setText(""+favorites.size());
					holder.countBar.setVisibility(View.GONE);
				}
				else if(contactData.getName().equals("U&Me Friends")){
					holder.sectionLabel.setVisibility(View.VISIBLE);
					holder.sectionLabel.setText("Contacts");
					holder.countText.setVisibility(View.VISIBLE);
					holder.countText.setText(""+contacts.size());
					holder.countBar.setVisibility(View.GONE);
				}
				else{

					// Contact rows hide the header label and count and show countBar instead. Only
					// this branch sets nameText.
					holder.sectionLabel.setVisibility(View.GONE);
					holder.countText.setVisibility(View.GONE);
					holder.countBar.setVisibility(View.VISIBLE);
					holder.nameText.setText(contactData.getName());
				}
			}
		}
		// The photo is loaded only if the URL is non-null, non-empty and not just the bare storage
		// prefix.
		String avatarStatusPic = contactData.getAvatarUrl();
		ChatHelper.noOpLog("Statuspic",""+avatarStatusPic);
		if(avatarStatusPic != null && !avatarStatusPic.equals("https://storage.chatfiles.example/Storage//") && !avatarStatusPic.equals("")){
			// A doubled storage prefix is collapsed to one. A value without the prefix gets it
			// prepended, so "abc.jpg" becomes the prefix followed by "abc.jpg".
			String fullpath =contactData.getAvatarUrl().replace("https://storage.chatfiles.example/Storage//https://storage.chatfiles.example/Storage//","https://storage.chatfiles.example/Storage//");
			if(!fullpath.contains("https://storage.chatfiles.example/Storage//"))
			{
				fullpath = "https://storage.chatfiles.example/Storage//" + fullpath;
			}

			holder.photoView.setVisibility(View.VISIBLE);
			// Loading with the application context ties the request to the application's lifecycle
			// rather than an activity's. The listener hides photoView if the load fails.
			Glide.with(context.getApplicationContext())
					.load(fullpath)
					.asBitmap()
					.listener(new AvatarLoadListener(this,holder))
					.into(holder.photoView);
		}
		else {
			holder.photoView.setVisibility(View.GONE);
		}






		// The photo only stays visible when the note is not "off" and a status message exists.
		// With a null note and an empty status, the default greeting shows and the photo is hidden
		// even though a Glide load was started.
		if(contactData.getNote() != null && contactData.getNote().equalsIgnoreCase("off")) {
			holder.numberText.setVisibility(View.GONE);
			holder.photoView.setVisibility(View.GONE);
		} else if(contactData.getStatusMessage() != null && contactData.getStatusMessage().length()>0) {
			holder.numberText.setVisibility(View.VISIBLE);
			holder.numberText.setText(contactData.getStatusMessage());
		} else {
			holder.photoView.setVisibility(View.GONE);
			holder.numberText.setVisibility(View.VISIBLE);
			holder.numberText.setText(AppUtils.getStringResource(context,R.string.strs_hey_there_iam_using_gwalachat) );
		}
		// Call and connect buttons never appear in this list.
		holder.callButton.setVisibility(View.GONE);
		holder.actionButton.setVisibility(View.GONE);
		// A new listener is made on each bind, fixed to this position i.
		holder.clickTarget.setOnClickListener(new ContactClickListener(this, i));
	}

	/**
	 * Forwards to setInitialsAvatar at a fixed 200 by 200 size. The holder's statusText arrives as
	 * typeIcon and the row position as placeholderDrawable.
	 */
	private void loadAvatar(String headerKey, ImageView imageViewId, boolean status, ProgressBar loadingBar, String number, String desc,TextView typeIcon,int placeholderDrawable,boolean placeholderDrawableLetter){
		MainApplication.setInitialsAvatar(headerKey,imageViewId,200,200,typeIcon,desc,placeholderDrawable,placeholderDrawableLetter);
	}

	public ContactViewHolder createContactViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false because RecyclerView attaches row views itself. The parent is
		// passed only for layout parameters.
		View view = LayoutInflater.from(context).inflate(R.layout.contact_item2, parent, false);
		return new ContactViewHolder(view);

	}
	/**
	 * Looks up each row view by id once per inflated row, so binds do not repeat findViewById.
	 */
	public static class ContactViewHolder extends RecyclerView.ViewHolder {
		public View sectionHeader;
		public TextView lastMessageText;
		public ImageView onlineBadge;
		public Button secondaryButton;
		public Button tertiaryButton;
		public CheckBox selectBox;
		public LinearLayout countBar;
		public TextView countText;
		public TextView sectionLabel;
		public TextView titleText;
		public TextView nameText;
		public TextView numberText;
		public TextView statusText;
		public Button callButton;
		public ImageView avatarView;
		public Button actionButton;
		public LinearLayout clickTarget;
		public ProgressBar loadingBar;
		public View headerDivider;
		public LinearLayout itemContainer;
		public ImageView photoView;

		public ContactViewHolder(View itemView) {
			super(itemView);
			titleText = (TextView) itemView.findViewById(R.id.tvname);
			nameText = (TextView) itemView.findViewById(R.id.nameTextView);
			numberText = (TextView) itemView.findViewById(R.id.numberTextView);
			statusText = (TextView) itemView.findViewById(R.id.statusTextView);
			lastMessageText = (TextView) itemView.findViewById(R.id.lastMessage);
			avatarView = (ImageView) itemView.findViewById(R.id.imageView);
			onlineBadge = (ImageView) itemView.findViewById(R.id.onlineBadge);
			callButton = (Button) itemView.findViewById(R.id.callButton);
			headerDivider = itemView.findViewById(R.id.accessory_divider);
			sectionHeader = itemView.findViewById(R.id.sheaderrow);
			actionButton = (Button) itemView.findViewById(R.id.connectButton);
			secondaryButton = (Button) itemView.findViewById(R.id.blockButton);
			tertiaryButton = (Button) itemView.findViewById(R.id.deleteButton);
			loadingBar = (ProgressBar) itemView.findViewById(R.id.loadingProgress);
			itemContainer = (LinearLayout) itemView.findViewById(R.id.itemContainer);
			selectBox = (CheckBox) itemView.findViewById(R.id.selectBox);
			clickTarget = (LinearLayout) itemView.findViewById(R.id.rowTarget);
			countBar = (LinearLayout) itemView.findViewById(R.id.countbar);
			sectionLabel = (TextView) itemView.findViewById(R.id.secname);
			countText = (TextView) itemView.findViewById(R.id.counttv);
			photoView = (ImageView) itemView.findViewById(R.id.photoView);
		}
	}

}
