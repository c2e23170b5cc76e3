/*
 * Dismiss callback for a chat image row's action menu; dismissing does nothing.
 */
package app.chat;

class ShareDismissListener implements ActionMenu.DismissListener {

    final ChatImageRow controller;

    ShareDismissListener(ChatImageRow controller) {
        this.controller = controller;
    }

    @Override
    public void onDismiss() {
    }
}
