package app.chat;

import android.view.MotionEvent;
import android.view.View;

class RecordTouchListener implements View.OnTouchListener {

    final ChatScreenActivity2 owner;

    RecordTouchListener(final ChatScreenActivity2 owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View actionView, MotionEvent event) {

        // On press, any pending message is sent first, so it goes out ahead of the recording.
        if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {

            if (owner.messageInput != null) {
                AppUtils.hideKeyboard(owner.context, owner.messageInput);
            }

            if (owner.pendingMessage != null) {
                owner.sendMessage(owner.pendingMessage, false);
            }

            owner.startRecording();
            actionView.setPressed(true);

        } else if (event.getAction() == android.view.MotionEvent.ACTION_UP
                || event.getAction() == android.view.MotionEvent.ACTION_CANCEL) {

            if (owner.messageInput != null) {
                AppUtils.hideKeyboard(owner.context, owner.messageInput);
            }

            owner.stopRecording();
            actionView.setPressed(false);
        }
        // Returning true for every event keeps the later UP coming after DOWN. Only DOWN, UP and
        // CANCEL act, so any other action leaves the recording running.
        return true;

    }
}
