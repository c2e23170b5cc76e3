/*
 * Click handler that starts the main wall screen from the application context and then finishes
 * this activity, so back navigation does not return to it.
 */
package app.chat;

import android.content.Intent;
import android.view.View;

class ReturnHomeClickListener implements View.OnClickListener{
		final MyWallActivity activity;

		ReturnHomeClickListener(MyWallActivity activity){
			this.activity = activity;
		}

		@Override
    public void onClick(View view) {


        Intent intent = new Intent(activity.getApplicationContext(), WallActivity.class);
        activity.startActivity(intent);
      activity.finish();


    }
  }
