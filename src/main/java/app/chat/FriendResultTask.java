/*
 * Builds the picked friends' name and number strings on a worker thread. Back on the main thread,
 * it returns them to the picker's caller with posttype friends, or returns the picker's postType
 * when the name string is empty, and then finishes the picker.
 */
package app.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

class FriendResultTask extends AsyncTask {

	final FriendPickerActivity owner;

	FriendResultTask(FriendPickerActivity owner) {
		super();
		this.owner = owner;
	}

	/**
	 * The raw cast holds because startFriendsLoad passes a Boolean[]; any other array type would
	 * throw ClassCastException.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected Object doInBackground(Object[] params) {
		return runLoad((Boolean[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		finishLoad((Boolean) result);
	}

	protected Boolean runLoad(Boolean... values) {
	 owner.buildFriendNames();
	 return null;
	}

	protected void finishLoad(Boolean result) {

		super.onPostExecute(result);
		if (owner.friendsName != null && !TextUtils.isEmpty(owner.friendsName)) {
			Intent intent = new Intent();
			intent.putExtra("friendsName", owner.friendsName);
			intent.putExtra("friendsNumbers", owner.friendsNumbers);
			intent.putExtra("posttype", "friends");
			owner.setResult(Activity.RESULT_OK, intent);
			owner.finish();
			
		} else {
			Intent intent = new Intent();
			intent.putExtra("posttype", owner.postType);
			owner.setResult(Activity.RESULT_OK, intent);
			owner.finish();
		}
	}
}
