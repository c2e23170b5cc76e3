/*
 * On confirmation of the other-device dialog, rechecks connectivity and then either sends a
 * verification SMS or opens home with local data cleared; failure does nothing.
 */
package app.chat;

class NetworkCheckCallback implements ResultCallback {
    final PhoneVerifyActivity activity;
    /**
     * Set from the server's IsSmsCountry answer; true chooses the SMS path over going straight
     * home.
     */
    final boolean sendSms;

    NetworkCheckCallback(final PhoneVerifyActivity activity, final boolean sendSms) {
        this.activity = activity;
        this.sendSms = sendSms;
    }

    @Override
    public void onSuccess() {
        if (AppUtils.isNetworkConnected(activity)) {
            if (sendSms) {
                activity.new SendSmsTask().execute();
            } else {
                activity.openHome(true, activity.mobileNumber);
            }
        } else {
            activity.messenger.showMessage(
                    AppUtils.getStringResource(activity, R.string.no_internet_message));
        }
    }

    @Override
    public void onFailure() {
    }
}
