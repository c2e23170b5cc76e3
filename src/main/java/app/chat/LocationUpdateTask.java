/*
 * Sends the last cached location to the UpdateLocation web service. onPreExecute, on the UI
 * thread, reads the cached position, parses it and copies it into the default shared preferences.
 * doInBackground then posts the parsed latitude and longitude with the IMEI, the mobile number and
 * an empty LOCATION value, and ignores the reply.
 */
package app.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

final class LocationUpdateTask extends AsyncTask<Void, Void, Void> {
    final Context context;
    /**
     * These stay 0.0 when no location is cached, and 0.0 is then what gets sent.
     */
    double latitude = 0.0d;
    double longitude = 0.0d;
    SharedPreferences prefs;

    LocationUpdateTask(Context context) {
        this.context = context;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
    }

    protected void onPreExecute() {
        String cachedLoc = AppUtils.getLastLocation(this.context, 0);
        // The cached value is read as "lat,long", with "0,0" meaning none. Example: "12.5,77.25"
        // gives latitude 12.5 and longitude 77.25, stored back as the strings "12.5" and "77.25".
        if (!cachedLoc.equals("0,0")) {
            String[] latLong = cachedLoc.split(",");
            this.latitude = Double.valueOf(latLong[0]).doubleValue();
            this.longitude = Double.valueOf(latLong[1]).doubleValue();
            SharedPreferences.Editor editor = this.prefs.edit();
            editor.putString("latitude", "" + this.latitude);
            editor.putString("longitude", "" + this.longitude);
            editor.commit();
        }
    }

    protected Void doInBackground(Void... params) {
        List<NameValuePair> keyValues = new ArrayList<>();
        keyValues.add(new BasicNameValuePair("IMEINO", AppUtils.getImei(this.context)));
        keyValues.add(new BasicNameValuePair("MOBILE_NO", AppUtils.getMobileNumber(this.context)));
        keyValues.add(new BasicNameValuePair("LATITUDE", "" + this.latitude));
        keyValues.add(new BasicNameValuePair("LONGITUDE", "" + this.longitude));
        keyValues.add(new BasicNameValuePair("LOCATION", ""));
        AppUtils.callWebService(keyValues, "UpdateLocation");
        return null;
    }

    protected void onPostExecute(Void result) {
    }
}
