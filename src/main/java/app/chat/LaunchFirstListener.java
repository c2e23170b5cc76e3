/*
 * Built from the adapter's context with no extras or flags; ProfileAdapter attaches a new instance
 * to its profile layout on every getView.
 */
package app.chat;

import android.content.Intent;
import android.view.View;

/**
 * Opens ProfileActivity when the profile header is tapped.
 */
class LaunchFirstListener implements View.OnClickListener {
    final ProfileAdapter adapter;


    LaunchFirstListener(ProfileAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Intent profile = new Intent(adapter.context, ProfileActivity.class);
        adapter.context.startActivity(profile);
    }
}
