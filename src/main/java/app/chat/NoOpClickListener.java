/*
 * Click listener that ignores every click; the stored host is never used by it.
 */
package app.chat;

import android.view.View;

/**
 * Empty OnClickListener.
 */
class NoOpClickListener implements View.OnClickListener {

    final ContactsFragment2 host;

    NoOpClickListener(ContactsFragment2 host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
    }
}
