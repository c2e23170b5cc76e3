/*
 * Saves the option picked in a choice dialog as a string preference and shows it in a summary
 * view, if one was given. The constructor fixes the key, the option list and the display mode, so
 * each instance serves one setting.
 */
package app;

import app.chat.SettingsActivity;
import android.content.DialogInterface;
import android.widget.TextView;

public class OptionClickListener implements DialogInterface.OnClickListener {
    final SettingsActivity settingsActivity;
    final String prefKey;
    final CharSequence[] options;
    /**
     * When false the summary reads title, colon, option, for example "Size:Large"; when true it
     * shows only "Large".
     */
    final boolean showTitlePrefix;
    final TextView summaryView;
    final String title;

    public OptionClickListener(SettingsActivity activity, String prefKey, CharSequence[] options, boolean showTitlePrefix, TextView summaryView, String title) {
        settingsActivity = activity;
        this.prefKey = prefKey;
        this.options = options;
        this.showTitlePrefix = showTitlePrefix;
        this.summaryView = summaryView;
        this.title = title;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which indexes options directly and must be within the array. commit writes the value
        // synchronously before the summary changes.
        settingsActivity.prefs.edit().putString(prefKey, options[which].toString()).commit();
        if(!showTitlePrefix) {
            if(summaryView != null)
                summaryView.setText((new StringBuilder()).append(title).append(":").append(options[which].toString()).toString());
        } else
        if(summaryView != null)
            summaryView.setText(options[which].toString());
    }
}
