/*
 * Opens a single chat with the tapped contact row of the coworker list. If the device flag from
 * AppUtils is set, it broadcasts an intent whose action is the fragment's name. That intent
 * carries the contact's name and number, an empty profile picture and the single-chat type.
 * Otherwise it starts MainActivity with the same four extras. Rows whose number is null or empty
 * do nothing in either branch.
 */
package app.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class ContactItemClickListener implements View.OnClickListener {

	final CoworkerFragment.CoworkerAdapter	holder;
	/**
	 * Index into holder.items, fixed when the listener is built; it is read at click time, so the
	 * list must still hold that index.
	 */
	final int								position;

	ContactItemClickListener(
			final CoworkerFragment.CoworkerAdapter holder,
			final int position) {
		this.holder = holder;
		this.position = position;
	}

	@Override
	public void onClick(
			final View v) {
		if (AppUtils.isDeviceFlagSet(holder.context)) {
			if (holder.items.get(position).getNumber() != null
					&& !holder.items.get(position).getNumber().equals("")) {
				final Intent i = new Intent(holder.fragment.fragmentName);
				final Bundle b = new Bundle();
				b.putString("contactName", holder.items.get(position).getName());
				b.putString("contactNumber", holder.items.get(position).getNumber());
				b.putString("contactProfilePic", "");
				b.putString("chatType", ChatType.CHAT_SINGLE.toString());
				i.putExtras(b);
				holder.context.sendBroadcast(i);
				// A fragment shown without arguments closes its host activity after the broadcast;
				// with arguments the activity stays open.
				if (holder.fragment.arguments == null)
					((Activity) holder.context).finish();
			}
		} else {
			if (holder.items.get(position).getNumber() != null
					&& !holder.items.get(position).getNumber().equals("")) {
				final Intent chatActivity = new Intent(holder.context,
						MainActivity.class);
				chatActivity.putExtra("contactName", holder.items.get(position).getName());
				chatActivity.putExtra("contactNumber", holder.items.get(position).getNumber());
				chatActivity.putExtra("contactProfilePic", "");
				chatActivity.putExtra("chatType", ChatType.CHAT_SINGLE.toString());
				holder.context.startActivity(chatActivity);
			}
		}
	}
}
