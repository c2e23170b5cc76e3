/*
 * Passes the captured ChatData to the row's downloadMedia when the view is tapped.
 */
package app.chat;

import android.view.View;

class DetailClick implements View.OnClickListener {

    final ChatImageRow owner;

    final ChatData item;

    DetailClick(ChatImageRow owner, ChatData item) {

        this.owner = owner;
        this.item = item;
    }

    public void onClick(View v) {
        owner.downloadMedia(item);
    }

}
