package app.chat;

/**
 * Relation of a contact to the user; the name is what a contact row stores as its status.
 */
public enum ContactStatus {
    ADDED, INVITE, RECOMMENDED, AROUNDME
}
