/*
 * ActionMenu dismiss listener bound to a ChatRowRenderer; closing the menu triggers nothing.
 */
package app.chat;

class EmptyCallback implements ActionMenu.DismissListener {
    final ChatRowRenderer renderer;

    EmptyCallback(ChatRowRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void onDismiss() {
    }
}
