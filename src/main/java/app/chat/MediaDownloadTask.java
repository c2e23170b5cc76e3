package app.chat;

import android.content.Context;
import android.os.AsyncTask;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Sends media for pending download-queue rows, one pass per execution.
 */
public class MediaDownloadTask extends AsyncTask<Void, Void, Void> {

    private Context context;
    private static boolean running;
    private static MediaDownloadTask instance = null;

    /**
     * Returns a new task on every call, since an AsyncTask can execute only once. The static
     * running flag is shared by every instance: set when a pass starts, cleared when one ends.
     */
    public static synchronized MediaDownloadTask getInstance(Context context) {
        instance = new MediaDownloadTask(context);
        return instance;
    }

    private MediaDownloadTask(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        List<QueueData> queueList = MainApplication.getDatabase(context).getQueueByTypeAndStatus(DownloadQueueType.DOWNLOAD_QUEUE, TransferState.PENDING);
        // The set drops queue rows that QueueData's equals treats as duplicates.
        Set<QueueData> queueSet = new HashSet<QueueData>(queueList);
        Iterator value = queueSet.iterator();
        while (value.hasNext()) {
            QueueData downloadQueue = (QueueData)value.next();
            ChatData chatData = MainApplication.getDatabase(context).getMessageById(downloadQueue.getMqttId()); // queue rows hold the message row id
            // Rows whose message is not in the database are skipped and left in the queue.
            if (chatData == null) {
                continue;
            }

            //If the media type is allowed for download
            if (ChatHelper.isMediaTypeAllowed(context, chatData.getMediaType()) && (AppUtils.isNetworkConnected(context))) {
                // Network state is checked per row, so losing the connection part way through
                // stops the remaining downloads.
                ChatHelper.downloadMedia(context, chatData.getChatType(), chatData.getMediaType(), chatData.getMessage(), chatData);
            }
            //If audio record message is to be downloaded
            if (chatData.getMediaType().equals(MessageType.AUDIO_RECORD.toString()) && (AppUtils.isNetworkConnected(context))) {
                ChatHelper.downloadMedia(context, chatData.getChatType(), chatData.getMediaType(), chatData.getMessage(), chatData);
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        running = false;
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        running = true;
        super.onPreExecute();
    }

    @Override
    protected void onCancelled(Void result) {
        running = false;
        super.onCancelled(result);
    }

    @Override
    protected void onCancelled() {
        running = false;
        super.onCancelled();
    }

    public boolean isRunning() {
        return running;
    }
}
