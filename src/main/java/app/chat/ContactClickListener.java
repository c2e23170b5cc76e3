/*
 * Click handler for one contact row that opens a single chat with that contact and then finishes
 * the hosting activity. AppUtils.isDeviceFlagSet picks the route. When the flag is set, it sends a
 * broadcast whose action is the adapter's chatActivityClassName. Otherwise it starts MainActivity
 * directly. Both routes carry the same name, number, empty profile picture and CHAT_SINGLE extras,
 * and rows whose number is null ignore the click.
 */
package app.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class ContactClickListener implements View.OnClickListener {
		final ChatListAdapter2 adapter;
		final int position;

		ContactClickListener( ChatListAdapter2 adapter, int position) {
			this.adapter = adapter;
			this.position =position;
		}

		@Override
		public void onClick(View view) {
			if (AppUtils.isDeviceFlagSet(adapter.context)) {
				if(adapter.items.get(position).getNumber() != null) {
					adapter.currentUserId = AppUtils.getSelectedChatId(adapter.context);
					// findChatId must return non-null here, because equals is called on the result
					// next.
					adapter.chatId = MainApplication.getDatabase(adapter.context).findChatId(adapter.items.get(position).getNumber());
					// The stored selected chat id is cleared to an empty string unless it already
					// matches this contact's chat.
					if(!adapter.chatId.equals(adapter.currentUserId)) {
						AppUtils.storeStringPref("selectedchatid","",adapter.context);
					}
					Intent intent = new Intent(adapter.chatActivityClassName);
					Bundle bundle = new Bundle();
					bundle.putString("contactName", adapter.items.get(position).getName());
					bundle.putString("contactNumber", adapter.items.get(position).getNumber());
					bundle.putString("contactProfilePic", "");
					bundle.putString("chatType", ChatType.CHAT_SINGLE.toString());
					intent.putExtras(bundle);
					// The broadcast goes out before finish(), and the cast on the next line
					// requires adapter.context to be an Activity.
					adapter.context.sendBroadcast(intent);
					((Activity)adapter.context).finish();
				}
			} else {
				if(adapter.items.get(position).getNumber() != null) {
					Intent intent = new Intent(adapter.context, MainActivity.class);
					intent.putExtra("contactName", adapter.items.get(position).getName());
					intent.putExtra("contactNumber", adapter.items.get(position).getNumber());
					intent.putExtra("contactProfilePic", "");
					intent.putExtra("chatType", ChatType.CHAT_SINGLE.toString());
					// As in the broadcast branch, adapter.context must be an Activity for the
					// finish() that follows.
					adapter.context.startActivity(intent);
					((Activity)adapter.context).finish();
				}
			}
		}
	}
