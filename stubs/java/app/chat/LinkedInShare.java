// Stand-in for the app's LinkedIn wrapper over the LinkedIn API, which cannot be reached from here.
// Nothing is shared: each call answers null (no response), which the callers treat as not shared.
package app.chat;

import android.content.Context;

public final class LinkedInShare {

    private LinkedInShare() {
    }

    public static String shareLink(Context context, String url, String comment) {
        return null;
    }

    public static String shareText(Context context, String text) {
        return null;
    }
}
