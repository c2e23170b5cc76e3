/*
 * Click listener that passes its wall post and list position to the activity's openWallDetail.
 */
package app.chat;

import android.view.View;

import com.galsano.gwc.model.MyWall;

class WallOpenClick implements View.OnClickListener {
    final MyWallActivity.WallAdapter owner;
    final MyWall wall;
    final int position;

    WallOpenClick(MyWallActivity.WallAdapter wa, MyWall w, int pos) {
        owner = wa;
        wall = w;
        position = pos;
    }
    @Override
    public void onClick(View v) {
        owner.activity.openWallDetail(wall, position);
    }
}
