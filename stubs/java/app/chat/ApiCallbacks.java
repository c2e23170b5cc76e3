// Stand-in for the old Google Play services client callbacks (GooglePlayServicesClient's
// ConnectionCallbacks and OnConnectionFailedListener), under the names the app's code uses.
package app.chat;

import android.os.Bundle;

public interface ApiCallbacks {

    interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onDisconnected();
    }

    interface ConnectionFailedListener {
        void setClient(ApiClient result);
    }
}
