package app.chat;

/**
 * State reported when a cloud-drive sign-in or sign-out completes.
 */
public enum ConnectionState {
    CONNECTED
}
