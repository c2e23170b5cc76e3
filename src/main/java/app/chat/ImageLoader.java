package app.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.FragmentManager;
import android.util.Base64;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;

/**
 * Loads the chat rows' pictures: the media file when it is on the device, else the base64
 * thumbnail that came with the message. Decoded pictures are scaled down to the loader's size
 * and kept in a memory cache whose share of the heap init's config sets.
 */
public class ImageLoader {

    private final int imageSize;
    private LruCache<String, Bitmap> memoryCache;

    public ImageLoader(Context context, int imageSize) {
        this.imageSize = imageSize;
    }

    public void init(FragmentManager fragmentManager, ImageCache.Config config) {
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 * config.scale);
        memoryCache = new LruCache<String, Bitmap>(Math.max(cacheSize, 1)) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    /**
     * data is the base64 thumbnail (or a picture's file path); path the media file's path, used
     * when that file exists. When no picture decodes, none is shown (a reused row drops its old one).
     */
    public void loadImage(String data, String path, ImageView imageView) {
        boolean hasFile = path != null && path.length() > 0 && new File(path).exists();
        String key = hasFile ? path : data;
        if (key == null || key.length() == 0) {
            imageView.setImageBitmap(null);
            return;
        }
        Bitmap bitmap = memoryCache != null ? memoryCache.get(key) : null;
        if (bitmap == null) {
            bitmap = hasFile ? decodeFile(path) : null;
            if (bitmap == null && data != null && new File(data).exists()) {
                bitmap = decodeFile(data);
            }
            if (bitmap == null && data != null) {
                bitmap = decodeBase64(data);
            }
            if (bitmap != null && memoryCache != null) {
                memoryCache.put(key, bitmap);
            }
        }
        imageView.setImageBitmap(bitmap);
    }

    private Bitmap decodeFile(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    private Bitmap decodeBase64(String data) {
        try {
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            options.inSampleSize = sampleSize(options.outWidth, options.outHeight);
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The largest power of two that keeps both sides at least imageSize. */
    private int sampleSize(int width, int height) {
        int sample = 1;
        while (imageSize > 0 && width / (sample * 2) >= imageSize && height / (sample * 2) >= imageSize) {
            sample *= 2;
        }
        return sample;
    }
}
