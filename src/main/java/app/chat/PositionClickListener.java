package app.chat;

import android.view.View;

class PositionClickListener implements View.OnClickListener {

    final WallActivity.ActionCallback holder;
    final ActionMenu shareSheet;
    final int position;

    PositionClickListener(WallActivity.ActionCallback holder, ActionMenu shareSheet, int position) {
        this.holder = holder;
        this.shareSheet = shareSheet;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The selection is recorded even while expanded, so later menu actions read this row's
        // index.
        holder.activity.selectedPosition = position;
        if (!holder.activity.isExpanded) {
            // This row's own share sheet (built in its bind) opens at the button, only while the
            // drawer row is not expanded.
            shareSheet.show(v);
        }
    }
}
