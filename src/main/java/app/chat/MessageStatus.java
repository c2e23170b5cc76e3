package app.chat;

/**
 * Delivery state of a message; the name is what a chat row stores as message status.
 */
public enum MessageStatus {
    WAITING, SENT, DELIVERED, READ, SMS, OFFLINE
}
