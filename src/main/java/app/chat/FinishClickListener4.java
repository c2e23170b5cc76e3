/*
 * Click listener that closes the given VenueSearchActivity by calling its finish method.
 */
package app.chat;

import android.view.View;

class FinishClickListener4 implements View.OnClickListener {
   private final VenueSearchActivity activity;

    FinishClickListener4(VenueSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        activity.finish();

    }

}
