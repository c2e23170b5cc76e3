/*
 * Click handler for the mute dialog that turns the selected duration option into a mute-until
 * time. It dismisses the dialog, adds the chosen span to the current time, writes the time and a
 * duration label to the repository, then mirrors both into the activity's muteState, the until
 * label and the mute icon. The options are checked in the order two hours, eight hours, week,
 * year, so the first selected one wins; with none selected only the dialog closes.
 */
package app.chat;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

import java.util.Calendar;

class MuteDurationOnClickListener implements View.OnClickListener {
    final GroupChatActivity2 activity;
    final Dialog dialog;

    MuteDurationOnClickListener(final GroupChatActivity2 groupChatActivity, final Dialog dialog) {
        this.activity = groupChatActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View view) {
        this.dialog.dismiss();
        // Calendar.getInstance starts at the current time in the default time zone; each branch
        // adds its span to this same instance.
        final Calendar instance = Calendar.getInstance();
        if (this.activity.twoHourOption.isSelected()) {
            instance.add(Calendar.HOUR, 2);
            // The stored value is epoch milliseconds as a decimal string: for a start of 1,000,000
            // ms, two hours add 7,200,000 and "8200000" is saved with label "2".
            this.activity.chatRepo.setMute(this.activity.chatId, "" + instance.getTimeInMillis(), true, "2");
            final String untilMillis = "" + instance.getTimeInMillis();
            if (untilMillis != null && !TextUtils.isEmpty(untilMillis)) {
                final String untilText = DateUtils.formatUntil(untilMillis);
                // The until label becomes visible only when formatting yields text; otherwise
                // it keeps its previous visibility and text.
                if (untilText != null && !TextUtils.isEmpty(untilText)) {
                    this.activity.muteUntilView.setVisibility(View.VISIBLE);
                    this.activity.muteUntilView.setText(untilText);
                }
            }
            // The labels "2", "8", "week" and "year" written to muteState match those passed to
            // setMute, so repository and in-memory state agree.
            this.activity.muteState.setMuted(true);
            this.activity.muteState.setMuteDuration("2");
            this.activity.muteState.setMuteUntil("" + instance.getTimeInMillis());
            // Every mute branch sets this same icon resource id, distinct from the one
            // ClearChatOnClickListener sets when unmuting.
            this.activity.muteIcon.setImageResource(2130839973);
        }
        else if (this.activity.eightHourOption.isSelected()) {
            instance.add(Calendar.HOUR, 8);
            // Eight hours from the same 1,000,000 ms start gives 1,000,000 + 28,800,000, saved as
            // "29800000" with label "8".
            this.activity.chatRepo.setMute(this.activity.chatId, "" + instance.getTimeInMillis(), true, "8");
            final String untilMillis = "" + instance.getTimeInMillis();
            if (untilMillis != null && !TextUtils.isEmpty(untilMillis)) {
                final String untilText = DateUtils.formatUntil(untilMillis);
                if (untilText != null && !TextUtils.isEmpty(untilText)) {
                    this.activity.muteUntilView.setVisibility(View.VISIBLE);
                    this.activity.muteUntilView.setText(untilText);
                }
            }
            this.activity.muteState.setMuted(true);
            this.activity.muteState.setMuteDuration("8");
            this.activity.muteState.setMuteUntil("" + instance.getTimeInMillis());
            this.activity.muteIcon.setImageResource(2130839973);
        }
        else if (this.activity.weekOption.isSelected()) {
            // Adding one DAY_OF_WEEK_IN_MONTH moves the time seven days
            // ahead.
            instance.add(Calendar.DAY_OF_WEEK_IN_MONTH, 1);
            // Unlike the hour branches, the week and year spans are calendar-based, so the saved
            // millisecond gap can differ from a fixed count when a daylight-saving change falls
            // inside it.
            this.activity.chatRepo.setMute(this.activity.chatId, "" + instance.getTimeInMillis(), true, "week");
            final String untilMillis = "" + instance.getTimeInMillis();
            if (untilMillis != null && !TextUtils.isEmpty(untilMillis)) {
                final String untilText = DateUtils.formatUntil(untilMillis);
                if (untilText != null && !TextUtils.isEmpty(untilText)) {
                    this.activity.muteUntilView.setVisibility(View.VISIBLE);
                    this.activity.muteUntilView.setText(untilText);
                }
            }
            this.activity.muteState.setMuted(true);
            this.activity.muteState.setMuteDuration("week");
            this.activity.muteState.setMuteUntil("" + instance.getTimeInMillis());
            this.activity.muteIcon.setImageResource(2130839973);
        }
        else if (this.activity.yearOption.isSelected()) {
            // The calendar accounts for leap days and month lengths.
            instance.add(Calendar.YEAR, 1);
            this.activity.chatRepo.setMute(this.activity.chatId, "" + instance.getTimeInMillis(), true, "year");
            final String untilMillis = "" + instance.getTimeInMillis();
            if (untilMillis != null && !TextUtils.isEmpty(untilMillis)) {
                final String untilText = DateUtils.formatUntil(untilMillis);
                if (untilText != null && !TextUtils.isEmpty(untilText)) {
                    this.activity.muteUntilView.setVisibility(View.VISIBLE);
                    this.activity.muteUntilView.setText(untilText);
                }
            }
            this.activity.muteState.setMuted(true);
            this.activity.muteState.setMuteDuration("year");
            this.activity.muteState.setMuteUntil("" + instance.getTimeInMillis());
            this.activity.muteIcon.setImageResource(2130839973);
        }
    }
}
