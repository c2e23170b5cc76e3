package app.chat;

/**
 * Runs the save when the check succeeds, but only while online. A failure is ignored.
 */
class SaveSuccessCallback implements ResultCallback {

    final SaveActivity owner;

    SaveSuccessCallback(SaveActivity aa) {
        owner = aa;
    }
    @Override
    public void onSuccess() {
        boolean isOnline = AppUtils.isNetworkConnected(owner.context);
        if (isOnline) {
            owner.save();
        } else {
            String message = AppUtils.getStringResource(owner, R.string.not_online);
            owner.messageHelper.showToast(message);
        }
    }

    @Override
    public void onFailure() {

    }
}
