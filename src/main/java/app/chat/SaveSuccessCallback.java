package app.chat;

/**
 * Deletes the post when the check succeeds, but only while online. A failure is ignored.
 */
class SaveSuccessCallback implements ResultCallback {

    final PostDetailActivity owner;

    SaveSuccessCallback(PostDetailActivity aa) {
        owner = aa;
    }
    @Override
    public void onSuccess() {
        boolean isOnline = AppUtils.isNetworkConnected(owner.appContext);
        if (isOnline) {
            owner.startDeletePost();
        } else {
            String message = AppUtils.getStringResource(owner, R.string.not_online);
            owner.toaster.showToast(message);
        }
    }

    @Override
    public void onFailure() {

    }
}
