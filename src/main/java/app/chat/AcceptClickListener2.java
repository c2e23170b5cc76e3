/*
 * Handles an accept button tap on a nearby request row: locks both buttons and may post an Accept
 * answer.
 */
package app.chat;

import android.view.View;

class AcceptClickListener2 implements View.OnClickListener {
    final NearbyRequestRow.NearbyViewHolder holder;
    AcceptClickListener2(NearbyRequestRow.NearbyViewHolder holder) {
        this.holder = holder;
    }
    @Override
    public void onClick(View v) {
        this.holder.acceptButton.setEnabled(false);
        this.holder.rejectButton.setEnabled(false);
        // Buttons stay locked even when no task starts; parameters follow the task's order of
        // action, sender, request id.
        if (!this.holder.status.equals("Accept") && !this.holder.status.equalsIgnoreCase("Reject")) {
            this.holder.outer.new UpdateRequestTask(this.holder.acceptButton, this.holder.rejectButton).execute(new String[]{"Accept", this.holder.senderNo, this.holder.requestId});
        }
    }
}
