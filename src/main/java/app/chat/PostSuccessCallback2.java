/*
 * On success, calls startHide with "0", "post" and -1 when a network is connected, or shows the
 * no-network message otherwise. Failure is ignored.
 */
package app.chat;

class PostSuccessCallback2 implements ResultCallback {

	final PostDetailActivity2 activity;

	PostSuccessCallback2(PostDetailActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess() {
		if (AppUtils.isNetworkConnected(this.activity.context))
			this.activity.startHide("0", "post", -1);
		else
			this.activity.messenger
					.show(AppUtils.getStringResource(this.activity,
							R.string.no_network));
	}

	@Override
	public void onFailure() {
	}

}
