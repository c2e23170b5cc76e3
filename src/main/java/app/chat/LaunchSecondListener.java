/*
 * Click listener that ProfileAdapter sets on its first option row; it starts MainActivity with an
 * explicit Intent from the adapter's context.
 */
package app.chat;

import android.content.Intent;
import android.view.View;

class LaunchSecondListener implements View.OnClickListener {
    final ProfileAdapter adapter;


    LaunchSecondListener(ProfileAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Intent Acti=new Intent(adapter.context, MainActivity.class);
        adapter.context.startActivity(Acti);
    }
}
