/*
 * Shows the adapter's popupMenu for whichever view was tapped, with ChatAdapter2 as owner.
 */
package app.chat;

import android.view.View;

class DelegateClick implements View.OnClickListener {

    final ChatAdapter2 owner;

    DelegateClick(ChatAdapter2 owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        owner.popupMenu.show(v);
    }

}
