/*
 * Filters the cloud browser's file list after each search text change. With text present, it
 * copies matching items into the activity's filteredItems list and swaps in an adapter that is
 * given the search string. With blank text, or when the box or list is missing, it leaves filter
 * mode and reloads the full list from the database for the activity's category. All state it
 * touches lives on the activity: items, filteredItems, adapter, isFiltering and the two views.
 */
package app.chat;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import java.util.Locale;

class SearchTextWatcher12 implements TextWatcher {
    final CloudBrowserActivity owner;

    SearchTextWatcher12(CloudBrowserActivity cloudBrowserActivity) {
        this.owner = cloudBrowserActivity;
    }

    @Override
    public void onTextChanged(CharSequence cs, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean isTrue = false;
        try {
            ChatDatabase db = AppState.getDatabase(this.owner.activity);
            // Without the box or the list, filtering cannot run, so the list is rebuilt from the
            // database instead.
            if (this.owner.searchBox == null || this.owner.items == null) {
                this.owner.isFiltering = false;
                if (this.owner.items != null) {
                    this.owner.items.clear();
                }
                // The category picks the query. A category matching none of the four leaves items
                // as it was, emptied above or still null.
                if (this.owner.category.equalsIgnoreCase("Cloud Hub")) {
                    this.owner.items = db.getAllCloudFiles();
                } else if (this.owner.category.equalsIgnoreCase("Google Drive")) {
                    this.owner.items = db.getGoogleDriveFiles();
                } else if (this.owner.category.equalsIgnoreCase("Dropbox")) {
                    this.owner.items = db.getDropBoxFiles();
                } else if (this.owner.category.equalsIgnoreCase("OneDrive")) {
                    this.owner.items = db.getOneDriveFiles();
                }
                this.owner.adapter = this.owner.new FileAdapter(this.owner.activity, this.owner.items, null);
                this.owner.listView.setAdapter(this.owner.adapter);
            } else if (this.owner.searchBox.getText().toString().trim().length() > 0) {
                this.owner.isFiltering = true;
                String filterString = this.owner.searchBox.getText().toString().trim();
                // filteredItems is reused across keystrokes and emptied first, so matches from
                // earlier text do not linger.
                if (this.owner.filteredItems != null) {
                    this.owner.filteredItems.clear();
                }
                int length = this.owner.items.size();
                for (int i = 0; i < length; i++) {
                    SortableItem item = this.owner.items.get(i);
                    // This is a case-insensitive substring test on the code, with null items
                    // skipped. For example, typing " Rep " is trimmed and lowered to "rep", which
                    // matches the code "Q3_report.pdf" lowered to "q3_report.pdf".
                    if (item != null && item.getCode().toLowerCase(Locale.ENGLISH).contains(this.owner.searchBox.getText().toString().toLowerCase(Locale.ENGLISH).trim())) {
                        this.owner.filteredItems.add(this.owner.items.get(i));
                        isTrue = true;
                    }
                }
                // With no match the empty view replaces the list, and the adapter from an earlier
                // pass stays set on the hidden list.
                if (!isTrue) {
                    this.owner.emptyView.setVisibility(View.VISIBLE);
                    this.owner.listView.setVisibility(View.GONE);
                } else {
                    this.owner.emptyView.setVisibility(View.GONE);
                    this.owner.listView.setVisibility(View.VISIBLE);
                    this.owner.adapter = this.owner.new FileAdapter(this.owner.activity, this.owner.filteredItems, filterString);
                    this.owner.listView.setAdapter(this.owner.adapter);
                }
                this.owner.adapter.notifyDataSetChanged();
            } else {
                // Blank text ends filtering, and the list is replaced by a fresh database load for
                // the category.
                this.owner.isFiltering = false;
                this.owner.items.clear();
                if (this.owner.category.equalsIgnoreCase("Cloud Hub")) {
                    this.owner.items = db.getAllCloudFiles();
                } else if (this.owner.category.equalsIgnoreCase("Google Drive")) {
                    this.owner.items = db.getGoogleDriveFiles();
                } else if (this.owner.category.equalsIgnoreCase("Dropbox")) {
                    this.owner.items = db.getDropBoxFiles();
                } else if (this.owner.category.equalsIgnoreCase("OneDrive")) {
                    this.owner.items = db.getOneDriveFiles();
                }
                this.owner.adapter = this.owner.new FileAdapter(this.owner.activity, this.owner.items, null);
                this.owner.listView.setAdapter(this.owner.adapter);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
}
