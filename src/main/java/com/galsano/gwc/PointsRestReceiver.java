/*
 * Resets the "points" preferences on any received broadcast by setting the daily-points flag and
 * zeroing three per-service counters.
 */
package com.galsano.gwc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class PointsRestReceiver extends BroadcastReceiver {

	SharedPreferences preferences;
	SharedPreferences.Editor editor;

	@Override
	public void onReceive(Context context, Intent pIntent) {

		preferences = context
				.getSharedPreferences("points", context.MODE_PRIVATE);
		editor = preferences.edit();
		editor.putBoolean("updateDaily_points", true);
		editor.putInt("updategmail_count", 0);
		editor.putInt("updateFB_count", 0);
		editor.putInt("updatetwitter_count", 0);

		// commit writes synchronously, so the reset is stored before onReceive returns.
		editor.commit();
	}
}
