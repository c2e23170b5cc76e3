/*
 * Dismiss listener for an action menu that does nothing when the menu closes.
 */
package app.chat;

class NoOpCancelListener implements ActionMenu.DismissListener {
    final WallFragment.WallAdapter holder;

    NoOpCancelListener(WallFragment.WallAdapter adapter) {
        holder = adapter;
    }

    @Override
    public void onDismiss() {
    }
}
