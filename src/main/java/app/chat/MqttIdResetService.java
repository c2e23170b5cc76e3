/*
 * A sticky service that cannot be bound, and which wipes the "mqttid" preferences when the app's
 * task is removed.
 */
package app.chat;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

public class MqttIdResetService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, so
        // onTaskRemoved can still run later.
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        SharedPreferences prefs = getSharedPreferences("mqttid", MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        ed.clear();
        // commit writes synchronously, so the clear reaches storage before this callback returns.
        ed.commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopSelf();
    }
}
