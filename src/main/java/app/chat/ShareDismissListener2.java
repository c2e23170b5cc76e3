/*
 * Dismiss callback for the share menu that keeps the activity callback and does nothing.
 */
package app.chat;

class ShareDismissListener2 implements ActionMenu.DismissListener {

    final WallActivity.ActionCallback holder;

    ShareDismissListener2(WallActivity.ActionCallback holder) {
        this.holder = holder;
    }

    @Override
    public void onDismiss() {
    }
}
