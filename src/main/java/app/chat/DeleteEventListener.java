/*
 * Confirm button of the delete dialog opened by EventActionListener. For a self reminder
 * (selfReminder equal to "true"), it deletes the event from the local database, broadcasts
 * EVENT_RECEIVER_ACTION so the event list can reload, and closes the chat fragment. For any other
 * event, including a null selfReminder, it sends a DeleteEvent invitation action and records the
 * event ID as deleted.
 */
package app.chat;

import android.support.v4.content.LocalBroadcastManager;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

class DeleteEventListener implements View.OnClickListener {
    final EventActionListener parent;
    final Dialog dialog;

    DeleteEventListener(EventActionListener eventActionListener, Dialog dialog) {
        parent = eventActionListener;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        dialog.dismiss();
        if (parent.owner.selfReminder != null && parent.owner.selfReminder.equals("true")) {
            AppState.getDatabase(parent.owner.context).deleteEvent(parent.owner.eventId);
            LocalBroadcastManager.getInstance(parent.owner.context).sendBroadcast(new Intent(EventListFragment.EVENT_RECEIVER_ACTION));
            MainActivity.instance.removeChatFragment();

            // This is the same restore as in CancelDialogListener: without the device flag, the
            // pager returns and the fragment container is hidden.
            if (!AppUtils.isDeviceFlagSet(parent.owner.context)) {
                MainActivity.pagerFrame.setVisibility(View.VISIBLE);
                MainActivity.fragmentContainer.setVisibility(View.GONE);
            }
        } else {
            parent.owner.handleInvitationAction("DeleteEvent");
            // A failure to save the deleted ID is only logged, after the DeleteEvent action has
            // already been sent.
            try {
                ChatHelper.saveDeletedEventId(parent.owner.context, parent.owner.eventId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
