/*
 * Handles the unblock confirmation: agreeing starts the unblock task and zeroes the count,
 * declining reloads the lists and clears the count and both flags.
 */
package app.chat;

class RefreshOnUnblockCallback implements ResultCallback {
	final ContactBlockActivity activity;
	
	RefreshOnUnblockCallback(ContactBlockActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess() {
        //Unblock mulus
        activity.startUnblockTask();
        activity.selectedCount = 0;
	}

	@Override
	public void onFailure() {
		activity.refreshLists();
        activity.selectedCount = 0;
        activity.blockSelected = false;
        activity.unblockSelected = false;
	}

}
