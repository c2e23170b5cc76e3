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
        // The selection is recorded even while expanded, so later menu actions read this row's
        // index.
        holder.activity.selectedPosition = position;
        if (!holder.activity.isExpanded) {
            // The share sheet opens at the button only while the drawer row is not expanded.
            holder.activity.shareSheet.show(v);
        }
    }
}
