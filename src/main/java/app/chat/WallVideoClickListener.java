package app.chat;

import android.view.View;

import com.galsano.gwc.model.MyWall;

class WallVideoClickListener implements View.OnClickListener {

    final WallActivity.ActionCallback owner;
    final MyWall wall;
    final String type;

    WallVideoClickListener(WallActivity.ActionCallback actionCallback, MyWall myWall, String s) {
        owner = actionCallback;
        wall = myWall;
        type = s;
    }

    @Override
    public void onClick(View view) {
        String s = wall.getDescription();
        // Only a YouTube post opens its description through openUrl; every other type, null
        // included, goes to playVideo.
        if (type != null && type.equalsIgnoreCase(MessageType.VIDEO_YOUTUBE.toString()))
            ((WallActivity) owner.context).openUrl(s);
        else
            ((WallActivity) owner.context).playVideo(s);
    }
}
