package app.chat;

import android.view.View;
import android.widget.Toast;

import com.galsano.gwc.StatusActivity;

public class TumblrToggleListener implements View.OnClickListener {
    final StatusActivity activity;

    public TumblrToggleListener(StatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // With no Tumblr login, the box is unchecked again right after the tap and a long toast
        // explains why.
        if (!LoginStatus.isTumblrLoggedIn(StatusActivity.getHostContext(this.activity))) {
            StatusActivity.getTumblrCheckBox(this.activity).setChecked(false);
            Toast.makeText(StatusActivity.getHostContext(this.activity), "Please Login to Tumblr use Connected Accounts", Toast.LENGTH_LONG).show();
        }
    }
}
