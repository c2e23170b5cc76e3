package app.chat;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Starts the phone-contacts sync (RefreshContactService) off the UI thread, unless one is running
 * already. The service uploads the address book to RefreshContacts, marks the app users ADDED and
 * sends the refreshcontactslist broadcast.
 */
class ContactSyncTask extends AsyncTask<Boolean, Void, Void> {
    final Context context;

    ContactSyncTask(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(Boolean... params) {
        if (!ChatHelper.isServiceRunning(context, RefreshContactService.class.getName())) {
            ChatHelper.startSyncService(context);
        }
        return null;
    }
}
