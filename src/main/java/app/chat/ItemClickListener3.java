/*
 * Handles list taps by fetching the tapped item from the adapter and passing it to a new action
 * handler visitor, which chooses the action by the item's type.
 */
package app.chat;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener3 implements AdapterView.OnItemClickListener {

    final DriveBrowserActivity owner;

    ItemClickListener3(DriveBrowserActivity activity) {
        owner = activity;
    }

    public void onItemClick(AdapterView<?> adapter, View parent, int position, long id) {
        final DriveItem item = (DriveItem) adapter.getItemAtPosition(position);

        item.accept(new ItemActionHandler(this));
    }


}
