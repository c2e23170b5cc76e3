package app.chat;

import android.view.View;

class ItemClickForwarder2 implements View.OnClickListener {
    final WallAdapter.PostListAdapter holder;

    ItemClickForwarder2(WallAdapter.PostListAdapter holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Shows the activity's share menu at the clicked view.
        holder.adapter.shareMenu.show(v);
    }
}
