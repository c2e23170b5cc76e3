/*
 * Handles the action menu's dismiss callback by doing nothing; the holder passed in is only
 * stored.
 */
package app.chat;

class EmptyDismissListener implements ActionMenu.DismissListener {
    final WallAdapter.PostListAdapter holder;

    EmptyDismissListener(WallAdapter.PostListAdapter holder) {
        this.holder = holder;
    }

    @Override
    public void onDismiss() {
    }
}
