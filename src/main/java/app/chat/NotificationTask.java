/*
 * Builds and posts one notification from a background thread. The fields pick a branch that sets
 * the target activity, its extras, the title and the text. A large icon, a tone and a vibration
 * taken from the new_notif_settings preferences, the LED settings and a badge update are then
 * applied before posting. isGroup switches both setting lookups from the m_ keys to the g_ keys.
 * Each post uses id 0, so a new notification replaces the one already shown. Exceptions are
 * printed and swallowed, so a failure shows nothing, and null is always returned.
 */
package app.chat;

import android.support.v4.app.NotificationCompat;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Vibrator;
import android.text.TextUtils;

import java.util.Random;

final class NotificationTask extends AsyncTask<Void, Void, String> {
    /**
     * Null selects the generic branch at the end. Otherwise the value names the chat and is
     * appended to the intent action.
     */
    final String contactId;
    final String contactName;
    final String messageText;
    final boolean isEvent;
    final boolean isFromWall;
    /**
     * This is matched by substring, so "channel", "email" and "nearby" may sit anywhere in it. A
     * nearby value can carry an id after a comma, e.g. "nearby,42" gives nearbyreqid "42". It must
     * be non-null on the non-event, non-wall path, or contains throws and the outer catch drops
     * the notification.
     */
    final String notificationType;
    final boolean isGroup;

    NotificationTask(String contactId, String contactName, String messageText, boolean isEvent, boolean isFromWall, String notificationType, boolean isGroup) {
        this.contactId = contactId;
        this.contactName = contactName;
        this.messageText = messageText;
        this.isEvent = isEvent;
        this.isFromWall = isFromWall;
        this.notificationType = notificationType;
        this.isGroup = isGroup;
    }

    protected String doInBackground(Void... params) {
        try {
            PendingIntent pendingIntent;
            NotificationCompat.Builder builder;
            // Used only when contactId is null, to give that intent a unique action so it gets its
            // own PendingIntent instead of matching an earlier one.
            int randomNum = new Random().nextInt();
            Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Vibrator v = (Vibrator) MainApplication.application.getSystemService("vibrator");
            SharedPreferences sharedPref = MainApplication.application.getSharedPreferences("new_notif_settings", Context.MODE_PRIVATE);
            if (this.contactId != null) {
                // Here the id is split on commas and element 1 becomes the contact number, so an
                // id of the form "A,B" opens the admin chat with number B. An id without a comma
                // throws at that index, and nothing is shown.
                if (this.contactId.contains("05550100000")) {
                    Intent adminContactIntent = new Intent(MainApplication.application, MainActivity.class);
                    String[] supportArray = this.contactId.split(",");
                    adminContactIntent.putExtra("contactName", this.contactName);
                    adminContactIntent.putExtra("contactNumber", supportArray[1]);
                    adminContactIntent.putExtra("chatType", ChatType.CHAT_ADMIN.toString());
                    adminContactIntent.putExtra("isFromNotif", true);
                    adminContactIntent.setAction("com.example.app" + supportArray[1]);
                    // Every PendingIntent here uses request code 0, and extras do not count when
                    // intents are matched. The action built from the contact id is therefore what
                    // keeps one contact's notification from reusing another's, since with flags 0
                    // a matching PendingIntent keeps its original extras.
                    pendingIntent = PendingIntent.getActivity(MainApplication.application, 0, adminContactIntent, 0);
                    builder = new NotificationCompat.Builder(MainApplication.application);
                    builder.setContentTitle(this.contactName).setContentIntent(pendingIntent).setAutoCancel(true).setSmallIcon(2130839859).setContentText(this.messageText);
                } else if (!this.isEvent) {
                    if (this.isFromWall) {
                        Intent intent = new Intent(MainApplication.application, WallActivity.class);
                        intent.putExtra("contactName", this.contactName);
                        intent.putExtra("contactNumber", this.contactId);
                        intent.putExtra("isFromNotif", true);
                        intent.putExtra("chatType", ChatType.CHAT_SINGLE.toString());
                        intent.putExtra("isFromWall", true);
                        intent.putExtra("index", 2);
                        // With CLEAR_TOP, an existing WallActivity instance comes forward and the
                        // activities above it are closed.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setAction("com.example.app" + this.contactId);
                        pendingIntent = PendingIntent.getActivity(MainApplication.application, 0, intent, 16384);
                        builder = new NotificationCompat.Builder(MainApplication.application);
                        builder.setContentTitle("Santai").setContentIntent(pendingIntent).setAutoCancel(true).setSmallIcon(2130839859).setContentText(this.contactName + " " + this.messageText);
                    } else if (this.notificationType.contains("channel")) {
                        // The channel's subtitle goes into the static AppUtils.channelIcon, which
                        // the large-icon step below reads back. The title and the action come from
                        // the same channel record.
                        ProductDetails channel = MainApplication.getDatabase(MainApplication.application).getChannel(this.contactId);
                        AppUtils.channelIcon = channel.getSubtitle();
                        Intent intent = new Intent(MainApplication.application, MainActivity.class);
                        intent.putExtra("isFromNotif", true);
                        intent.putExtra("chatType", ChatType.CHAT_CHANNEL.toString());
                        intent.setAction("com.example.app" + channel.getTags());
                        pendingIntent = PendingIntent.getActivity(MainApplication.application, 0, intent, 0);
                        builder = new NotificationCompat.Builder(MainApplication.application);
                        builder.setContentTitle(channel.getUpdatedAt()).setContentIntent(pendingIntent).setAutoCancel(true).setSmallIcon(2130839859).setContentText(this.messageText);
                    } else if (this.notificationType.contains("email")) {
                        Intent intent = new Intent(MainApplication.application, MainActivity.class);
                        intent.putExtra("isFromNotif", true);
                        intent.putExtra("chatType", ChatType.CHAT_EMAIL.toString());
                        intent.putExtra("contactName", "Email");
                        // Email notifications always open the same fixed Email chat, whatever
                        // contactId holds.
                        intent.putExtra("contactNumber", "123456");
                        pendingIntent = PendingIntent.getActivity(MainApplication.application, 0, intent, 0);
                        builder = new NotificationCompat.Builder(MainApplication.application);
                        builder.setContentTitle("Email Alerts").setContentIntent(pendingIntent).setAutoCancel(true).setSmallIcon(2130839859).setContentText(this.messageText);
                    } else if (this.notificationType.contains("nearby")) {
                        Intent intent = new Intent(MainApplication.application, MainActivity.class);
                        intent.putExtra("peoplenearby", true);
                        if (this.notificationType.contains(",")) {
                            intent.putExtra("nearbyreqid", this.notificationType.split(",")[1]);
                        }
                        // UPDATE_CURRENT replaces the extras of a matching PendingIntent, so the
                        // newest nearbyreqid is delivered. This intent sets no action, so all
                        // nearby notifications share one PendingIntent.
                        pendingIntent = PendingIntent.getActivity(MainApplication.application, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        builder = new NotificationCompat.Builder(MainApplication.application);
                        builder.setContentTitle(this.contactName).setContentIntent(pendingIntent).setAutoCancel(true).setSmallIcon(2130839859).setContentText(this.messageText);
                    } else {
                        Intent intent = new Intent(MainApplication.application, MainActivity.class);
                        intent.putExtra("contactName", this.contactName);
                        intent.putExtra("contactNumber", this.contactId);
                        intent.putExtra("isFromNotif", true);
                        intent.putExtra("chatType", ChatType.CHAT_SINGLE.toString());
                        intent.setAction("com.example.app" + this.contactId);
                        pendingIntent = PendingIntent.getActivity(MainApplication.application, 0, intent, 0);
                        builder = new NotificationCompat.Builder(MainApplication.application);
                        builder.setContentTitle("Santai").setContentIntent(pendingIntent).setAutoCancel(true).setSmallIcon(2130839859).setContentText(this.contactName + " " + this.messageText);
                    }
                } else {
                    Intent intent = new Intent(MainApplication.application, MainActivity.class);
                    new Intent(EventListFragment.EVENT_RECEIVER_ACTION);
                    pendingIntent = PendingIntent.getActivity(MainApplication.application, 0, intent, 0);
                    builder = new NotificationCompat.Builder(MainApplication.application);
                    builder.setContentTitle("New Event").setAutoCancel(true).setContentIntent(pendingIntent).setSmallIcon(2130839859).setContentText(this.contactName + " " + this.messageText);
                }
            } else {
                Intent intent = new Intent(MainApplication.application, MainActivity.class);
                if (this.isGroup) {
                    // The extra is the string "isGroup", not a boolean, and only groups also get a
                    // ticker.
                    intent.putExtra("isGroup", "isGroup");
                }
                intent.putExtra("isFromNotif", true);
                intent.setAction("com.example.app" + randomNum);
                pendingIntent = PendingIntent.getActivity(MainApplication.application, 0, intent, 0);
                builder = new NotificationCompat.Builder(MainApplication.application);
                builder.setContentTitle(this.contactName).setAutoCancel(true).setContentIntent(pendingIntent).setSmallIcon(2130839859).setContentText(this.messageText);
                if (this.isGroup) {
                    builder.setTicker(this.messageText);
                }
            }
            if (builder != null) {
                try {
                    // The channel test checks for null here, so a null notificationType on the
                    // generic or event path falls back to the fixed drawable. An OutOfMemoryError
                    // while loading either bitmap is caught, and the notification is posted
                    // without a large icon.
                    if (this.notificationType != null && this.notificationType.contains("channel")) {
                        builder.setLargeIcon(AppUtils.getProfileBitmap(AppUtils.channelIcon, MainApplication.application));
                    } else {
                        builder.setLargeIcon(((BitmapDrawable) MainApplication.application.getResources().getDrawable(2130839500)).getBitmap());
                    }
                } catch (OutOfMemoryError e7) {
                    e7.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // For the tone setting, "Silent" clears both values so nothing plays, and "Default"
            // plays the system notification sound. Any other value is parsed as a URI and played.
            // The sound is played here through a Ringtone and is not attached to the notification.
            String toneName = sharedPref.getString("m_notif_tone", "Default");
            if (this.isGroup) {
                toneName = sharedPref.getString("g_notif_tone", "Default");
            }
            if (toneName.equalsIgnoreCase("Silent")) {
                alert = null;
                toneName = null;
            } else if (toneName.equalsIgnoreCase("Default")) {
                toneName = null;
            }
            try {
                if (toneName != null && !TextUtils.isEmpty(toneName)) {
                    Uri tone = Uri.parse(toneName);
                    RingtoneManager.getRingtone(MainApplication.application, tone).play();
                } else if (alert != null) {
                    RingtoneManager.getRingtone(MainApplication.application, alert).play();
                }
            } catch (IllegalStateException e1) {
                e1.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            String vibrateSettings = sharedPref.getString("m_vibrate", "Default");
            if (this.isGroup) {
                vibrateSettings = sharedPref.getString("g_vibrate", "Default");
            }
            // "Long" vibrates for 1000 ms, and "On" or "Short" for 500 ms. "Off" cancels any
            // vibration, and "Default" or an unknown value leaves the vibrator alone.
            if (!vibrateSettings.equalsIgnoreCase("Default")) {
                if (vibrateSettings.equalsIgnoreCase("Long")) {
                    v.vibrate(1000);
                } else if (vibrateSettings.equalsIgnoreCase("On") || vibrateSettings.equalsIgnoreCase("Short")) {
                    v.vibrate(500);
                } else if (vibrateSettings.equalsIgnoreCase("Off")) {
                    v.cancel();
                }
            }
            // Every branch above assigns builder, so build always has one.
            Notification notification = builder.build();
            // green LED
            notification.ledARGB = 0xFF00FF00;
            // Assigning flags replaces what the builder set, which is why auto-cancel is listed
            // again beside the light flag.
            notification.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;
            // Each LED cycle stays on for 6000 ms and off for 100 ms.
            notification.ledOnMS = 6000;
            notification.ledOffMS = 100;
            // The badge count is refreshed before posting, so it changes even if notify then
            // fails.
            MqttService.updateBadgeCount(MainApplication.application);
            // A posting failure is caught on its own, after the tone and vibration have already
            // run.
            try {
                ((NotificationManager) MainApplication.application.getSystemService("notification")).notify(0, notification);
            } catch (Exception e22) {
                e22.printStackTrace();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return null;
    }
}
