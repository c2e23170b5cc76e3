/*
 * Handles the operator dialog's cancel button by dismissing the dialog without changing the chosen
 * operator.
 */
package app.chat;

import android.content.DialogInterface;

class OperatorCancelListener implements DialogInterface.OnClickListener {
  final RechargeFragment fragment;

  OperatorCancelListener(RechargeFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(DialogInterface dialog, int whichButton) {
    dialog.dismiss();
  }
}
