package com.galsano.gwc.twitter;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.galsano.gwc.model.MyWall;

import org.json.JSONObject;

import app.chat.AppState;
import app.chat.TwitterApi;

/**
 * Shares a wall post to Twitter: the "data" text alone when "update" is true, otherwise with the
 * image whose path the caller stored under "imgpath" in the "MyPref" preferences. A reply with an
 * "id" marks the post shared and returns RESULT_OK with the "wallid" and "position" extras;
 * anything else is reported as a failure.
 */
public class TwitterActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new TweetTask().execute();
    }

    class TweetTask extends AsyncTask<Void, Void, String> {
        final Intent intent = getIntent();

        @Override
        protected String doInBackground(Void... params) {
            String text = intent.getStringExtra("data");
            if (text == null)
                text = "";
            if (intent.getBooleanExtra("update", false))
                return TwitterApi.postTweet(getApplicationContext(), text);
            String imagePath = getSharedPreferences("MyPref", MODE_PRIVATE).getString("imgpath", "");
            return TwitterApi.postTweetWithMedia(getApplicationContext(), imagePath, text);
        }

        @Override
        protected void onPostExecute(String response) {
            boolean posted = false;
            try {
                posted = response != null && new JSONObject(response).has("id");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (posted) {
                MyWall wall = intent.getParcelableExtra("wallid");
                Intent data = new Intent();
                if (wall != null) {
                    AppState.getDatabase(TwitterActivity.this).markTwitterShared(wall.getWallId());
                    data.putExtra("wallid", wall);
                    data.putExtra("position", intent.getIntExtra("position", -1));
                }
                setResult(RESULT_OK, data);
            } else {
                Toast.makeText(TwitterActivity.this, "Twitter sharing failed", Toast.LENGTH_LONG).show();
                setResult(RESULT_CANCELED);
            }
            finish();
        }
    }
}
