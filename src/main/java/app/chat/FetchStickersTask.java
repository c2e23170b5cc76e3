/*
 * Runs off the main thread. One form POST lists every sticker category for the user's master
 * contact number. Each category ID the local database lacks then gets its own POST, whose raw
 * response goes to ChatHelper.storeStickerCategories. Both responses are read with the activity's
 * readStream. The task returns null and touches no views, so StickerActivity's list is not
 * refreshed from here.
 */
package app.chat;

import android.os.AsyncTask;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

// Fetches sticker lists for every category that is not yet stored locally.
class FetchStickersTask extends AsyncTask<Void,Void,Void> {
    final StickerActivity activity;

    FetchStickersTask(StickerActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return  fetchStickers(params);
    }

    protected Void fetchStickers(Void... params) {
        HttpClient client = new DefaultHttpClient();
        List<NameValuePair> parameters = new ArrayList<NameValuePair>(2);

        parameters.add(new BasicNameValuePair("MobileNo", ChatHelper.getMasterContact(activity)));

        HttpPost post = new HttpPost("https://appservice.example/AppService/service.asmx/GetAllStickers");
        try {
            post.setEntity(new UrlEncodedFormEntity(parameters));

            HttpResponse responses = client.execute(post);
            InputStream ins = responses.getEntity().getContent();
            String result = activity.readStream(ins);

            JSONArray array;
            JSONObject obj = new JSONObject(result);
            array = obj.getJSONArray("STICKERS_INFO");
            // Each entry needs an integer CATEGORY_ID. A missing or non-numeric one throws
            // JSONException, which the outer catch takes, so the remaining categories are skipped.
            for (int i = 0; i < array.length(); i++) {
                int CATEGORY_ID = array.getJSONObject(i).getInt("CATEGORY_ID");
                // A category already in the database, for example one saved by an earlier run or
                // by onResult, is not requested again.
                if(!activity.stickerDatabase.hasCategory(CATEGORY_ID)) {

                    HttpClient client2 = new DefaultHttpClient();
                    List<NameValuePair> parameters2 = new ArrayList<NameValuePair>(2);

                    parameters2.add(new BasicNameValuePair("MobileNo", ChatHelper.getMasterContact(activity)));
                    parameters2.add(new BasicNameValuePair("CategoryId", "" + CATEGORY_ID));

                    HttpPost post2 = new HttpPost("https://appservice.example/AppService/service.asmx/GetStickersByCategory");

                    // This inner try keeps one failed category request from stopping the loop, so
                    // the next ID is still tried.
                    try {
                        post2.setEntity(new UrlEncodedFormEntity(parameters2));

                        HttpResponse response2 = client2.execute(post2);
                        InputStream ins2 = response2.getEntity().getContent();
                        String result2 = activity.readStream(ins2);

                        ChatHelper.storeStickerCategories(activity, result2, "1");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
