/*
 * Starts a Twitter share of an adapter row's media. It resolves the path through the adapter's
 * resolveMediaPath, saves it under imgpath in MyPref, and launches TwitterActivity with update and
 * invite false and empty data.
 */
package app.chat;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.galsano.gwc.ChatScreenActivity;
import com.galsano.gwc.twitter.TwitterActivity;

class TwitterShareListener2 implements View.OnClickListener {
    final ChatRowAdapter3 adapter;
    final ChatData data;

    TwitterShareListener2(ChatRowAdapter3 adapter, ChatData data) {
        this.adapter = adapter;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        ChatScreenActivity.shouldRefresh = false;
        String path = this.adapter.resolveMediaPath(data.getMessage(), data.getMediaType(), data.isCompose(), this.adapter.context);
        SharedPreferences.Editor editor = this.adapter.context.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit();
        // A null path is stored as given, and putString with null removes the key in Android
        // preferences.
        editor.putString("imgpath", path);
        editor.commit();
        Intent intent = new Intent(this.adapter.context, TwitterActivity.class);
        intent.putExtra("update", false);
        intent.putExtra("invite", false);
        intent.putExtra("data", "");
        this.adapter.context.startActivity(intent);
    }
}
