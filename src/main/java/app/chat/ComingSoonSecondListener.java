/*
 * Click listener that shows a long "Coming soon..." toast in the adapter's context; ProfileAdapter
 * sets it on the first of its two buttons.
 */
package app.chat;

import android.view.View;
import android.widget.Toast;

class ComingSoonSecondListener implements View.OnClickListener {
    final ProfileAdapter adapter;


    ComingSoonSecondListener(ProfileAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Toast.makeText(adapter.context, "Coming soon...", Toast.LENGTH_LONG).show();
    }
}
