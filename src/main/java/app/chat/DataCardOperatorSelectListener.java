/*
 * Copies the operator name tapped in the picker into the fragment's operator field; submitTopUp
 * later uses that text as the key into the host's dataCardCodes map.
 */
package app.chat;

import android.content.DialogInterface;
import android.widget.ArrayAdapter;

class DataCardOperatorSelectListener implements DialogInterface.OnClickListener {

    final DataCardTopUpFragment fragment;
    final ArrayAdapter adapter;

    DataCardOperatorSelectListener(DataCardTopUpFragment fragment,
                                   ArrayAdapter adapter) {
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        String strName = (String) adapter.getItem(which);
        fragment.operatorText.setText(strName);

    }
}
