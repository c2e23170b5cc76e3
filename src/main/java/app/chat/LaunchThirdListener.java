/*
 * Click listener that ProfileAdapter sets on its third option row; it starts an explicit Intent
 * naming WallAdapter from the adapter's context.
 */
package app.chat;

import android.content.Intent;
import android.view.View;

class LaunchThirdListener implements View.OnClickListener {
    final ProfileAdapter adapter;


    LaunchThirdListener(ProfileAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Intent Acti=new Intent(adapter.context, WallAdapter.class);
        adapter.context.startActivity(Acti);
    }
}
