package app.chat;

/**
 * Whether a subscription is on; the name is what its row stores.
 */
public enum SubscriptionState {
    ON, OFF
}
