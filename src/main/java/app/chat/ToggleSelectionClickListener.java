/*
 * Click listener that passes each tap on the fragment's create-button area to toggleSelection,
 * which selects or clears all contacts.
 */
package app.chat;

import android.view.View;

class ToggleSelectionClickListener implements android.view.View.OnClickListener {

    final BroadcastFragment fragment;

    ToggleSelectionClickListener(BroadcastFragment broadcastfragment) {
        fragment = broadcastfragment;
    }

    @Override
    public void onClick(View view) {
        fragment.toggleSelection();
    }
}
