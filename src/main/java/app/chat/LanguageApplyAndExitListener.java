package app.chat;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;

import java.util.Locale;

/**
 * Applies the language at the clicked position, restarts the main screen and closes this screen.
 */
class LanguageApplyAndExitListener implements View.OnClickListener {
    final LanguageSettingsActivity.LanguageAdapter adapter;
    final int position;

    LanguageApplyAndExitListener(LanguageSettingsActivity.LanguageAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Resources resources = adapter.activity.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        SharedPreferences.Editor editor;
        // Position 0 stores the device's default locale string; the other positions store their
        // code from languageCodes.
        if (position == 0) {
            String myLanguage = Locale.getDefault().toString();
            configuration.locale = Locale.getDefault();
            editor = adapter.activity.preferences.edit();
            editor.putString("mylanguage", myLanguage);
            editor.putString("lname", adapter.activity.languageNames[position]);
        } else {
            configuration.locale = new Locale(adapter.activity.languageCodes[position]);
            editor = adapter.activity.preferences.edit();
            editor.putString("mylanguage", adapter.activity.languageCodes[position]);
            editor.putString("lname", adapter.activity.languageNames[position]);
        }

        // This uses the "select" drawable, not "selected" as the check box listener does.
        adapter.activity.currentHolder.checkBox.setBackgroundResource(R.drawable.select);
        editor.putInt("pos", position);
        // The choice is committed synchronously before the locale is applied and the main screen
        // restarts.
        editor.commit();

        resources.updateConfiguration(configuration, displayMetrics);
        Intent intent = new Intent(adapter.activity, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        adapter.activity.startActivity(intent);
        // The explicit finish closes this screen even when no MainActivity lies below it for
        // CLEAR_TOP to unwind.
        adapter.activity.finish();
    }
}
