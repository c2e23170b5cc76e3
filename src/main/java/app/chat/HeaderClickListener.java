/*
 * Finishes the activity behind the forward picker when the bound view is tapped. fragment.context
 * must be an Activity, or the cast throws.
 */
package app.chat;

import android.app.Activity;
import android.view.View;

class HeaderClickListener implements View.OnClickListener {
  final ForwardPickerFragment fragment;

  HeaderClickListener(final ForwardPickerFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(final View v) {
    ((Activity) this.fragment.context).finish();
  }
}
