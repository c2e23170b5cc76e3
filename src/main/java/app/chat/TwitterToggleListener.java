package app.chat;

import android.view.View;
import android.widget.Toast;

import com.galsano.gwc.StatusActivity;

public class TwitterToggleListener implements View.OnClickListener {
    final StatusActivity activity;

    public TwitterToggleListener(StatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // With no Twitter login, the box is unchecked again right after the tap and a long toast
        // explains why.
        if (!LoginStatus.isTwitterLoggedIn(StatusActivity.getHostContext(this.activity))) {
            StatusActivity.getTwitterCheckBox(this.activity).setChecked(false);
            Toast.makeText(StatusActivity.getHostContext(this.activity), "Please Login to Twitter use Connected Accounts", Toast.LENGTH_LONG).show();
        }
    }
}
