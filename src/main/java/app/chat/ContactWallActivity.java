/*
 * Shows a single wall post together with the list of people who liked it. onCreate reads the
 * "likesList", "mywall" and "wallimage" extras; the post's getNote() value decides how the media
 * is shown, either as an image, a video, a YouTube clip or a location map, and other getters
 * supply the caption, coordinates and an attached file. LikesAdapter builds one row per like with
 * a name, an initials avatar and a short date, and it asks the contact database whether pictures
 * may be loaded for that person. The back button finishes the screen with a slide animation.
 */
package app.chat;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galsano.gwc.model.MyWall;

import java.util.ArrayList;
import java.util.List;

public class ContactWallActivity extends BaseActivity implements View.OnClickListener
{
	private ListView likesListView;
	private LinearLayout backButton;
	private ImageView mainImage;
	private FrameLayout imageContainer;
	private Context context;
	private String imageUrl;
	private ImageView playIcon;
	private TextView locationText;
	private TextView captionText;
	private ImageView fileImage;
	ProgressBar progressBar;
	private MyWall wall;
	private	Typeface titleTypeface;
	private	Typeface bodyTypeface;
	private List<MyWall> likes;
	private LikesAdapter likesAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		context = this;
		titleTypeface = AppUtils.getAvenirMediumTypeface(context);
		bodyTypeface = AppUtils.getAvenirRomanTypeface(context);

		 bindViews();
		 
		 Bundle bundle = getIntent().getExtras();
		 // The likes list is read straight from the intent and is used below to decide whether an
		 // adapter is set.
		 likes = getIntent().getParcelableArrayListExtra("likesList");
		 imageUrl = getIntent().getExtras().getString("wallimage");
		 
		 if (bundle.containsKey("mywall"))
			 wall = bundle.getParcelable("mywall");
		 
		 if (wall != null)
		 {
			String thumbUrl = wall.getNote();
			boolean isVideo = false;
			boolean isYoutube = false;
			
			// "video" and the YouTube type both centre-crop the image and show the play icon; only
			// YouTube swaps in its own icon.
			if (thumbUrl != null && !TextUtils.isEmpty(thumbUrl))
			{
				if (thumbUrl.equalsIgnoreCase("video"))
				{
					mainImage.setScaleType(ScaleType.CENTER_CROP);
					isVideo = true;
					playIcon.setVisibility(View.VISIBLE);
				}
				else if (thumbUrl.equalsIgnoreCase(MessageType.VIDEO_YOUTUBE.toString()))
				{
					mainImage.setScaleType(ScaleType.CENTER_CROP);
					isYoutube = true;
					playIcon.setImageResource(R.drawable.youtube_play_icon);
					playIcon.setVisibility(View.VISIBLE);
				}
				
			}
			
			// The shown URL defaults to the description and becomes the video URL for either video
			// kind.
			imageUrl = wall.getDescription();
			
			if (isVideo || isYoutube)
				imageUrl = wall.getVideoUrl();
			
			if (thumbUrl != null && thumbUrl.equalsIgnoreCase("image"))
			{
				mainImage.setScaleType(ScaleType.FIT_START);
			}
			
			// getThumbnailUrl() supplies the caption text; the caption is hidden when that text is
			// empty.
			String likesCount = wall.getThumbnailUrl();
			
			if (likesCount != null && !TextUtils.isEmpty(likesCount))
			{						
				captionText.setText(likesCount + "");		
				captionText.setVisibility(View.VISIBLE);
			}
			else
				captionText.setVisibility(View.GONE);
			
			// A non-empty image URL wins, so a location map is only built when there is no URL and
			// the kind is "location".
			if (imageUrl != null && !TextUtils.isEmpty(imageUrl))
			{
				mainImage.setVisibility(View.VISIBLE);
				imageContainer.setVisibility(View.VISIBLE);
				
				MainApplication.loadStatusImage(context, imageUrl, mainImage, false, false, 800, 800, null);
			}
			else if (thumbUrl != null && thumbUrl.equalsIgnoreCase("location"))
			{
				mainImage.setScaleType(ScaleType.CENTER_CROP);
				String lat = wall.getCoverUrl();
				String lng = wall.getAddress();
				
				// getCoverUrl() and getAddress() give latitude and longitude, which are placed
				// into a static map image URL at zoom 12 and 350x150 with a green marker;
				// getReplyTo() supplies the location label.
				if (lat != null && lng != null)
				{
					mainImage.setVisibility(View.VISIBLE);
					imageContainer.setVisibility(View.VISIBLE);
					
					imageUrl = "http://maps.googleapis.com/maps/api/staticmap?zoom=12&size=350x150&sensor=false&maptype=roadmap&markers=color:green|" + lat + "," + lng;
					
		    		MainApplication.loadAvatar(context, imageUrl, mainImage, true, false, 130, 130, null);
		    		
					String txt = wall.getReplyTo();
					
					if (txt != null)
					{
						locationText.setVisibility(View.VISIBLE);
						locationText.setText(txt + "");
					}
				}
			}
			
			// getLocation() is an attached file; it is shown only when it contains "STATUS_FILES/"
			// and does not begin with the fixed prefix.
			String file = wall.getLocation();
			
			if (file != null && !file.startsWith("https://storage.app.example/AppStorage//https://") && file.contains("STATUS_FILES/"))
			{
				fileImage.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				
				// With no main URL the main image is hidden so only the file preview shows.
				if (imageUrl == null)
					mainImage.setVisibility(View.GONE);
				
				MainApplication.loadAvatar(context, wall.getLocation(), fileImage, false, false, 400, 400, progressBar);
			}
			else
				fileImage.setVisibility(View.GONE);			
		 }
		 
		// The adapter is set only when there is at least one like.
		if (likes.size() > 0)
		{
			likesAdapter = new LikesAdapter(ContactWallActivity.this, 0, likes);
			likesListView.setAdapter(likesAdapter);
		}
		 
	}

	private void bindViews()
	{
		backButton = (LinearLayout) findViewById(R.id.btnBack);
		likesListView = (ListView) findViewById(R.id.lv_likes);
		mainImage = (ImageView) findViewById(R.id.mainImage);
		
		backButton.setOnClickListener(this);

		imageContainer = (FrameLayout) findViewById(R.id.imageContainer);
		playIcon = (ImageView) findViewById(R.id.playIcon);
		locationText      = (TextView) findViewById(R.id.tv_locationLabel);
		captionText      = (TextView) findViewById(R.id.tv_imgCaption);
		fileImage         = (ImageView) findViewById(R.id.fileImage);	
		fileImage.setVisibility(View.GONE);
		progressBar = (ProgressBar)findViewById(R.id.pb_fileLoading);
	}
	
	@Override
	public void onClick(View view) 
	{
		switch (view.getId()) 
		{
			case R.id.btnBack:
				finish();
				// The slide-left animation plays as the screen closes.
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);			
			break;
		}
	}
	
	private class LikesAdapter extends ArrayAdapter<MyWall>
	{
		private List<MyWall> items;
		private Context context;
		
	    public LikesAdapter(Context context, int textViewResourceId, List<MyWall> objects)
	    {
			super(context, textViewResourceId, objects);
			items = objects;
			// A null list becomes an empty one, and getCount and getItem read items rather than
			// the list held by the superclass.
			if(objects==null)  items = new ArrayList<MyWall>();
			this.context=context;
		}
		@Override
		public int getCount() 
		{
			return items.size();
		}
		@Override
		public MyWall getItem(int position) 
		{
			return items.get(position);
		}
		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			ViewHolder holder = null;
			// Rows are inflated once and their views cached in a ViewHolder tag; recycled rows
			// reuse the holder.
			if(convertView==null)
			{
				holder=new ViewHolder();
				convertView=((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.chat_list_row, null);
				holder.photo=(ImageView)convertView.findViewById(R.id.list_item_icon);
				holder.titleText=(TextView)convertView.findViewById(R.id.tv_name);
				holder.titleText.setTypeface(titleTypeface);
				holder.statusText=(TextView)convertView.findViewById(R.id.tv_contactNumber);
				holder.dateText=(TextView)convertView.findViewById(R.id.tv_contactRole);
				holder.dateText.setTypeface(bodyTypeface);
				holder.loadingBar=(ProgressBar)convertView.findViewById(R.id.pb_loading);
				convertView.setTag(holder);
			}
			else
			{
				holder=(ViewHolder)convertView.getTag();
			}
			MyWall wall=items.get(position);
			
			boolean loadImages = true;
			
			// getWallId() is used as the contact key, and a stored show-picture flag of "false"
			// (any case) turns picture loading off for this row.
			ContactData contact = MainApplication.getDatabase(MainApplication.application).getContact(wall.getWallId());
			
			if (contact != null && contact.getShowProfilePic() != null && contact.getShowProfilePic().equalsIgnoreCase("false"))
				loadImages = false;
			
			if(wall!=null)
			{
				String name = wall.getTags();
				
				if(name!=null && !TextUtils.isEmpty(name))
				{
					holder.titleText.setText(name);
				}

				String photo = wall.getContent();
				
				// Both branches make the same setInitialsAvatar call; a non-empty photo also hides
				// the row's loading bar.
				if(photo!=null && !TextUtils.isEmpty(photo))
				{
					holder.loadingBar.setVisibility(View.GONE);
					MainApplication.setInitialsAvatar(photo, holder.photo, 200, 200, holder.statusText, wall.getTags(), position, loadImages);
				}
				else
				{
					MainApplication.setInitialsAvatar(photo, holder.photo, 200, 200, holder.statusText, wall.getTags(), position, loadImages);
				}


				// getImageUrl() holds the like's time; the formatted "time ago" text replaces it
				// unless empty, and any text from a capital "T" onward is cut, so an ISO-style
				// timestamp keeps only its date part.
				String date = wall.getImageUrl();
				
				if (date != null)
				{
					String dateStr = DateUtils.formatTimeAgo(date);
					
					if (dateStr != null && !TextUtils.isEmpty(dateStr))
					{
						date = dateStr;
					}
										
					if (date.contains("T"))
					{
						dateStr = date.substring(0, date.indexOf("T"));
						date = dateStr;
					}
								
					holder.dateText.setText(date + "");
				}
			}
			return convertView;	
		}	
	}
	
	/**
	 * Cached row views so getView skips findViewById on recycled rows.
	 */
	private static class ViewHolder 
	{
		private TextView titleText;
		private ImageView photo;
		private TextView statusText;
		private TextView dateText;	
		private ProgressBar loadingBar;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.contact_wall_activity;
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// Clears the list rows before the view references are dropped.
		if (likesListView != null)
			likesListView.removeAllViewsInLayout();

		backButton = null;
		mainImage = null;
		imageContainer = null;
		playIcon = null;
		fileImage = null;
		locationText = null;
		captionText = null;
		playIcon = null;
		fileImage = null;
		locationText = null;
		captionText = null;
	}
}
