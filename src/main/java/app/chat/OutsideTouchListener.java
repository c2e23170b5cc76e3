/*
 * Touch interceptor for PopupBase: it dismisses the popup window when the user touches outside it
 * and consumes that event, and it lets other touches pass on.
 */
package app.chat;

import android.view.MotionEvent;
import android.view.View;

class OutsideTouchListener implements View.OnTouchListener {

    final PopupBase popup;

    OutsideTouchListener(PopupBase popupBase) {
        super();
        this.popup = popupBase;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            popup.popupWindow.dismiss();
            return true;
        }
        return false;
    }
}
