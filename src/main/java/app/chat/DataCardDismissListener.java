/*
 * Closes the operator picker when its negative button is pressed; the stored fragment plays no
 * part in the click.
 */
package app.chat;

import android.content.DialogInterface;

class DataCardDismissListener implements DialogInterface.OnClickListener {
    final DataCardTopUpFragment fragment;

    DataCardDismissListener(DataCardTopUpFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
