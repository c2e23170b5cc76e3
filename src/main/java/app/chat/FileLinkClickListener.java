/*
 * When the dialog's link option is tapped, starts owner's FileLinkTask with the item's URL (built
 * from the selected label and encoded code), the saved access token, and the code.
 */
package app.chat;

import android.view.View;

class FileLinkClickListener implements View.OnClickListener {
  final ItemClickListener4 listener;

  FileLinkClickListener(ItemClickListener4 listener) {
    this.listener = listener;
  }

  @Override
  public void onClick(View v) {
    listener.owner.new FileLinkTask()
        .execute(
            ApiConfig.baseUrl + listener.owner.selectedLabel + ApiConfig.encodePath("/" + listener.owner.selectedCode),
            listener.owner.prefs.getString("access_tockens", ""), listener.owner.selectedCode);
  }
}
