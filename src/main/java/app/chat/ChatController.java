package app.chat;

/**
 * The chat screen's controller reference (ChatScreenActivity.chatController); nothing is called on it.
 */
public class ChatController {
}
