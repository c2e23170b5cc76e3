/*
 * Closes the Dropbox sign-in activity when its cancel view is clicked, without passing any code
 * onward.
 */
package app.chat;

import android.view.View;

class CancelClickListener3 implements View.OnClickListener{
	final DropboxAuthActivity activity;
	CancelClickListener3(DropboxAuthActivity activity){
		this.activity=activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}

}
