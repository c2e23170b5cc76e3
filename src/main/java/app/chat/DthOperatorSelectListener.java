/*
 * Writes the DTH operator name tapped in the picker into the fragment's operator field, which
 * submitTopUp then looks up in dthCodes.
 */
package app.chat;

import android.content.DialogInterface;
import android.widget.ArrayAdapter;

class DthOperatorSelectListener implements DialogInterface.OnClickListener {

    final DthTopUpFragment fragment;
    final ArrayAdapter adapter;

   DthOperatorSelectListener(DthTopUpFragment fragment, ArrayAdapter adapter) {
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        String strName = (String) adapter.getItem(which);
        fragment.operatorText.setText(strName);
    }
}
