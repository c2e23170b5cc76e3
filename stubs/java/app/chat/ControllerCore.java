// Stand-in for the Google+ client of old Google Play services (the core behind PlusClient), which
// is no longer served. There is no Google+ sign-in here: start() answers "sign-in required" to the
// failure listener, it is never connected, and no person is signed in.
package app.chat;

import android.content.Context;

import com.google.android.gms.plus.internal.h;
import com.google.android.gms.plus.model.people.Person;

public class ControllerCore {

    private final ApiCallbacks.ConnectionFailedListener failedListener;

    public ControllerCore(Context context, ApiCallbacks.ConnectionCallbacks callbacks,
                          ApiCallbacks.ConnectionFailedListener failedListener, h session) {
        this.failedListener = failedListener;
    }

    public void start() {
        if (failedListener != null)
            failedListener.setClient(new ApiClient(ApiClient.SIGN_IN_REQUIRED));
    }

    public void stop() {
    }

    public boolean isReady() {
        return false;
    }

    public boolean isRunning() {
        return false;
    }

    public Person getState() {
        return null;
    }
}
