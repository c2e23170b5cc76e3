// Stand-in for the old Google Play services location client (com.google.android.gms.location.LocationClient),
// which current Play services no longer ship. Only the members the app calls are here: it keeps the
// request and listener it is given; there is no location source behind it.
package com.google.android.gms.location;

public class LocationClient {

    private boolean connected;
    private LocationRequest request;
    private LocationListener listener;

    public boolean isConnected() {
        return connected;
    }

    public void disconnect() {
        connected = false;
        request = null;
        listener = null;
    }

    public void requestLocationUpdates(LocationRequest request, LocationListener listener) {
        this.request = request;
        this.listener = listener;
    }
}
