/*
 * Builds and fills one chat-list row that shows an imported name card. getView inflates or
 * recycles the chat_namecard_row layout, caches its child views in a ChatRowHolder stored as the
 * view's tag, and then calls bind. bind reads the row's ChatData, looks up card details through
 * importSyncFile and the sender through the number in the broadcast names, then sets visibilities,
 * texts, avatars, backgrounds and two click listeners. The holder field is shared between getView
 * and bind, so bind needs getView to have set it first. Equality and hashing use only the message
 * and the key.
 */
package app.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsano.gwc.R;

public class ChatNameCardRow implements ChatRow
{

	/**
	 * The message this row displays; getView always binds this one, and equals, hashCode and
	 * getMessage read it.
	 */
	private ChatData message;

	private LayoutInflater inflater;

	/**
	 * View cache for the layout being bound, reassigned by getView on every call because one row
	 * object may be bound to different recycled views.
	 */
	ChatRowHolder holder;

	/**
	 * Used to load drawables, reach the database and start activities; the click listeners also
	 * read it through the row.
	 */
	Context context;

	/**
	 * Passed to bind and counted in equality, though bind's body does not read it.
	 */
	private String key;

	/**
	 * Constructor 
	 * 
	 * @param inflater
	 * @param message
	 */
	public ChatNameCardRow(LayoutInflater inflater, ChatData message, String key, Context context)
	{
		this.message = message;
		this.inflater = inflater;
		this.key = key;
		this.context = context;
	}

	/**
	 * Bind data from particular position to the views in the layout
	 * @param key
	 * @param message
	 */


	public void bind(String key, final ChatData message)
	{
		// Reads the flag from the stored message rather than the parameter; getView passes that
		// same object, so both agree there.
		boolean blnSelected = this.message.isViewVisible();

		boolean isChannelTypeMsg = false;
		boolean isGroupTypeMsg = false;

		// Channel and group matching both ignore case, as the tint below does.
		if(message.getChatType().equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString()))
		{
			isChannelTypeMsg  = true;
		}

		if (message.getChatType().equalsIgnoreCase(ChatType.CHAT_GROUP.toString())) 
		{
			isGroupTypeMsg = true;
		}

		// Each bind starts from these visibilities because a recycled view may still carry the
		// state left by another message.
		holder.dateText.setVisibility(View.VISIBLE);
		holder.infoRow.setVisibility(View.VISIBLE);
		holder.frame.setVisibility(View.VISIBLE);
		holder.badge.setVisibility(View.GONE);
		if(holder.titleText!=null)
		{
			holder.titleText.setVisibility(View.GONE);
		}

		// Encrypted messages show the badge; the title is shown only when the message also has a
		// local path.
		if(message.isEncrypted())
		{
			holder.badge.setVisibility(View.VISIBLE);
			if(message.hasLocalPath())
			{
				if(holder.titleText!=null)
				{
					holder.titleText.setVisibility(View.VISIBLE);
				}
			}
		}

		// Group and channel rows also get a tinted row background here, but the selection block
		// further down sets the final row background again.
		if(isGroupTypeMsg== false && isChannelTypeMsg == false)
		{
			holder.bubble.setBackground(context.getResources().getDrawable(R.drawable.chat_bubble_left));
			holder.bubble.setPadding(15, 20, 10, 10);
		}
		else
		{
			holder.bubble.setBackground(context.getResources().getDrawable(R.drawable.chat_bubble_left));
			holder.bubble.setPadding(15, 20, 10, 10);
			holder.backgroundRow.setBackgroundColor(Color.parseColor("#E6F7FE"));
		}

		if( blnSelected && message.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString()))
		{
			holder.bubble.setBackground(context.getResources().getDrawable(R.drawable.chat_bubble_left));
			holder.bubble.setPadding(15, 20, 10, 10);
		}

		// Admin, client, subscription and single chats hide the sender icon and its frame; other
		// types hide them only when the message asks to show its picture, otherwise the icon stays
		// visible for the group branch below to fill.
		if(message.getChatType().equalsIgnoreCase(ChatType.CHAT_ADMIN.toString()) ||
				message.getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString()) || message.getChatType().equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString()) || message.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString()))
		{
			holder.statusIcon.setVisibility(View.GONE);
			if(holder.frame != null)
			{
				holder.frame.setVisibility(View.GONE);
			}
		}

		else if(message.isShowPic())
		{
			holder.statusIcon.setVisibility(View.GONE);
			if(holder.frame != null)
			{
				holder.frame.setVisibility(View.GONE);
			}
		}
		else
		{
			holder.statusIcon.setVisibility(View.VISIBLE);
		}


		// The message text is the card source passed to importSyncFile; a null result leaves
		// avatar, title and subtitle as the recycled view had them.
		ChatDatabase.ContactDetails contactDetails = AppState.getDatabase(context).importSyncFile(message.getMessage(), true, context);

		if(null != contactDetails){

			byte[] data = contactDetails.getAvatarBytes();

			// Avatar bytes are decoded and drawn with a corner radius of 20; with no bytes the
			// first default avatar is used.
			if(null != data)
			{
				Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				holder.avatar.setImageBitmap(BitmapUtils.roundCorners(bitmap, 20));
			}
			else
			{
				holder.avatar.setImageResource(AppState.defaultAvatars[0]);
			}

			// The subtitle falls back from display name to alternate name to the empty string, so
			// a card with neither still clears old text.
			String firstString =contactDetails.getDisplayName();

			if(firstString == null || TextUtils.isEmpty(firstString)){

				firstString = contactDetails.getAlternateName();
				if(firstString == null || TextUtils.isEmpty(firstString)){
					firstString = "";
				}
			}
			holder.timeText.setText(contactDetails.getTitle());
			holder.subtitleText.setText(firstString);
		}


		// For group and channel rows the sender is found by the number part of the broadcast
		// names; its display name goes in dateText, or empty text when the database has none.
		if(message.getChatType().equalsIgnoreCase(ChatType.CHAT_GROUP.toString()) || message.getChatType().equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())){

			holder.dateText.setVisibility(View.VISIBLE);

			ChatDatabase chatDatabase = AppState.getDatabase(context);
			String number = AppUtils.extractNumberPart(message.getBroadcastNames());
			String contactName = chatDatabase.getDisplayNameForNumber(number);

			if(contactName != null)
			{
				holder.dateText.setText(contactName);
			}
			else
			{
				holder.dateText.setText("");
			}

			ContactData contactData = chatDatabase.getContactByNumber(number);

			// With a stored contact, channel rows show the contact's own name instead, and the
			// frame and icon are shown again even if the type checks above hid them.
			if(contactData!=null)
			{
				if(isChannelTypeMsg== true)
				{
					holder.dateText.setText(contactData.getName());
				}
				boolean isShownPic;

				if(holder.frame!=null)
				{
					holder.frame.setVisibility(View.VISIBLE);
				}
				holder.statusIcon.setVisibility(View.VISIBLE);

				// The picture flag is false only for the text false in any case; null or any other
				// text counts as true.
				if(contactData.getShowProfilePic() !=null)
				{
					if(contactData.getShowProfilePic().equalsIgnoreCase("false"))
					{
						isShownPic = false;
					}
					else
					{
						isShownPic = true;
					}	
				}
				else
				{
					isShownPic = true;
				}

				loadImage(contactData.getProfilePic(), holder.statusIcon, contactData.getName(), holder.countText, isShownPic);
			}
			else
			{
				// With no stored contact, only the fixed contact uid below gets the welcome icon;
				// other senders keep whatever icon the view held.
				if(message.getContactUid().trim().equalsIgnoreCase("05550100000"))
					holder.statusIcon.setImageResource(R.drawable.welcomeuser);
			}
		}
		else if(message.getContactUid().trim().equalsIgnoreCase("05550100000"))
		{
			holder.dateText.setVisibility(View.GONE);
			holder.statusIcon.setImageResource(R.drawable.welcomeuser);
		}
		else
		{
			holder.dateText.setVisibility(View.GONE);
		}

		// Tapping the card opens the import screen for the message path.
		holder.contactRow.setOnClickListener(new ImportClickListener(this, message));

		// Selection colour wins; unselected group and channel rows keep the tint, while all others
		// turn transparent.
		if(message.isSelected()){
			holder.backgroundRow.setBackgroundColor(0x9934b5e4);
		}else{

			if(message.getChatType().equalsIgnoreCase(ChatType.CHAT_GROUP.toString()) || message.getChatType().equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString()))
			{
				holder.backgroundRow.setBackgroundColor(Color.parseColor("#E6F7FE"));
			}
			else
			{

				holder.backgroundRow.setBackgroundColor(Color.TRANSPARENT);
			}
		}

		// Both time views get the same text, and the block below decides which one is visible.
		holder.nameView.setText(DateUtils.formatTimeOfDay(message.getDate()));
		holder.secondaryName.setText(DateUtils.formatTimeOfDay(message.getDate()));

		// Tapping the sender icon opens a chat with the sender, except for channel messages.
		holder.statusIcon.setOnClickListener(new ContactClickListener3(this, message));

		// A selected group row shows only secondaryName among these views. In every other case
		// nameView ends visible and secondaryName hidden.
		if(isGroupTypeMsg==true && blnSelected)
		{
			holder.frame.setVisibility(View.GONE);
			holder.dateText.setVisibility(View.GONE);
			holder.secondaryName.setVisibility(View.VISIBLE);
			holder.infoRow.setVisibility(View.GONE);
			holder.nameView.setVisibility(View.GONE);
		}
		else
		{
			holder.secondaryName.setVisibility(View.GONE);
			holder.nameView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Retrieve the View from the inflater and bind the data at particular position to the view and return the view
	 * @param convertView
	 * @param position
	 * @return View
	 */
	@SuppressWarnings("static-access")
	@Override
	public View getView(View convertView, int position)
	{
		// A null convertView means nothing to recycle, so the layout is inflated and its holder
		// stored as the tag; otherwise the holder from the earlier inflation is reused.
		if (convertView == null)
		{
			convertView = (ViewGroup)inflater.inflate(R.layout.chat_namecard_row, null);
			holder = new ChatRowHolder(convertView);
			((ViewGroup)convertView).setTag(holder);
		}
		else
		{
			holder = (ChatRowHolder)convertView.getTag();
		}

		// bind runs on every call, so a recycled view is fully reset for this message.
		bind(key, message);

		return convertView;
	}


	/**
	 * Get RowType
	 * @return int
	 */
	@Override
	public int getViewType()
	{
		// ChatNameCardThumbRow returns this same value.
		return RowType.NAMECARDROW_LEFT.ordinal();
	}

	/**
	 * Holds the row's child views so findViewById runs once per inflated layout; being an inner
	 * class, it reads context from the enclosing row.
	 */
	private class ChatRowHolder
	{

		private TextView titleText;
		private ImageView badge, avatar, statusIcon;
		private LinearLayout bubble;
		private FontPreferenceTextView nameView,secondaryName;
		private TextView timeText, subtitleText, dateText;
		private RelativeLayout contactRow, infoRow;
		private LinearLayout backgroundRow;

		private TextView countText;
		FrameLayout frame;

		public ChatRowHolder(View view)
		{
			titleText = (TextView) view.findViewById(R.id.titleText);

			badge = (ImageView) view.findViewById(R.id.badge);

			// Assigns the shared static typeface each time a holder is built; dateText uses it
			// below.
			boldTypeface = AppUtils.getAvenirMediumTypeface(context);


			avatar = (ImageView) view.findViewById(R.id.imgCardPic);
			nameView = (FontPreferenceTextView) view.findViewById(R.id.messageText);
			// Keeps the view's own typeface and adds bold.
			nameView.setTypeface(nameView.getTypeface(), Typeface.BOLD);
			statusIcon = (ImageView) view.findViewById(R.id.imgSyncIcon);
			timeText = (TextView) view.findViewById(R.id.timeText);

			countText = (TextView) view.findViewById(R.id.countText);
			frame = (FrameLayout) view.findViewById(R.id.frame);
			subtitleText = (TextView) view.findViewById(R.id.subTitleText);
			contactRow = (RelativeLayout) view.findViewById(R.id.contactRow);
			backgroundRow = (LinearLayout) view.findViewById(R.id.backgroundRow);
			dateText  = (TextView) view.findViewById(R.id.storageLegicon);
			dateText.setTypeface(boldTypeface, Typeface.BOLD);

			bubble = (LinearLayout) view.findViewById(R.id.bubble);

			secondaryName = (FontPreferenceTextView) view.findViewById(R.id.secondaryName);
			// Takes nameView's typeface, which is already bold from above.
			secondaryName.setTypeface(nameView.getTypeface(), Typeface.BOLD);

			infoRow = (RelativeLayout) view.findViewById(R.id.infoRow);
		}
	}


	/**
	 * Override of hashCode() method; 
	 * returns hash code of this instance
	 * @return int
	 */
	@Override
	public int hashCode()
	{
		// Combines message and key hashes with the usual 31 multiplier, counting null as 0; with
		// both null the result is 31 * (31 * 1 + 0) + 0 = 961. It matches equals, which compares
		// the same two fields.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((message == null) ? 0 : message.hashCode());
		result = prime * result + ((key == null) ? 0 : key.hashCode());
		return result;
	}

	/**
	 * Override of equals() method; 
	 * compares current instance to the instance of ChatNameCardRow in argument
	 * @return boolean
	 */
	@Override
	public boolean equals(Object obj)
	{
		// Rows are equal only when both are exactly this class and their message and key are each
		// equal or both null.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ChatNameCardRow other = (ChatNameCardRow) obj;
		if (message == null)
		{
			if (other.message != null)
				return false;
		}
		else if (!message.equals(other.message))
			return false;
		if (key == null)
		{
			if (other.key != null)
				return false;
		}
		else if (!key.equals(other.key))
			return false;
		return true;
	}

	/**
	 * Getter method for the message shown in this row
	 * @return message
	 */
	@Override
	public ChatData getMessage() {
		return this.message;
	}

	/**
	 * Static, so every row shares the typeface last set by any holder.
	 */
	private static Typeface boldTypeface;

	/**
	 * Sets the sender icon from the profile picture url, or passes the literal "2" in its place
	 * when the url is null or empty; the 200 by 200 size, the 2 and the show-picture flag go
	 * through unchanged to setInitialsAvatar.
	 */
	private void loadImage(String avatarUrl, ImageView imageView,String name, TextView imageText, boolean bln) {

		if (avatarUrl != null && avatarUrl.length() > 0) {

			AppState.setInitialsAvatar(avatarUrl, imageView, 200, 200, imageText, name, 2, bln);

		} else{

			AppState.setInitialsAvatar("2", imageView, 200, 200, imageText, name, 2, bln);
		}
	}

}
