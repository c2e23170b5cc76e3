package app.chat;

import android.view.View;

class PositionClickListener implements View.OnClickListener {

    final WallActivity.ActionCallback holder;
    final int position;

    PositionClickListener(WallActivity.ActionCallback holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The selection is recorded even in selection mode, so later menu actions read this row's
        // index.
        holder.activity.selectedPosition = position;
        if (!holder.activity.selectionMode) {
            // The item click is forwarded only outside selection mode.
            holder.activity.clickHandler.onItemClick(v);
        }
    }
}
