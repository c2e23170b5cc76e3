/*
 * Dismiss listener for the action menu that takes no action when the menu closes.
 */
package app.chat;

class EmptyDialogCallback implements ActionMenu.DismissListener {
    final WallActivity2.WallViewHolder holder;

    EmptyDialogCallback(WallActivity2.WallViewHolder wallViewHolder) {
        this.holder = wallViewHolder;
    }

    @Override
    public void onDismiss() {
    }
}
