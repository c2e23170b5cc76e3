/*
 * Posts the given status text with the IMEI and mobile number to the UpdateOnlineStatus web
 * service on a background thread, ignoring the reply.
 */
package app.chat;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

final class OnlineStatusTask extends AsyncTask<Void, Void, Void> {
    final Context context;
    final String status;

    OnlineStatusTask(Context context, String str) {
        this.context = context;
        this.status = str;
    }

    protected Void doInBackground(Void... params) {
        List<NameValuePair> keyValues = new ArrayList<>();
        // Only the part before the first "/" is sent: for "A/B" that is "A", and a value without
        // "/" is sent whole.
        keyValues.add(new BasicNameValuePair("IMEINo", AppUtils.getImeiNumbers(this.context).split("/")[0]));
        keyValues.add(new BasicNameValuePair("MobileNo", AppUtils.getMobileNumber(this.context)));
        keyValues.add(new BasicNameValuePair("Status", this.status));
        AppUtils.callWebService(keyValues, "UpdateOnlineStatus");
        return null;
    }
}
