/*
 * Handles No in the send confirmation dialog by dismissing it; the selection and the screen stay
 * as they were.
 */
package app.chat;

import android.content.DialogInterface;

class DialogCancelListener2 implements DialogInterface.OnClickListener{
    final BroadcastData host;
    DialogCancelListener2(BroadcastData host){
        this.host=host;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
};
