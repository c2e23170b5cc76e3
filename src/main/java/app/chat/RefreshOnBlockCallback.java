package app.chat;

/**
 * Handles the block confirmation: accepting starts blocking and declining reloads the lists.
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

	}

	@Override
	public void onFailure() {
		activity.refreshLists();
	}

}
