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
 * Adds a contact to the user's favourites, or removes it, on the server ("flag" ADD or REMOVE for
 * the number in "favphone"). On a reply it stores the new state and tells the screen named in
 * "class" through a local broadcast of that name, carrying "name" and "flag".
 */
public class FavoriteService extends IntentService {

    public FavoriteService() {
        super("FavoriteService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String favoriteNo = intent.getStringExtra("favphone");
        String flag = intent.getStringExtra("flag");
        // The same form body as HttpPostTask's "favourite" type.
        List<NameValuePair> parameters = new ArrayList<NameValuePair>(4);
        parameters.add(new BasicNameValuePair("MasterIMEINo", intent.getStringExtra("imei")));
        parameters.add(new BasicNameValuePair("MasterMobileNo", intent.getStringExtra("mobileno")));
        parameters.add(new BasicNameValuePair("FavouriteNo", favoriteNo));
        parameters.add(new BasicNameValuePair("Flag", flag));
        String reply = ChatHelper.postFormToService(parameters, "MakeFavourite");
        if (reply == null || TextUtils.isEmpty(reply)) {
            return;
        }
        MainApplication.getDatabase(this).setContactFavorite(favoriteNo, "ADD".equals(flag));
        String target = intent.getStringExtra("class");
        if (target != null) {
            Intent done = new Intent(target);
            done.putExtra("name", intent.getStringExtra("name"));
            done.putExtra("flag", flag);
            LocalBroadcastManager.getInstance(this).sendBroadcast(done);
        }
    }
}
