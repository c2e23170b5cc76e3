package app.chat;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.galsano.gwc.R;
import com.galsano.gwc.UandMeWelcomeScreen;

/**
 * The settings hub's "delete account" row. No server method removes an account, so this removes it
 * from the device: after a confirmation the chats, contacts and preferences are cleared and the app
 * starts again at the welcome screen.
 */
public class DeleteAccountActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AlertDialog.Builder(this)
                .setMessage(R.string.delete_account_confirm)
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ChatHelper.clearDatabases(DeleteAccountActivity.this);
                        ChatHelper.clearAllPreferences(DeleteAccountActivity.this);
                        startActivity(new Intent(DeleteAccountActivity.this, UandMeWelcomeScreen.class)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        finish();
                    }
                })
                .setNegativeButton(R.string.alert_cancel, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                })
                .show();
    }
}
