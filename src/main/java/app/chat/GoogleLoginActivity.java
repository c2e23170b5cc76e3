package app.chat;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

/**
 * STAND-IN for the Google sign-in screen (the Google SDK can't be had here). Google sign-in cannot be reached from this build, so the screen says so
 * and closes at once: the account stays not signed in and no token is stored.
 */
public class GoogleLoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Google sign-in");
        Toast.makeText(this, "Google sign-in is not available", Toast.LENGTH_LONG).show();
        setResult(RESULT_CANCELED);
        finish();
    }
}
