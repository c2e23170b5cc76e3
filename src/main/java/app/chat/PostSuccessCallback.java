package app.chat;

/**
 * Submits the payload as a "post" when the check succeeds, but only while online. A failure is
 * ignored.
 */
class PostSuccessCallback implements ResultCallback {

    final SaveActivity owner;

    PostSuccessCallback(SaveActivity aa) {
        owner = aa;
    }
    @Override
    public void onSuccess() {
        boolean isOnline = AppUtils.isNetworkConnected(owner.context);
        if (isOnline) {
            owner.submit("0", "post", owner.payload);
        } else {
            String message = AppUtils.getStringResource(owner, R.string.not_online);
            owner.messageHelper.showToast(message);
        }
    }

    @Override
    public void onFailure() {

    }
}
