/*
 * Closes the fragment's filter popup, if it is showing, whenever the attached view is touched.
 */
package app.chat;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

class PopupDismissTouchListener implements View.OnTouchListener {
    final EventListFragment activity;
    PopupDismissTouchListener(EventListFragment activity) {
        this.activity = activity;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if(activity.filterPopup != null && activity.filterPopup.isShowing()) {
            activity.filterPopup.dismiss();
        }

        // Returns true in every case, which consumes the touch, so the view's own click and scroll
        // handling never runs.
        return true;
    }
}
