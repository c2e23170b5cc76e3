/*
 * Acts on the option chosen for one of the user's own comments. 0 hides it and 1 deletes it, each
 * only when a network is connected; otherwise the no-network message is shown, and any other value
 * does nothing.
 */
package app.chat;

class CommentTypeCallback implements IntResultCallback {

	final PostDetailActivity2 activity;
	final String myCommentId;
	final int pos;

	/**
	 * str is the comment id and p its position; both are passed on unchanged to startHide or
	 * startDeleteComment.
	 */
	CommentTypeCallback(PostDetailActivity2 activity, String str, int p) {
		this.activity = activity;
		this.myCommentId = str;
		this.pos = p;
	}

	@Override
	public void onSuccess(int type) {
		switch (type) {
		case 0: // Hide My Comment
			if (AppUtils.isNetworkConnected(this.activity.context))
				this.activity.startHide(myCommentId, "comment", pos);
			else
				this.activity.messenger
						.show(AppUtils.getStringResource(this.activity,
								R.string.no_network));
			break;
		case 1: // Delete My Comment
			if (AppUtils.isNetworkConnected(this.activity.context))
				this.activity.startDeleteComment(myCommentId, this.pos);
			else
				this.activity.messenger
						.show(AppUtils.getStringResource(this.activity,
								R.string.no_network));
			break;
		}
	}

}
