package app.chat;

import android.view.View;
import android.widget.Toast;

import com.galsano.gwc.StatusActivity;

public class LinkedinToggleListener implements View.OnClickListener {
    final StatusActivity activity;

    public LinkedinToggleListener(StatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // With no LinkedIn login, the box is unchecked again right after the tap and a long toast
        // explains why.
        if (!LoginStatus.isLinkedInLoggedIn(StatusActivity.getHostContext(this.activity))) {
            StatusActivity.getLinkedinCheckBox(this.activity).setChecked(false);
            Toast.makeText(StatusActivity.getHostContext(this.activity), "Please Login to Linkedin use Connected Accounts", Toast.LENGTH_LONG).show();
        }
    }
}
