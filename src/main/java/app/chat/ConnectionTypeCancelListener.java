/*
 * Handles the connection type dialog's cancel button by dismissing the dialog, which leaves the
 * current selection and the operator list unchanged.
 */
package app.chat;

import android.content.DialogInterface;

class ConnectionTypeCancelListener implements DialogInterface.OnClickListener {
  final RechargeFragment fragment;

  ConnectionTypeCancelListener(RechargeFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(DialogInterface dialog, int whichButton) {
    dialog.dismiss();
  }
}
