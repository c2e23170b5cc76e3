package app.chat;

/**
 * Kind of conversation; the name is what the chat and overview rows store as chat type.
 */
public enum ChatType {
    CHAT_SINGLE, CHAT_GROUP, CHAT_BROADCAST, CHAT_CHANNEL, CHAT_CLIENT_MESSAGES, CHAT_SUBSCRIPTION, CHAT_ADMIN, CHAT_NEARBY, CHAT_EMAIL, CHAT_NEARBY_REQ
}
