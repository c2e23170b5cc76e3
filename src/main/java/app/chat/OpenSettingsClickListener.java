/*
 * Click handler that opens the settings screen on top of the given activity, leaving that activity
 * on the back stack.
 */
package app.chat;

import android.content.Intent;
import android.view.View;

class OpenSettingsClickListener implements View.OnClickListener{
		final MyWallActivity activity;

		OpenSettingsClickListener(MyWallActivity activity){
			this.activity = activity;

		}

		@Override
    public void onClick(View view) {
      Intent in = new Intent(activity, SettingsActivity2.class);
      activity.startActivity(in);
    }
  }
