/*
 * Closes the screen that hosts the forward fragment when tapped, by finishing its context. That
 * context must be an Activity, or the cast fails.
 */
package app.chat;

import android.app.Activity;
import android.view.View;

class CloseClickListener8 implements View.OnClickListener {
    final  ForwardFragment forwardFragment;

    CloseClickListener8(ForwardFragment forwardFragment2) {
        this.forwardFragment = forwardFragment2;
    }

    @Override
    public void onClick(View v) {
        ((Activity) this.forwardFragment.context).finish();
    }
}
