package app.chat;

/**
 * An event of a chat, as the chat screen lists them (events, pendingEvents). The screen keeps the
 * lists but reads nothing from an event.
 */
public class ChatEvent {
}
