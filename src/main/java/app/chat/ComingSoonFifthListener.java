/*
 * Click listener that shows a long "Coming soon..." toast in the adapter's context; ProfileAdapter
 * sets it on its sixth option row.
 */
package app.chat;

import android.view.View;
import android.widget.Toast;

class ComingSoonFifthListener implements View.OnClickListener {
    final ProfileAdapter adapter;


    ComingSoonFifthListener(ProfileAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Toast.makeText(adapter.context, "Coming soon...", Toast.LENGTH_LONG).show();

    }
}
