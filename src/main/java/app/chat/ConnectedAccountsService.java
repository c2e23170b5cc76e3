package app.chat;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

/**
 * Downloads a connected-account file ("sourchpath") to "destpath" for the preview screens and
 * records where it was stored, so that a later preview of the same link finds the local copy
 * (ChatDatabase.getConnAcceptPath). The "receiver" extra then gets result 1, or 0 when the
 * download failed.
 */
public class ConnectedAccountsService extends IntentService {

    public ConnectedAccountsService() {
        super("ConnectedAccountsService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String sourcePath = intent.getStringExtra("sourchpath");
        String destPath = intent.getStringExtra("destpath");
        ResultReceiver receiver = intent.getParcelableExtra("receiver");
        String stored = AppUtils.downloadToFile(sourcePath, destPath, null, this, false);
        if (stored != null) {
            MainApplication.getDatabase(getApplicationContext()).insertVideoPath(sourcePath, stored);
        }
        if (receiver != null) {
            Bundle result = new Bundle();
            result.putString("destpath", stored);
            receiver.send(stored != null ? 1 : 0, result);
        }
    }
}
