/*
 * Supplies the clean-session flag and keep-alive interval that MqttClientAdapter.connect copies
 * into Paho options.
 */
package app.chat;

public interface MqttConnectionOptions {
	boolean isCleanSession();

	int getKeepAliveInterval();
}
