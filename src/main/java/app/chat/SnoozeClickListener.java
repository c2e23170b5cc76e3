/*
 * Applies the snooze length chosen in a dialog to the open chat's contact. The dialog closes
 * first, then the first selected of four options, 2 hours, 8 hours, one week or one year, is added
 * to the current time. The end time in milliseconds, as a decimal string, is saved with a label
 * through updateContactMute. It is also shown in bannerView when DateUtils.formatUntil returns
 * text and copied onto the in-memory contact, whose avatar image is replaced. With no option
 * selected, only the dialog closes.
 */
package app.chat;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

import java.util.Calendar;

class SnoozeClickListener implements View.OnClickListener {
    final ChatActivity owner;
    final Dialog dialog;

    SnoozeClickListener(final ChatActivity _owner, Dialog _dialog) {
        owner = _owner;
        dialog = _dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // One Calendar is read several times after its single add, so the database, the banner and
        // the contact all get the same end time.
        Calendar calendar = Calendar.getInstance();
        if (owner.timerOffIcon.isSelected()) {
            // Calendar.HOUR adds hours of clock time: 10:00 plus 2 gives 12:00, and 23:00 plus 2
            // rolls over to 01:00 the next day.
            calendar.add(Calendar.HOUR, 2);
            owner.chatDb.updateContactMute(owner.contactNumber, "" + calendar.getTimeInMillis(), true, "2");
            if (("" + calendar.getTimeInMillis()) != null && !TextUtils.isEmpty("" + calendar.getTimeInMillis())) {
                String untilText = DateUtils.formatUntil("" + calendar.getTimeInMillis());

                // The banner changes only for non-empty text, so an empty result leaves it in its
                // earlier state.
                if (untilText != null && !TextUtils.isEmpty(untilText)) {
                    owner.bannerView.setVisibility(View.VISIBLE);
                    owner.bannerView.setText(untilText);
                }
            }

            // The contact object mirrors the stored values: the archived flag is set, the label
            // "2" goes into the tertiary email field and the end time into the secondary email
            // field.
            owner.contact.setArchived(true);
            owner.contact.setTertiaryEmail("2");
            owner.contact.setSecondaryEmail("" + calendar.getTimeInMillis());

            owner.avatarImageView.setImageResource(2130839973);
        } else if (owner.timer8hIcon.isSelected()) {
            // Same steps as the 2-hour case, with 8 hours and the label "8".
            calendar.add(Calendar.HOUR, 8);
            owner.chatDb.updateContactMute(owner.contactNumber, "" + calendar.getTimeInMillis(), true, "8");
            if (("" + calendar.getTimeInMillis()) != null && !TextUtils.isEmpty("" + calendar.getTimeInMillis())) {
                String untilText = DateUtils.formatUntil("" + calendar.getTimeInMillis());

                if (untilText != null && !TextUtils.isEmpty(untilText)) {
                    owner.bannerView.setVisibility(View.VISIBLE);
                    owner.bannerView.setText(untilText);
                }
            }

            owner.contact.setArchived(true);
            owner.contact.setTertiaryEmail("8");
            owner.contact.setSecondaryEmail("" + calendar.getTimeInMillis());

            owner.avatarImageView.setImageResource(2130839973);
        } else if (owner.timerWeekIcon.isSelected()) {
            // Adding 1 to DAY_OF_WEEK_IN_MONTH moves the date forward seven days and keeps the
            // time of day.
            calendar.add(Calendar.DAY_OF_WEEK_IN_MONTH, 1);
            owner.chatDb.updateContactMute(owner.contactNumber, "" + calendar.getTimeInMillis(), true, "week");
            if (("" + calendar.getTimeInMillis()) != null && !TextUtils.isEmpty("" + calendar.getTimeInMillis())) {
                String untilText = DateUtils.formatUntil("" + calendar.getTimeInMillis());

                if (untilText != null && !TextUtils.isEmpty(untilText)) {
                    owner.bannerView.setVisibility(View.VISIBLE);
                    owner.bannerView.setText(untilText);
                }
            }

            owner.contact.setArchived(true);
            owner.contact.setTertiaryEmail("week");

            owner.avatarImageView.setImageResource(2130839973);

            owner.contact.setSecondaryEmail("" + calendar.getTimeInMillis());
        } else if (owner.timerYearIcon.isSelected()) {
            // Adds one calendar year. Starting from 29 February, the day is clamped to 28
            // February.
            calendar.add(Calendar.YEAR, 1);
            owner.chatDb.updateContactMute(owner.contactNumber, "" + calendar.getTimeInMillis(), true, "year");
            if (("" + calendar.getTimeInMillis()) != null && !TextUtils.isEmpty("" + calendar.getTimeInMillis())) {
                String untilText = DateUtils.formatUntil("" + calendar.getTimeInMillis());

                if (untilText != null && !TextUtils.isEmpty(untilText)) {
                    owner.bannerView.setVisibility(View.VISIBLE);
                    owner.bannerView.setText(untilText);
                }
            }

            owner.contact.setArchived(true);
            owner.contact.setTertiaryEmail("year");

            owner.avatarImageView.setImageResource(2130839973);

            owner.contact.setSecondaryEmail("" + calendar.getTimeInMillis());
        }
    }
}
