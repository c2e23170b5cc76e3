/*
 * Dismisses the DTH operator picker when its negative button is pressed; the fragment reference is
 * not used.
 */
package app.chat;

import android.content.DialogInterface;

class DthDismissListener implements DialogInterface.OnClickListener {
    final DthTopUpFragment fragment;

    DthDismissListener(DthTopUpFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
