/*
 * Click handler that opens the profile for the wall entry it was built with, through the
 * activity's openProfile.
 */
package app.chat;

import android.view.View;

import com.galsano.gwc.model.MyWall;

class WallDetailClickListener implements View.OnClickListener {

    final WallActivity.ActionCallback holder;
    final MyWall wall;

    WallDetailClickListener(WallActivity.ActionCallback holder, MyWall wall) {
        this.holder = holder;
        this.wall = wall;
    }

    @Override
    public void onClick(View v) {

        holder.activity.openProfile(wall);
    }
}
