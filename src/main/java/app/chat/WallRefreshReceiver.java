package app.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.galsano.gwc.model.MyWall;

import java.util.ArrayList;

/**
 * Keeps WallAdapter's post list in step with the wall refresh broadcast: "deleted" removes a
 * post, "isMyPost" adds or replaces the user's own post, or, for another author's post of the
 * shown official account, shows the reload button; "refresh" replaces a listed post in place.
 */
class WallRefreshReceiver extends BroadcastReceiver {
    final WallAdapter owner;

    WallRefreshReceiver(WallAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        if (intent.hasExtra("deleted")) {
            MyWall wall = intent.getExtras().getParcelable("deleted");
            if (owner.posts != null && wall != null && owner.posts.contains(wall)) {
                owner.posts.remove(wall);
                if (owner.adapter != null) {
                    owner.adapter.notifyDataSetChanged();
                }
            }
        } else if (intent.hasExtra("isMyPost")) {
            MyWall wall = intent.getExtras().getParcelable("wall");
            if (wall == null) {
                return;
            }
            if (!intent.getBooleanExtra("isMyPost", false)) {
                OfficialAccountsItem account = owner.wallStore.getOfficialAccount();
                if (account != null && ("" + account.getAccountId()).equalsIgnoreCase(wall.getCategory())) {
                    owner.showReloadButton = true;
                    if (owner.reloadButton != null) {
                        owner.reloadButton.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (owner.posts == null) {
                    owner.posts = new ArrayList<MyWall>();
                }
                int index = owner.posts.indexOf(wall);
                if (index != -1) {
                    owner.posts.set(index, wall);
                    if (owner.adapter != null) {
                        owner.adapter.notifyDataSetChanged();
                    }
                } else {
                    owner.posts.add(0, wall);
                    if (owner.adapter != null) {
                        owner.adapter.notifyDataSetChanged();
                    } else {
                        owner.showPosts(owner.posts, false);
                    }
                }
            }
        } else if (intent.hasExtra("refresh")) {
            MyWall wall = intent.getExtras().getParcelable("refresh");
            if (owner.posts != null && wall != null) {
                int index = owner.posts.indexOf(wall);
                if (index != -1) {
                    owner.posts.set(index, wall);
                    if (owner.adapter != null) {
                        owner.adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }
}
