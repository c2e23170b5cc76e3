/*
 * Click listener that ProfileAdapter sets on its fourth option row; it starts WallActivity with an
 * explicit Intent from the adapter's context.
 */
package app.chat;

import android.content.Intent;
import android.view.View;

class LaunchFourthListener implements View.OnClickListener {
    final ProfileAdapter adapter;


    LaunchFourthListener(ProfileAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Intent Acti=new Intent(adapter.context, WallActivity.class);
        adapter.context.startActivity(Acti);
    }
}
