package app.chat;

import android.view.View;

/**
 * Asks to remove the recipient at the position captured when this row was bound.
 */
class RecipientClickListener implements View.OnClickListener{
    final int position;
    final BroadcastInfoActivity activity;

    RecipientClickListener(BroadcastInfoActivity activity,int position){
        this.activity=activity;
        this.position=position;
    }
    @Override
    public void onClick(View v){
        activity.confirmRemoveContact(position);
    }
};
