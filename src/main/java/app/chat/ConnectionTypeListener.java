/*
 * Applies a connection type choice: it shows the chosen label and refills the fragment's operator
 * name list from the keys of the activity's prepaid or postpaid code map, and the operator dialog
 * later reads that list.
 */
package app.chat;

import android.content.DialogInterface;
import android.widget.ArrayAdapter;

class ConnectionTypeListener implements DialogInterface.OnClickListener {
  final RechargeFragment fragment;
  final ArrayAdapter adapter;

  ConnectionTypeListener(RechargeFragment fragment, ArrayAdapter adapter) {
    this.fragment = fragment;
    this.adapter = adapter;
  }

  @Override
  public void onClick(DialogInterface dialog, int item) {
    String connectionType = (String) adapter.getItem(item);
    fragment.connectionTypeView.setText(connectionType);
    // Clearing first stops names from an earlier choice from mixing in.
    fragment.operatorNames.clear();
    // Case is ignored, so the dialog's "PREPAID" matches, and any other entry takes the postpaid
    // codes.
    if (connectionType.equalsIgnoreCase("Prepaid")) {
      fragment.operatorNames.addAll(fragment.activity.prepaidCodes.keySet());
    } else {
      fragment.operatorNames.addAll(fragment.activity.postpaidCodes.keySet());
    }
  }
}
