package app.chat;

import android.content.Intent;

/**
 * Handles one start intent of MqttService on its worker thread. The client is created first
 * (connectToBroker does nothing when it exists), so that handleIntent finds it; handleIntent stops
 * the service when it could not be created. Both run under the service's lock, as handleIntent
 * does, so that two start intents never create two clients on one persistence store. Once the service
 * is destroyed its intents are dropped: a task left over would connect the destroyed service again, and a
 * restarted service would find that connection and never subscribe.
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
			if (Thread.currentThread().isInterrupted()) {
				return; // the service was destroyed: onDestroy stopped its executor
			}
			service.connectToBroker();
			service.handleIntent(intent, startId);
		}
	}
}
