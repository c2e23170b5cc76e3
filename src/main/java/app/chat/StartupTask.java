package app.chat;

/**
 * Posted a second after each start of MqttService (and after a failed ping): sends again what
 * waited while there was no connection (ReadReceiptTask resends waiting chats and pending read
 * receipts).
 */
class StartupTask implements Runnable {
	final MqttService service;

	StartupTask(MqttService service) {
		this.service = service;
	}

	@Override
	public void run() {
		if (MqttService.isConnected() && !ReadReceiptTask.getInstance(service).isRunning()) {
			ReadReceiptTask.getInstance(service).execute();
		}
	}
}
