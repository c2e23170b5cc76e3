/*
 * Renders one received image, video or sticker chat message as a list row and handles the actions
 * that row offers. getView inflates one of two layouts, chosen by chat type, and caches its child
 * views in a ViewHolder stored as the view's tag. It then calls bindChatMessage, which sets
 * visibility, sizes, text, images, click listeners and an ActionMenu from the ChatData and from
 * width and density values read from shared preferences. The constructor writes several static
 * fields that every instance shares and that the ViewHolder constructor reads, so a renderer must
 * be constructed before any holder is built. sendToMywall posts the message's media to a remote
 * service and SendTask runs it off the main thread, then shows a toast. openAttachment starts a
 * video player or a media viewer for the message's local file.
 */
package app.chat;

import com.bumptech.glide.Glide;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsano.gwc.ChatScreenActivity;
import com.galsano.gwc.R;
import com.galsano.gwc.attachments.MediaViewer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * getView, getViewType and getMessage are the ChatRow overrides; equals and hashCode compare only
 * the message and the profile picture URL.
 */
public class ChatRowRenderer implements ChatRow, AppConstants
{
	/**
	 * Refilled from the database's slides by checkRewardsChannel.
	 */
	private List<ContactInfo> channels = new ArrayList<>();
	/**
	 * Set true by checkRewardsChannel when any slide is named "rewards", ignoring case; nothing in
	 * this class sets it back to false.
	 */
	boolean hasRewardsChannel = false;
    /**
     * The slide list loaded by the constructor, used only to decide hasMywallChannel.
     */
    private List<ContactInfo> channelList = new ArrayList<ContactInfo>();
   
	/**
	 * Holder of the row being bound; getView assigns it before calling bindChatMessage, and each
	 * later getView call replaces it.
	 */
	ViewHolder			viewHolder;
	public Context		context;
	/**
	 * Rebuilt on every bind; which items it holds depends on the message type and on the static
	 * flags below.
	 */
	ActionMenu 			optionsMenu;
	ChatDatabase 		chatDb;

	private ChatData			chatMessage;
    private String				profilePicUrl;
    private ImageLoader	downloadListener;
	
    private LayoutInflater		inflater;
    private SharedPreferences	prefs;
    /**
     * Base width in pixels for caption, thumbnail and box sizes; read from the "width" preference,
     * 200 when unset.
     */
    private int 				bubbleWidth;
    /**
     * Read from the "density" preference, 0 when unset; bindChatMessage compares it with 640 and
     * 480, so an unset value always takes the lowest-density branch.
     */
    private int 				density;
    private boolean				isTablet;
    /**
     * Static, so the last constructed renderer decides the typeface used by every ViewHolder
     * created afterwards.
     */
    private static  Typeface	chatTypeface;
	
    /**
     * Static and shared by all renderers; the constructor sets it true when any slide's phone
     * equals "mywall", ignoring case, and nothing in this class resets it.
     */
    private static boolean hasMywallChannel = false;
    /**
     * These five static strings hold the values returned by the ChatHelper getters in the
     * constructor and are compared with "true" or "false", ignoring case. They must be non-null
     * whenever a holder is built or a row is bound, because equalsIgnoreCase is called on them.
     */
    private static String     forwardEnabled;
    private static String     saveEnabled;
    private static String     copyEnabled;
    private static String     shareEnabled;
    private static String     deleteEnabled;
    
    /**
     * Ids given to the menu items; they do not follow declaration order, since menuIdThird is 6
     * and menuIdFourth to menuIdSixth are 3 to 5.
     */
    int menuIdFirst = 1;
    int menuIdSecond = 2;
    int menuIdThird = 6;
    int menuIdFourth = 3;
    int menuIdFifth = 4;
    int menuIdSixth = 5;
	
	/**
	 * Keeps the message and its helpers, then reads layout values and the static menu flags once.
	 * Every later getView uses the values captured here.
	 */
	public ChatRowRenderer(LayoutInflater inflater, ChatData chatMessage, String profilePicUrl, Context context, ImageLoader downloadListener) 
	{
		this.chatMessage =		chatMessage;
		this.inflater =			inflater;
		this.profilePicUrl =	profilePicUrl;
		this.downloadListener = downloadListener;
		this.context =			context;
		// Used during binding for contact name and contact lookups and for the transfer-state
		// check.
		this.chatDb = 	MainApplication.getDatabase(context);
    	
		// The private "keys" preferences file supplies both bubbleWidth and density.
		prefs = 				this.context.getSharedPreferences("keys", Context.MODE_PRIVATE); 
		bubbleWidth = 			prefs.getInt("width", 200);
    	density = 				prefs.getInt("density", 0);
		// When true, bindChatMessage measures the screen and picks tablet widths instead of widths
		// derived from bubbleWidth alone.
		isTablet = 				AppUtils.isDeviceFlagSet(this.context);
		
		chatTypeface = 			AppUtils.getAvenirMediumTypeface(this.context);		
		// Each new renderer overwrites these static values for all existing renderers too.
		forwardEnabled = 				ChatHelper.getTwitter(this.context);
		saveEnabled = 			ChatHelper.getFacebook(this.context);
		copyEnabled = 		ChatHelper.getLinkedIn(this.context);
		shareEnabled = 		ChatHelper.getGooglePlus(this.context);
		deleteEnabled = 		ChatHelper.getTumblr(this.context);
		
		// Stops at the first slide whose phone matches. Every slide checked before that match must
		// have a non-null phone, since equalsIgnoreCase is called on it.
		channelList = MainApplication.getDatabase(this.context).getSlides();
        for (int i = 0; i < channelList.size(); i++) 
        {
            if(channelList.get(i).getPhone().equalsIgnoreCase("mywall"))
            {
            	hasMywallChannel = true;
            	break;
            }
        }
		
	}
	
	
	/**
	 * Fills the cached views from chatMessage and needs viewHolder already set by getView. Because
	 * holders are recycled, every view that is changed only under some condition is first reset to
	 * a default. The steps run in this order: backgrounds, avatar, time, size text, sender name,
	 * listeners, media sizing and download state inside a try, then the menu and the contact-info
	 * overlay. An exception inside the try is printed, and the remaining steps still run.
	 */
	public void bindChatMessage( String profilePicUrl, final ChatData chatMessage, final ImageLoader downloadListener) 
	{	
		// For group and channel rows this flag switches the row to the overlay-only form at the
		// end of the method.
		boolean				showContactInfo = chatMessage.isShowContactInfo();
		// Both flags compare the chat type with the enum name, ignoring case.
		boolean				isChannel = 		chatMessage.getChatType().equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString());
		boolean				isGroup = 			chatMessage.getChatType().equalsIgnoreCase(ChatType.CHAT_GROUP.toString());
		
		/* ------------------------------------------------------------------------------------------------ */
		
		viewHolder.progressBar.setVisibility(View.GONE);		

		// The size text exists only in some inflated layouts, hence the null check before it is
		// hidden.
		if (viewHolder.sizeText != null)
			viewHolder.sizeText.setVisibility(TextView.GONE);
		// Resets from any state a recycled row left behind; later steps may hide these again.
		viewHolder.bottomLayout.setVisibility(View.VISIBLE);
		viewHolder.mediaContainer.setVisibility(FrameLayout.VISIBLE);
		
		viewHolder.statusIcon.setVisibility(ImageView.GONE);
		// The status icon needs isShowStatus, and the size text additionally needs
		// isShowStatusText; otherwise both stay hidden.
		if (chatMessage.isShowStatus())
		{
			viewHolder.statusIcon.setVisibility(ImageView.VISIBLE);
			if (chatMessage.isShowStatusText())
			{
				if (viewHolder.sizeText != null)
					viewHolder.sizeText.setVisibility(TextView.VISIBLE);
			}	
		}
		
		/* ------------------------------------------------------------------------------------------------ */
		
		if (isGroup || isChannel)		//TRANSPARENT ALWAYS STYLE
		{
			// The root background set here is set again after the try block, so that later step
			// decides the final colour.
			viewHolder.captionLayout.setBackgroundColor(Color.TRANSPARENT);
			viewHolder.rootLayout.setBackgroundColor(Color.parseColor("#E6F7FE"));
		}	
		else
        	viewHolder.captionLayout.setBackground(this.context.getDrawable(R.drawable.grey_bubble100));
	
		
		// For single chats showing contact info, this drawable replaces the grey bubble chosen
		// just above.
		if (showContactInfo)
			if (chatMessage.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString()))
            	viewHolder.captionLayout.setBackground(this.context.getDrawable(R.drawable.white_box));
		
       /* -------------------------------------------------------------------------------------------------- */
        
		viewHolder.videoPlayIcon.setVisibility(View.GONE);
		// These start hidden on every bind; the download-state logic further down shows them again
		// when it applies.
		viewHolder.clockIcon.setVisibility(View.GONE);
		viewHolder.dateView.setVisibility(View.GONE);
		
		/* ------------------------------------------------------------------------------------------------- */
		
		if (!chatMessage.getChatType().equalsIgnoreCase(ChatType.CHAT_ADMIN.toString()) &&
			!chatMessage.getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString()) &&
			!chatMessage.getChatType().equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString()) &&
			!chatMessage.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString()))		//POSSIBLE FOR GROUP & CHANNELS
		{
			// Group, channel and any other type not listed above get an avatar unless isHideAvatar
			// is set, in which case the media container is hidden too.
			if (chatMessage.isHideAvatar())
			{
				viewHolder.avatarImage.setVisibility(View.GONE); 					//DO NOT SHOW ICON PROFILE PICTURE
				if (viewHolder.mediaContainer != null)
					viewHolder.mediaContainer.setVisibility(View.GONE);
			}
			else
				viewHolder.avatarImage.setVisibility(View.VISIBLE); 				//DEFAULT SHOW IMAGE
		}
		else
		{
			// Admin, client-message, subscription and single chats never show an avatar, and their
			// media container is hidden as well.
			viewHolder.avatarImage.setVisibility(View.GONE);
			if (viewHolder.mediaContainer != null)
				viewHolder.mediaContainer.setVisibility(View.GONE);
		}
		 
		
		/* --------------------------------------------------------------------------------------------------- */
		
		// Convert TimeStamp to Date
		viewHolder.secondaryOverlay.setText(DateUtils.formatTimeOfDayFromString(chatMessage.getTimestamp()));
		
		
		// Stickers hide both side icons and the size caption. Other types show them and put the
		// formatted file size into both the caption and the download button label.
		if (chatMessage.getMessageType().equals(MessageType.STICKER.toString()))
		{
			viewHolder.stickerIconLeft.setVisibility(View.GONE);
			viewHolder.stickerIconRight.setVisibility(View.GONE);
			viewHolder.captionText.setVisibility(View.GONE);
		}
		else 
		{
			viewHolder.stickerIconLeft.setVisibility(View.VISIBLE);
			viewHolder.stickerIconRight.setVisibility(View.VISIBLE);
			viewHolder.captionText.setVisibility(View.VISIBLE);	//default show size
			
			// The caption gets two leading spaces before the formatted size.
			viewHolder.captionText.setText("  " + ChatHelper.formatFileSize(chatMessage.getFileSize()));
			viewHolder.downloadButton.setText(ChatHelper.formatFileSize(chatMessage.getFileSize()));
		}

		/* ----------------------------------------------------------------------------------------------------- */

		if (chatMessage.getChatType().equals(ChatType.CHAT_ADMIN.toString()))
			viewHolder.senderName.setVisibility(TextView.GONE); 		//NEVER SHOW FOR ADMIN
		
		
		// Group and channel rows show the sender: first the stored contact name for the number
		// extracted from the source id, or "" when there is none. For channels, the name is then
		// replaced by the contact record's name when that record exists.
		if (isGroup || isChannel)		//TRANSPARENT ALWAYS STYLE
        {
			viewHolder.senderName.setVisibility(View.VISIBLE);

		    String sourceUandMeId = chatMessage.getSourceId();
            String contactNum = AppUtils.extractNumberPart(sourceUandMeId);
            String contactName = chatDb.getContactName(contactNum);
                  
       		if (contactName != null)
       			viewHolder.senderName.setText(contactName); 						//Add sender first for groups
       		else
       			viewHolder.senderName.setText("");
       			
            ContactData contact = chatDb.getContact(contactNum);
            if (contact != null) 
            {
            	if (isChannel)
                    viewHolder.senderName.setText(contact.getName());
            	
            	String contactImagePath = contact.getImagePath();
            	
                // The profile picture is drawn round unless the contact's visibility value is
                // non-null and equals "false", ignoring case; a null value keeps it round.
                boolean isHideProfilePicture = (contact.getProfilePicVisibility() != null && contact.getProfilePicVisibility().equalsIgnoreCase("false"));
                                
                // The timeText view and the contact's name are passed as the default view and text
                // for the initials avatar.
                loadContactImage(contactImagePath, viewHolder.avatarImage, contact.getName(), viewHolder.timeText, !isHideProfilePicture);
            }
            else 
            {
            	// With no contact record, only one fixed recipient id gets the admin logo; any
            	// other avatar keeps whatever image the recycled view held.
            	if (chatMessage.getRecipientId().trim().equalsIgnoreCase("05550100000"))
            		viewHolder.avatarImage.setImageResource(R.drawable.admin_logo);
            }
        }
		else 																			//SHOW ONLY ICON
		{
            // Outside groups and channels the sender name is hidden in both branches; only the
            // fixed recipient id also gets the admin logo.
            if (chatMessage.getRecipientId().trim().equalsIgnoreCase("05550100000"))
            {
            	viewHolder.avatarImage.setImageResource(R.drawable.admin_logo);
            	viewHolder.senderName.setVisibility(View.GONE);
            }
            else
            	viewHolder.senderName.setVisibility(View.GONE);
		}
		
		// Tapping the media starts the download listener with this renderer and the message passed
		// twice.
		viewHolder.mediaImage.setOnClickListener(new DownloadClickListener3(this, chatMessage, chatMessage, profilePicUrl));
		  
		
		// buildFilePath returns null for any type other than video or image, such as a sticker, so
		// chatFile is null for those.
		String filePath = buildFilePath(chatMessage.getMediaUrl(), chatMessage.getMessageType(), chatMessage.isSent(),this.context);
		
		/*--------------------------------------------------------------------------------------------------------------------------*/
		
		final boolean isEmpty = (filePath != null && !TextUtils.isEmpty(filePath)) ;
		// chatFile is built only for a non-null, non-empty path; when it is null, the missing-file
		// branch below is skipped.
		final File chatFile = isEmpty ? (new File(filePath)) : null;
		
		// The footer and the overlay image both forward taps back to this renderer.
		viewHolder.footerLayout.setOnClickListener(new ItemClickForwarder(this));
		viewHolder.overlayImage.setOnClickListener(new ItemTapForwarder(this));
		// The action button gets another listener at the end of this method, which replaces this
		// one.
		viewHolder.actionButton.setOnClickListener(new RetryDownloadClickListener(this, chatMessage, chatMessage));
	

		/*-----------------------------------------------------------------------------------------------------------------------------*/
				
		viewHolder.stickerIconLeft.setOnClickListener(new VideoOpenClickListener(this, chatMessage));
		// The right side icon opens the share flow for this message; for videos that icon is made
		// invisible further down.
		viewHolder.stickerIconRight.setOnClickListener(new TwitterShareClickListener(this, chatMessage));
		
		// Any exception from here on, including a ClassCastException when a tablet's context is
		// not an Activity, is printed and the bind carries on after the catch.
		try 
		{
			if (chatMessage.getMessageType().equals(MessageType.STICKER.toString())) 
			{
				// The sticker URL is a fixed storage base followed by the media data. The image is
				// loaded at 200 by 200 and keeps the layout params the holder already had.
				String stickerUrl = "https://storage.example/MediaStorage/" + chatMessage.getMediaData();
				if (stickerUrl != null)
					MainApplication.loadAvatar(context, stickerUrl, viewHolder.mediaImage, false, false, 200, 200, null);
			}
			else
			{				
				// A caption is shown only if it is non-null, non-empty and not the literal text
				// "null".
				if (chatMessage.getCaption() != null && chatMessage.getCaption().length() > 0 && !chatMessage.getCaption().equals("null")) 
				{
					viewHolder.captionTextView.setVisibility(View.VISIBLE);
					
					// Caption width for bubbleWidth 200: a phone gets 200 - 40 = 160; a small
					// tablet gets 200*0.5 - 40*0.5 = 80; a large tablet gets 200*0.4 - 40*0.4 =
					// 64. bubbleWidth/5 is integer division, so 203 gives 40.
					int textWidth = 0;
					if (isTablet)
					{
						// Reading the screen size requires the renderer's context to be an
						// Activity.
						Display display = ((Activity) this.context).getWindowManager().getDefaultDisplay();
						Point size = new Point();  
						display.getSize(size);  
						int width = size.x;  
						int height = size.y;
						
						// Small-screen test: 1280x800 passes the first clause and 800x1280 passes
						// the second, while 1920x1200 fails both and uses the large-tablet width.
						if ((width < 1300 && height <= 800) || (width <= 800 && height < 1300))
			            {
			            	textWidth = (int)(bubbleWidth * 0.5 - (bubbleWidth /5) * 0.5);
			            }
			            else 
			            {
			            	textWidth = (int)(bubbleWidth * 0.4 - (bubbleWidth /5) * 0.4);
			            }	
					}
					else
						textWidth = bubbleWidth - (bubbleWidth / 5);
					
					viewHolder.captionTextView.setWidth(textWidth);

					String message = chatMessage.getCaption();
					// The caption is split on "&:&". The first part is loaded as the preview image
					// and the second part is shown as text. A caption with nothing after the
					// marker keeps an empty second part.
					if (chatMessage.getCaption() != null && chatMessage.getCaption().contains("&:&") )
					{
					    // Only parts 0 and 1 are read, so for "a&:&b&:&c" the preview loads "a",
					    // the text shows "b", and "c" is dropped.
					    String title = message.split("&:&", -1)[0];
					    String url = message.split("&:&", -1)[1];
						
					    viewHolder.linkPreviewImage.setVisibility(View.VISIBLE);
						Glide.with(context.getApplicationContext()).load(title).into(viewHolder.linkPreviewImage);
						
						viewHolder.captionTextView.setText(url);
						ChatHelper.noOpLog("*****Statuslink*****", ""+url);
					}
					else
					{
					    viewHolder.linkPreviewImage.setVisibility(View.GONE);
						viewHolder.captionTextView.setText(chatMessage.getCaption());
					}
						
					// The typeface is applied to the caption only; the description below keeps its
					// default.
					viewHolder.captionTextView.setTypeface(chatTypeface);
				} 
				else 
				{
					if (viewHolder.captionTextView != null)
						viewHolder.captionTextView.setVisibility(View.GONE);
				}	
				
				
				// The description is shown when it is non-null and non-empty; unlike the caption,
				// the text "null" is not excluded.
				if (chatMessage.getDescription() != null && chatMessage.getDescription().length() > 0) 
				{
					viewHolder.captionSubtext.setVisibility(View.VISIBLE);
					
					int textWidth = 0;
					if (isTablet)
					{
						Display display = ((Activity) this.context).getWindowManager().getDefaultDisplay();  
						Point size = new Point();  
						display.getSize(size);  
						int width = size.x;  
						int height = size.y;
			            // Small tablets use the caption formula. Large tablets start from the
			            // media width, add 300 when it is below 500 and cap the result at 800: 300
			            // gives 600, 499 gives 799, 600 stays 600 and 900 gives 800.
			            if ((width < 1300 && height <= 800) || (width <= 800 && height < 1300))
			            {
			            	textWidth = (int)(bubbleWidth * 0.5 - (bubbleWidth /5) * 0.5);
			            }
			            else 
			            {
			            	textWidth = chatMessage.getMediaWidth();
			            	if (textWidth < 500)
			            		textWidth = chatMessage.getMediaWidth() + 300;
			            	if (textWidth > 800)
			            		textWidth = 800;	
			            }
					}
					else
						textWidth = bubbleWidth - (bubbleWidth /5);
					
					viewHolder.captionSubtext.setWidth(textWidth);
				    viewHolder.captionSubtext.setText(chatMessage.getDescription());
				}
				else 
				{
					if (viewHolder.captionSubtext != null)
						viewHolder.captionSubtext.setVisibility(View.GONE);
				}
				
				viewHolder.mediaImage.setVisibility(View.VISIBLE);
				// Admin, client-message and subscription rows get a fixed box: 400 wide on small
				// tablets, 700 on large tablets, bubbleWidth - bubbleWidth/5 on phones.
				if (chatMessage.getChatType() != null &&
						(chatMessage.getChatType().equalsIgnoreCase(ChatType.CHAT_ADMIN.toString()) || 
						chatMessage.getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString()) ||
						chatMessage.getChatType().equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString())))			// admin
				{
					int boxWidth = 0;
					Display display = ((Activity) this.context).getWindowManager().getDefaultDisplay();  
					Point size = new Point();  
					display.getSize(size);  
					int width = size.x;  
					int height = size.y;
					if (isTablet)
					{
			            if ((width < 1300 && height <= 800) || (width <= 800 && height < 1300))
			            {
			            	boxWidth = 400;
			            }
			            else 
			            {
			            	boxWidth = 700;
			            }
					}
					else
						boxWidth = bubbleWidth - (bubbleWidth /5);

					viewHolder.mediaImage.setVisibility(View.VISIBLE);
					viewHolder.senderName.setVisibility(TextView.GONE); 		//Show image with Admin image type
					
					// The media image height starts at 800; only small tablets lower it to 600.
					// The container is 400 high on small tablets, 550 on large tablets and 800 on
					// phones.
					viewHolder.mediaImage.setLayoutParams(new FrameLayout.LayoutParams(boxWidth, 800));
					
					if (isTablet)
					{ 
			            if ((width < 1300 && height <= 800) || (width <= 800 && height < 1300))
			            {
							viewHolder.mediaImage.setLayoutParams(new FrameLayout.LayoutParams(boxWidth, 600));
							viewHolder.secondaryContainer.setLayoutParams(new LinearLayout.LayoutParams(boxWidth, 400));
			            }
			            else 
			            {
			    			viewHolder.secondaryContainer.setLayoutParams(new LinearLayout.LayoutParams(boxWidth, 550));
			            }	
					}
					else
						viewHolder.secondaryContainer.setLayoutParams(new LinearLayout.LayoutParams(boxWidth, 800));
					
					// An existing local file is decoded by ImageLoadTask; otherwise the download
					// listener fetches the media data and stores it at filePath into the image
					// view.
					if (chatFile != null && chatFile.exists())
					{
						ImageLoadTask imageLoad = new ImageLoadTask(this, filePath);
						// A Handler built with no arguments posts to the calling thread's looper,
						// so the load runs after the current bind returns.
						Handler imageHandler = new Handler();
						imageHandler.post(imageLoad);
					}
					else 
						downloadListener.loadImage(chatMessage.getMediaData(), filePath, viewHolder.mediaImage);
				}
				else 
				{
					// A non-admin image starts with a thumbnail width of bubbleWidth -
					// bubbleWidth/3 in groups and channels and bubbleWidth - bubbleWidth/5
					// elsewhere; for 200 that gives 134 and 160.
					if (chatMessage.getMessageType().equalsIgnoreCase(MessageType.IMAGE.toString()))
	            	{
						viewHolder.videoPlayIcon.setVisibility(View.VISIBLE);
						
						int thumbWidth = 0;
						chatMessage.getMediaWidth();
						
						if (chatMessage.getChatType().equalsIgnoreCase(ChatType.CHAT_GROUP.toString()) 
								|| chatMessage.getChatType().equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString()))
							thumbWidth = bubbleWidth - (bubbleWidth /3);
						else
							thumbWidth = bubbleWidth - (bubbleWidth /5);
						
						
						// On tablets the width is replaced by the tablet formula whatever the chat
						// type.
						if (isTablet)
						{
							Display display = ((Activity) this.context).getWindowManager().getDefaultDisplay();  
							Point size = new Point();  
							display.getSize(size);  
							int width = size.x;  
							int height = size.y;
				            if ((width < 1300 && height <= 800) || (width <= 800 && height < 1300))
				            {
				            	thumbWidth = (int)(bubbleWidth * 0.5 - (bubbleWidth /5) * 0.5);
	            				
				            	// Small tablets always use the raw media height for the image. The
				            	// container is 400 high for heights over 500, so 650 gives image
				            	// 650 with container 400, and 300 gives both 300.
				            	if (chatMessage.getMediaHeight() > 700)
								{
									viewHolder.mediaImage.setLayoutParams(new FrameLayout.LayoutParams(thumbWidth, chatMessage.getMediaHeight()));
				            		viewHolder.secondaryContainer.setLayoutParams(new LinearLayout.LayoutParams(thumbWidth, 400));
								}
				            	else if (chatMessage.getMediaHeight() > 500)
								{
									viewHolder.mediaImage.setLayoutParams(new FrameLayout.LayoutParams(thumbWidth, chatMessage.getMediaHeight()));
				            		viewHolder.secondaryContainer.setLayoutParams(new LinearLayout.LayoutParams(thumbWidth, 400));
								}
								else
								{
									viewHolder.mediaImage.setLayoutParams(new FrameLayout.LayoutParams(thumbWidth, chatMessage.getMediaHeight()));
									viewHolder.secondaryContainer.setLayoutParams(new LinearLayout.LayoutParams(thumbWidth, chatMessage.getMediaHeight()));
								}
				            }
				            else 
				            {
				            	// Large tablet with bubbleWidth 200: 200*0.4 - 40*0.4 = 64.
				            	// Heights over 800 are capped at 600. At 200 or below the raw
				            	// height is used and the container wraps content.
				            	thumbWidth = (int)(bubbleWidth * 0.4 - (bubbleWidth /5) * 0.4);
	            				
				            	if (chatMessage.getMediaHeight() > 800)
								{
				            		viewHolder.mediaImage.setLayoutParams(new FrameLayout.LayoutParams(thumbWidth, 600));
				            		viewHolder.secondaryContainer.setLayoutParams(new LinearLayout.LayoutParams(thumbWidth, 600));
								}
				            	else if (chatMessage.getMediaHeight() > 400)
								{
				            		// A height of 600 gives an image 350 high and a container 450
				            		// high.
				            		int h = chatMessage.getMediaHeight() - 250;
				            		viewHolder.mediaImage.setLayoutParams(new FrameLayout.LayoutParams(thumbWidth, h));
				            		viewHolder.secondaryContainer.setLayoutParams(new LinearLayout.LayoutParams(thumbWidth, h+ 100));
								}
				            	else if (chatMessage.getMediaHeight() > 200)
								{
				            		// A height of 300 gives an image 250 high and a container 350
				            		// high.
				            		int h = chatMessage.getMediaHeight() - 50;
				            		viewHolder.mediaImage.setLayoutParams(new FrameLayout.LayoutParams(thumbWidth, h));
				            		viewHolder.secondaryContainer.setLayoutParams(new LinearLayout.LayoutParams(thumbWidth, h+ 100));
								}
								else
								{
									int h = chatMessage.getMediaHeight();
									viewHolder.mediaImage.setLayoutParams(new FrameLayout.LayoutParams(thumbWidth, h));
            		        		viewHolder.secondaryContainer.setLayoutParams(new LinearLayout.LayoutParams(thumbWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
		            			}	            				
				            }

            		    }
						else
						{
							// Phones keep the raw media height for the image and choose only the
							// container height by density. At 640 or more, heights over 700 get
							// 800 and the rest wrap. At 480 or more they get 600 over 700, 400
							// over 500 and wrap below that. Lower densities get 400 over 500 and
							// wrap below that.
							if (density >= 640)
            		        {
	            				if (chatMessage.getMediaHeight() > 700)
								{
									viewHolder.mediaImage.setLayoutParams(new FrameLayout.LayoutParams(thumbWidth, chatMessage.getMediaHeight()));
				            		viewHolder.secondaryContainer.setLayoutParams(new LinearLayout.LayoutParams(thumbWidth, 800));	
								}
				            	else if (chatMessage.getMediaHeight() > 500)
								{
									viewHolder.mediaImage.setLayoutParams(new FrameLayout.LayoutParams(thumbWidth, chatMessage.getMediaHeight()));
				            		viewHolder.secondaryContainer.setLayoutParams(new LinearLayout.LayoutParams(thumbWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
								}
								else
								{
									viewHolder.mediaImage.setLayoutParams(new FrameLayout.LayoutParams(thumbWidth, chatMessage.getMediaHeight()));
            		        		viewHolder.secondaryContainer.setLayoutParams(new LinearLayout.LayoutParams(thumbWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
		            			}	
            		        }
							else if (density >= 480)
							{
	            				if (chatMessage.getMediaHeight() > 700)
								{
									viewHolder.mediaImage.setLayoutParams(new FrameLayout.LayoutParams(thumbWidth, chatMessage.getMediaHeight() ));
				            		viewHolder.secondaryContainer.setLayoutParams(new LinearLayout.LayoutParams(thumbWidth, 600));	
								}
				            	else if (chatMessage.getMediaHeight() > 500)
								{
				            		viewHolder.mediaImage.setLayoutParams(new FrameLayout.LayoutParams(thumbWidth, chatMessage.getMediaHeight()));
				            		viewHolder.secondaryContainer.setLayoutParams(new LinearLayout.LayoutParams(thumbWidth, 400));
								}
								else
								{
									viewHolder.mediaImage.setLayoutParams(new FrameLayout.LayoutParams(thumbWidth, chatMessage.getMediaHeight()));
            		        		viewHolder.secondaryContainer.setLayoutParams(new LinearLayout.LayoutParams(thumbWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
		            			}
							}
							else
            				{
								if (chatMessage.getMediaHeight() > 700)
								{
									viewHolder.mediaImage.setLayoutParams(new FrameLayout.LayoutParams(thumbWidth, chatMessage.getMediaHeight()));
				            		viewHolder.secondaryContainer.setLayoutParams(new LinearLayout.LayoutParams(thumbWidth, 400));	
								}
				            	else if (chatMessage.getMediaHeight() > 500)
								{
									viewHolder.mediaImage.setLayoutParams(new FrameLayout.LayoutParams(thumbWidth, chatMessage.getMediaHeight()));
				            		viewHolder.secondaryContainer.setLayoutParams(new LinearLayout.LayoutParams(thumbWidth, 400));
								}
								else
								{
									viewHolder.mediaImage.setLayoutParams(new FrameLayout.LayoutParams(thumbWidth, chatMessage.getMediaHeight()));
            		        		viewHolder.secondaryContainer.setLayoutParams(new LinearLayout.LayoutParams(thumbWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
		            			}
        		        	}
						}
						
						// While a transfer is between 1 and 99 percent, or progress is -1, the
						// media data is decoded as a base64 bitmap and shown in place of the file.
						if ((chatMessage.getProgress() > 0 && chatMessage.getProgress() < 100) || chatMessage.getProgress() == -1)
						{
							viewHolder.mediaImage.setVisibility(View.VISIBLE);
							Bitmap bitmap = ChatHelper.decodeBase64Bitmap(chatMessage.getMediaData());
						    viewHolder.mediaImage.setImageBitmap(bitmap);
					    }
	            		else 
	            		{
	            			viewHolder.mediaImage.setVisibility(View.VISIBLE);
							// 2097152 bytes is 2 MiB; larger files are loaded as a 100 by 100
							// centre crop, and smaller ones at full size.
							if (chatMessage.getFileSize() > 2097152L)
							{
								Glide.with(context.getApplicationContext()).load(new File(filePath))
									.override(100, 100).centerCrop().into(viewHolder.mediaImage);
							}
							else
								Glide.with(context.getApplicationContext()).load(new File(filePath))
								.into(viewHolder.mediaImage);
						}
	            	}
	            	else if (chatMessage.getMessageType().equalsIgnoreCase(MessageType.VIDEO.toString()))
	            	{
	            	    // Video box width: groups and channels get 400 or 700 on tablets and
	            	    // bubbleWidth - bubbleWidth/3 on phones; every other chat type gets
	            	    // bubbleWidth - bubbleWidth/5, even on tablets.
	            	    int textWidth = 0;
	            	    Display display = ((Activity) this.context).getWindowManager().getDefaultDisplay();  
						Point size = new Point();  
						display.getSize(size);  
						int width = size.x;  
						int height = size.y;
			            
			            if (chatMessage.getChatType().equalsIgnoreCase(ChatType.CHAT_GROUP.toString())
	                			|| chatMessage.getChatType().equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString()))
	            		{
	                		if (isTablet)
	        				{
	                			if ((width < 1300 && height <= 800) || (width <= 800 && height < 1300))
					            	textWidth = 400;
					            else 
					            	textWidth = 700;
	        				}
	                		else
	                			textWidth = bubbleWidth - (bubbleWidth /3);
	            		}
	            		else
	            			textWidth = bubbleWidth - (bubbleWidth /5);
	            		
	            	    // The image stays hidden when the media data starts with "/storage/". Only
	            	    // other values get sized and passed to the download listener.
	            	    viewHolder.mediaImage.setVisibility(View.GONE);
	            	    if (!chatMessage.getMediaData().startsWith("/storage/"))
	            	    {
	            			viewHolder.mediaImage.setVisibility(View.VISIBLE);
							
	            			if (isTablet)
							{ 
					            if ((width < 1300 && height <= 800) || (width <= 800 && height < 1300))
					            {
									viewHolder.mediaImage.setLayoutParams(new FrameLayout.LayoutParams(textWidth, 600));
			    		    		viewHolder.secondaryContainer.setLayoutParams(new LinearLayout.LayoutParams(textWidth, 400));
					            }
					            else 
					            {
									viewHolder.mediaImage.setLayoutParams(new FrameLayout.LayoutParams(textWidth, 600));
			    		    		viewHolder.secondaryContainer.setLayoutParams(new LinearLayout.LayoutParams(textWidth, 550));
			    		    		
					            }	
							}
	            			else
	            			{
	            				// The image is always 600 high on phones; the container is 600,
	            				// 500 or 300 high by density, with 640 and 480 as the thresholds.
	            				viewHolder.mediaImage.setLayoutParams(new FrameLayout.LayoutParams(textWidth, 600));
            		    		
	            				if (density >= 640)
	            				{
	            					viewHolder.secondaryContainer.setLayoutParams(new LinearLayout.LayoutParams(textWidth, 600));
	            				}
	            				else if (density >= 480)
	            				{
	            					viewHolder.secondaryContainer.setLayoutParams(new LinearLayout.LayoutParams(textWidth, 500));
	            				}
	            				else
	            				{
	            					viewHolder.secondaryContainer.setLayoutParams(new LinearLayout.LayoutParams(textWidth, 300));
		            			}
		            		}
	            			
							downloadListener.loadImage(chatMessage.getMediaData(), filePath, viewHolder.mediaImage);
            	    	}
	            	}
				}
			}
			
           	// For videos the right side icon is made INVISIBLE rather than GONE, so it still takes
           	// its space in the layout.
           	boolean isVideo = false;
            if (chatMessage.getMessageType().equals(MessageType.VIDEO.toString())) 
            {
				viewHolder.videoPlayIcon.setVisibility(ImageView.VISIBLE);
				isVideo = true;
				viewHolder.stickerIconRight.setVisibility(View.INVISIBLE);
			}
            else 
            {
            	// The cancel icon is cleared for non-video messages here; for videos it is decided
            	// by the transfer state below.
            	viewHolder.cancelIcon.setVisibility(View.GONE);
				viewHolder.stickerIconRight.setVisibility(View.VISIBLE);
			}
            
            /* -------------------------------------------------------------------------------------------------------------------------- */
			
            boolean isArmV5L = chatMessage.isExpandable();
            
            //	local file expected but missing
            if (chatFile != null && !chatFile.exists())
            {
            	// A file that is expected but missing offers a download: the action button when
            	// the message is expandable, the download button otherwise.
            	viewHolder.cancelIcon.setVisibility(View.GONE);
				viewHolder.clockIcon.setVisibility(View.GONE);
				
				if (isArmV5L)
				{
					viewHolder.actionButton.setVisibility(View.VISIBLE);
					viewHolder.downloadButton.setVisibility(View.GONE);
				}
				else
				{
					viewHolder.downloadButton.setVisibility(View.VISIBLE);
					viewHolder.actionButton.setVisibility(View.GONE);
				}
            	
				
				viewHolder.dateView.setVisibility(View.GONE);
				viewHolder.progressBar.setVisibility(View.GONE);
            }
            else if (chatMessage.getProgress() != -1 && !chatMessage.isDelivered())
            {
				// A transfer counts as running only when the database records it as ongoing, the
				// status is WAITING and progress is between 1 and 99. That case shows the clock
				// and the progress bar; any other undelivered case shows the cancel icon for
				// videos only.
				if (chatDb.hasTransferState(chatMessage.getId(), TransferState.ONGOING)
						&& chatMessage.getStatus().equals(MessageStatus.WAITING.toString())
						&& chatMessage.getProgress() > 0 && chatMessage.getProgress() < 100) 
				{
					viewHolder.cancelIcon.setVisibility(View.GONE);
					viewHolder.clockIcon.setVisibility(View.VISIBLE);
					
					viewHolder.downloadButton.setVisibility(View.GONE);
					viewHolder.actionButton.setVisibility(View.GONE);
					
					viewHolder.progressBar.setVisibility(View.VISIBLE);
				}
				else
				{
					if (isVideo)
						viewHolder.cancelIcon.setVisibility(View.VISIBLE);
					
					viewHolder.clockIcon.setVisibility(View.GONE);
					
					viewHolder.downloadButton.setVisibility(View.GONE);
					viewHolder.actionButton.setVisibility(View.GONE);
					
					viewHolder.dateView.setVisibility(View.GONE);
					viewHolder.progressBar.setVisibility(View.GONE);
				}
			}
            else
            {
            	// Reached when the file exists or none is expected, and progress is -1 or the
            	// message is delivered; the buttons follow the same expandable rule as the
            	// missing-file case.
            	viewHolder.cancelIcon.setVisibility(View.GONE);
				viewHolder.clockIcon.setVisibility(View.GONE);
				
            	if (chatMessage.isExpandable())
				{
					viewHolder.actionButton.setVisibility(View.VISIBLE);
					viewHolder.downloadButton.setVisibility(View.GONE);
				}
				else
				{
					viewHolder.downloadButton.setVisibility(View.VISIBLE);
					viewHolder.actionButton.setVisibility(View.GONE);
				}
				
				viewHolder.dateView.setVisibility(View.GONE);
				viewHolder.progressBar.setVisibility(View.GONE);
			}

        }
        catch (Exception e)
        {
        	e.printStackTrace();
        }
		
		/* ----------------------------------------------------------------------------------------------------- */
		viewHolder.downloadButton.setOnClickListener(new PermissionDownloadClickListener(this, chatMessage, chatMessage));
		// Progress is written even when the bar is hidden, so it is already current when the bar
		// is shown.
		viewHolder.progressBar.setProgress(chatMessage.getProgress());
		
		// Highlighted rows get a fixed colour value. This runs after the try, so it decides the
		// final root background over the one set at the start.
		if (chatMessage.isHighlighted())
			viewHolder.rootLayout.setBackgroundColor(-1724598812);
		else if (isGroup || isChannel)		//TRANSPARENT ALWAYS STYLE
			viewHolder.rootLayout.setBackgroundColor(Color.parseColor("#E6F7FE"));
        else
        	viewHolder.rootLayout.setBackgroundColor(Color.TRANSPARENT);
        
		// The avatar, play icon and clock icon each pass this renderer and the message to their
		// own listener.
		viewHolder.avatarImage.setOnClickListener(new ChatOpenClickListener2(this, chatMessage));
		viewHolder.videoPlayIcon.setOnClickListener(new SendClickListener(this, chatMessage)); 
		viewHolder.clockIcon.setOnClickListener(new ExpandClickListener(this, chatMessage));
		
		
		/*---------------------------------------------------------------------------------------------------------------------------------------------------------*/
		 
        if (chatMessage.getMessageType().equalsIgnoreCase(MessageType.IMAGE.toString()))
    	{
			// Image messages build six items, and each is added only when its flag reads "true",
			// ignoring case. forwardEnabled adds the menuIdFirst item, saveEnabled menuIdSecond,
			// copyEnabled menuIdFourth, shareEnabled menuIdThird and deleteEnabled menuIdFifth;
			// the menuIdSixth item needs hasMywallChannel.
			ListItem twitterItem = new ListItem(menuIdFirst, "Twitter", this.context.getResources().getDrawable(R.drawable.twitter));
     		ListItem facebookItem = new ListItem(menuIdSecond, "Facebook", this.context.getResources().getDrawable(R.drawable.facebook));
     		ListItem mailItem = new ListItem(menuIdThird, "Google +", this.context.getResources().getDrawable(R.drawable.mail));
     		ListItem linkedinItem = new ListItem(menuIdFourth, "LinkedIn", this.context.getResources().getDrawable(R.drawable.linkedin));
     		ListItem gplusItem = new ListItem(menuIdFifth, "Tumblr", this.context.getResources().getDrawable(R.drawable.gplus));
     		ListItem mywallItem = new ListItem(menuIdSixth, "My wall", this.context.getResources().getDrawable(R.drawable.mywall));
     			
     		// create ActionMenu   
     		optionsMenu = new ActionMenu(this.context, 0);

     		if (forwardEnabled.equalsIgnoreCase("true"))	
     			optionsMenu.addItem(twitterItem);
     		if (saveEnabled.equalsIgnoreCase("true"))
     			optionsMenu.addItem(facebookItem);
     		if (copyEnabled.equalsIgnoreCase("true"))
     			optionsMenu.addItem(linkedinItem);
     		if (shareEnabled.equalsIgnoreCase("true"))
     			optionsMenu.addItem(mailItem);
     		if (deleteEnabled.equalsIgnoreCase("true"))
     			optionsMenu.addItem(gplusItem);
     		if (hasMywallChannel)
     			optionsMenu.addItem(mywallItem);
     		
     			
     			// set listener
     			optionsMenu.setActionListener(new ShareCallback(this, chatMessage));
     			// The dismiss callback receives only the renderer.
     			optionsMenu.setDismissListener(new NoopCallback(this));         
         }
    	else
    	{
    		// Other message types can get at most two items: the menuIdSecond item when
    		// saveEnabled reads "true", and the menuIdSixth item when a mywall channel exists.
    		ListItem facebookItem = new ListItem(menuIdSecond, "Facebook", this.context.getResources().getDrawable(R.drawable.facebook));
     		ListItem mailItem = new ListItem(menuIdThird, this.context.getResources().getDrawable(R.drawable.mail));
     		ListItem mywallItem = new ListItem(menuIdSixth, "My wall", this.context.getResources().getDrawable(R.drawable.mywall));
     			
     		// create ActionMenu   
     		optionsMenu = new ActionMenu(this.context, 0);

     		if (saveEnabled.equalsIgnoreCase("true"))
     			optionsMenu.addItem(facebookItem);
     	
     		if (hasMywallChannel)
     			optionsMenu.addItem(mywallItem);
     		
     		// set listener
     			optionsMenu.setActionListener(new ShareResultHandler(this, chatMessage));
     			
     		// The action callback here is ShareResultHandler rather than ShareCallback, and the
     		// dismiss callback is EmptyCallback.
     		optionsMenu.setDismissListener(new EmptyCallback(this));      
         }
        
        /*---------------------------------------------------------------------------------------------------------------------------------------------------------*/
        
		if ((isGroup || isChannel) && showContactInfo)
		{
			// This step runs last, so for group and channel rows with contact info it overrides
			// every earlier visibility choice. Only the overlay image stays visible; the else
			// branch restores the footer and bottom layout but leaves the media container as set
			// above.
			viewHolder.senderName.setVisibility(View.GONE); 
			viewHolder.mediaContainer.setVisibility(View.GONE);
			viewHolder.footerLayout.setVisibility(View.GONE);
			viewHolder.overlayImage.setVisibility(View.VISIBLE);
			viewHolder.bottomLayout.setVisibility(View.GONE);
		}
		else
		{	
			viewHolder.overlayImage.setVisibility(View.GONE);
			viewHolder.footerLayout.setVisibility(View.VISIBLE);
			viewHolder.bottomLayout.setVisibility(View.VISIBLE);
		}
        
		// This is the action button's final listener for the row.
		viewHolder.actionButton.setOnClickListener(new DownloadClickListener4(this, chatMessage, chatMessage));
	}

    /*---------------------------------------------------------------------------------------------------------------------------------------------------------*/
	 
    public Uri saveBitmapToUri(Context context,Bitmap b) {
        // Stores the bitmap in the device media store with the title "Title" and no description.
        // The Uri of the new entry is parsed from the returned string.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
    
        // insertImage returns null when the insert fails, and null is then returned.
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), b, "Title", null);
        return path == null ? null : Uri.parse(path);
    }

    /*---------------------------------------------------------------------------------------------------------------------------------------------------------*/
	 
	public boolean sendToMywall(ChatData cdata)
    {
    	// This blocks on the network post and is called from SendTask's background thread.
    	// It returns true only when STATUSDESC.STATUSINFO[0].STATUS is greater than 0. An empty
    	// result, malformed JSON, a missing key or any other exception returns false.
    	boolean success = false;
		try
		{
			// A null message, a missing URL or a missing type all skip the request and return
			// false.
			if (cdata != null)
			{
				String mediaUrl = cdata.getMediaUrl();
				String mediaType = cdata.getMessageType();
				
				String caption = cdata.getCaption();
				// A null caption is sent as an empty description.
				if (caption == null)
					caption = "";
				 
				if (mediaUrl != null && !TextUtils.isEmpty(mediaUrl) && mediaType != null && !TextUtils.isEmpty(mediaType)) 
		        {
					String imei = ChatHelper.getImei(context);
					String mnumber = ChatHelper.getMasterContact(context);
				
					List<NameValuePair> fileParams = new ArrayList<NameValuePair>();
	       		
					// The device id and the master contact number identify the sender. PostType is
					// always "private", and the friends list and location fields are sent empty.
					fileParams.add(new BasicNameValuePair("IMEINo", imei));
					fileParams.add(new BasicNameValuePair("MobileNo", mnumber));
					fileParams.add(new BasicNameValuePair("Description", caption));
					fileParams.add(new BasicNameValuePair("FileUrl", mediaUrl));
					fileParams.add(new BasicNameValuePair("PostType", "private"));
					fileParams.add(new BasicNameValuePair("FileType", mediaType));
					fileParams.add(new BasicNameValuePair("FriendsList", ""));
    				
					fileParams.add(new BasicNameValuePair("Latitude", ""));
					fileParams.add(new BasicNameValuePair("Longitude", ""));
					fileParams.add(new BasicNameValuePair("LocationName", "")); 
					fileParams.add(new BasicNameValuePair("LocationAddress", ""));
        		
        		
				 	// A blocking form post to the "ChatToMywall" service; its text response is
				 	// parsed below.
				 	String result = ChatHelper.postFormToService(fileParams, "ChatToMywall");
			  		
			  		if (result != null && !TextUtils.isEmpty(result))
			  		{
			  			JSONObject resultObject = new JSONObject(result);
			  			JSONObject statusResult = resultObject.getJSONObject("STATUSDESC");	
			  			JSONArray arrayResult = statusResult.getJSONArray("STATUSINFO");
			  			
	                    // Only the first STATUSINFO entry is read:
	                    // {"STATUSDESC":{"STATUSINFO":[{"STATUS":1}]}} returns true, while STATUS
	                    // 0 or an empty array returns false.
	                    JSONObject response = arrayResult.getJSONObject(0);
	                    int statusCode = response.getInt("STATUS");
						if (statusCode > 0)
						{
							return true;
						}
			  		}
		        }
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}	
		
    	// success is never set to true; the true result is returned from inside the try.
    	return success;
    }
	
	/**
	 * As an inner class, the task uses the renderer's context and sendToMywall. Its arguments are
	 * ignored, the post runs on a background thread, and the toast is shown on the main thread.
	 */
	class SendTask extends AsyncTask<Boolean, String, Boolean> 
	{
		private ChatData chatMessage;
		
		public SendTask(final ChatData chatMessage)
		{
			this.chatMessage = chatMessage;
		}
		
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
		}
	 
		@Override
		protected Boolean doInBackground(Boolean... args) 
		{
			return sendInBackground(args);
		}
		
		@Override
		protected void onPostExecute(Boolean result) 
		{
			// showResult chooses a success or failure toast string; nothing is shown when the
			// context is null.
			showResult(result);
		}
		
		protected void showResult(Boolean result)
		{
			super.onPostExecute(result);
			// sendToMywall returns a primitive boolean, so the boxed result here is never null.
			if (result)
			{
				if (context != null)
					AppUtils.showToast(context, AppUtils.getStringResource(context, R.string.success_sent_to_myWall));
			}
			else
			{
				if (context != null)
					AppUtils.showToast(context, AppUtils.getStringResource(context, R.string.failed_sent_to_myWall));
			}
		}
		
		protected Boolean sendInBackground(Boolean... args)
		{
			return sendToMywall(chatMessage);
		}
		
	}
	
    
    /**
     * A new row picks its layout from this renderer's chat type only when it is inflated. A
     * recycled view keeps its holder from the tag, and with it whatever layout it was inflated
     * with.
     */
    @Override
	public View getView(View convertView, int position) 
	{	
		View v = null;					// recycle
		if (convertView == null)			//	createView
		{
			ViewGroup parent;
			// Admin, client-message and subscription chats use the admin row layout; every other
			// type uses the standard left image row.
			if (chatMessage.getChatType() != null && 
					(chatMessage.getChatType().equalsIgnoreCase(ChatType.CHAT_ADMIN.toString()) || 
					chatMessage.getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString()) ||
					chatMessage.getChatType().equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString())))			// admin
				parent = (ViewGroup) inflater.inflate(R.layout.image_left_adminrow, null);
			else
				parent = (ViewGroup) inflater.inflate(R.layout.image_left_adapter2, null);
			
	        // The holder does its view lookups once, and storing it as the tag lets recycled views
	        // skip them.
	        viewHolder = new ViewHolder(parent);
	        parent.setTag(viewHolder); 
	        v = parent;
		}
		else 							//	getView
		{
			v = convertView;
			viewHolder = (ViewHolder) v.getTag();
		}
		
		// Binding is skipped when the context is null, and the view is returned as inflated or
		// recycled.
		if (context != null)
			bindChatMessage(profilePicUrl, chatMessage, downloadListener);
		
		return v;
	}
	
	@Override
	public int getViewType() 
	{
		// Both layouts chosen in getView report this one view type.
		return RowType.IMAGEROW_LEFT.ordinal();
	}
	
	@Override
	public int hashCode() 
	{
		// Standard 31-based combination: with both fields null, 1 becomes 31*1+0 = 31, then
		// 31*31+0 = 961.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((chatMessage == null) ?		0 : chatMessage.hashCode());
		result = prime * result + ((profilePicUrl == null) ? 	0 : profilePicUrl.hashCode());
		return result;
	}
	
	@Override
	public boolean equals(Object obj) 
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// An exact class match is required, so an instance of a subclass never equals a renderer
		// of this class.
		if (getClass() != obj.getClass())
			return false;
		
		ChatRowRenderer other = (ChatRowRenderer) obj;
		
		if (chatMessage == null) 
		{
			if (other.chatMessage != null)
				return false;
		}
		else if (!chatMessage.equals(other.chatMessage)) 
			return false;
		
		if (profilePicUrl == null) 
		{
			if (other.profilePicUrl != null)
				return false;
		}
		else if (!profilePicUrl.equals(other.profilePicUrl))
			return false;
		
		return true;
	}
	
	@Override
	public ChatData getMessage() 
	{
		return chatMessage;
	}
	
	/**
	 * Maps a media name to a local path. Videos use "Media/Video" and images use "Media/Images",
	 * with a "Sent" subfolder for sent messages; any other type returns null. A URL that already
	 * contains the folder text is returned unchanged. With directory "/d", a received image
	 * "a.jpg" gives "/d/Media/Images/a.jpg" and a sent one gives "/d/Media/Images/Sent/a.jpg".
	 * mediaType and mediaUrl must be non-null.
	 */
	final String buildFilePath(String mediaUrl, final String mediaType, boolean isSent, Context context)
	{  
		String findPath = null;  
		String mediaPath = null;
		
				  
		if (mediaType.equals(MessageType.VIDEO.toString()))
		{ 
			findPath = "Media/Video/Sent";  
			mediaPath = "Media/Video";			
		}
		else if (mediaType.equals(MessageType.IMAGE.toString()))
		{ 
			findPath = "Media/Images/Sent";  
			mediaPath = "Media/Images";      				
		}
		
		if (findPath == null)
			return null;
		
		// The stored directory preference is the base for every path built here.
		String dirPath = AppUtils.getStringPreference("uandmedirectorypath", context);
		
		if (isSent)
		{
			if (mediaUrl.contains(findPath))
				return mediaUrl;
			else
	          	return dirPath + "/" + findPath + "/" + mediaUrl;
		}
		else
		{
			// For received media the check is only for "Media/Images" or "Media/Video", so a URL
			// that already points into the Sent folder is also returned as is.
			if (mediaUrl.contains(mediaPath))
				return mediaUrl;
			else 
				return dirPath + "/" + mediaPath + "/" + mediaUrl;
		}
	}
	
    /**
     * With a non-empty path the avatar is drawn from that path; with none, a fixed value is passed
     * instead. Size, default view, text and round flag are the same in both calls.
     */
    private void loadContactImage(String contactImagePath, ImageView imageView, String defaultText, TextView defaultView, boolean isRound)
    {
        if (contactImagePath != null && contactImagePath.length() > 0)
        	MainApplication.setInitialsAvatar(contactImagePath, imageView, 200, 200, defaultView, defaultText, 2, isRound);
        else
        	MainApplication.setInitialsAvatar("2", imageView, 200, 200, defaultView, defaultText, 2, isRound);
    }
    

	/**
	 * Reloads the slides and sets hasRewardsChannel at the first name equal to "rewards", ignoring
	 * case. Every slide checked before that match needs a non-null name.
	 */
	final void checkRewardsChannel()
    {
		channels = MainApplication.getDatabase(context).getSlides();

        for (int i = 0; i < channels.size(); i++) 
        {
            if(channels.get(i).getName().equalsIgnoreCase("rewards"))
            {
            	hasRewardsChannel = true;
            	break;
            }
        }
    }
    
    
    /*--------------------------------------------------------------------------------------------------------------------*/

    public void openAttachment(ChatData chat, String contactPic) 
	{
		// These static fields on ChatScreenActivity are set before any branch, so they change even
		// when the attachment is not opened.
		ChatScreenActivity.maxMessages = 101;
		ChatScreenActivity.shouldRefresh = false;
		
		if (chat.getMessageType().equalsIgnoreCase(MessageType.VIDEO.toString()))
		{
			try
			{
				String storedPath = AppUtils.getStringPreference("uandmedirectorypath", context);

				String videoPath = null;
				// A URL containing "/mounted/" is used as a full path. Any other is joined to the
				// stored directory, so "v.mp4" with directory "/d" becomes "/d/Media/Video/v.mp4".
				if (chat.getMediaUrl().contains("/mounted/")) 
				{
					videoPath = chat.getMediaUrl();
				}
				else
					videoPath = storedPath + "/Media/Video/" + chat.getMediaUrl();
				
				String mountedPath = videoPath;
				// Only "/mounted/" paths are checked for existence; a missing one shows a toast
				// and nothing opens, while joined paths go to the player unchecked.
				if (mountedPath != null && mountedPath.contains("/mounted/") && !new File(mountedPath).exists()) 
				{
					AppUtils.showToast(context, "please wait attachment is downloading");
					return;
				}

				if (videoPath != null && (videoPath.startsWith("https://") || videoPath.startsWith("http://"))) 
				{
					videoPath = videoPath;
				}
				// A static flag on AppUtils is set true before the player starts.
				AppUtils.isConnected = true;
				Intent newIntent = new Intent(context, VideoPlayerActivity.class);
				newIntent.putExtra("path", videoPath);
				context.startActivity(newIntent);
			}
			catch (ActivityNotFoundException e) 
			{
				// Only ActivityNotFoundException is caught here; any other exception goes to the
				// caller.
				AppUtils.showToast(context, AppUtils.getStringResource(this.context, R.string.err_message_incompatible));
				e.printStackTrace();
				AppUtils.doNothing(MediaViewer.class.getName() + " -> Video Playing -> " + e.getMessage(), "Exception");
			}
		}
		else
		{
			// The image path uses ChatHelper.getDirectoryPath rather than the preference used for
			// videos, and it always appends the media URL. With root "/r", a sent "a.jpg" gives
			// "/r/Media/Images/Sent/a.jpg".
			String projectRoot = ChatHelper.getDirectoryPath(context);
			String mediaLocalPath = null;
			
			boolean fileExists = false;
			
			if (chat.isSent())
				mediaLocalPath = projectRoot + "/Media/Images/Sent/" + chat.getMediaUrl();
			else
				mediaLocalPath = projectRoot + "/Media/Images/" + chat.getMediaUrl();
			
			File imageFile;
			if (mediaLocalPath != null)
			{
				imageFile = new File(mediaLocalPath);
				fileExists = imageFile.exists(); 
			}
			
			// The viewer opens only when the local file exists; otherwise a waiting toast is shown
			// and the method returns.
			if (fileExists == true)
			{
				Intent newIntent = new Intent(context, MediaViewer.class);

				// The recipient id is sent under two keys, while the username extra is the fixed
				// text "TestName".
				newIntent.putExtra("usernum", chat.getRecipientId());
				newIntent.putExtra("toUandMeId", chat.getRecipientId()); 
						
				newIntent.putExtra("username", "TestName");
				newIntent.putExtra("contactProfilePic", contactPic);
						
				newIntent.putExtra("msgId", "" + chat.getMessageId());
				newIntent.putExtra("chatId", "" + chat.getId());
						
				newIntent.putExtra("mediaType", chat.getMessageType());
				newIntent.putExtra("chatType", chat.getChatType());
				
				// The favourite flag comes from the static ChatScreenActivity.isBlocked2.
				newIntent.putExtra("isfromFavorite", ChatScreenActivity.isBlocked2);
		        context.startActivity(newIntent);
			}
			else
			{
				AppUtils.showToast(context, "please wait attachment is downloading");
				return;
			}
		}
	}
	
	/**
	 * Holds the views of one inflated row so that a recycled row skips the lookups. Every field
	 * starts as the result of findViewById on that row.
	 */
	static class ViewHolder {
		FrameLayout secondaryContainer;
		private FontPreferenceTextView secondaryOverlay;
		private ImageView avatarImage;
		private TextView senderName;
		TextView dateView;
		private ImageView stickerIconLeft;
		private ImageView stickerIconRight;
		private FontPreferenceTextView captionText;
		private ImageView videoPlayIcon;
		private FrameLayout mediaContainer;
		private ImageView overlayImage;
		private LinearLayout captionLayout;
		private TextView captionTextView;
		private TextView captionSubtext;
		private ImageView linkPreviewImage;
		private LinearLayout footerLayout;
		private RelativeLayout rootLayout;
		private RelativeLayout bottomLayout;
		private TextView sizeText;
		ProgressBar progressBar;
		private TextView timeText;
		Button downloadButton;
		ImageView cancelIcon;
		Button actionButton;
		ImageView clockIcon;
		ImageView mediaImage;
		private ImageView statusIcon;

		public ViewHolder(View view) 
		{
			 sizeText = (TextView) view.findViewById(R.id.image_size);
	        statusIcon = (ImageView) view.findViewById(R.id.status_icon_left);
	        clockIcon = (ImageView) view.findViewById(R.id.clock_icon);
	        downloadButton = (Button) view.findViewById(R.id.download_button);
	        captionText = (FontPreferenceTextView) view.findViewById(R.id.caption_text_left);
	        mediaImage = (ImageView) view.findViewById(R.id.image_left);
	        
	        mediaContainer = (FrameLayout) view.findViewById(R.id.selected_cursor);
	        // Every new row starts with a 300 by 300 image. Most bind paths replace this size, but
	        // stickers keep it.
	        mediaImage.setLayoutParams(new FrameLayout.LayoutParams(300, 300));
	        secondaryContainer = (FrameLayout) view.findViewById(R.id.frame_time_layout_left);
	        secondaryOverlay = (FontPreferenceTextView) view.findViewById(R.id.socobox_overlay_text_left);
	        actionButton = (Button) view.findViewById(R.id.expand_button);
	        avatarImage = (ImageView) view.findViewById(R.id.avatar_image);
	        progressBar = (ProgressBar) view.findViewById(R.id.progress_view_left);
	        dateView = (TextView) view.findViewById(R.id.time_text_left);
	        rootLayout = ( RelativeLayout) view.findViewById(R.id.holder_chat_left);
	        cancelIcon = (ImageView) view.findViewById(R.id.cancel_icon);
	        stickerIconLeft= (ImageView) view.findViewById(R.id.sticker_icon);
	        stickerIconRight = (ImageView) view.findViewById(R.id.sticker_icon_right);
	       
	        senderName = (TextView) view.findViewById(R.id.custom_name);		
			// Uses the static typeface from the constructor, so a renderer must be constructed
			// before the first holder is built.
			senderName.setTypeface(chatTypeface, Typeface.BOLD);
			
			timeText = (TextView) view.findViewById(R.id.chat_time);
			captionLayout = (LinearLayout) view.findViewById(R.id.caption_box);
			videoPlayIcon = (ImageView) view.findViewById(R.id.playicon_video);
	        captionTextView = (TextView) view.findViewById(R.id.text_message);
	        captionSubtext = (TextView) view.findViewById(R.id.text_left);
	        footerLayout = (LinearLayout) view.findViewById(R.id.footer_box_left);
	        overlayImage = (ImageView) view.findViewById(R.id.socobox_overlay_image);
	        bottomLayout = (RelativeLayout) view.findViewById(R.id.bottom_container);
	        
	        linkPreviewImage = (ImageView) view.findViewById(R.id.preview_thumb);

	        // The footer becomes INVISIBLE, keeping its space, only when all five flags read
	        // "false" and no mywall channel exists. bindChatMessage later sets the footer's
	        // visibility itself, replacing the value set here.
	        if (forwardEnabled.equalsIgnoreCase("false") && saveEnabled.equalsIgnoreCase("false") && copyEnabled.equalsIgnoreCase("false") && 
	        		shareEnabled.equalsIgnoreCase("false") && deleteEnabled.equalsIgnoreCase("false") && !hasMywallChannel)
	        	footerLayout.setVisibility(View.INVISIBLE);
	        else
	        	footerLayout.setVisibility(View.VISIBLE);
		}		
	}
}
