package app.chat;

import android.view.View;

/**
 * Passes a view click to the action menu, which handles the tapped view itself.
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
      dialog.handleClick(view);
    }
  }
