package app.chat;

import android.content.Intent;

/**
 * Handles one start intent of MqttService on its worker thread. The client is created first
 * (connectToBroker does nothing when it exists), so that handleIntent finds it; handleIntent stops
 * the service when it could not be created. Both run under the service's lock, as handleIntent
 * does, so that two start intents never create two clients on one persistence store.
 */
class IntentTask implements Runnable {
	final MqttService service;
	final Intent intent;
	final int startId;

	IntentTask(MqttService service, Intent intent, int startId) {
		this.service = service;
		this.intent = intent;
		this.startId = startId;
	}

	@Override
	public void run() {
		synchronized (service) {
			service.connectToBroker();
			service.handleIntent(intent, startId);
		}
	}
}
