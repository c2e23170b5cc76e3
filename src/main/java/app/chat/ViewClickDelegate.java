package app.chat;

import android.view.View;

/**
 * Shows the row's own action menu anchored to the tapped view, kept as the host's menu for the
 * choice's mark and the dismiss on a configuration change.
 */
class ViewClickDelegate implements View.OnClickListener {
    final WallFragment.WallAdapter holder;
    final ActionMenu popup;

    ViewClickDelegate(WallFragment.WallAdapter adapter, ActionMenu popup) {
        holder = adapter;
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {
        ((WallFragment) holder.context).sharePopup = popup;
        popup.show(view);
    }
}
