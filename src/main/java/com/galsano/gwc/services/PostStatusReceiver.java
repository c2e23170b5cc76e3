/*
 * Relays each result code and bundle to the listener set by setListener, and drops results that
 * arrive while none is set. A non-null Handler given to the constructor decides which thread
 * delivers them.
 */
package com.galsano.gwc.services;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Forwards received results to a registered callback.
 */
public class PostStatusReceiver extends ResultReceiver {
    private Callback listener;

    public PostStatusReceiver(Handler handler) {
        super(handler);
    }

    public void setListener(Callback listener) {
    	this.listener = listener;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        // With no listener the result is discarded, not queued.
        if (listener != null) {
        	listener.onResult(resultCode, resultData);
        }
    }

    public interface Callback {
    	void onResult(int resultCode, Bundle resultData);
    }
}
