package app.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Hands the extras of a message-arrived broadcast to ChatEventTask on a new thread, which keeps
 * onReceive short.
 */
class MessageArrivedReceiver extends BroadcastReceiver {

    final ChatListFragment owner;

    MessageArrivedReceiver(final ChatListFragment fragment){
        owner = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        try{

            if (intent.getAction() == "com.galsano.gwc.service.messagearrived"){

                Bundle bundle = intent.getExtras();

                // A new thread is started for every matching broadcast.
                Thread senderThread = new Thread(new ChatListUpdateRunnable2(this, bundle));
                senderThread.start();
            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }
}
