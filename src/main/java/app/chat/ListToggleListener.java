/*
 * Switches the activity's contact list between visible and gone on each click. Any state other
 * than VISIBLE, including INVISIBLE, makes it visible.
 */
package app.chat;

import android.view.View;

class ListToggleListener implements View.OnClickListener {
    final ItemListActivity activity;

    ListToggleListener(ItemListActivity activity) {
        this.activity = activity;
    }

    @Override public void onClick(View v) {
        if(activity.listView.getVisibility()== View.VISIBLE){
            activity.listView.setVisibility(View.GONE);
        }
        else{
            activity.listView.setVisibility(View.VISIBLE);
        }
    }
}
