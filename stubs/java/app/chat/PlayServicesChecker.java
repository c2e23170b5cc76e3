// Stand-in for the YouTube Android Player API's service check (the API is not served on Maven
// Central). The app plays no video through that API, so the check always answers SUCCESS.
package app.chat;

import android.content.Context;

public final class PlayServicesChecker {

    private PlayServicesChecker() {
    }

    public static PlayServicesStatus getStatus(Context context) {
        return PlayServicesStatus.SUCCESS;
    }
}
