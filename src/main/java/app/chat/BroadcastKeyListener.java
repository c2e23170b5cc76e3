/*
 * Key listener for the broadcast name field; it returns false for every key, so the field handles
 * input normally.
 */
package app.chat;

import android.view.KeyEvent;
import android.view.View;

class BroadcastKeyListener implements View.OnKeyListener {
    final BroadcastInfoActivity activity;

    BroadcastKeyListener(BroadcastInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }
}
