/*
 * Processes one folder listing from the drive service. Subfolders and albums are fetched again
 * through OneDriveActivity.loadFolder, each with a new callback. Each other entry becomes a
 * SortableItem saved to the app database under the drive's source label. The result and finish
 * happen first, then the response is read.
 */
package app.chat;

import android.content.Intent;

import com.galsano.gwc.ChatScreenActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class OneDriveFilesCallback implements ApiCallback {

        OneDriveFilesCallback(OneDriveActivity dropBoxActivity) {
            this.activity = dropBoxActivity;
        }

        @Override
        public void onComplete( ApiResponse response) {
            // Sets the shared refresh flags and result code 898 before the listing is read. The
            // entries below are still saved to the database after finish is called.
            ChatScreenActivity.shouldRefresh = false;
            AppUtils.isRefreshing = true;
            Intent intent = new Intent();
            activity.setResult( 898, intent);
            activity.finish();
            JSONObject jsonObject = response.getResult();

            if(jsonObject.has("error")) {
                JSONObject error = jsonObject.optJSONObject("error");
                String message = error.optString("message");
                String code = error.optString("code");
                // An error response is shown as code: message and nothing is saved.
                activity.showToast(code + ": " + message);
            } else {
                ArrayList arraylist1 = new ArrayList();
                JSONArray jsonarray = jsonObject.optJSONArray("data");
                for(int i = 0; i < jsonarray.length(); i++)
                {
                    JSONObject itemJson = jsonarray.optJSONObject(i);
                    DriveItem driveitem = DriveItem.fromJson( itemJson);
                    if(driveitem != null) {
                        // Folders and albums are not saved; each starts another listing request,
                        // so nested folders are walked one request per folder.
                        if(driveitem.getType().equals("folder"))
                            activity.loadFolder(driveitem.getId());
                        else if(driveitem.getType().equals("album"))
                            activity.loadFolder(driveitem.getId());
                        else {
                            SortableItem item = new SortableItem();
                            item.setStatus(driveitem.getStatus());
                            item.setLabel(driveitem.getLabel());
                            String fileName =  driveitem.getName();
                            // Must run before addFile: the visitor fills owner and description and
                            // sets currentFolderId to this item's id, which addFile then receives.
                            driveitem.accept(new OneDriveItemCallback(this, item));
                            int extIdx = fileName.lastIndexOf('.');
                            // Keeps the last dot and what follows, then lower-cases it. For
                            // example, Report.Final.PDF gives .pdf, and a name without a dot gives
                            // an empty region.
                            String ext = extIdx >= 0 ? fileName.substring(extIdx, fileName.length()) : "";
                            item.setRegion(ext.toLowerCase());
                            item.setCode(fileName);
                            MainApplication.getDatabase(activity).addFile(item, "Microsoft One Drive", activity.currentFolderId);
                        }
                    }
                }

            }

        }

        @Override
        public void onError(ApiError apierror, ApiResponse apiresponse)
        {
            this.activity.showToast(apierror.getMessage());
        }

        final OneDriveActivity activity;

    }
