/*
 * An action-menu dismiss listener; closing the menu triggers no action here.
 */
package app.chat;

class NoopCallback implements ActionMenu.DismissListener {
    final ChatRowRenderer owner;

    NoopCallback(ChatRowRenderer owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {

    }
}
