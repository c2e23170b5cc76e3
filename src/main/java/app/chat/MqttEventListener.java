package app.chat;

import app.chat.bxa;

/**
 * Receives incoming messages, delivery acknowledgements and connection loss.
 */
public interface MqttEventListener {
	void messageArrived(TopicSubscription topic, MqttMessage message) throws Exception;
	void deliveryComplete(bxa token);
	void connectionLost(Throwable cause);
}
