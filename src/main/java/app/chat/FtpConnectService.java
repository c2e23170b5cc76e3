package app.chat;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.galsano.gwc.ForwardTabPager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Delivers a message to many topics off the main thread: the copies of a broadcast message
 * ("chatdata" to the "topics" list), or the messages being forwarded to the recipients picked in
 * ForwardTabPager. The work itself is ChatSendRunnable.
 */
public class FtpConnectService extends Service {

    ChatDatabase db;

    @Override
    public void onCreate() {
        super.onCreate();
        db = MainApplication.getDatabase(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final Runnable send = new ChatSendRunnable(this, intent);
        new Thread(new Runnable() {
            public void run() {
                try {
                    send.run();
                } finally {
                    ForwardTabPager.serviceStarted = false;
                    stopSelf(startId);
                }
            }
        }).start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** The topics with each topic id once, first occurrence kept, in the given order. */
    ArrayList<ChatTopic> dedupeTopics(List<ChatTopic> topics) {
        ArrayList<ChatTopic> unique = new ArrayList<ChatTopic>();
        Set<String> seen = new HashSet<String>();
        for (ChatTopic topic : topics) {
            if (seen.add(topic.getTopicId())) {
                unique.add(topic);
            }
        }
        return unique;
    }

    /**
     * Stores a copy of the message in each selected recipient's chat and publishes it to them, the
     * way ForwardTabPager sends to its recipient list.
     */
    void sendForwardedMessages(ChatData message) {
        ArrayList<String> recipients = new ArrayList<String>(ForwardTabPager.selectedContacts);
        String topicIds = android.text.TextUtils.join(",", recipients);
        List<ChatTopic> topics = new ArrayList<ChatTopic>();
        ChatData copy = null;
        for (String recipient : recipients) {
            long timestamp = DateUtils.currentMillis();
            copy = new ChatData(timestamp, recipient, message.getMessage(), DateUtils.currentIsoMinute(),
                    ChatType.CHAT_SINGLE.toString(), message.getMediaType(), 1, 1, 0, 0, message.getMediaSize(),
                    MessageStatus.SENT.toString(), ForwardPickerFragment.activeChatId, topicIds, message.getBaseThumb(), 0);
            copy.setRetryCount(message.getRetryCount());
            copy.setState(message.getState());
            copy.setCaption(message.getCaption());
            copy.setExtraInfo(message.getExtraInfo());
            db.insertMessage(copy);
            db.insertChatOverview(ChatHelper.buildChatListItem(copy, db));
            ChatTopic topic = new ChatTopic();
            topic.setTopicId(recipient);
            topic.setMessageId(timestamp + "");
            topics.add(topic);
        }
        if (copy != null) {
            ChatHelper.broadcastMessage(copy, new ContactPanel().topicsToString(topics), this);
            AppUtils.broadcastChatOverview(this, "123", 123, null, MessageAction.ADD_TEXT_MSG_CHATLIST);
        }
    }
}
