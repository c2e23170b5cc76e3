package app.chat;

/**
 * A contact's presence as a conversation header shows it.
 */
public enum PresenceType {
    Online
}
