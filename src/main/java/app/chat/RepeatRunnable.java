/*
 * Repeats a held key's click. Each run reschedules itself delay milliseconds later, tagged with
 * the view so earlier pending runs are dropped, then clicks once; a null view stops the loop.
 */
package app.chat;

import android.os.SystemClock;

class RepeatRunnable implements Runnable{

	final EmojiconsView.AutoRepeatState holder;
	RepeatRunnable(EmojiconsView.AutoRepeatState holder){
		this.holder=holder;
	}
	@Override
	public void run() {
		if (holder.view == null) {
			return;
		}

		holder.handler.removeCallbacksAndMessages(holder.view);
		holder.handler.postAtTime(this, holder.view, SystemClock.uptimeMillis() + holder.delay);
		holder.clickListener.onClick(holder.view);
	}
}
