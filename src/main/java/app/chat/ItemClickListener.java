/*
 * Row click handler made by ItemAdapter: it returns the tapped LinkSet to the hosting activity's
 * caller as result code 2, with getSupport() under "selectedstring" and getPrivacy() under
 * "position", then finishes the activity.
 */
package app.chat;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final ItemAdapter adapter;
    final int position;


    ItemClickListener(ItemAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent in=new Intent();
        in.putExtra("selectedstring", adapter.items.get(position).getSupport());
        in.putExtra("position",adapter.items.get(position).getPrivacy());
        ((Activity) adapter.context).setResult(2, in);
        ((Activity) adapter.context).finish();
    }
}
