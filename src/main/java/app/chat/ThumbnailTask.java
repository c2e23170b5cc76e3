package app.chat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads a drive photo's thumbnail off the UI thread and shows it in the row's icon.
 */
class ThumbnailTask extends AsyncTask<String, Void, Bitmap> {

    final ThumbnailLoader loader;
    final View row;

    ThumbnailTask(ThumbnailLoader loader, View row) {
        this.loader = loader;
        this.row = row;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        try {
            InputStream in = new URL(urls[0]).openStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            ((ImageView) row.findViewById(R.id.icon)).setImageBitmap(bitmap);
        }
    }
}
