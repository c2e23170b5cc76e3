/*
 * Mirrors the distance range bar into the form's distance labels as raw indices and stores the
 * bounds on the activity, the lower one shifted up by one: thumbs at 0 and 50 give distanceMin 1
 * and distanceMax 50.
 */
package app.chat;

import com.edmodo.rangebar.RangeBar;

class DistanceRangeListener implements RangeBar.OnRangeBarChangeListener {

    final NearbySearchActivity activity;

    DistanceRangeListener(NearbySearchActivity searchActivity) {
        activity = searchActivity;
    }

    @Override
    public void onIndexChangeListener(RangeBar rangebar, int leftPos, int rightPos) {
        activity.distanceMinText.setText(leftPos + "");
        activity.distanceMaxText.setText(rightPos + "");
        activity.distanceMin = leftPos + 1;
        activity.distanceMax = rightPos;
    }
}
