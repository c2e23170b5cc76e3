package app.chat;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.io.File;
import java.util.HashSet;

/**
 * A plain tap toggles a file. It only drives the selection bar while selection mode is already on,
 * which a long press turns on.
 */
class AttachmentClickListener implements AdapterView.OnItemClickListener {
    final AttachmentPicker picker;

    AttachmentClickListener(AttachmentPicker activity) {
        this.picker = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        File file = null;
        try {
            // As with long press, an empty filter result falls back to indexing the full list.
            if (picker.filteredFiles != null && picker.filteredFiles.size() > 0) {
                file = picker.filteredFiles.get(position);
            } else if (picker.files != null) {
                file = picker.files.get(position);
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
                if (picker.selectedPaths != null && picker.selectedPaths.contains(name)) {
                    picker.selectedPaths.remove(name);
                } else {
                    picker.selectedPaths.add(name);
                }
                if (picker.adapter != null)
                    picker.adapter.notifyDataSetChanged();

                // Removing the last selected path leaves selection mode before the check below, so
                // that branch sees false.
                if (picker.selectedPaths.size() == 0) {
                    picker.selectionMode = false;
                    picker.show(picker.toolbar);
                    picker.hide(picker.selectionBar);
                    if (picker.searchMenuItem != null)
                        picker.searchMenuItem.setVisible(true);
                }

                if (picker.selectionMode) {
                    picker.show(picker.selectionBar);
                    picker.hide(picker.toolbar);
                    if (picker.searchMenuItem != null)
                        picker.searchMenuItem.setVisible(false);
                    Toolbar.LayoutParams params = (Toolbar.LayoutParams) picker.toolbar.getLayoutParams();
                    params.width = -1;
                    picker.selectionBar.setLayoutParams(params);
                    picker.selectedCountText.setText(picker.selectedPaths.size() + "");
                } else if (picker.selectedPaths.size() > 0) {
                    picker.updateSelection();
                }
            }
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
