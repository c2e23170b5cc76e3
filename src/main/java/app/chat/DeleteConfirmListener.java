/*
 * Handles the delete confirmation: confirming starts the unblock task, cancelling reloads the
 * list, and both reset selectedCount to 0.
 */
package app.chat;

class DeleteConfirmListener implements ResultCallback {
    final BlocklistActivity activity;

    DeleteConfirmListener(BlocklistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        activity.startDelete();
        activity.selectedCount = 0;
    }

    @Override
    public void onFailure() {
        activity.loadItems();
        activity.selectedCount = 0;
    }
}
