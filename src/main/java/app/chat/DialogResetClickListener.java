/*
 * Handles a click in a dialog shown by ChatActivity. It always closes the dialog and, when built
 * with a false flag, resets the chat's contact to a default state in the database and on screen.
 */
package app.chat;

import android.app.Dialog;
import android.view.View;

class DialogResetClickListener implements View.OnClickListener {
    final ChatActivity owner;
    final boolean resetData;
    final Dialog dialog;

    DialogResetClickListener(ChatActivity activity, Dialog dialogFinal, boolean restFlag) {
        owner = activity;
        dialog = dialogFinal;
        resetData = restFlag;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // A true flag only closes the dialog. False clears the stored history, block state,
        // picture and note, marks the contact synced, sets its chat flag and hides the banner.
        if (!resetData) {
            owner.chatDb.updateChatHistory(owner.contactNumber, "", false,
                    "");
            owner.contact.setBlocked(false);
            owner.contact.setPictureUrl("");
            owner.contact.setNote("");
            owner.avatarImageView.setImageResource(R.drawable.ic_avatar_default_chat_outline);
            owner.contact.setSynced(true);
            owner.chatDb.updateChatFlag(owner.contactNumber, true);
            owner.bannerView.setVisibility(View.GONE);
        }
    }
}
