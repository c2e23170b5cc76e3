/*
 * Click handler for a confirmation dialog: it always dismisses the dialog, and unless built with
 * skipReset it marks the chat cleared and resets every piece of mute state the activity keeps.
 */
package app.chat;

import android.app.Dialog;
import android.view.View;

class ClearChatOnClickListener implements View.OnClickListener {
    final GroupChatActivity2 activity;
    final Dialog dialog;
    final boolean skipReset;

    ClearChatOnClickListener(final GroupChatActivity2 groupChatActivity, final Dialog dialog, final boolean skipReset) {
        this.activity = groupChatActivity;
        this.dialog = dialog;
        this.skipReset = skipReset;
    }

    @Override
    public void onClick(final View view) {
        this.dialog.dismiss();
        // With skipReset true the click only closes the dialog and touches no stored or displayed
        // state.
        if (!this.skipReset) {
            // Marks the chat cleared and unmutes it in storage, in memory and on screen.
            this.activity.chatRepo.setChatCleared(this.activity.chatId, true);
            // The empty strings clear the stored mute-until time and duration label that
            // MuteDurationOnClickListener writes.
            this.activity.chatRepo.setMute(this.activity.chatId, "", false, "");
            this.activity.muteState.setMuted(false);
            this.activity.muteState.setMuteDuration("");
            this.activity.muteState.setMuteUntil("");
            this.activity.muteIcon.setImageResource(2130839971);
            this.activity.muteState.setMuteIconVisible(false);
            this.activity.muteUntilView.setVisibility(View.GONE);
        }
    }
}
