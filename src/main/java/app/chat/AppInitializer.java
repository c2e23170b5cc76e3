/*
 * Start-up work that AppInitializer runs later on the main thread. It loads the SMS-check flag,
 * resets the locale and applies the saved language, then registers the application for activity
 * lifecycle callbacks and the screen-off broadcast.
 */
package app.chat;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

class AppInitializer implements Runnable {

    final MainApplication app;

    AppInitializer(MainApplication callback) {
        this.app = callback;
    }

    @Override
    public void run() {
        SharedPreferences sPrefs = app.getSharedPreferences("smscheck", Context.MODE_PRIVATE);
        // Defaults to true when the flag was never stored.
        MainApplication.smsCheckEnabled = sPrefs.getBoolean("sms_check", true);
        app.resetLocaleToDefault();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app.getApplicationContext());
        String lang = prefs.getString("mylanguage", "");
        // Runs after the reset above, so the stored "mylanguage" value is applied on top of the
        // device language.
        app.setLocale(lang);

        app.registerActivityLifecycleCallbacks(app);
        app.registerReceiver(app.screenOffReceiver, new IntentFilter("android.intent.action.SCREEN_OFF"));
    }
}
