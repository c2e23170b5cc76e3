package app.chat;

import org.eclipse.paho.client.mqttv3.MqttClientPersistence;

/**
 * Builds clients that reach the broker over plain TCP ("tcp://host:port").
 */
public class TcpClientFactory implements MqttClientFactory {

	@Override
	public MqttClient createClient(String host, int port, String clientId, MqttClientPersistence persistence)
			throws ProtocolException {
		return new MqttClientAdapter("tcp://" + host + ":" + port, clientId, persistence);
	}
}
