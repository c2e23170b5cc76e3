/*
 * Handles the response of a folder listing request, dismissing the progress dialog first on every
 * path. A result holding an "error" object is shown as "code: message" and nothing is listed.
 * Otherwise each entry of the "data" array is parsed into an item and appended to the adapter's
 * own list in place, while folders and albums are not listed and each start a further loadFolder
 * call for their id. The adapter is notified once after the loop.
 */
package app.chat;

import android.app.ProgressDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class DriveListCallback implements ApiCallback {

    final DriveBrowserActivity owner;
    final ProgressDialog progressDialog;

    DriveListCallback(DriveBrowserActivity activity, ProgressDialog loader) {
        owner = activity;
        progressDialog = loader;
    }


    public void onComplete(ApiResponse response) {
        progressDialog.dismiss();

        JSONObject obj = response.getResult();

        if (obj.has("error")) {
            JSONObject error = obj.optJSONObject("error");

            String msg = error.optString("message");
            String code = error.optString("code");

            owner.showMessage(code + ": " + msg);
            return;
        }

        ArrayList<DriveItem> list = owner.itemAdapter.getItems();

        JSONArray data = obj.optJSONArray("data");

        for (int i = 0; i < data.length(); i++) {
            JSONObject node = data.optJSONObject(i);
            DriveItem item = DriveItem.fromJson(node);
            // Entries that fail to parse into an item (null) are skipped entirely, neither listed
            // nor loaded.
            if (item != null && !(item.getType().equals("folder") || item.getType().equals("album"))) {
                list.add(item);
            } else if (item != null) {
                owner.loadFolder(item.getId());
            }
        }

        owner.itemAdapter.notifyDataSetChanged();
    }

    public void onError(ApiError error, ApiResponse response) {
        progressDialog.dismiss();

        owner.showMessage(error.getMessage());
    }
}
