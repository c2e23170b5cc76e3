/*
 * Shares a wall post through a general share intent. It records the post and position on the host,
 * builds the intent from the post's description and thumbnail text, and starts it for result with
 * request code 444, the same code the Google Plus menu choice uses.
 */
package app.chat;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.galsano.gwc.model.MyWall;

class ShareIntentListener implements View.OnClickListener {
    final WallFragment.WallAdapter holder;
    final MyWall wall;
    final int position;

    ShareIntentListener(WallFragment.WallAdapter adapter, MyWall wall, int position) {
        holder = adapter;
        this.wall = wall;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        ((WallFragment) holder.context).pendingWall = wall;
        ((WallFragment) holder.context).pendingPosition = position;
        String imgPath = wall.getDescription();
        String data = wall.getThumbnailUrl();
        try {
            ShareIntentHelper.ShareIntentBuilder builder = new ShareIntentHelper.ShareIntentBuilder(((WallFragment) holder.context));
            // A non-empty description is downloaded as a bitmap and saved to the gallery, so its
            // Uri can be attached with the text under a combined image and text type.
            if (imgPath != null && imgPath.length() > 0) {
                Bitmap bitmap = ((WallFragment) holder.context).downloadBitmap(imgPath);
                Uri bitmapUri = ((WallFragment) holder.context).saveImageToGallery(holder.context, bitmap);
                builder.setType("image/*, text/plain").setText(data).addStream(bitmapUri);
            } else {
                builder.setType("text/plain").setText(data);
            }
            ((WallFragment) holder.context).startActivityForResult(builder.build(), 444);
        } catch (Exception e) {
            // Failures are only printed, so nothing starts and no message is shown.
            e.printStackTrace();
        }
    }
}
