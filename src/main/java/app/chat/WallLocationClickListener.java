package app.chat;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.galsano.gwc.model.MyWall;

class WallLocationClickListener implements View.OnClickListener {

    final WallActivity.ActionCallback owner;
    final String type;
    final MyWall wall;

    WallLocationClickListener(WallActivity.ActionCallback actionCallback, String s, MyWall myWall) {
        owner = actionCallback;
        type = s;
        wall = myWall;
    }

    @Override
    public void onClick(View view) {
        // Only location posts react. type must be non-null here.
        if (type.equalsIgnoreCase("location")) {
            String s = wall.getCoverUrl();
            String s1 = wall.getAddress();
            // Both cover URL and address must be non-empty. They are joined with a comma to form
            // the latlng extra.
            if (s != null && !TextUtils.isEmpty(s) && s1 != null && !TextUtils.isEmpty(s1)) {
                String s2 = s + "," + s1;
                if (s2.trim().length() > 1) {
                    String s3 = wall.getReplyTo();
                    // A null reply-to becomes an empty lname, so the extra is never null.
                    String s4 = s3 == null ? "" : s3;
                    Intent intent = new Intent(owner.context, LocationActivity.class);
                    intent.putExtra("latlng", s2);
                    intent.putExtra("contactname", "Location");
                    intent.putExtra("lname", s4);
                    owner.context.startActivity(intent);
                }
            }
        }
    }
}
