/*
 * Opens a one-to-one chat with the contact at a position fixed when the listener is built. With
 * the device flag set, it sends the chat details as a broadcast built from the owner's
 * mainScreenClass; otherwise it starts MainActivity with the same extras. Nothing happens when the
 * contact's number is null or empty, and the profile picture is always sent as an empty string.
 */
package app.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class ContactClickListener8 implements View.OnClickListener {
	final CoworkerListFragment.CoworkerAdapter adapter;
	final int position;
	
	ContactClickListener8(CoworkerListFragment.CoworkerAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (AppUtils.isDeviceFlagSet(adapter.context)) {
			if (adapter.displayItems.get(position).getNumber() != null
					&& !adapter.displayItems.get(position).getNumber()
							.equals("")) {
				Intent sendIntent = new Intent(adapter.owner.mainScreenClass);
				Bundle data = new Bundle();
				data.putString("contactName", adapter.displayItems
						.get(position).getName());
				data.putString("contactNumber", adapter.displayItems
						.get(position).getNumber());
				data.putString("contactProfilePic", "");
				data.putString(
						"chatType",
						ChatType.CHAT_SINGLE
								.toString());

				sendIntent.putExtras(data);
				adapter.context.sendBroadcast(sendIntent);
				// Closes the host activity only when the owner has no arguments; the adapter's
				// context must be an Activity for this cast.
				if (adapter.owner.arguments == null)
					((Activity) adapter.context).finish();
			}
		} else {
			if (adapter.displayItems.get(position).getNumber() != null
					&& !adapter.displayItems.get(position).getNumber()
							.equals("")) {
				Intent sendIntent = new Intent(adapter.context,
						MainActivity.class);
				sendIntent.putExtra("contactName",
						adapter.displayItems.get(position).getName());
				sendIntent.putExtra("contactNumber",
						adapter.displayItems.get(position).getNumber());
				sendIntent.putExtra("contactProfilePic", "");
				sendIntent.putExtra(
						"chatType",
						ChatType.CHAT_SINGLE
								.toString());
				adapter.context.startActivity(sendIntent);
			}
		}
	}
}
