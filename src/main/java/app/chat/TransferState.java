package app.chat;

/**
 * State of a queued transfer; the name is what a queue row stores as its status.
 */
public enum TransferState {
    PENDING, ONGOING
}
