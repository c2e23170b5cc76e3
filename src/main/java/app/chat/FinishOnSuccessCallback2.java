/*
 * On a successful result, if the chat has both a number and a contact, deletes the device contact
 * by number and name, broadcasts an adapter refresh and closes the chat. Failure does nothing.
 */
package app.chat;

class FinishOnSuccessCallback2 implements ResultCallback {
    final ChatActivity activity;

    FinishOnSuccessCallback2(ChatActivity _activity) {
        this.activity = _activity;
    }

    @Override
    public void onSuccess() {
        if (activity.contactNumber != null && activity.contact != null) {
            activity.deleteDeviceContact(activity.context, activity.contact.getNumber(), activity.contact.getName());
            AppUtils.getStringPreference(activity.contact.getNumber(), activity.context);
            AppUtils.broadcastRefreshAdapter(activity.context);
            activity.finish();
        }
    }

    @Override
    public void onFailure() {

    }

}
