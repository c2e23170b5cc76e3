/*
 * Receives MQTT events in app types; MqttCallbackBridge forwards Paho's message, delivery and
 * connection-loss callbacks here.
 */
package app.chat;

import org.eclipse.paho.client.mqttv3.MqttDeliveryToken;

public interface MqttEventListener {
	void messageArrived(TopicSubscription topic, MqttMessage message) throws Exception;
	void deliveryComplete(MqttDeliveryToken token);
	void connectionLost(Throwable cause);
}
