/*
 * Dismisses the forward confirmation dialog and empties ForwardTabPager.selectedContacts, dropping
 * every contact picked so far, not only the last one.
 */
package app.chat;

import android.app.Dialog;
import android.view.View;

import com.galsano.gwc.ForwardTabPager;

class DialogCancelListener3 implements View.OnClickListener {
  final ContactRowClickListener listener;
  final Dialog dialog;

  DialogCancelListener3(final ContactRowClickListener listener, final Dialog dialog) {
    this.listener = listener;
    this.dialog = dialog;
  }

  @Override
  public void onClick(final View v) {
    this.dialog.dismiss();
    ForwardTabPager.selectedContacts.clear();
  }
}
