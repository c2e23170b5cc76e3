/*
 * Bridges a row's click to an ActionMenu built ahead of time; both the menu and the adapter are
 * fixed at construction.
 */
package app.chat;

import android.view.View;

/**
 * Shows the action menu at the tapped view.
 */
class DialogClickListener2 implements View.OnClickListener {
		final MyWallActivity.WallAdapter holder;
		final ActionMenu dialog;

		DialogClickListener2(MyWallActivity.WallAdapter holder,ActionMenu dialog){
			this.holder = holder;
			this.dialog = dialog;
		}


    @Override
    public void onClick(View view) {
      dialog.show(view);
    }
  }
