/*
 * Handles clicks on the data-card top-up form. The operator field opens the operator picker, and
 * the submit button checks the form before anything is sent. The checks read the view fields and
 * maxAmount that DataCardTopUpFragment sets in onCreateView, and it nulls those fields in
 * onDestroyView.
 */
package app.chat;

import android.view.View;
import android.widget.Toast;

class DataCardClickListener implements View.OnClickListener {
    final DataCardTopUpFragment fragment;

    DataCardClickListener(DataCardTopUpFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // This is the operator field's id, so tapping the field opens the picker instead of
            // editing text.
            case 2131625869:
                fragment.showOperatorDialog();
                break;
            case 2131625871:
                // Any gap shows one generic toast: the operator still reads "Select Operator", or
                // the card number or the amount is empty.
                if (fragment.operatorText.getText().toString().equals("Select Operator") || fragment.cardNumberEdit.getText().toString().length() <= 0 || fragment.amountEdit.getText().toString().length() <= 0) {
                    Toast.makeText(fragment.host, AppUtils.getStringResource(fragment.getActivity(), 2131166396), Toast.LENGTH_SHORT).show();
                } else {
                    if (!fragment.operatorText.getText().toString().equals("Select Operator")) {

                        if (fragment.cardNumberEdit.getText().toString().length() <= 0 || fragment.amountEdit.getText().toString().length() <= 0) {
                            // Passing null clears an earlier error on a field that is now filled,
                            // so only the empty fields stay flagged.
                            fragment.amountEdit.setError(fragment.amountEdit.getText().toString().length() > 0 ? null : "Enter Amount");
                            fragment.cardNumberEdit.setError(fragment.cardNumberEdit.getText().toString().length() > 0 ? null : "Enter data card no");
                        } else {
                            // The amount must lie in 10..maxAmount inclusive; with a maxAmount of
                            // 500, 10 and 500 pass but 9 and 501 do not. Non-numeric or
                            // out-of-range text is rejected the same way.
                            int amount = AppUtils.parseAmount(fragment.amountEdit.getText().toString());
                            if (amount <= fragment.maxAmount && amount >= 10) {
                                // A request is sent only here, after all fields are filled and the
                                // amount is in range; submitTopUp also resets the form.
                                fragment.submitTopUp();
                            } else {
                                // An amount outside the range keeps the form as typed, so the user
                                // can correct it and tap again.
                                AppUtils.showToast(fragment.getActivity(), AppUtils.getStringResource(fragment.getActivity(), 2131166257));
                            }
                        }
                    } else {
                        if (!fragment.operatorText.getText().toString().equals("Select Operator"))
                            Toast.makeText(fragment.host, AppUtils.getStringResource(fragment.getActivity(), 2131166556), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }

    }
}
