package app.chat;

import android.content.Context;

/**
 * Whether a social account is signed in: its access token is kept in the preferences file that
 * its sign-in writes and its sign-out clears.
 */
public final class LoginStatus {

    private LoginStatus() {
    }

    public static boolean isFacebookLoggedIn(Context context) {
        return hasToken(context, "fb-MyPref", "accessToken");
    }

    public static boolean isTwitterLoggedIn(Context context) {
        return hasToken(context, "twitter-MyPref", "accessToken");
    }

    public static boolean isTumblrLoggedIn(Context context) {
        return hasToken(context, "MyPref", "tumblrtoken");
    }

    public static boolean isGooglePlusLoggedIn(Context context) {
        return hasToken(context, "MyPref", "accessToken");
    }

    public static boolean isLinkedInLoggedIn(Context context) {
        return hasToken(context, "LN-MyPref", "accessToken");
    }

    private static boolean hasToken(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null) != null;
    }
}
