package app.chat;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

/**
 * Spinner positions 0–3 map to Cloud Hub, Google Drive, Dropbox and OneDrive. Any other position
 * leaves cloudItems unchanged.
 */
class CloudStorageSelectedListener implements AdapterView.OnItemSelectedListener {
    final CloudBrowserActivity owner;
    final ChatDatabase service;

    CloudStorageSelectedListener(CloudBrowserActivity owner,
                                 ChatDatabase service) {
        this.owner = owner;
        this.service = service;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // "accountinfo" is read only for the OneDrive case.
        SharedPreferences sharedPreferences = owner.context.getSharedPreferences("accountinfo",
                Context.MODE_PRIVATE);

        switch (position) {
            case 0:
                owner.cloudTitle = "Cloud Hub";
                owner.cloudItems = service.getAllCloudFiles();
                break;
            case 1:
                owner.cloudTitle = "Google Drive";
                SharedPreferences sp = owner.context.getSharedPreferences("gdrive", Context.MODE_PRIVATE);
                boolean isLoggedInGDrive = sp.getBoolean("gdrive_loggedin", false);

                if (isLoggedInGDrive) {
                    owner.cloudItems = service.getGoogleDriveFiles();
                } else {
                    owner.cloudTitle = "Cloud Hub";
                    owner.spinner.setSelection(0, true);
                    Intent intent1 = new Intent(owner.context, GoogleAuthActivity.class);
                    owner.startActivity(intent1);
                }
                break;
            case 2:
                owner.cloudTitle = "Dropbox";
                final SharedPreferences preferences = owner.context.getSharedPreferences("dropbox",
                        Context.MODE_PRIVATE);
                boolean isLoggedInDBX = preferences.getBoolean("dropbox_loggedin", false);

                if (isLoggedInDBX) {
                    owner.cloudItems = service.getDropBoxFiles();
                } else {
                    owner.cloudTitle = "Cloud Hub";
                    owner.spinner.setSelection(0, true);
                    Intent intent1 = new Intent(owner.context, DropboxAuthActivity.class);
                    owner.startActivity(intent1);
                }
                break;
            case 3:
                owner.cloudTitle = "OneDrive";
                final String isOneDriveConnected = sharedPreferences.getString("oneDrive", "Connect");
                if (isOneDriveConnected.equals("Connected")) {
                    owner.cloudItems = service.getOneDriveFiles();
                } else {
                    Intent intent1 = new Intent(owner.context, OneDriveActivity.class);
                    owner.startActivityForResult(intent1, 898);
                }
                break;
        }
        // The adapter is rebuilt on every selection, including in the sign-in branches, where
        // cloudItems still holds the previous list.
        owner.adapter = owner.new CloudItemAdapter(owner, owner.cloudItems, null);
        owner.listView.setAdapter(owner.adapter);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // ignore this one
    }
}
