package app.chat;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import java.util.Calendar;

/**
 * The daily birthday alarm that MqttService sets for the time in "new_notif_settings" (bir_hr,
 * bir_min). When birthday reminders are on (bir_alert), it notifies the contacts whose date of birth
 * ("yyyy-mm-dd") falls on today; the notification opens the birthday list.
 */
public class BirthdayAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences prefs = context.getSharedPreferences("new_notif_settings", Context.MODE_PRIVATE);
		if (!prefs.getBoolean("bir_alert", true) || !ChatHelper.isUserRegistered(context)) {
			return;
		}
		Calendar today = Calendar.getInstance();
		int month = today.get(Calendar.MONTH) + 1;
		int day = today.get(Calendar.DAY_OF_MONTH);
		StringBuilder names = new StringBuilder();
		for (ContactData contact : MainApplication.getDatabase(context).getContactsWithValue()) {
			String dob = contact.getDateOfBirth();
			try {
				String[] parts = dob.split("-");
				if (Integer.parseInt(parts[1]) == month && Integer.parseInt(parts[2]) == day) {
					if (names.length() > 0) {
						names.append(", ");
					}
					names.append(TextUtils.isEmpty(contact.getName()) ? contact.getNumber() : contact.getName());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (names.length() == 0) {
			return;
		}
		Intent open = new Intent(context, HomeActivity2.class);
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, open, 0);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setContentTitle(context.getResources().getString(R.string.GWC_App_Name))
				.setContentText(names.toString()).setSmallIcon(R.drawable.notif_icon)
				.setContentIntent(pendingIntent).setAutoCancel(true);
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(1, builder.build());
	}
}
