/*
 * Shows the adapter's shared popup menu, anchored at whichever view was clicked.
 */
package app.chat;

import android.view.View;

class ViewDelegateListener2 implements View.OnClickListener {
    final ChatRowAdapter3 adapter;

    ViewDelegateListener2(ChatRowAdapter3 adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        this.adapter.popupMenu.show(v);
    }
}
