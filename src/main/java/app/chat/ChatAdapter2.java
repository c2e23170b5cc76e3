/*
 * Builds and fills one left-side chat list row for a media message. getView inflates either the
 * alert layout or the regular layout, caches its views in a ViewHolder, and then calls bindView,
 * which sets visibility, sizes, images, captions and click handlers from the ChatData. Sizes
 * depend on the tablet flag, the screen size, and the width and density saved in the "keys"
 * preferences. The constructor loads five static service flags and a static mywall flag, and these
 * decide whether the lock frame shows and which popup menu items appear. SendToMywallTask runs
 * sendToMywall on a background thread and shows a toast with the outcome.
 */
package app.chat;

import com.bumptech.glide.Glide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsano.gwc.ChatScreenActivity;
import com.galsano.gwc.attachments.MediaViewer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ChatAdapter2 implements ChatRow , AppConstants{

	    /**
	     * The message this row shows. getView binds it, equals and hashCode compare it, and
	     * getMessage returns it.
	     */
	    private ChatData message;

		private LayoutInflater inflater;

		/**
		 * Used for resources, toasts and Glide. The tablet branches cast it to Activity to read
		 * the display size, so for a tablet it must be an Activity.
		 */
		public Context context;

		private String profilePicUrl;

		/**
		 * Static, so they are shared by every instance, and each constructor overwrites them with
		 * fresh values from ChatHelper. Both the ViewHolder constructor and bindView compare them
		 * with equalsIgnoreCase, so they must be set before any row is inflated.
		 */
		private static String showCamera,showGallery,showLocation,showContacts,showVideo;

		private SharedPreferences preferences;

		/**
		 * Static because the static ViewHolder reads it when it creates the name text. It is set
		 * by each adapter constructor.
		 */
		private static Typeface nameFont;

		/**
		 * Static for the same reason as nameFont. The ViewHolder applies it to the message and
		 * title texts.
		 */
		private static Typeface textFont;

		private ImageLoader loadListener;

		ChatDatabase chatDatabase;

		/**
		 * Both come from the "keys" preferences and default to 200 and 0. A density of 0 falls to
		 * the smallest padding and the smallest size branches in bindView.
		 */
		private int imageWidth, density;

		private boolean isTablet = false;
		
		 /**
		  * Filled only by loadRewards, which also sets hasRewards.
		  */
		 private  List<ContactInfo> rewardItems = new ArrayList<ContactInfo>();

		 boolean hasRewards = false;
		 
		 /**
		  * Ids given to the ListItems of the popup menu. They do not follow the order in which the
		  * items are added.
		  */
		 int menuIdSave = 1;
			int menuIdShare= 2;
			int menuIdCopy = 6;
			int menuIdDelete= 3;
			int menuIdReply = 4;
			int menuIdStar = 5;
			
			/**
			 * Slides read from the database in the constructor. They are scanned only for the
			 * "mywall" phone value.
			 */
			private List<ContactInfo> mywallItems = new ArrayList<ContactInfo>();
			/**
			 * Shared between the media block and the caption check in bindView. The try block sets
			 * it and the caption test reads its file name afterwards.
			 */
			String mediaPath;

			/**
			 * Static, and only ever set to true. Once any constructor finds a "mywall" slide,
			 * every later row shows the wall menu item.
			 */
			private static boolean hasMyWall = false;
			/**
			 * Rebuilt on every bindView call, so it holds the menu for the row that was bound
			 * last.
			 */
			ActionMenu popupMenu;
			/**
			 * Caches the row's child views so a recycled row needs no new lookups. The constructor
			 * also applies the static fonts and sets the lock frame's visibility.
			 */
			static class ViewHolder {
		        private TextView  statusText;
		        ImageView avatarImage;
		        Button retryButton;
		        private TextView messageText;
		        private ImageView mediaImage;
		        private FrameLayout mediaContainer;
		        FrameLayout bubbleContainer;
		        private TextView titleText;
		        private ImageView thumbImage;
		        private LinearLayout footerLayout;
		        ProgressBar progressBar;
		        TextView dateText;
		        private RelativeLayout rowLayout;
		        ImageView playImage;
		        Button shareButton;
		        private ImageView checkImage;
		        private ImageView tickImage;
		        private TextView nameText;
		        private TextView countText;
		        private LinearLayout containerLayout;
		        private ImageView downloadImage;
		        private TextView linkText;
		        private TextView linkTitleText;
		        private ImageView lockImage;
		        private ImageView linkImage;
		        private ImageView starImage;

		        public ViewHolder(View view) {
		        	statusText = (TextView) view.findViewById(R.id.statusText);
		            avatarImage = (ImageView) view.findViewById(R.id.avatarImage);
		            retryButton = (Button) view.findViewById(R.id.retryButton);
		            messageText = (TextView) view.findViewById(R.id.messageText);
		            messageText.setTypeface(textFont);
		            mediaImage = (ImageView) view.findViewById(R.id.mediaImage);
		            mediaContainer = (FrameLayout) view.findViewById(R.id.mediaContainer);
		            // Every new row starts with a 300 by 300 media image. The image branches in
		            // bindView replace these layout params.
		            mediaImage.setLayoutParams(new FrameLayout.LayoutParams(300,300));
		            bubbleContainer = (FrameLayout) view.findViewById(R.id.bubbleContainer);
		            titleText = (TextView) view.findViewById(R.id.titleText);
		            titleText.setTypeface(textFont);
		            thumbImage = (ImageView) view.findViewById(R.id.thumbImage);
		            footerLayout = (LinearLayout) view.findViewById(R.id.footerLayout);
		            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		            dateText = (TextView) view.findViewById(R.id.dateText);
		            rowLayout = (RelativeLayout) view.findViewById(R.id.rowLayout);
		            playImage = (ImageView) view.findViewById(R.id.playImage);
		            shareButton = (Button) view.findViewById(R.id.shareButton);
		            checkImage = (ImageView) view.findViewById(R.id.checkImage);
		            tickImage = (ImageView) view.findViewById(R.id.tickImage);
		            nameText = (TextView) view.findViewById(R.id.nameText);
		            nameText.setTypeface(nameFont);
		            countText = (TextView) view.findViewById(R.id.countText);
		            containerLayout = (LinearLayout) view.findViewById(R.id.containerLayout);
		            downloadImage = (ImageView) view.findViewById(R.id.downloadImage);
		            linkText = (TextView) view.findViewById(R.id.linkText);
		            linkTitleText = (TextView) view.findViewById(R.id.linkTitleText);
		            lockImage = (ImageView) view.findViewById(R.id.lockImage);
		            linkImage = (ImageView) view.findViewById(R.id.linkImage);
		            starImage = (ImageView) view.findViewById(R.id.starImage);
		            
		            // The lock is hidden only when all five flags read "false", in any case, and
		            // no "mywall" slide was found. Any other text keeps it visible, while the
		            // popup menu adds items only for "true", so a flag that is neither shows the
		            // lock with no matching item. These statics are null until an adapter
		            // constructor has run. The lock's frame, which holds its word, is what is shown and hidden.
		            if(showCamera.equalsIgnoreCase("false") && showGallery.equalsIgnoreCase("false") && showLocation.equalsIgnoreCase("false") 
		            		&& showContacts.equalsIgnoreCase("false") && showVideo.equalsIgnoreCase("false") && hasMyWall == false){
		            	((View) lockImage.getParent()).setVisibility(View.INVISIBLE);
		            }else{
		            	((View) lockImage.getParent()).setVisibility(View.VISIBLE);
		            }

		        }
		    }

		/**
		 * Stores the inputs, reads the stored width and density, and loads the fonts and the five
		 * static flags. It then sets hasMyWall if a slide's phone equals "mywall" in any case. It
		 * must run before any ViewHolder is created, because the holder reads the static fonts and
		 * flags.
		 */
		public ChatAdapter2(LayoutInflater inflater, ChatData message, String profilePicUrl,Context context,ImageLoader listener) {
			this.message = message;
			this.inflater = inflater;
			this.profilePicUrl = profilePicUrl;
			loadListener = listener;
			
			this.context = context;
			chatDatabase = MainApplication.getDatabase(context);

			// Width and density are read once per adapter. Changes to these preferences take
			// effect only when a new adapter is built.
			preferences = this.context.getSharedPreferences("keys", context.MODE_PRIVATE);
			imageWidth = preferences.getInt("width", 200);
			density = preferences.getInt("density", 0);
			nameFont = AppUtils.getAvenirMediumTypeface(this.context);
			textFont = AppUtils.getAvenirRomanTypeface(this.context);

			showCamera = ChatHelper.getTwitter(this.context);
			showGallery = ChatHelper.getFacebook(this.context);
			showLocation = ChatHelper.getLinkedIn(this.context);
			showContacts = ChatHelper.getGooglePlus(this.context);
			showVideo = ChatHelper.getTumblr(this.context);

			mywallItems = chatDatabase.getSlides();
			isTablet = AppUtils.isDeviceFlagSet(this.context);

			// Stops at the first match. If there is no match, the static flag keeps whatever value
			// an earlier adapter left in it.
			for(int i = 0;i<mywallItems.size();i++){

				if(mywallItems.get(i).getPhone().equalsIgnoreCase("mywall")){
					hasMyWall = true;
					break;
				}

			} 
		}

		/**
		 * Resets and then sets every view that a recycled row may have changed, so the visibility
		 * steps below depend on their order. It uses the holder field that getView assigned just
		 * before, so it must not be called before getView. The profilePicUrl and loadListener
		 * arguments hide the fields of the same name, and openMediaViewer receives the argument.
		 */
		public void bindView(String profilePicUrl, final ChatData message,ImageLoader loadListener) {
			// The selection flag is read once. The check image's click handler below tests this
			// captured value.
			final boolean isChecked = message.isViewVisible();
			boolean broadcast = false, isGroup = false;
			
			if (message.getChatType().equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())){
				broadcast = true;
			}
			// The status text may be missing from the inflated layout, so it is checked for null
			// before use.
			if(holder.statusText != null)
				holder.statusText.setVisibility(View.GONE);
			holder.starImage.setVisibility(View.GONE);
			// Encrypted messages show the star image, and also the status text when the message
			// asks for it.
			if(message.isEncrypted()){

				holder.starImage.setVisibility(View.VISIBLE);
				if(message.isStatusVisible() && holder.statusText != null){
					holder.statusText.setVisibility(View.VISIBLE);
				}
			}

			if (message.getChatType().equalsIgnoreCase(ChatType.CHAT_GROUP.toString())){
				isGroup = true;
			}

			// Made visible first because the branches below hide it for some chat types and when a
			// sender is hidden.
			holder.mediaContainer.setVisibility(View.VISIBLE);
			// Group and channel rows get a transparent bubble and a light blue row. Later in this
			// method, the selection check sets the row background again.
			if(isGroup || broadcast){
				holder.containerLayout.setBackgroundColor(Color.TRANSPARENT);
				holder.rowLayout.setBackgroundColor(Color.parseColor("#E6F7FE"));

			}else{
				holder.containerLayout.setBackground(context.getResources().getDrawable(R.drawable.chat_bubble_left));
			}
			// The selected bubble is used only for single and nearby chats. Groups and channels
			// keep their transparent bubble.
			if(isChecked){
				if(message.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString()) ||
						message.getChatType().equalsIgnoreCase(ChatType.CHAT_NEARBY.toString())){
					holder.containerLayout.setBackground(context.getResources().getDrawable(R.drawable.chat_bubble_selected));
				}
			}
			// Left padding grows with density. For example, a density of 480 gives 50 px and the
			// default of 0 gives 30 px, while the top, right and bottom padding stay fixed at 10,
			// 13 and 12.
			if(density>=640){
				holder.containerLayout.setPadding(60,10,13,12);

			}else if(density>=480){
				holder.containerLayout.setPadding(50,10,13,12);
			}else if(density>=320){
				holder.containerLayout.setPadding(35,10, 13, 12);
			}else {
				holder.containerLayout.setPadding(30,10,13,12);
			}

			holder.downloadImage.setVisibility(View.GONE);
			holder.avatarImage.setVisibility(View.GONE);
			holder.dateText.setVisibility(View.GONE);

			// Admin, client, subscription, single and nearby rows never show the sender thumbnail
			// or the media container. Of these, only single and nearby rows keep the footer.
			if(message.getChatType().equalsIgnoreCase(ChatType.CHAT_ADMIN.toString()) || message.getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString()) 
					|| message.getChatType().equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString()) || message.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString()) ||
					message.getChatType().equalsIgnoreCase(ChatType.CHAT_NEARBY.toString())){

				holder.thumbImage.setVisibility(View.GONE);
				if(holder.mediaContainer != null)
					holder.mediaContainer.setVisibility(View.GONE);
				if(message.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString()) || 
						message.getChatType().equalsIgnoreCase(ChatType.CHAT_NEARBY.toString()))
					holder.footerLayout.setVisibility(View.VISIBLE);
				else
					holder.footerLayout.setVisibility(View.GONE);

			}else{
				// All other chat types show the sender thumbnail unless the message hides its
				// sender.
				if(message.isSenderHidden()){
					holder.thumbImage.setVisibility(View.GONE);
					if(holder.mediaContainer != null){
						 holder.mediaContainer.setVisibility(View.GONE);
					}
				}else{ holder.thumbImage.setVisibility(View.VISIBLE);
				}
				holder.footerLayout.setVisibility(View.VISIBLE);
			}
			// The title text holds the time of day from the message date, not a title.
			holder.titleText.setText(DateUtils.formatTimeOfDayFromString(message.getDate()));

			// Stickers show no size text. Every other type shows its formatted media size twice:
			// in the message text with two leading spaces, and as the retry button label.
			if (message.getMediaType().equals(MessageType.STICKER.toString())) {

				holder.checkImage.setVisibility(View.GONE);
				holder.tickImage.setVisibility(View.GONE);
				holder.messageText.setVisibility(View.GONE);
			} else {
				holder.checkImage.setVisibility(View.GONE);
				holder.tickImage.setVisibility(View.GONE);
				holder.messageText.setVisibility(View.VISIBLE);
				holder.messageText.setText("  " + ChatHelper.formatFileSize(message.getMediaSize()));
				holder.retryButton.setText(ChatHelper.formatFileSize(message.getMediaSize()));
			}

			if (message.getChatType().equals(ChatType.CHAT_ADMIN.toString())) {
				holder.nameText.setVisibility(View.GONE);
			} 

			// Setting group display
			if (isGroup || broadcast) {
				holder.nameText.setVisibility(View.VISIBLE);
				// The sender's number is pulled from the broadcast names and looked up by display
				// name. If no name is found, the field is set to an empty string so that a
				// recycled row does not keep an old name.
				String number = AppUtils.extractNumberPart(message.getBroadcastNames());
				String name = chatDatabase.getDisplayNameForNumber(number);
				if(name != null){
					holder.nameText.setText(name);
				}else{
					holder.nameText.setText("");
				}

				// A known contact also supplies the avatar. For channels, its contact name
				// replaces the display name found above.
				ContactData contactData = chatDatabase.getContactByNumber(number);

				if(contactData != null){
					if (broadcast){
						holder.nameText.setText(contactData.getName());
					}
					String profilePic = contactData.getProfilePic();
					// Both tests ignore case. A value of "off" drops the picture so loadAvatar
					// falls back, and "false" only clears the flag passed along with it.
					if(contactData.getShowProfilePic() != null && contactData.getShowProfilePic().equalsIgnoreCase("off")){
						profilePic = null;
					}
					boolean flag = true;
					if(contactData.getShowProfilePic() != null && contactData.getShowProfilePic().equalsIgnoreCase("false")){
						flag = false;
					}
					loadAvatar(profilePic, holder.thumbImage, contactData.getName(), holder.countText,flag);
				}else{
					// With no contact record, this fixed uid gets the tandgicon drawable. Any
					// other uid leaves the thumbnail as it was.
					if(message.getContactUid().trim().equalsIgnoreCase("05550100000")){
						holder.thumbImage.setImageResource(R.drawable.tandgicon);
					}
				}

			} else {
				// Outside groups and channels the name is always hidden. The fixed uid also gets
				// the tandgicon thumbnail here.
				if(message.getContactUid().trim().equalsIgnoreCase("05550100000")){
					holder.thumbImage.setImageResource(R.drawable.tandgicon);
					holder.nameText.setVisibility(View.GONE);
				}else{
					holder.nameText.setVisibility(View.GONE);
				}
			}

			// All handlers are set again on each bind, so they act on the message bound now and
			// not on the one a recycled row held before.
			holder.mediaImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					openMediaViewer(message,profilePicUrl);
				}
			});

			holder.checkImage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The branch depends on the value captured at bind time. After a click, the
					// row's look only matches the message's flags again when the row is bound once
					// more.
					if (isChecked) {

						message.setViewVisible(false);
						message.setSelected(false);
						holder.containerLayout.setBackground(context.getResources().getDrawable(R.drawable.chat_bubble_left));//for non empty
						holder.rowLayout.setBackgroundColor(Color.TRANSPARENT);
					} else {

						message.setViewVisible(true);
						message.setSelected(true);
						holder.containerLayout.setBackground(context.getResources().getDrawable(R.drawable.chat_bubble_selected));//for non empty
						// 0x9934B5E4 is a part-transparent blue. The same color marks selected
						// rows at the end of bindView.
						holder.rowLayout.setBackgroundColor(0x9934B5E4);
					}
				}
			});

			holder.tickImage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The wall post runs off the main thread. SendToMywallTask shows a toast with
					// the result.
					new SendToMywallTask(message).execute();
				}
			});

			// Any exception in the media layout is printed and skipped. The caption block after
			// the catch still runs.
			try {

				// A thumbnail URL is shown as text, and its width is computed the same way as the
				// image width. For example, with imageWidth 200 a phone gives 200 - 40 = 160, a
				// smaller tablet screen gives 100 - 20 = 80, and a larger one gives 80 - 16 = 64.
				if (message.getThumbnailUrl() != null && message.getThumbnailUrl().length() > 0) {
					holder.linkTitleText.setVisibility(View.VISIBLE);
					int tempWidth =0;
					if(isTablet){
						Display display = ((Activity)this.context).getWindowManager().getDefaultDisplay();
						Point size = new Point();
						display.getSize(size);
						int screenWidth = size.x; int screenHeight = size.y;
						if(screenWidth<1300 && screenHeight<=800 || screenWidth<=800 && screenHeight<1300){
							tempWidth = (int)(imageWidth*0.5-(imageWidth/5)*0.5);
						}else{
							tempWidth = (int)(imageWidth*0.4-(imageWidth/5)*0.4);
						}

					}else{
						tempWidth = imageWidth-imageWidth/5;
					}
					holder.linkTitleText.setWidth(tempWidth);
					holder.linkTitleText.setText(message.getThumbnailUrl());
				} else {
					if (holder.linkTitleText != null)
						holder.linkTitleText.setVisibility(View.GONE);
				}
					holder.mediaImage.setVisibility(View.VISIBLE);
					// The message text is the file name. For example, a composed "a.jpg" gives
					// dir/Media/Images/Sent/a.jpg and a received one gives dir/Media/Images/a.jpg.
					// Videos also use the Images folder here.
					mediaPath = ChatHelper.getDirectoryPath(context);
					if(message.isCompose())
					     mediaPath = mediaPath + "/Media" + "/Images" + "/Sent" + "/"+message.getMessage();
					 else
							 mediaPath = mediaPath + "/Media" + "/Images" +"/"+message.getMessage();


					//for admin-messages and alerts
					if (message.getChatType() != null && (message.getChatType().equalsIgnoreCase(ChatType.CHAT_ADMIN.toString()) || message.getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString())|| message.getChatType().equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString()))) {
						// These rows use 4/5 of imageWidth on phones, so the default of 200 gives
						// 160.
						int width = imageWidth-imageWidth/5;
						holder.mediaImage.setVisibility(View.VISIBLE);

						holder.nameText.setVisibility(View.GONE);

						//setting sizes based on type of display
						if(isTablet){
							Display display = ((Activity)this.context).getWindowManager().getDefaultDisplay();
							Point size = new Point();
							display.getSize(size);
							int screenWidth = size.x; int screenHeight = size.y;
							// A screen counts as the smaller tablet size when it is under 1300
							// wide and at most 800 high, or at most 800 wide and under 1300 high.
							// For example, 1280x800 qualifies and 1920x1200 does not.
							if(screenWidth<1300 && screenHeight<=800 || screenWidth<=800 && screenHeight<1300){
								int tempWidth = (int)(imageWidth*0.5-(imageWidth/5)*0.5);
								// On the smaller tablet screens, getRetryCount is used as the
								// image height. Above 500 the bubble is fixed at 400, and
								// otherwise the bubble matches the image height.
								if(message.getRetryCount() > 700){
									holder.mediaImage.setLayoutParams(new FrameLayout.LayoutParams(tempWidth, message.getRetryCount()));
									holder.bubbleContainer.setLayoutParams(new LinearLayout.LayoutParams(tempWidth, 400));
								}else if(message.getRetryCount() > 500){
									holder.mediaImage.setLayoutParams(new FrameLayout.LayoutParams(tempWidth, message.getRetryCount()));
									holder.bubbleContainer.setLayoutParams(new LinearLayout.LayoutParams(tempWidth, 400));
								}else{
									holder.mediaImage.setLayoutParams(new FrameLayout.LayoutParams(tempWidth, message.getRetryCount()));
									holder.bubbleContainer.setLayoutParams(new LinearLayout.LayoutParams(tempWidth, message.getRetryCount()));
								}
							}else{
								int tempWidth = (int)(imageWidth*0.4-(imageWidth/5)*0.4);
								// Large tablets shrink tall images in steps: 900 gives a 600 px
								// image, 450 gives a 200 px image in a 300 px bubble (450 - 250,
								// plus 100), 300 gives 250 and 350, and 150 keeps 150. A height of
								// WRAP_CONTENT makes those bubbles size to their
								// content.
								if(message.getRetryCount() > 800){
									holder.mediaImage.setLayoutParams(new FrameLayout.LayoutParams(tempWidth, 600));
									holder.bubbleContainer.setLayoutParams(new LinearLayout.LayoutParams(tempWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
								}
								else if(message.getRetryCount() > 400){
									holder.mediaImage.setLayoutParams(new FrameLayout.LayoutParams(tempWidth, message.getRetryCount()-250));
									holder.bubbleContainer.setLayoutParams(new LinearLayout.LayoutParams(tempWidth, message.getRetryCount()-250+100));
								}else if(message.getRetryCount() > 200){
									holder.mediaImage.setLayoutParams(new FrameLayout.LayoutParams(tempWidth, message.getRetryCount()-50));
									holder.bubbleContainer.setLayoutParams(new LinearLayout.LayoutParams(tempWidth, message.getRetryCount()-50+100));
								}else{
									holder.mediaImage.setLayoutParams(new FrameLayout.LayoutParams(tempWidth, message.getRetryCount()));
									holder.bubbleContainer.setLayoutParams(new LinearLayout.LayoutParams(tempWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
								}
							}
						}else{
							// On phones, a value from 1 to 199 gives a fixed height: 600 at
							// density 640 and up, otherwise 300. A value of 0 or below falls to
							// the last branch, which uses 500 for both the image and the bubble.
							if(message.getRetryCount() > 0 && message.getRetryCount() < 200){
								if(density>=640){
									holder.mediaImage.setLayoutParams(new FrameLayout.LayoutParams(width, 600));
									holder.bubbleContainer.setLayoutParams(new LinearLayout.LayoutParams(width, 600));
								}else{
									holder.mediaImage.setLayoutParams(new FrameLayout.LayoutParams(width, 300));
									holder.bubbleContainer.setLayoutParams(new LinearLayout.LayoutParams(width, 300));
								}
							}else if(message.getRetryCount() > 0){

								// Above 200, the image takes the full value as its height. The
								// bubble is capped by density: above 700 it gets 800, 500 or 300,
								// above 500 it gets 600, 400 or 300, and below that it wraps its
								// content.
								if(density>=640){
									if(message.getRetryCount() > 700){
										holder.mediaImage.setLayoutParams(new FrameLayout.LayoutParams(width, message.getRetryCount()));
										holder.bubbleContainer.setLayoutParams(new LinearLayout.LayoutParams(width, 800));
									}else if(message.getRetryCount() > 500){
										holder.mediaImage.setLayoutParams(new FrameLayout.LayoutParams(width, message.getRetryCount()));
										holder.bubbleContainer.setLayoutParams(new LinearLayout.LayoutParams(width, 600));
									}else{
										holder.mediaImage.setLayoutParams(new FrameLayout.LayoutParams(width, message.getRetryCount()));
										holder.bubbleContainer.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
									}
								}else if(density>=480){
									if(message.getRetryCount() > 700){
										holder.mediaImage.setLayoutParams(new FrameLayout.LayoutParams(width, message.getRetryCount()));
										holder.bubbleContainer.setLayoutParams(new LinearLayout.LayoutParams(width, 500));
									}else if(message.getRetryCount() > 500){
										holder.mediaImage.setLayoutParams(new FrameLayout.LayoutParams(width, message.getRetryCount()));
										holder.bubbleContainer.setLayoutParams(new LinearLayout.LayoutParams(width, 400));
									}else{
										holder.mediaImage.setLayoutParams(new FrameLayout.LayoutParams(width, message.getRetryCount()));
										holder.bubbleContainer.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
									}
								}else{

									if(message.getRetryCount() > 700){
										holder.mediaImage.setLayoutParams(new FrameLayout.LayoutParams(width, message.getRetryCount()));
										holder.bubbleContainer.setLayoutParams(new LinearLayout.LayoutParams(width, 300));
									}else if(message.getRetryCount() > 500){
										holder.mediaImage.setLayoutParams(new FrameLayout.LayoutParams(width, message.getRetryCount()));
										holder.bubbleContainer.setLayoutParams(new LinearLayout.LayoutParams(width, 300));
									}else{
										holder.mediaImage.setLayoutParams(new FrameLayout.LayoutParams(width, message.getRetryCount()));
										holder.bubbleContainer.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
									}
								}
							}else{
								holder.mediaImage.setLayoutParams(new FrameLayout.LayoutParams(width, 500));
								holder.bubbleContainer.setLayoutParams(new LinearLayout.LayoutParams(width, 500));
							}
						}

						// A local file is shown with Glide. Otherwise loadListener gets the base
						// thumb and the target path so it can fetch the image.
						if (new File(mediaPath).exists()) {
							holder.progressBar.setVisibility(View.GONE);
							// Files larger than 2 MiB (2097152 bytes) are decoded as a 100 by 100
							// bitmap, not at full size.
							if (message.getMediaSize() > 2097152L) {
								Glide.with(this.context.getApplicationContext()).
								load(new File(mediaPath)).asBitmap().override(100, 100).into(holder.mediaImage);

							} else {
								Glide.with(this.context.getApplicationContext()).
								load(new File(mediaPath)).into(holder.mediaImage);
							}
						} else {
							loadListener.loadImage(message.getBaseThumb(), mediaPath, holder.mediaImage);
							
						}
					}
					//for all other messages
					else if (message.getMediaType().equalsIgnoreCase(MessageType.IMAGE.toString())) {
						// Image messages in groups are narrower: imageWidth minus a third, so 200
						// gives 134, against 160 for other chat types.
						int width;
						holder.downloadImage.setVisibility(View.GONE);

						message.getState();

						if (message.getChatType().equalsIgnoreCase(ChatType.CHAT_GROUP.toString())) {
							width =  imageWidth - imageWidth/3;
						}
						else {
							width = imageWidth-imageWidth/5;
						}
						if(isTablet){
							Display display = ((Activity)this.context).getWindowManager().getDefaultDisplay();
							Point size = new Point();
							display.getSize(size);
							int screenWidth = size.x; int screenHeight = size.y;
							if(screenWidth<1300 && screenHeight<=800 || screenWidth<=800 && screenHeight<1300){
								int tempWidth = (int)(imageWidth*0.5-(imageWidth/5)*0.5);
								if(message.getRetryCount() > 700){
									holder.mediaImage.setLayoutParams(new FrameLayout.LayoutParams(tempWidth, message.getRetryCount()));
									holder.bubbleContainer.setLayoutParams(new LinearLayout.LayoutParams(tempWidth, 400));
								}else if(message.getRetryCount() > 500){
									holder.mediaImage.setLayoutParams(new FrameLayout.LayoutParams(tempWidth, message.getRetryCount()));
									holder.bubbleContainer.setLayoutParams(new LinearLayout.LayoutParams(tempWidth, 400));
								}else{
									holder.mediaImage.setLayoutParams(new FrameLayout.LayoutParams(tempWidth, message.getRetryCount()));
									holder.bubbleContainer.setLayoutParams(new LinearLayout.LayoutParams(tempWidth, message.getRetryCount()));
								}
							}else{
								int tempWidth = (int)(imageWidth*0.4-(imageWidth/5)*0.4);
								if(message.getRetryCount() > 800){
									holder.mediaImage.setLayoutParams(new FrameLayout.LayoutParams(tempWidth, 600));
									holder.bubbleContainer.setLayoutParams(new LinearLayout.LayoutParams(tempWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
								}
								else if(message.getRetryCount() > 400){
									holder.mediaImage.setLayoutParams(new FrameLayout.LayoutParams(tempWidth, message.getRetryCount()-250));
									holder.bubbleContainer.setLayoutParams(new LinearLayout.LayoutParams(tempWidth, message.getRetryCount()-250+100));
								}else if(message.getRetryCount() > 200){
									holder.mediaImage.setLayoutParams(new FrameLayout.LayoutParams(tempWidth, message.getRetryCount()-50));
									holder.bubbleContainer.setLayoutParams(new LinearLayout.LayoutParams(tempWidth, message.getRetryCount()-50+100));
								}else{
									holder.mediaImage.setLayoutParams(new FrameLayout.LayoutParams(tempWidth, message.getRetryCount()));
									holder.bubbleContainer.setLayoutParams(new LinearLayout.LayoutParams(tempWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
								}
							}
						}else{
							// At density 480, a value of 600 gives a 600 px image in a 400 px
							// bubble, and 400 gives a 400 px image in a WRAP_CONTENT bubble. A received
							// photo has no stored height (0), so it is shown square at the bubble width.
							if(density>=640){
								if(message.getRetryCount() > 700){
									holder.mediaImage.setLayoutParams(new FrameLayout.LayoutParams(width, message.getRetryCount()));
									holder.bubbleContainer.setLayoutParams(new LinearLayout.LayoutParams(width, 800));
								}else if(message.getRetryCount() > 500){
									holder.mediaImage.setLayoutParams(new FrameLayout.LayoutParams(width, message.getRetryCount()));
									holder.bubbleContainer.setLayoutParams(new LinearLayout.LayoutParams(width, 600));
								}else{
									holder.mediaImage.setLayoutParams(new FrameLayout.LayoutParams(width, message.getRetryCount() > 0 ? message.getRetryCount() : width));
									holder.bubbleContainer.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
								}

							}else if(density>=480){
								if(message.getRetryCount() > 700){
									holder.mediaImage.setLayoutParams(new FrameLayout.LayoutParams(width, message.getRetryCount()));
									holder.bubbleContainer.setLayoutParams(new LinearLayout.LayoutParams(width, 700));
								}else if(message.getRetryCount() > 500){
									holder.mediaImage.setLayoutParams(new FrameLayout.LayoutParams(width, message.getRetryCount()));
									holder.bubbleContainer.setLayoutParams(new LinearLayout.LayoutParams(width, 400));
								}else{
									holder.mediaImage.setLayoutParams(new FrameLayout.LayoutParams(width, message.getRetryCount() > 0 ? message.getRetryCount() : width));
									holder.bubbleContainer.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
								}
							}else{

								if(message.getRetryCount() > 700){
									holder.mediaImage.setLayoutParams(new FrameLayout.LayoutParams(width, message.getRetryCount()));
									holder.bubbleContainer.setLayoutParams(new LinearLayout.LayoutParams(width, 400));
								}else if(message.getRetryCount() > 500){
									holder.mediaImage.setLayoutParams(new FrameLayout.LayoutParams(width, message.getRetryCount()));
									holder.bubbleContainer.setLayoutParams(new LinearLayout.LayoutParams(width, 400));
								}else{
									holder.mediaImage.setLayoutParams(new FrameLayout.LayoutParams(width, message.getRetryCount() > 0 ? message.getRetryCount() : width));
									holder.bubbleContainer.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
								}
							}
						}
						// While a transfer is running, and also when it has failed (progress -1),
						// the row shows the Base64 thumbnail stored with the message in place of
						// the file.
						if ((message.getProgress() > 0 && message.getProgress() < 100) || ( message.getProgress() == -1)) {
							holder.mediaImage.setVisibility(View.VISIBLE);
							Bitmap orgImage = ChatHelper.decodeBase64Bitmap(message.getBaseThumb());
							holder.mediaImage.setImageBitmap(orgImage);

						} else {
							holder.mediaImage.setVisibility(View.VISIBLE);
							if (message.getMediaSize() > 2097152L) {
								Glide.with(this.context.getApplicationContext()).
								load(new File(mediaPath)).asBitmap().override(100, 100).into(holder.mediaImage);

							} else {
								Glide.with(this.context.getApplicationContext()).
								load(new File(mediaPath)).into(holder.mediaImage);
							}
						}
					}

					boolean isVideo = false;
					// A video hides the tick image as INVISIBLE, which keeps its space in the
					// layout. Other types use GONE and also hide the play image.
					if (message.getMediaType().equals(MessageType.VIDEO.toString())) {

						holder.downloadImage.setVisibility(View.GONE);
						isVideo  = true;
						holder.tickImage.setVisibility(View.INVISIBLE);
					}else {
						holder.playImage.setVisibility(View.GONE);
						holder.tickImage.setVisibility(View.GONE);

					}
					// A failed or cancelled transfer shows only the retry button, which uses the
					// DownloadClick handler set below.
					if (message.getProgress() == -1 || message.isCancel()) {

						holder.playImage.setVisibility(View.GONE);
						holder.avatarImage.setVisibility(View.GONE);
						holder.retryButton.setVisibility(View.VISIBLE);
						holder.dateText.setVisibility(View.GONE);
						holder.progressBar.setVisibility(View.GONE);

					} else {
						// The progress bar and avatarImage show only when the queue has an ONGOING
						// item for this id, the status is WAITING and progress is strictly between
						// 0 and 100. avatarImage carries the CancelDownloadClick set further down.
						boolean inQueue = chatDatabase.isQueueItemActive(message.getId(), TransferState.ONGOING);
						if (inQueue && message.getMessageStatus().equals(MessageStatus.WAITING.toString()) 
								&& message.getProgress() > 0 && message.getProgress() < 100) {
							holder.playImage.setVisibility(View.GONE);
							holder.avatarImage.setVisibility(View.VISIBLE);
							holder.retryButton.setVisibility(View.GONE);
							holder.progressBar.setVisibility(View.VISIBLE);
						} else {
							if(isVideo){
								holder.playImage.setVisibility(View.VISIBLE);
							}
							holder.avatarImage.setVisibility(View.GONE);
							// a photo not on the device and not being fetched offers its download
							holder.retryButton.setVisibility(isVideo || inQueue || new File(mediaPath).exists() ? View.GONE : View.VISIBLE);
							holder.dateText.setVisibility(View.GONE);
							holder.progressBar.setVisibility(View.GONE);
						}
				}

			} catch (Exception e) {

				e.printStackTrace();
			}

			// mediaPath comes from the try block above. A caption equal to the media file name, in
			// any case, is treated as having no caption, as is the text "null".
			if (holder.linkText != null 
					&& message.getCaption() != null
					&& message.getCaption().length() > 0
					&& !message.getCaption().equals("null")
					&& !message.getCaption().equalsIgnoreCase(new File(mediaPath).getName())) {

				holder.linkText.setVisibility(View.VISIBLE);
				holder.linkText.setTypeface(nameFont);
				// Computed the same way as the thumbnail URL width above.
				int width;
				if(isTablet){
					Display display = ((Activity)this.context).getWindowManager().getDefaultDisplay();
					Point size = new Point();
					display.getSize(size);
					int screenWidth = size.x; int screenHeight = size.y;
					if(screenWidth<1300 && screenHeight<=800 || screenWidth<=800 && screenHeight<1300){
						width = (int)(imageWidth*0.5-(imageWidth/5)*0.5);
					}else{
						width = (int)(imageWidth*0.4-(imageWidth/5)*0.4);
					}
				}else{
					width = imageWidth-imageWidth/5;
				}
				holder.linkText.setWidth(width);
				String caption = message.getCaption();
				// link captions are stored as "imageUrl&:&title"
				if(message.getCaption() != null && message.getCaption().contains("&:&")	 && !message.getCaption().endsWith("&:&")){
					String linkUrl = caption.split("&:&")[0];
					String linkTitle = caption.split("&:&")[1];
					holder.linkImage.setVisibility(View.VISIBLE);
					Glide.with(this.context.getApplicationContext()).load(linkUrl).into(holder.linkImage);
					holder.linkText.setText(linkTitle);
					ChatHelper.noOpLog("*****Statuslink*****",""+linkTitle);
				}else {
					holder.linkImage.setVisibility(View.GONE);
					holder.linkText.setText(message.getCaption());
				}

			} else {
				if (holder.linkText != null){
					holder.linkText.setVisibility(View.GONE);
					holder.linkImage.setVisibility(View.GONE);
				}
			}
			// The retry button, the progress bar, the thumbnail, the download image and the avatar
			// image each get a handler bound to this adapter and this message.
			holder.retryButton.setOnClickListener(new DownloadClick(this,message,message));
			
			holder.progressBar.setProgress(message.getProgress());
			// Runs after the group background set earlier, so it decides the row's final
			// background: blue when selected, transparent otherwise.
			if (message.isSelected()) {
				holder.rowLayout.setBackgroundColor(0x9934B5E4);
			} else {
				holder.rowLayout.setBackgroundColor(Color.TRANSPARENT);
			}
			
			holder.thumbImage.setOnClickListener(new OpenChatClick(this,message));
			holder.downloadImage.setOnClickListener(new UploadClick(this,message));
			holder.avatarImage.setOnClickListener(new CancelDownloadClick(this,message,message));

			// The share button is shown only for messages that are pinned but not yet on the
			// server. Its click handler is set below.
			if(message.isPinned() && message.isInServer() == false){ 
				holder.shareButton.setVisibility(View.VISIBLE);
			}
			else{ holder.shareButton.setVisibility(View.GONE);
			
			}
			
			holder.lockImage.setOnClickListener(new DelegateClick(this));
			
			
			//connection menu
			ListItem saveItem	  = new ListItem(menuIdSave,"Twitter",context.getResources().getDrawable(R.drawable.downloads_dark));
			// A fresh set of menu items is made on every bind, each with its own id, label and
			// drawable.
			ListItem shareItem    = new ListItem(menuIdShare,"Facebook",context.getResources().getDrawable(R.drawable.share));
			ListItem copyItem    = new ListItem(menuIdCopy,"Google +",context.getResources().getDrawable(R.drawable.copy_new));
			ListItem deleteItem    = new ListItem(menuIdDelete,"LinkedIn",context.getResources().getDrawable(R.drawable.delete));
			ListItem replyItem    = new ListItem(menuIdReply,"Tumblr",context.getResources().getDrawable(R.drawable.replyy));
			ListItem starItem    = new ListItem(menuIdStar,"My wall",context.getResources().getDrawable(R.drawable.star_grey_edit_text));
			
			// Each flag that reads "true", in any case, adds its item, and hasMyWall adds the wall
			// item. When none apply, the menu is built with no items.
			popupMenu = new ActionMenu(context, 0);

			if(showCamera.equalsIgnoreCase("true")){
				popupMenu.addItem(saveItem);}
			if(showGallery.equalsIgnoreCase("true")){
				popupMenu.addItem(shareItem);}
			if(showLocation.equalsIgnoreCase("true")){
				popupMenu.addItem(deleteItem);}
			if(showContacts.equalsIgnoreCase("true")){
				popupMenu.addItem(copyItem);}
			if(showVideo.equalsIgnoreCase("true")){
				popupMenu.addItem(replyItem);}
			if(hasMyWall){
				popupMenu.addItem(starItem);}
			
			
			popupMenu.setOnItemClickListener(new ShareTargetListener(this,message));

			popupMenu.setDismissListener(new DismissCallback(this));
			
			holder.shareButton.setOnClickListener(new QueueDownloadClickListener(this,message,message));
			
			
			// Selected group and channel rows hide the media container and the sender name. This
			// runs last, after the steps above have set their visibility.
			if((isGroup||broadcast) && isChecked){
  			holder.mediaContainer.setVisibility(View.GONE);
			holder.nameText.setVisibility(View.GONE);
			}
			
		}
			
			/**
			 * Puts the bitmap into the MediaStore images with the title "Title" and no
			 * description, then parses the returned string as a Uri. The JPEG bytes written to the
			 * local stream are not used afterwards.
			 */
			public Uri saveImage(Context con,Bitmap bImage){
    			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    			bImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
    			
    			String imagePath = MediaStore.Images.Media.insertImage(con.getContentResolver(),bImage, "Title", null);
    			return Uri.parse(imagePath);
    		}
            /**
             * Posts the message's file URL, media type and caption to the "ChatToMywall" service
             * as a private post, and returns whether it was accepted. It does network work, and
             * SendToMywallTask calls it from doInBackground.
             */
            public boolean sendToMywall(ChatData message){
				
				boolean isSentToMywall = false;
				
				// A null message, an empty file URL or media type, an empty response, or any
				// exception all return false.
				if(message == null)return isSentToMywall;
				
				try {
					
					String fileURL = message.getMessage();
					
					String mediaType = message.getMediaType();
					
					String mywallText = message.getCaption();
					
					// A missing caption is sent as an empty description, not left out.
					if(mywallText == null) mywallText = "";
					
					//check the new data for validity
					if(fileURL != null & TextUtils.isEmpty(fileURL) == false &&
							mediaType != null && TextUtils.isEmpty(mediaType) == false){
						
						//get the imei
						String imeiNumber = ChatHelper.getImei(context);
						
						//get the mobile number
						String mobileNumber = ChatHelper.getMasterContact(context);
						
						// The friends list and the location fields are sent as empty strings.
						ArrayList<BasicNameValuePair> postForm = new ArrayList<BasicNameValuePair>();
						
						postForm.add(new BasicNameValuePair("IMEINo",imeiNumber));
						postForm.add(new BasicNameValuePair("MobileNo", mobileNumber));
						postForm.add(new BasicNameValuePair("Description", mywallText));
						postForm.add(new BasicNameValuePair("FileUrl", fileURL));
						postForm.add(new BasicNameValuePair("PostType", "private"));
						postForm.add(new BasicNameValuePair("FileType", mediaType));
						postForm.add(new BasicNameValuePair("FriendsList", ""));
						postForm.add(new BasicNameValuePair("Latitude",""));
						postForm.add(new BasicNameValuePair("Longitude",""));
						postForm.add(new BasicNameValuePair("LocationName",""));
						postForm.add(new BasicNameValuePair("LocationAddress",""));
						
						String response = ChatHelper.postFormToService(postForm, "ChatToMywall");
						
						if(response != null & TextUtils.isEmpty(response) == false){
							
							boolean success = false;
							
							// Only STATUSDESC.STATUSINFO[0].STATUS is read. For example,
							// {"STATUSDESC":{"STATUSINFO":[{"STATUS":5}]}} counts as success and a
							// status of 0 does not. A missing key throws, and the catch below
							// returns false.
							JSONObject completeData = new JSONObject(response);
							
							//get the STATUSDESC object
							JSONObject jobjStatusDesc =  completeData.getJSONObject("STATUSDESC");
							
							 //get the JSONArray
							JSONArray jarraySTATUSINFO = jobjStatusDesc.getJSONArray("STATUSINFO");
							
							//first JSONObject
							JSONObject jobject = jarraySTATUSINFO.getJSONObject(0);
							
							int mywallID = jobject.getInt("STATUS");
							
							//a positive status means the post was accepted
							if(mywallID > 0){
								
								success = true;
							}
							
							isSentToMywall = success;
						}
						
					}
					
				} catch (Exception e) {
					
					e.printStackTrace();
				}
				
				return isSentToMywall;
			}
	
		/** Sends the message again: its upload restarts. Started from the download image's click. */
		class UploadTask extends AsyncTask<Void,Void,Void>{

			/**
			 * The message whose upload is restarted.
			 */
			private final ChatData item;

			UploadTask(ChatData item){
				this.item = item;
			}

			@Override
			protected Void doInBackground(Void... params) {
				// Clears the item's downloading flag in the database before sending, so the stored
				// state is updated before the send starts.
				chatDatabase.updateDownloading(false, item.getId());
				ChatHelper.sendChatMessage(context, item);
				return null;
			}
		}

		/**
		 * Runs sendToMywall on a background thread and shows a toast on the main thread. It takes
		 * no parameters, and bindView starts it from the tick image.
		 */
		class SendToMywallTask extends AsyncTask<Boolean,Void,Boolean>{
			
			
			private ChatData message;
			
			public SendToMywallTask(ChatData message){
				
				super();
				this.message = message;
			}
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			
			@Override
			protected Boolean doInBackground(Boolean... param) {
				
				return sendInBackground(param);
			}
			
			@Override
			protected void onPostExecute(Boolean result) {
				
				showResult(result);
			}
			
			/**
			 * sendToMywall returns a primitive, so the Boolean passed to onPostExecute is never
			 * null.
			 */
			protected Boolean sendInBackground(Boolean... param) {
				
				return sendToMywall(message);
			}
			
			/**
			 * Shows one of two string resources as a toast. When the context is null, nothing is
			 * shown.
			 */
			protected void showResult(Boolean result) {
				
				super.onPostExecute(result);
				
				if(result){
					
					if(context != null)
					   AppUtils.showToast(context,AppUtils.getStringResource(context,R.string.data_posted_to_mywall));
				}
				else if(context != null)
					 AppUtils.showToast(context,AppUtils.getStringResource(context,R.string.failed_to_send_data_toMywall));
				
			}
		}
		
		 /**
		  * Inflates a new row only when nothing can be reused. The layout is the alert layout for
		  * admin, client and subscription chats, and the regular one otherwise. The holder is kept
		  * in the view's tag and in the holder field that bindView reads. When the context is
		  * null, the row is returned without binding.
		  */
		 @Override
		    public View getView(View convertView, int index) {
		        View view = convertView;
		        if (view == null) {
		            ViewGroup parent=null;
		            if (message.getChatType() != null && (message.getChatType().equalsIgnoreCase(ChatType.CHAT_ADMIN.toString()) || message.getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString())|| message.getChatType().equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString()))) {
		                parent = (ViewGroup) inflater.inflate(R.layout.chatscreen_left_media_row_alert, null);
		            }
		            else
		                parent = (ViewGroup) inflater.inflate(R.layout.chatscreen_left_media_row, null);

		            holder = new ViewHolder(parent);
		            parent.setTag(holder);
		            view = parent;
		        } else {
		            holder = (ViewHolder) view.getTag();
		        }
		        if(context != null){
		            bindView(profilePicUrl,message,loadListener);
		        }
		        return view;
		    }

		    @Override
		    public int getViewType() {
		        return RowType.IMAGEROW_LEFT.ordinal();
		    }

			/**
			 * Uses only the message and profilePicUrl, the same fields equals compares, so equal
			 * adapters have equal hashes. A null field counts as 0.
			 */
			@Override
			public int hashCode() {
				final int prime = 31;
				int result = 1;
				result = prime * result
						+ ((message == null) ? 0 : message.hashCode());
				result = prime * result
						+ ((profilePicUrl == null) ? 0 : profilePicUrl.hashCode());
				return result;
			}

			/**
			 * Two adapters are equal only when they are the same class and have equal messages and
			 * profile picture URLs. The fields are compared null-aware, and the fonts, flags and
			 * views are ignored.
			 */
			@Override
			public boolean equals(Object obj) {
				if (this == obj)
					return true;
				if (obj == null)
					return false;
				if (getClass() != obj.getClass())
					return false;
				ChatAdapter2 other = (ChatAdapter2) obj;
				if (message == null) {
					if (other.message != null)
						return false;
				} else if (!message.equals(other.message))
					return false;
				if (profilePicUrl == null) {
					if (other.profilePicUrl != null)
						return false;
				} else if (!profilePicUrl.equals(other.profilePicUrl))
					return false;
				return true;
			}

			/**
			 * Assigned by getView before each bindView call, and read by the click handlers that
			 * bindView sets.
			 */
			ViewHolder holder;

			@Override
			public ChatData getMessage() {
				return message;
			}
			/**
			 * Replaces rewardItems with the database slides, and sets hasRewards at the first
			 * slide whose phone equals "rewards" in any case. It never sets the flag back to
			 * false.
			 */
			final void loadRewards(){

				rewardItems = MainApplication.getDatabase(context).getSlides();
				for(int i = 0;i<rewardItems.size();i++){
					if(rewardItems.get(i).getPhone().equalsIgnoreCase("rewards")){
						hasRewards = true;
						break;
					}
				}
			}

			/**
			 * Joins the stored root directory, a type folder and the file name. For example,
			 * "a.mp4" as a sent video gives root/Media/Video/Sent/a.mp4, and "a.jpg" as a received
			 * image gives root/Media/Images/a.jpg.
			 */
			final String buildMediaPath(String mediaFile, String mediaType, boolean isSent, Context context){

				String basePath1 = null;
				String basePath2 = null;

				if (mediaType.equals(MessageType.VIDEO.toString())) {
					basePath1 = "Media/Video/Sent";
					basePath2 = "Media/Video";
				} else if (mediaType.equals(MessageType.IMAGE.toString())) {
					basePath1 = "Media/Images/Sent";
					basePath2 = "Media/Images";
				}
				// The root comes from the "uandmedirectorypath" string preference, not from
				// ChatHelper.getDirectoryPath.
				String rootPath = AppUtils.getStringPreference("uandmedirectorypath", context);
				String finalPath;
				if(isSent)
			       finalPath = rootPath+ "/"+basePath1+ "/"+mediaFile;
				else
					finalPath = rootPath+ "/"+basePath2+ "/"+mediaFile;
				
				return finalPath;
			}
    
			/**
			 * A null or empty picture passes the string "2" in place of a picture. Both cases use
			 * a 200 by 200 size, the same literal 2, and the given flag.
			 */
			private void loadAvatar(String profilePic, ImageView imageView, String name, TextView linkTitleText2, boolean flag) {

				if(profilePic != null && profilePic.length()>0){
					MainApplication.setInitialsAvatar(profilePic, imageView, 200, 200, linkTitleText2, name,
							2,flag);

				}
				//load default avatar 
				else{
					MainApplication.setInitialsAvatar("2", imageView, 200, 200, linkTitleText2, name,
							2,flag);
				}
			}
			/**
			 * The ChatScreenActivity statics are set before the file check, so they change even
			 * when only the toast is shown. The path is built as in bindView, except that videos
			 * use the Video folder.
			 */
			public void openMediaViewer(ChatData message, String profilePicUrl) {
				// These statics are set on every call, even when only the toast is shown.
				ChatScreenActivity.maxMessages = 101;
				ChatScreenActivity.shouldRefresh = false;
				String mediaPath = ChatHelper.getDirectoryPath(context);
				String mediaFolder = message.getMediaType().equals(MessageType.VIDEO.toString()) ? "/Video" : "/Images";
				
				if(message.isCompose())
					mediaPath = mediaPath + "/Media" + mediaFolder + "/Sent" + "/"+message.getMessage();
				else
					mediaPath = mediaPath + "/Media" + mediaFolder+"/" +message.getMessage();

				// A file that is not on the device blocks the viewer and shows a toast, except for
				// client messages, which open the viewer without a local file.
				if (mediaPath != null && !(new File(mediaPath).exists()) && !(message.getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString()))) {
					AppUtils.showToast(context, "please wait attachment is downloading");

				} else {
					// The viewer gets the contact uid twice, under two keys. The message and chat
					// ids are sent as strings, together with the media type, the chat type and the
					// isBlocked2 flag from ChatScreenActivity.
					Intent mediaViewer = new Intent(context, MediaViewer.class);

					mediaViewer.putExtra("usernum", message.getContactUid());
					mediaViewer.putExtra("toUandMeId", message.getContactUid());
					mediaViewer.putExtra("username", "TestName");
					mediaViewer.putExtra("contactProfilePic", profilePicUrl);
					mediaViewer.putExtra("msgId", ""+message.getMqttMessageId()); 
					mediaViewer.putExtra("chatId",""+message.getId());
					mediaViewer.putExtra("mediaType", message.getMediaType());
					mediaViewer.putExtra("chatType", message.getChatType());
					mediaViewer.putExtra("isfromFavorite", ChatScreenActivity.isBlocked2);
					context.startActivity(mediaViewer);
				}
			}
}
