/*
 * Stops recording through the owner on any recorder error, whatever the what and extra codes are.
 */
package app.chat;

import android.media.MediaRecorder;

class RecorderErrorListener implements MediaRecorder.OnErrorListener {

    final ChatScreenActivity2 owner;

    RecorderErrorListener(final ChatScreenActivity2 owner) {
        this.owner = owner;
    }

    @Override
    public void onError(MediaRecorder recorder, int what, int extra) {
        owner.stopRecording();
    }
}
