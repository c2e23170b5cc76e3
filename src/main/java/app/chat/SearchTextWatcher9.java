/*
 * Filters the search activity's items as the search text changes, acting only after each edit. A
 * non-blank query clears the shared filtered list and refills it with items whose lower-cased code
 * contains the lower-cased trimmed query; if any match, a new adapter over the filtered list and
 * the query is bound, otherwise the empty view replaces the list. A blank query, or a missing
 * field or item list, leaves search mode, clears the filter and binds an adapter over all items.
 * Exceptions thrown while filtering are printed rather than propagated.
 */
package app.chat;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import java.util.Locale;

class SearchTextWatcher9 implements TextWatcher {

    final SearchActivity owner;

    SearchTextWatcher9(SearchActivity activity) {
        owner = activity;
    }

    @Override
    public void onTextChanged(CharSequence cs, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence cs, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable editable) {

        try {
            if (owner.searchEditText != null && owner.items != null) {
                // Whitespace-only text counts as empty, so "   " takes the reset branch below.
                if (owner.searchEditText.getText().toString().trim().length() > 0) {
                    boolean listReady = false;
                    owner.isSearching = true;
                    String query = owner.searchEditText.getText().toString().trim();


                    if (owner.filteredItems != null) {
                        owner.filteredItems.clear();
                    }

                    int itemCount = owner.items.size();

                    for (int i = 0; i < itemCount; i++) {
                        SortableItem item = owner.items.get(i);
                        if (item != null) {
                            String src = item.getCode();
                            // The query is read and lower-cased again per item; for example " Foo
                            // " becomes "foo", which matches code "MyFoo.txt" but not "fo.txt".
                            String dest = owner.searchEditText.getText().toString();
                            dest = dest.toLowerCase(Locale.ENGLISH).trim();
                            src = src.toLowerCase(Locale.ENGLISH);
                            if (src.contains(dest)) {

                                owner.filteredItems.add(owner.items.get(i));

                                listReady = true;
                            }
                        }

                    }

                    // listReady turns true on the first match; with none, no new adapter is bound
                    // and the list is just hidden behind the empty view.
                    if (!listReady) {
                        owner.emptyView.setVisibility(View.VISIBLE);
                        owner.listView.setVisibility(View.GONE);

                    } else {
                        owner.emptyView.setVisibility(View.GONE);
                        owner.listView.setVisibility(View.VISIBLE);
                        owner.adapter = owner.new ResultAdapter(owner.context, owner.filteredItems, query);
                        owner.listView.setAdapter(owner.adapter);
                    }
                    owner.adapter.notifyDataSetChanged();
                } else {
                    owner.isSearching = false;
                    owner.emptyView.setVisibility(View.GONE);
                    if (owner.filteredItems != null) {
                        owner.filteredItems.clear();
                    }

                    owner.adapter = owner.new ResultAdapter(owner.context, owner.items, null);
                    owner.listView.setAdapter(owner.adapter);
                }
            } else {
                owner.isSearching = false;
                owner.emptyView.setVisibility(View.GONE);
                if (owner.filteredItems != null) {
                    owner.filteredItems.clear();
                }

                owner.adapter = owner.new ResultAdapter(owner.context, owner.items, null);
                owner.listView.setAdapter(owner.adapter);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
