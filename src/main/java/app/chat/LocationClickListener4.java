/*
 * Opens a map screen for a location post when it is tapped, passing the post's coordinates and
 * place name to LocationActivity. Taps on posts of any other type do nothing.
 */
package app.chat;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.galsano.gwc.model.MyWall;

class LocationClickListener4 implements View.OnClickListener
{
	final WallListFragment.WallAdapter owner;
	final String type;
	final MyWall wall;

	LocationClickListener4( WallListFragment.WallAdapter owner , String type , MyWall wall )
	{
		this.owner = owner;
		this.type = type;
		this.wall = wall;
	}

	@Override
	public void onClick( View v )
	{
		if( type.equalsIgnoreCase("location") )
		{
			// Latitude is read from the cover URL field and longitude from the address field. Both
			// must be non-empty, and they are joined with a comma, for example "12.5,77.6".
			String lat = wall.getCoverUrl();
			String long_ = wall.getAddress();
			if( lat != null && !TextUtils.isEmpty(lat) && long_ != null && !TextUtils.isEmpty(long_) )
			{
				String latlng = lat + "," + long_;
				if( latlng.trim().length() > 1 )
				{
					// The place name comes from the reply-to field and falls back to an empty
					// string when it is null.
					String lname = wall.getReplyTo();
					if( lname == null )
						lname = "";

					Intent intent = new Intent( owner.context , LocationActivity.class );
					intent.putExtra( "latlng" , latlng );
					intent.putExtra( "contactname" , "Location" );
					intent.putExtra( "lname" , lname );
					owner.context.startActivity(intent);
				}
			}
		}
	}
}
