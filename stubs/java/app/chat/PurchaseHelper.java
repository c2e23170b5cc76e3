package app.chat;

/**
 * Stand-in for the in-app billing helper (billing SDK not available here). The chat screen holds a
 * reference and calls nothing on it, so no purchase can be made or unlocked through it: unpaid.
 */
public class PurchaseHelper {
}
