/*
 * Runs SettingsActivity2.loadFriends on a worker thread. Back on the main thread it sets the
 * static postType from owner.friendNames: "friends", with sharedFriendNames copied and
 * friendsLabel showing friendSummary, or "private" with the label reset to Friends when the names
 * are null or empty.
 */
package app.chat;

import android.os.AsyncTask;
import android.text.TextUtils;

class FriendsLoadTask extends AsyncTask {
	final SettingsActivity2 owner;

	FriendsLoadTask(SettingsActivity2 owner) {
		super();
		this.owner = owner;
	}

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
		this.owner.loadFriends();
		return false;
	}

	protected void finishLoad(Boolean result) {
		super.onPostExecute(result);
		if (this.owner.friendNames != null
				&& !TextUtils.isEmpty(this.owner.friendNames)) {
			SettingsActivity2.postType = "friends";

			SettingsActivity2.sharedFriendNames = this.owner.friendNames;
			// friendSummary falls back to the full name list when loadFriends left it null.
			if (this.owner.friendSummary == null)
				this.owner.friendSummary = this.owner.friendNames;
			this.owner.friendsLabel.setText(new StringBuilder().append("")
					.append(this.owner.friendSummary).toString());
		} else {
			SettingsActivity2.postType = "private";
			this.owner.friendsLabel.setText("Friends");
		}
	}
}
