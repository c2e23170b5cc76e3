/*
 * Gives read access to a message's QoS, payload and retained flag, for both publishing and
 * receiving.
 */
package app.chat;

public interface MqttMessage {
	int getQos();
	byte[] getPayload() throws ProtocolException;
	boolean isRetained();
}
