package app.chat;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

/**
 * STAND-IN for the Twitter sign-in screen (the Twitter SDK can't be had here). Twitter sign-in cannot be reached from this build, so the screen says so
 * and closes at once: the account stays not signed in and no token is stored.
 */
public class TwitterLoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Twitter sign-in");
        Toast.makeText(this, "Twitter sign-in is not available", Toast.LENGTH_LONG).show();
        setResult(RESULT_CANCELED);
        finish();
    }
}
