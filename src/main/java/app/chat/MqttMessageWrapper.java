package app.chat;

import app.chat.bxc;

/**
 * Read-only view of a received bxc message.
 */
public class MqttMessageWrapper implements MqttMessage {

	private bxc message;

	public MqttMessageWrapper(bxc message) {
		this.message = message;
	}

	@Override
	public byte[] getPayload() throws ProtocolException {
		// Any failure while reading the payload is rethrown as ProtocolException.
		try {
			return message.getPayload();
		} catch (Exception e) {
			throw new ProtocolException(e);
		}
	}

	@Override
	public int getQos() {
		return message.getQos();
	}


	@Override
	public String toString() {
		return "PahoMqttMessageWrapper{" + message.toString() + "}";
	}


	@Override
	public boolean isRetained() {
		return message.isRetained();
	}
}
