package app.chat;

import android.content.Intent;
import android.os.Bundle;

/**
 * Holds the service's request code, extras and intent, so that
 * AttachmentUploadService.processAttachments runs on whichever thread executes this runnable.
 */
public class AttachmentProcessRunnable implements Runnable {
    final AttachmentUploadService service;
    final int requestCode;
    final Bundle extras;
    final Intent intent;

    public AttachmentProcessRunnable(AttachmentUploadService service, int requestCode, Bundle extras, Intent intent) {
        this.service = service;
        this.requestCode = requestCode;
        this.extras = extras;
        this.intent = intent;
    }

    @Override
    public void run() {
        service.processAttachments(requestCode, extras, intent);
    }
}
