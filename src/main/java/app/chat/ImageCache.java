package app.chat;

import android.content.Context;

/**
 * The chat list's thumbnail cache. Config names the cache folder and the share of the memory
 * the cache may take.
 */
public class ImageCache {

    public static class Config {

        final Context context;
        final String dirName;
        float scale;

        public Config(Context context, String dirName) {
            this.context = context;
            this.dirName = dirName;
        }

        public void setScale(float scale) {
            this.scale = scale;
        }
    }
}
