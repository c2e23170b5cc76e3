/*
 * Starts redemption of the one reward it was built with when the user confirms; the index of the
 * pressed button is ignored.
 */
package app.chat;

import android.content.DialogInterface;

class RedeemConfirmListener implements DialogInterface.OnClickListener {
    final PointsRedeemActivity activity;
    final RewardInfo item;

    RedeemConfirmListener(PointsRedeemActivity activity, RewardInfo item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        activity.redeemPoints(item);

    }
}
