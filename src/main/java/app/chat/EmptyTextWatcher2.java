/*
 * Text watcher whose three callbacks are all empty, so attaching it to a field changes nothing in
 * response to typing; the EmptyView owner is only stored.
 */
package app.chat;

import android.text.Editable;
import android.text.TextWatcher;

class EmptyTextWatcher2 implements TextWatcher {

    final EmptyView owner;

    EmptyTextWatcher2(EmptyView owner) {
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

    }

}
