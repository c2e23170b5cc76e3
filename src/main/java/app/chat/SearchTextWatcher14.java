/*
 * Filters the owner's mentions as the search box changes. After each edit, it keeps the mentions
 * whose message contains the trimmed query, ignoring case. It regroups the matches with
 * markFirstInGroups and shows them through a new adapter that is given the query. A blank query
 * restores the full list with no query.
 */
package app.chat;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import java.util.ArrayList;

class SearchTextWatcher14 implements TextWatcher {

    final MentionsActivity owner;

    SearchTextWatcher14(MentionsActivity owner){
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        try {
            // Reset on every edit, before the early return, so allMentions holds nothing when
            // there is nothing to search.
            owner.allMentions = new ArrayList<ChatData>();
            if(owner.mentions==null || owner.mentions.size()<1 || owner.searchBox==null || owner.listView==null){
                return;
            }
            if(owner.searchBox.getText().toString().trim().length()>0) {
                String query = owner.searchBox.getText().toString().trim();
                int _size = owner.mentions.size();
                for (int x = 0; x < _size; x++) {
                    ChatData d = owner.mentions.get(x);
                    // Null entries and mentions with a null or empty message are skipped and never
                    // match.
                    if (d == null) {
                        continue;
                    }
                    String text = d.getMessage();
                    if (text == null || TextUtils.isEmpty(text)) {
                        continue;
                    }
                    // Case-insensitive substring match: query "Hi" matches "oh hi there".
                    if (text.toLowerCase().contains(query.toLowerCase())) {
                        owner.allMentions.add(d);
                    }
                }
                // Grouping is recomputed on the filtered subset, because items that were
                // neighbours in the full list may no longer be adjacent.
                owner.allMentions = owner.markFirstInGroups(owner.allMentions);
                MentionsActivity.MentionAdapter adapter = owner.new MentionAdapter(owner, 0, owner.allMentions, query);
                owner.listView.setAdapter(adapter);
            }
            else {
                // Whitespace-only text counts as blank here.
                MentionsActivity.MentionAdapter adapter = owner.new MentionAdapter(owner, 0, owner.mentions, null);
                owner.listView.setAdapter(adapter);
            }
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }
}
