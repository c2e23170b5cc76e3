package app.chat;

import android.view.View;

class ItemClickForwarder2 implements View.OnClickListener {
    final WallAdapter.PostListAdapter holder;

    ItemClickForwarder2(WallAdapter.PostListAdapter holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // All click handling lives in clickHelper; this only forwards the clicked view.
        holder.adapter.clickHelper.handleClick(v);
    }
}
