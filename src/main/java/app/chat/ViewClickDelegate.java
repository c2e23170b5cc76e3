package app.chat;

import android.view.View;

/**
 * Shows the host's action menu anchored to the tapped view.
 */
class ViewClickDelegate implements View.OnClickListener {
    final WallFragment.WallAdapter holder;

    ViewClickDelegate(WallFragment.WallAdapter adapter) {
        holder = adapter;
    }

    @Override
    public void onClick(View view) {
        ((WallFragment) holder.context).sharePopup.show(view);
    }
}
