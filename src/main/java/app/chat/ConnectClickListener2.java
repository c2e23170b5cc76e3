/*
 * Leaves the account screen for the home screen and finishes it, so the account screen does not
 * stay on the back stack.
 */
package app.chat;

import android.content.Intent;
import android.view.View;

/**
 * Bound to the sign-in screen's close button in SignInActivity.onCreate.
 */
class ConnectClickListener2 implements android.view.View.OnClickListener {
        final SignInActivity activity;

        ConnectClickListener2(SignInActivity googleDriveActivity) {

            this.activity = googleDriveActivity;
        }
        
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(activity, HomeActivity.class);
            activity.startActivity(intent);
            activity.finish();
        }
    }
