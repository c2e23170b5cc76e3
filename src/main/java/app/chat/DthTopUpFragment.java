/*
 * Builds the DTH recharge form hosted by TopUpActivity, using the same flow as the data-card form
 * but with a customer ID field and the host's dthCodes map. onCreateView caches the views, reads
 * the credit limit from default preferences and fills the country-code and credits labels. A
 * shared DthClickListener opens showOperatorDialog or checks the form and calls submitTopUp.
 * submitTopUp sends a "Dth" request through the host and resets the form.
 */
package app.chat;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

public class DthTopUpFragment extends Fragment {
    TextView operatorText;
    TextView cardNumberEdit;
    TextView amountEdit;
    Button submitButton;
    TopUpActivity host;
    private TextView countryCodeText;
    private TextView creditsText;
    int maxAmount;
    private Typeface typeface;
    private ArrayList<String> operatorNames = new ArrayList<>();
    View.OnClickListener clickListener = new DthClickListener(this);


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View layout = inflater.inflate(2130903281, container, false);
        // A missing "topup_credits" value gives 0, so no amount reaches the 10 minimum;
        // non-numeric text throws NumberFormatException.
        maxAmount = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("topup_credits", "0"));

        host =(TopUpActivity) getActivity();
        typeface = AppUtils.getAvenirMediumTypeface(host);
        operatorText = (TextView) layout.findViewById(2131625869);
        operatorText.setTypeface(typeface);
        cardNumberEdit = (TextView) layout.findViewById(2131625872);
        cardNumberEdit.setTypeface(typeface);
        amountEdit = (TextView) layout.findViewById(2131625870);
        amountEdit.setTypeface(typeface);
        submitButton = (Button) layout.findViewById(2131625871);
        submitButton.setTypeface(typeface);

        operatorText.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
        countryCodeText = (TextView) layout.findViewById(2131625020);
        countryCodeText.setTypeface(typeface);
        String code = ChatHelper.getCountryCode(host);
        // A leading "+" or "00" is stripped from the code, because the label below always adds its
        // own "+".
        if (code != null && !TextUtils.isEmpty(code)) {
            if (code.startsWith("++")) code = code.substring(2);
            else if (code.startsWith("+")) code = code.substring(1);
            else if (code.startsWith("00")) code = code.substring(2);
        }
        // For example, "+44" stored as the country code becomes "44" and is shown as "+44" after
        // the resource label and ":", then a space and the master contact.
        countryCodeText.setText(AppUtils.getStringResource(host, 2131166208) + ":" + "+" + code + " " + ChatHelper.getMasterContact((Context) host));
        creditsText = (TextView) layout.findViewById(2131625867);
        creditsText.setTypeface(typeface);
        // The limit is added directly after the label text.
        creditsText.setText(AppUtils.getStringResource(host, 2131166517) + "" + maxAmount);

        return layout;
    }


    final void showOperatorDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(AppUtils.getStringResource(getActivity(), 2131166561));

        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_item);
        // The list is cleared and refilled from dthCodes on every open, so repeated opens never
        // add duplicates.
        operatorNames.clear();
        operatorNames.addAll(host.dthCodes.keySet());
        Collections.sort(operatorNames, new DthOperatorComparator(this));
        adapter.addAll(operatorNames);

        builder.setNegativeButton(AppUtils.getStringResource(getActivity(), 2131165895), new DthDismissListener(this));


        // Picking an item puts its name, read from this adapter by position, into operatorText.
        builder.setAdapter(adapter, new DthOperatorSelectListener(this, adapter));

        builder.show();

    }

    public void submitTopUp() {
        String operator = operatorText.getText().toString();
        String amount = amountEdit.getText().toString();
        // The circle code is always read from the fixed key "Andhra Pradesh "; if that key is
        // absent, null goes into the request.
        String circle = host.circleCodes.get("Andhra Pradesh ");
        // The operator text is used as the key, so a name that is not in dthCodes gives a null
        // code.
        String code = host.dthCodes.get(operator);
        String datacard = cardNumberEdit.getText().toString();

        // The request is built with type "Dth" and the customer ID, handed to the host, and then
        // the form is cleared.
        String text = AppUtils.buildRechargeRequest(host, "Dth", null, code, circle, datacard, amount);
        host.submitRecharge(text);
        resetForm();
    }

    public void resetForm() {
        amountEdit.setText(null);
        operatorText.setText(AppUtils.getStringResource(getActivity(), 2131166561));
        cardNumberEdit.setText(null);


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releasing the cached views after the view is destroyed lets the hierarchy be freed;
        // onCreateView fills them again.
        operatorText = null;
        cardNumberEdit = null;
        countryCodeText = null;
        creditsText = null;
        amountEdit = null;
        submitButton = null;
    }
}
