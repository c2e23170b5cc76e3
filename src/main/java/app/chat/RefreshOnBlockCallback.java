package app.chat;

/**
 * Handles the block confirmation: accepting starts blocking and clears the count and the block
 * flag, and declining reloads the lists and clears the count and both selection flags.
 */
class RefreshOnBlockCallback implements ResultCallback {
	final ContactBlockActivity activity;
	
	RefreshOnBlockCallback(ContactBlockActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess() {
        //Block mulus
        activity.startBlockTask();
        activity.selectedCount = 0;
        activity.blockSelected = false;

	}

	@Override
	public void onFailure() {
		activity.refreshLists();
        activity.selectedCount = 0;
        activity.blockSelected = false;
        activity.unblockSelected = false;
	}

}
