/*
 * Broadcast receiver that reloads DriveConfig's file list from the JSON cached in the gdrive
 * preferences each time it is triggered.
 */
package app.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

class GoogleDriveUpdateReceiver extends BroadcastReceiver {
    final DriveConfig owner;

    GoogleDriveUpdateReceiver(DriveConfig driveConfig) {
        this.owner = driveConfig;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences prefs = owner.getSharedPreferences("gdrive", Context.MODE_PRIVATE);
        try {
            // The list is cleared before parsing, so if the stored string is missing or malformed,
            // the list stays empty and the JSONException is only logged.
            owner.allItems.clear();
            JSONObject jsonObject = new JSONObject(prefs.getString("gdrive_json", ""));
            ChatHelper.noOpLog("======Oncreate updategoogledrive=======","============OnCreate updategoogledrive==========");
            DriveConfig.updateFromJson(owner,(jsonObject));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
