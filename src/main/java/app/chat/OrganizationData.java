package app.chat;

/**
 * An organization the user belongs to; MqttService subscribes to "<topicPrefix>/ALL" and
 * "<topicPrefix>/<teamId>".
 */
public class OrganizationData {

	private String topicPrefix;

	public String getTopicPrefix() {
		return topicPrefix;
	}

	public void setTopicPrefix(String topicPrefix) {
		this.topicPrefix = topicPrefix;
	}
}
