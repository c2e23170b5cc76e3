package app.chat;

import app.chat.bwt;
import app.chat.bxa;
import app.chat.bxc;
import app.chat.bxg;

/**
 * Forwards client callbacks to an MqttEventListener, wrapping topic and message. Exceptions from
 * messageArrived propagate to the caller.
 */
class MqttCallbackBridge implements bwt {
	final MqttClientAdapter client;
	final MqttEventListener callback;
	
	MqttCallbackBridge(MqttClientAdapter client, MqttEventListener callback) {
		this.client = client;
		this.callback = callback;
	}

	@Override
	public void messageArrived(bxg topic, bxc msg)
			throws Exception {
		callback.messageArrived(new MqttTopicWrapper(topic), new MqttMessageWrapper(
				msg));
		
	}

	@Override
	public void deliveryComplete(bxa token) {
		callback.deliveryComplete(token);
		
	}

	@Override
	public void connectionLost(final Throwable cause) {
		callback.connectionLost(cause);
	}
   	
};
