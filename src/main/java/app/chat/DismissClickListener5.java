/*
 * Closes the send confirmation dialog when its cancel button is tapped, leaving selection and
 * playback untouched.
 */
package app.chat;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

class DismissClickListener5 implements OnClickListener {
    final AudioPickerActivity2 activity;
    final Dialog sendDialog;

    DismissClickListener5(AudioPickerActivity2 audioPickerActivity2, Dialog dialog) {
        activity = audioPickerActivity2;
        sendDialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        sendDialog.dismiss();
    }
}
