/*
 * Runs one JSON post off the main thread while a "Please Wait..." dialog is shown, passing both
 * the dialog and the reply through static ChatHelper fields. onPreExecute creates and shows the
 * dialog in ChatHelper.accountStore, doInBackground stores the reply in ChatHelper.cachedValue,
 * and onPostExecute dismisses whatever accountStore then holds, so overlapping tasks share these
 * fields.
 */
package app.chat;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONObject;

final class RequestTask extends AsyncTask<Void, Void, Void> {
    final Context context;
    final JSONObject request;
    final String messageType;

    RequestTask(Context context, JSONObject request, String messageType) {
        this.context = context;
        this.request = request;
        this.messageType = messageType;
    }

    @Override
    protected void onPreExecute() {
        ChatHelper.accountStore = new LoadingDialog(context, "Please Wait...");
        ChatHelper.accountStore.show();
    }

    @Override
    protected Void doInBackground(Void... params) {
        ChatHelper.cachedValue = ChatHelper.postJsonToService(request, messageType);
        ChatHelper.noOpLog("Request====", request.toString());
        ChatHelper.noOpLog("response====", ChatHelper.cachedValue);

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        ChatHelper.accountStore.dismiss();
    }
}
