/*
 * Starts DropboxAuthActivity for a result with request code 2125, so its reply reaches owner's
 * onActivityResult under that code.
 */
package app.chat;

import android.content.Intent;
import android.view.View;

class OpenPickerClickListener implements View.OnClickListener {
  final ApiConfig owner;

  OpenPickerClickListener(ApiConfig owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    owner.startActivityForResult(new Intent(owner, DropboxAuthActivity.class), 2125);
  }
}
