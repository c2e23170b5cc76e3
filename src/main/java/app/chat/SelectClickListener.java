/*
 * Toggles one image's selection in DocumentsFragment and keeps the selection numbers packed from 1
 * to selectedCount. Deselecting an image moves every later-numbered pick down by one; selecting
 * appends the next number. A 16th pick is refused with a toast. The done item's visibility follows
 * whether anything is picked, and the whole grid is redrawn so every shown number updates.
 */
package app.chat;

import android.view.View;

import com.galsano.gwc.attachments.imagesearch.ImageResult;

class SelectClickListener implements android.view.View.OnClickListener {

        final DocumentsFragment.ImageAdapter adapter;
        final int position;


        SelectClickListener(final DocumentsFragment.ImageAdapter imageAdapter, final int position) {
            adapter = imageAdapter;
            this.position = position;
        }
        
        @Override
        public void onClick(final View view) {
            final ImageResult imageResult = adapter.fragment.results.get(position);
            // Example: A=1, B=2 and C=3 are picked. Deselecting B sets the count to 2 and
            // renumbers C to 2, while A stays 1.
            if (imageResult.isSelected()) {
                adapter.fragment.selectedCount = adapter.fragment.selectedCount - 1;
                for(int i = 0; i < adapter.fragment.results.size(); i++ ){
                     final ImageResult imge = adapter.fragment.results.get(i);
                            if(imge.isSelected()) {
                                if( imge.getPosition() > imageResult.getPosition())
                                    imge.setPosition(imge.getPosition() - 1);
                            }
                }
                imageResult.setSelected(false);
                // Hides the done action once the last pick is removed.
                if(adapter.fragment.selectedCount == 0)
                        adapter.fragment.doneMenuItem.setVisible(false);
            }
            else if (adapter.fragment.selectedCount < 15) {
                adapter.fragment.doneMenuItem.setVisible(true);
                adapter.fragment.selectedCount = adapter.fragment.selectedCount + 1;
                imageResult.setPosition(adapter.fragment.selectedCount);
                imageResult.setSelected(true);
            }
            else {
                AppUtils.showToast(adapter.fragment.context, AppUtils.getStringResource(adapter.fragment.context, R.string.maximum_images));
            }
            // All cells are rebound, not just this one, because renumbering can change other
            // cells' index text.
            adapter.fragment.adapter.notifyDataSetChanged();
        }
    }
