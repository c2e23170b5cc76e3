package app.chat;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.galsano.gwc.model.MyWall;

/**
 * Shares a wall entry through the system share chooser.
 */
class WallShareIntentClick implements View.OnClickListener {
    final MyWallActivity.WallAdapter owner;
    final MyWall wall;
    final int position;

    WallShareIntentClick(MyWallActivity.WallAdapter wa, MyWall w, int pos) {
        owner = wa;
        wall = w;
        position = pos;
    }

    @Override
    public void onClick(View view) {
        // The entry and position are stored before launching, so the result for request code 444
        // can be matched to them.
        owner.activity.pendingWall = wall;
        owner.activity.pendingPosition = position;
        String imgPath = wall.getDescription();
        String statusText = wall.getThumbnailUrl();

        try {
            ShareIntentHelper.ShareIntentBuilder builder = new ShareIntentHelper.ShareIntentBuilder(owner.activity);
            if (imgPath != null
                    && imgPath.length() > 0) {
                // The image is downloaded and saved locally so it can be attached as a stream.
                Bitmap bitmap = owner.activity.downloadBitmap(imgPath);
                Uri pathToImage = owner.activity.saveBitmap(owner.context, bitmap);
                builder.setType("image/*, text/plain").setText(statusText).setStream(pathToImage);
            } else {
                builder.setType("text/plain").setText(statusText);
            }
            owner.activity.startActivityForResult(builder.build(), 444);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
