/*
 * On success, calls startDeletePost when a network is connected and otherwise shows the no-network
 * message. onFailure does nothing.
 */
package app.chat;

class ShareSuccessCallback implements ResultCallback {
	final PostDetailActivity2 activity;

	ShareSuccessCallback(PostDetailActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess()
	{
		if (AppUtils.isNetworkConnected(this.activity.context))
			this.activity.startDeletePost();
		else
			this.activity.messenger
					.show(AppUtils.getStringResource(this.activity,
							R.string.no_network));
	}

	@Override
	public void onFailure()
	{
	}

}
