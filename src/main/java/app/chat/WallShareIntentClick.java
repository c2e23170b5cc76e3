/*
 * Click listener that shares a wall post through a chooser built by ShareIntentHelper. When the
 * description holds an image path, the image is downloaded in the background, saved locally and
 * attached along with the status text; otherwise only the text is shared. The post and its
 * position are stored on the activity first, and the chooser is started for result with request
 * code 444.
 */
package app.chat;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;

import com.galsano.gwc.model.MyWall;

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
        owner.activity.pendingWall = wall;
        owner.activity.pendingPosition = position;
        String imgPath = wall.getDescription();
        String statusText = wall.getThumbnailUrl();

        // The image is downloaded off the UI thread, which may not use the network; the chooser
        // starts back on it.
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                // Without a path, no download is tried and onPostExecute receives null.
                return imgPath != null && imgPath.length() > 0 ? owner.activity.downloadBitmap(imgPath) : null;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                try {
                    ShareIntentHelper.ShareIntentBuilder builder = new ShareIntentHelper.ShareIntentBuilder(owner.activity);
                    if (imgPath != null
                            && imgPath.length() > 0) {
                        // The downloaded image is saved locally so it can be attached as a stream.
                        Uri pathToImage = owner.activity.saveBitmap(owner.context, bitmap);
                        // The MIME type covers both the attached image and the text.
                        builder.setType("image/*, text/plain").setText(statusText).setStream(pathToImage);
                    } else {
                        builder.setType("text/plain").setText(statusText);
                    }
                    // Any failure while saving or building the intent is printed, and no chooser
                    // appears.
                    owner.activity.startActivityForResult(builder.build(), 444);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }
}
