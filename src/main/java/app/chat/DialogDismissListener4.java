/*
 * Click handler that closes the dialog and then finishes the welcome screen, so the dialog is
 * dismissed before the activity hosting it goes away.
 */
package app.chat;

import android.app.Dialog;
import android.view.View;

import com.galsano.gwc.UandMeWelcomeScreen;

public class DialogDismissListener4 implements View.OnClickListener {
    final Dialog dialog;
    final UandMeWelcomeScreen screen;

    public DialogDismissListener4(UandMeWelcomeScreen welcomeScreen, Dialog alertDialog) {
        screen = welcomeScreen;
        dialog = alertDialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        screen.finish();
    }
}
