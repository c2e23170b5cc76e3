// Stand-in for the app's Twitter wrapper over the Twitter API, which cannot be reached from here.
// Nothing is posted: each call answers null (no response), which the callers treat as not shared.
package app.chat;

import android.content.Context;

public final class TwitterApi {

    private TwitterApi() {
    }

    public static String postTweet(Context context, String text) {
        return null;
    }

    public static String postTweetWithMedia(Context context, String imagePath, String text) {
        return null;
    }

    public static String sendFriendRequest(Context context, String message) {
        return null;
    }
}
