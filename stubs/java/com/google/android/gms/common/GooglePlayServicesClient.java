// Stand-in for the old Google Play services client interface (com.google.android.gms.common.GooglePlayServicesClient),
// which current Play services no longer ship. Only the callback types the app implements are here.
package com.google.android.gms.common;

import android.os.Bundle;

public interface GooglePlayServicesClient {

    interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onDisconnected();
    }

    interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }
}
