/*
 * Closes a dialog opened from BroadcastInfoActivity, clearing the activity's dialogShowing flag
 * first so the activity knows no dialog is up.
 */
package app.chat;

import android.app.Dialog;
import android.view.View;

class DismissOnClickListener2 implements View.OnClickListener{
    final Dialog dialog;
    final BroadcastInfoActivity activity;
    DismissOnClickListener2(BroadcastInfoActivity activity,Dialog dialog){
        this.activity=activity;
        this.dialog=dialog;
    }
    @Override
    public void onClick(View v) {
        activity.dialogShowing = false;
        dialog.dismiss();
    }
}
