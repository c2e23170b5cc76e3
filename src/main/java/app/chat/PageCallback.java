package app.chat;

/**
 * Marks the deserialization context of a ContactPanel. It declares no members.
 */
interface PageCallback {
}
