/*
 * Opens WallActivity2 for the author of a post, passing the post's content as the picture and its
 * tags as the name.
 */
package app.chat;

import android.content.Intent;
import android.view.View;

import com.galsano.gwc.model.MyWall;

class ProfileClickListener implements View.OnClickListener {
    final WallAdapter.PostListAdapter holder;
    final MyWall wall;

    ProfileClickListener(WallAdapter.PostListAdapter holder, MyWall wall) {
        this.holder = holder;
        this.wall = wall;
    }

    @Override
    public void onClick(View v) {
        String userId = wall.getAuthor();
        Intent intent = new Intent(holder.adapter, WallActivity2.class);
        // An author id of "0" marks an official wall: the category is sent as the number and
        // isoffical is true. Any other id, including null, is sent unchanged with isoffical false.
        if (userId == null || !userId.equalsIgnoreCase("0")) {
            intent.putExtra("number", userId);
            intent.putExtra("isoffical", false);
        } else {
            intent.putExtra("number", wall.getCategory());
            intent.putExtra("isoffical", true);
        }
        intent.putExtra("pic", wall.getContent());
        intent.putExtra("name", wall.getTags());
        holder.adapter.startActivity(intent);
    }
}
