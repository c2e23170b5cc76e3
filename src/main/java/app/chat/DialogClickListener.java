/*
 * Does nothing on click; an AlertDialog button using it just closes the dialog.
 */
package app.chat;

import android.content.DialogInterface;

class DialogClickListener implements
        android.content.DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
