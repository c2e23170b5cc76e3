package app.chat;

import android.view.View;

class AdapterClickListener implements View.OnClickListener {
    final WallActivity2.WallViewHolder holder;

    AdapterClickListener(WallActivity2.WallViewHolder wallViewHolder) {
        this.holder = wallViewHolder;
    }

    @Override
    public void onClick(View v) {
        // The share menu is one instance on the activity, shown anchored at whichever view was
        // tapped.
        holder.wallActivity.shareMenu.show(v);
    }
}
