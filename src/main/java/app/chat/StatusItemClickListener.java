/*
 * Copies the tapped suggestion from the status screen's list into its text field, then puts the
 * cursor after the last character so typing continues at the end.
 */
package app.chat;

import android.view.View;
import android.widget.AdapterView;

import com.galsano.gwc.StatusActivity;

public class StatusItemClickListener implements AdapterView.OnItemClickListener {
    final StatusActivity activity;

    public StatusItemClickListener(StatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        StatusActivity.getStatusInput(this.activity).setText("" + ((String) StatusActivity.getStatusItems(this.activity).get(position)));
        StatusActivity.getStatusInput(this.activity).setSelection(StatusActivity.getStatusInput(this.activity).getText().length());
    }
}
