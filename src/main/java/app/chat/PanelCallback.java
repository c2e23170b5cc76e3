package app.chat;

/**
 * Marks the serialization context of a ContactPanel. It declares no members.
 */
interface PanelCallback {
}
