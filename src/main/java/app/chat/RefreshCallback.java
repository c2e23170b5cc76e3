/*
 * Calls the chat's toggleBlock when the result succeeds. onFailure does nothing.
 */
package app.chat;

class RefreshCallback implements ResultCallback {
    final ChatActivity activity;

    RefreshCallback(ChatActivity _activity) {
        this.activity = _activity;
    }

    @Override
    public void onSuccess() {
        activity.toggleBlock();
    }

    @Override
    public void onFailure() {

    }
}
