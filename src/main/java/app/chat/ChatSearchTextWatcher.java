/*
 * Filters the chat list as the user types. After each edit it rebuilds owner.filteredChats with
 * the chats whose message contains the trimmed query, ignoring case. It then installs a new
 * StarredAdapter over that subset and sets owner.searching. An empty query restores the full list.
 */
package app.chat;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import java.util.ArrayList;

class ChatSearchTextWatcher implements TextWatcher {

    ChatInfoActivity owner;

    ChatSearchTextWatcher(ChatInfoActivity activity) {
        this.owner = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        try {
            // The filtered list is replaced on every edit, even when the guard below skips the
            // rest.
            owner.filteredChats = new ArrayList<ChatOverview>();

            // When chats is null or empty, or a view is missing, the adapter already set is left
            // as it is.
            if (owner.chats != null && owner.chats.size() > 0 && owner.searchEdit != null && owner.listView != null) {

                if (owner.searchEdit.getText().toString().trim().length() > 0) {

                    String entertext = owner.searchEdit.getText().toString().trim();

                    int size = owner.chats.size();

                    for (int i = 0; i < size; i++) {

                        ChatOverview item = owner.chats.get(i);

                        if (item != null) {

                            String message = item.getChatMessage();

                            if (message != null && !TextUtils.isEmpty(message)) {
                                // The match ignores case on both sides. For example, the query
                                // "Hi" matches "oh hi there".
                                if (message.toLowerCase().contains(entertext.toLowerCase())) {
                                    owner.filteredChats.add(item);
                                }
                            }

                        }

                    }


                    // The query text goes to the new adapter, and the empty-query branch passes
                    // null instead.
                    owner.searching = true;
                    owner.adapter =  owner.new StarredAdapter(owner, owner.filteredChats, entertext);
                    owner.listView.setAdapter(owner.adapter);

                } else {
                    owner.searching = false;
                    owner.adapter =  owner.new StarredAdapter(owner, owner.chats, null);
                    owner.listView.setAdapter(owner.adapter);


                }


            }
        } catch (Exception e) {

            e.printStackTrace();

        }

    }
}
