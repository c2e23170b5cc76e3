/*
 * On each recorder info event, measures the time since the owner's recording chronometer base.
 * Past 600000 ms (ten minutes), it stops recording and shows a maximum-length toast; otherwise it
 * ignores the event.
 */
package app.chat;

import android.media.MediaRecorder;
import android.os.SystemClock;
import android.widget.Toast;

import com.galsano.gwc.R;

class RecorderInfoListener implements MediaRecorder.OnInfoListener {

    final ChatScreenActivity2 owner;

    RecorderInfoListener(final ChatScreenActivity2 owner) {
        this.owner = owner;
    }

    @Override
    public void onInfo(MediaRecorder recorder, int what, int extra) {
        Long totalTime = SystemClock.elapsedRealtime() - owner.recordTimer.getBase();
        if (totalTime > 600000L) {
            owner.stopRecording();
            Toast.makeText(owner.getApplicationContext(), AppUtils.getStringResource(owner, R.string.max_recording_info), Toast.LENGTH_SHORT).show();
        }
    }
}
