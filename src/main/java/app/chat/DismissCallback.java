/*
 * ActionMenu dismiss listener that takes no action when the menu closes.
 */
package app.chat;

class DismissCallback implements ActionMenu.DismissListener {
    final ChatAdapter2 adapter;

    DismissCallback(ChatAdapter2 adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onDismiss() {
    }
}
