/*
 * Opens the video row's popup menu anchored to the tapped view.
 */
package app.chat;

import android.view.View;

class ViewDelegateListener implements View.OnClickListener {
    final VideoChatRow row;

    ViewDelegateListener(VideoChatRow row) {
        this.row = row;
    }

    @Override
    public void onClick(View v) {
        this.row.popupMenu.show(v);
    }
}
