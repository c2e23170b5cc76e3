package app.chat;

import android.view.View;

class AdapterClickListener implements View.OnClickListener {
    final WallActivity2.WallViewHolder holder;
    final ActionMenu shareMenu;

    AdapterClickListener(WallActivity2.WallViewHolder wallViewHolder, ActionMenu shareMenu) {
        this.holder = wallViewHolder;
        this.shareMenu = shareMenu;
    }

    @Override
    public void onClick(View v) {
        // The menu built in this row's bind, shown anchored at the tapped view.
        shareMenu.show(v);
    }
}
