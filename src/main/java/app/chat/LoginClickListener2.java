/*
 * On click, opens GoogleAuthActivity for a result with request code 2125, which DriveConfig
 * receives.
 */
package app.chat;

import android.content.Intent;
import android.view.View;

class LoginClickListener2 implements View.OnClickListener {

    final DriveConfig owner;

    LoginClickListener2(DriveConfig driveConfig) {
        this.owner = driveConfig;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(owner.context, GoogleAuthActivity.class);
        owner.startActivityForResult(i, 2125);
    }
}
