/*
 * Drives a mobile recharge form: the user picks a connection type, then an operator from the names
 * that choice supplies, enters a number and an amount, and submits. The dialog listener classes
 * write back into the package-visible fields, so the operator dialog has names only after a
 * connection type has been chosen. Submitting checks the form, bounds the amount by a credit limit
 * read from preferences, hands a built request string to the hosting activity and clears the form.
 * View fields are set in onCreateView and nulled in onDestroyView.
 */
package app.chat;

import android.app.AlertDialog;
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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;

public class RechargeFragment extends Fragment implements View.OnClickListener {

  TextView operatorView;
  TextView connectionTypeView;
  private TextView amountField;
  EditText mobileField;
  private TextView balanceView;
  private Button submitButton;
  /**
   * ConnectionTypeListener refills this list, and it is sorted in place each time the operator
   * dialog opens; until a type is chosen it is empty and so is the dialog.
   */
  ArrayList<String> operatorNames = new ArrayList<String>();
  ArrayAdapter<String> operatorAdapter;
  /**
   * Upper bound for a submitted amount, parsed again from the preference each time the view is
   * created.
   */
  int creditLimit;
  private Typeface typeface;
  /**
   * Hosting activity, cast in onCreateView; it holds the operator and circle code maps and
   * receives the finished request.
   */
  TopUpActivity activity;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_recharge, container, false);
    activity = (TopUpActivity) getActivity();
    typeface = AppUtils.getAvenirMediumTypeface(activity);
    // A missing preference yields "0", so the limit is 0 and every amount fails the at-least-10
    // check; a stored value that is not an integer throws NumberFormatException here.
    creditLimit = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("topup_credits", "0"));
    operatorView = (TextView) view.findViewById(R.id.operator);
    operatorView.setTypeface(typeface);
    connectionTypeView = (TextView) view.findViewById(R.id.connection_type);
    connectionTypeView.setTypeface(typeface);
    amountField = (TextView) view.findViewById(R.id.amount);
    amountField.setTypeface(typeface);
    mobileField = (EditText) view.findViewById(R.id.mobile);
    submitButton = (Button) view.findViewById(R.id.submitButton);
    submitButton.setTypeface(typeface);

    String code = ChatHelper.getCountryCode(activity);
    if (code != null && !TextUtils.isEmpty(code)) {
      if (!code.startsWith("+")) {
        if (!code.startsWith("++")) {
          if (code.startsWith("00")) {
          }
        }
      }
    }

    balanceView = (TextView) view.findViewById(R.id.balance_value);
    balanceView.setTypeface(typeface);
    // Shows the limit after the rupee label, so a limit of 250 appears as that label followed by
    // 250.
    balanceView.setText(AppUtils.getStringResource(activity, R.string.rupee_text) + creditLimit);

    // All three clickable views share this fragment as their listener, and onClick tells them
    // apart by view id.
    operatorView.setOnClickListener(this);
    connectionTypeView.setOnClickListener(this);
    submitButton.setOnClickListener(this);
    return view;
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.operator:
        showOperatorDialog();
        break;
      case R.id.submitButton:
        // Rejects the form while either chooser still reads its literal prompt text or the number
        // or the amount is empty; the else branch runs only when all four are filled.
        if (connectionTypeView.getText().toString().equals("Connection Type") || operatorView.getText().toString().equals("Select Operator")
            || mobileField.getText().toString().length() <= 0 || amountField.getText().toString().length() <= 0) {
          Toast.makeText(activity, AppUtils.getStringResource(getActivity(), R.string.complete_form_warning_text), Toast.LENGTH_SHORT).show();
        } else {
          if (connectionTypeView.getText().toString().equals("Connection Type") || operatorView.getText().toString().equals("Select Operator")) {
            if (!connectionTypeView.getText().toString().equals("Connection Type")) {
              Toast.makeText(activity, AppUtils.getStringResource(getActivity(), R.string.select_conn_warning_text), Toast.LENGTH_SHORT).show();
              return;
            }
            if (!operatorView.getText().toString().equals("Select Operator")) {
              Toast.makeText(activity, AppUtils.getStringResource(getActivity(), R.string.select_operator_warning_text), Toast.LENGTH_SHORT).show();
              return;
            }
          } else if (mobileField.getText().toString().length() <= 0 || amountField.getText().toString().length() <= 0) {
            if (amountField.getText().toString().length() > 0) {
              amountField.setError(null);
            } else {
              amountField.setError("Enter Amount");
            }
            if (mobileField.getText().toString().length() > 0) {
              mobileField.setError(null);
            } else {
              mobileField.setError("Enter mobile no");
            }

          } else {
            // The amount must lie between 10 and creditLimit inclusive. With a limit of 250, both
            // 10 and 250 pass, while 9 or 251 show the failure toast, and so does text that is
            // not a number or too large for an int.
            int amount = AppUtils.parseAmount(amountField.getText().toString());
            if (amount <= creditLimit && amount >= 10) {
              submitTopUp();
            } else {
              AppUtils.showToast(getActivity(), AppUtils.getStringResource(getActivity(), R.string.transaction_fail_text));
            }
          }

        }
        break;
      case R.id.connection_type:
        showConnectionTypeDialog();
        break;
    }
  }

  /**
   * Offers two fixed entries and passes this adapter to ConnectionTypeListener, which reads the
   * picked label back by position.
   */
  private void showConnectionTypeDialog() {
    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
    dialogBuilder.setTitle(AppUtils.getStringResource(getActivity(), R.string.connection_type_dialog_text));
    final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_item);
    arrayAdapter.add("PREPAID");
    arrayAdapter.add("POSTPAID");

    dialogBuilder.setNegativeButton(AppUtils.getStringResource(getActivity(), R.string.refer_cancel_button_text), new ConnectionTypeCancelListener(this));
    dialogBuilder.setAdapter(arrayAdapter, new ConnectionTypeListener(this, arrayAdapter));
    dialogBuilder.show();
  }

  /**
   * Builds a fresh adapter each time and stores it in operatorAdapter, because
   * OperatorSelectListener looks up the picked name there by position.
   */
  private void showOperatorDialog() {
    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
    dialogBuilder.setTitle(AppUtils.getStringResource(getActivity(), R.string.operator_dialog_text));
    operatorAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_item);
    // Sorting the shared list before copying makes the dialog order case-insensitive, so "alpha"
    // comes before "Beta".
    Collections.sort(operatorNames, new CaseInsensitiveComparator(this));
    operatorAdapter.addAll(operatorNames);
    dialogBuilder.setNegativeButton(AppUtils.getStringResource(getActivity(), R.string.refer_cancel_button_text), new OperatorCancelListener(this));
    dialogBuilder.setAdapter(operatorAdapter, new OperatorSelectListener(this));
    dialogBuilder.show();
  }

  /**
   * Builds the request from the current form text, sends it through the activity, then resets the
   * form; onClick calls it only after the amount check passes.
   */
  public void submitTopUp() {
    String operator = operatorView.getText().toString();
    String connectionType = connectionTypeView.getText().toString();
    String amount = amountField.getText().toString();

    String circle = activity.circleCodes.get("Andhra Pradesh");
    String operatorCode = activity.prepaidCodes.get(operator);
    String mobileNo = mobileField.getText().toString();

    // The request combines a fixed service label with the connection type text, operator code,
    // circle code, number and amount, in that argument order.
    String request = AppUtils.buildRechargeRequest(activity, "MOBILE", connectionType, operatorCode, circle, mobileNo, amount);

    activity.submitRecharge(request);
    // The reset runs after the hand-off, so the next entry starts from an empty form.
    resetForm();
  }

  /**
   * Empties both inputs and puts string resources back into the chooser views; the operator view
   * receives the operator dialog's title resource.
   */
  public void resetForm() {
    amountField.setText(null);
    mobileField.setText(null);
    operatorView.setText(AppUtils.getStringResource(getActivity(), R.string.operator_dialog_text));
    connectionTypeView.setText(AppUtils.getStringResource(getActivity(), R.string.connection_type_hint_text));
  }

  /**
   * Drops view references with the view; the next onCreateView assigns them again.
   */
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    connectionTypeView = null;
    operatorView = null;
    submitButton = null;
    amountField = null;
    mobileField = null;
    balanceView = null;
  }

}
