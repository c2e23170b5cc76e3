package app.chat;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Marks a contact as family or coworker on the server ("flag" FAMILY or COWORKER for the number in
 * "favphone"). On a reply it stores the new state and sends the local "change" broadcast with
 * "name" and "flag", which the contact screens answer with a toast and a list reload.
 */
public class MakeFavouriteService extends IntentService {

    public MakeFavouriteService() {
        super("MakeFavouriteService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String number = intent.getStringExtra("favphone");
        String flag = intent.getStringExtra("flag");
        // The same form body as FavoriteService sends for ADD and REMOVE.
        List<NameValuePair> parameters = new ArrayList<NameValuePair>(4);
        parameters.add(new BasicNameValuePair("MasterIMEINo", intent.getStringExtra("imei")));
        parameters.add(new BasicNameValuePair("MasterMobileNo", intent.getStringExtra("mobileno")));
        parameters.add(new BasicNameValuePair("FavouriteNo", number));
        parameters.add(new BasicNameValuePair("Flag", flag));
        String reply = ChatHelper.postFormToService(parameters, "MakeFavourite");
        if (reply == null || TextUtils.isEmpty(reply)) {
            return;
        }
        ChatDatabase db = MainApplication.getDatabase(this);
        if ("COWORKER".equals(flag)) {
            db.setCoworker(number, true);
        } else {
            // Family contacts are the favourite ones (getFamilyContacts).
            db.setContactFavorite(number, true);
        }
        Intent done = new Intent("change");
        done.putExtra("name", intent.getStringExtra("name"));
        done.putExtra("flag", flag);
        LocalBroadcastManager.getInstance(this).sendBroadcast(done);
    }
}
