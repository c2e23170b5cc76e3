/*
 * Filters ApiConfig's allItems into filteredItems after every edit of the search field, matching
 * each item's code case-insensitively against the trimmed text. It then swaps in a new
 * DropboxFileAdapter carrying the filter text, or shows the empty view when nothing matches. Blank
 * text, or a missing field or list, restores the full list and clears isSearching.
 */
package app.chat;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import java.util.Locale;

class SearchTextWatcher11 implements TextWatcher{
	final ApiConfig owner;
	SearchTextWatcher11(ApiConfig owner){
		this.owner=owner;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void afterTextChanged(Editable editable) {
		try {
			if (owner.searchEditText != null && owner.allItems != null) {
				// Whitespace-only text counts as empty, so spaces alone never filter the list.
				if (owner.searchEditText.getText().toString().trim().length() > 0) {
					owner.isSearching = true;
					String filterString = owner.searchEditText.getText().toString().trim();
					boolean hasValue=false;
					if (owner.filteredItems != null) {
						owner.filteredItems.clear();
					}
					int count = owner.allItems.size();
					for (int i = 0; i < count; i++) {
						SortableItem item = owner.allItems.get(i);
						if (item != null) {
							String code = item.getCode();
							String filter = owner.searchEditText.getText().toString();
							// Example: the filter " Rep" matches the codes report.pdf and REPLY,
							// because both sides are lowercased in the English locale and the
							// filter is trimmed.
							if (code.toLowerCase(Locale.ENGLISH).contains(filter.toLowerCase(Locale.ENGLISH).trim())) {
								owner.filteredItems.add(owner.allItems.get(i));
								hasValue=true;
							}
						}
					}
					if(!hasValue){
						owner.emptyView.setVisibility(View.VISIBLE);
						owner.resultsList.setVisibility(View.GONE);
					}
					else{
						owner.emptyView.setVisibility(View.GONE);
						owner.resultsList.setVisibility(View.VISIBLE);
						owner.adapter = new DropboxFileAdapter(owner.context, owner.filteredItems, null, filterString);
						owner.resultsList.setAdapter(owner.adapter);
					}
					// When nothing matched, this refreshes whichever adapter was set before, while
					// the list stays hidden.
					owner.adapter.notifyDataSetChanged();
				}
				else{
					
					owner.isSearching = false;
					owner.emptyView.setVisibility(View.GONE);
					if (owner.filteredItems != null) 
						owner.filteredItems.clear();
					owner.adapter = new DropboxFileAdapter(owner.context, owner.allItems,null,null);
					owner.resultsList.setAdapter(owner.adapter);
				}
			}

			else{
				owner.isSearching = false;
				owner.emptyView.setVisibility(View.GONE);
				if (owner.filteredItems != null) 
					owner.filteredItems.clear();
				owner.adapter = new DropboxFileAdapter(owner.context, owner.allItems,null,null);
				owner.resultsList.setAdapter(owner.adapter);
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
