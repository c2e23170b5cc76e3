/*
 * On click, broadcasts to AlarmReceiver2 with stop=true and then finishes the EventDetailActivity.
 */
package app.chat;

import android.content.Intent;
import android.view.View;

class StopAndFinishClickListener implements View.OnClickListener {
    final EventDetailActivity activity;
    StopAndFinishClickListener(EventDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        try {
            Intent alarmReceiver =
                    new Intent(activity, AlarmReceiver2.class);
            alarmReceiver.putExtra("stop", true);
            activity.sendBroadcast(alarmReceiver);
        } catch(Exception e) {
            // A failed broadcast is only logged. finish() still runs, so the click always closes
            // the screen.
            e.printStackTrace();
        }
        activity.finish();

    }
}
