package app.chat;

/**
 * The chat screen's manager reference (ChatScreenActivity.chatManager); nothing is called on it.
 */
public class ChatManager {
}
