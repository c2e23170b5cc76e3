package app.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The birthday reminder time was changed ("com.galsano.gwc.refreshbirlist"): the service's daily
 * birthday alarm is set again for the new time.
 */
class RefreshReceiver2 extends BroadcastReceiver {
	final MqttService service;

	RefreshReceiver2(MqttService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		service.cancelBirthdayAlarm();
		service.scheduleBirthdayAlarm();
	}
}
