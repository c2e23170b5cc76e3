package app.chat;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import java.util.ArrayList;

class SearchTextWatcher14 implements TextWatcher {

    final WallSearchFragment owner;

    SearchTextWatcher14(WallSearchFragment owner){
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        try {
            owner.filteredMessages = new ArrayList<ChatData>();
            if(owner.messages==null || owner.messages.size()<1 || owner.searchField==null || owner.listView==null){
                return;
            }
            if(owner.searchField.getText().toString().trim().length()>0) {
                String query = owner.searchField.getText().toString().trim();
                int _size = owner.messages.size();
                for (int x = 0; x < _size; x++) {
                    ChatData d = (ChatData) owner.messages.get(x);
                    if (d == null) {
                        continue;
                    }
                    String text = d.getMessage();
                    if (text == null || TextUtils.isEmpty(text)) {
                        continue;
                    }
                    if (text.toLowerCase().contains(query.toLowerCase())) {
                        owner.filteredMessages.add(d);
                    }
                }
                owner.filteredMessages = owner.prepareMessages(owner.filteredMessages);
                WallSearchFragment.WallSearchAdapter adapter = owner.new WallSearchAdapter(owner, 0, owner.filteredMessages, query);
                owner.listView.setAdapter(adapter);
            }
            else {
                WallSearchFragment.WallSearchAdapter adapter = owner.new WallSearchAdapter(owner, 0, owner.messages, null);
                owner.listView.setAdapter(adapter);
            }
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }
}
