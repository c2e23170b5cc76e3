/*
 * Dismisses the activity's current choice dialog on click; showChoiceDialog attaches it to that
 * dialog's cancel label.
 */
package app.chat;

import android.view.View;

class DismissClickListener4 implements View.OnClickListener {
    final PrivacySettingsActivity activity;
    DismissClickListener4(PrivacySettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.choiceDialog.dismiss();
    }
}
