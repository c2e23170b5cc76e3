package app.chat;

/**
 * A failure of the MQTT client (connect, subscribe, publish, ping, reading a payload), carrying the
 * client's own exception as its cause.
 */
public class ProtocolException extends Exception {

	public ProtocolException(Throwable cause) {
		super(cause);
	}
}
