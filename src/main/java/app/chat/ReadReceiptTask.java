/*
 * Sends queued read acknowledgements in a background pass, after first resending chats that are
 * still waiting. Pending acknowledgement rows are grouped per recipient, and one MQTT message is
 * sent to each. getInstance returns the existing instance while a pass is running, so callers can
 * check isRunning on it instead of starting a second pass.
 */
package app.chat;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

public class ReadReceiptTask extends AsyncTask<Void, Void, Void> {

    private Context context;
    private static boolean running;
    private ChatDatabase dataStore;
    private static ReadReceiptTask instance = null;

    public static synchronized ReadReceiptTask getInstance(Context context) {
        // A new task is built only when none exists or no pass is running, since a finished
        // AsyncTask cannot execute again. The constructor then resets the shared running flag.
        if (!running || instance == null) {
            instance = new ReadReceiptTask(context);
        }
        return instance;
    }

    private ReadReceiptTask(Context context) {
        running = false;
        this.context = context;
        dataStore = MainApplication.getDatabase(context);
    }

    @Override
    protected void onPreExecute() {
        running = true;
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Void result) {
        running = false;
        super.onPostExecute(result);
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

    @Override
    protected Void doInBackground(Void... voids) {
        List<ChatData> waitingChats = dataStore.getWaitingChats();
        for (ChatData chat : waitingChats) {
            ChatHelper.sendChatMessage(context, chat);
        }

        // Duplicate message ids for one recipient collapse in the set, so rows (A,5), (A,5), (A,7)
        // yield a single message to A listing 5 and 7 in set order.
        List<QueueData> downloadQueueList = dataStore.getQueueByTypeAndStatus(DownloadQueueType.ACK_QUEUE, TransferState.PENDING);
        Map<String, Set<Long>> queueMap = new HashMap<>();
        for (QueueData queue : downloadQueueList) {
            Set<Long> set = queueMap.get(queue.getUandmeId());
            if (set == null) {
                set = new HashSet<>();
            }
            set.add(queue.getMqttId());
            queueMap.put(queue.getUandmeId(), set);
        }

        Set<String> keys = queueMap.keySet();
        for (String uandmeId : keys) {
            ArrayList<Long> idsList = new ArrayList<>(queueMap.get(uandmeId));
            String messageIds = AppUtils.joinLongIds(idsList);
            try {
                // Rows are deleted only after a send while connected; offline, they remain
                // pending. A JSONException skips just this recipient.
                if (AppUtils.isNetworkConnected(context)) {
                    String ack = ChatHelper.buildAcknowledgement("Message", MessageStatus.READ.toString(),
                            messageIds, ChatHelper.getMasterContact(context));
                    MqttServiceController.sendMessage(context, uandmeId, ack.getBytes());
                    for (Long id : idsList) {
                        dataStore.deleteQueueById(id);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public boolean isRunning() {
        return running;
    }
}
