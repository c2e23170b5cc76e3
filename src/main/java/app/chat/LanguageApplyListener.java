package app.chat;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;

import java.util.Locale;

/**
 * Applies the language at the clicked position and restarts the main screen.
 */
class LanguageApplyListener implements View.OnClickListener {
    final LanguageSettingsActivity.LanguageAdapter adapter;
    final int position;

    LanguageApplyListener(LanguageSettingsActivity.LanguageAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        Resources resources = adapter.activity.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        SharedPreferences.Editor editor;
        // Position 0 stands for the device language. It stores the default locale string, such as
        // "en_US", instead of an entry from languageCodes.
        if (position == 0) {
            // device language
            String lang = Locale.getDefault().getISO3Language();
            String lang2 = Locale.getDefault().toString();
            configuration.locale = Locale.getDefault();
            editor = adapter.activity.preferences.edit();
            editor.putString("mylanguage", lang2);
            editor.putString("lname", adapter.activity.languageNames[position]);
        } else {
            configuration.locale = new Locale(adapter.activity.languageCodes[position]);
            editor = adapter.activity.preferences.edit();
            editor.putString("mylanguage", adapter.activity.languageCodes[position]);
            editor.putString("lname", adapter.activity.languageNames[position]);
        }
        // This changes the check box of the most recently bound row.
        adapter.activity.currentHolder.checkBox.setBackgroundResource(R.drawable.selected);
        editor.putInt("pos", position);
        // commit writes synchronously, so the choice is saved before the main screen restarts.
        editor.commit();


        // The app resources are updated in place before the restart, so the restarted screen uses
        // the new locale.
        resources.updateConfiguration(configuration, displayMetrics);
        Intent intent = new Intent(adapter.activity, MainActivity.class);
        // CLEAR_TOP finishes any activities above an existing MainActivity in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        adapter.activity.startActivity(intent);
    }
}
