package app.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Hands the extras of a message-arrived broadcast to ChatEventTask on a background thread, which
 * keeps onReceive short; one thread takes them in the order they arrived.
 */
class MessageArrivedReceiver extends BroadcastReceiver {

    final ChatListFragment owner;
    private static final ExecutorService updates = Executors.newSingleThreadExecutor();

    MessageArrivedReceiver(final ChatListFragment fragment){
        owner = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        try{

            if ("com.galsano.gwc.service.messagearrived".equals(intent.getAction())){

                Bundle bundle = intent.getExtras();

                updates.execute(new ChatListUpdateRunnable2(this, bundle));
            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }
}
