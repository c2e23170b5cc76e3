/*
 * Opens the selected item when the dialog's open option is tapped. With an empty or null owner
 * value, ShareLinkTask2 first fetches a share link; otherwise the owner value is passed to
 * openItem in the slot where ShareLinkTask2 puts the fetched link.
 */
package app.chat;

import android.view.View;
import android.widget.Toast;

class PreviewClickListener2 implements View.OnClickListener {
  final int position;
  final ItemClickListener4 listener;

  PreviewClickListener2(ItemClickListener4 listener, int position) {
    this.listener = listener;
    this.position = position;
  }

  @Override
  public void onClick(View v) {
    // A position past itemCount gets a retry toast instead.
    if (position > listener.owner.itemCount) {
      Toast.makeText(listener.owner, "Please try again...", Toast.LENGTH_LONG).show();
      return;
    }

    if (listener.owner.selectedOwner == null || listener.owner.selectedOwner.equals("")) {
      new ShareLinkTask2(this).execute();
    } else {
      listener.owner.openItem(position, listener.owner.selectedPath, listener.owner.selectedOwner);
    }
  }
}
