/*
 * Click listener that either opens a post's link or plays its video, depending on the link type
 * given at construction.
 */
package app.chat;

import android.view.View;

import com.galsano.gwc.model.MyWall;

class OpenLinkClickListener implements View.OnClickListener {
    final WallAdapter.PostListAdapter holder;
    final String linkType;
    final MyWall wall;

    OpenLinkClickListener(WallAdapter.PostListAdapter holder, String linkType, MyWall wall) {
        this.holder = holder;
        this.linkType = linkType;
        this.wall = wall;
    }

    @Override
    public void onClick(View v) {
        String videoUrl;
        // Any type other than YouTube, including null, opens a link: published posts use their
        // video URL, others use their description.
        if (linkType == null || !linkType.equalsIgnoreCase(MessageType.VIDEO_YOUTUBE.toString())) {
            String website;
            if (wall.isPublished()) {
                videoUrl = wall.getVideoUrl();
                holder.adapter.openLink(videoUrl);
                return;
            }
            website = wall.getDescription();
            holder.adapter.openLink(website);
            return;
        }
        // YouTube posts pass their description to playVideo.
        videoUrl = wall.getDescription();
        holder.adapter.playVideo(videoUrl);
    }
}
