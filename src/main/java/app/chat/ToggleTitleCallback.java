/*
 * Result callback that, on success, flips the activity's muted flag, persisting the new value for
 * groupId first and then setting the action bar title to the string resource matching the new
 * state.
 */
package app.chat;

class ToggleTitleCallback implements ResultCallback {
    final GroupChatActivity2 activity;
    ToggleTitleCallback(final GroupChatActivity2 activity) { this.activity = activity; }
    @Override
    public void onSuccess() {
        MainApplication.getDatabase(activity).setChatMuted(!activity.muted, activity.groupId); // the group whose info is open
        activity.muted = !activity.muted;
        // A null action bar skips only the title; the flag and the database are already updated by
        // this point.
        if(null != activity.actionBar) {
            if(activity.muted) {
                activity.actionBar.setTitle(AppUtils.getStringResource(activity,2131166870));
            }
            else {
                activity.actionBar.setTitle(AppUtils.getStringResource(activity,2131166202));
            }
        }
    }

    @Override
    public void onFailure() {
    }
}
