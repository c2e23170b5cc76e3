/*
 * Dismiss callback that ignores the menu closing; it only keeps the adapter it was given.
 */
package app.chat;

class HolderNoOpDismissListener implements ActionMenu.DismissListener{
		final MyWallActivity.WallAdapter holder;

		HolderNoOpDismissListener(final MyWallActivity.WallAdapter holder){
			this.holder = holder;
		}

		@Override public void onDismiss() {

    }
  }
