/*
 * Click handler that closes the ContactLabels activity it was built with by calling finish() on
 * it.
 */
package app.chat;

import android.view.View;

class BackClickListener3 implements View.OnClickListener {
    final ContactLabels owner;

    BackClickListener3(ContactLabels contactLabels) {
        owner = contactLabels;
    }

    public void onClick(View view) {
        owner.finish();
    }
}
