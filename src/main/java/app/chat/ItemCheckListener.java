/*
 * Keeps the video gallery's single selection in step with a cell's checkbox. Checking it copies
 * the video's label, category and title into the activity's selectedItem, thumbnail and
 * selectedSize fields and marks that grid position checked. It also empties selectedPaths, so only
 * this video stays chosen. Unchecking it sets selectedItem to null and selectedSize to 0;
 * thumbnail and the grid's checked state are left as they are.
 */
package app.chat;

import android.widget.CompoundButton;

class ItemCheckListener implements CompoundButton.OnCheckedChangeListener {
        final VideoGalleryActivity.VideoAdapter adapter;
        final int position;

        ItemCheckListener(final VideoGalleryActivity.VideoAdapter videoAdapter, final int position) {
            this.adapter = videoAdapter;
            this.position = position;
        }
        
        @Override
        public void onCheckedChanged(final CompoundButton compoundButton, final boolean b) {
            if (b) {
                this.adapter.activity.selectedItem = this.adapter.activity.videos.get(this.position).getLabel();
                this.adapter.activity.thumbnail = this.adapter.activity.videos.get(this.position).getCategory();
                this.adapter.activity.selectedSize = this.adapter.activity.videos.get(this.position).getTitle();
                this.adapter.activity.gridView.setItemChecked(this.position, true);
                this.adapter.activity.selectedPaths.clear();
            }
            else {
                this.adapter.activity.selectedItem = null;
                this.adapter.activity.selectedSize = 0;
            }
        }
    }
