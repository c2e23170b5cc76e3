package app.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Rows of the Dropbox file list: the file name (matches of the search text highlighted), its size,
 * a type icon, a select button (preview in DownloadActivity) and a download button.
 */
public class DropboxFileAdapter extends BaseAdapter {

    final Context context;
    final ArrayList<SortableItem> items;
    final SharedPreferences prefs;
    final String query;
    /** Sent folder of the last bound row's type; DropboxDownloadClickListener reads it. */
    String pathType;

    public DropboxFileAdapter(Context context, ArrayList<SortableItem> items, String pathType, String query) {
        this.context = context;
        this.items = items;
        this.pathType = pathType;
        this.query = query;
        this.prefs = context.getSharedPreferences("AppPref", Context.MODE_PRIVATE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = LayoutInflater.from(context).inflate(R.layout.drvie_list_item, parent, false);
        SortableItem item = items.get(position);
        String[] segments = item.getCode().split("/");
        String fileName = segments[segments.length - 1];
        TextView details = (TextView) row.findViewById(R.id.list_item_details);
        if (!TextUtils.isEmpty(query)) {
            AppUtils.highlightForegroundText(context, details, fileName, query);
        } else {
            details.setText(fileName);
        }
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                MimeTypeMap.getFileExtensionFromUrl(fileName.toLowerCase()));
        ImageView icon = (ImageView) row.findViewById(R.id.icon);
        if (mimeType != null && mimeType.startsWith("image/")) {
            pathType = "Media/Images/Sent";
            icon.setImageResource(R.drawable.file_image_icon);
        } else if (mimeType != null && mimeType.startsWith("video/")) {
            pathType = "Media/Video/Sent";
            icon.setImageResource(R.drawable.play_icon);
        } else if (mimeType != null && mimeType.startsWith("audio/")) {
            pathType = "Media/Audio/Sent";
            icon.setImageResource(R.drawable.file_audio_icon);
        } else {
            pathType = "Media/Documents/Sent";
        }
        row.findViewById(R.id.select_button).setOnClickListener(new DropboxDownloadClickListener(this, fileName, position));
        row.findViewById(R.id.download_button).setOnClickListener(new FileDownloadClickListener(this, position, fileName));
        return row;
    }

    static String encodePath(String path) {
        return ApiConfig.encodePath(path);
    }

    /**
     * Takes (share-link request URL, token, file name): fetches the file's share link, then saves
     * the file from its direct-download form in the sent documents folder.
     */
    class DownloadTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            try {
                JSONObject reply = ApiConfig.requestJson(params[0], params[1]);
                if (reply.isNull("url")) {
                    return null;
                }
                String link = ApiConfig.extractShareUrl(reply.getString("url")).replace("dl=0", "dl=1");
                File file = new File(ChatHelper.getSentDocumentPath(context, params[2]));
                file.getParentFile().mkdirs();
                InputStream in = new URL(link).openStream();
                try {
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        out.close();
                    }
                } finally {
                    in.close();
                }
                return file.getPath();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String path) {
            Toast.makeText(context, path != null ? "File downloaded." : "Download failed.", Toast.LENGTH_LONG).show();
        }
    }
}
