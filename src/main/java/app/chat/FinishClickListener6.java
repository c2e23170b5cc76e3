/*
 * Closes the EventDetailActivity on click. Unlike StopAndFinishClickListener, it sends no stop
 * broadcast first.
 */
package app.chat;

import android.view.View;

class FinishClickListener6 implements View.OnClickListener {
    final EventDetailActivity activity;
    FinishClickListener6(EventDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
