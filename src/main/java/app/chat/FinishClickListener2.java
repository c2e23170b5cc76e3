/*
 * Click listener that closes the given PointsActivity by calling finish() whenever the clicked
 * view is tapped.
 */
package app.chat;

import android.view.View;

class FinishClickListener2 implements View.OnClickListener{

    final PointsActivity activity;

    FinishClickListener2(PointsActivity activity) {
        this.activity = activity;
    }

    @Override public void onClick(View v) {
        activity.finish();
    }
}
