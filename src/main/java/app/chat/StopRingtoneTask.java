package app.chat;

/**
 * Posted five seconds after a notification: stops the tone the service is still playing.
 */
class StopRingtoneTask implements Runnable {
	final MqttService service;

	StopRingtoneTask(MqttService service) {
		this.service = service;
	}

	@Override
	public void run() {
		if (service.ringtone != null && service.ringtone.isPlaying()) {
			service.ringtone.stop();
		}
	}
}
