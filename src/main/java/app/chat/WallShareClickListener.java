/*
 * Shares a wall post with an intent built by ShareIntentHelper and starts it for result with
 * request code 444 from the WallActivity in owner.context. A post with a description shares a
 * downloaded image along with the thumbnail URL as text; other posts share only the text.
 */
package app.chat;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.galsano.gwc.model.MyWall;

class WallShareClickListener implements View.OnClickListener {

    final WallActivity.ActionCallback owner;
    final int position;
    final MyWall wall;

    WallShareClickListener(WallActivity.ActionCallback actionCallback, MyWall myWall, int i) {
        owner = actionCallback;
        wall = myWall;
        position = i;
    }

    @Override
    public void onClick(View view) {
        ((WallActivity) owner.context).selectedWall = wall;
        ((WallActivity) owner.context).selectedPosition = position;
        // selectedWall and selectedPosition are set above before anything can fail, so they point
        // to this post even when the share below throws.
        String description = wall.getDescription();
        String thumbnailUrl = wall.getThumbnailUrl();
        try {
            ShareIntentHelper.ShareIntentBuilder shareIntentBuilder = new ShareIntentHelper.ShareIntentBuilder(((WallActivity) owner.context).context);
            if (description != null && description.length() > 0) {
                Bitmap bitmap = WallActivity.downloadBitmap(description);
                Uri uri = ((WallActivity) owner.context).saveBitmap(owner.context, bitmap);
                shareIntentBuilder.setType("image/*, text/plain").setText(thumbnailUrl).setStream(uri);
            } else {
                shareIntentBuilder.setType("text/plain").setText(thumbnailUrl);
            }
            ((WallActivity) owner.context).startActivityForResult(shareIntentBuilder.getIntent(), 444);
        } catch (Exception exception) {
            // Any failure in the download, save or start is only logged, and no share starts.
            exception.printStackTrace();
        }
    }
}
