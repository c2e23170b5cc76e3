/*
 * Forwards a click on the emoji panel's backspace view to the EmojiconsView's backspace listener,
 * and does nothing when none is set.
 */
package app.chat;

import android.view.View;

class BackspaceClickListener implements View.OnClickListener{
	final EmojiconsView owner;
	BackspaceClickListener(EmojiconsView owner){
		this.owner=owner;
	}
	@Override
	public void onClick(View v) {
		if (owner.backspaceListener != null) {
			owner.backspaceListener.onEmojiconBackspaceClicked(v);
		}
	}
}
