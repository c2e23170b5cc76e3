/*
 * Closes the popup built by the inner MessageDialog when its cancel button is tapped. The message
 * dialog reference is only stored.
 */
package app.chat;

import android.app.Dialog;
import android.view.View;

class DismissClickListener6 implements View.OnClickListener {
  final LocationPickerActivity.MessageDialog messageDialog;
  final Dialog dialog;

  DismissClickListener6(LocationPickerActivity.MessageDialog messageDialog,
      Dialog dialog) {
    this.messageDialog = messageDialog;
    this.dialog = dialog;
  }

  @Override public void onClick(View v) {
    dialog.dismiss();
  }
}
