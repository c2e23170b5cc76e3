/*
 * Shows the connected drive account with its image, a close button that goes to HomeActivity, and
 * a disconnect button handled by SignOutClickListener. It opens the same accountinfo preferences
 * as OneDriveActivity and takes the DriveClient that OneDriveActivity stored on the application.
 */
package app.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;

public class SignInActivity extends BaseActivity {
    DriveClient oneDriveClient;
    ImageView closeButton;
    SharedPreferences prefs;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_one_drive;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences("accountinfo", Context.MODE_PRIVATE);
        ImageView imageView = (ImageView)findViewById(R.id.image_view);
        imageView.setImageResource(R.drawable.onedrive_account);
        closeButton = (ImageView)findViewById(R.id.close_button);
        closeButton.setOnClickListener(new ConnectClickListener2(this));
        // Reads the client stored by OneDriveActivity through setMainHandler, so this field stays
        // null unless that screen created one earlier in the process.
        oneDriveClient = ((MainApplication) getApplication()).getMainHandler();
        Button disconnect = (Button)findViewById(R.id.disconnect_account);
        disconnect.setOnClickListener(new SignOutClickListener(this));
    }
}
