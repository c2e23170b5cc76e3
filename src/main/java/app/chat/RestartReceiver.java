/*
 * On each broadcast, removes the home shortcuts, clears all preferences, refreshes the badge count
 * and relaunches MainActivity in a fresh task with a finish extra.
 */
package app.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RestartReceiver extends BroadcastReceiver {

	 @Override  
	 public void onReceive(Context context, Intent intent) {  
	  // Any failure is only printed, so a failing step skips every step after it, including the
	  // relaunch.
	  try {
		  AppUtils.removeHomeShortcuts(context);
		  ChatHelper.clearAllPreferences(context);
		  MqttService.updateBadgeCount(context);
		    Intent serviceIntent = new Intent(context, MainActivity.class);
		    // NEW_TASK is needed to start an activity from a receiver's context; CLEAR_TASK
		    // removes the activities already in that task.
		    serviceIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    serviceIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		    serviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    serviceIntent.putExtra("finish", true);
		    
		    context.startActivity(serviceIntent);
	} catch (Exception e) {
		e.printStackTrace();
	}  
	 }
}
