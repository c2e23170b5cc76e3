/*
 * Finishes the given WallActivity whenever the clicked view fires.
 */
package app.chat;

import android.view.View;

class CloseClickListener3 implements View.OnClickListener {
   final WallActivity activity;

   CloseClickListener3(WallActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View v) {
      activity.finish();
   }
}
