package app.chat;

import android.content.Intent;
import android.os.Bundle;

import com.galsano.gwc.broadcastreceivers.AttachmentUploadReceiver;

/**
 * Holds a receiver's result code, extras and intent, so that
 * AttachmentUploadReceiver.processAttachment runs on whichever thread executes this runnable.
 */
public class AttachmentUploadRunnable implements Runnable {
    final AttachmentUploadReceiver receiver;
    final int resultCode;
    final Bundle extras;
    final Intent intent;

    public AttachmentUploadRunnable(AttachmentUploadReceiver receiver, int resultCode, Bundle extras, Intent intent){
        this.receiver = receiver;
        this.resultCode = resultCode;
        this.extras = extras;
        this.intent = intent;
    }

    @Override
    public void run(){
        AttachmentUploadReceiver.processAttachment(receiver, resultCode, extras, intent);
    }
}
