/*
 * Plays the media behind a wall post when its link is tapped. YouTube posts go to the fragment's
 * YouTube player with the description as the URL, and all other posts go to its video player.
 */
package app.chat;

import android.view.View;

import com.galsano.gwc.model.MyWall;

class WallLinkClickListener2 implements View.OnClickListener
{
	final WallListFragment.WallAdapter owner;
	final String type;
	final MyWall wall;

	WallLinkClickListener2( WallListFragment.WallAdapter owner , String type , MyWall wall )
	{
		this.owner = owner;
		this.type = type;
		this.wall = wall;
	}

	@Override
	public void onClick( View v )
	{
		if( type != null && type.equalsIgnoreCase(MessageType.VIDEO_YOUTUBE.toString()) )
		{
			String url = wall.getDescription();
			owner.fragment.playYoutubeVideo(url);
		}
		else
		{
			// An unpublished post plays from its description, while a published one plays from its
			// video URL.
			if( !wall.isPublished() )
			{
				String url = wall.getDescription();
				owner.fragment.playVideo(url);
			}
			else
			{
				String url = wall.getVideoUrl();
				owner.fragment.playVideo(url);
			}
		}
	}
}
