/*
 * Closes the event edit screen when the operation it is given to reports success. A failure does
 * nothing, and the screen stays open.
 */
package app.chat;

class FinishOnSuccessCallback implements ResultCallback {

    private final EventEditActivity activity;

    FinishOnSuccessCallback(final EventEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        activity.finish();
    }

    @Override
    public void onFailure() {
    }
}
