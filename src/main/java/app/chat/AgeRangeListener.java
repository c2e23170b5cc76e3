/*
 * Mirrors the age range bar into the form's age labels, raising the left index to at least 15 and
 * holding the right within 15 to 100; thumbs at 3 and 40 show 15 and 40.
 */
package app.chat;

import com.edmodo.rangebar.RangeBar;

class AgeRangeListener implements RangeBar.OnRangeBarChangeListener {

    final NearbySearchActivity activity;

    AgeRangeListener(NearbySearchActivity searchActivity) {
        activity = searchActivity;
    }

    @Override
    public void onIndexChangeListener(RangeBar rangebar, int leftPos, int rightPos) {
        if (leftPos < 15)
            leftPos = 15;
        if (rightPos > 100)
            rightPos = 100;
        if (rightPos < 15)
            rightPos = 15;
        activity.ageMinText.setText(leftPos + "");
        activity.ageMaxText.setText(rightPos + "");
    }
}
