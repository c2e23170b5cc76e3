/*
 * Filters the joined-group list live as the user types into the search field, rebinding
 * host.groupList each time. Only afterTextChanged acts: a non-empty query refetches groups from
 * host.groupRepository, keeps the matches in host.filteredGroups, copies them into host.groups and
 * toggles the empty view, while an empty query restores the full list. The loaded and
 * reloadPending flags it sets are read back by SearchMenuListener7 on collapse.
 */
package app.chat;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import java.util.Locale;

class SearchTextWatcher7 implements TextWatcher
{
    final SearchHost host;
    
    SearchTextWatcher7(final SearchHost host) {
        this.host = host;
    }
    
    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
    }
    
    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }
    
    @Override
    public void afterTextChanged(final Editable editable) {
        try {
            // Nothing is filtered until both the field and the list exist.
            if (this.host.searchInput == null || this.host.groupList == null) {
                return;
            }
            final String trim = this.host.searchInput.getText().toString().trim().toLowerCase();
            if (trim.length() > 0) {
                this.host.loaded = true;
                // reloadPending tells the collapse handler to refetch the unfiltered list.
                this.host.reloadPending = true;
                this.host.groups = this.host.groupRepository.getJoinedGroups();
                this.host.filteredGroups.clear();
                // Keep groups whose name contains the query (case-insensitive) or whose id contains it
                for (int i = 0; i < this.host.groups.size(); ++i) {
                    final GroupData group = this.host.groups.get(i);
                    if (group != null) {
                        final String groupId = group.getGroupId();
                        final String groupName = group.getGroupName();
                        final String string = this.host.searchInput.getText().toString();
                        // Names match case-insensitively on the trimmed text, but ids match the
                        // raw text as typed: query " Ab " tests names for "ab" and ids for " Ab ".
                        if (groupName.toLowerCase(Locale.ENGLISH).contains(string.toLowerCase(Locale.ENGLISH).trim()) || (groupId != null && groupId.contains(string))) {
                            this.host.filteredGroups.add(this.host.groups.get(i));
                        }
                    }
                }
                // The empty view shows only when nothing matched.
                if (this.host.filteredGroups.size() > 0) {
                    this.host.emptyView.setVisibility(View.GONE);
                    this.host.groupList.setVisibility(View.VISIBLE);
                }
                else {
                    this.host.emptyView.setVisibility(View.VISIBLE);
                    this.host.groupList.setVisibility(View.GONE);
                }
                // host.groups is overwritten in place with the matches, so the adapter below shows
                // only them.
                this.host.groups.clear();
                this.host.groups.addAll(this.host.filteredGroups);
                this.host.groupList.setAdapter(new GroupListAdapter(this.host.context, this.host.groups));
            }
            else {
                this.host.emptyView.setVisibility(View.GONE);
                this.host.groupList.setVisibility(View.VISIBLE);
                // An empty query already restores the full list here, so collapse has nothing left
                // to reload.
                this.host.reloadPending = false;
                this.host.groups.clear();
                this.host.groups = this.host.groupRepository.getJoinedGroups();
                this.host.groupList.setAdapter(new GroupListAdapter(this.host.context, this.host.groups));
            }
        }
        catch (Exception ex) {
            // Any exception, such as a group with a null name, is only printed, leaving the views
            // as they were last set.
            ex.printStackTrace();
        }
    }
}
