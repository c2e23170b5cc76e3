/*
 * Starts a Twitter share of a video row's media. It resolves the file path, stores it under
 * imgpath in the MyPref preferences, and opens TwitterActivity with update and invite set to false
 * and empty data.
 */
package app.chat;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.galsano.gwc.ChatScreenActivity;
import com.galsano.gwc.twitter.TwitterActivity;

class TwitterShareListener implements View.OnClickListener {
    final VideoChatRow row;
    final ChatData data;

    TwitterShareListener(VideoChatRow row, ChatData data) {
        this.row = row;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        ChatScreenActivity.shouldRefresh = false;
        String path = row.buildMediaPath(data.getMessage(), data.getMediaType(), data.isCompose(), this.row.context);
        SharedPreferences.Editor editor = this.row.context.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit();
        editor.putString("imgpath", path);
        // commit writes synchronously, so the path is stored before the activity is started.
        editor.commit();
        Intent intent = new Intent(this.row.context, TwitterActivity.class);
        intent.putExtra("update", false);
        intent.putExtra("invite", false);
        intent.putExtra("data", "");
        this.row.context.startActivity(intent);
    }
}
