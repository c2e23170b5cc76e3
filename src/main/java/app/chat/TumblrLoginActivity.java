package app.chat;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

/**
 * STAND-IN for the Tumblr sign-in screen (the Tumblr SDK can't be had here). Tumblr sign-in cannot be reached from this build, so the screen says so
 * and closes at once: the account stays not signed in and no token is stored.
 */
public class TumblrLoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Tumblr sign-in");
        Toast.makeText(this, "Tumblr sign-in is not available", Toast.LENGTH_LONG).show();
        setResult(RESULT_CANCELED);
        finish();
    }
}
