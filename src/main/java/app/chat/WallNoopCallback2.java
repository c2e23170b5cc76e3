/*
 * Dismiss listener for a WallActivity action menu that takes no action when dismissed.
 */
package app.chat;

class WallNoopCallback2 implements ActionMenu.DismissListener {
   final WallActivity owner;

   WallNoopCallback2(WallActivity owner) {
      this.owner = owner;
   }

   @Override
   public void onDismiss() {
      // no action on dismiss
   }
}
