/*
 * Callback that reports which button was chosen, by its integer id.
 */
package app.chat;

public interface IntResultCallback {
    void onSuccess(int buttonID);
}
