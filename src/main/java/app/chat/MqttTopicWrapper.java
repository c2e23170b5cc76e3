package app.chat;

import app.chat.bxg;

public class MqttTopicWrapper implements TopicSubscription {

	private bxg topic;

	public MqttTopicWrapper(bxg topic) {
		this.topic = topic;

	}

	@Override
	public String getName() {
		return this.topic.toString();
	}

	/**
	 * Always 1; the wrapped bxg supplies no QoS.
	 */
	@Override
	public int getQos() {
		return 1;
	}
}
