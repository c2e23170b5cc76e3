/*
 * Watches the mobile number field, but every callback has an empty body, so typing triggers no
 * validation or state change here.
 */
package app.chat;

import android.text.Editable;
import android.text.TextWatcher;

class EmptyTextWatcher implements TextWatcher {
    final PhoneVerifyActivity activity;

    EmptyTextWatcher(final PhoneVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence c, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
