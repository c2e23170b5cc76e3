package app.chat;

/**
 * Told how a OneDrive sign-in or sign-out ended: onAuthComplete with the new state, the
 * connection and the caller's object; onAuthError when it failed.
 */
public interface ConnectionListener {
    void onAuthComplete(ConnectionState state, DriveConnection connection, Object userState);

    void onAuthError(DriveOperationResult error, Object userState);
}
