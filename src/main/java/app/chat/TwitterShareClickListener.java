/*
 * Click handler that shares a chat message's media to Twitter. It saves the built file path under
 * imgpath in the MyPref preferences, then opens TwitterActivity with update and invite set to
 * false and empty data.
 */
package app.chat;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.galsano.gwc.ChatScreenActivity;
import com.galsano.gwc.twitter.TwitterActivity;

class TwitterShareClickListener implements View.OnClickListener {
    final ChatData chatMessage;
    final ChatRowRenderer renderer;

    TwitterShareClickListener(ChatRowRenderer renderer, ChatData chatMessage) {
        this.renderer = renderer;
        this.chatMessage = chatMessage;
    }

    @Override
    public void onClick(View view) {
        ChatScreenActivity.shouldRefresh = false;
        String filePath = this.renderer.buildFilePath(this.chatMessage.getMessage(), this.chatMessage.getMediaType(), this.chatMessage.isCompose(), this.renderer.context);
        SharedPreferences.Editor editor = this.renderer.context.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit();
        editor.putString("imgpath", filePath);
        // commit writes synchronously, so the path is stored before the activity starts. Unlike
        // the Facebook share, the path is stored even when it is null or empty.
        editor.commit();
        Intent intent = new Intent(this.renderer.context, TwitterActivity.class);
        intent.putExtra("update", false);
        intent.putExtra("invite", false);
        intent.putExtra("data", "");
        this.renderer.context.startActivity(intent);
    }
}
