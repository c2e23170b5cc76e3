/*
 * Checks the typed group name and, if it passes, opens GroupCreateActivity with the trimmed name
 * and the current photo path.
 */
package app.chat;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

class SaveGroupListener implements View.OnClickListener {
	final GroupChatActivity owner;

	SaveGroupListener(GroupChatActivity groupChatActivity) {
		owner = groupChatActivity;
	}

	public void onClick(View v) {
		owner.groupName = owner.nameInput.getText().toString();
		// Accepts a name containing at least one ASCII letter, such as "Team 7", or made only of
		// digits, such as "123". Names like "12-3" or "!!" get a toast instead.
		if ((owner.groupName.length() > 0)
				&& ((owner.groupName.matches(".*[a-zA-Z]+.*")) || (owner.groupName
						.matches("[0-9]+")))) {
			Intent intent = new Intent(owner.getApplicationContext(),
					GroupCreateActivity.class);
			intent.putExtra("groupname", owner.groupName.trim());
			intent.putExtra("filePath", owner.photoPath);
			owner.startActivity(intent);
			return;
		}
		Toast.makeText(
				owner.getApplicationContext(),
				AppUtils.getStringResource(owner, 2131165802)
				, Toast.LENGTH_SHORT).show();
	}
}
