package app.chat;

/**
 * The broker refused the client's credentials; MqttClient.disconnect declares it beside ProtocolException.
 */
public class AuthException extends Exception {
}
