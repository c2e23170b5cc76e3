package app.chat;

import android.util.Log;

/**
 * Static helper class for basic logging functionality
 */
public final class PlayerLog {

    /**
     * Logs an error with the YouTubeAndroidPlayerAPI tag.
     *
     * @param message the message to log.
     * @param t       the Exception or Error to log.
     */
    public static void logError(String message, Throwable t) {
        // Log.e appends the throwable's stack trace to the message.
        Log.e("YouTubeAndroidPlayerAPI", message, t);
    }

}
