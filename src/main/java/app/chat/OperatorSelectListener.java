/*
 * Copies the operator picked in the operator dialog into the form, reading it by position from the
 * adapter the fragment built for that dialog.
 */
package app.chat;

import android.content.DialogInterface;

class OperatorSelectListener implements DialogInterface.OnClickListener {
  final RechargeFragment fragment;

  OperatorSelectListener(RechargeFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(DialogInterface dialog, int item) {
    fragment.operatorView.setText(fragment.operatorAdapter.getItem(item));
  }
}
