package app.chat;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.galsano.gwc.model.MyWall;

class ShareImageListener implements View.OnClickListener {
    final WallAdapter.PostListAdapter holder;
    final MyWall wall;
    final int position;

    ShareImageListener(WallAdapter.PostListAdapter holder, MyWall wall, int position) {
        this.holder = holder;
        this.wall = wall;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        String file_path = wall.getDescription();
        String caption = wall.getThumbnailUrl();
        try {
            Uri uri;
            Bitmap bitmap;
            ShareIntentHelper.ShareIntentBuilder builder = new ShareIntentHelper.ShareIntentBuilder(holder.adapter);
            if (file_path == null || file_path.length() <= 0) {
                builder.setType("text/plain").setText(caption);
            } else {
                bitmap = holder.adapter.downloadBitmap(file_path);
                uri = holder.adapter.getImageUri(holder.context, bitmap);
                builder.setType("image/*").setText(caption).addStream(uri);
            }
            // These are stored only after the intent is built, so a failed download leaves the
            // activity's previous selection untouched.
            holder.adapter.selectedWall = wall;
            holder.adapter.selectedPosition = position;
            holder.adapter.startActivityForResult(builder.createChooserIntent(), 444);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(holder.context, "Unable to share this item", Toast.LENGTH_SHORT).show();
        }
    }
}
