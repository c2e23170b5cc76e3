/*
 * Handles the retry button of the inner MessageDialog popup. It dismisses the popup, then reruns
 * the nearby search with radius 100 on the owning activity when the network is up.
 */
package app.chat;

import android.app.Dialog;
import android.view.View;

class RetryClickListener5 implements View.OnClickListener {
  final LocationPickerActivity.MessageDialog messageDialog;
  final Dialog dialog;

  RetryClickListener5(LocationPickerActivity.MessageDialog messageDialog,
      Dialog dialog) {
    this.messageDialog = messageDialog;
    this.dialog = dialog;
  }

  @Override public void onClick(View v) {
    dialog.dismiss();

    if (AppUtils.isNetworkConnected(messageDialog.getActivity())) {
      messageDialog.getActivity().progressLayout.setVisibility(View.VISIBLE);
      messageDialog.getActivity().searchTask = messageDialog.getActivity().new NearbySearchTask(100);
      messageDialog.getActivity().searchTask.execute();
    }
    else {
      // Without a network, it shows a new popup through the activity's messageDialog, which
      // onMapReady assigns.
      messageDialog.getActivity().messageDialog.show(AppUtils.getStringResource(messageDialog.getActivity(), R.string.network_error));
    }
  }
}
