package app.chat;

/**
 * Stand-in for the in-app billing callback (billing SDK not available here). The chat screen only
 * declares that it takes purchase callbacks; no purchase is ever reported to it.
 */
public interface PurchaseCallback {
}
