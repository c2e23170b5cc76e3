/*
 * Click handler that opens the profile for its wall entry through the activity's openProfile.
 */
package app.chat;

import android.view.View;

import com.galsano.gwc.model.MyWall;

class WallMenuClickListener implements View.OnClickListener {

    final WallActivity.ActionCallback holder;
    final MyWall wall;

    WallMenuClickListener(WallActivity.ActionCallback holder, MyWall wall) {
        this.holder = holder;
        this.wall = wall;
    }

    @Override
    public void onClick(View v) {

        holder.activity.openProfile(wall);
    }
}
