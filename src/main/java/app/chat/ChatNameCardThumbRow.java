/*
 * Builds and fills a chat-list row for an imported name card in a thumbnail layout. The
 * constructor reads a saved density and a large-screen flag once. getView inflates or recycles
 * chat_namecard_thumb_row, caches its views in a ThumbRowHolder tag and calls bind. bind sets
 * visibilities, the bubble background, density-based padding and screen-based margins, then passes
 * the card avatar as a Base64 PNG string to the ImageLoader and fills the sender fields from the
 * database. The holder field links getView and bind, so bind needs getView to have run first.
 */
package app.chat;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsano.gwc.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;

public class ChatNameCardThumbRow implements ChatRow, AppConstants
{
	private ChatData message;

	private LayoutInflater inflater;

	/**
	 * Reassigned by getView on every call, since this row may be bound to different recycled
	 * views.
	 */
	ThumbRowHolder holder;

	/**
	 * True when AppUtils reports the device flag; bind then sizes margins from the display and
	 * casts context to Activity.
	 */
	private boolean largeScreen = false;

	private ImageLoader imageLoader;

	Context context;

	private String key;

	private SharedPreferences prefs;

	/**
	 * Read once from the keys preferences in the constructor; it is 0 when never saved, which
	 * selects the smallest padding.
	 */
	private int density ;

	/**
	 * Constructor 
	 * 
	 * @param inflater
	 * @param message
	 */
	public ChatNameCardThumbRow(LayoutInflater inflater, ChatData message, String key, Context context, ImageLoader imageLoader)
	{
		this.message = message;
		this.inflater = inflater;
		this.key = key;
		this.context = context;
		// The context must support getSharedPreferences here, and it must be an Activity whenever
		// largeScreen is true.
		this.prefs = this.context.getSharedPreferences("keys", Activity.MODE_PRIVATE);
		density = prefs.getInt("density", 0);
		this.imageLoader = imageLoader;
		largeScreen = AppUtils.isDeviceFlagSet(this.context);
	}

	/**
	 * Bind data from particular position to the views in the layout
	 * @param key
	 * @param message
	 */


	public void bind(String key, final ChatData message)
	{
		// Unlike ChatNameCardRow, this reads the flag from the parameter.
		boolean blnSelected = message.isViewVisible();

		boolean isChannelTypeMsg = false;
		boolean isGroupTypeMsg = false;

		if (message.getChatType().equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())) 
		{
			isChannelTypeMsg = true;
		}

		if (message.getChatType().equalsIgnoreCase(ChatType.CHAT_GROUP.toString())) 
		{

			isGroupTypeMsg = true;
		}

		// Title and badge are reset first so recycled views do not keep them; encrypted messages
		// show the badge, and the title too when there is a local path.
		if(holder.titleText!=null)
		{
			holder.titleText.setVisibility(View.GONE);
		}
		holder.badge.setVisibility(View.GONE);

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
		holder.dateText.setVisibility(View.VISIBLE);

		holder.frame.setVisibility(View.VISIBLE);

		// Group and channel rows get a transparent bubble on a tinted row, though the selection
		// block below sets the row background again.
		if(isGroupTypeMsg== false && isChannelTypeMsg == false)
		{
			holder.bubble.setBackground(context.getResources().getDrawable(R.drawable.chat_bubble_left_crop));
		}
		else
		{
			holder.bubble.setBackgroundColor(Color.TRANSPARENT);
			holder.backgroundRow.setBackgroundColor(Color.parseColor("#E6F7FE"));
		}

		// Selected single or nearby rows swap in a different bubble drawable.
		if(blnSelected && (message.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString()) || message.getChatType().equalsIgnoreCase(ChatType.CHAT_NEARBY.toString())))
		{
			holder.bubble.setBackground(context.getResources().getDrawable(R.drawable.sketch_audio_message_rightbined));
		}

		// Padding is applied after the background, which may reset it
		if(density>=640)
		{
			// Left padding by density: 640 and 480 or more both give 60, exactly 320 gives 40, and
			// anything else, such as 400 or the default 0, gives 30.
			holder.bubble.setPadding(60, 20, 10, 10);
		}
		else if(density>=480)
		{
			holder.bubble.setPadding(60, 20, 10, 10);
		}
		else if(density == 320)
		{
			holder.bubble.setPadding(40, 10, 10, 10);
		}
		else
		{
			holder.bubble.setPadding(30, 10, 10, 10);
		}

		// Admin, client, subscription, single and nearby rows hide the sender icon and frame and
		// get a wider right margin than other types.
		if(message.getChatType().equalsIgnoreCase(ChatType.CHAT_ADMIN.toString()) ||
				message.getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString()) || 
				message.getChatType().equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString()) || 
				message.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString()) || 
				message.getChatType().equalsIgnoreCase(ChatType.CHAT_NEARBY.toString()))
		{
			holder.statusIcon.setVisibility(View.GONE);

			if(holder.frame!=null)
			{
				holder.frame.setVisibility(View.GONE);
			}

			// The cast needs the bubble's parent to be a LinearLayout.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.bubble.getLayoutParams();

			if(largeScreen)
			{

				Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
				android.graphics.Point size = new android.graphics.Point();
				display.getSize(size);
				int width = size.x;
				int height = size.y;

				WindowManager.LayoutParams p = new WindowManager.LayoutParams();
				p.copyFrom(((Activity)context).getWindow().getAttributes());

				// Screens within 1300 by 800 in either orientation get a right margin of 140 and
				// larger ones get 300; for example, 1280 by 800 gives 140 and 1920 by 1200 gives
				// 300. Devices without the flag get 180.
				if( (width < 1300 && height <= 800) || 
						(width <= 800 && height < 1300) )
					params.setMargins(0, 0, 140, 0);
				else
					params.setMargins(0, 0, 300, 0);
			}

			else
			{
				params.setMargins(0, 0, 180, 0);
			}

			// The params are set back so the new margin takes effect on layout.
			holder.bubble.setLayoutParams(params);
		}

		else 
		{

			// Other types hide the icon only when the message shows its picture; their right
			// margin is 70 or 300 on flagged devices by the same size test, and 80 otherwise.
			if(message.isShowPic())
			{
				holder.statusIcon.setVisibility(View.GONE);

				if(holder.frame!=null)
				{
					holder.frame.setVisibility(View.GONE);
				}
			}
			else
			{
				holder.statusIcon.setVisibility(View.VISIBLE);
			}

			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.bubble.getLayoutParams();

			if(largeScreen)
			{
				Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
				android.graphics.Point size = new android.graphics.Point();
				display.getSize(size);
				int width = size.x;
				int height = size.y;

				WindowManager.LayoutParams p = new WindowManager.LayoutParams();
				p.copyFrom(((Activity)context).getWindow().getAttributes());

				if( (width < 1300 && height <= 800) || 
						(width <= 800 && height < 1300) )
					params.setMargins(0, 0, 70, 0);
				else
					params.setMargins(0, 0, 300, 0);
			}

			else
			{
				params.setMargins(0, 0, 80, 0);
			}

			holder.bubble.setLayoutParams(params);
		}


		// The message text names the card source; null details leave avatar, title and subtitle as
		// they were.
		ChatDatabase.ContactDetails contactDetails = AppState.getDatabase(context).importSyncFile(message.getMessage(), true, context);

		if(null != contactDetails){

			byte[] data = contactDetails.getAvatarBytes();
			if(null != data)
			{
				// The avatar is decoded, re-encoded by encodeBitmap as a Base64 PNG string, and
				// given to the image loader in place of a path.
				try
				{
					Deflater deflater = new Deflater();
					deflater.setLevel(9);
					deflater.setInput(data);
					deflater.finish();
					ByteArrayOutputStream outputStream = new ByteArrayOutputStream(data.length);
					byte[] buffer = new byte[1024];
					while(!deflater.finished())
					{
						int count = deflater.deflate(buffer);
						outputStream.write(buffer, 0, count);
					}
					deflater.end();
					try
					{
						outputStream.close();
					}
					catch(IOException e)
					{
						// closing a ByteArrayOutputStream has no effect
					}
					byte[] compressedData = outputStream.toByteArray();

					// decodeByteArray returns null for bytes it cannot read; encodeBitmap then
					// throws, and the catch below shows the default avatar.
					Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					String bitmapFilePath = encodeBitmap(bitmap);
					imageLoader.loadImage(bitmapFilePath, "", holder.avatar);
				}
				catch(Exception e)
				{
					e.printStackTrace();
					holder.avatar.setImageResource(AppState.defaultAvatars[0]);
				}
			}
			else
			{
				holder.avatar.setImageResource(AppState.defaultAvatars[0]);
			}


			// The subtitle falls back from display name to alternate name to the empty string.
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


		// Group and channel rows show the sender's stored name, looked up by the number part of
		// the broadcast names; channel rows replace it with the contact's own name.
		if(isGroupTypeMsg== true || isChannelTypeMsg == true){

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

			if(contactData!=null)
			{
				if(isChannelTypeMsg == true)
				{
					holder.dateText.setText(contactData.getName());
				}
				boolean isShownPic;

				if(holder.frame!=null)
				{
					holder.frame.setVisibility(View.VISIBLE);
				}

				// Only the text false, in any case, turns the picture off; null or any other text
				// leaves it on.
				if(contactData.getShowProfilePic() !=null)
				{
					if(contactData.getShowProfilePic().equalsIgnoreCase("false"))
						isShownPic = false;
					else
						isShownPic = true;
				}
				else
				{
					isShownPic = true;
				}

				holder.statusIcon.setVisibility(View.VISIBLE);
				// This loadImage takes the count view before the name, the reverse of the order in
				// ChatNameCardRow.
				loadImage(contactData.getProfilePic(), holder.statusIcon, holder.countText, contactData.getName(), isShownPic);
			}
			else
			{
				// Without a stored contact, only the fixed uid gets the welcome icon.
				if(message.getContactUid().trim().equalsIgnoreCase("05550100000"))
					holder.statusIcon.setImageResource(R.drawable.welcomeuser);
			}
		}
		else if(message.getContactUid().trim().equalsIgnoreCase("05550100000"))
		{
			// Other rows hide dateText, and the fixed uid also gets the welcome icon.
			holder.dateText.setVisibility(View.GONE);
			holder.statusIcon.setImageResource(R.drawable.welcomeuser);
		}
		else
		{
			holder.dateText.setVisibility(View.GONE);
		}


		// Here card taps go to StorageImportClickListener and icon taps go to
		// ContactClickListener4.
		holder.contactRow.setOnClickListener(new StorageImportClickListener(this, message));

		// Unselected rows turn transparent here, including group and channel rows tinted earlier.
		if(message.isSelected()){
			holder.backgroundRow.setBackgroundColor(0x9934b5e4);
		}else{
			holder.backgroundRow.setBackgroundColor(Color.TRANSPARENT);
		}


		holder.nameView.setText(DateUtils.formatTimeOfDay(message.getDate()));

		holder.statusIcon.setOnClickListener(new ContactClickListener4(this, message));

		if((isGroupTypeMsg==true || isChannelTypeMsg == true) && blnSelected)
		{
			// Selected group or channel rows keep dateText's space but hide it, and drop the
			// frame.
			holder.dateText.setVisibility(View.INVISIBLE);
			holder.frame.setVisibility(View.GONE);
		}

	}


	/**
	 * Compresses the bitmap as PNG, where quality 100 has no effect, and returns its Base64 text
	 * with the line breaks of Base64.DEFAULT; the bitmap must not be null.
	 */
	public String encodeBitmap(Bitmap bitmap){

		String imgage_string = "";           
		ByteArrayOutputStream bYtE = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG,100, bYtE);
		byte[] byteArray = bYtE.toByteArray();

		imgage_string = Base64.encodeToString(byteArray,  Base64.DEFAULT);

		return imgage_string;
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
		// A null convertView means a fresh inflate with its holder stored as the tag; otherwise
		// the earlier holder is taken from the tag, and bind then resets the whole view.
		if (convertView == null)
		{
			convertView = (ViewGroup)inflater.inflate(R.layout.chat_namecard_thumb_row, null);
			holder = new ThumbRowHolder(convertView);
			((ViewGroup)convertView).setTag(holder);
		}
		else
		{
			holder = (ThumbRowHolder)convertView.getTag();
		}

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
		// Returns the same row type value as ChatNameCardRow.
		return RowType.NAMECARDROW_LEFT.ordinal();
	}

	/**
	 * A static holder only looks up views and cannot read the row's context.
	 */
	private static class ThumbRowHolder
	{

		private TextView titleText;
		private ImageView badge, avatar, statusIcon;
		private LinearLayout bubble;
		private FontPreferenceTextView nameView;
		private TextView timeText, subtitleText, dateText;
		private RelativeLayout contactRow;
		private LinearLayout backgroundRow;

		private TextView countText;
		FrameLayout frame;

		public ThumbRowHolder(View view)
		{
			titleText = (TextView) view.findViewById(R.id.titleText);
			badge = (ImageView) view.findViewById(R.id.badge);
			avatar = (ImageView) view.findViewById(2131626344);
			nameView = (FontPreferenceTextView) view.findViewById(R.id.messageText);
			statusIcon = (ImageView) view.findViewById(2131625170);
			timeText = (TextView) view.findViewById(R.id.timeText);
			countText = (TextView) view.findViewById(R.id.countText);
			frame = (FrameLayout) view.findViewById(R.id.frame);
			subtitleText = (TextView) view.findViewById(R.id.subTitleText);
			contactRow = (RelativeLayout) view.findViewById(R.id.contactRow);
			backgroundRow = (LinearLayout) view.findViewById(R.id.backgroundRow);
			dateText  = (TextView) view.findViewById(R.id.storageLegicon);

			bubble = (LinearLayout) view.findViewById(R.id.bubble);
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
		// Uses the same message-and-key combination as ChatNameCardRow, consistent with equals;
		// with both fields null it gives 961.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((message == null) ? 0 : message.hashCode());
		result = prime * result + ((key == null) ? 0 : key.hashCode());
		return result;
	}

	/**
	 * Override of equals() method; 
	 * compares current instance to the instance of ChatNameCardThumbRow in argument
	 * @return boolean
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ChatNameCardThumbRow other = (ChatNameCardThumbRow) obj;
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
	 * Passes the literal "2" in place of an empty or null url; the other arguments go through
	 * unchanged to setInitialsAvatar.
	 */
	private void loadImage(String avatarUrl, ImageView imageView,TextView imageText, String name, boolean bln) {

		if (avatarUrl != null && avatarUrl.length() > 0) {

			AppState.setInitialsAvatar(avatarUrl, imageView, 200, 200, imageText, name, 2, bln);

		} else{

			AppState.setInitialsAvatar("2", imageView, 200, 200, imageText, name, 2, bln);
		}
	}

}
