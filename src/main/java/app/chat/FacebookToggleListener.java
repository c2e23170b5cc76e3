package app.chat;

import android.view.View;
import android.widget.Toast;

import com.galsano.gwc.StatusActivity;

public class FacebookToggleListener implements View.OnClickListener {
    final StatusActivity activity;

    public FacebookToggleListener(StatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // With no Facebook login, the box is unchecked again right after the tap and a short toast
        // explains why.
        if (!LoginStatus.isFacebookLoggedIn(StatusActivity.getHostContext(this.activity))) {
            Toast.makeText(StatusActivity.getHostContext(this.activity), "Please Login to FaceBook use Connected Accounts", Toast.LENGTH_SHORT).show();
            StatusActivity.getFacebookCheckBox(this.activity).setChecked(false);
        }
    }
}
