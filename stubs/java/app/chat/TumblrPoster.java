// Stand-in for the app's Tumblr wrapper over the Tumblr API, which cannot be reached from here.
// Nothing is posted: each call answers null (no response), which the callers treat as not shared.
package app.chat;

import android.content.Context;

public final class TumblrPoster {

    private TumblrPoster() {
    }

    public static String postText(Context context, String text) {
        return null;
    }

    public static String postPhoto(Context context, String imageUrl, String caption) {
        return null;
    }

    public static String postPhotoWithDefaultCaption(Context context, String imagePath) {
        return null;
    }

    public static String postVideo(Context context, String videoPath) {
        return null;
    }
}
