/*
 * Handles a tap on a file in AttachmentPicker's list. Outside selection mode, a tap selects the
 * file and ends the picker at once through finishWithSelection. In selection mode, it toggles the
 * file and updates the count in the selection bar. When nothing stays selected, it leaves
 * selection mode and restores the normal bar. Files over 100 MB are refused with a toast.
 */
package app.chat;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.io.File;
import java.util.HashSet;

class AttachmentClickListener implements AdapterView.OnItemClickListener {
    final AttachmentPicker picker;

    AttachmentClickListener(AttachmentPicker activity) {
        this.picker = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        File file = null;
        try {
            // The position refers to the filtered list whenever it has entries, otherwise to the
            // full list. A position past the end throws, and the exception is swallowed below.
            if (picker.filteredList != null && picker.filteredList.size() > 0) {
                file = picker.filteredList.get(position);
            } else if (picker.fileList != null) {
                file = picker.fileList.get(position);
            }

            if (file != null && file.exists()) {
                // 100 MB limit
                if (file.length() > 104857600L) {
                    Toast.makeText(picker, "Sorry unable to attach document max limt is 100MB.", Toast.LENGTH_SHORT).show();
                    return;
                }
                String name = file.getAbsolutePath();
                if (picker.selectedPaths == null)
                    picker.selectedPaths = new HashSet<String>();
                // Toggles membership: tapping a selected path removes it, and any other path is
                // added.
                if (picker.selectedPaths != null && picker.selectedPaths.contains(name)) {
                    picker.selectedPaths.remove(name);
                } else {
                    picker.selectedPaths.add(name);
                }
                if (picker.fileAdapter != null)
                    picker.fileAdapter.notifyDataSetChanged();

                // Emptying the set switches back to the action bar and shows search again.
                // selectionMode is then false and the set is empty, so neither branch below runs.
                if (picker.selectedPaths.size() == 0) {
                    picker.selectionMode = false;
                    picker.setToolbarContent(picker.actionBarView);
                    picker.removeToolbarContent(picker.selectionBarView);
                    if (picker.searchMenuItem != null)
                        picker.searchMenuItem.setVisible(true);
                }

                if (picker.selectionMode) {
                    picker.setToolbarContent(picker.selectionBarView);
                    picker.removeToolbarContent(picker.actionBarView);
                    if (picker.searchMenuItem != null)
                        picker.searchMenuItem.setVisible(false);
                    Toolbar.LayoutParams params = (Toolbar.LayoutParams) picker.toolbar.getLayoutParams();
                    params.width = Toolbar.LayoutParams.MATCH_PARENT;
                    picker.selectionBarView.setLayoutParams(params);
                    picker.searchHeaderText.setText(picker.selectedPaths.size() + "");
                } else if (picker.selectedPaths.size() > 0) {
                    picker.finishWithSelection();
                }
            }
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
