package app.chat;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the signed-in Dropbox account's files, folder by folder from the root, and records each
 * file not stored before in the database under "Dropbox". The "receiver" extra then gets result 1,
 * or 0 when the listing failed. Runs on the IntentService worker thread.
 */
public class DropboxListService extends IntentService {

    static final String METADATA_URL = "https://api.dropbox.com/1/metadata/";
    static final String ROOT = "auto";

    public DropboxListService() {
        super("DropboxListService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ResultReceiver receiver = intent.getParcelableExtra("receiver");
        String token = getSharedPreferences("AppPref", Context.MODE_PRIVATE).getString("access_tockens", "");
        ChatDatabase db = MainApplication.getDatabase(getApplicationContext());
        HashSet<String> stored = new HashSet<String>();
        for (SortableItem item : db.getDropBoxFiles()) {
            stored.add(item.getCode());
        }
        int result = 1;
        try {
            ArrayList<String> folders = new ArrayList<String>();
            folders.add("");
            while (!folders.isEmpty()) {
                String folder = folders.remove(0);
                JSONArray contents = fetchFolder(folder, token).optJSONArray("contents");
                for (int i = 0; contents != null && i < contents.length(); i++) {
                    JSONObject entry = contents.getJSONObject(i);
                    // Paths come back "/"-prefixed; the code keeps them without it, as the
                    // screens prefix "/" again when they build a request.
                    String path = entry.optString("path").replaceFirst("^/", "");
                    if (entry.optBoolean("is_dir")) {
                        folders.add(path);
                    } else if (!stored.contains(path)) {
                        SortableItem item = new SortableItem();
                        item.setCode(path);
                        item.setLabel(ROOT);
                        item.setCategory("Drop Box");
                        item.setTitle(entry.optString("mime_type"));
                        item.setDescription(entry.optString("size"));
                        item.setStatus(entry.optString("modified"));
                        item.setOwner("");
                        db.addFile(item, "Dropbox", folder);
                        stored.add(path);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = 0;
        }
        if (receiver != null) {
            receiver.send(result, new Bundle());
        }
    }

    private JSONObject fetchFolder(String folder, String token) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(METADATA_URL + ROOT
                + ApiConfig.encodePath("/" + folder) + "?list=true").openConnection();
        try {
            connection.setRequestProperty("Authorization", "Bearer " + token);
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder body = new StringBuilder();
            for (String line; (line = reader.readLine()) != null; ) {
                body.append(line);
            }
            reader.close();
            return new JSONObject(body.toString());
        } finally {
            connection.disconnect();
        }
    }
}
