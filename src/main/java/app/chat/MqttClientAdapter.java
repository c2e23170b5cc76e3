/*
 * Converts the app's TopicSubscription and MqttMessage values into Paho topic strings, QoS arrays
 * and Paho messages before each call. setCallback installs an MqttCallbackBridge so Paho events
 * reach an MqttEventListener. connect first closes any live connection through disconnect. publish
 * silently skips topics starting with "0/" or containing a comma.
 */
package app.chat;

import org.eclipse.paho.client.mqttv3.MqttClientPersistence;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttPersistenceException;
import org.eclipse.paho.client.mqttv3.MqttSecurityException;
import org.eclipse.paho.client.mqttv3.MqttTopic;

/**
 * Adapts the Paho client to MqttClient and rethrows its MqttException failures as ProtocolException.
 */
public class MqttClientAdapter implements MqttClient {
	/**
	 * Paho's synchronous client, so connect, subscribe, unsubscribe and disconnect wait for Paho
	 * to complete before returning.
	 */
	private org.eclipse.paho.client.mqttv3.MqttClient asyncClient;

	public MqttClientAdapter(String url, String clientId, MqttClientPersistence persistence)
			throws ProtocolException {

		try {
			// An MqttException while building the Paho client is rethrown as ProtocolException, so
			// a failed construction yields no adapter.
			asyncClient = new org.eclipse.paho.client.mqttv3.MqttClient(url, clientId, persistence);
		} catch (MqttException e) {
			throw new ProtocolException(e);
		}
	}

	@Override
	public void setCallback(final MqttEventListener callback)
			throws ProtocolException {
		// Paho keeps one callback, so a later setCallback replaces the earlier listener.
		asyncClient.setCallback(new MqttCallbackBridge(this, callback));
	}

	@Override
	public void subscribe(TopicSubscription request)
			throws IllegalArgumentException, ProtocolException {
		// Routed through the array form so both overloads share one conversion path.
		subscribe(new TopicSubscription[] { request });
	}

	public void subscribe(TopicSubscription[] requests)
			throws IllegalArgumentException, ProtocolException {
		// Parallel arrays: topics[i] and qos[i] both come from requests[i], which is the layout
		// Paho's subscribe(String[], int[]) expects.
		String[] topics = new String[requests.length];
		int[] qos = new int[requests.length];
		for (int i = 0; i < requests.length; i++) {
			TopicSubscription r = requests[i];
			topics[i] = r.getName();
			qos[i] = r.getQos();
		}
		// A MqttSecurityException, like any other MqttException, becomes a
		// ProtocolException.
		try {
			asyncClient.subscribe(topics, qos);
		} catch (MqttSecurityException e) {
			throw new ProtocolException(e);
		} catch (MqttException e) {
			throw new ProtocolException(e);
		}
	}

	@Override
	public void unsubscribe(TopicSubscription topic)
			throws IllegalArgumentException, ProtocolException {
		unsubscribe(new TopicSubscription[] { topic });
	}

	@Override
	public void unsubscribe(TopicSubscription[] topic)
			throws IllegalArgumentException, ProtocolException {
		// QoS values are collected here, but only the topic names go to Paho, because
		// unsubscribing takes no QoS.
		String[] topics = new String[topic.length];
		int[] qos = new int[topic.length];
		for (int i = 0; i < topic.length; i++) {
			TopicSubscription r = topic[i];
			topics[i] = r.getName();
			qos[i] = r.getQos();
		}
		try {
			asyncClient.unsubscribe(topics);
		} catch (MqttSecurityException e) {
			throw new ProtocolException(e);
		} catch (MqttException e) {
			throw new ProtocolException(e);
		}
	}

	@Override
	public void publish(TopicSubscription destination, MqttMessage message)
			throws ProtocolException {
		ChatHelper.noOpLog("Publisg Msg============", "=========" + destination.getName());
		
		// Topics starting with "0/" or containing a comma are never published
		if(destination.getName() != null && (destination.getName().startsWith("0/") || destination.getName().contains(","))){
			return;
		}
		
		
		
		// Publishes through a Paho MqttTopic obtained for the destination name rather than through
		// the client directly.
		MqttTopic topic = asyncClient.getTopic(destination.getName());

		// Copies the retained flag, QoS and payload into a new Paho MqttMessage for sending.
		org.eclipse.paho.client.mqttv3.MqttMessage msg = new org.eclipse.paho.client.mqttv3.MqttMessage();
		msg.setRetained(message.isRetained());
		msg.setQos(message.getQos());
		msg.setPayload(message.getPayload());

		try {

			// Persistence failures and other MQTT failures both become ProtocolException.
			topic.publish(msg);
		} catch (MqttPersistenceException e) {
			throw new ProtocolException(e);
		} catch (MqttException e) {
			throw new ProtocolException(e);
		}
	}

	@Override
	public boolean isConnected() {

		return this.asyncClient.isConnected();
	}

	@Override
	public void connect(MqttConnectionOptions options)
			throws ProtocolException {

		// Connecting while already connected closes the old session first. If disconnect throws
		// AuthException, the stack trace is printed and connect returns without connecting. A
		// ProtocolException from disconnect propagates to the caller.
		if (asyncClient.isConnected()) {
			try {
				disconnect();
			} catch (AuthException e) {
				e.printStackTrace();
				return;
			}
		}

		// Only the clean-session flag and the keep-alive interval are copied; every other Paho
		// option keeps its default.
		MqttConnectOptions opts = new MqttConnectOptions();
		opts.setCleanSession(options.isCleanSession());
		opts.setKeepAliveInterval(options.getKeepAliveInterval());
		try {
			asyncClient.connect(opts);
		} catch (MqttSecurityException e) {
			throw new ProtocolException(e);
		} catch (MqttException e) {
			throw new ProtocolException(e);
		}
	}

	@Override
	public void disconnect() throws ProtocolException, AuthException {
		// Disconnecting while not connected does nothing, so repeated calls are harmless.
		if (!asyncClient.isConnected()) {
			return;
		}
		try {

			asyncClient.disconnect();
		} catch (MqttException e) {
			throw new ProtocolException(e);
		}
	}

	@Override
	public void ping() throws ProtocolException {
		// A ping is a QoS 1, non-retained, one-byte publish on topic PING. A persistence failure
		// is only printed; other MQTT failures become ProtocolException.
		MqttTopic topic = asyncClient.getTopic("PING");
		org.eclipse.paho.client.mqttv3.MqttMessage msg = new org.eclipse.paho.client.mqttv3.MqttMessage();
		msg.setRetained(false);
		msg.setQos(1);
		msg.setPayload(new byte[] { 0 });
		try {

			topic.publish(msg);
		} catch (MqttPersistenceException e) {
			e.printStackTrace();
		} catch (MqttException e) {
			throw new ProtocolException(e);
		}

	}
}
