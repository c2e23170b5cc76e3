package app.chat;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The preferences store that MainApplication creates once: the pattern lock's settings
 * ("pattern_avail", "pattern"). prefs and sharedPreferences are the same private store.
 */
public class EncryptedPreferences {

    public static SharedPreferences prefs;
    public SharedPreferences sharedPreferences;

    public EncryptedPreferences(Context context) {
        sharedPreferences = context.getSharedPreferences("secure_prefs", Context.MODE_PRIVATE);
        prefs = sharedPreferences;
    }
}
