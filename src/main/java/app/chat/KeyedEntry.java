package app.chat;

/**
 * A topic name with its QoS, as MqttService subscribes to and publishes on it.
 */
public class KeyedEntry implements TopicSubscription {

	private String name;
	private int qos;

	public KeyedEntry(String name, int qos) {
		this.name = name;
		this.qos = qos;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public int getQos() {
		return qos;
	}
}
