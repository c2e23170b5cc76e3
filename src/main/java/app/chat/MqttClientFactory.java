package app.chat;

import app.chat.bwv;

public interface MqttClientFactory {
	/**
	 * Builds a client for a protocol and port; failures surface as ProtocolException.
	 */
	MqttClient createClient(String protocol, int port, String clientId, bwv persistence) throws ProtocolException;
}
