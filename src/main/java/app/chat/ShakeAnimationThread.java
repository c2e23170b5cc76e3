/*
 * Gives failed-unlock feedback: it shakes the master layout, shows the wrong-passcode toast,
 * empties all four digit fields and returns focus to the first.
 */
package app.chat;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Extends Thread but is passed to runOnUiThread, so run executes on the UI thread and no new
 * thread is started.
 */
class ShakeAnimationThread extends Thread {
	final PasscodeUnlockActivity activity;
	ShakeAnimationThread(PasscodeUnlockActivity activity){
		this.activity = activity;
	}
	@Override
	public void run() {
		Animation anim = AnimationUtils.loadAnimation(activity, R.anim.shake_anim);
		activity.findViewById(R.id.masterLayout).startAnimation(anim);
		activity.showWrongPasscodeToast();
		activity.digitOne.setText("");
		activity.digitTwo.setText("");
		activity.digitThree.setText("");
		activity.digitFour.setText("");
		activity.digitOne.requestFocus();
	}
};
