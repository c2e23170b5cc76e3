/*
 * Handles a tap on a list row in ApiConfig. It copies that row's code, title, owner and label,
 * plus the list size, into owner's selection fields. It then shows a dialog whose open and link
 * options act on that selection through PreviewClickListener2 and FileLinkClickListener.
 */
package app.chat;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

class ItemClickListener4 implements AdapterView.OnItemClickListener {
  final ApiConfig owner;

  ItemClickListener4(ApiConfig owner) {
    this.owner = owner;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    final Dialog dialog = new Dialog(owner.activity);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.eckpromt_dialog);
    TextView open = (TextView) dialog.findViewById(R.id.open);
    TextView link = (TextView) dialog.findViewById(R.id.link);
    // While searching, position indexes filteredItems rather than items, so the same position can
    // name a different file; itemCount follows the list that was used.
    if (owner.isSearching) {
      owner.selectedCode = owner.filteredItems.get(position).getCode();
      owner.selectedTitle = owner.filteredItems.get(position).getTitle();
      owner.itemCount = owner.filteredItems.size();
      owner.selectedOwner = owner.filteredItems.get(position).getOwner();
      owner.selectedLabel = owner.filteredItems.get(position).getLabel();
    } else {
      owner.selectedCode = owner.items.get(position).getCode();
      owner.selectedTitle = owner.items.get(position).getTitle();
      owner.selectedOwner = owner.items.get(position).getOwner();
      owner.itemCount = owner.items.size();
      owner.selectedLabel = owner.items.get(position).getLabel();
    }
    dialog.show();
    open.setOnClickListener(new PreviewClickListener2(this, position));
    link.setOnClickListener(new FileLinkClickListener(this));
  }
}
