package app.chat;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;

import java.util.Locale;

/**
 * Handles a tap on the whole row. Unlike the other listeners, it treats position 0 like any other
 * code and does not store "lname".
 */
class LanguageSwitchListener implements View.OnClickListener {
    final LanguageSettingsActivity.LanguageAdapter adapter;
    final int position;

    LanguageSwitchListener(LanguageSettingsActivity.LanguageAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        SharedPreferences.Editor edit = adapter.activity.preferences.edit();
        edit.putString("mylanguage", adapter.activity.languageCodes[position]);
        edit.putInt("pos", position);
        // The choice is committed before the configuration change and the restart.
        edit.commit();

        Locale locale = new Locale(adapter.activity.languageCodes[position]);
        Resources resources = adapter.activity.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, displayMetrics);
        Intent intent = new Intent(adapter.activity, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        adapter.activity.startActivity(intent);
        // This runs after startActivity and marks the most recently bound row.
        adapter.activity.currentHolder.checkBox.setBackgroundResource(R.drawable.select);
    }
}
