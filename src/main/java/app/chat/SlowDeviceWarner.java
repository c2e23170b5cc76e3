package app.chat;

import android.content.Context;
import android.util.Log;

/**
 * Notes that laying out the pattern grid took more than a second.
 */
class SlowDeviceWarner {

    static void warnSlowDevice(Context context) {
        Log.w("PatternView", "Building the pattern grid is slow on this device");
    }
}
