package app.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Sent by MqttService for a message that asks for a popup (extras "isFromNotif" and "id", the
 * message's row id): opens the app's main screen with those extras, as a notification tap does.
 */
public class PopupLaunchReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent open = new Intent(context, MainActivity.class);
		open.putExtra("isFromNotif", intent.getBooleanExtra("isFromNotif", true));
		open.putExtra("id", intent.getLongExtra("id", -1));
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(open);
	}
}
