/*
 * Shows the ChatImageRow's popupMenu for the view that was tapped.
 */
package app.chat;

import android.view.View;

class DelegateAdapterClick implements View.OnClickListener {
    final ChatImageRow owner;

    DelegateAdapterClick(ChatImageRow owner) {
        this.owner = owner;
    }

    public void onClick(View v) {

        owner.popupMenu.show(v);
    }
}
