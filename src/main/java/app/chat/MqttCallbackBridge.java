/*
 * Forwards Paho client callbacks to an MqttEventListener. Incoming topic strings and messages are
 * wrapped in the app's TopicSubscription and MqttMessage types; delivery and connection-loss
 * events are passed on unchanged.
 */
package app.chat;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttDeliveryToken;

class MqttCallbackBridge implements MqttCallback {
	final MqttClientAdapter client;
	final MqttEventListener callback;
	
	MqttCallbackBridge(MqttClientAdapter client, MqttEventListener callback) {
		this.client = client;
		this.callback = callback;
	}

	@Override
	public void messageArrived(String topic, org.eclipse.paho.client.mqttv3.MqttMessage msg)
			throws Exception {
		// The wrapped topic always reports QoS 1, whatever QoS the arriving message carries.
		callback.messageArrived(new MqttTopicWrapper(topic), new MqttMessageWrapper(
				msg));
		
	}

	@Override
	public void deliveryComplete(IMqttDeliveryToken token) {
		callback.deliveryComplete((MqttDeliveryToken) token);
		
	}

	@Override
	public void connectionLost(final Throwable cause) {
		callback.connectionLost(cause);
	}
   	
};
