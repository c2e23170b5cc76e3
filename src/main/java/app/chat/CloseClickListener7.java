/*
 * Finishes the TopUpActivity it was built with on any tap; TopUpActivity attaches it to its header
 * close area.
 */
package app.chat;

import android.view.View;

class CloseClickListener7 implements View.OnClickListener {
    final TopUpActivity activity;

    CloseClickListener7(TopUpActivity topUpActivity){
        activity=topUpActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
