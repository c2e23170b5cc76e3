/*
 * Pairs a topic name with its QoS, for subscribing, unsubscribing and publishing.
 */
package app.chat;

public interface TopicSubscription {
	String getName();
	int getQos();
}
