package app.chat;

import android.view.View;

/**
 * Rejects the nearby request of a request row: the counterpart of AcceptClickListener2.
 */
class RejectClickListener2 implements View.OnClickListener {
    final NearbyRequestRow.NearbyViewHolder holder;
    RejectClickListener2(NearbyRequestRow.NearbyViewHolder holder) {
        this.holder = holder;
    }
    @Override
    public void onClick(View v) {
        this.holder.acceptButton.setEnabled(false);
        this.holder.rejectButton.setEnabled(false);
        this.holder.outer.new UpdateRequestTask(this.holder.acceptButton, this.holder.rejectButton).execute(new String[]{"Reject", this.holder.senderNo, this.holder.requestId});
    }
}
