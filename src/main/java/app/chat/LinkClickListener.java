/*
 * Opens the media behind a wall post's link on tap. It chooses between the host's openUrl and
 * openVideo, and between two fields of the post to pass.
 */
package app.chat;

import android.view.View;

import com.galsano.gwc.model.MyWall;

class LinkClickListener implements View.OnClickListener {
    final WallFragment.WallAdapter holder;
    final String type;
    final MyWall wall;

    LinkClickListener(WallFragment.WallAdapter adapter, String type, MyWall wall) {
        holder = adapter;
        this.type = type;
        this.wall = wall;
    }

    @Override
    public void onClick(View view) {
        // A YouTube type opens the description as a URL. Otherwise an unpublished post plays its
        // description as a video and a published one plays getVideoUrl. A null type just fails
        // this first test.
        if (type != null && type.equalsIgnoreCase(MessageType.VIDEO_YOUTUBE.toString())) {
            String link = wall.getDescription();
            ((WallFragment) holder.context).openUrl(link);
        } else if (!wall.isPublished()) {
            String link = wall.getDescription();
            ((WallFragment) holder.context).openVideo(link);
        } else {
            String link = wall.getVideoUrl();
            ((WallFragment) holder.context).openVideo(link);
        }
    }
}
