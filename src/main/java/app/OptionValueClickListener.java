/*
 * Saves the chosen option's text under one preference key, like the plain option listener does. It
 * also stores, under a second key, the int that the activity's parseColor returns for that text,
 * then updates the summary view if one was given.
 */
package app;

import app.chat.SettingsActivity;
import android.content.DialogInterface;
import android.widget.TextView;

public class OptionValueClickListener implements DialogInterface.OnClickListener {
    final SettingsActivity settingsActivity;
    final String prefKey;
    final CharSequence[] options;
    /**
     * Key for the int form of the chosen option, as computed by parseColor.
     */
    final String valueKey;
    final boolean showTitlePrefix;
    final TextView summaryView;
    final String title;

    public OptionValueClickListener(SettingsActivity activity, String prefKey, CharSequence[] options, String valueKey, boolean showTitlePrefix, TextView summaryView, String title) {
        settingsActivity = activity;
        this.prefKey = prefKey;
        this.options = options;
        this.valueKey = valueKey;
        this.showTitlePrefix = showTitlePrefix;
        this.summaryView = summaryView;
        this.title = title;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        settingsActivity.prefs.edit().putString(prefKey, options[which].toString()).commit();
        // A second editor and commit store the parsed int, so one choice writes both keys from the
        // same option text.
        settingsActivity.prefs.edit().putInt(valueKey, settingsActivity.parseColor(options[which].toString())).commit();
        // False gives a "title:option" summary; true shows the option text alone.
        if(!showTitlePrefix) {
            if(summaryView != null)
                summaryView.setText((new StringBuilder()).append(title).append(":").append(options[which].toString()).toString());
        } else
        if(summaryView != null)
            summaryView.setText(options[which].toString());
    }
}
