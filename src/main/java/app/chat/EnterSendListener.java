/*
 * Toggles the enter-to-send setting when the enter-send row is tapped: it flips the activity's
 * enterSendDefault, updates the row label and icon selection to match, and commits the new value
 * to the "enter_send" preference. It works through the activity's package-private fields.
 */
package app.chat;

import android.view.View;
import android.widget.TextView;

class EnterSendListener implements View.OnClickListener {
    final ChatOptionsActivity owner;
    final TextView enterSendLabel;

    EnterSendListener(ChatOptionsActivity caos, TextView tv) {
        owner = caos;
        enterSendLabel = tv;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        owner.enterSendDefault = !owner.enterSendDefault;
        if (owner.enterSendDefault) {
            enterSendLabel.setText(AppUtils.getLocalizedString(owner, 2131165787));
            owner.sendOptionIconImageView.setSelected(true);
        } else {
            enterSendLabel.setText(AppUtils.getLocalizedString(owner, 2131165786));
            owner.sendOptionIconImageView.setSelected(false);
        }
        owner.sharedPreferences.edit().putBoolean("enter_send", owner.enterSendDefault).commit();
    }
}
