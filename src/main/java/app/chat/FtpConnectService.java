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
     * Forwards the message to each recipient picked in ForwardTabPager, as ForwardTabPager
     * forwards one message to one recipient.
     */
    void sendForwardedMessages(ChatData message) {
        for (String recipient : new ArrayList<String>(ForwardTabPager.selectedContacts)) {
            ForwardTabPager.forwardMessage(this, db, message, recipient);
        }
    }
}
