package app.chat;

import app.chat.bwu;
import app.chat.bwv;
import app.chat.bww;
import app.chat.bxb;
import app.chat.bxc;
import app.chat.bxe;
import app.chat.bxf;
import app.chat.bxg;

/**
 * Adapts the bwu client to MqttClient and rethrows its bxb failures as ProtocolException.
 */
public class MqttClientAdapter implements MqttClient {
	private bwu asyncClient;

	public MqttClientAdapter(String url, String clientId, bwv persistence)
			throws ProtocolException {

		try {
			asyncClient = new bwu(url, clientId, persistence);
		} catch (bxb e) {
			throw new ProtocolException(e);
		}
	}

	@Override
	public void setCallback(final MqttEventListener callback)
			throws ProtocolException {
		try {
			asyncClient.setCallback(new MqttCallbackBridge(this, callback));
		} catch (bxb e) {
			throw new ProtocolException(e);
		}
	}

	@Override
	public void subscribe(TopicSubscription request)
			throws IllegalArgumentException, ProtocolException {
		// Single-topic form, sent as a one-element batch through the array overload.
		subscribe(new TopicSubscription[] { request });
	}

	public void subscribe(TopicSubscription[] requests)
			throws IllegalArgumentException, ProtocolException {
		String[] topics = new String[requests.length];
		for (int i = 0; i < requests.length; i++) {
			TopicSubscription r = requests[i];
			topics[i] = r.getName();
		}
		// A bxf is only printed and the caller is not told. Any other bxb becomes a
		// ProtocolException.
		try {
			asyncClient.subscribe(topics);
		} catch (bxf e) {
			e.printStackTrace();
		} catch (bxb e) {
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
		String[] topics = new String[topic.length];
		int[] qos = new int[topic.length];
		for (int i = 0; i < topic.length; i++) {
			TopicSubscription r = topic[i];
			topics[i] = r.getName();
			qos[i] = r.getQos();
		}
		try {
			asyncClient.subscribe(topics, qos);
		} catch (bxf e) {
			e.printStackTrace();
		} catch (bxb e) {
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
		
		
		
		// Only names that passed the filter reach here. A null name skips the filter and is passed
		// on as is.
		bxg topic = asyncClient.getTopic(destination.getName());

		// Copies the retained flag, QoS and payload into a new bxc for sending.
		bxc msg = new bxc();
		msg.setRetained(message.isRetained());
		msg.setQos(message.getQos());
		msg.setPayload(message.getPayload());

		try {

			topic.publish(msg);
		} catch (bxe e) {
			e.printStackTrace();
		} catch (bxb e) {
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

		// An open connection is dropped first. If that disconnect raises AuthException, connect
		// returns without reconnecting.
		if (asyncClient.isConnected()) {
			try {
				disconnect();
			} catch (AuthException e) {
				e.printStackTrace();
				return;
			}
		}

		// Only the clean-session flag and the keep-alive interval are carried over.
		bww opts = new bww();
		opts.setCleanSession(options.isCleanSession());
		opts.setKeepAliveInterval(options.getKeepAliveInterval());
		try {
			asyncClient.connect(opts);
		} catch (bxf e) {
			e.printStackTrace();
		} catch (bxb e) {
			throw new ProtocolException(e);
		}
	}

	@Override
	public void disconnect() throws ProtocolException, AuthException {
		// Already disconnected: returns without any call or exception.
		if (!asyncClient.isConnected()) {
			return;
		}
		try {

			asyncClient.disconnect();
		} catch (bxb e) {
			throw new ProtocolException(e);
		}
	}

	@Override
	public void ping() throws ProtocolException {
		// Publishes a one-byte zero payload to the fixed topic "PING", QoS 1, not retained.
		bxg topic = asyncClient.getTopic("PING");
		bxc msg = new bxc();
		msg.setRetained(false);
		msg.setQos(1);
		msg.setPayload(new byte[] { 0 });
		try {

			topic.publish(msg);
		} catch (bxe e) {
			e.printStackTrace();
		} catch (bxb e) {
			throw new ProtocolException(e);
		}

	}
}
