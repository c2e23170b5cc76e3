/*
 * Filters ChannelsFragment's channel list as the search text changes. After each edit it rebuilds
 * filteredChannels from channels and swaps the list's adapter, or shows the empty text when
 * nothing matches.
 */
package app.chat;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher5 implements TextWatcher {
    final ChannelsFragment fragment;

    SearchTextWatcher5(ChannelsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // With no channels loaded, edits change nothing on screen.
        if (this.fragment.channels.size() > 0) {
            if (this.fragment.searchEditText.getText().toString().length() > 0) {
                this.fragment.searchActive = true;
                String lowerCase = this.fragment.searchEditText.getText().toString().toLowerCase();
                this.fragment.filteredChannels.clear();
                int i = 0;
                while (i < this.fragment.channels.size()) {
                    // Channel names match on their prefix, ignoring '#'
                    if (!(this.fragment.channels.get(i).getUpdatedAt() == null || !this.fragment.channels.get(i).getUpdatedAt().replace("#", "").toLowerCase().startsWith(lowerCase))) {
                        this.fragment.filteredChannels.add(this.fragment.channels.get(i));
                    }
                    i++;
                }
                // filteredChannels is one list reused across edits, so each new adapter holds that
                // same object.
                if (this.fragment.filteredChannels.size() > 0) {
                    ChannelsFragment.ChannelsAdapter chatHeaderAdapter = this.fragment.new ChannelsAdapter(this.fragment.context, this.fragment.filteredChannels);
                    this.fragment.channelList.setAdapter(chatHeaderAdapter);
                    this.fragment.channelList.setVisibility(View.VISIBLE);
                    this.fragment.emptyText.setVisibility(View.GONE);
                } else {
                    // When nothing matches, the list is hidden and emptyText shows whatever text
                    // it already holds.
                    this.fragment.channelList.setVisibility(View.GONE);
                    this.fragment.emptyText.setVisibility(View.VISIBLE);
                }
            } else {
                // An emptied field restores the full list but leaves searchActive as it was.
                this.fragment.emptyText.setVisibility(View.GONE);
                this.fragment.channelList.setVisibility(View.VISIBLE);
                ChannelsFragment.ChannelsAdapter chatHeaderAdapter = this.fragment.new ChannelsAdapter(this.fragment.context, this.fragment.channels);
                this.fragment.channelList.setAdapter(chatHeaderAdapter);
                this.fragment.channelList.setVisibility(View.VISIBLE);
            }
        }
    }
}
