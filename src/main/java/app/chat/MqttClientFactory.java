/*
 * Builds an MqttClient from a protocol, port, client id and Paho persistence, failing with
 * ProtocolException.
 */
package app.chat;

import org.eclipse.paho.client.mqttv3.MqttClientPersistence;

public interface MqttClientFactory {
	MqttClient createClient(String protocol, int port, String clientId, MqttClientPersistence persistence) throws ProtocolException;
}
