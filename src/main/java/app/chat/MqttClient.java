/*
 * Defines the app's MQTT client operations: registering a callback, connecting, subscribing and
 * unsubscribing by a single topic or an array, publishing, pinging and disconnecting. Transport
 * failures surface as ProtocolException, so callers work with the app's own topic and message
 * types.
 */
package app.chat;

public interface MqttClient {
	void setCallback(MqttEventListener callback) throws ProtocolException;
	void connect(MqttConnectionOptions options) throws ProtocolException;
	void subscribe(TopicSubscription subscription) throws IllegalArgumentException, ProtocolException;
	void subscribe(TopicSubscription[] subscriptions) throws IllegalArgumentException, ProtocolException;
	void publish(TopicSubscription topic, MqttMessage message) throws ProtocolException;
	boolean isConnected();
	void disconnect() throws ProtocolException, AuthException;
	void unsubscribe(TopicSubscription topic) throws IllegalArgumentException, ProtocolException;
	void unsubscribe(TopicSubscription[] topic) throws IllegalArgumentException, ProtocolException;
	void ping() throws ProtocolException;

}
