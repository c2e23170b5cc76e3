/*
 * Callback with two outcomes; ConfirmationDialog calls onSuccess for its positive button and
 * onFailure for its negative button.
 */
package app.chat;

public interface ResultCallback {
    void onSuccess();

    void onFailure();
}
