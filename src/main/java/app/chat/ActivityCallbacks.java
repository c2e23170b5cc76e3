package app.chat;

/**
 * Marks the screens, rows and services that the chat screens hand themselves to as callbacks. It
 * declares no members.
 */
public interface ActivityCallbacks {
}
