package app.chat;

/**
 * Hides the whole post ("0" and -1 stand where a comment id and index would go) when the check
 * succeeds, but only while online. A failure is ignored.
 */
class PostSuccessCallback implements ResultCallback {

    final PostDetailActivity owner;

    PostSuccessCallback(PostDetailActivity aa) {
        owner = aa;
    }
    @Override
    public void onSuccess() {
        boolean isOnline = AppUtils.isNetworkConnected(owner.appContext);
        if (isOnline) {
            owner.startHideWall("0", "post", -1);
        } else {
            String message = AppUtils.getStringResource(owner, R.string.not_online);
            owner.toaster.showToast(message);
        }
    }

    @Override
    public void onFailure() {

    }
}
