/*
 * Action bar close handler; it finishes its BroadcastData screen without saving the selection.
 */
package app.chat;

import android.view.View;

class CloseClickListener5 implements View.OnClickListener{
    final BroadcastData host;
    CloseClickListener5(BroadcastData host){
        this.host=host;
    }
    @Override
    public void onClick(View v) {
        host.finish();
    }
}
