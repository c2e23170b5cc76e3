/*
 * On each broadcast, rewrites the private "points" preferences: the daily flag becomes true and
 * the gmail, FB and twitter counters go back to 0.
 */
package com.galsano.gwc.mqtt.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class PointsRestReceiver extends BroadcastReceiver
{
   /**
    * Both fields are reassigned on every broadcast and carry nothing between calls.
    */
   SharedPreferences          prefs;
   SharedPreferences.Editor   editor;

   @Override
   public void onReceive(Context context, Intent intent)
   {
      prefs = context.getSharedPreferences("points",
            Context.MODE_PRIVATE);
      editor = prefs.edit();
      editor.putBoolean("updateDaily_points", true);
      editor.putInt("updategmail_count", 0);
      editor.putInt("updateFB_count", 0);
      editor.putInt("updatetwitter_count", 0);
      // commit writes to disk synchronously on the receiving thread; its boolean result is
      // ignored.
      editor.commit();
   }

}
