package app.chat;


public class MqttTopicWrapper implements TopicSubscription {

	private String topic;

	public MqttTopicWrapper(String topic) {
		this.topic = topic;

	}

	@Override
	public String getName() {
		return this.topic.toString();
	}

	/**
	 * Always 1; the wrapped topic name supplies no QoS.
	 */
	@Override
	public int getQos() {
		return 1;
	}
}
