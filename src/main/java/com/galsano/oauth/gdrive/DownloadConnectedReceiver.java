package com.galsano.oauth.gdrive;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Carries a download or listing service's result back to the screen that started it, through the
 * Receiver set on it.
 */
public class DownloadConnectedReceiver extends ResultReceiver {
    /**
     * Stays null until setReceiver is called. Results arriving before then are dropped.
     */
    private Receiver receiver;

    public DownloadConnectedReceiver(Handler handler) {
        super(handler);
    }

    public void setReceiver(Receiver receiver) {
        this.receiver = receiver;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        if (receiver != null) {
            receiver.onReceiveResult(resultCode, resultData);
        }
    }

    public interface Receiver {
        void onReceiveResult(int resultCode, Bundle resultData);
    }
}
