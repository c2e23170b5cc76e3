/*
 * Handles a choice in a wall post's share menu. It first marks the chosen item, then branches on
 * the request code. Twitter, Tumblr and LinkedIn shares go to ShareIntentService with the post's
 * description as the media path and its thumbnail URL as the text, plus the status receiver, wall
 * object and list position for reporting back. The Google Plus share builds its own share intent
 * after fetching the image in the background. Each service-based network checks its login first
 * and, if there is none, opens that network's login screen and closes the host.
 */
package app.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.galsano.gwc.model.MyWall;

class WallShareListener implements ActionMenu.ActionListener
{
	/**
	 * owner supplies the context and the fragment that starts services and activities, and sharer
	 * is the menu whose items are marked by select.
	 */
	final WallListFragment.WallAdapter owner;
	final ActionMenu sharer;
	final MyWall wall;
	final String type;
	final int position;

	/**
	 * position is the adapter index of the post and is sent unchanged with each service request.
	 */
	WallShareListener( WallListFragment.WallAdapter owner , ActionMenu sharer , String type , MyWall wall , int position )
	{
		this.owner = owner;
		this.sharer = sharer;
		this.type = type;
		this.wall = wall;
		this.position = position;
	}

	@Override
	public void onAction( ActionMenu menu , int postfix , int reqCode )
	{
		// The chosen item is marked before any branch runs, so it stays marked even when a login
		// is missing or nothing is shared.
		sharer.select( postfix );

		// Request code 7 is the Twitter share, as the login check below shows.
		if( reqCode == 7 )
		{

			if ( LoginStatus.isTwitterLoggedIn(owner.fragment.getApplicationContext()) )

			{
				// YouTube posts are sent as they are, with no check that the description is
				// present.
				if( type.equalsIgnoreCase(MessageType.VIDEO_YOUTUBE.toString()) )
				{
					Intent mIntent = new Intent(owner.context,ShareIntentService.class);
					mIntent.putExtra("imgpath", wall.getDescription());
					mIntent.putExtra("data", wall.getThumbnailUrl());
					mIntent.putExtra("receiver", owner.fragment.statusReceiver);
					mIntent.putExtra("wallid", wall);
					mIntent.putExtra("position", position);
					mIntent.putExtra("filetype", MessageType.VIDEO_YOUTUBE.toString());
					mIntent.putExtra("cloudname", "Twitter");
					owner.fragment.startService(mIntent);
				}

				else if( type.equalsIgnoreCase("video") )
				{
					Intent mIntent = new Intent(owner.context,ShareIntentService.class);
					// A video without a description starts nothing and shows no message.
					if (wall.getDescription() != null && wall.getDescription().length() > 0) {
						mIntent.putExtra("imgpath", wall.getDescription());
						mIntent.putExtra("data", wall.getThumbnailUrl());
						mIntent.putExtra("receiver", owner.fragment.statusReceiver);
						mIntent.putExtra("wallid", wall);
						mIntent.putExtra("position", position);
						mIntent.putExtra("filetype", "video");
						mIntent.putExtra("cloudname", "Twitter");

						owner.fragment.startService(mIntent);
					}


				} else if (type.equalsIgnoreCase("image")) {
					String picUrl = wall.getDescription();
					String desc = wall.getThumbnailUrl();
					Intent mIntent = new Intent(owner.context,ShareIntentService.class);
					// An image without a description is likewise skipped without any message.
					if (picUrl != null && picUrl.length() > 0) {
						mIntent.putExtra("imgpath", picUrl);
						mIntent.putExtra("data", desc);
						mIntent.putExtra("wallid", wall);
						mIntent.putExtra("position", position);
						mIntent.putExtra("receiver", owner.fragment.statusReceiver);
						mIntent.putExtra("filetype", "image");
						mIntent.putExtra("cloudname", "Twitter");
						owner.fragment.startService(mIntent);
					}


				} else {

					// Every other type, including text and status posts, is shared as a text
					// status built from the thumbnail URL field.
					String url = wall.getThumbnailUrl();
					// Texts of up to 140 characters are sent. A 141-character text shows the
					// too-long message instead and starts nothing.
					if (url.length() <= 140) {
						Intent mIntent = new Intent(owner.context,ShareIntentService.class);
						mIntent.putExtra("status", true);
						mIntent.putExtra("data", url);
						mIntent.putExtra("wallid", wall);
						mIntent.putExtra("receiver", owner.fragment.statusReceiver);
						mIntent.putExtra("position",  position);
						mIntent.putExtra("filetype", "text");
						mIntent.putExtra("cloudname", "Twitter");
						owner.fragment.startService(mIntent);
					} else {
						AppUtils.showToast(
								owner.fragment.getApplicationContext(),
								AppUtils.getStringResource(
										owner.fragment.getApplicationContext(),
										R.string.text_content_greater_than_140));
					}
				}


			}
			else
			{
				AppUtils.showToast(
						owner.fragment.getApplicationContext(),
						AppUtils.getStringResource(
								owner.fragment.getApplicationContext(),
								R.string.twitter_not_logged_in));

				// The login screen is started before finish, so the user lands on it while the
				// host closes.
				Intent intent = new Intent( owner.fragment.getApplicationContext() ,
						TwitterLoginActivity.class );
				owner.fragment.startActivity(intent);
				owner.fragment.finish();

			}
		}
		else if( reqCode == 8 /*Google plus share click*/)
		{
			// Both values are read once on the UI thread and captured by the background task
			// below.
			String picUrl = wall.getDescription();
			String desc = wall.getThumbnailUrl();

			// The image is downloaded off the UI thread, which may not use the network; the share
			// screen starts back on it.
			new AsyncTask<Void, Void, Bitmap>()
			{
				@Override
				protected Bitmap doInBackground( Void... params )
				{
					// No download happens without a description, and in that case the task hands
					// null to onPostExecute.
					return picUrl != null && picUrl.length() > 0 ? owner.fragment.downloadBitmap(picUrl) : null;
				}

				@Override
				protected void onPostExecute( Bitmap bitmap )
				{
					try
					{

						ShareIntentHelper.ShareIntentBuilder builder = new ShareIntentHelper.ShareIntentBuilder(
								owner.fragment
						);
						if (picUrl != null && picUrl.length() > 0)
						{
							// A description means an image is attached. The downloaded image is saved to
							// a Uri before the intent is built.
							Uri imageUri = owner.fragment.saveBitmap(owner.context, bitmap);
							builder.setType("image/*").setText(
									desc
							).setStream(imageUri);
						} else
						{
							// Without a description, only the thumbnail URL text is shared as
							// plain text.
							builder.setType("text/plain").setText(
									desc
							);
						}

						// The share screen is started for a result with code 444, which comes back
						// to the fragment's onActivityResult.
						owner.fragment.startActivityForResult(builder.build(), 444);

						// Points are requested as soon as the share screen opens, not after it
						// reports success. The points value is read from the points preferences
						// under SHARE_MEDIA_GPLUS and is an empty string when nothing is stored.
						ChatHelper.updatePointsAsync(
								ChatHelper.getImei(owner.fragment),
								ChatHelper.getMasterContact(
										owner.fragment
								),
								owner.fragment.getSharedPreferences(
										"points",
										Context.MODE_PRIVATE
								).getString(
										"SHARE_MEDIA_GPLUS",
										""
								)
								, "false"
						);


					}
					catch (Exception e)
					{
						// Any exception from saving, building, starting or the points call is
						// printed and dropped. An exception before startActivityForResult leaves
						// the user with no share screen and no message.
						e.printStackTrace();
					}
				}
			}.execute();
		}

		else if( reqCode == 12 /*Tumblr share post*/)
		{

			// Tumblr follows the Twitter flow, except that text posts have no length limit.
			if ( LoginStatus.isTumblrLoggedIn(owner.fragment.getApplicationContext()) )

			{


				if( type.equalsIgnoreCase(MessageType.VIDEO_YOUTUBE.toString()) )
				{
					Intent mIntent = new Intent(owner.context,ShareIntentService.class);
					mIntent.putExtra("imgpath", wall.getDescription());
					mIntent.putExtra("data", wall.getThumbnailUrl());
					mIntent.putExtra("receiver", owner.fragment.statusReceiver);
					mIntent.putExtra("wallid", wall);
					mIntent.putExtra("position", position);
					mIntent.putExtra("filetype", MessageType.VIDEO_YOUTUBE.toString());
					mIntent.putExtra("cloudname", "Tumblr");
					owner.fragment.startService(mIntent);
				}

				else if( type.equalsIgnoreCase("video") )
				{
					Intent mIntent = new Intent(owner.context,ShareIntentService.class);
					if (wall.getDescription() != null && wall.getDescription().length() > 0) {
						mIntent.putExtra("imgpath", wall.getDescription());
						mIntent.putExtra("data", wall.getThumbnailUrl());
						mIntent.putExtra("receiver", owner.fragment.statusReceiver);
						mIntent.putExtra("wallid", wall);
						mIntent.putExtra("position", position);
						mIntent.putExtra("filetype", "video");
						mIntent.putExtra("cloudname", "Tumblr");

						owner.fragment.startService(mIntent);
					}


				} else if (type.equalsIgnoreCase("image")) {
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
						mIntent.putExtra("cloudname", "Tumblr");
						owner.fragment.startService(mIntent);
					}


				} else {

					String url = wall.getThumbnailUrl();

					Intent mIntent = new Intent(owner.context,ShareIntentService.class);
					mIntent.putExtra("status", true);
					mIntent.putExtra("data", url);
					mIntent.putExtra("wallid", wall);
					mIntent.putExtra("receiver", owner.fragment.statusReceiver);
					mIntent.putExtra("position",  position);
					mIntent.putExtra("filetype", "text");
					mIntent.putExtra("cloudname", "Tumblr");
					owner.fragment.startService(mIntent);

				}


			}
			else
			{
				AppUtils.showToast(
						owner.fragment.getApplicationContext(),
						AppUtils.getStringResource(
								owner.fragment.getApplicationContext(),
								R.string.tumblr_not_logged_in));

				Intent intent = new Intent( owner.fragment.getApplicationContext() ,
						TumblrLoginActivity.class );
				owner.fragment.startActivity(intent);
				owner.fragment.finish();

			}
		}
		else if( reqCode == 11 /*linked in  share click*/)
		{
			// LinkedIn refuses only the type video. Every other type, YouTube included, is shared
			// as an image when it has a description and as text otherwise.
			if ( LoginStatus.isLinkedInLoggedIn(owner.fragment.getApplicationContext()) )

			{
				if( type.equalsIgnoreCase("video") )
				{
					// This message is a fixed string, not a string resource like the login
					// messages.
					owner.fragment.showToast("Linkedin doesn't supports,video sharing");

				} else/*sharing image and text*/ {

					String picUrl = wall.getDescription();
					String desc = wall.getThumbnailUrl();
					// The same intent is filled in either branch below, so the service always
					// starts once a login exists.
					Intent mIntent = new Intent(owner.context,ShareIntentService.class);
					if (picUrl != null && picUrl.length() > 0) {
						mIntent.putExtra("imgpath", picUrl);
						mIntent.putExtra("data", desc);
						mIntent.putExtra("wallid", wall);
						mIntent.putExtra("position", position);
						mIntent.putExtra("receiver", owner.fragment.statusReceiver);
						mIntent.putExtra("filetype", "image");
						mIntent.putExtra("cloudname", "Linkedin");
						owner.fragment.startService(mIntent);
					} else {
						mIntent.putExtra("status", true);
						mIntent.putExtra("data", desc);
						mIntent.putExtra("wallid", wall);
						mIntent.putExtra("receiver", owner.fragment.statusReceiver);
						mIntent.putExtra("position", position);
						mIntent.putExtra("filetype", "text");
						mIntent.putExtra("cloudname", "Linkedin");
						owner.fragment.startService(mIntent);
					}


				}

			}
			else
			{
				/*If not logged in linkedin*/
				AppUtils.showToast(
						owner.fragment.getApplicationContext(),
						AppUtils.getStringResource(
								owner.fragment.getApplicationContext(),
								R.string.linked_in_not_logged_in));

				// As with the other networks, the host is closed after the LinkedIn login screen
				// starts.
				Intent intent = new Intent( owner.fragment.getApplicationContext() ,
						LinkedInLoginActivity.class );
				owner.fragment.startActivity(intent);
				owner.fragment.finish();

			}
		}
	}
}
