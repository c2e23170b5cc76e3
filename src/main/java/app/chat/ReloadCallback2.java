/*
 * Handles the result of the confirmation opened by ProfileActivity2.confirmClearAll. Success
 * starts the unblock task, failure reloads the lists, and both zero the selection count.
 */
package app.chat;

class ReloadCallback2 implements ResultCallback {
    final ProfileActivity2 activity;

    ReloadCallback2(ProfileActivity2 _activity) {
        this.activity = _activity;
    }

    @Override
    public void onSuccess() {
        activity.startUnblockTask();
        activity.selectedCount = 0;
    }

    @Override
    public void onFailure() {
        activity.refreshLists();
        activity.selectedCount = 0;
    }

}
