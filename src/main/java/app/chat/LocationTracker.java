package app.chat;

import android.content.Context;

/**
 * Takes a fresh network location and, when online, reports the last known one to the server
 * (LocationUpdateTask). One is made whenever the location is due.
 */
public class LocationTracker {

    public LocationTracker(Context context) {
        AppUtils.requestNetworkLocation(context, true, 0);
        if (AppUtils.isNetworkConnected(context))
            new LocationUpdateTask(context).execute();
    }
}
