/*
 * Refreshes a Google Drive access token on a worker thread, fetches the file list and keeps a copy
 * of it in the "gdrive" preferences and the app database. onHandleIntent does the refresh and
 * fetch, then parses both the stored list and the fetched one with parseFileList, which rewrites
 * the database rows and stored JSON as a side effect. A broadcast follows when new files appear
 * and DriveConfig.NOTIFY_ON_UPDATE is set. prefs and driveStore are assigned at the start of each
 * intent and are used by parseFileList.
 */
package app.chat;

import android.support.v4.content.LocalBroadcastManager;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleDriveSyncService extends IntentService {
    Context service;
    /**
     * Set only when the fetch succeeds; otherwise it keeps its previous value, which is null at
     * first.
     */
    JSONObject fileListJson = null;
    SharedPreferences prefs;
    ChatDatabase driveStore;

    public GoogleDriveSyncService() {
        super("GoogleDriveIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        service = this;
        prefs = getSharedPreferences("AppPref", Context.MODE_PRIVATE);
        driveStore = MainApplication.getDatabase((getApplicationContext()));

        DriveHttpClient httpClient = new DriveHttpClient();
        // Uses the stored "refresh_token"; the new access token is saved under "tocken" in AppPref
        // before the files are listed.
        JSONObject json = httpClient.refreshAccessToken(DriveConfig.TOKEN_URL,prefs.getString("refresh_token",""), DriveConfig.CLIENT_ID, DriveConfig.CLIENT_SECRET);
        if (null != json) {
            String accessToken = null;
            try {
                accessToken = json.getString("access_token");
                prefs.edit().putString("tocken", accessToken + "").commit();
                try {
                    httpClient = new DriveHttpClient();
                    fileListJson = httpClient.fetchFileList(DriveConfig.FILES_URL, accessToken);
                } catch (Exception e) {

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        SharedPreferences mDriver = getSharedPreferences("gdrive",MODE_PRIVATE);

        try {

                // The stored list is parsed first and the fetched one second, because each
                // parseFileList call clears the Drive rows and, when it finds files, rewrites
                // "gdrive_json"; this order leaves the fetched list in place.
                ArrayList<SortableItem> onClient = parseFileList(new JSONObject(mDriver.getString("gdrive_json", "")));
                ArrayList<SortableItem> onServer = parseFileList(fileListJson);

            // Keep only the files that were not stored before
            onServer.removeAll(onClient);

            for(SortableItem temp:onServer){
            }

                // Items are compared with SortableItem's equals, and only a fetched list with
                // unseen entries rewrites the preferences and sends the broadcast.
                if (onServer.size() > 0) {


                    SharedPreferences.Editor prefEditor = mDriver.edit();
                    prefEditor.clear();
                    prefEditor.commit();
                    SharedPreferences.Editor editor = mDriver.edit();
                    editor.putString("gdrive_json", fileListJson.toString());
                    editor.putBoolean("gdrive_loggedin", true);
                    // This takes AppPref's "Code" value, not the access token just saved under
                    // "tocken".
                    editor.putString("gdrive_accesstocken", prefs.getString("Code", ""));
                    editor.commit();
                    if (DriveConfig.NOTIFY_ON_UPDATE) {
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("updategoogledrive"));
                    }

                }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * Turns a Drive list response into SortableItem objects from its "items" array; a null
     * argument returns an empty list without touching storage, and missing or null fields become
     * empty strings.
     */
    private ArrayList<SortableItem> parseFileList(JSONObject json) {

        SortableItem sortableItem = null;
        ArrayList<SortableItem> mDriver = new ArrayList<SortableItem>();

        if (json != null) {
            try {
                JSONArray fileJsonArray = json.getJSONArray("items");
                // Drive rows are deleted before the loop, so afterwards the database holds only
                // the entries inserted by this call.
                driveStore.deleteGoogleDriveData();
                for (int i = 0; i < fileJsonArray.length(); i++){
                    sortableItem = new SortableItem();
                    JSONObject temp = fileJsonArray.getJSONObject(i);
                    String title="";
                    String alternateLink="";
                    String mimeType="";
                    String fileExtension="";
                    String createdDate="";
                    String downloadUrl="";
                    String thumbnailLink="";
                    String fileSizeFormated="";
                    if (!temp.isNull("title")) {
                        title = temp.getString("title");

                    }

                    if (!temp.isNull("alternateLink")) {
                        alternateLink = temp.getString("alternateLink");

                    }
                    if (!temp.isNull("mimeType")) {
                        mimeType = temp.getString("mimeType");

                    }
                    if (!temp.isNull("fileExtension")) {
                        fileExtension = temp.getString("fileExtension");

                    }
                    if (!temp.isNull("createdDate")) {
                        createdDate = temp.getString("createdDate");

                    }

                    if (!temp.isNull("downloadUrl")) {
                        downloadUrl = temp.getString("downloadUrl");

                    }

                    if (!temp.isNull("thumbnailLink")) {
                        thumbnailLink = temp.getString("thumbnailLink");

                    }

                    // A non-numeric size throws, and the outer catch ends the loop, returning the
                    // items collected so far without rewriting the preferences.
                    if (!temp.isNull("fileSize")) {
                        String fileSize = temp.getString("fileSize");
                        long temp_size = Long.parseLong(fileSize);
                        fileSizeFormated = ChatHelper.formatFileSize2(temp_size);
                    }

                    // Folders are skipped
                    if(mimeType!=null && !mimeType.equals("application/vnd.google-apps.folder"))
                    {
                        // Field mapping read by FileListAdapter: title into code, alternateLink
                        // into owner, createdDate into status, downloadUrl into title, the
                        // formatted size into description.
                        sortableItem.setCode(title);
                        sortableItem.setOwner(alternateLink);
                        sortableItem.setRegion(fileExtension);
                        sortableItem.setStatus(createdDate);
                        sortableItem.setTitle(downloadUrl);
                        sortableItem.setSubtitle(thumbnailLink);
                        sortableItem.setDescription(fileSizeFormated);
                        mDriver.add(sortableItem);
                        driveStore.insertCloudFile(sortableItem,"Google Drive", "0");
                    }
                }
                // Only a non-empty result rewrites the "gdrive" preferences with this json, so an
                // empty response leaves the stored list as it was.
                if (mDriver.size() > 0) {
                    SharedPreferences mShare = getSharedPreferences("gdrive",MODE_PRIVATE);
                    SharedPreferences.Editor prefEditor = mShare.edit();
                    prefEditor.clear();
                    prefEditor.commit();
                    SharedPreferences.Editor editor = mShare.edit();
                    editor.putString("gdrive_json", json.toString());
                    editor.putBoolean("gdrive_loggedin", true);
                    editor.putString("gdrive_accesstocken", prefs.getString("Code", ""));
                    editor.commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mDriver;
    }



}
