package app.chat;

/**
 * One setting of a chat (tone, disappearing messages, blocked), as the chat screen holds them. The
 * screen reads nothing from it.
 */
public class ChatSetting {
}
