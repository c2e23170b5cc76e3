/*
 * Filters the drive file list live. After each edit it matches the trimmed search text against
 * every item's code, ignoring case, rebuilds filteredItems and installs a new adapter built with
 * the search term. It shares isSearching, filteredItems, allItems and the list views with
 * DriveConfig, and FileClickListener reads isSearching to decide which list a row index refers to.
 */
package app.chat;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import java.util.Locale;

class SearchTextWatcher10 implements TextWatcher {
    final DriveConfig owner;

    SearchTextWatcher10(DriveConfig driveConfig) {
        owner = driveConfig;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        try {
            if (!(owner.searchEditText == null)
                    && !(owner.allItems == null)) {
                // Blank or whitespace-only text changes nothing: isSearching and the list on
                // screen stay as they were.
                if (!(owner.searchEditText.getText().toString().trim()
                        .length() > 0)) {
                } else {
                    owner.isSearching = true;
                    final String search = owner.searchEditText
                            .getText().toString().trim();
                    if (!(owner.filteredItems == null)) {
                        owner.filteredItems.clear();
                    }
                    boolean match = false;
                    int tSize2 = owner.allItems.size();
                    for (int i = 0; i < tSize2;
                         i++) {
                        if (owner.allItems
                                .get(i) != null) {
                            String codeVal = owner.allItems
                                    .get(i).getCode();
                            String id = owner.searchEditText
                                    .getText().toString();
                            // Matching is a substring test after lowercasing in the English
                            // locale. For example, typing "Rep " matches "Q3 report.pdf", because
                            // the typed text is trimmed and both sides are lowercased.
                            if (codeVal.toLowerCase(Locale.ENGLISH)
                                    .contains(
                                            id.toLowerCase(Locale.ENGLISH)
                                                    .trim())) {
                                owner.filteredItems.add(owner.allItems
                                        .get(i));
                                match = true;
                            }
                        }
                    }
                    // No match hides the list and shows emptyView; otherwise a new adapter over
                    // the filtered items and the search term is installed.
                    if (match == false) {
                        owner.emptyView
                                .setVisibility(View.VISIBLE);
                        owner.listView.setVisibility(View.GONE);
                    } else {
                        owner.emptyView
                                .setVisibility(View.GONE);
                        owner.listView.setVisibility(View.VISIBLE);
                        owner.adapter = new FileListAdapter(
                                owner.context,
                                owner.toFileItems(owner.filteredItems),search);
                        owner.listView.setAdapter(owner.adapter);
                    }
                    owner.adapter
                            .notifyDataSetChanged();
                }
            } else {
                // Reached only when the search box or allItems is null. Search mode is switched
                // off and filteredItems then refers to the same list object as allItems.
                owner.isSearching = false;
                owner.filteredItems = owner.allItems;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // Any other exception from the loop or the views is only logged, and the text change
            // itself still goes through.
            e.printStackTrace();
        }
    }
}
