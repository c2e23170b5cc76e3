package app.chat;

import android.app.Application;

/**
 * Lock policy hook. LockManager hands out the instance that PasscodeUnlockActivity uses for checks
 * and locking.
 */
public abstract class LockLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
	protected int minLength = 1;
	protected String[] passcodes = {};

	/**
	 * Checks whether the given passcode is accepted
	 * 
	 * @param passcode The string representation of the passcode (digits as chars, concatenated)
	 * @return Whether the passcode is accepted
	 */
	public abstract boolean checkPasscode(String passcode);
	
	/**
	 * Forces the app to lock (usually done when back button is pressed)
	 */
	public abstract void lock();
}
