package app.chat;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.galsano.gwc.model.MyWall;

class WallMediaClickListener implements View.OnClickListener {

    final WallActivity.ActionCallback owner;
    final MyWall wall;
    final String type;

    WallMediaClickListener(WallActivity.ActionCallback actionCallback, String s, MyWall myWall) {
        owner = actionCallback;
        type = s;
        wall = myWall;
    }

    @Override
    public void onClick(View view) {
        // type must be non-null, because equalsIgnoreCase is called on it directly.
        if (type.equalsIgnoreCase("location")) {
            String s = wall.getCoverUrl();
            String s1 = wall.getAddress();
            // Cover URL and address must both be non-empty. They are joined as the latlng extra,
            // e.g. "12.9" and "77.6" give "12.9,77.6".
            if (s != null && !TextUtils.isEmpty(s) && s1 != null && !TextUtils.isEmpty(s1)) {
                String s2 = s + "," + s1;
                if (s2.trim().length() > 1) {
                    String s3 = wall.getReplyTo();
                    // A missing reply-to is sent as an empty lname.
                    String s4 = s3 == null ? "" : s3;
                    Intent intent = new Intent(owner.context, LocationActivity.class);
                    intent.putExtra("latlng", s2);
                    intent.putExtra("contactname", "Location");
                    intent.putExtra("lname", s4);
                    owner.context.startActivity(intent);
                }
            }
        } else if (type.equalsIgnoreCase("image") || type.equalsIgnoreCase(MessageType.PROFILE_PIC.toString())) {
            String s = wall.getDescription();
            // A null description opens nothing. The number extra is added only when the author is
            // known.
            if (s != null) {
                Intent intent = new Intent(((WallActivity) owner.context).context, ImageViewerActivity.class);
                if (wall.getAuthor() != null)
                    intent.putExtra("number", wall.getAuthor());
                intent.putExtra("pic", s);
                ((WallActivity) owner.context).startActivity(intent);
            }
        }
    }
}
