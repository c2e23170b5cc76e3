package app.chat;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Strings, fonts and the network check of the registration screens, and whether the profile
 * picture screen was opened from registration.
 */
class ResourceUtility {

    /** Set when RegisterActivity opens ProfilePicActivity. */
    static boolean fromRegistration = false;

    static String getStringResourceFromId(Context context, int id) {
        return AppUtils.getStringResource(context, id);
    }

    static Typeface getRegularTypeface(Context context) {
        return AppUtils.getRegularTypeface(context);
    }

    static Typeface getBoldTypeface(Context context) {
        return AppUtils.getBoldTypeface(context);
    }

    static boolean isNetworkAvailable(Context context) {
        return AppUtils.isNetworkAvailable(context);
    }
}
