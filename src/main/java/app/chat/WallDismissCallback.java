/*
 * Dismiss listener for a wall action menu whose callback does nothing on dismissal.
 */
package app.chat;

class WallDismissCallback implements ActionMenu.DismissListener{

    final WallListFragment owner;

    WallDismissCallback(WallListFragment owner){
        this.owner = owner;
    }

    @Override
    public void onDismiss() {

    }
}
