package app.chat;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Stack;

/**
 * OneDrive browser: lists the files under the signed-in account's folders (through the chat
 * handler the OneDrive sign-in left on the application), shows photo and video details, plays
 * audio documents and downloads shared files. Without a OneDrive sign-in it closes.
 */
public class DriveBrowserActivity extends BaseActivity {

    ChatEventHandler downloader;
    DriveItemAdapter itemAdapter;
    final Stack<String> folderStack = new Stack<String>();
    String currentFolderId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_default_file_picker;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarSubtitle("OneDrive");
        downloader = ((MainApplication) getApplication()).getChatHandler();
        if (downloader == null) {
            showMessage("Sign in to OneDrive first.");
            finish();
            return;
        }
        ListView listView = (ListView) findViewById(R.id.default_file_picker_list);
        itemAdapter = new DriveItemAdapter(this);
        listView.setAdapter(itemAdapter);
        listView.setOnItemClickListener(new ItemClickListener3(this));
        loadFolder("me/skydrive");
    }

    /** Appends the files of folderId to the list. */
    void loadFolder(String folderId) {
        currentFolderId = folderId;
        ProgressDialog loader = ProgressDialog.show(this, "", "Loading. Please wait...", true);
        downloader.fetch(folderId + "/files", new DriveListCallback(this, loader));
    }

    void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /** progress out of max as a whole percentage. */
    int getPercent(int progress, int max) {
        return max == 0 ? 0 : (int) ((long) progress * 100 / max);
    }

    /** Dialog 0: asks whether to download the shared file named in args. */
    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        if (id != 0) {
            return super.onCreateDialog(id, args);
        }
        Dialog dialog = new AlertDialog.Builder(this)
                .setTitle("Download")
                .setMessage("Download " + args.getString("name") + "?")
                .setPositiveButton("Download", new DownloadClickListener6(this, args))
                .setNegativeButton("Cancel", new DialogCancelListener(this))
                .create();
        dialog.setOnDismissListener(new DialogDismissListener2(this, id));
        return dialog;
    }

    /** The list's rows; ThumbnailLoader fills itemView for each item. */
    class DriveItemAdapter extends BaseAdapter {
        final LayoutInflater inflater;
        final ArrayList<DriveItem> items = new ArrayList<DriveItem>();
        View itemView;

        DriveItemAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        ArrayList<DriveItem> getItems() {
            return items;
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
            itemView = convertView;
            items.get(position).accept(new ThumbnailLoader(this, parent));
            return itemView;
        }
    }

    /** Name, description and size of a photo. */
    class PhotoInfoDialog extends Dialog {
        PhotoInfoDialog(Context context, PhotoItem photo) {
            super(context);
            setTitle(photo.getName());
            TextView text = new TextView(context);
            text.setText(describe(photo));
            setContentView(text);
        }
    }

    /** Name, description and size of a video. */
    class VideoInfoDialog extends Dialog {
        VideoInfoDialog(Context context, VideoItem video) {
            super(context);
            setTitle(video.getName());
            TextView text = new TextView(context);
            text.setText(describe(video));
            setContentView(text);
        }
    }

    /** Plays a document from its source link, with the playing state in statusText. */
    class AudioPlayerHolder extends Dialog {
        final TextView statusText;
        final MediaPlayer player = new MediaPlayer();

        AudioPlayerHolder(Context context, DocumentItem document) {
            super(context);
            setTitle(document.getName());
            statusText = new TextView(context);
            statusText.setText("Preparing...");
            setContentView(statusText);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnPreparedListener(new AudioPreparedListener(this));
            player.setOnCompletionListener(new AudioCompletionListener(this));
            try {
                player.setDataSource(document.getSource());
                player.prepareAsync();
            } catch (Exception e) {
                statusText.setText("Unable to play this file.");
            }
        }

        @Override
        protected void onStop() {
            player.release();
            super.onStop();
        }
    }

    static String describe(DriveItem item) {
        String description = item.getDescription() == null ? "No description." : item.getDescription();
        return description + "\n" + item.getSize() + " bytes";
    }
}
