package app.chat;

import android.content.Context;
import android.content.Intent;

/**
 * Starts the companion MqttIdResetService (it clears the "mqttid" preferences when the app's task
 * is removed) when it is not running. startService throws IllegalStateException when the app may
 * not start services from the background; the caller catches it.
 */
public class ServiceStarter {

	public static void start(Context context) {
		if (!ChatHelper.isServiceRunning(context, MqttIdResetService.class.getName())) {
			context.startService(new Intent(context, MqttIdResetService.class));
		}
	}
}
