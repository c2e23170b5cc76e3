/*
 * Shares one wall post to Facebook when its button is tapped. If the Facebook login check passes,
 * it starts ShareIntentService with an intent whose extras depend on the post type. The post's
 * description goes in as the media path and its thumbnail URL as the text. The fragment's status
 * receiver, the wall object and its list position go along so the result can be reported back.
 * Without a login it shows a message, opens the Facebook login screen and closes the host.
 */
package app.chat;

import android.content.Intent;
import android.view.View;

import com.galsano.gwc.model.MyWall;

class FacebookShareClickListener2 implements View.OnClickListener
{
	final WallListFragment.WallAdapter owner;
	final String type;
	final MyWall wall;
	final int position;

	/**
	 * type is compared without regard to case, and position is the adapter index passed unchanged
	 * to the service.
	 */
	FacebookShareClickListener2( WallListFragment.WallAdapter owner , String type , MyWall wall , int position )
	{
		this.owner = owner;
		this.type = type;
		this.wall = wall;
		this.position = position;
	}

	@Override
	public void onClick( View v )
	{

		if ( LoginStatus.isFacebookLoggedIn(owner.fragment.getApplicationContext()) )

		{
			if( type.equalsIgnoreCase(MessageType.VIDEO_YOUTUBE.toString()) )
			{
				Intent mIntent = new Intent(owner.context,ShareIntentService.class);
				// For a YouTube post the description is sent as the media path with no emptiness
				// check, unlike the video and image branches below.
				mIntent.putExtra("imgpath", wall.getDescription());
				mIntent.putExtra("data", wall.getThumbnailUrl());
				mIntent.putExtra("receiver", owner.fragment.statusReceiver);
				mIntent.putExtra("wallid", wall);
				mIntent.putExtra("position", position);
				mIntent.putExtra("filetype", MessageType.VIDEO_YOUTUBE.toString());
				mIntent.putExtra("cloudname", "Facebook");
				owner.fragment.startService(mIntent);
			}

			if( type.equalsIgnoreCase("video") )
			{
				Intent mIntent = new Intent(owner.context,ShareIntentService.class);
				// When the description is null or empty nothing is started and no message is
				// shown, so the tap has no effect for such a video.
				if (wall.getDescription() != null && wall.getDescription().length() > 0) {
					mIntent.putExtra("imgpath", wall.getDescription());
					mIntent.putExtra("data", wall.getThumbnailUrl());
					mIntent.putExtra("receiver", owner.fragment.statusReceiver);
					mIntent.putExtra("wallid", wall);
					mIntent.putExtra("position", position);
					mIntent.putExtra("filetype", "video");
					mIntent.putExtra("cloudname", "Facebook");

					owner.fragment.startService(mIntent);
				}


			} else if (type != null && type.equalsIgnoreCase("image") || type.equalsIgnoreCase("profilepic") ) {
				String picUrl = wall.getDescription();
				String desc = wall.getThumbnailUrl();
				Intent mIntent = new Intent(owner.context,ShareIntentService.class);
				if (picUrl != null && picUrl.length() > 0) {
					mIntent.putExtra("imgpath", picUrl);
					mIntent.putExtra("data", desc);
					mIntent.putExtra("wallid", wall);
					mIntent.putExtra("position", position);
					mIntent.putExtra("receiver", owner.fragment.statusReceiver);
					mIntent.putExtra("filetype", "image");
					mIntent.putExtra("cloudname", "Facebook");
					owner.fragment.startService(mIntent);
				}


			} else if( type != null && type.equalsIgnoreCase("text") || type.equalsIgnoreCase("status") )
			{

				Intent mIntent = new Intent(owner.context,ShareIntentService.class);
				// The status flag with no media path marks a text-only share, and text and status
				// posts are both sent as file type text.
				mIntent.putExtra("status", true);
				mIntent.putExtra("data", wall.getThumbnailUrl());
				mIntent.putExtra("wallid", wall);
				mIntent.putExtra("receiver", owner.fragment.statusReceiver);
				mIntent.putExtra("position",  position);
				mIntent.putExtra("filetype", "text");
				mIntent.putExtra("cloudname", "Facebook");
				owner.fragment.startService(mIntent);

			}


		}
		else
		{
			AppUtils.showToast(
					owner.fragment.getApplicationContext(),
					AppUtils.getStringResource(
							owner.fragment.getApplicationContext(),
							R.string.facebook_not_logged_in));

			// The login screen is started from the application context before the host is closed
			// with finish.
			Intent intent = new Intent( owner.fragment.getApplicationContext() ,
					FacebookLoginActivity.class );
			owner.fragment.startActivity(intent);
			owner.fragment.finish();

		}
	}
}
