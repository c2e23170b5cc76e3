/*
 * Reacts to the outcome of a ProfileActivity2 operation. Success starts the unblock task, while
 * failure refreshes the lists and clears both selection flags; either way the selection count
 * returns to 0.
 */
package app.chat;

class ResultCallbackImpl implements ResultCallback {
    final  ProfileActivity2 profileActivity;

    ResultCallbackImpl(ProfileActivity2 profileActivity2) {
        this.profileActivity = profileActivity2;
    }

    @Override // app.chat.ResultCallback
    public void onSuccess() {
        this.profileActivity.startUnblockTask();
        this.profileActivity.selectedCount = 0;
    }

    @Override // app.chat.ResultCallback
    public void onFailure() {
        this.profileActivity.refreshLists();
        this.profileActivity.selectedCount = 0;
        this.profileActivity.hasBlocked = false;
        this.profileActivity.hasAll = false;
    }
}
