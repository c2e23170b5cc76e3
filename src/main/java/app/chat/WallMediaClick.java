/*
 * Click listener for a wall post's media. YouTube posts open the description as a URL; all other
 * posts play a video through the activity.
 */
package app.chat;

import android.view.View;

import com.galsano.gwc.model.MyWall;

class WallMediaClick implements View.OnClickListener {
    final MyWallActivity.WallAdapter owner;
    final String url;
    final MyWall wall;

    WallMediaClick(MyWallActivity.WallAdapter wa, String ur, MyWall wl) {
        owner = wa;
        url = ur;
        wall = wl;
    }

    @Override
    public void onClick(View view) {
        String link;
        // The type check ignores case, and a null url goes to the video branch. Unpublished posts
        // play the address in their description, and published ones play their video URL.
        if (url != null && url.equalsIgnoreCase(MessageType.VIDEO_YOUTUBE.toString())) {
            link = wall.getDescription();
            owner.activity.openUrl(link);
        } else {
            if (!wall.isPublished()) {
                link = wall.getDescription();
                owner.activity.playVideo(link);
            } else {
                link = wall.getVideoUrl();
                owner.activity.playVideo(link);
            }
        }
    }
}
