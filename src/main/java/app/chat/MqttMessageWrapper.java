/*
 * Backs the app's MqttMessage with a Paho message, so MqttCallbackBridge can hand received
 * messages to an MqttEventListener in app types.
 */
package app.chat;


/**
 * Read-only view of a received Paho MqttMessage.
 */
public class MqttMessageWrapper implements MqttMessage {

	private org.eclipse.paho.client.mqttv3.MqttMessage message;

	public MqttMessageWrapper(org.eclipse.paho.client.mqttv3.MqttMessage message) {
		this.message = message;
	}

	@Override
	public byte[] getPayload() throws ProtocolException {
		// Any exception from the Paho getter is wrapped as ProtocolException, the failure the
		// interface declares.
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
