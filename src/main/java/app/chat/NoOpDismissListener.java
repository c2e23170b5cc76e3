/*
 * Activity-level ActionMenu dismiss callback that takes no action when the menu closes.
 */
package app.chat;

class NoOpDismissListener implements ActionMenu.DismissListener{

		final MyWallActivity activity;

		NoOpDismissListener(MyWallActivity activity){
			this.activity = activity;
		}

		@Override
		public void onDismiss() {

		}
	}
