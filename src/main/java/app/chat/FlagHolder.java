package app.chat;

/**
 * Connection settings handed to MqttClient.connect: the clean-session flag and the keep-alive
 * interval in seconds, plus an enabled flag the service sets.
 */
public class FlagHolder implements MqttConnectionOptions {

	private boolean cleanSession;
	private short keepAliveInterval;
	private boolean enabled;

	public FlagHolder(boolean cleanSession, short keepAliveInterval) {
		this.cleanSession = cleanSession;
		this.keepAliveInterval = keepAliveInterval;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public boolean isCleanSession() {
		return cleanSession;
	}

	@Override
	public int getKeepAliveInterval() {
		return keepAliveInterval;
	}
}
