/*
 * Handles a long press on a file in AttachmentPicker's list by toggling it in the shared
 * selectedPaths set and switching the toolbar to match. A non-empty set turns selection mode on,
 * shows the selection bar with the count and hides search. An empty set turns selection mode off
 * and restores the action bar. Unlike a tap, a long press never finishes the picker.
 */
package app.chat;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.io.File;
import java.util.HashSet;

class AttachmentLongClickListener implements AdapterView.OnItemLongClickListener {
    final AttachmentPicker picker;

    AttachmentLongClickListener(AttachmentPicker activity) {
        this.picker = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
        File file = null;
        try {
            // Same indexing rule as a tap: the filtered list when it has entries, otherwise the
            // full list.
            if (picker.filteredList != null && picker.filteredList.size() > 0) {
                file = picker.filteredList.get(position);
            } else if (picker.fileList != null) {
                file = picker.fileList.get(position);
            }

            if (file != null && file.exists()) {
                // 100 MB limit
                if (file.length() > 104857600L) {
                    Toast.makeText(picker, "Sorry unable to attach max limt is 100MB.", Toast.LENGTH_SHORT).show();
                    // Returning true here too consumes the press, so no tap is delivered for it.
                    return true;
                }
                String name = file.getAbsolutePath();
                if (picker.selectedPaths == null)
                    picker.selectedPaths = new HashSet<String>();
                // Long-pressing A and then B gives {A, B} and a count of 2; long-pressing B again
                // gives {A}.
                if (picker.selectedPaths != null && picker.selectedPaths.contains(name)) {
                    picker.selectedPaths.remove(name);
                } else {
                    picker.selectedPaths.add(name);
                }
                if (picker.selectedPaths.size() > 0) {
                    picker.selectionMode = true;
                    picker.setToolbarContent(picker.selectionBarView);
                    picker.removeToolbarContent(picker.actionBarView);
                    if (picker.searchMenuItem != null)
                        picker.searchMenuItem.setVisible(false);

                    Toolbar.LayoutParams params = (Toolbar.LayoutParams) picker.toolbar.getLayoutParams();
                    // The selection bar spans the full toolbar width.
                    params.width = Toolbar.LayoutParams.MATCH_PARENT;
                    picker.selectionBarView.setLayoutParams(params);
                    picker.searchHeaderText.setText(picker.selectedPaths.size() + "");
                } else {
                    picker.selectionMode = false;
                    picker.setToolbarContent(picker.actionBarView);
                    picker.removeToolbarContent(picker.selectionBarView);
                    if (picker.searchMenuItem != null)
                        picker.searchMenuItem.setVisible(true);

                }
                // Refreshed after the mode change so rows redraw with the new selection state.
                if (picker.fileAdapter != null)
                    picker.fileAdapter.notifyDataSetChanged();
            }
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // True even after a caught exception.
        return true;
    }
}
