/*
 * Callback for the existing-number dialog: failure closes the activity, while success leaves the
 * screen open unchanged.
 */
package app.chat;

class FinishOnFailureCallback implements ResultCallback {
    final PhoneVerifyActivity activity;

    FinishOnFailureCallback(final PhoneVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onFailure() {
        activity.finish();
    }
}
