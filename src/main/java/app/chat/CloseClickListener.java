/*
 * Finishes the AttachmentActivity when its action-bar close control is clicked.
 */
package app.chat;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        activity.finish();
    }

    final AttachmentActivity activity;

    CloseClickListener(AttachmentActivity activity) {
        this.activity = activity;
    }
}
