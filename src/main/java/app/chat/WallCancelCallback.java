/*
 * Dismiss listener for a wall action menu that takes no action when the menu closes.
 */
package app.chat;

class WallCancelCallback implements ActionMenu.DismissListener{

    final WallListFragment owner;

    WallCancelCallback(WallListFragment owner){
        this.owner = owner;
    }

    @Override
    public void onDismiss() {

    }
}
