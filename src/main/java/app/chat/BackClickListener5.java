/*
 * Closes the points redemption screen when the clicked view has the header back-link id, and
 * ignores clicks from any other view.
 */
package app.chat;

import android.view.View;

class BackClickListener5 implements View.OnClickListener {
    final PointsRedeemActivity activity;

    BackClickListener5(PointsRedeemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case 2131623990:
                activity.finish();
                break;
            default:
                break;
        }

    }
}
