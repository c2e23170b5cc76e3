/*
 * Closes the drive browsing activity when its close button is tapped.
 */
package app.chat;

import android.view.View;

class CloseClickListener4 implements android.view.View.OnClickListener {

        final OneDriveActivity activity;

        CloseClickListener4(OneDriveActivity dropBoxActivity) {
            this.activity = dropBoxActivity;
        }
        
        @Override
        public void onClick(View view) {
            this.activity.finish();
        }
    }
